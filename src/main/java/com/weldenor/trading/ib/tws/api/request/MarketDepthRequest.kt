/*
 * Builds the market-depth request as a map of named fields for the generated base class. Only the
 * options field is encoded by hand. The write override flattens the list into one string, and the
 * Parser's read override splits it back, so the two must keep the same separators.
 */
package com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedMarketDepthRequest

/**
 * Subscribes to the order book of one contract. TWS's version of the message is 5. The options
 * travel as one field in TWS's form "key=value;key=value;".
 */
class MarketDepthRequest(values: Map<String, Any?>) : GeneratedMarketDepthRequest(values) {
    /**
     * Each parameter is stored under its own name; the fixed version 5 is added to the map here.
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
        numRows: Int,
        isSmartDepth: Boolean,
        marketDepthOptions: List<DataMarketDepthOptions>,
    ) : this(mapOf(
        "version" to 5,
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
        "numRows" to numRows,
        "isSmartDepth" to isSmartDepth,
        "marketDepthOptions" to marketDepthOptions,
    ))

    override suspend fun writeFieldMarketDepthOptions(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: List<DataMarketDepthOptions>,
    ) {
        // Entries are joined with nothing between them, since each ends in ';'. So [(a,1),(b,2)]
        // gives "a=1;b=2;", and an empty list gives "".
        ostream.writeString(value.joinToString("") { "${it.key}=${it.value};" })
    }

    companion object Parser : GeneratedMarketDepthRequest.GeneratedParser() {
        /**
         * A null field counts as empty. Splitting "a=1;b=2;" leaves a trailing empty piece, which
         * the filter drops, so two options result.
         */
        override suspend fun readFieldMarketDepthOptions(istream: TwsInputStream): List<DataMarketDepthOptions> =
            (istream.readString() ?: "").split(';').filter { it.isNotEmpty() }.map {
                // The text splits at the first '=', so "a=b=c" gives key "a" and value "b=c". A
                // piece with no '=' uses its whole text as both key and value.
                DataMarketDepthOptions(it.substringBefore('='), it.substringAfter('='))
            }
    }
}
