/*
 * Encodes and decodes the parameters of a market depth request held as a name-to-value map.
 * Sending walks a fixed list of entries, each pairing a field name and a condition with a writer,
 * and calls the open writeField methods in list order. The nested parser mirrors this with
 * readField methods and collects the results into a fresh map that becomes a MarketDepthRequest.
 * Both directions, and copy, use the same field names as map keys. Subclasses must supply the
 * market depth options encoding and decoding, and may override any other field's writer or reader.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.MarketDepthRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue
import com.weldenor.trading.ib.tws.api.type.fromTwsApi
import com.weldenor.trading.ib.tws.api.type.toTwsApi

// Market depth request: each field is read from the value map, and each command writer sends
// one field when its condition holds for the current communication state.
abstract class GeneratedMarketDepthRequest(
        override val values: Map<String,Any?>) : TwsRequest, IPropertyWrapper {
    /**
     * Single option entry carried in marketDepthOptions; as a data class it compares by both
     * strings, so two entries with the same key but different values are not equal.
     */
    data class DataMarketDepthOptions(val key: String, val value: String)

    /*
     * version
     */

    val version: Int by mapValue()

    /*
     * requestId
     */

    val requestId: Int by mapValue()

    /*
     * conId
     */

    val conId: Int by mapValue()

    /*
     * symbol
     */

    val symbol: String? by mapValue()

    /*
     * secType
     */

    val secType: String? by mapValue()

    /*
     * lastTradeDateOrContractMonth
     */

    val lastTradeDateOrContractMonth: String? by mapValue()

    /*
     * strike
     */

    val strike: XBigNum? by mapValue()

    /*
     * right
     */

    val right: Right? by mapValue()

    /*
     * multiplier
     */

    val multiplier: String? by mapValue()

    /*
     * exchange
     */

    val exchange: String? by mapValue()

    /*
     * primaryExchange
     */

    val primaryExchange: String? by mapValue()

    /*
     * currency
     */

    val currency: String? by mapValue()

    /*
     * localSymbol
     */

    val localSymbol: String? by mapValue()

    /*
     * tradingClass
     */

    val tradingClass: String? by mapValue()

    /*
     * numRows
     */

    val numRows: Int by mapValue()

    /*
     * isSmartDepth
     */

    val isSmartDepth: Boolean by mapValue()

    /*
     * marketDepthOptions
     */

    val marketDepthOptions: List<DataMarketDepthOptions> by mapValue()

    /**
     * Send plan: the inner pair holds the field name and a condition over the state and the whole
     * value map, and the outer pair adds the writer. Every condition here returns true, so all
     * seventeen fields are sent. Each writer casts straight from the map when it runs, so the Int,
     * Boolean and List fields must be present with that type or the cast throws, while a missing
     * String, XBigNum or Right key is passed on as null.
     */
    private val commands = listOf<Pair<Pair<String,(TwsCommunicationState,Map<String,Any?>)->Boolean>,suspend (TwsOutputStream,TwsCommunicationState)->Unit> >(
            Pair(Pair("version") { _, _ -> true },
                    { ostream,state ->
                        writeFieldVersion(ostream,state,values["version"] as Int)
                    }
                ),
            Pair(Pair("requestId") { _, _ -> true },
                    { ostream,state ->
                        writeFieldRequestId(ostream,state,values["requestId"] as Int)
                    }
                ),
            Pair(Pair("conId") { _, _ -> true },
                    { ostream,state ->
                        writeFieldConId(ostream,state,values["conId"] as Int)
                    }
                ),
            Pair(Pair("symbol") { _, _ -> true },
                    { ostream,state ->
                        writeFieldSymbol(ostream,state,values["symbol"] as String?)
                    }
                ),
            Pair(Pair("secType") { _, _ -> true },
                    { ostream,state ->
                        writeFieldSecType(ostream,state,values["secType"] as String?)
                    }
                ),
            Pair(Pair("lastTradeDateOrContractMonth") { _, _ -> true },
                    { ostream,state ->
                        writeFieldLastTradeDateOrContractMonth(ostream,state,values["lastTradeDateOrContractMonth"] as String?)
                    }
                ),
            Pair(Pair("strike") { _, _ -> true },
                    { ostream,state ->
                        writeFieldStrike(ostream,state,values["strike"] as XBigNum?)
                    }
                ),
            Pair(Pair("right") { _, _ -> true },
                    { ostream,state ->
                        writeFieldRight(ostream,state,values["right"] as Right?)
                    }
                ),
            Pair(Pair("multiplier") { _, _ -> true },
                    { ostream,state ->
                        writeFieldMultiplier(ostream,state,values["multiplier"] as String?)
                    }
                ),
            Pair(Pair("exchange") { _, _ -> true },
                    { ostream,state ->
                        writeFieldExchange(ostream,state,values["exchange"] as String?)
                    }
                ),
            Pair(Pair("primaryExchange") { _, _ -> true },
                    { ostream,state ->
                        writeFieldPrimaryExchange(ostream,state,values["primaryExchange"] as String?)
                    }
                ),
            Pair(Pair("currency") { _, _ -> true },
                    { ostream,state ->
                        writeFieldCurrency(ostream,state,values["currency"] as String?)
                    }
                ),
            Pair(Pair("localSymbol") { _, _ -> true },
                    { ostream,state ->
                        writeFieldLocalSymbol(ostream,state,values["localSymbol"] as String?)
                    }
                ),
            Pair(Pair("tradingClass") { _, _ -> true },
                    { ostream,state ->
                        writeFieldTradingClass(ostream,state,values["tradingClass"] as String?)
                    }
                ),
            Pair(Pair("numRows") { _, _ -> true },
                    { ostream,state ->
                        writeFieldNumRows(ostream,state,values["numRows"] as Int)
                    }
                ),
            Pair(Pair("isSmartDepth") { _, _ -> true },
                    { ostream,state ->
                        writeFieldIsSmartDepth(ostream,state,values["isSmartDepth"] as Boolean)
                    }
                ),
            Pair(Pair("marketDepthOptions") { _, _ -> true },
                    { ostream,state ->
                        writeFieldMarketDepthOptions(ostream,state,values["marketDepthOptions"] as List<DataMarketDepthOptions>)
                    }
                )
        )

    /**
     * Renders every entry of the value map in the map's iteration order, so fields absent from the
     * map are left out; a map holding requestId=7 then numRows=5 gives marketDepth(requestId=7,
     * numRows=5).
     */
    override fun toString(): String {
        return "marketDepth(${ values.map { "${it.key}=${it.value}" }.joinToString(", ") })"
    }

    /**
     * Builds a new MarketDepthRequest whose arguments default to this request's current values, so
     * copy(numRows = 20) changes only the row count. Defaults are evaluated only for arguments not
     * passed, using the same casts as the writers, so a missing Int, Boolean or list value throws
     * unless that argument is given. No version argument is passed on.
     */
    fun copy(
        requestId: Int = values["requestId"] as Int,
        conId: Int = values["conId"] as Int,
        symbol: String? = values["symbol"] as String?,
        secType: String? = values["secType"] as String?,
        lastTradeDateOrContractMonth: String? = values["lastTradeDateOrContractMonth"] as String?,
        strike: XBigNum? = values["strike"] as XBigNum?,
        right: Right? = values["right"] as Right?,
        multiplier: String? = values["multiplier"] as String?,
        exchange: String? = values["exchange"] as String?,
        primaryExchange: String? = values["primaryExchange"] as String?,
        currency: String? = values["currency"] as String?,
        localSymbol: String? = values["localSymbol"] as String?,
        tradingClass: String? = values["tradingClass"] as String?,
        numRows: Int = values["numRows"] as Int,
        isSmartDepth: Boolean = values["isSmartDepth"] as Boolean,
        marketDepthOptions: List<DataMarketDepthOptions> = values["marketDepthOptions"] as List<DataMarketDepthOptions>,
    ): MarketDepthRequest = MarketDepthRequest(
        requestId,
        conId,
        symbol,
        secType,
        lastTradeDateOrContractMonth,
        strike,
        right,
        multiplier,
        exchange,
        primaryExchange,
        currency,
        localSymbol,
        tradingClass,
        numRows,
        isSmartDepth,
        marketDepthOptions,
    )

    /**
     * Emits fields strictly in the order of the commands list, which therefore fixes the wire
     * layout; moving an entry moves that field in the message. A false condition skips the field
     * entirely, with nothing written in its place.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
		for (i in commands) {
			val conditional = i.first.second
			// The condition receives the state and the full value map, so it may depend on the
			// connection state or on another field.
			if (conditional(state, values)) {
				val command = i.second
				// Writers look up their own value in the map rather than receiving it from this
				// loop.
				command(ostream, state)
			}
		}
    }

	/**
	 * The base writers ignore state; it is passed so an override can change a field's encoding per
	 * connection state without touching the command list.
	 */
	open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
	    ostream.writeInt(value)
	}

	open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
	    ostream.writeInt(value)
	}

	open suspend fun writeFieldConId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
	    ostream.writeInt(value)
	}

    /** Field Symbol */
    open suspend fun writeFieldSymbol(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        // A null symbol is handed to writeString unchanged; the encoding of null is left to the
        // stream.
        ostream.writeString(value)
    }

    /** Field SecType */
    open suspend fun writeFieldSecType(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field LastTradeDateOrContractMonth */
    open suspend fun writeFieldLastTradeDateOrContractMonth(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        // Sent exactly as held; no date parsing or checking happens on this side.
        ostream.writeString(value)
    }

    /** Field Strike */
    open suspend fun writeFieldStrike(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: XBigNum?,
    ) {
        // Strike goes through writeDecimal, matching readDecimal in the parser, and may be null.
        ostream.writeDecimal(value)
    }

    /** Field Right */
    open suspend fun writeFieldRight(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Right?,
    ) {
        // Right is turned into its wire text with toTwsApi only when present; null passes through
        // as a null string, matching readFieldRight, which converts back only for a non-null
        // string.
        ostream.writeString(value?.toTwsApi())
    }

    /** Field Multiplier */
    open suspend fun writeFieldMultiplier(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field Exchange */
    open suspend fun writeFieldExchange(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field PrimaryExchange */
    open suspend fun writeFieldPrimaryExchange(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field Currency */
    open suspend fun writeFieldCurrency(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field LocalSymbol */
    open suspend fun writeFieldLocalSymbol(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field TradingClass */
    open suspend fun writeFieldTradingClass(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        ostream.writeString(value)
    }

    /** Field NumRows */
    open suspend fun writeFieldNumRows(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Int,
    ) {
        // Row count is sent as a plain Int and read back with readIntNotNull.
        ostream.writeInt(value)
    }

    /** Field IsSmartDepth */
    open suspend fun writeFieldIsSmartDepth(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Boolean,
    ) {
        // Paired with readBooleanNotNull on the receiving side.
        ostream.writeBoolean(value)
    }

    /** Field MarketDepthOptions */
    abstract suspend fun writeFieldMarketDepthOptions(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: List<DataMarketDepthOptions>,
    )


    /**
     * Decodes a market depth request from the input stream; a subclass must provide
     * readFieldMarketDepthOptions and may override any other reader.
     */
    abstract class GeneratedParser : TwsRequest.Parser {
        // Same shape as the writer plan, but each entry's function returns the value instead of
        // writing it; the map a condition sees holds only the non-null values read earlier in the
        // same message.
        private val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any?>>

        // Fixed message id 10 reported through the Parser interface.
        override val messageId: Int
            get() = 10

        // Reads every field whose condition holds for the current state and the values read so far.
        override suspend fun parseParameter(
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): MarketDepthRequest {
            // Fields that are not read, or that are read as empty, are absent from the map, so
            // their properties read as null.
            val values = mutableMapOf<String, Any>()
            // Order matters: conditions run in list order against the values read so far.
            commands.forEach { (key, value) ->
                if (key.second(state, values)) {
                    // Stores the result under the entry's name, which must equal the key the
                    // writers, copy and the delegated properties use; a null result leaves the key
                    // out.
                    value(istream)?.let { values[key.first] = it }
                }
            }
            return MarketDepthRequest(values)
        }

        open suspend fun readFieldVersion (
            istream : TwsInputStream) : Int {
            // readIntNotNull yields a non-null Int, so version is stored whenever its condition
            // holds.
            return istream.readIntNotNull()
        }

        open suspend fun readFieldRequestId (
            istream : TwsInputStream) : Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldConId (
            istream : TwsInputStream) : Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldSymbol (
            istream : TwsInputStream) : String? {
            // readString may return null, and a null symbol is then not stored.
            return istream.readString()
        }

        open suspend fun readFieldSecType (
            istream : TwsInputStream) : String? {
            return istream.readString()
        }

        open suspend fun readFieldLastTradeDateOrContractMonth(istream: TwsInputStream) : String? {
            // Kept as the raw string; no date parsing happens here.
            val x = istream.readString()
            return x
        }

        open suspend fun readFieldStrike(istream: TwsInputStream) : XBigNum? {
            // Decimal counterpart of writeFieldStrike; a null result leaves strike out of the map.
            val x = istream.readDecimal()
            return x
        }

        open suspend fun readFieldRight(istream: TwsInputStream) : Right? {
            val s = istream.readString()
            // Only a non-null string is converted with fromTwsApi, so an empty field never reaches
            // the conversion.
            val x = s?.let { Right.fromTwsApi(it) }
            return x
        }

        // Multiplier stays a string on both sides; no numeric conversion takes place.
        open suspend fun readFieldMultiplier(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        open suspend fun readFieldExchange(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        open suspend fun readFieldPrimaryExchange(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        open suspend fun readFieldCurrency(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        open suspend fun readFieldLocalSymbol(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        open suspend fun readFieldTradingClass(istream: TwsInputStream): String? {
            // A null trading class is simply not stored, like the other optional strings.
            return istream.readString()
        }
        open suspend fun readFieldNumRows(istream: TwsInputStream): Int {
            // Non-null read, so numRows is always present after parsing and the writer's Int cast
            // then holds.
            return istream.readIntNotNull()
        }
        open suspend fun readFieldIsSmartDepth(istream: TwsInputStream): Boolean {
            // Non-null read, so isSmartDepth is always present after parsing, as the Boolean cast
            // in the writer and copy requires.
            return istream.readBooleanNotNull()
        }
        // No default decoding: the subclass must read the options list in the layout its matching
        // writer produces, and the non-null result is always stored.
        abstract suspend fun readFieldMarketDepthOptions(istream: TwsInputStream): List<DataMarketDepthOptions>

        // Runs while the abstract parser is constructed but only creates bound references; no
        // reader is called until parseParameter, so a subclass override runs after the subclass is
        // fully built. Entry order must match the writer list in the outer class, because fields
        // are read back in the order they were written, and each name must match the writer's map
        // key.
        init {
            
            // one entry per field: name, condition for reading it, and the reader
            commands = listOf(
            Pair(Pair("version", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldVersion),
            Pair(Pair("requestId", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldRequestId),
            Pair(Pair("conId", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldConId),
            Pair(Pair("symbol", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldSymbol),
            Pair(Pair("secType", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldSecType),
            Pair(Pair("lastTradeDateOrContractMonth", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldLastTradeDateOrContractMonth),
            Pair(Pair("strike", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldStrike),
            Pair(Pair("right", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldRight),
            Pair(Pair("multiplier", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldMultiplier),
            Pair(Pair("exchange", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldExchange),
            Pair(Pair("primaryExchange", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldPrimaryExchange),
            Pair(Pair("currency", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldCurrency),
            Pair(Pair("localSymbol", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldLocalSymbol),
            Pair(Pair("tradingClass", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldTradingClass),
            Pair(Pair("numRows", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldNumRows),
            Pair(Pair("isSmartDepth", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldIsSmartDepth),
            Pair(Pair("marketDepthOptions", { _: TwsCommunicationState, _: Map<String, Any> -> true }), ::readFieldMarketDepthOptions),)
        }
        
        
    }
}
