/*
 * Builds and parses the reqAutoOpenOrders request, message id 15, whose fields version and
 * autoBind live in the shared values map. Writing walks the commands list in order, tests each
 * entry's predicate, then writes the field through an overridable hook. The nested parser walks a
 * matching list in the same order to rebuild the map, so both lists must keep the same field
 * order.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqAutoOpenOrdersRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * The properties below read from values through mapValue, so the map is the only store for field
 * data.
 */
abstract class GeneratedReqAutoOpenOrdersRequest(override val values: Map<String, Any?>) :
    TwsRequest, IPropertyWrapper {
    val version: Int by mapValue()
    val autoBind: Boolean by mapValue()

    /**
     * Each entry is ((field name, include predicate), writer); both predicates return true, so
     * both fields are always written. The casts fail at write time if a key is missing or holds
     * another type.
     */
    @Suppress("UNCHECKED_CAST")
    val commands:
            List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =
        listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
            "autoBind" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAutoBind(ostream, state, values["autoBind"] as Boolean) },
        )

    override fun toString() =
        "reqAutoOpenOrders(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    /**
     * Only autoBind is passed on; the called constructor decides everything else.
     */
    fun copy(
        autoBind: Boolean = this.values["autoBind"] as Boolean,
    ): ReqAutoOpenOrdersRequest = ReqAutoOpenOrdersRequest(autoBind)

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            if (it.first.second(state, values)) {
                it.second(ostream, state)
            }
        }
    }

    /**
     * Subclasses can override these hooks to change one field's encoding without touching the
     * command list.
     */
    open suspend fun writeFieldVersion(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Int
    ): Unit = ostream.writeInt(value)

    open suspend fun writeFieldAutoBind(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Boolean
    ): Unit = ostream.writeBoolean(value)

    abstract class GeneratedParser : TwsRequest.Parser {
        @Suppress("UNCHECKED_CAST")
        val commands:
                List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any>> =
            listOf(
                "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
                "autoBind" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAutoBind(istream) },
            )
        override val messageId: Int
            get() = 15

        // Predicates see the map filled so far, so a later field could depend on an earlier one.
        override suspend fun parseParameter(
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): ReqAutoOpenOrdersRequest {
            val values = mutableMapOf<String, Any>()
            commands.forEach {
                if (it.first.second(state, values)) {
                    val value = it.second(istream)
                    values[it.first.first] = value
                }
            }
            return ReqAutoOpenOrdersRequest(values)
        }

        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldAutoBind(istream: TwsInputStream): Boolean =
            istream.readBooleanNotNull()
    }
}
