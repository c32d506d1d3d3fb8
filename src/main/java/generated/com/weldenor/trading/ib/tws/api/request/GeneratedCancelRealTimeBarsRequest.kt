/*
 * Writes and parses a cancel-real-time-bars request made of two ints, version then tickerId, whose
 * values live in a map and are exposed through delegated properties. On writing, writeParameter
 * walks the commands list in order, checks each entry's condition and calls its writer. On
 * parsing, the nested parser walks its own list in the same order and collects each value read
 * into a map, which becomes the new request. The order of both lists is the wire order, so adding
 * or reordering a field must change both lists together. The per-field writers and readers are
 * open so subclasses can change how a field is encoded.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelRealTimeBarsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelRealTimeBarsRequest(override val values: Map<String, Any>) : TwsRequest, IPropertyWrapper {
    val version: Int by mapValue()
    val tickerId: Int by mapValue()

    // Each entry: field name paired with its write condition, then the writer for that field.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "tickerId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldTickerId(ostream, state, values["tickerId"] as Int) }
    )

    /**
     * Entries appear in the map's iteration order, for example cancelRealTimeBars(version=1,
     * tickerId=7).
     */
    override fun toString(): String = "cancelRealTimeBars(${values.map { "${it.key}=${it.value}"}.joinToString(", ")})"

    /**
     * Only tickerId can be replaced; it defaults to the current value.
     */
    fun copy(tickerId: Int = values["tickerId"] as Int): CancelRealTimeBarsRequest = CancelRealTimeBarsRequest(tickerId)

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            // Both conditions here always return true, so every field is written. The writer's
            // cast throws if the key is absent or not an Int.
            if(it.first.second(state, values)) {
                it.second.invoke(ostream, state)
            }
        }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }
    open suspend fun writeFieldTickerId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    abstract class GeneratedParser : TwsRequest.Parser {
        // Each entry: field name paired with its read condition, then the reader for that field.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> = listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream: TwsInputStream -> readFieldVersion(istream) },
            "tickerId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream: TwsInputStream -> readFieldTickerId(istream) }
        )

        /**
         * The fold starts from an empty map, so each condition sees only the fields read before
         * it. Each value read is stored under its field name.
         */
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelRealTimeBarsRequest = CancelRealTimeBarsRequest(commands.fold(mutableMapOf<String, Any>()) { result, it -> if(it.first.second(state, result)) { result[it.first.first] = it.second(istream) }; result })
        override val messageId: Int get() = 51

        open suspend fun readFieldVersion(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
        open suspend fun readFieldTickerId(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
    }
}
