/*
 * Builds the place-order message as a map of named fields for the generated base class, which
 * writes the plain fields. Only the four list fields are encoded by hand. Each write override has
 * a matching read override in the Parser companion, and each pair must handle the same fields in
 * the same order, or every later field of the message is misread. RequestParser uses the Parser
 * both to find the message id and to read a message back.
 */
package com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest

/**
 * Places or modifies an order. Each list goes out as a count followed by its entries; no routing
 * parameters (null) go out as an empty count.
 */
class PlaceOrderRequest(values: Map<String, Any?>) : GeneratedPlaceOrderRequest(values) {
    /**
     * goodTillDate, algoStrategy, algoParams and conditions have defaults, so a plain order can
     * leave them out. The two empty lists then go out as a count of 0 with no entries.
     */
    constructor(
        requestId: Int,
        conId: Int?,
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
        action: String,
        totalQuantity: XBigNum,
        orderType: String?,
        lmtPrice: XBigNum?,
        auxPrice: XBigNum?,
        tif: String?,
        transmit: Boolean,
        parentId: Int,
        blockOrder: Boolean,
        sweepToFill: Boolean,
        displaySize: Int,
        triggerMethod: Int,
        outsideRth: Boolean,
        hidden: Boolean,
        comboLegs: List<DataComboLegs>,
        smartComboRoutingParams: List<DataSmartComboRoutingParams>?,
        orderRef: String?,
        goodTillDate: String? = null,
        algoStrategy: String? = null,
        algoParams: List<DataAlgoParams> = listOf(),
        conditions: List<DataConditions> = listOf(),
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
        "action" to action,
        "totalQuantity" to totalQuantity,
        "orderType" to orderType,
        "lmtPrice" to lmtPrice,
        "auxPrice" to auxPrice,
        "tif" to tif,
        "goodTillDate" to goodTillDate,
        "orderRef" to orderRef,
        "transmit" to transmit,
        "parentId" to parentId,
        "blockOrder" to blockOrder,
        "sweepToFill" to sweepToFill,
        "displaySize" to displaySize,
        "triggerMethod" to triggerMethod,
        "outsideRth" to outsideRth,
        "hidden" to hidden,
        "comboLegs" to comboLegs,
        "smartComboRoutingParams" to smartComboRoutingParams,
        "algoStrategy" to algoStrategy,
        "algoParams" to algoParams,
        "conditions" to conditions,
    ))

    /**
     * Per leg: conId, ratio, action and exchange, after the count. Two legs give the count 2
     * followed by eight fields.
     */
    override suspend fun writeFieldComboLegs(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataComboLegs>) {
        ostream.writeInt(value.size)
        value.forEach {
            ostream.writeInt(it.conId)
            ostream.writeInt(it.ratio)
            ostream.writeString(it.action)
            ostream.writeString(it.exchange)
        }
    }

    override suspend fun writeFieldSmartComboRoutingParams(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: List<DataSmartComboRoutingParams>?
    ) {
        // value?.size passes null for a null list, and the loop then writes nothing. So a null
        // list differs on the wire from an empty list, which writes 0.
        ostream.writeInt(value?.size)
        value?.forEach {
            ostream.writeString(it.tag)
            ostream.writeString(it.value)
        }
    }

    /**
     * Tag-value pairs after the count, e.g. one parameter gives 1, tag, value.
     */
    override suspend fun writeFieldAlgoParams(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataAlgoParams>) {
        ostream.writeInt(value.size)
        value.forEach {
            ostream.writeString(it.tag)
            ostream.writeString(it.value)
        }
    }

    /**
     * Seven fields per condition after the count, in this order: type, conjunction, isMore, value,
     * conId, exchange, trigger method.
     */
    override suspend fun writeFieldConditions(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataConditions>) {
        ostream.writeInt(value.size)
        value.forEach {
            ostream.writeInt(it.conditionType)
            ostream.writeString(it.conjunctionConnection)
            ostream.writeBoolean(it.isMore)
            ostream.writeString(it.value)
            ostream.writeInt(it.conId)
            ostream.writeString(it.exchange)
            ostream.writeInt(it.triggerMethod)
        }
    }

    /**
     * The readers consume fields in the same order the write overrides above emit them.
     */
    companion object Parser : GeneratedPlaceOrderRequest.GeneratedParser() {
        override suspend fun readFieldComboLegs(istream: TwsInputStream): List<DataComboLegs> =
            List(istream.readIntNotNull()) {
                // List(n) runs its lambda once per index in order, so the four reads of each leg
                // happen in sequence; a count of 0 reads nothing more.
                DataComboLegs(istream.readIntNotNull(), istream.readIntNotNull(), istream.readStringNotNull(), istream.readStringNotNull())
            }

        /**
         * A null count from readInt gives back a null list rather than an empty one, keeping the
         * distinction the writer makes.
         */
        override suspend fun readFieldSmartComboRoutingParams(istream: TwsInputStream): List<DataSmartComboRoutingParams>? =
            istream.readInt()?.let { count ->
                List(count) { DataSmartComboRoutingParams(istream.readStringNotNull(), istream.readStringNotNull()) }
            }

        override suspend fun readFieldAlgoParams(istream: TwsInputStream): List<DataAlgoParams> =
            List(istream.readIntNotNull()) { DataAlgoParams(istream.readStringNotNull(), istream.readStringNotNull()) }

        override suspend fun readFieldConditions(istream: TwsInputStream): List<DataConditions> =
            List(istream.readIntNotNull()) {
                // The last three fields are read as nullable, so a condition may come back without
                // a contract id, an exchange or a trigger method.
                DataConditions(
                    conditionType = istream.readIntNotNull(),
                    conjunctionConnection = istream.readStringNotNull(),
                    isMore = istream.readBooleanNotNull(),
                    value = istream.readStringNotNull(),
                    conId = istream.readInt(),
                    exchange = istream.readString(),
                    triggerMethod = istream.readInt(),
                )
            }
    }
}
