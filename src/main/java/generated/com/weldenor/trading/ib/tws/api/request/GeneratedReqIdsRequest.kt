/*
 * Encodes and decodes the request whose parser reports message id 8, which carries a version and a
 * count of ids as two integers. Writing walks the commands list in order: it checks each field's
 * condition against the connection state and the stored values, then calls that field's
 * overridable writer. Parsing walks a parallel list and fills an insertion-ordered map that is
 * handed to ReqIdsRequest. Both lists must keep version before numIds, because the list order is
 * the stream order.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqIdsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * The writer lambdas cast values["version"] and values["numIds"] with as Int, so a missing or
 * non-Int entry throws at write time, not at construction.
 */
abstract class GeneratedReqIdsRequest(override val values: Map<String, Any?>) : TwsRequest, IPropertyWrapper {
    val version: Int by mapValue()
    val numIds: Int by mapValue()

    // Each field: (name, condition for writing it) paired with its writer
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldVersion(ostream, state, values["version"] as Int) },
            "numIds" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldNumIds(ostream, state, values["numIds"] as Int) }
    )

    override fun toString(): String {
        return "reqIds(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"
    }

    /**
     * Only numIds is passed to ReqIdsRequest; the current version value is not carried into the
     * copy by this call.
     */
    fun copy(
            numIds: Int = values["numIds"] as Int
    ): ReqIdsRequest {
        return ReqIdsRequest(
                numIds
        )
    }

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Every condition here returns true, so both fields are always written, version first then
        // numIds.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldNumIds(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    abstract class GeneratedParser : TwsRequest.Parser {
        // Each field: (name, condition for reading it) paired with its reader
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
                "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream: TwsInputStream -> this.readFieldVersion(istream) },
                "numIds" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream: TwsInputStream -> this.readFieldNumIds(istream) }
        )

        override val messageId: Int get() {
            return 8
        }

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): ReqIdsRequest {
            val values = LinkedHashMap<String, Any?>()
            commands.forEach {
                // Each condition receives the map built so far, so a later field's condition could
                // depend on an earlier field's value; here every condition returns true.
                if (it.first.second(state, values)) {
                    values[it.first.first] = it.second(istream)
                }
            }
            return ReqIdsRequest(values)
        }

        open suspend fun readFieldVersion(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldNumIds(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
    }
}
