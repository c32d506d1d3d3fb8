/*
 * Defines the placeOrder message as a map of named fields with typed getters over it, plus a
 * writer and a parser that share one field order. writeParameter walks the commands list and calls
 * a writeField method for each entry whose condition holds. The parser walks its own list, calls
 * readField methods and stores each result under the field name before building a
 * PlaceOrderRequest. The open per-field methods fix the scalar encodings, while the four list
 * codecs are abstract and must come from the subclass in matching writer/reader pairs, since any
 * mismatch shifts every later field.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.PlaceOrderRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue
import com.weldenor.trading.ib.tws.api.type.fromTwsApi
import com.weldenor.trading.ib.tws.api.type.toTwsApi

/**
 * Places or modifies an order; the request id is the order id. The lists (combo legs, routing
 * parameters, algo parameters and conditions) are written by the concrete class, each as a count
 * followed by its entries.
 */
abstract class GeneratedPlaceOrderRequest(override val values: Map<String, Any?>) : TwsRequest, IPropertyWrapper {
    /**
     * Entry of comboLegs; how its four values go on the wire is set by the subclass's
     * writeFieldComboLegs and readFieldComboLegs. Order.placeOrderInternal passes an empty list.
     */
    data class DataComboLegs(val conId: Int, val ratio: Int, val action: String, val exchange: String)

    /**
     * Tag/value entry of smartComboRoutingParams. The list itself may be null, and
     * Order.placeOrderInternal passes null, so the subclass writer must handle null as well as an
     * empty list.
     */
    data class DataSmartComboRoutingParams(val tag: String, val value: String)

    /**
     * Tag/value entry of algoParams. Unlike the routing list this one is non-null;
     * Order.placeOrderInternal passes an empty list when the order has no algo strategy.
     */
    data class DataAlgoParams(val tag: String, val value: String)

    /**
     * Entry of conditions. conId, exchange and triggerMethod default to null, so an entry can be
     * built from its first four values alone, and the subclass writer has to cope with them being
     * null.
     */
    data class DataConditions(
        val conditionType: Int,
        val conjunctionConnection: String,
        val isMore: Boolean,
        val value: String,
        val conId: Int? = null,
        val exchange: String? = null,
        val triggerMethod: Int? = null,
    )

    /**
     * Each getter looks values up by its property name on every read, so property names must match
     * the keys in both commands lists and in any map given to the constructor. requestId is also
     * the order id: Order.placeOrderInternal puts its orderId here.
     */
    val requestId: Int by mapValue()
    /**
     * Nullable, so a map without conId reads null here and the writer sends an empty field through
     * writeInt(null).
     */
    val conId: Int? by mapValue()
    val symbol: String? by mapValue()
    val secType: String? by mapValue()
    val lastTradeDateOrContractMonth: String? by mapValue()
    /**
     * strike travels as XBigNum text on both sides: writeDecimal sends its toString and
     * readDecimal builds an XBigNum from the field text.
     */
    val strike: XBigNum? by mapValue()
    /**
     * Sent as "C" or "P" and parsed back case-insensitively; an empty field reads as null.
     */
    val right: Right? by mapValue()
    val multiplier: String? by mapValue()
    val exchange: String? by mapValue()
    val primaryExchange: String? by mapValue()
    val currency: String? by mapValue()
    val localSymbol: String? by mapValue()
    val tradingClass: String? by mapValue()
    /**
     * Typed non-null, and the reader rejects an empty action with IllegalStateException.
     */
    val action: String by mapValue()
    /**
     * Unlike lmtPrice and auxPrice, totalQuantity cannot be empty: its reader throws on an empty
     * field instead of returning null.
     */
    val totalQuantity: XBigNum by mapValue()
    /**
     * Order.placeOrderInternal takes orderType, lmtPrice and auxPrice all from the order's
     * OrderType.
     */
    val orderType: String? by mapValue()
    val lmtPrice: XBigNum? by mapValue()
    val auxPrice: XBigNum? by mapValue()
    /**
     * tif and goodTillDate both come from the order's TimeInForce in Order.placeOrderInternal.
     */
    val tif: String? by mapValue()
    val goodTillDate: String? by mapValue()
    val orderRef: String? by mapValue()
    /**
     * Booleans go out as "1" or "0"; on reading, any nonzero integer counts as true, so "2" reads
     * back as true.
     */
    val transmit: Boolean by mapValue()
    /**
     * Order.placeOrderInternal sends 0 here, and false or 0 for the fields through hidden.
     */
    val parentId: Int by mapValue()
    val blockOrder: Boolean by mapValue()
    val sweepToFill: Boolean by mapValue()
    val displaySize: Int by mapValue()
    val triggerMethod: Int by mapValue()
    val outsideRth: Boolean by mapValue()
    val hidden: Boolean by mapValue()
    /**
     * Typed non-null, so the map must hold a list, empty when there are no legs; the writer
     * lambda's cast of a missing or null entry to List fails.
     */
    val comboLegs: List<DataComboLegs> by mapValue()
    /**
     * The only list field allowed to be null.
     */
    val smartComboRoutingParams: List<DataSmartComboRoutingParams>? by mapValue()
    /**
     * Written as plain text right before algoParams; Order.placeOrderInternal passes null when the
     * order has no algo strategy, which goes out as an empty field.
     */
    val algoStrategy: String? by mapValue()
    val algoParams: List<DataAlgoParams> by mapValue()
    /**
     * Non-null like comboLegs; Order.placeOrderInternal keeps only the conditions whose
     * createTwsCondition returns a non-null entry.
     */
    val conditions: List<DataConditions> by mapValue()

