/*
 * Sealed base for order errors, keeping a message and an optional cause.
 */
package com.weldenor.trading.ib.tws.order

sealed class OrderException(message: String, cause: Throwable? = null) : Exception(message, cause)
