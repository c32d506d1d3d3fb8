/*
 * Encodes and decodes the cancel-implied-volatility-calculation request (message id 56) as two
 * ints, version then requestId, held in a string-keyed map. The parser walks its field list in
 * order and reads each field whose condition passes into a fresh map, then builds the request from
 * it. Writing walks a matching list over the same map. Here every condition is true, and the open
 * per-field read/write hooks let subclasses change encoding.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelCalcImpliedVolatRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelCalcImpliedVolatRequest(override val values: Map<String, Any?>): TwsRequest, IPropertyWrapper {

    val version: Int by mapValue()
    val requestId: Int by mapValue()

    abstract class GeneratedParser : TwsRequest.Parser {
        override val messageId = 56

        // Each entry: (field name, condition on whether to read it) to the reader for that field
        val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>>(
                ("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldVersion(istream) },
                ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldRequestId(istream) })

        // The stream is read in sequence, so list order fixes wire order: version, then requestId.
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelCalcImpliedVolatRequest {
            val values = mutableMapOf<String, Any?>()
            // Each condition sees the map built so far, so a field could depend on earlier ones; a
            // skipped field is simply absent from the map.
            commands.forEach { if (it.first.second(state, values)) { values[it.first.first] = it.second(istream) } }
            return CancelCalcImpliedVolatRequest(values)
        }
        open suspend fun readFieldVersion(istream: TwsInputStream) = istream.readIntNotNull()
        open suspend fun readFieldRequestId(istream: TwsInputStream) = istream.readIntNotNull()
    }

    // Each entry: (field name, condition on whether to write it) to the writer for that field
    val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>>(
            ("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
            ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) })
    /**
     * Writes in the same order the parser reads, so a written request parses back to equal values;
     * a missing or non-Int entry makes the cast in the writer lambda fail.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach { if (it.first.second(state, values)) { it.second(ostream, state) } }
    }
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) { ostream.writeInt(value) }
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) { ostream.writeInt(value) }

    /**
     * Entries follow map iteration order, e.g. version=1, requestId=7 gives
     * "cancelCalcImpliedVolat(version=1, requestId=7)".
     */
    override fun toString() = "cancelCalcImpliedVolat(${values.map { "${it.key}=${it.value}" }.joinToString(separator = ", ")})"

    /**
     * Only requestId is passed on, so version is not carried over by this call.
     */
    fun copy(requestId: Int = values["requestId"] as Int) = CancelCalcImpliedVolatRequest(requestId = requestId)

}
