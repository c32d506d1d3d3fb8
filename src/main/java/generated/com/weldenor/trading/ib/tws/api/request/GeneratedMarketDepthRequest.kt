package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper

// Generated market depth request: the stored values, the delegated request fields
// and the list of conditional write commands.
abstract class GeneratedMarketDepthRequest(private val values: Map<String, Any?>) : TwsRequest, IPropertyWrapper {
        /**
         * Each property reads its entry from values through the property delegate when accessed,
         * so a value's type is checked on read rather than when the map is built.
         */
        val version: Int by property("version") { it }
        val requestId: Int by property("requestId") { it }
        val conId: Int by property("conId") { it }
        val symbol: String by property("symbol") { it }
        val secType: String by property("secType") { it }
        val lastTradeDateOrContractMonth: String by property("lastTradeDateOrContractMonth") { it }
        /**
         * The value under "strike" must already be an XBigNum. Anything else throws
         * ClassCastException on first read, not at construction.
         */
        val strike: XBigNum by property("strike") { it as XBigNum }
        /**
         * As with strike, a stored value of another type fails on first access.
         */
        val right: Right by property("right") { it as Right }
        val multiplier: String by property("multiplier") { it }
        val exchange: String by property("exchange") { it }
        val primaryExchange: String by property("primaryExchange") { it }
        val currency: String by property("currency") { it }
        val localSymbol: String by property("localSymbol") { it }
        val tradingClass: String by property("tradingClass") { it }
        val numRows: Int by property("numRows") { it }
        val isSmartDepth: Boolean by property("isSmartDepth") { it }
        /**
         * Only the List type is checked here, so element types are not checked on read.
         */
        val marketDepthOptions: List<*> by property("marketDepthOptions") { it as List<*> }
        /**
         * The list order is the order fields go onto the stream, so reordering entries changes the
         * message layout. Only version is written unconditionally. The other fields are skipped
         * when they hold their unset form: 0 for requestId and conId, an empty string for text
         * fields, UNSET for strike and right, and an empty list for marketDepthOptions.
         */
        private val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(writeField(Field::version), writeField(Field::requestId, condition = { requestId != 0 }), writeField(Field::conId, condition = { conId != 0 }), writeField(Field::symbol, condition = { symbol != null && symbol != "" }), writeField(Field::secType, condition = { secType != null && secType != "" }), writeField(Field::lastTradeDateOrContractMonth, condition = { lastTradeDateOrContractMonth != null && lastTradeDateOrContractMonth != "" }), writeField(Field::strike, condition = { strike != null && strike != XBigNum.UNSET }), writeField(Field::right, condition = { right != null && right != Right.UNSET }), writeField(Field::multiplier, condition = { multiplier != null && multiplier != "" }), writeField(Field::exchange, condition = { exchange != null && exchange != "" }), writeField(Field::primaryExchange, condition = { primaryExchange != null && primaryExchange != "" }), writeField(Field::currency, condition = { currency != null && currency != "" }), writeField(Field::localSymbol, condition = { localSymbol != null && localSymbol != "" }), writeField(Field::tradingClass, condition = { tradingClass != null && tradingClass != "" }), writeField(Field::numRows, condition = { numRows != null }), writeField(Field::isSmartDepth, condition = { isSmartDepth != null }), writeField(Field::marketDepthOptions, condition = { marketDepthOptions != null && marketDepthOptions.isNotEmpty() }))
}
