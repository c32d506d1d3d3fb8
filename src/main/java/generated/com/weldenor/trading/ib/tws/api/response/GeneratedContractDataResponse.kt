/*
 * Carries one contractData reply as a map of fields and moves it to and from the TWS stream. The
 * outer class exposes the map as typed contract properties, so the reply can be used as an
 * IContract, and it writes thirteen fields by walking its commands list. The nested parser reads
 * the same thirteen fields in the same order into a new map and wraps it in ContractDataResponse.
 * Writer and parser lists must match entry for entry, because a field added, dropped or moved in
 * only one of them misaligns every field after it. Strike and right are the only fields not sent
 * as plain strings or ints.
 */
package generated.com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.ContractDataResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponseWithRequestId
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue
import com.weldenor.trading.ib.tws.api.type.IContract
import com.weldenor.trading.ib.tws.api.type.fromTwsApi
import com.weldenor.trading.ib.tws.api.type.toTwsApi

/**
 * One contract that matches a contract-details request.
 */
abstract class GeneratedContractDataResponse(override val values: Map<String, Any?>) : TwsResponseWithRequestId, IContract, IPropertyWrapper {
    /**
     * RequestId and conId are the only non-null fields, read with readIntNotNull and cast to Int
     * when written. Every field from symbol to tradingClass may be null.
     */
    override val requestId: Int by mapValue()
    override val conId: Int by mapValue()
    override val symbol: String? by mapValue()
    override val secType: String? by mapValue()
    override val lastTradeDateOrContractMonth: String? by mapValue()
    /**
     * Strike is an XBigNum rather than a string, and goes through writeDecimal and readDecimal.
     */
    override val strike: XBigNum? by mapValue()
    /**
     * Right is held as the Right type. On the wire it travels as the string from toTwsApi, and it
     * is mapped back with Right.fromTwsApi.
     */
    override val right: Right? by mapValue()
    override val multiplier: String? by mapValue()
    override val exchange: String? by mapValue()
    override val primaryExchange: String? by mapValue()
    override val currency: String? by mapValue()
    override val localSymbol: String? by mapValue()
    override val tradingClass: String? by mapValue()

    // Fields in wire order, each written when its condition holds for the negotiated state.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        "conId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldConId(ostream, state, values["conId"] as Int) },
        "symbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldSymbol(ostream, state, values["symbol"] as String?) },
        "secType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldSecType(ostream, state, values["secType"] as String?) },
        "lastTradeDateOrContractMonth" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldLastTradeDateOrContractMonth(ostream, state, values["lastTradeDateOrContractMonth"] as String?) },
        "strike" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldStrike(ostream, state, values["strike"] as XBigNum?) },
        "right" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRight(ostream, state, values["right"] as Right?) },
        "multiplier" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldMultiplier(ostream, state, values["multiplier"] as String?) },
        "exchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldExchange(ostream, state, values["exchange"] as String?) },
        "primaryExchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldPrimaryExchange(ostream, state, values["primaryExchange"] as String?) },
        "currency" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldCurrency(ostream, state, values["currency"] as String?) },
        "localSymbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldLocalSymbol(ostream, state, values["localSymbol"] as String?) },
        "tradingClass" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTradingClass(ostream, state, values["tradingClass"] as String?) },
    )

    /**
     * Entries print in the map's iteration order. A parsed reply therefore prints in wire order,
     * for example "contractData(requestId=7, conId=1234, symbol=IBM, ...)", because mutableMapOf
     * keeps insertion order.
     */
    override fun toString(): String = "contractData(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // With every condition returning true, all thirteen fields are written on each call,
        // requestId first and tradingClass last. A missing or mistyped requestId or conId makes
        // its cast throw, leaving any fields before it already written.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    /**
     * Each writeField method is open, so a subclass may change one field's encoding. Whatever it
     * writes must be what the parser's matching readField consumes, in the same position.
     */
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldConId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    /**
     * Nullable string fields are passed to writeString unchanged, null included.
     */
    open suspend fun writeFieldSymbol(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldSecType(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldLastTradeDateOrContractMonth(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    /**
     * Strike may be null here, and the null is handed to writeDecimal as it is.
     */
    open suspend fun writeFieldStrike(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum?) {
        ostream.writeDecimal(value)
    }

    /**
     * A null right stays null through the safe call, so writeString receives null rather than a
     * converted value. A set right is written as its toTwsApi string.
     */
    open suspend fun writeFieldRight(ostream: TwsOutputStream, state: TwsCommunicationState, value: Right?) {
        ostream.writeString(value?.toTwsApi())
    }

    open suspend fun writeFieldMultiplier(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldExchange(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldPrimaryExchange(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldCurrency(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldLocalSymbol(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldTradingClass(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    /**
     * Reads the thirteen fields back one by one, in exactly the order the writer's list sends
     * them.
     */
    abstract class GeneratedParser : TwsResponse.Parser {
        /**
         * Message id 10 selects this parser.
         */
        override val messageId: Int
            get() = 10

        // Fields in the same order and under the same conditions as the writer's list.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) },
            "conId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldConId(istream) },
            "symbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldSymbol(istream) },
            "secType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldSecType(istream) },
            "lastTradeDateOrContractMonth" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldLastTradeDateOrContractMonth(istream) },
            "strike" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldStrike(istream) },
            "right" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRight(istream) },
            "multiplier" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldMultiplier(istream) },
            "exchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldExchange(istream) },
            "primaryExchange" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldPrimaryExchange(istream) },
            "currency" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldCurrency(istream) },
            "localSymbol" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldLocalSymbol(istream) },
            "tradingClass" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTradingClass(istream) },
        )

        /**
         * The map fills in list order. For example, when the strike condition is checked, the map
         * holds requestId, conId, symbol, secType and lastTradeDateOrContractMonth and nothing
         * later.
         */
        override suspend fun parseParameter(
            countOfBytes: Int,
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): ContractDataResponse {
            val values = mutableMapOf<String, Any?>()
            // A condition sees only the fields read before it.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            // Every key is stored even when its read returns null, so a finished parse leaves all
            // thirteen keys in the map, some of them possibly null.
            return ContractDataResponse(values)
        }

        /**
         * Only requestId and conId use readIntNotNull. Every read after them accepts a null and
         * keeps it.
         */
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldConId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldSymbol(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldSecType(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldLastTradeDateOrContractMonth(istream: TwsInputStream): String? = istream.readString()

        /**
         * Reads the strike as a decimal, mirroring writeDecimal on the write side.
         */
        open suspend fun readFieldStrike(istream: TwsInputStream): XBigNum? = istream.readDecimal()

        /**
         * A null string yields a null right without calling fromTwsApi. Any other string is passed
         * to Right.fromTwsApi for conversion.
         */
        open suspend fun readFieldRight(istream: TwsInputStream): Right? = istream.readString()?.let { Right.fromTwsApi(it) }

        open suspend fun readFieldMultiplier(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldExchange(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldPrimaryExchange(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldCurrency(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldLocalSymbol(istream: TwsInputStream): String? = istream.readString()

        /**
         * TradingClass is the last field read, so parsing ends here, and nothing after it in the
         * message is consumed by this parser.
         */
        open suspend fun readFieldTradingClass(istream: TwsInputStream): String? = istream.readString()
    }
}
