/*
 * Walks one TwsConnection through the library's main uses against the server that TwsStandIn
 * starts on the loopback port: the handshake, account updates, raw requests, a bracket order,
 * order checks, a conditional order read back, and JSON output. Each wait subscribes to
 * responseFlow and writes its request inside onSubscription, because the shared flow gives a
 * subscriber only what arrives after it subscribes. dewrapExceptionAndThrow turns failed results
 * into thrown exceptions. connect must run first, since it sets state, streamToTws and
 * ContractManager.impl, which every later step uses.
 */
package com.weldenor.trading.example

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.bignum.XBigNumSerializer
import com.weldenor.trading.common.contract.Contract
import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.RequestParser
import com.weldenor.trading.ib.tws.api.TwsConnection
import com.weldenor.trading.ib.tws.api.TwsMissingDelayedDataSubscriptionError
import com.weldenor.trading.ib.tws.api.command.highlevel.PlaceBracketOrderCommand
import com.weldenor.trading.ib.tws.api.request.CancelOrderRequest
import com.weldenor.trading.ib.tws.api.request.MarketDepthRequest
import com.weldenor.trading.ib.tws.api.request.ReqAccountUpdatesRequest
import com.weldenor.trading.ib.tws.api.response.AccountDownloadEndResponse
import com.weldenor.trading.ib.tws.api.response.ManagedAccountsResponse
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse
import com.weldenor.trading.ib.tws.contract.ib.TwsContractManager
import com.weldenor.trading.ib.tws.order.AlgoStrategy
import com.weldenor.trading.ib.tws.order.ContractLot
import com.weldenor.trading.ib.tws.order.FractionalQuantityException
import com.weldenor.trading.ib.tws.order.Order
import com.weldenor.trading.ib.tws.order.OrderType
import com.weldenor.trading.ib.tws.order.TimeInForce
import com.weldenor.trading.ib.tws.order.condition.AbstractPriceCondition.TriggerMethod
import com.weldenor.trading.ib.tws.order.condition.PriceAboveCondition
import com.weldenor.trading.ib.tws.order.condition.TimeAfterCondition
import com.weldenor.trading.ib.tws.stub.TwsStandIn
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual
import kotlin.time.Instant

/**
 * Runs the library against the TWS stand-in on a free loopback port.
 */
