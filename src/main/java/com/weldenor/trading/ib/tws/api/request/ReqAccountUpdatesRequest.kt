package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqAccountUpdatesRequest

/**
 * Starts or stops account updates for one account; TWS ends the first download with
 * accountDownloadEnd. TWS's version of the message is 2.
 */
class ReqAccountUpdatesRequest(values: Map<String, Any?>) : GeneratedReqAccountUpdatesRequest(values) {
    /**
     * subscribe false stops what true started, and account may be null. The version here is 2, not
     * 1.
     */
    constructor(
        subscribe: Boolean,
        account: String?,
    ) : this(mapOf(
        "version" to 2,
        "subscribe" to subscribe,
        "account" to account,
    ))

    companion object Parser : GeneratedReqAccountUpdatesRequest.GeneratedParser()
}
