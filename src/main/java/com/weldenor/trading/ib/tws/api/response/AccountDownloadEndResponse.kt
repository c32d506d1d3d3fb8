package com.weldenor.trading.ib.tws.api.response

import generated.com.weldenor.trading.ib.tws.api.response.GeneratedAccountDownloadEndResponse

/**
 * Ends the first download of account updates for one account.
 */
class AccountDownloadEndResponse(values: Map<String, Any>) : GeneratedAccountDownloadEndResponse(values) {
    /**
     * Built with version 1; accountName is the account whose first download ended.
     */
    constructor(accountName: String) : this(mapOf("version" to 1, "accountName" to accountName))

    companion object Parser : GeneratedAccountDownloadEndResponse.GeneratedParser()
}
