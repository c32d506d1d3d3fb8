/*
 * Encodes and decodes the request with message id 68, which carries three int fields: version,
 * request id and group id. On write, writeParameter walks the commands list in order and sends
 * each field whose condition passes through an overridable writeField hook. The nested parser does
 * the reverse. It reads each field through a readField hook, collects the values into a map keyed
 * by field name, and builds the request from that map. The list order sets the order on the wire,
 * so the two lists must stay aligned.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.SubscribeToGroupEventsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * values must hold an Int under "version", "requestId" and "groupId", because the write lambdas
 * cast each entry to Int and will fail on a missing key or another type.
 */
abstract class GeneratedSubscribeToGroupEventsRequest(override val values: Map<String, Any>) :
    TwsRequest, IPropertyWrapper {
    
    val version: Int by mapValue()
    val requestId: Int by mapValue()
    val groupId: Int by mapValue()
    
    /**
     * Each entry pairs a field name and a condition on state and values with a writer; every
     * condition here returns true, so all three fields are always written.
     */
    val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>>(
        "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        "groupId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldGroupId(ostream, state, values["groupId"] as Int) }
    )

    /**
     * Fields appear in the iteration order of the values map, for example
     * "subscribeToGroupEvents(version=1, requestId=5, groupId=2)".
     */
    override fun toString(): String = "subscribeToGroupEvents(${values.map { "${it.key}=${it.value}" }.joinToString(separator = ", ")})"

    /**
     * copy takes no version parameter and passes only requestId and groupId to the new request.
     */
    fun copy(
        requestId: Int = values["requestId"] as Int,
        groupId: Int = values["groupId"] as Int
    ): SubscribeToGroupEventsRequest =
        SubscribeToGroupEventsRequest(requestId, groupId)
        
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            // The condition sees the full values map, so a field can be made to depend on other
            // fields or on the connection state.
            if (it.first.second.invoke(state, values)) {
                it.second.invoke(ostream, state)
            }
        }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }
    open suspend fun writeFieldGroupId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }


    abstract class GeneratedParser : TwsRequest.Parser {
        override val messageId: Int
            get() = 68
        
        /**
         * The entries follow the same order as the writer list, since each read consumes the next
         * value from the stream.
         */
        val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>>(
            "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream: TwsInputStream -> readFieldVersion(istream) },
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream: TwsInputStream -> readFieldRequestId(istream) },
            "groupId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream: TwsInputStream -> readFieldGroupId(istream) },
        )

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): SubscribeToGroupEventsRequest =
            mutableMapOf<String, Any>().apply {
                commands.forEach {
                    if (it.first.second.invoke(state, this)) {
                        val value = it.second.invoke(istream)
                        put(it.first.first, value)
                    }
                }
            }.let { SubscribeToGroupEventsRequest(it) }
        
        /**
         * These hooks are open so that a subclass can change how a single field is decoded without
         * touching the read order.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldGroupId(istream: TwsInputStream): Int = istream.readIntNotNull()

    }
}
