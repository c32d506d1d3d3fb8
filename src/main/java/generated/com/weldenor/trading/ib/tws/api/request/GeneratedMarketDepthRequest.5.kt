package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper

abstract class GeneratedMarketDepthRequest(
    modifier: ((Map<String, Any>) -> Unit)? = null) : TwsRequest, IPropertyWrapper {
    /**
     * All field values live in this map under their property names. The typed accessors below only
     * cast what is stored, so the keys must match the names in the parser list exactly.
     */
    override val _properties: MutableMap<String, Any> = mutableMapOf<String, Any>()
    private val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = emptyList()
    
    /**
     * Every accessor casts the stored value to its declared type. Reading a property before it is
     * set, or after a value of another type was stored under its key, throws instead of returning
     * a default.
     */
    var version: Int
        get() {
            return this["version"] as Int
        }
        set(value: Int) {
            this["version"] = value
        }
    
    var requestId: Int
        get() {
            return this["requestId"] as Int
        }
        set(value: Int) {
            this["requestId"] = value
        }
    
    /**
     * conId is the only Long field. Whatever is stored under this key must be a Long, not an Int.
     */
    var conId: Long
        get() {
            return this["conId"] as Long
        }
        set(value: Long) {
            this["conId"] = value
        }
    
    var symbol: String
        get() {
            return this["symbol"] as String
        }
        set(value: String) {
            this["symbol"] = value
        }
    
    var secType: String
        get() {
            return this["secType"] as String
        }
        set(value: String) {
            this["secType"] = value
        }
    
    var lastTradeDateOrContractMonth: String
        get() {
            return this["lastTradeDateOrContractMonth"] as String
        }
        set(value: String) {
            this["lastTradeDateOrContractMonth"] = value
        }
    
    var strike: Double
        get() {
            return this["strike"] as Double
        }
        set(value: Double) {
            this["strike"] = value
        }
    
    var right: String
        get() {
            return this["right"] as String
        }
        set(value: String) {
            this["right"] = value
        }
    
    var multiplier: String
        get() {
            return this["multiplier"] as String
        }
        set(value: String) {
            this["multiplier"] = value
        }
    
    var exchange: String
        get() {
            return this["exchange"] as String
        }
        set(value: String) {
            this["exchange"] = value
        }
    
    var primaryExchange: String
        get() {
            return this["primaryExchange"] as String
        }
        set(value: String) {
            this["primaryExchange"] = value
        }
    
    var currency: String
        get() {
            return this["currency"] as String
        }
        set(value: String) {
            this["currency"] = value
        }
    
    var localSymbol: String
        get() {
            return this["localSymbol"] as String
        }
        set(value: String) {
            this["localSymbol"] = value
        }
    
    var tradingClass: String
        get() {
            return this["tradingClass"] as String
        }
        set(value: String) {
            this["tradingClass"] = value
        }
    
    var numRows: Int
        get() {
            return this["numRows"] as Int
        }
        set(value: Int) {
            this["numRows"] = value
        }
    
    /**
     * A stored non-Boolean value makes this getter throw.
     */
    var isSmartDepth: Boolean
        get() {
            return this["isSmartDepth"] as Boolean
        }
        set(value: Boolean) {
            this["isSmartDepth"] = value
        }
    
    var marketDepthOptions: String
        get() {
            return this["marketDepthOptions"] as String
        }
        set(value: String) {
            this["marketDepthOptions"] = value
        }
    
    
    
    
    
    /**
     * The field readers are protected so that a subclass can reuse or override how a single field
     * is decoded without rebuilding the whole list.
     */
    abstract class GeneratedParser : TwsRequest.Parser {
        /**
         * Each entry pairs a field name and a read condition with the reader for that field. The
         * value each reader returns is meant to be stored under the same name that the request's
         * typed properties use.
         */
        private val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>>
        
        
        suspend protected fun readFieldVersion(istream: TwsInputStream): Any {
            // optional = false means this field must be present. The !! turns a null result into
            // an immediate exception rather than letting null reach the map, where the Int cast in
            // the version getter would fail later.
            return vInt(istream, optional = false)!!
        }
        
        suspend protected fun readFieldRequestId(istream: TwsInputStream): Any {
            return vInt(istream, optional = false)!!
        }
        
        suspend protected fun readFieldConId(istream: TwsInputStream): Any {
            // conId is read as a Long to match the Long property. Reading it with vInt would store
            // an Int, and the "as Long" cast in the getter would then throw.
            return vLong(istream, optional = false)!!
        }
        
        suspend protected fun readFieldSymbol(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldSecType(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldLastTradeDateOrContractMonth(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldStrike(istream: TwsInputStream): Any {
            return vDouble(istream)
        }
        
        suspend protected fun readFieldRight(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldMultiplier(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldExchange(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldPrimaryExchange(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldCurrency(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldLocalSymbol(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldTradingClass(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        suspend protected fun readFieldNumRows(istream: TwsInputStream): Any {
            // numRows is required like the ids, so a null result throws here instead of being
            // stored.
            return vInt(istream, optional = false)!!
        }
        
        suspend protected fun readFieldIsSmartDepth(istream: TwsInputStream): Any {
            // This flag is read with fbool rather than a v-reader, so it is decoded differently
            // from the fields around it. Its result must be a Boolean for the isSmartDepth getter
            // to work.
            return fbool(istream)
        }
        
        suspend protected fun readFieldMarketDepthOptions(istream: TwsInputStream): Any {
            return vString(istream)
        }
        
        
        /**
         * The parser reads the stream strictly in the order of this list, so entries must stay in
         * the order the fields appear on the wire. Moving, adding or dropping an entry shifts
         * every later field onto the wrong bytes. Every condition here returns true, so each of
         * the seventeen fields is always read, whatever the communication state or the values read
         * so far.
         */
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