fun main() = runBlocking {
    // use closes the server when the block ends, also when an exception leaves it.
    TwsStandIn(accounts = listOf("DU1234567", "DU7654321"), firstValidId = 1000).start().use { tws ->
        val connection = TwsConnection(tws.host, tws.port)
        // the managed accounts come right after the handshake, so listen before connecting
        val accounts = connection.responseFlow.onSubscription { connection.connect() }
            .dewrapExceptionAndThrow().filterIsInstance<ManagedAccountsResponse>().first()
        // onSubscription lets connect return before first() sees a value, so state is already set
        // here. A ManagedAccountsResponse that arrived during connect waits in the subscription
        // until then.
        val state = connection.state!!
        println("server version: ${state.apiVersion}")
        println("next valid id: ${state.nextValidId}")
        println("managed accounts: ${accounts.accountsList.map { it.account }}")

        // first() throws NoSuchElementException if the server lists no accounts.
        val account = accounts.accountsList.first().account
        // The predicate skips download-end messages for other accounts and waits for this one's.
        val downloadEnd = connection.responseFlow.onSubscription {
            RequestParser.writeRequest(connection.streamToTws, ReqAccountUpdatesRequest(true, account), state)
        }.dewrapExceptionAndThrow().filterIsInstance<AccountDownloadEndResponse>().first { it.accountName == account }
        println("account updates: $downloadEnd")

        // Only the id and the manual cancel time are given; the other three optional fields stay
        // null.
        val cancel = CancelOrderRequest(999, "20261212-15:00:00", null, null, null)
        // Nothing waits for an answer, so any reply goes only to whoever is subscribed at that
        // moment.
        RequestParser.writeRequest(connection.streamToTws, cancel, state)
        println("sent: $cancel")

        // Request id 7, conId 0, five rows, no smart depth. The empty options list goes out as an
        // empty string.
        val depth = MarketDepthRequest(
            7, 0, "AAPL", "STK", null, null, null, null, "SMART", null, "USD", null, null, 5, false, listOf(),
        )
        // first() takes whatever response comes next. Only a failure of this type is caught; any
        // other success is discarded, and other exceptions propagate.
        try {
            connection.responseFlow.onSubscription { RequestParser.writeRequest(connection.streamToTws, depth, state) }
                .dewrapExceptionAndThrow().first()
        } catch (e: TwsMissingDelayedDataSubscriptionError) {
            println("market depth: $e ${e.errorMessage}")
        }

        // The cast holds because connect set impl to a TwsContractManager. Reading impl before
        // connect throws, since it is lateinit.
        val contract = (ContractManager.impl as TwsContractManager)
            .fetchContractDetails(Contract("AAPL", "STK", "USD", "SMART"))
        // Parent: buy 10 at a limit of 100.50. Take-profit: limit at 110. Stop-loss: stop at 95.
        val bracket = PlaceBracketOrderCommand(
            contract = contract,
            action = "BUY",
            totalQuantity = XBigNum("10"),
            orderType = "LMT",
            lmtPrice = XBigNum("100.50"),
            tpOrderType = "LMT",
            tpLmtPrice = XBigNum("110"),
            slOrderType = "STP",
            slAuxPrice = XBigNum("95"),
            slTransmit = true,
        )
        // take(3) stops collecting after three results, so this ends even if the command's flow
        // would go on.
        connection.execute(bracket).take(3).toList().forEach { println("bracket order: $it") }

        // No exchange is given, so routing is left to the broker.
        val apple = Contract("AAPL", "STK", "USD")
        val tenShares = Order(apple, "BUY", XBigNum("10"), OrderType.Limit(XBigNum("101.25")), TimeInForce.DAY)
        // check reports a rejection by throwing, so the next line prints only if this order
        // passes.
        tenShares.check(connection)
        println("check of 10 shares: accepted")
        try {
            // Only FractionalQuantityException is caught; any other failure of the check ends
            // main.
            tenShares.copy(quantity = XBigNum("2.5")).check(connection)
        } catch (e: FractionalQuantityException) {
            println("check of 2.5 shares: $e")
        }

        val order = tenShares.copy(
            timeInForce = TimeInForce.GTD(Instant.parse("2026-12-31T20:00:00Z")),
            algoStrategy = AlgoStrategy.Adaptive(AlgoStrategy.Adaptive.Priority.Urgent),
            conditions = listOf(
                PriceAboveCondition(XBigNum("100"), TriggerMethod.LAST, apple),
                TimeAfterCondition(Instant.parse("2026-12-31T14:30:00Z")),
            ),
        )
        // the open order comes back while execute still runs, so listen before executing
        val openOrder = connection.responseFlow.onSubscription { order.execute(connection) }
            .dewrapExceptionAndThrow().filterIsInstance<OpenOrderResponse>().first()
        println("executed: $openOrder")
        // Each fromIb rebuilds a field from what TWS sent back; the other fields are copied
        // unchanged from order.
        val readBack = order.copy(
            orderType = OrderType.fromIb(openOrder.orderType, openOrder.lmtPrice, openOrder.auxPrice),
            timeInForce = TimeInForce.fromIb(openOrder.tif, openOrder.goodTillDate),
            algoStrategy = AlgoStrategy.fromIb(openOrder.algoParams),
        )
        println("read back: ${readBack.orderType}, ${readBack.timeInForce}, ${readBack.algoStrategy}")
        // This is true only if all three conversions round-trip. XBigNum compares numerically, so
        // 101.25 and 101.250 count as equal.
        println("read back equals what was placed: ${readBack == order}")

        // Registers XBigNumSerializer for contextual lookup, so an XBigNum found that way is
        // written as its plain decimal text, e.g. 10 as "10".
        val json = Json { serializersModule = SerializersModule { contextual(XBigNumSerializer) } }
        println("contract lot: ${json.encodeToString(ContractLot(apple, XBigNum("10")))}")
        // Closes the socket and cancels the reader's scope before use closes the server.
        connection.close()
    }
}
