/*
 * Encodes and decodes the cancel-account-summary request (message id 63) as two integers, version
 * then requestId, stored in a name-keyed values map that the delegated properties read. Writing
 * and parsing both walk an ordered command list, where each entry has a field name, an inclusion
 * predicate and a handler. Every predicate here returns true, so both fields are always handled,
 * in list order. Subclasses can override the per-field write and read hooks.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelAccountSummaryRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

// this file is generated. pls don't manually edit.
abstract class GeneratedCancelAccountSummaryRequest(override val values: Map<String, Any?>): TwsRequest, IPropertyWrapper {
    
    val version: Int by mapValue()
    
    val requestId: Int by mapValue()
    
    /**
     * List order is wire order, so reordering entries changes the message layout. Each writer
     * casts its map value to Int, so a missing or non-Int entry throws at write time.
     */
    val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (ostream: TwsOutputStream, state: TwsCommunicationState) -> Unit>>(
        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        )
    /**
     * For example, values version=1 and requestId=5 give "cancelAccountSummary(version=1,
     * requestId=5)".
     */
    override fun toString(): String = "cancelAccountSummary(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"
    /**
     * Only requestId is passed to the CancelAccountSummaryRequest constructor; version is not
     * taken from this instance.
     */
    fun copy(requestId: Int = values["requestId"] as Int): CancelAccountSummaryRequest = CancelAccountSummaryRequest(requestId)
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach { command ->
        if(command.first.second(state, values)) {
            command.second(ostream, state)
          }
        }
    }
  open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
      ostream.writeInt(value)
  }
  open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
      ostream.writeInt(value)
  }
    abstract class GeneratedParser: TwsRequest.Parser {
        override val messageId = 63
        val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (istream: TwsInputStream) -> Any?>>(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) },
            )
        /**
         * The map is filled in place, so each predicate sees the fields read so far. Keys come
         * from the command names, which match the delegated property names. The shown path never
         * returns null.
         */
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelAccountSummaryRequest? = 
            CancelAccountSummaryRequest(mutableMapOf<String, Any?>().apply {
                    commands.forEach { command ->
                        if(command.first.second(state, this)) {
                            val value = command.second(istream)
                            this[command.first.first] =  value
                         }
                    }
           })
        open suspend fun readFieldVersion(istream: TwsInputStream): Int? = istream.readIntNotNull()
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int? = istream.readIntNotNull()
    }
}
