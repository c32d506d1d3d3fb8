/*
 * Packs a request id and the execution filters into a map with version 3, which the generated base
 * class and its Parser companion turn into wire fields and read back from them.
 */
package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqExecutionsRequest

/**
 * Asks for the executions that pass the filter. TWS's version of the message is 3.
 */
class ReqExecutionsRequest(values: Map<String, Any?>) : GeneratedReqExecutionsRequest(values) {
    /**
     * Only filterClientId is typed non-null; each other filter may be passed as null and is stored
     * in the map as null.
     */
    constructor(
        requestId: Int,
        filterClientId: String,
        filterAcctCode: String?,
        filterTime: String?,
        filterSymbol: String?,
        filterSecType: String?,
        filterExchange: String?,
        filterSide: String?,
    ) : this(mapOf(
        "version" to 3,
        "requestId" to requestId,
        "filterClientId" to filterClientId,
        "filterAcctCode" to filterAcctCode,
        "filterTime" to filterTime,
        "filterSymbol" to filterSymbol,
        "filterSecType" to filterSecType,
        "filterExchange" to filterExchange,
        "filterSide" to filterSide,
    ))

    companion object Parser : GeneratedReqExecutionsRequest.GeneratedParser()
}
