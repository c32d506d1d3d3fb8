/*
 * Holds an open-order message as a map of named fields and moves it to and from the wire.
 * writeParameter walks `commands` in order; each lambda pulls its entry from the map and hands it
 * to an open writeField method. The nested parser reads the same nine fields in the same order
 * through readField methods into a new map for OpenOrderResponse. Every condition returns true, so
 * all nine fields appear at any server version. Algo parameters have no encoding here at all, so
 * their reader must come from the subclass too and must match its writer.
 */
package generated.com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponseWithRequestId
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * An order as TWS holds it; the request id is the order id. The algo parameters are written by the
 * concrete class.
 */
abstract class GeneratedOpenOrderResponse(override val values: Map<String, Any?>) : TwsResponseWithRequestId, IPropertyWrapper {
    override val requestId: Int by mapValue()
    val action: String by mapValue()
    val totalQuantity: XBigNum by mapValue()
    val orderType: String by mapValue()
    /**
     * lmtPrice, auxPrice, goodTillDate and algoParams may be null, while the other five fields
     * must be present. The casts in the writer list follow the same split.
     */
    val lmtPrice: XBigNum? by mapValue()
    val auxPrice: XBigNum? by mapValue()
    val tif: String by mapValue()
    val goodTillDate: String? by mapValue()
    val algoParams: OpenOrderResponse.AlgoParams? by mapValue()

    // Fields in wire order, each written when its condition holds for the negotiated state.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        "action" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAction(ostream, state, values["action"] as String) },
        "totalQuantity" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTotalQuantity(ostream, state, values["totalQuantity"] as XBigNum) },
        "orderType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldOrderType(ostream, state, values["orderType"] as String) },
        "lmtPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldLmtPrice(ostream, state, values["lmtPrice"] as XBigNum?) },
        "auxPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAuxPrice(ostream, state, values["auxPrice"] as XBigNum?) },
        "tif" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldTif(ostream, state, values["tif"] as String) },
        "goodTillDate" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldGoodTillDate(ostream, state, values["goodTillDate"] as String?) },
        "algoParams" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldAlgoParams(ostream, state, values["algoParams"] as OpenOrderResponse.AlgoParams?) },
    )

    /**
     * Prints the map entries in iteration order. For example, requestId=101 and action=SELL give
     * openOrder(requestId=101, action=SELL).
     */
    override fun toString(): String = "openOrder(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // A required key that is missing or of the wrong type makes its cast throw, after the
        // earlier fields are already in the stream. A missing nullable key is simply written as
        // null, since `as XBigNum?` on an absent entry yields null.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldAction(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    /**
     * totalQuantity goes through writeDecimal like the prices do. Its value is never null here, so
     * it always writes a number.
     */
    open suspend fun writeFieldTotalQuantity(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum) {
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldOrderType(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    /**
     * writeDecimal(null) writes an empty field, which readDecimal turns back into null. An order
     * without a limit price therefore round-trips as null.
     */
    open suspend fun writeFieldLmtPrice(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum?) {
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldAuxPrice(ostream: TwsOutputStream, state: TwsCommunicationState, value: XBigNum?) {
        ostream.writeDecimal(value)
    }

    open suspend fun writeFieldTif(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    /**
     * A null goodTillDate is written as an empty field and read back as null by readString.
     */
    open suspend fun writeFieldGoodTillDate(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }

    /**
     * This is called with null for orders that have no algo parameters. The round-trip test writes
     * both a populated AlgoParams and a null one, so the override must give each a form that its
     * reader can tell apart.
     */
    abstract suspend fun writeFieldAlgoParams(ostream: TwsOutputStream, state: TwsCommunicationState, value: OpenOrderResponse.AlgoParams?)

    abstract class GeneratedParser : TwsResponse.Parser {
        /**
         * Message id 5 selects this parser.
         */
        override val messageId: Int
            get() = 5

        // Fields in the same order and under the same conditions as the writer's list.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) },
            "action" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAction(istream) },
            "totalQuantity" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTotalQuantity(istream) },
            "orderType" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldOrderType(istream) },
            "lmtPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldLmtPrice(istream) },
            "auxPrice" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAuxPrice(istream) },
            "tif" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldTif(istream) },
            "goodTillDate" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldGoodTillDate(istream) },
            "algoParams" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAlgoParams(istream) },
        )

        override suspend fun parseParameter(
            countOfBytes: Int,
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): OpenOrderResponse {
            // countOfBytes is not consulted. The nine listed fields are read in order whatever the
            // message length.
            val values = mutableMapOf<String, Any?>()
            // A condition sees only the fields read before it.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            // The keys are the list names the writer looks up. A parsed order can therefore be
            // written back and read again to an equal map.
            return OpenOrderResponse(values)
        }

        // readIntNotNull throws IllegalStateException on an empty field, so a message with no
        // order id fails to parse.
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldAction(istream: TwsInputStream): String = istream.readStringNotNull()

        // The quantity is read as a required string and then built into an XBigNum, whereas the
        // prices use readDecimal. Unlike the prices, it has no null result.
        open suspend fun readFieldTotalQuantity(istream: TwsInputStream): XBigNum = XBigNum(istream.readStringNotNull())

        open suspend fun readFieldOrderType(istream: TwsInputStream): String = istream.readStringNotNull()

        open suspend fun readFieldLmtPrice(istream: TwsInputStream): XBigNum? = istream.readDecimal()

        open suspend fun readFieldAuxPrice(istream: TwsInputStream): XBigNum? = istream.readDecimal()

        open suspend fun readFieldTif(istream: TwsInputStream): String = istream.readStringNotNull()

        // This is the only plain string read that may return null; action, orderType and tif use
        // readStringNotNull.
        open suspend fun readFieldGoodTillDate(istream: TwsInputStream): String? = istream.readString()

        // Must consume exactly the fields that writeFieldAlgoParams produced, including in the
        // null case.
        abstract suspend fun readFieldAlgoParams(istream: TwsInputStream): OpenOrderResponse.AlgoParams?
    }
}
