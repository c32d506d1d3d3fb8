/*
 * Order error carrying only a message; its cause is always passed as null.
 */
package com.weldenor.trading.ib.tws.order

class FractionalQuantityException(message: String) : OrderException(message, null)