    // Fields in wire order, each written when its condition holds for the negotiated state.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        "conId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldConId(ostream, state, values["conId"] as Int?) },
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
        "action" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAction(ostream, state, values["action"] as String) },
        "totalQuantity" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTotalQuantity(ostream, state, values["totalQuantity"] as XBigNum) },
        "orderType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldOrderType(ostream, state, values["orderType"] as String?) },
        "lmtPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldLmtPrice(ostream, state, values["lmtPrice"] as XBigNum?) },
        "auxPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAuxPrice(ostream, state, values["auxPrice"] as XBigNum?) },
        "tif" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTif(ostream, state, values["tif"] as String?) },
        "goodTillDate" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldGoodTillDate(ostream, state, values["goodTillDate"] as String?) },
        "orderRef" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldOrderRef(ostream, state, values["orderRef"] as String?) },
        "transmit" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTransmit(ostream, state, values["transmit"] as Boolean) },
        "parentId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldParentId(ostream, state, values["parentId"] as Int) },
        "blockOrder" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldBlockOrder(ostream, state, values["blockOrder"] as Boolean) },
        "sweepToFill" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldSweepToFill(ostream, state, values["sweepToFill"] as Boolean) },
        "displaySize" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldDisplaySize(ostream, state, values["displaySize"] as Int) },
        "triggerMethod" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTriggerMethod(ostream, state, values["triggerMethod"] as Int) },
        "outsideRth" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldOutsideRth(ostream, state, values["outsideRth"] as Boolean) },
        "hidden" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldHidden(ostream, state, values["hidden"] as Boolean) },
        "comboLegs" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldComboLegs(ostream, state, values["comboLegs"] as List<DataComboLegs>) },
        "smartComboRoutingParams" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldSmartComboRoutingParams(ostream, state, values["smartComboRoutingParams"] as List<DataSmartComboRoutingParams>?) },
        "algoStrategy" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAlgoStrategy(ostream, state, values["algoStrategy"] as String?) },
        "algoParams" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAlgoParams(ostream, state, values["algoParams"] as List<DataAlgoParams>) },
        "conditions" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldConditions(ostream, state, values["conditions"] as List<DataConditions>) },
    )

    /**
     * Lists every map entry as key=value, nulls included, in the map's iteration order; a parsed
     * request starts "placeOrder(requestId=7, conId=..." because the parser inserts requestId
     * first into an insertion-ordered map.
     */
    override fun toString(): String = "placeOrder(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    /**
     * Writes the fields only; the message id goes out elsewhere. Fields written outside
     * TwsOutputStream.message stay in the buffer and are discarded when the next message resets
     * it.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Every condition in the list returns true, so all 34 fields are written in list order; if
        // a condition tested the state, that field would be left out, and the parser's list would
        // need the same test.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    /**
     * The lambda in commands casts values["requestId"] to Int before this call, so a missing
     * requestId fails there, not here.
     */
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        // Sent as decimal text, so 42 becomes the field "42" followed by NUL.
        ostream.writeInt(value)
    }

    open suspend fun writeFieldConId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int?) {
        // A null conId reaches writeInt, which sends an empty field.
        ostream.writeInt(value)
    }

    /**
     * Text fields go out as UTF-8 with a NUL terminator; null becomes an empty field, so the
     * reader cannot tell null from "" and returns null for both.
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

    open suspend fun writeFieldStrike(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum?) {
        // writeDecimal sends XBigNum.toString(), so the text form of XBigNum decides what TWS
        // receives.
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldRight(ostream: TwsOutputStream, state: TwsCommunicationState, value: Right?) {
        // toTwsApi turns CALL into "C" and PUT into "P"; null stays an empty field.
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
     * No null path: both the getter type and the writer lambda's cast require an action.
     */
    open suspend fun writeFieldAction(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldTotalQuantity(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum) {
        // Same decimal encoding as strike, but a null quantity fails the lambda's cast to XBigNum
        // before this runs.
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldOrderType(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldLmtPrice(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum?) {
        // An absent limit price goes out as an empty field, not as zero; auxPrice below behaves
        // the same way.
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldAuxPrice(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum?) {
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldTif(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldGoodTillDate(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldOrderRef(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    open suspend fun writeFieldTransmit(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean) {
        // true goes out as "1" and false as "0"; the other boolean writers below behave the same
        // way.
        ostream.writeBoolean(value)
    }

    open suspend fun writeFieldParentId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldBlockOrder(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean) {
        ostream.writeBoolean(value)
    }

    open suspend fun writeFieldSweepToFill(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean) {
        ostream.writeBoolean(value)
    }

    /**
     * Order.placeOrderInternal sends 0 for both displaySize and triggerMethod.
     */
    open suspend fun writeFieldDisplaySize(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldTriggerMethod(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldOutsideRth(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean) {
        ostream.writeBoolean(value)
    }

    /**
     * Last scalar field; the list fields that follow are written by abstract methods.
     */
    open suspend fun writeFieldHidden(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean) {
        ostream.writeBoolean(value)
    }

    /**
     * Paired with readFieldComboLegs: whatever this writes, including for an empty list, that
     * reader must consume exactly, or every field after it is read from the wrong place.
     */
    abstract suspend fun writeFieldComboLegs(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataComboLegs>)

    /**
     * Receives null when the map holds null, as it does from Order.placeOrderInternal; the
     * subclass decides how null goes out, and readFieldSmartComboRoutingParams must read the same
     * thing back.
     */
    abstract suspend fun writeFieldSmartComboRoutingParams(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataSmartComboRoutingParams>?)

    open suspend fun writeFieldAlgoStrategy(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        // Comes between the routing parameters and algoParams, so a reader sees the strategy
        // before its parameters.
        ostream.writeString(value)
    }

    /**
     * Given a non-null list even when algoStrategy is null; Order.placeOrderInternal passes an
     * empty one in that case.
     */
    abstract suspend fun writeFieldAlgoParams(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataAlgoParams>)

    /**
     * Last field of the message; its entries come from OrderCondition.createTwsCondition through
     * Order.placeOrderInternal.
     */
    abstract suspend fun writeFieldConditions(ostream: TwsOutputStream, state: TwsCommunicationState, value: List<DataConditions>)

    /**
     * Reads the fields back into a map under the same names the getters use, so a parsed request
     * answers the same getters as one built in code.
     */
    abstract class GeneratedParser : TwsRequest.Parser {
        /**
         * Message id 3 selects this parser.
         */
        override val messageId: Int
            get() = 3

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
            "action" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAction(istream) },
            "totalQuantity" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTotalQuantity(istream) },
            "orderType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldOrderType(istream) },
            "lmtPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldLmtPrice(istream) },
            "auxPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAuxPrice(istream) },
            "tif" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTif(istream) },
            "goodTillDate" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldGoodTillDate(istream) },
            "orderRef" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldOrderRef(istream) },
            "transmit" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTransmit(istream) },
            "parentId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldParentId(istream) },
            "blockOrder" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldBlockOrder(istream) },
            "sweepToFill" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldSweepToFill(istream) },
            "displaySize" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldDisplaySize(istream) },
            "triggerMethod" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTriggerMethod(istream) },
            "outsideRth" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldOutsideRth(istream) },
            "hidden" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldHidden(istream) },
            "comboLegs" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldComboLegs(istream) },
            "smartComboRoutingParams" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldSmartComboRoutingParams(istream) },
            "algoStrategy" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAlgoStrategy(istream) },
            "algoParams" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAlgoParams(istream) },
            "conditions" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldConditions(istream) },
        )

        // The list starts at requestId, so the caller must already have read the message id from
        // the frame; bytes left unread stay in the frame and are dropped when the next nextMessage
        // call replaces it.
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): PlaceOrderRequest {
            // mutableMapOf keeps insertion order, so the map's order matches the wire order and
            // toString lists the fields that way.
            val values = mutableMapOf<String, Any?>()
            // A condition sees only the fields read before it.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            // Any read failure (missing NUL, empty required field, bad number, unknown right)
            // throws out of the loop, so no partly read request is returned.
            return PlaceOrderRequest(values)
        }

        // An empty requestId throws IllegalStateException; non-numeric text throws from toInt.
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        // An empty conId reads as null, matching writeInt(null) on the writer side.
        open suspend fun readFieldConId(istream: TwsInputStream): Int? = istream.readInt()

        // Each plain text reader here returns null for an empty field, never "".
        open suspend fun readFieldSymbol(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldSecType(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldLastTradeDateOrContractMonth(istream: TwsInputStream): String? = istream.readString()

        // Empty reads as null; otherwise the XBigNum constructor parses the text.
        open suspend fun readFieldStrike(istream: TwsInputStream): XBigNum? = istream.readDecimal()

        // Empty gives null; "C", "P", "CALL" or "PUT" in any case gives a Right; any other text
        // throws IllegalArgumentException from fromTwsApi.
        open suspend fun readFieldRight(istream: TwsInputStream): Right? = istream.readString()?.let { Right.fromTwsApi(it) }

        open suspend fun readFieldMultiplier(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldExchange(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldPrimaryExchange(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldCurrency(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldLocalSymbol(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldTradingClass(istream: TwsInputStream): String? = istream.readString()

        // Required: an empty action throws IllegalStateException.
        open suspend fun readFieldAction(istream: TwsInputStream): String = istream.readStringNotNull()

        // Builds the XBigNum itself instead of calling readDecimal, so an empty quantity throws
        // instead of reading as null.
        open suspend fun readFieldTotalQuantity(istream: TwsInputStream): XBigNum = XBigNum(istream.readStringNotNull())

        open suspend fun readFieldOrderType(istream: TwsInputStream): String? = istream.readString()

        // Empty limit and aux prices read as null, mirroring writeDecimal(null).
        open suspend fun readFieldLmtPrice(istream: TwsInputStream): XBigNum? = istream.readDecimal()

        open suspend fun readFieldAuxPrice(istream: TwsInputStream): XBigNum? = istream.readDecimal()

        open suspend fun readFieldTif(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldGoodTillDate(istream: TwsInputStream): String? = istream.readString()

        open suspend fun readFieldOrderRef(istream: TwsInputStream): String? = istream.readString()

        // Any nonzero integer is true, so "1" and "2" read true and "0" reads false; an empty
        // field throws, and so does non-numeric text.
        open suspend fun readFieldTransmit(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()

        // Required int, like displaySize and triggerMethod below: an empty field throws.
        open suspend fun readFieldParentId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldBlockOrder(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()

        open suspend fun readFieldSweepToFill(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()

        open suspend fun readFieldDisplaySize(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldTriggerMethod(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldOutsideRth(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()

        // hidden is the last scalar; the readers after it parse the list fields.
        open suspend fun readFieldHidden(istream: TwsInputStream): Boolean = istream.readBooleanNotNull()

        // Must consume exactly what writeFieldComboLegs wrote, starting at the current position in
        // the frame.
        abstract suspend fun readFieldComboLegs(istream: TwsInputStream): List<DataComboLegs>

        // May return null, which the nullable smartComboRoutingParams getter accepts.
        abstract suspend fun readFieldSmartComboRoutingParams(istream: TwsInputStream): List<DataSmartComboRoutingParams>?

        open suspend fun readFieldAlgoStrategy(istream: TwsInputStream): String? = istream.readString()

        // Must return a list, never null, since algoParams has a non-null getter and the writer
        // lambda casts it to a non-null List.
        abstract suspend fun readFieldAlgoParams(istream: TwsInputStream): List<DataAlgoParams>

        // Last read of the message; nothing checks whether bytes remain in the frame after it.
        abstract suspend fun readFieldConditions(istream: TwsInputStream): List<DataConditions>
    }
}
