// A stand-in for TWS (Trader Workstation), the host program that this library talks to. TWS cannot
// be had here, so this plays its side of the socket protocol on the loopback address, built on the
// project's own message classes. It is no market, no broker and no order book.
package com.weldenor.trading.ib.tws.stub

import com.weldenor.trading.ib.tws.api.RequestParser
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.MarketDepthRequest
import com.weldenor.trading.ib.tws.api.request.PlaceOrderRequest
import com.weldenor.trading.ib.tws.api.request.ReqAccountUpdatesRequest
import com.weldenor.trading.ib.tws.api.request.ReqContractDetailsRequest
import com.weldenor.trading.ib.tws.api.request.ReqIdsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.response.AccountDownloadEndResponse
import com.weldenor.trading.ib.tws.api.response.ContractDataResponse
import com.weldenor.trading.ib.tws.api.response.ErrorMessageResponse
import com.weldenor.trading.ib.tws.api.response.ManagedAccountsResponse
import com.weldenor.trading.ib.tws.api.response.NextValidIdResponse
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.toTwsString
import generated.com.weldenor.trading.ib.tws.api.response.GeneratedManagedAccountsResponse.DataAccountsList
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.time.Clock
import kotlinx.coroutines.runBlocking

/**
 * Listens on the loopback address at [port] (0 takes any free port) and serves each client in a
 * thread of its own. It agrees on [serverVersion] or the client's highest version, whichever is
 * lower, decodes every request with RequestParser and logs it, and answers:
 * - the handshake with the server version and the time, then managedAccounts with [accounts];
 * - reqIds with nextValidId from its own counter, which starts at [firstValidId];
 * - placeOrder with error 10318 when the quantity has a fraction, else with an openOrder that
 *   echoes the order;
 * - reqContractDetails with contractData, giving each new contract a conId of its own;
 * - reqAccountUpdates that subscribe with accountDownloadEnd for the account;
 * - a market depth request with error 10168, since it has no market data.
 * Other requests are only decoded and logged.
 */
class TwsStandIn(
    port: Int = 0,
    private val serverVersion: Int = 187,
    private val accounts: List<String> = listOf("DU1234567"),
    firstValidId: Int = 1,
) : Closeable {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val host: String get() = server.inetAddress.hostAddress
    val port: Int get() = server.localPort

    /** Every request decoded so far, in the order of arrival. */
    val received: MutableList<TwsRequest> = CopyOnWriteArrayList()

    private val nextValidId = AtomicInteger(firstValidId)
    private val conIds = ConcurrentHashMap<List<String?>, Int>()

    fun start(): TwsStandIn {
        thread(isDaemon = true, name = "tws-stand-in") {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { runBlocking { serve(client) } }
            }
        }
        return this
    }

    override fun close() = server.close()

    private suspend fun serve(client: Socket) = client.use {
        try {
            val input = DataInputStream(client.getInputStream())
            input.readFully(ByteArray(4)) // "API\0"
            val versions = ByteArray(input.readInt()).also { input.readFully(it) }.toString(Charsets.UTF_8)
            val state = TwsCommunicationState(minOf(serverVersion, versions.substringAfter("..").toInt()))
            val ostream = TwsOutputStream(client.getOutputStream())
            ostream.message {
                ostream.writeInt(state.apiVersion)
                ostream.writeString(Clock.System.now().toTwsString())
            }
            send(ostream, state, ManagedAccountsResponse(accounts.map { DataAccountsList(it) }))
            val istream = TwsInputStream(input)
            while (true) {
                val request = RequestParser.readRequest(istream, state) ?: continue
                System.err.println("tws stand-in got $request")
                received += request
                answer(request)?.let { send(ostream, state, it) }
            }
        } catch (e: IOException) {
            // the client has gone
        }
    }

    private fun answer(request: TwsRequest): TwsResponse? = when (request) {
        is ReqIdsRequest -> NextValidIdResponse(nextValidId.get())
        is PlaceOrderRequest -> {
            nextValidId.accumulateAndGet(request.requestId + 1, ::maxOf)
            if (request.totalQuantity.value.stripTrailingZeros().scale() > 0) {
                ErrorMessageResponse(request.requestId, 10318, "Fractional-sized order not supported: ${request.totalQuantity}")
            } else {
                OpenOrderResponse(
                    request.requestId, request.action, request.totalQuantity, request.orderType.orEmpty(),
                    request.lmtPrice, request.auxPrice, request.tif ?: "DAY", request.goodTillDate,
                    request.algoStrategy?.let { strategy ->
                        OpenOrderResponse.AlgoParams(strategy, request.algoParams.map { OpenOrderResponse.TagValue(it.tag, it.value) })
                    },
                )
            }
        }
        is ReqContractDetailsRequest -> {
            // Here conIds count up from 1000 in the order that contracts are first asked for, so
            // they depend on the sequence of requests. Real TWS gives each contract a fixed id of
            // its own.
            val key = listOf(request.symbol, request.secType, request.currency, request.exchange)
            ContractDataResponse(
                request.requestId, conIds.computeIfAbsent(key) { 1000 + conIds.size }, request.symbol, request.secType,
                null, null, null, null, request.exchange, null, request.currency, null, null,
            )
        }
        is ReqAccountUpdatesRequest -> if (request.subscribe) AccountDownloadEndResponse(request.account ?: accounts.first()) else null
        is MarketDepthRequest ->
            ErrorMessageResponse(request.requestId, 10168, "Requested market data is not subscribed. Delayed market data is not enabled.")
        else -> null
    }

    private suspend fun send(ostream: TwsOutputStream, state: TwsCommunicationState, response: TwsResponse) {
        val messageId = when (response) {
            is ErrorMessageResponse -> ErrorMessageResponse.Parser.messageId
            is OpenOrderResponse -> OpenOrderResponse.Parser.messageId
            is NextValidIdResponse -> NextValidIdResponse.Parser.messageId
            is ContractDataResponse -> ContractDataResponse.Parser.messageId
            is ManagedAccountsResponse -> ManagedAccountsResponse.Parser.messageId
            else -> AccountDownloadEndResponse.Parser.messageId
        }
        ostream.message {
            ostream.writeInt(messageId)
            response.writeParameter(ostream, state)
        }
    }
}
