/*
 * Holds one contract-details answer as a map keyed by field name: the secondary constructor fills
 * it, and the generated base class with the Parser companion converts it to and from the wire.
 */
package com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import generated.com.weldenor.trading.ib.tws.api.response.GeneratedContractDataResponse

/**
 * One contract found for a contract-details request, with the id that TWS gave it.
 */
class ContractDataResponse(values: Map<String, Any?>) : GeneratedContractDataResponse(values) {
    /**
     * Only requestId and conId are non-null; every descriptive field may be null, and strike and
     * right come in as XBigNum and Right, not as text. No version entry is stored.
     */
    constructor(
        requestId: Int,
        conId: Int,
        symbol: String?,
        secType: String?,
        lastTradeDateOrContractMonth: String?,
        strike: XBigNum?,
        right: Right?,
        multiplier: String?,
        exchange: String?,
        primaryExchange: String?,
        currency: String?,
        localSymbol: String?,
        tradingClass: String?,
    ) : this(mapOf(
        "requestId" to requestId,
        "conId" to conId,
        "symbol" to symbol,
        "secType" to secType,
        "lastTradeDateOrContractMonth" to lastTradeDateOrContractMonth,
        "strike" to strike,
        "right" to right,
        "multiplier" to multiplier,
        "exchange" to exchange,
        "primaryExchange" to primaryExchange,
        "currency" to currency,
        "localSymbol" to localSymbol,
        "tradingClass" to tradingClass,
    ))

    companion object Parser : GeneratedContractDataResponse.GeneratedParser()
}
