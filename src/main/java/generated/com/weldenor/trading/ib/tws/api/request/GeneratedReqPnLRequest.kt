/*
 * Encodes and decodes a reqPnL message with three fields: request id, account and model code, all
 * kept in a map keyed by field name. Writing walks the commands list in order, checks each field's
 * predicate and calls that field's open write method. Parsing walks the parser's own list in the
 * same order, reads each accepted field into a fresh map and builds a ReqPnLRequest from it. Field
 * names are never written to the stream, so both lists must keep the same field order for a
 * written message to parse back. Subclasses can override a single read or write method to change
 * how one field is encoded.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqPnLRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedReqPnLRequest(override val values: Map<String, Any?>) : TwsRequest,
    IPropertyWrapper {
  val requestId: Int by mapValue(this)
  open suspend fun writeFieldRequestId(
      ostream: TwsOutputStream,
      state: TwsCommunicationState,
      value: Int
  ): Unit {
    ostream.writeInt(value)
  }

  val account: String by mapValue(this)
  open suspend fun writeFieldAccount(
      ostream: TwsOutputStream,
      state: TwsCommunicationState,
      value: String
  ): Unit {
    ostream.writeString(value)
  }

  val modelCode: String? by mapValue(this)
  open suspend fun writeFieldModelCode(
      ostream: TwsOutputStream,
      state: TwsCommunicationState,
      value: String?
  ): Unit {
    ostream.writeString(value)
  }

  /**
   * Each entry pairs a field name and a predicate on state and values with its writer; every
   * predicate here returns true, so all three fields are always written, in this order.
   */
  val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>,
      suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
      ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state ->
      writeFieldRequestId(ostream, state, values["requestId"] as Int) },
      ("account" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state ->
      writeFieldAccount(ostream, state, values["account"] as String) },
      ("modelCode" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state ->
      writeFieldModelCode(ostream, state, values["modelCode"] as String?) })

  override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
    for ((command, method) in commands) {
      // A field whose predicate returns false is skipped, and nothing is written in its place.
      if (command.second(state, values))method(ostream, state)
    }
  }

  override fun toString(): String =
      "reqPnL(${values.map { (name, value) -> "$name=$value" }.joinToString(", ")})"

  /**
   * Defaults come from the current map, so copy(account = "X") keeps the request id and model
   * code; a missing requestId or account makes the non-null cast fail.
   */
  fun copy(
      requestId: Int = values["requestId"] as Int,
      account: String = values["account"] as String,
      modelCode: String? = values["modelCode"] as String?
  ): ReqPnLRequest = ReqPnLRequest(requestId, account, modelCode)

  abstract class GeneratedParser : TwsRequest.Parser {
    override val messageId: Int
      get() = 92

    open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

    open suspend fun readFieldAccount(istream: TwsInputStream): String = istream.readStringNotNull()

    // Model code uses the nullable reader, while request id and account use the NotNull readers.
    open suspend fun readFieldModelCode(istream: TwsInputStream): String? = istream.readString()

    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>,
        suspend (TwsInputStream) -> Any?>> = listOf(
        ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldRequestId(istream) },
        ("account" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldAccount(istream) },
        ("modelCode" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream -> readFieldModelCode(istream) })

    override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState):
        ReqPnLRequest {
      val values = mutableMapOf<String, Any?>()
      // Each predicate receives the map filled so far, so a condition can look at fields already
      // read; every predicate here returns true, so all three fields are read.
      for ((command, method) in commands) {
        if (command.second(state, values)) {
          val result = method(istream)
          values[command.first] = result
        }
      }
      return ReqPnLRequest(values)
    }

  }
}
