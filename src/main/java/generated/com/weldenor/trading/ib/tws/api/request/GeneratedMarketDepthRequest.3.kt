package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.MarketDepthRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import kotlin.properties.ReadOnlyProperty

// Typed accessors over the request's values, a copy with defaults taken from
// those values, and the suspend writers for the request's fields.
abstract class GeneratedMarketDepthRequest(
    override val values: Map<String, Any?>
) : TwsRequest, IPropertyWrapper {
    /**
     * Each accessor looks up the map under its own property name, so a property renamed without
     * its key changes to match will fail. A missing key or a value of the wrong type throws on
     * read, including a null for a non-null type such as Int or Boolean.
     */
    val version: Int by ReadOnlyProperty<GeneratedMarketDepthRequest, Int> { _, property -> values[property.name] as Int }
    val requestId: Int by ReadOnlyProperty<GeneratedMarketDepthRequest, Int> { _, property -> values[property.name] as Int }
    val conId: Int by ReadOnlyProperty<GeneratedMarketDepthRequest, Int> { _, property -> values[property.name] as Int }
    val symbol: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val secType: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val lastTradeDateOrContractMonth: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val strike: XBigNum? by ReadOnlyProperty<GeneratedMarketDepthRequest, XBigNum?> { _, property -> values[property.name] as XBigNum? }
    val right: Right? by ReadOnlyProperty<GeneratedMarketDepthRequest, Right?> { _, property -> values[property.name] as Right? }
    val multiplier: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val exchange: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val primaryExchange: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val currency: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val localSymbol: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val tradingClass: String? by ReadOnlyProperty<GeneratedMarketDepthRequest, String?> { _, property -> values[property.name] as String? }
    val numRows: Int by ReadOnlyProperty<GeneratedMarketDepthRequest, Int> { _, property -> values[property.name] as Int }
    val isSmartDepth: Boolean by ReadOnlyProperty<GeneratedMarketDepthRequest, Boolean> { _, property -> values[property.name] as Boolean }
    /**
     * The cast to a generic List is unchecked, so only the List itself is checked here; a wrong
     * element type surfaces later, where an element is used.
     */
    val marketDepthOptions: List<DataMarketDepthOptions> by ReadOnlyProperty<GeneratedMarketDepthRequest, List<DataMarketDepthOptions>> { _, property -> values[property.name] as List<DataMarketDepthOptions> }

    // Each entry pairs (field name, write condition) with the writer for that field.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        ("version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldVersion(ostream, state, version) },
        ("requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldRequestId(ostream, state, requestId) },
        ("conId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true }) to { ostream, state -> writeFieldConId(ostream, state, conId) }
    )

    override fun toString(): String {
        // Lists every entry in the map in the map's own order, including keys that have no
        // accessor, e.g. marketDepth(version=..., requestId=..., ...).
        return "marketDepth(${ values.map { "${it.key}=${it.value}" }.joinToString(", ") })"
    }

    /**
     * Builds a new MarketDepthRequest, taking each argument left out from this request's values.
     * There is no version parameter, so the copy's version comes from MarketDepthRequest itself,
     * not from this one.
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
     * Writes the fields in the order of commands, skipping any entry whose condition returns false
     * for this state and value map; the order of commands is the wire order, so reordering entries
     * changes the bytes sent.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
		for (i in commands) {
			val conditional = i.first.second
			if (conditional(state, values)) {
				val command = i.second
				command(ostream, state)
			}
		}
    }

	/**
	 * Open so that a subclass can change how one field is encoded without touching the command
	 * list.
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
}
