package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.type.toTwsApi

/**
 * Base for the market depth request: each field has its own overridable writer, and the commands
 * table fixes the order in which fields go onto the stream.
 */
abstract class GeneratedMarketDepthRequest : TwsRequest, IPropertyWrapper {

    /** Field Symbol */
    open suspend fun writeFieldSymbol(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        // Null symbols go straight to writeString; any default for an absent value comes from the
        // stream, not from this writer.
        ostream.writeString(value)
    }

    /** Field SecType */
    open suspend fun writeFieldSecType(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        // Every writer takes the communication state even when unused, so an override can make its
        // output depend on it without changing the signature.
        ostream.writeString(value)
    }

    /** Field LastTradeDateOrContractMonth */
    open suspend fun writeFieldLastTradeDateOrContractMonth(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        // The contract month is sent as the raw string, with no date parsing or format check here.
        ostream.writeString(value)
    }

    /** Field Strike */
    open suspend fun writeFieldStrike(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: XBigNum?,
    ) {
        // Strike is written as a decimal, not a string; a null strike is passed to writeDecimal
        // unchanged, so its encoding is decided by the stream.
        ostream.writeDecimal(value)
    }

    /** Field Right */
    open suspend fun writeFieldRight(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Right?,
    ) {
        // A null Right is passed through as a null string rather than mapped, so an absent right
        // is written the same way as an absent string field.
        ostream.writeString(value?.toTwsApi())
    }

    /** Field Multiplier */
    open suspend fun writeFieldMultiplier(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: String?,
    ) {
        // Multiplier stays a String here even though it is numeric in meaning, so it is sent
        // exactly as the caller gave it.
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
        // NumRows is a non-null Int, so this field is always written with a value and never as an
        // absent one.
        ostream.writeInt(value)
    }

    /** Field IsSmartDepth */
    open suspend fun writeFieldIsSmartDepth(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: Boolean,
    ) {
        // IsSmartDepth is a non-null Boolean and is always written; subclasses that override this
        // must still write exactly one value to keep the later fields aligned.
        ostream.writeBoolean(value)
    }

    /** Field MarketDepthOptions */
    abstract suspend fun writeFieldMarketDepthOptions(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: List<DataMarketDepthOptions>,
    )

    // Command names table: each entry pairs a name and its condition with the field writer
    private val commands:
        List<
            Pair<
                Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>,
                suspend (TwsOutputStream, TwsCommunicationState) -> Unit
                >
            > =
        listOf(
            Pair(
                Pair("Reqid") { _, _ -> true },
                { ostream, state -> writeFieldReqid(ostream, state, reqid) }
            ),
            Pair(
                Pair("Symbol") { _, _ -> true },
                { ostream, state -> writeFieldSymbol(ostream, state, symbol) }
            ),
            Pair(
                Pair("SecType") { _, _ -> true },
                { ostream, state -> writeFieldSecType(ostream, state, secType) }
            ),
            Pair(
                Pair("LastTradeDateOrContractMonth") { _, _ -> true },
                { ostream, state ->
                    writeFieldLastTradeDateOrContractMonth(ostream, state, lastTradeDateOrContractMonth)
                }
            ),
            Pair(
                Pair("Strike") { _, _ -> true },
                { ostream, state -> writeFieldStrike(ostream, state, strike) }
            ),
            Pair(
                Pair("Right") { _, _ -> true },
                { ostream, state -> writeFieldRight(ostream, state, right) }
            ),
            Pair(
                Pair("Multiplier") { _, _ -> true },
                { ostream, state -> writeFieldMultiplier(ostream, state, multiplier) }
            ),
            Pair(
                Pair("Exchange") { _, _ -> true },
                { ostream, state -> writeFieldExchange(ostream, state, exchange) }
            ),
            Pair(
                Pair("PrimaryExchange") { _, _ -> true },
                { ostream, state -> writeFieldPrimaryExchange(ostream, state, primaryExchange) }
            ),
            Pair(
                Pair("Currency") { _, _ -> true },
                { ostream, state -> writeFieldCurrency(ostream, state, currency) }
            ),
            Pair(
                Pair("LocalSymbol") { _, _ -> true },
                { ostream, state -> writeFieldLocalSymbol(ostream, state, localSymbol) }
            ),
            Pair(
                Pair("TradingClass") { _, _ -> true },
                { ostream, state -> writeFieldTradingClass(ostream, state, tradingClass) }
            ),
            Pair(
                Pair("NumRows") { _, _ -> true },
                { ostream, state -> writeFieldNumRows(ostream, state, numRows) }
            ),
            Pair(
                Pair("IsSmartDepth") { _, _ -> true },
                { ostream, state -> writeFieldIsSmartDepth(ostream, state, isSmartDepth) }
            ),
            Pair(
                Pair("MarketDepthOptions") { _, _ -> true },
                { ostream, state -> writeFieldMarketDepthOptions(ostream, state, marketDepthOptions) }
            ),
            Pair(
                Pair("SendMdFlag") { _, _ -> true },
                { ostream, state -> writeFieldSendMdFlag(ostream, state, sendMdFlag) }
            ),
            Pair(
                Pair("Version") { _, _ -> true },
                { ostream, state -> writeFieldVersion(ostream, state, version) }
            )
        )

    /**
     * Parser side of this request; its commands table pairs each field name and condition with a
     * reader instead of a writer.
     */
    abstract class GeneratedParser : TwsRequest.Parser {

        // Command names table
        private val commands:
            List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>>
    }
}
