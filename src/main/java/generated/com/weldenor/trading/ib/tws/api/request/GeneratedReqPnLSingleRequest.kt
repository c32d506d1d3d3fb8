/*
 * Converts a reqPnLSingle request between its four wire fields and a map of values keyed by field
 * name. The parser reads requestId, account, modelCode and conId from the input stream into a map,
 * then builds a ReqPnLSingleRequest from that map. An instance writes the same fields in the same
 * order from its own map. Each field entry pairs a name and a condition on the state and the
 * values gathered so far with a read or write action. Every condition here returns true, so all
 * four fields are always handled.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqPnLSingleRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract public class GeneratedReqPnLSingleRequest(override public val values: Map<String, Any?>) : TwsRequest, IPropertyWrapper {
    public val requestId: Int by mapValue()
    public val account: String by mapValue()
    public val modelCode: String? by mapValue()
    public val conId: Int by mapValue()

    public abstract class GeneratedParser: TwsRequest.Parser {

        // The message id this parser is registered under.
        override val messageId: Int = 94;

        public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
        Pair(Pair("requestId", { _, _ -> true }), { i -> readFieldRequestId(i) }),
        Pair(Pair("account", { _, _ -> true }), { i -> readFieldAccount(i) }),
        Pair(Pair("modelCode", { _, _ -> true }), { i -> readFieldModelCode(i) }),
        Pair(Pair("conId", { _, _ -> true }), { i -> readFieldConId(i) })
        )
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): ReqPnLSingleRequest {
            val values = mutableMapOf<String, Any?>()
            // List order is the wire order, so moving an entry would misalign every later read.
            // Each condition sees only the fields read before it.
            commands.forEach { cmd -> if(cmd.first.second(state, values)) { values.put(cmd.first.first, cmd.second(istream)) } }
            return ReqPnLSingleRequest(values)
        }
        public open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()
        public open suspend fun readFieldAccount(istream: TwsInputStream): String = istream.readStringNotNull()
        // modelCode is the only field read with readString rather than readStringNotNull, so it
        // alone may come back null.
        public open suspend fun readFieldModelCode(istream: TwsInputStream): String? = istream.readString()
        public open suspend fun readFieldConId(istream: TwsInputStream): Int = istream.readIntNotNull()
    }

    override fun toString(): String {
        // Entries appear in the map's iteration order. For a map built by parseParameter that is
        // read order, giving for example "reqPnLSingle(requestId=7, account=..., modelCode=null,
        // conId=...)".
        return "reqPnLSingle(" + values.map { "${it.key}=${it.value}" } .joinToString(", ") + ")"
    }
    /**
     * Each default is cast from the current map, so a missing or wrongly typed entry throws here,
     * before the new request is built.
     */
    fun copy(requestId: Int = values["requestId"] as Int, account: String = values["account"] as String, modelCode: String? = values["modelCode"] as String?, conId: Int = values["conId"] as Int): ReqPnLSingleRequest = ReqPnLSingleRequest(requestId, account, modelCode, conId)

    /**
     * Mirrors the parser's list field for field, so a written request reads back in the same
     * order. Each value is cast from the map only when its action runs.
     */
    public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
            Pair(Pair("requestId", { _, _ -> true }), { o, s -> writeFieldRequestId(o, s, values["requestId"] as Int) }),
            Pair(Pair("account", { _, _ -> true }), { o, s -> writeFieldAccount(o, s, values["account"] as String) }),
            Pair(Pair("modelCode", { _, _ -> true }), { o, s -> writeFieldModelCode(o, s, values["modelCode"] as String?) }),
            Pair(Pair("conId", { _, _ -> true }), { o, s -> writeFieldConId(o, s, values["conId"] as Int) })
    )
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // These writers ignore the state they are passed.
        commands.forEach { cmd -> if(cmd.first.second(state, values)) { cmd.second(ostream, state) } }
    }
    public open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) = ostream.writeInt(value)
    public open suspend fun writeFieldAccount(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) = ostream.writeString(value)
    /**
     * The possibly null modelCode goes straight to writeString, and TwsOutputStream decides how
     * null is encoded.
     */
    public open suspend fun writeFieldModelCode(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) = ostream.writeString(value)
    public open suspend fun writeFieldConId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) = ostream.writeInt(value)
}
