/*
 * Encodes and decodes the cancel-market-depth request as an ordered list of fields: version, then
 * tickerId, then isSmartDepth. isSmartDepth is included only when the session's apiVersion is at
 * least MIN_SERVER_VER_SMART_DEPTH. The request class writes fields from its values map, and the
 * nested parser reads them into a new map, using the same order and the same conditions. Both
 * command lists must therefore stay aligned. Each field has an open writer or reader method, which
 * subclasses can override. Checking the isSmartDepth condition requires state.apiVersion to be
 * non-null, because the !! throws otherwise.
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
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

public abstract class GeneratedCancelMktDepthRequest(
    override val values: Map<String, Any>
) : TwsRequest, IPropertyWrapper {
    public val version: Int by mapValue()

    public val tickerId: Int by mapValue()

    public val isSmartDepth: Boolean by mapValue()

    /**
     * Each entry pairs a field name and a condition on (state, values) with the writer for that
     * field, and list order is wire order. Each writer casts its values entry, so a missing key or
     * a value of the wrong type throws when that field is written.
     */
    public val commands: kotlin.collections.List<kotlin.Pair<kotlin.Pair<kotlin.String,
            kotlin.Function2<TwsCommunicationState, kotlin.collections.Map<kotlin.String, kotlin.Any>, kotlin.Boolean>>,
            suspend (TwsOutputStream, TwsCommunicationState) -> kotlin.Unit>> =
            listOf("version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream, state ->
                writeFieldVersion(ostream, state, values["version"] as Int) }, "tickerId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to
                    { ostream, state -> writeFieldTickerId(ostream, state, values["tickerId"] as Int) },
                    "isSmartDepth" to { s: TwsCommunicationState, _: Map<String, Any> ->
                (s.apiVersion!!) >= TwsApiVersion.MIN_SERVER_VER_SMART_DEPTH } to { ostream, state ->
                writeFieldIsSmartDepth(ostream, state, values["isSmartDepth"] as Boolean) })

    /**
     * Entries appear in the map's iteration order, for example cancelMktDepth(tickerId=5,
     * isSmartDepth=false).
     */
    override fun toString(): String =
        "cancelMktDepth(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    /**
     * The defaults cast the current entries, so copying a parsed request that lacks isSmartDepth
     * throws unless isSmartDepth is passed. Only tickerId and isSmartDepth are forwarded to the
     * new request.
     */
    public fun copy(tickerId: Int = values["tickerId"] as Int, isSmartDepth: Boolean = values["isSmartDepth"] as
    Boolean): CancelMktDepthRequest = CancelMktDepthRequest(tickerId = tickerId, isSmartDepth = isSmartDepth)

    /**
     * Conditions are checked against the state given to this call. For example, if apiVersion is
     * below MIN_SERVER_VER_SMART_DEPTH, only version and tickerId are written.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState): Unit {
        commands.forEach {
            if (it.first.second(state, values)) {
                it.second(ostream, state)
            }
        }
    }

    public open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int):
            Unit {
        ostream.writeInt(value)
    }

    public open suspend fun writeFieldTickerId(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Int
    ): Unit {
        ostream.writeInt(value)
    }

    public open suspend fun writeFieldIsSmartDepth(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Boolean
    ): Unit {
        ostream.writeBoolean(value)
    }

    public abstract class GeneratedParser : TwsRequest.Parser {
        /**
         * Message id that identifies this request type.
         */
        public override val messageId: Int
            get() = 11

        /**
         * Mirrors the writer list field for field, and each condition sees the values read so far.
         * A change to one list needs the same change in the other, or reads and writes fall out of
         * step.
         */
        public val commands: kotlin.collections.List<kotlin.Pair<kotlin.Pair<kotlin.String,
                kotlin.Function2<TwsCommunicationState, kotlin.collections.Map<kotlin.String, kotlin.Any>,
                kotlin.Boolean>>,
                suspend (TwsInputStream) -> kotlin.Any>> =
                listOf("version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to ::readFieldVersion, "tickerId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to
                        ::readFieldTickerId, "isSmartDepth" to { s: TwsCommunicationState, _: Map<String, Any> ->
                    (s.apiVersion!!) >= TwsApiVersion.MIN_SERVER_VER_SMART_DEPTH } to ::readFieldIsSmartDepth)

        public override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState):
                CancelMktDepthRequest {
                    // A linked map keeps fields in read order, and a skipped field has no key at
                    // all.
                    val values: kotlin.collections.MutableMap<kotlin.String, kotlin.Any> = linkedMapOf()
                    commands.forEach {
                        if (it.first.second(state, values)) {
                            val value = it.second(istream)
                            values[it.first.first] = value
                        }
                    }
                    return CancelMktDepthRequest(values)
                }

        public open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        public open suspend fun readFieldTickerId(istream: TwsInputStream): Int = istream.readIntNotNull()

        public open suspend fun readFieldIsSmartDepth(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()
    }
}
