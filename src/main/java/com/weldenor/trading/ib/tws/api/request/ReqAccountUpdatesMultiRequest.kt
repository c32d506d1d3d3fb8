package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqAccountUpdatesMultiRequest

/**
 * Subscribes to account updates for one account and model. TWS's version of the message is 1.
 */
class ReqAccountUpdatesMultiRequest(values: Map<String, Any?>) : GeneratedReqAccountUpdatesMultiRequest(values) {
    /**
     * account is required and modelCode may be null; ledgerAndNLV goes into the map as a Boolean,
     * and the version is set to 1.
     */
    constructor(
        requestId: Int,
        account: String,
        modelCode: String?,
        ledgerAndNLV: Boolean,
    ) : this(mapOf(
        "version" to 1,
        "requestId" to requestId,
        "account" to account,
        "modelCode" to modelCode,
        "ledgerAndNLV" to ledgerAndNLV,
    ))

    companion object Parser : GeneratedReqAccountUpdatesMultiRequest.GeneratedParser()
}
