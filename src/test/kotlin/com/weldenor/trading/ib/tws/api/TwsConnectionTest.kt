/*
 * Exercises TwsConnection end to end against a TwsStandIn reached through its host and port.
 * Requests are written straight to connection.streamToTws with RequestParser. Answers are watched
 * on responseFlow or on the flow from execute, and what the TwsStandIn decoded is fetched with
 * awaitReceived. Tests that wait for an answer send their request inside onSubscription, so the
 * collector is in place before the request leaves.
 */
package com.weldenor.trading.ib.tws.api

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.command.highlevel.PlaceBracketOrderCommand
import com.weldenor.trading.ib.tws.api.request.CancelOrderRequest
import com.weldenor.trading.ib.tws.api.request.MarketDepthRequest
import com.weldenor.trading.ib.tws.api.request.PlaceOrderRequest
import com.weldenor.trading.ib.tws.api.request.ReqAccountUpdatesRequest
import com.weldenor.trading.ib.tws.api.request.ReqContractDetailsRequest
import com.weldenor.trading.ib.tws.api.response.AccountDownloadEndResponse
import com.weldenor.trading.ib.tws.api.response.ManagedAccountsResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponseWithRequestId
import com.weldenor.trading.ib.tws.stub.TwsStandIn
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test

/**
 * Runs the library's uses through TwsConnection against the TWS stand-in.
 */
class TwsConnectionTest {

    @Test
    fun `connect agrees on the server version and takes the next valid id and the accounts`() = runBlocking {
        // Built directly rather than through withTws, because connect itself must run inside
        // onSubscription to catch the accounts message it produces.
        TwsStandIn(serverVersion = 180, accounts = listOf("DU1", "DU2"), firstValidId = 100).start().use { tws ->
            val connection = TwsConnection(tws.host, tws.port)
            val accounts = connection.responseFlow.onSubscription { connection.connect() }
                .dewrapExceptionAndThrow().filterIsInstance<ManagedAccountsResponse>().first()
            assertEquals(listOf("DU1", "DU2"), accounts.accountsList.map { it.account })
            assertEquals(180, connection.state!!.apiVersion)
            // After connect, the state holds the TwsStandIn's server version (180) and its first
            // valid id (100).
            assertEquals(100, connection.state!!.nextValidId)
            connection.close()
        }
    }

    @Test
    fun `cancelOrder sends manualOrderCancelTime only from its server version on`() {
        // At version 187 the cancel time is expected back as written; at 150 it must be absent.
        for ((version, expected) in listOf(187 to "20261212-15:00:00", 150 to null)) {
            withTws(version) { tws, connection ->
                RequestParser.writeRequest(
                    connection.streamToTws, CancelOrderRequest(42, "20261212-15:00:00", null, null, null), connection.state!!
                )
                val decoded = tws.awaitReceived<CancelOrderRequest>().single()
                assertEquals(42, decoded.id)
                assertEquals(expected, decoded.manualOrderCancelTime)
                // Checks for the key itself, so at version 150 the field must be missing from the
                // decoded map, not merely null.
                assertEquals(expected != null, "manualOrderCancelTime" in decoded.values)
            }
        }
    }

    @Test
    fun `account updates end in accountDownloadEnd for the account`() = withTws { _, connection ->
        val end = connection.responseFlow.onSubscription {
            RequestParser.writeRequest(connection.streamToTws, ReqAccountUpdatesRequest(true, "DU2"), connection.state!!)
        }.dewrapExceptionAndThrow().filterIsInstance<AccountDownloadEndResponse>().first()
        assertEquals("DU2", end.accountName)
    }

    @Test
    fun `a bracket order links its children to the parent and transmits only with the last`() = withTws { tws, connection ->
        val state = connection.state!!
        // On a fresh TwsStandIn this is 100. The bracket uses n, n+1 and n+2, with the stop-loss
        // last.
        val n = state.nextValidId
        val bracket = PlaceBracketOrderCommand(
            contract = null, action = "BUY", totalQuantity = XBigNum("10"), orderType = "LMT", lmtPrice = XBigNum("100"),
            transmit = true, tpOrderType = "LMT", tpLmtPrice = XBigNum("110"), tpTransmit = true,
            slOrderType = "STP", slAuxPrice = XBigNum("95"), slTransmit = true,
        )
        val ids = connection.execute(bracket).onEach {
            // The cast assumes every answer from execute carries a request id. This branch runs
            // for the parent's answer.
            if ((it as TwsResponseWithRequestId).requestId == n) {
                // answers to other requests, then one more answer for the stop-loss after them
                val stopLoss = tws.awaitReceived<PlaceOrderRequest>(3).last()
                RequestParser.writeRequest(connection.streamToTws, ReqAccountUpdatesRequest(true, "DU1"), state)
                RequestParser.writeRequest(connection.streamToTws, ReqContractDetailsRequest(n + 50, "AAPL", "STK", "USD", null), state)
                RequestParser.writeRequest(connection.streamToTws, stopLoss, state)
            }
        }.take(4).toList().map { (it as TwsResponseWithRequestId).requestId }
        // Four answers come back: one per bracket order, plus one for the resent stop-loss. If the
        // account-update or n+50 answers reached this flow, the cast or the id list would fail.
        assertEquals(listOf(n, n + 1, n + 2, n + 2), ids)

        // Waits for four decoded orders, the fourth being the resent stop-loss, and keeps the
        // bracket's first three.
        val placed = tws.awaitReceived<PlaceOrderRequest>(4).take(3)
        assertEquals(listOf(n, n + 1, n + 2), placed.map { it.requestId })
        assertEquals(listOf(0, n, n), placed.map { it.parentId })
        assertEquals(listOf("BUY", "SELL", "SELL"), placed.map { it.action })
        // Every transmit flag in the command is true, yet only the last child goes out with
        // transmit set.
        assertEquals(listOf(false, false, true), placed.map { it.transmit })

        // With no take-profit or stop-loss arguments the command places a single order. It takes
        // id n+3, the next one after the bracket's three.
        val single = PlaceBracketOrderCommand(null, "SELL", XBigNum("5"), orderType = "MKT", transmit = true)
        val answer = connection.execute(single).first() as TwsResponseWithRequestId
        val order = tws.awaitReceived<PlaceOrderRequest>(5).last()
        assertEquals(n + 3, answer.requestId)
        assertEquals(n + 3, order.requestId)
        assertEquals(0, order.parentId)
        assertEquals(true, order.transmit)
    }

    @Test
    fun `market depth without a data subscription ends in TwsMissingDelayedDataSubscriptionError`() = withTws { _, connection ->
        val depth = MarketDepthRequest(7, 0, "AAPL", "STK", null, null, null, null, "SMART", null, "USD", null, null, 5, false, listOf())
        // The failure surfaces while the flow is being collected, and runCatching captures it so
        // its type and fields can be checked.
        val error = runCatching {
            connection.responseFlow.onSubscription {
                RequestParser.writeRequest(connection.streamToTws, depth, connection.state!!)
            }.dewrapExceptionAndThrow().first()
        }.exceptionOrNull()
        assertInstanceOf(TwsMissingDelayedDataSubscriptionError::class.java, error)
        // The cast shows that TwsMissingDelayedDataSubscriptionError is a TwsRequestError,
        // carrying the request id and the error code from TWS.
        assertEquals(7, (error as TwsRequestError).requestId)
        assertEquals(10168, error.errorCode)
    }
}
