package com.weldenor.trading.ib.tws.api

import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.command.TwsCommand
import com.weldenor.trading.ib.tws.api.request.ReqIdsRequest
import com.weldenor.trading.ib.tws.api.response.AccountDownloadEndResponse
import com.weldenor.trading.ib.tws.api.response.ContractDataResponse
import com.weldenor.trading.ib.tws.api.response.ErrorMessageResponse
import com.weldenor.trading.ib.tws.api.response.ManagedAccountsResponse
import com.weldenor.trading.ib.tws.api.response.NextValidIdResponse
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.contract.ib.TwsContractManager
import java.io.DataOutputStream
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One client connection to TWS. Commands write to [streamToTws] and read what TWS sends from
 * [responseFlow]; a subscriber sees only what arrives after it subscribed, so commands write their
 * requests inside onSubscription.
 */
class TwsConnection(private val host: String, private val port: Int) {
    /**
     * Null until connect has read the server version; execute reads it with !!, so it must not be
     * called before connect.
     */
    var state: TwsCommunicationState? = null
        private set

    /**
     * Set by connect; any use before it throws UninitializedPropertyAccessException.
     */
    lateinit var streamToTws: TwsOutputStream
        private set

    // Buffered, so that a subscriber that waits inside its onSubscription (an order waiting for
    // its contract details) holds the answers for later instead of stopping the reader.
    private val responses = MutableSharedFlow<Result<TwsResponse>>(extraBufferCapacity = 1024)
    /**
     * A read-only view; only the reader emits.
     */
    val responseFlow: SharedFlow<Result<TwsResponse>> = responses.asSharedFlow()

    /**
     * IO dispatcher, since the reader blocks on the socket; close cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var socket: Socket? = null

    /**
     * Keyed by message id; the reader skips any message whose id is not among these.
     */
    private val parsers: Map<Int, TwsResponse.Parser> = listOf(
        ErrorMessageResponse.Parser,
        OpenOrderResponse.Parser,
        NextValidIdResponse.Parser,
        ContractDataResponse.Parser,
        ManagedAccountsResponse.Parser,
        AccountDownloadEndResponse.Parser,
    ).associateBy { it.messageId }

    /**
     * Does the handshake, starts the reader, and waits for the next valid order id. After that
     * the connection is the active ContractManager's.
     */
    suspend fun connect() {
        // Opened on the IO dispatcher because the Socket constructor blocks until it is connected.
        val socket = withContext(Dispatchers.IO) { Socket(host, port) }.also { this.socket = it }
        withContext(Dispatchers.IO) {
            // "API\0", then the range of client versions as one length-prefixed message
            val output = DataOutputStream(socket.getOutputStream())
            // E.g. "v100..187".
            val versions = "v$MIN_CLIENT_VERSION..$MAX_CLIENT_VERSION".toByteArray()
            output.write("API\u0000".toByteArray())
            // A four-byte big-endian length, e.g. 9 for "v100..187".
            output.writeInt(versions.size)
            output.write(versions)
            // Flushed so that the handshake leaves before the answer is awaited.
            output.flush()
        }
        // Must be set before the reader starts, since the ReqIds request below is written through
        // it.
        streamToTws = TwsOutputStream(socket.getOutputStream())
        val istream = TwsInputStream(socket.getInputStream())
        // TWS answers with its server version and its connection time
        istream.nextMessage()
        // The agreed server version decides which fields every later message carries.
        val state = TwsCommunicationState(istream.readIntNotNull()).also { this.state = it }
        // The connection time is read only to move past it.
        istream.readString()

        // The reader starts inside onSubscription, so the next valid id cannot arrive before this
        // collector listens.
        val nextValidId = responseFlow.onSubscription {
            // Runs until the socket breaks or close cancels the scope.
            scope.launch { read(istream, state) }
            RequestParser.writeRequest(streamToTws, ReqIdsRequest(1), state)
        }.dewrapExceptionAndThrow().filterIsInstance<NextValidIdResponse>().first()
        // From here on, orders draw their ids from this counter.
        state.nextValidId = nextValidId.orderId
        // This replaces any earlier manager, so the last connection to connect is the active one.
        ContractManager.impl = TwsContractManager(this)
    }

    /**
     * Before connect, state!! throws NullPointerException.
     */
    suspend fun <T> execute(command: TwsCommand<T>): T = command.execute(streamToTws, responseFlow, state!!)

    fun close() {
        // Closing the socket makes the reader's blocked read fail; cancelling the scope stops the
        // reader if it is still running.
        socket?.close()
        scope.cancel()
    }

    /**
     * Reads until the socket breaks. Error 10168 (no market data subscription) ends its request as
     * a failure; other errors pass as ErrorMessageResponse, for the command that waits on them.
     */
    private suspend fun read(istream: TwsInputStream, state: TwsCommunicationState) {
        try {
            while (true) {
                istream.nextMessage()
                // a message id without a parser is dropped with the rest of its message
                val parser = parsers[istream.readIntNotNull()] ?: continue
                // A parser returns null for a message that is to be skipped.
                val response = parser.parseParameter(istream.remaining, istream, state) ?: continue
                // With no subscriber, the value is dropped; emit waits only when a subscriber
                // falls 1024 values behind.
                responses.emit(
                    if (response is ErrorMessageResponse && response.errorCode == 10168) {
                        // As a failure, the error is thrown to the collector by
                        // dewrapExceptionAndThrow instead of being passed as data.
                        Result.failure(TwsMissingDelayedDataSubscriptionError(response.requestId, response.errorMessage))
                    } else {
                        Result.success(response)
                    }
                )
            }
        } catch (e: Exception) {
            // Any read or parse failure ends the loop; only collectors listening at that moment
            // see this last failure.
            responses.emit(Result.failure(e))
        }
    }

    companion object {
        /**
         * Sent in the handshake as the range "v100..187".
         */
        const val MIN_CLIENT_VERSION = 100
        const val MAX_CLIENT_VERSION = 187
    }
}
