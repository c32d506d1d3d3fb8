/*
 * Turns a map of named values into a cancel-positions-multi request and moves it to and from a TWS
 * stream. On writing, the code walks the commands list in order, checks each field's condition
 * against the state and values, and calls that field's overridable writer. The nested parser does
 * the same in reverse: it reads the fields in the same order into a new map and builds the request
 * from that map. Both sides must keep version before requestId, because the stream holds only the
 * raw ints and no field names.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelPositionsMultiRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelPositionsMultiRequest(override val values: Map<String, Any>) :
    TwsRequest, IPropertyWrapper {
    val version: Int by mapValue()

    val requestId: Int by mapValue()

    // Each entry: field name and write condition, paired with the writer for that field
    val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>>(
        "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
    )

    /**
     * Entries appear in the map's own iteration order, for example cancelPositionsMulti(version=1,
     * requestId=7).
     */
    override fun toString(): String = "cancelPositionsMulti(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    /**
     * Only requestId can be replaced, and this request's version is not passed to the new request.
     */
    fun copy(requestId: Int = values["requestId"] as Int): CancelPositionsMultiRequest {
        return CancelPositionsMultiRequest(requestId = requestId)
    }

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            // Both conditions always return true, so every field is written; a condition that
            // returned false would skip that field's writer.
            if (it.first.second(state, values)) {
                it.second(ostream, state)
            }
        }
    }
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    abstract class GeneratedParser : TwsRequest.Parser {
        val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>>(
            "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream -> readFieldVersion(istream) },
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream -> readFieldRequestId(istream) },
        )

        /**
         * The parser is matched to incoming messages whose id is 75.
         */
        override val messageId: Int
            get() = 75

        override suspend fun parseParameter(
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): CancelPositionsMultiRequest {
            // Each condition gets the values read so far, so a later field's condition can depend
            // on earlier ones.
            val values = mutableMapOf<String, Any>()
            commands.forEach {
                if (it.first.second(state, values)) {
                    val value = it.second(istream)
                    values[it.first.first] = value
                }
            }
            return CancelPositionsMultiRequest(values)
        }
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()
    }
}
