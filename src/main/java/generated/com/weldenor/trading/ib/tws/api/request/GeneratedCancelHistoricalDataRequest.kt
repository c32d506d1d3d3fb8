/*
 * Writes and parses a request that cancels an unfinished historical data request, using two
 * integer fields: version first, then tickerId. Writing walks the commands list and, for each
 * entry whose condition passes against the state and value map, calls an overridable field writer.
 * Parsing walks a matching list, reads each enabled field into a map keyed by field name, and
 * hands that map to the concrete request. Every condition here returns true, so list order alone
 * sets the wire order.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelHistoricalDataRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * Can be used to cancel an unfinished historical data request.
 */
abstract class GeneratedCancelHistoricalDataRequest(override val values: Map<String, Any>) : TwsRequest, IPropertyWrapper {

    val version: Int by mapValue()
    val tickerId: Int by mapValue()

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            // The first element of each command pair is the condition and the second is the
            // writer, so a field whose condition fails is left out of the stream entirely.
            if (it.first.second(state, values)) {
                it.second(ostream, state)
            }
        }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldTickerId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    override fun toString(): String {
        return "cancelHistoricalData(${values.map{ it.key + '=' + it.value}.joinToString(", ")})"
    }
    /**
     * Only tickerId is passed on, with the current value as the default; version is not carried
     * into the new request.
     */
    fun copy(tickerId: Int = values["tickerId"] as Int): CancelHistoricalDataRequest {
        return CancelHistoricalDataRequest(tickerId)
    }
    /**
     * The string key names the map entry each writer reads, so a missing or non-Int entry makes
     * the cast throw when the field is written.
     */
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        Pair("version" to { _, _ -> true }, { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int)}),
        Pair("tickerId" to { _, _ -> true }, { ostream, state -> writeFieldTickerId(ostream, state, values["tickerId"] as Int)})
    )

    abstract class GeneratedParser : TwsRequest.Parser {
        override val messageId: Int
            get() = 25

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelHistoricalDataRequest {
            val values = mutableMapOf<String, Any>()
            // Each condition receives the values read so far, which lets a field depend on one
            // read earlier.
            commands.forEach {
                if (it.first.second(state, values))
                    values[it.first.first] = it.second(istream)
            }
            return CancelHistoricalDataRequest(values)
        }

        open suspend fun readFieldVersion(istream: TwsInputStream) = istream.readIntNotNull()
        open suspend fun readFieldTickerId(istream: TwsInputStream) = istream.readIntNotNull()
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any>> = listOf(
            Pair("version" to { _, _ -> true }, { istream -> readFieldVersion(istream) }),
            Pair("tickerId" to { _, _ -> true }, { istream -> readFieldTickerId(istream) })
        )
    }
}
