/*
 * Serializes and parses the cancel-market-depth request as an ordered list of fields, each paired
 * with a send condition and a writer or reader. Writing walks the outer class's commands and calls
 * each writer whose condition holds for the current communication state. Parsing walks the
 * parser's list in the same way and collects the values it reads into a map keyed by field name.
 * Both lists share names, order and conditions, so a written message reads back field for field.
 * The per-field methods are open, so a subclass can change how a single field is encoded or
 * decoded.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsApiVersion
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.compareTo
import com.weldenor.trading.ib.tws.api.request.CancelMktDepthRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper

@Suppress(
    "SpellCheckingInspection",
    "unused",
    "RedundantSuspendModifier"
)
/**
 * values must hold "version" and "requestId" as Int, and "isSmartDepth" as Boolean whenever the
 * version check passes, because each writer casts its entry directly.
 */
public abstract class GeneratedCancelMarketDepthRequest(
    override val values: Map<String, Any>
): TwsRequest, IPropertyWrapper {

    // Each entry holds the field name, the condition under which the field is sent, and its writer
    public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(Pair(("version" to { _, _ -> true }), { ostream, state -> writeFieldVersion(ostream, state, this.values["version"] as Int) }),Pair(("requestId" to { _, _ -> true }), { ostream, state -> writeFieldRequestId(ostream, state, this.values["requestId"] as Int) }),Pair(("isSmartDepth" to { state, values -> state.apiVersion!! >= TwsApiVersion.MIN_SERVER_VER_SMART_DEPTH }), { ostream, state -> writeFieldIsSmartDepth(ostream, state, this.values["isSmartDepth"] as Boolean) }))


    public open override fun toString(): String =
        "cancelMarketDepth(" + this.values.map { it.key + "=" + it.value }.joinToString(", ") + ")"

    public open override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState): Unit {
        // List order is wire order: below MIN_SERVER_VER_SMART_DEPTH only version and requestId go
        // out, as two ints. The condition dereferences apiVersion with !!, so the state must have
        // it set first.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    public open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int): Unit {
        ostream . writeInt(value)
    }

    public open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int): Unit {
        ostream . writeInt(value)
    }

    public open suspend fun writeFieldIsSmartDepth(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean): Unit {
        ostream . writeBoolean(value)
    }

    public abstract class GeneratedParser: TwsRequest.Parser {

        // Each entry holds the field name, the condition under which the field is present, and its reader
        public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any>> = listOf(Pair(("version" to { _, _ -> true }), { istream -> readFieldVersion(istream) }),Pair(("requestId" to { _, _ -> true }), { istream -> readFieldRequestId(istream) }),Pair(("isSmartDepth" to { state, values -> state.apiVersion!! >= TwsApiVersion.MIN_SERVER_VER_SMART_DEPTH }), { istream -> readFieldIsSmartDepth(istream) }))

        public override val messageId: Int = 11


        public open override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelMktDepthRequest {
            val values: MutableMap<String, Any> = mutableMapOf<String, Any>()
            // Each condition receives the map filled so far. A skipped field leaves no key, so the
            // built request lacks isSmartDepth under older versions.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            return CancelMktDepthRequest(values)
        }

        public open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        public open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        public open suspend fun readFieldIsSmartDepth(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()

    }

}
