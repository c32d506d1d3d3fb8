package com.weldenor.trading.ib.tws.api

import java.util.concurrent.atomic.AtomicInteger

/**
 * What one connection has agreed with TWS: the server version from the handshake, and the next
 * order id that TWS will accept.
 */
class TwsCommunicationState(val apiVersion: Int?) {
    /**
     * Atomic, so that order commands running at once never draw the same id.
     */
    private val nextId = AtomicInteger()

    /**
     * Setting replaces the counter outright; connect sets it from TWS's next valid id before any
     * order is placed.
     */
    var nextValidId: Int
        get() = nextId.get()
        set(value) = nextId.set(value)

    /**
     * Each caller gets an id of its own, also when several place orders at once.
     */
    fun getAndIncrementNextValidId(): Int = nextId.getAndIncrement()
}
