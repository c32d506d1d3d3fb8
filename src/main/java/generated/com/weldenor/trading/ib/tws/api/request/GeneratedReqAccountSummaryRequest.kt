/*
 * Models the account summary request, message 62, as a map of named values and moves it to and
 * from a stream in a fixed field order: version, requestId, group, tags. Writing walks the
 * commands list, asks each field's condition whether to include it given the connection state and
 * the values map, and then runs that field's writer. Parsing mirrors this with readers, building
 * the map entry by entry. Both lists must keep the same order, since fields on the stream carry no
 * names. Every per-field writer and reader is open, so a subclass can change how one field is
 * encoded.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqAccountSummaryRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * Account summary request.
 * Generated code, do not modify manually!
 * Message code #62
 *
 */
abstract class GeneratedReqAccountSummaryRequest(override val values: Map<String, Any?>) :
  TwsRequest, IPropertyWrapper {

  /**
   * Protocol version
   *
   */
  val version: Int by mapValue()

  /**
   * Request identifier
   *
   */
  val requestId: Int by mapValue()

  /**
   * Account group
   *
   */
  val group: String? by mapValue()

  /**
   * Account tags
   *
   */
  val tags: String? by mapValue()

  /** Field name and write condition, paired with the writer of that field. */
  val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =
    listOf(
      "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
      "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
      "group" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldGroup(ostream, state, values["group"] as String?) },
      "tags" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTags(ostream, state, values["tags"] as String?) }
    )

  /**
   * Entries appear in the map's own iteration order, for example "reqAccountSummary(version=1,
   * requestId=7, group=All, tags=null)".
   */
  override fun toString(): String =
    "reqAccountSummary(" + values.map { "${it.key}=${it.value}" }.joinToString(", ") + ")"

  /**
   * Each default is taken from this instance's map. Version is not passed on, so the copy gets
   * whatever version the three-argument constructor sets.
   */
  fun copy(
    requestId: Int = values["requestId"] as Int,
    group: String? = values["group"] as String?,
    tags: String? = values["tags"] as String?
  ): ReqAccountSummaryRequest = ReqAccountSummaryRequest(requestId, group, tags)

  /**
   * All four conditions here return true, so every field is written, in list order. A writer
   * lambda throws if its int entry is missing or is not an Int, because of the cast.
   */
  override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
    commands.forEach {
      if (it.first.second(state, values)) {
        // Each writer reads its own value from the map, so the values argument is used only by the
        // condition.
        it.second(ostream, state)
      }
    }
  }

  /**
   * Protocol version
   *
   */
  open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
    ostream.writeInt(value)
  }

  /**
   * Request identifier
   *
   */
  open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
    ostream.writeInt(value)
  }

  /**
   * Account group
   *
   */
  open suspend fun writeFieldGroup(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
    ostream.writeString(value)
  }

  /**
   * Account tags
   *
   */
  open suspend fun writeFieldTags(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
    // A null group or tags value is passed straight to writeString, which decides how null goes on
    // the wire.
    ostream.writeString(value)
  }

  /**
   * Reads the fields back in the same order the writer emits them and builds the request from the
   * collected map.
   */
  abstract class GeneratedParser : TwsRequest.Parser {

    /** Field name and read condition, paired with the reader of that field. */
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> =
      listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) },
        "group" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldGroup(istream) },
        "tags" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTags(istream) }
      )

    /**
     * Fixed to 62, the message code of this request.
     */
    override val messageId: Int
      get() = 62

    override suspend fun parseParameter(
      istream: TwsInputStream,
      state: TwsCommunicationState
    ): ReqAccountSummaryRequest {
      // The map starts empty and grows as fields are read. Each condition therefore sees only the
      // fields read before it.
      val values = mutableMapOf<String, Any?>()
      commands.forEach {
        // A field whose condition is false is neither read nor stored. Its key is then absent from
        // the map, not present with a null value.
        if (it.first.second(state, values)) {
          val value = it.second(istream)
          // Values are stored under the field's name, which is what the mapValue properties of the
          // built request read.
          values[it.first.first] = value
        }
      }
      // Uses the map-taking constructor, so the parsed version is kept as read.
      return ReqAccountSummaryRequest(values)
    }

    /**
     * Protocol version
     *
     */
    open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

    /**
     * Request identifier
     *
     */
    open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

    /**
     * Account group
     *
     */
    open suspend fun readFieldGroup(istream: TwsInputStream): String? = istream.readString()

    /**
     * Account tags
     *
     */
    open suspend fun readFieldTags(istream: TwsInputStream): String? = istream.readString()
  }
}
