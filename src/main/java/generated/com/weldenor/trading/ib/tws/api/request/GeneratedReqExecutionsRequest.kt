/*
 * Holds a reqExecutions request as a map of field values and turns it into a stream of fields, or
 * back again. The typed properties all read from the single `values` map. `writeParameter` walks
 * the ordered `commands` list: for each entry it checks the entry's condition and, if it passes,
 * runs a write action that pulls the field from the map and hands it to an overridable
 * `writeField…` method. The nested parser walks a matching list of read actions in the same order,
 * collects the results into a new map, and builds a `ReqExecutionsRequest` from it. Every
 * condition here returns true, so all nine fields are written and read.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqExecutionsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * The only state is `values`, which is set once from the constructor argument; each property below
 * is delegated to it through `mapValue`.
 */
public abstract class GeneratedReqExecutionsRequest(values: Map<String, Any?>) : TwsRequest, IPropertyWrapper {
public override val values: Map<String, Any?> = values
/**
 * `version` can be read from the map and is written by `writeParameter`, but `copy` below has no
 * parameter for it.
 */
public  val version: Int by mapValue()
public  val requestId: Int by mapValue()
public  val filterClientId: String by mapValue()
public  val filterAcctCode: String? by mapValue()
public  val filterTime: String? by mapValue()
public  val filterSymbol: String? by mapValue()
public  val filterSecType: String? by mapValue()
public  val filterExchange: String? by mapValue()
public  val filterSide: String? by mapValue()

// Each entry pairs (field name, write condition) with the action that writes the field.
public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldVersion(ostream, state, this.values["version"] as Int) },
("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldRequestId(ostream, state, this.values["requestId"] as Int) },
("filterClientId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterClientId(ostream, state, this.values["filterClientId"] as String) },
("filterAcctCode" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterAcctCode(ostream, state, this.values["filterAcctCode"] as String?) },
("filterTime" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterTime(ostream, state, this.values["filterTime"] as String?) },
("filterSymbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterSymbol(ostream, state, this.values["filterSymbol"] as String?) },
("filterSecType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterSecType(ostream, state, this.values["filterSecType"] as String?) },
("filterExchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterExchange(ostream, state, this.values["filterExchange"] as String?) },
("filterSide" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream: TwsOutputStream, state: TwsCommunicationState -> this.writeFieldFilterSide(ostream, state, this.values["filterSide"] as String?) },
)

/**
 * Joins the map entries in the map's own iteration order. For example, a map holding requestId=5
 * and then filterSide=null gives "reqExecutions(requestId=5, filterSide=null)".
 */
public override fun toString(): String {
  return "reqExecutions(${this.values.map { "${it.key}=${it.value}" }.joinToString(", ")})"
}

/**
 * Each default is an unchecked cast of the current map entry. If the map has no requestId or
 * filterClientId entry, the cast to a non-null type throws when that default is used.
 */
public fun copy(
  requestId: Int = this.values["requestId"] as Int,
  filterClientId: String = this.values["filterClientId"] as String,
  filterAcctCode: String? = this.values["filterAcctCode"] as String?,
  filterTime: String? = this.values["filterTime"] as String?,
  filterSymbol: String? = this.values["filterSymbol"] as String?,
  filterSecType: String? = this.values["filterSecType"] as String?,
  filterExchange: String? = this.values["filterExchange"] as String?,
  filterSide: String? = this.values["filterSide"] as String?
): ReqExecutionsRequest {
  // The new request is built from these eight arguments alone, so `version` is not taken from this
  // instance's map.
  return ReqExecutionsRequest(requestId, filterClientId, filterAcctCode, filterTime, filterSymbol, filterSecType, filterExchange, filterSide)
}

/**
 * Fields go out in the order of `commands`. Each condition gets the connection state and this
 * request's map. A field whose condition returns false is skipped entirely, with nothing written
 * in its place.
 */
public override suspend fun writeParameter(ostream: TwsOutputStream,
                                  state: TwsCommunicationState) {
    for (item in commands) {
      if (item.first.second(state, this.values)) {
        item.second(ostream, state)
      }
    }
}

/**
 * `state` is unused here. It is passed so that an override can change the encoding based on the
 * connection state.
 */
public open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
  ostream.writeInt(value)
}

public open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
  ostream.writeInt(value)
}

/**
 * The value arrives already cast to a non-null String, so any null check happens in the cast
 * inside `commands`, not here.
 */
public open suspend fun writeFieldFilterClientId(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
  ostream.writeString(value)
}

/**
 * A null value is passed straight to `writeString`; how null is encoded is up to
 * `TwsOutputStream`.
 */
public open suspend fun writeFieldFilterAcctCode(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
  ostream.writeString(value)
}

public open suspend fun writeFieldFilterTime(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
  ostream.writeString(value)
}

public open suspend fun writeFieldFilterSymbol(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
  ostream.writeString(value)
}

public open suspend fun writeFieldFilterSecType(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
  ostream.writeString(value)
}

public open suspend fun writeFieldFilterExchange(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
  ostream.writeString(value)
}

public open suspend fun writeFieldFilterSide(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
  ostream.writeString(value)
}

/**
 * This class is nested, not inner, so `this` inside its lambdas refers to the parser, not to a
 * request. Its `commands` list must list fields in the same order as the request's list so that
 * each read gets the value written for it.
 */
public abstract class GeneratedParser : TwsRequest.Parser {
  // Each entry pairs (field name, read condition) with the action that reads the field.
  public val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldVersion(istream) },
("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldRequestId(istream) },
("filterClientId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterClientId(istream) },
("filterAcctCode" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterAcctCode(istream) },
("filterTime" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterTime(istream) },
("filterSymbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterSymbol(istream) },
("filterSecType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterSecType(istream) },
("filterExchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterExchange(istream) },
("filterSide" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { istream: TwsInputStream -> this.readFieldFilterSide(istream) },
)

  /**
   * The same value, 7, for every parser instance, regardless of state.
   */
  public override val messageId: Int
    get() = 7

  /**
   * Each condition receives the map of fields read so far, so a condition on a later field can
   * depend on earlier values. Each value is stored under its field name, which is the same key the
   * properties and `copy` look up. A field whose condition is false gets no key at all.
   */
  public override suspend fun parseParameter(istream: TwsInputStream,
      state: TwsCommunicationState): ReqExecutionsRequest {
    val values = mutableMapOf<String, Any?>()
    for (item in commands) {
      if (item.first.second(state, values)) {
        val value = item.second(istream)
        values[item.first.first] = value
      }
    }
    return ReqExecutionsRequest(values)
  }

/**
 * Required fields use the NotNull reads, while the optional filters use `readString`. This matches
 * which properties are nullable.
 */
public open suspend fun readFieldVersion(istream: TwsInputStream): Int {
  return istream.readIntNotNull()
}

public open suspend fun readFieldRequestId(istream: TwsInputStream): Int {
  return istream.readIntNotNull()
}

/**
 * `filterClientId` is the only string read with `readStringNotNull`, matching its non-null
 * `String` type in `copy` and in the write cast.
 */
public open suspend fun readFieldFilterClientId(istream: TwsInputStream): String {
  return istream.readStringNotNull()
}

/**
 * The nullable result is stored as-is, so the map may hold null for this key. It is then cast back
 * to `String?` on the write side.
 */
public open suspend fun readFieldFilterAcctCode(istream: TwsInputStream): String? {
  return istream.readString()
}

public open suspend fun readFieldFilterTime(istream: TwsInputStream): String? {
  return istream.readString()
}

public open suspend fun readFieldFilterSymbol(istream: TwsInputStream): String? {
  return istream.readString()
}

public open suspend fun readFieldFilterSecType(istream: TwsInputStream): String? {
  return istream.readString()
}

public open suspend fun readFieldFilterExchange(istream: TwsInputStream): String? {
  return istream.readString()
}

public open suspend fun readFieldFilterSide(istream: TwsInputStream): String? {
  return istream.readString()
}

}
}
