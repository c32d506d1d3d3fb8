/*
 * Signals an order-related failure as a subtype of OrderException.
 */
package com.weldenor.trading.ib.tws.order

class UnknownOrderException(message: String) : OrderException(message)
