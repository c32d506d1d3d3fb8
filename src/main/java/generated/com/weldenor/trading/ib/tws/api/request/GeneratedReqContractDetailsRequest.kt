/*
 * Converts a contract-details request between its field map and the TWS stream, in both
 * directions. The outer class holds the values map, exposes each entry as a typed property, and
 * writes the fields by walking its commands list in order. The nested parser reads the same fields
 * back in that order into a new map and wraps it in ReqContractDetailsRequest. The two lists must
 * agree entry for entry, because adding, dropping or moving a field in only one of them shifts
 * every later field on the wire.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqContractDetailsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * Asks for the details of the contracts that match; TWS answers with contractData for the request
 * id.
 */
abstract class GeneratedReqContractDetailsRequest(override val values: Map<String, Any?>) : TwsRequest, IPropertyWrapper {
    /**
     * Properties are delegated through mapValue over values, under the same names the commands
     * lists use as keys. Version through currency are non-null. Only exchange may be null, which
     * matches its nullable cast and the plain readString used for it.
     */
    val version: Int by mapValue()
    val requestId: Int by mapValue()
    val symbol: String by mapValue()
    val secType: String by mapValue()
    val currency: String by mapValue()
    val exchange: String? by mapValue()

    // Fields in wire order, each written when its condition holds for the negotiated state.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        "symbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldSymbol(ostream, state, values["symbol"] as String) },
        "secType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldSecType(ostream, state, values["secType"] as String) },
        "currency" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldCurrency(ostream, state, values["currency"] as String) },
        "exchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldExchange(ostream, state, values["exchange"] as String?) },
    )

    /**
     * Entries print in the map's own iteration order, so a map of requestId=1 and symbol=IBM gives
     * "reqContractDetails(requestId=1, symbol=IBM)". A parsed request prints in wire order because
     * mutableMapOf keeps insertion order.
     */
    override fun toString(): String = "reqContractDetails(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Every condition returns true, so all six fields go out on each call, version first and
        // exchange last. If a required key is missing or holds the wrong type, its cast throws
        // partway through, after the earlier fields are already written.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    /**
     * The writeField methods are open, so a subclass may change one field's encoding while the
     * list keeps the order. Whatever it writes must be exactly what the parser's matching
     * readField consumes.
     */
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldSymbol(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldSecType(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldCurrency(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    /**
     * Exchange is handed to writeString as it is, null included.
     */
    open suspend fun writeFieldExchange(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    abstract class GeneratedParser : TwsRequest.Parser {
        /**
         * Message id 9 selects this parser.
         */
        override val messageId: Int
            get() = 9

        // Fields in the same order and under the same conditions as the writer's list.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) },
            "symbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldSymbol(istream) },
            "secType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldSecType(istream) },
            "currency" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldCurrency(istream) },
            "exchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldExchange(istream) },
        )

        /**
         * The map fills in list order. For example, when the symbol condition is checked, the map
         * holds only version and requestId.
         */
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): ReqContractDetailsRequest {
            val values = mutableMapOf<String, Any?>()
            // A condition sees only the fields read before it.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            // A key is stored even when its read returns null, so a finished parse always leaves
            // all six keys in the map.
            return ReqContractDetailsRequest(values)
        }

        /**
         * Version through currency use the NotNull reads, matching their non-null properties. Only
         * exchange, read last, accepts null.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldSymbol(istream: TwsInputStream): String = istream.readStringNotNull()

        open suspend fun readFieldSecType(istream: TwsInputStream): String = istream.readStringNotNull()

        open suspend fun readFieldCurrency(istream: TwsInputStream): String = istream.readStringNotNull()

        open suspend fun readFieldExchange(istream: TwsInputStream): String? = istream.readString()
    }
}
