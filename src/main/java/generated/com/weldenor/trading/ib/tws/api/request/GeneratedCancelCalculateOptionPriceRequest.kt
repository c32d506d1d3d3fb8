/*
 * Encodes and decodes a cancel-calculate-option-price request as an ordered pair of integer
 * fields, version then requestId. The nested parser walks its command list, tests each entry's
 * condition against the communication state and the values read so far, reads that field, and
 * collects the results into a map that becomes the request. Writing mirrors this through the
 * instance's own command list, emitting each field from the same values map. The two lists must
 * keep the same field order for a written request to parse back. The property accessors read
 * through that map by delegation.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelCalculateOptionPriceRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

public abstract class GeneratedCancelCalculateOptionPriceRequest(public override val values: Map<String, Any>) : TwsRequest, IPropertyWrapper {
  public abstract class GeneratedParser : TwsRequest.Parser {
    /**
     * List order is the wire order. Every condition here returns true, so both fields are always
     * read.
     */
    public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (istream: TwsInputStream) -> Any>> = listOf(
        "version" to { _:TwsCommunicationState, _:Map<String,Any> -> true } to { istream:TwsInputStream -> readFieldVersion(istream) },
        "requestId" to { _:TwsCommunicationState, _:Map<String,Any> -> true } to { istream:TwsInputStream -> readFieldRequestId(istream) }
      )

    public override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelCalculateOptionPriceRequest {
      val values = mutableMapOf<String,Any>()
      // Each condition sees the map as filled so far, so a field's condition could depend on
      // earlier fields.
      commands.forEach { it.takeIf { (info, fn) ->
          info.second.invoke(state, values)
        }?.also { (info, fn) ->
          values[info.first] = fn.invoke(istream)
        } }
      return CancelCalculateOptionPriceRequest(values)
    }

    public open suspend fun readFieldVersion(istream: TwsInputStream): Int {
      return istream.readIntNotNull()
    }

    public open suspend fun readFieldRequestId(istream: TwsInputStream): Int {
      return istream.readIntNotNull()
    }

    public override val messageId: Int
      get() = 57

  }

  public val requestId: Int by mapValue()

  public val version: Int by mapValue()

  /**
   * Each writer casts its values entry to Int. A map missing "version" or holding a non-Int there
   * throws when written, not when constructed.
   */
  public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (ostream: TwsOutputStream,
      state: TwsCommunicationState) -> Unit>> = listOf(
      "version" to { _:TwsCommunicationState, _:Map<String,Any> -> true } to { ostream:TwsOutputStream, state:TwsCommunicationState -> writeFieldVersion(ostream, state,
          values["version"] as Int) },
      "requestId" to { _:TwsCommunicationState, _:Map<String,Any> -> true } to { ostream:TwsOutputStream, state:TwsCommunicationState -> writeFieldRequestId(ostream, state,
          values["requestId"] as Int) }
    )

  public override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
    commands.forEach { it.takeIf { (info, fn) ->
        info.second.invoke(state, values)
      }?.also { (info, fn) ->
        fn.invoke(ostream, state)
      } }
  }

  public open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, `value`: Int) {
    ostream.writeInt(value)
  }

  public open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, `value`: Int) {
    ostream.writeInt(value)
  }

  /**
   * Only requestId can be replaced, and it defaults to the current value. For example, copy(7)
   * builds a request with requestId 7.
   */
  public fun copy(requestId: Int = values["requestId"] as Int): CancelCalculateOptionPriceRequest = CancelCalculateOptionPriceRequest(requestId
      = requestId)

  /**
   * Renders entries in the map's iteration order, for example
   * cancelCalculateOptionPrice(version=1, requestId=5).
   */
  public override fun toString(): String = "cancelCalculateOptionPrice(${values.entries.map { (key, value) ->
      "$key=$value"
    }.joinToString(", ")})"
}
