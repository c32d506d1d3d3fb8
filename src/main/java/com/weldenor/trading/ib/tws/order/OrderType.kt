/*
 * Models the supported order types and converts them to and from the broker's string codes and
 * price fields. Each subtype carries its code in ibValue. Its prices appear through ibLmtValue and
 * ibStopValue, which are null unless the subtype overrides them. fromIb rebuilds a subtype from a
 * code plus limit and aux prices.
 */
package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.common.bignum.XBigNum

/**
 * All supported order types, with any type-specific parameters needed to place the order.
 */
sealed class OrderType(val ibValue: String) {
    open val ibLmtValue: XBigNum? get() = null
    open val ibStopValue: XBigNum? get() = null

    data object Market : OrderType("MKT")
    data object PegToMid : OrderType("PEG MID")
    data class Stop(val stopPrice: XBigNum) : OrderType("STP") {
        override val ibStopValue get() = stopPrice
    }

    data class Limit(val price: XBigNum) : OrderType("LMT") {
        override val ibLmtValue get() = price
    }

    data class StopLimit(val stopPrice: XBigNum, val limitPrice: XBigNum) : OrderType("STP LMT") {
        override val ibStopValue get() = stopPrice
        override val ibLmtValue get() = limitPrice
    }

    companion object {
        /**
         * Stop prices come from auxPrice and limit prices from lmtPrice. A missing required price
         * throws NullPointerException through !!, and an unrecognised code throws
         * IllegalArgumentException.
         */
        fun fromIb(ibOrderType: String, lmtPrice: XBigNum?, auxPrice: XBigNum?): OrderType =
            when (ibOrderType) {
                "MKT" -> Market
                "PEG MID" -> PegToMid
                "STP" -> Stop(stopPrice = auxPrice!!)
                "LMT" -> {
                    // A plain limit order must carry no stop price, so auxPrice may only be null
                    // or zero.
                    require(auxPrice == null || auxPrice == XBigNum.ZERO)
                    Limit(price = lmtPrice!!)
                }
                "STP LMT" -> StopLimit(stopPrice = auxPrice!!, limitPrice = lmtPrice!!)
                else -> throw IllegalArgumentException("Unknown order type: $ibOrderType")
            }
    }
}
