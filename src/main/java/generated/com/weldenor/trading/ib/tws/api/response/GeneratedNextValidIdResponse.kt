/*
 * Carries the next-valid-id message as a map of named fields and converts it to and from the wire.
 * writeParameter walks `commands` and writes version, then orderId, through the open writeField
 * methods. The nested parser reads the same two fields in the same order into a new map and wraps
 * it in NextValidIdResponse. Both conditions always return true, so the layout is the same at
 * every server version.
 */
package generated.com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.NextValidIdResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * The next order id that TWS will accept from this client.
 */
abstract class GeneratedNextValidIdResponse(override val values: Map<String, Any?>) : TwsResponse, IPropertyWrapper {
    val version: Int by mapValue()
    /**
     * This type implements only TwsResponse, so unlike the error and open-order responses it has
     * no requestId. The id it carries is this plain orderId property.
     */
    val orderId: Int by mapValue()

    // Fields in wire order, each written when its condition holds for the negotiated state.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "orderId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldOrderId(ostream, state, values["orderId"] as Int) },
    )

    /**
     * Prints the entries in map order. For example, version=1 and orderId=100 give
     * nextValidId(version=1, orderId=100).
     */
    override fun toString(): String = "nextValidId(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Each lambda casts with `as Int`, so the map must hold both keys as Ints before a write
        // starts.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldOrderId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    abstract class GeneratedParser : TwsResponse.Parser {
        /**
         * Message id 9 selects this parser.
         */
        override val messageId: Int
            get() = 9

        // Fields in the same order and under the same conditions as the writer's list.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
            "orderId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldOrderId(istream) },
        )

        override suspend fun parseParameter(
            countOfBytes: Int,
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): NextValidIdResponse {
            val values = mutableMapOf<String, Any?>()
            // A condition sees only the fields read before it.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            return NextValidIdResponse(values)
        }

        /**
         * Open so a subclass can override the decoding of one field, while the list keeps calling
         * it in place.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldOrderId(istream: TwsInputStream): Int = istream.readIntNotNull()
    }
}
