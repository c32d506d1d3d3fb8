/*
 * Encodes and decodes the fields of a cancel-order request on the TWS stream. The request keeps
 * its fields in a map keyed by field name, exposed as delegated properties. The writer and the
 * nested parser each hold an ordered table of entries, each pairing a field name and a condition
 * with a write or read action. Each field's condition checks the negotiated `state.apiVersion`, so
 * both sides send or expect the same fields. That version must be set before either side runs,
 * because the `!!` throws when it is null.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsApiVersion
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.compareTo
import com.weldenor.trading.ib.tws.api.request.CancelOrderRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * Holds the field values in `values`, a map keyed by field name; `writeParameter` streams them
 * out, and `GeneratedParser` rebuilds such a map from a stream.
 */
abstract class GeneratedCancelOrderRequest constructor(override val values: Map<String, Any?>) :
  TwsRequest, IPropertyWrapper {
  /**
   * Each property delegates to `mapValue`, while the write lambdas below read `values` by literal
   * key, so a key string that differs from its property name would break writing.
   */
  val version by mapValue<Int>()

  val id by mapValue<Int>()

  val manualOrderCancelTime by mapValue<String?>()

  val extOperator by mapValue<String?>()

  val externalUserId by mapValue<String?>()

  val m_manualOrderIndicator by mapValue<Int?>()

  // Fields in wire order, each written only when its condition holds for the negotiated API version.
  val commands: List<Pair<Pair<String,
      (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend
      (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
      "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state ->
        writeFieldVersion(ostream, state, values.get("version") as Int)
      },
      "id" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state ->
        writeFieldId(ostream, state, values.get("id") as Int)
      },
      "manualOrderCancelTime" to { state: TwsCommunicationState, _: Map<String, Any?> ->
        state.apiVersion!! >= TwsApiVersion.MIN_SERVER_VER_MANUAL_ORDER_TIME
        } to { ostream, state ->
        writeFieldManualOrderCancelTime(ostream, state, values.get("manualOrderCancelTime") as String?)
      }, "extOperator" to { state: TwsCommunicationState, _: Map<String, Any?> -> state.apiVersion!! >=
      TwsApiVersion.MIN_SERVER_VER_RFQ_FIELDS } to { ostream, state ->
        writeFieldExtOperator(ostream, state, values.get("extOperator") as String?)
      }, "externalUserId" to { state: TwsCommunicationState, _: Map<String, Any?> -> state.apiVersion!! >=
      TwsApiVersion.MIN_SERVER_VER_RFQ_FIELDS } to { ostream, state ->
        writeFieldExternalUserId(ostream, state, values.get("externalUserId") as String?)
      }, "m_manualOrderIndicator" to { state: TwsCommunicationState, _: Map<String, Any?> -> state.apiVersion!! >=
      TwsApiVersion.MIN_SERVER_VER_RFQ_FIELDS } to { ostream, state ->
        writeFieldMManualOrderIndicator(ostream, state, values.get("m_manualOrderIndicator") as Int?)
      })

  /**
   * Lists the entries in the map's own iteration order, for example `cancelOrder(version=1, id=7)`
   * for a map holding just those two entries.
   */
  override fun toString(): String = "cancelOrder(${values.map{"${it.key}=${it.value}"}.joinToString(", ")})"

  /**
   * Each default comes from the current map, so `copy(id = 9)` keeps the other fields; `version`
   * is not a parameter and is not passed on, and the `as Int` cast throws if `id` is absent.
   */
  fun copy(id: Int = values.get("id") as Int, manualOrderCancelTime: String? =
      values.get("manualOrderCancelTime") as String?, extOperator: String? =
      values.get("extOperator") as String?, externalUserId: String? =
      values.get("externalUserId") as String?, m_manualOrderIndicator: Int? =
      values.get("m_manualOrderIndicator") as Int?): CancelOrderRequest = CancelOrderRequest(id,
      manualOrderCancelTime, extOperator, externalUserId, m_manualOrderIndicator)

  /**
   * A field whose condition is false is skipped entirely, with no placeholder written, so the
   * receiver must apply the same version checks to stay aligned.
   */
  override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
    commands.forEach {
      if (it.first.second(state, values)) {
        it.second(ostream, state)
      }
    }
  }

  /**
   * These open hooks exist so subclasses can change how a field is encoded; the base versions
   * ignore `state`.
   */
  open suspend fun writeFieldVersion(ostream: TwsOutputStream,
      state: TwsCommunicationState, value: Int): Unit {
    ostream.writeInt(value)
  }

  open suspend fun writeFieldId(ostream: TwsOutputStream, state: TwsCommunicationState,
      value: Int): Unit {
    ostream.writeInt(value)
  }

  open suspend fun writeFieldManualOrderCancelTime(ostream: TwsOutputStream,
      state: TwsCommunicationState, value: String?): Unit {
    ostream.writeString(value)
  }

  open suspend fun writeFieldExtOperator(ostream: TwsOutputStream,
      state: TwsCommunicationState, value: String?): Unit {
    ostream.writeString(value)
  }

  open suspend fun writeFieldExternalUserId(ostream: TwsOutputStream,
      state: TwsCommunicationState, value: String?): Unit {
    ostream.writeString(value)
  }

  open suspend fun writeFieldMManualOrderIndicator(ostream: TwsOutputStream,
      state: TwsCommunicationState, value: Int?): Unit {
    // Unlike `version` and `id`, this value may be null, and it is passed to `writeInt` as is.
    ostream.writeInt(value)
  }

  abstract class GeneratedParser constructor() : TwsRequest.Parser {
    /**
     * The message id that identifies a cancel-order request on the wire.
     */
    override val messageId: Int
      get() = 4

    override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState):
        CancelOrderRequest {
      // The map being filled is passed to each condition, so a condition could depend on fields
      // read earlier; the current conditions only look at the API version.
      val values = mutableMapOf<String, Any?>()
      for (it in commands) {
        if (it.first.second(state, values)) {
          // A stored value can be null for the nullable fields, but a skipped field gets no key at
          // all, so its later map lookup yields null.
          values.put(it.first.first, it.second(istream))
        }
      }
      // Builds the request from the map of fields read, so fields skipped for an older API version
      // are absent from it.
      return CancelOrderRequest(values)
    }

    open suspend fun readFieldVersion(istream: TwsInputStream): Int {
      // `version` and `id` use `readIntNotNull`, while the nullable fields use `readInt` or
      // `readString`.
      return istream.readIntNotNull()
    }

    open suspend fun readFieldId(istream: TwsInputStream): Int {
      return istream.readIntNotNull()
    }

    open suspend fun readFieldManualOrderCancelTime(istream: TwsInputStream): String? {
      return istream.readString()
    }

    open suspend fun readFieldExtOperator(istream: TwsInputStream): String? {
      return istream.readString()
    }

    open suspend fun readFieldExternalUserId(istream: TwsInputStream): String? {
      return istream.readString()
    }

    open suspend fun readFieldMManualOrderIndicator(istream: TwsInputStream): Int? {
      return istream.readInt()
    }

    /**
     * The entries must stay in the same order and under the same conditions as the writer's
     * `commands`. Each lambda calls an open read method, so a subclass override takes effect when
     * `parseParameter` runs.
     */
    val commands: List<Pair<Pair<String,
        (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend
        (TwsInputStream) -> Any?>> = listOf(
        "version" to { twsCommunicationState: TwsCommunicationState, map: Map<String, Any?> -> true } to { twsinputstream ->
          readFieldVersion(twsinputstream)
        },
        "id" to { twsCommunicationState: TwsCommunicationState, map: Map<String, Any?> -> true } to { twsinputstream ->
          readFieldId(twsinputstream)
        },
        "manualOrderCancelTime" to { tWSCommunicationState: TwsCommunicationState, _: Map<String, Any?> ->
          tWSCommunicationState.apiVersion!! >= TwsApiVersion.MIN_SERVER_VER_MANUAL_ORDER_TIME
          } to { twsinputstream ->
          readFieldManualOrderCancelTime(twsinputstream)
        }, "extOperator" to { tWSCommunicationState: TwsCommunicationState, _: Map<String, Any?> -> tWSCommunicationState.apiVersion!! >=
        TwsApiVersion.MIN_SERVER_VER_RFQ_FIELDS } to { twsinputstream ->
          readFieldExtOperator(twsinputstream)
        }, "externalUserId" to { tWSCommunicationState: TwsCommunicationState, _: Map<String, Any?> -> tWSCommunicationState.apiVersion!! >=
        TwsApiVersion.MIN_SERVER_VER_RFQ_FIELDS } to { twsinputstream ->
          readFieldExternalUserId(twsinputstream)
        }, "m_manualOrderIndicator" to { tWSCommunicationState: TwsCommunicationState, _: Map<String, Any?> -> tWSCommunicationState.apiVersion!! >=
        TwsApiVersion.MIN_SERVER_VER_RFQ_FIELDS } to { twsinputstream ->
          readFieldMManualOrderIndicator(twsinputstream)
        })
  }
}
