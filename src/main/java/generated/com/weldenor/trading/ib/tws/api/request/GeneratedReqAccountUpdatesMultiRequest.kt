/*
 * Encodes and decodes a request for account updates filtered by account and model code. Both
 * directions use an ordered list of field entries that match wire order. Each entry pairs a field
 * name and an inclusion condition with a writer or a reader. Written values come from the shared
 * `values` map, which the delegated properties also read. On parsing, values are collected into a
 * fresh map that becomes the new request. Subclasses can override the per-field methods to change
 * how a single field is encoded.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqAccountUpdatesMultiRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * The `values` keys must match the names used in `commands` and `copy`, such as the exact casing
 * of `ledgerAndNLV`, because every lookup is by string key. A missing key or a value of the wrong
 * type only fails when the cast runs during writing or copying.
 */
abstract class GeneratedReqAccountUpdatesMultiRequest(override val values: Map<String, Any?>) : TwsRequest,
  IPropertyWrapper {
  @Suppress("unused", "UNCHECKED_CAST")
  val version: Int by mapValue()

  @Suppress("unused", "UNCHECKED_CAST")
  val requestId: Int by mapValue()

  @Suppress("unused", "UNCHECKED_CAST")
  val account: String by mapValue()

  /**
   * The only nullable field. It is written with `writeString` even when null, and it is read back
   * with the null-permitting `readString`.
   */
  @Suppress("unused", "UNCHECKED_CAST")
  val modelCode: String? by mapValue()

  @Suppress("unused", "UNCHECKED_CAST")
  val ledgerAndNLV: Boolean by mapValue()

  // Field name with its write condition, paired with the writer for that field, in wire order.
  val commands: List<Pair<Pair<String, (state: TwsCommunicationState, values: Map<String, Any?>) -> Boolean>,
    (suspend (ostream: TwsOutputStream, state: TwsCommunicationState) -> Unit)>> = listOf(
      "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream:
          TwsOutputStream,
          state: TwsCommunicationState -> writeFieldVersion(ostream, state,
          values["version"] as Int) },
      "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> ->
        true
      } to { ostream: TwsOutputStream, state: TwsCommunicationState ->
        writeFieldRequestId(ostream, state,
            values["requestId"] as Int)
      },
      "account" to { _: TwsCommunicationState, _: Map<String, Any?> ->
        true
      } to { ostream: TwsOutputStream, state: TwsCommunicationState ->
        writeFieldAccount(ostream, state,
            values["account"] as String)
      },
      "modelCode" to { _: TwsCommunicationState, _: Map<String, Any?> ->
        true
      } to { ostream: TwsOutputStream, state: TwsCommunicationState ->
        writeFieldModelCode(ostream, state,
            values["modelCode"] as String?)
      },
      "ledgerAndNLV" to { _: TwsCommunicationState, _: Map<String, Any?> ->
        true
      } to { ostream: TwsOutputStream, state: TwsCommunicationState ->
        writeFieldLedgerAndNlv(ostream,
            state, values["ledgerAndNLV"] as Boolean)
      }
  )

  override fun toString(): String =
      "reqAccountUpdatesMulti(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

  /**
   * Defaults are taken from the current map, so a call such as `copy(requestId = 7)` keeps the
   * account, model code and flag. `version` is not a parameter and is not passed on.
   */
  fun copy(
    requestId: Int = values["requestId"] as Int,
    account: String = values["account"] as String,
    modelCode: String? = values["modelCode"] as String?,
    ledgerAndNLV: Boolean = values["ledgerAndNLV"] as Boolean,
  ): ReqAccountUpdatesMultiRequest = ReqAccountUpdatesMultiRequest(requestId, account, modelCode,
      ledgerAndNLV)
  /**
   * Walks `commands` in list order, tests each condition against the connection state and the
   * current values, then runs the writer. Every condition here returns true, so all five fields
   * are written as version, requestId, account, modelCode, ledgerAndNLV.
   */
  override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
    commands.forEach {
      if(it.first.second(state, values))
        it.second(ostream, state)
    }
  }

  /**
   * Each writer receives the state even though this implementation ignores it. This lets an
   * override vary the encoding per field.
   */
  open suspend fun writeFieldVersion(
    ostream: TwsOutputStream,
    state: TwsCommunicationState,
    value: Int
  ) {
    ostream.writeInt(value)
  }
  open suspend fun writeFieldRequestId(
    ostream: TwsOutputStream,
    state: TwsCommunicationState,
    value: Int
  ) {
    ostream.writeInt(value)
  }
  open suspend fun writeFieldAccount(
    ostream: TwsOutputStream,
    state: TwsCommunicationState,
    value: String
  ) {
    ostream.writeString(value)
  }
  open suspend fun writeFieldModelCode(
    ostream: TwsOutputStream,
    state: TwsCommunicationState,
    value: String?
  ) {
    ostream.writeString(value)
  }
  open suspend fun writeFieldLedgerAndNlv(
    ostream: TwsOutputStream,
    state: TwsCommunicationState,
    value: Boolean
  ) {
    ostream.writeBoolean(value)
  }

  abstract class GeneratedParser : TwsRequest.Parser {
    override val messageId: Int
      get() = 76
    /**
     * Must stay in the same order as the writer list, or fields are read into the wrong names.
     */
    val commands: List<Pair<Pair<String, (state: TwsCommunicationState, values: Map<String, Any?>) -> Boolean>,
      (suspend (istream: TwsInputStream) -> Any?)>> = listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream:
            TwsInputStream -> readFieldVersion(istream) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> ->
          true
        } to { istream: TwsInputStream ->
          readFieldRequestId(istream)
        },
        "account" to { _: TwsCommunicationState, _: Map<String, Any?> ->
          true
        } to { istream: TwsInputStream ->
          readFieldAccount(istream)
        },
        "modelCode" to { _: TwsCommunicationState, _: Map<String, Any?> ->
          true
        } to { istream: TwsInputStream ->
          readFieldModelCode(istream)
        },
        "ledgerAndNLV" to { _: TwsCommunicationState, _: Map<String, Any?> ->
          true
        } to { istream: TwsInputStream ->
          readFieldLedgerAndNlv(istream)
        }
    )

    /**
     * Each condition sees the map as filled so far, so only earlier fields are visible to it. The
     * reader's result is stored under the entry's name, and the finished map is handed to the
     * request constructor.
     */
    override suspend fun parseParameter(istream: TwsInputStream,
        state: TwsCommunicationState): ReqAccountUpdatesMultiRequest {
      val values = mutableMapOf<String, Any?>()
      commands.forEach {
        if(it.first.second(state, values))
          values[it.first.first] = it.second(istream)
      }
      return ReqAccountUpdatesMultiRequest(values)
    }

    /**
     * Version, requestId, account and the flag use the NotNull readers. Only modelCode may come
     * back null.
     */
    open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()
    open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()
    open suspend fun readFieldAccount(istream: TwsInputStream): String = istream.readStringNotNull()
    open suspend fun readFieldModelCode(istream: TwsInputStream): String? = istream.readString()
    open suspend fun readFieldLedgerAndNlv(istream: TwsInputStream): Boolean =
        istream.readBooleanNotNull()
  }
}
