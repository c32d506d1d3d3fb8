package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqContractDetailsRequest

/**
 * Asks for the contracts that match a symbol, security type, currency and exchange. TWS's version
 * of the message is 8.
 */
class ReqContractDetailsRequest(values: Map<String, Any?>) : GeneratedReqContractDetailsRequest(values) {
    /**
     * symbol, secType and currency are required; a null exchange stays in the map as null. The
     * version is set to 8.
     */
    constructor(
        requestId: Int,
        symbol: String,
        secType: String,
        currency: String,
        exchange: String?,
    ) : this(mapOf(
        "version" to 8,
        "requestId" to requestId,
        "symbol" to symbol,
        "secType" to secType,
        "currency" to currency,
        "exchange" to exchange,
    ))

    companion object Parser : GeneratedReqContractDetailsRequest.GeneratedParser()
}
