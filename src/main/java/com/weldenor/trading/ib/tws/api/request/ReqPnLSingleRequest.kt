/*
 * Packs a request id, account, optional model code and contract id into a map handled by the
 * generated base class and its Parser companion.
 */
package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqPnLSingleRequest

/**
 * Subscribes to the daily profit and loss of one position.
 */
class ReqPnLSingleRequest(values: Map<String, Any?>) : GeneratedReqPnLSingleRequest(values) {
    /**
     * conId names the position; as with ReqPnLRequest, the map gets no version entry.
     */
    constructor(
        requestId: Int,
        account: String,
        modelCode: String?,
        conId: Int,
    ) : this(mapOf(
        "requestId" to requestId,
        "account" to account,
        "modelCode" to modelCode,
        "conId" to conId,
    ))

    companion object Parser : GeneratedReqPnLSingleRequest.GeneratedParser()
}
