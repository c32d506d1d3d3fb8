/*
 * Packs the request id, account and optional model code into a map for the generated base class
 * and its Parser companion.
 */
package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqPnLRequest

/**
 * Subscribes to the daily profit and loss of an account.
 */
class ReqPnLRequest(values: Map<String, Any?>) : GeneratedReqPnLRequest(values) {
    /**
     * Unlike most requests here, the map gets no version entry.
     */
    constructor(
        requestId: Int,
        account: String,
        modelCode: String?,
    ) : this(mapOf(
        "requestId" to requestId,
        "account" to account,
        "modelCode" to modelCode,
    ))

    companion object Parser : GeneratedReqPnLRequest.GeneratedParser()
}
