package com.weldenor.trading.ib.tws.api

import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.stub.TwsStandIn
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Runs [block] on a connection to a fresh TWS stand-in, whose next valid id is 100.
 */
fun withTws(serverVersion: Int = 187, block: suspend (TwsStandIn, TwsConnection) -> Unit) = runBlocking {
    // use closes the TwsStandIn even when block throws.
    TwsStandIn(serverVersion = serverVersion, accounts = listOf("DU1", "DU2"), firstValidId = 100).start().use { tws ->
        val connection = TwsConnection(tws.host, tws.port)
        connection.connect()
        try {
            // A test that waits for something that never arrives fails after ten seconds.
            withTimeout(10_000) { block(tws, connection) }
        } finally {
            connection.close()
        }
    }
}

/**
 * Waits until the stand-in has decoded [count] requests of type T, and returns them.
 */
suspend inline fun <reified T : TwsRequest> TwsStandIn.awaitReceived(count: Int = 1): List<T> {
    // This polls every 10 ms with no limit of its own, so callers rely on an outer timeout such as
    // the one in withTws.
    while (received.filterIsInstance<T>().size < count) delay(10)
    return received.filterIsInstance<T>()
}
