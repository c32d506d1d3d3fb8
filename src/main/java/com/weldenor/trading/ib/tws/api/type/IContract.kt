/*
 * Lists the contract fields that TWS messages share and converts Right to and from its TWS letter.
 */
package com.weldenor.trading.ib.tws.api.type

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right

/**
 * The contract fields that TWS sends and takes with an order or a contract-details answer.
 */
interface IContract {
    val conId: Int
    val symbol: String?
    val secType: String?
    val lastTradeDateOrContractMonth: String?
    val strike: XBigNum?
    val right: Right?
    val multiplier: String?
    val exchange: String?
    val primaryExchange: String?
    val currency: String?
    val localSymbol: String?
    val tradingClass: String?
}

fun Right.toTwsApi(): String = when (this) {
    Right.CALL -> "C"
    Right.PUT -> "P"
}

/**
 * Accepts the letter or the word in any case, so "c" and "Put" both parse; other text throws
 * IllegalArgumentException, which readFieldRight in GeneratedPlaceOrderRequest passes on.
 */
fun Right.Companion.fromTwsApi(value: String): Right = when (value.uppercase()) {
    "C", "CALL" -> Right.CALL
    "P", "PUT" -> Right.PUT
    else -> throw IllegalArgumentException("Unknown right: $value")
}
