/*
 * Encodes and decodes the cancel-market-data request as two integer fields, version then tickerId.
 * The request writes its fields by walking an ordered command list, and its nested parser reads
 * the same fields in the same order into a map that builds a CancelMktDataRequest. Every write and
 * read condition here returns true. Open per-field writer and reader methods let subclasses change
 * how one field is encoded.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelMktDataRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelMktDataRequest(
    override val values: Map<String, Any>
) : TwsRequest, IPropertyWrapper {

    val version: Int by mapValue()

    val tickerId: Int by mapValue()

    /**
     * For values {version=1, tickerId=7} this gives "cancelMktData(version=1, tickerId=7)", with
     * entries in the map's iteration order.
     */
    override fun toString(): String = "cancelMktData(${values.map { it.key + "=" + it.value }.joinToString(", ")})"

    // Each entry: field name with its write condition, and the writer for that field
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        ("version" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to { ostream, state ->
            writeFieldVersion(ostream, state, values["version"] as Int)
        },
        ("tickerId" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to { ostream, state ->
            writeFieldTickerId(ostream, state, values["tickerId"] as Int)
        }
    )

    /**
     * Walks the commands in list order, so version always goes on the wire before tickerId. Each
     * writer casts its entry from values, so a missing or non-Int entry throws during the write.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        for (command in commands) {
            if (command.first.second(state, values)) {
                command.second(ostream, state)
            }
        }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldTickerId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    /**
     * Only tickerId is passed to the new request, so the current version value is not carried
     * over.
     */
    fun copy(
        tickerId: Int = values["tickerId"] as Int
    ): CancelMktDataRequest = CancelMktDataRequest(tickerId)

    abstract class GeneratedParser : TwsRequest.Parser {

        override val messageId: Int
            get() = 2

        // Each entry: field name with its read condition, and the reader for that field
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> = listOf(
            ("version" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to { istream ->
                readFieldVersion(istream)
            },
            ("tickerId" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to { istream ->
                readFieldTickerId(istream)
            }
        )

        // Each condition receives the map filled so far, so a later field's condition could depend
        // on fields read before it. Here all conditions are true, so both ints are read in order.
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelMktDataRequest {
            val values: MutableMap<String, Any> = mutableMapOf()
            for (command in commands) {
                if (command.first.second(state, values)) {
                    values[command.first.first] = command.second(istream)
                }
            }
            return CancelMktDataRequest(values)
        }

        // Must mirror writeFieldVersion, because overriding only one side would make the reader
        // and writer disagree about the stream.
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldTickerId(istream: TwsInputStream): Int = istream.readIntNotNull()
    }
}
