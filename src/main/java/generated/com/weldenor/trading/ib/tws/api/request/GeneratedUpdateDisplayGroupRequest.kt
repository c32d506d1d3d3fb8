/*
 * Encodes and decodes a display-group update request with three fields in a fixed order: version,
 * requestId and contractInfo. The field values live in the values map and are read back through
 * delegated properties. Writing walks the commands list, checking each field's condition against
 * the communication state before calling that field's open writer. The parser walks its own list
 * in the same order, reading each field into a map that becomes the new request.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.request.UpdateDisplayGroupRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedUpdateDisplayGroupRequest(
    override val values: Map<String, Any>
) : TwsRequest, IPropertyWrapper {
    val version: Int by mapValue()
    val requestId: Int by mapValue()
    val contractInfo: String by mapValue()

    override fun toString() =
        "updateDisplayGroup(" + values.map { "${it.key}=${it.value}" }.joinToString(", ") + ")"

    /**
     * Defaults are cast straight from the map, so a missing key fails at the cast. The new request
     * is built from requestId and contractInfo only.
     */
    fun copy(
        requestId: Int = this.values["requestId"] as Int,
        contractInfo: String = this.values["contractInfo"] as String,
    ): UpdateDisplayGroupRequest = UpdateDisplayGroupRequest(requestId, contractInfo)

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // List order is the wire order. Every condition here returns true, so all three fields are
        // written each time.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    // Each entry: (field name, condition for writing it) to the writer for that field.
    val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>>(
        ("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
        ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        ("contractInfo" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldContractInfo(ostream, state, values["contractInfo"] as String) },
    )

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldContractInfo(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    /**
     * The parser is keyed by message id 69 and must read fields in the same order the request
     * writes them.
     */
    abstract class GeneratedParser() : TwsRequest.Parser {
        override val messageId: Int
            get() = 69

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): UpdateDisplayGroupRequest {
            val values = mutableMapOf<String, Any>()
            // Each condition sees the fields read so far, so a later field could depend on an
            // earlier one.
            commands.forEach { if (it.first.second(state, values))
                    values.put(it.first.first, it.second(istream)) }
            // The map keys must match the delegated property names, or the property getters will
            // not find their values.
            return UpdateDisplayGroupRequest(values)
        }

        val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any>>(
            ("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldVersion(istream) },
            ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldRequestId(istream) },
            ("contractInfo" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldContractInfo(istream) },
        )

        /**
         * These readers use the not-null stream reads, so each field is expected on the wire.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldContractInfo(istream: TwsInputStream): String = istream.readStringNotNull()

    }

}
