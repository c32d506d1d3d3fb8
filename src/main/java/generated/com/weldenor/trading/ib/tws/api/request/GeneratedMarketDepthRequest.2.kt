package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

// Market depth request: each field is read from the value map, and each command writer sends
// one field when its condition holds for the current communication state.
abstract class GeneratedMarketDepthRequest(
        override val values: Map<String,Any>) : TwsRequest, IPropertyWrapper {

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

    private val commands = listOf<Pair<Pair<String,(TwsCommunicationState,Map<String,Any?>)->Boolean>,suspend (TwsOutputStream,TwsCommunicationState)->Unit> >(
            Pair(Pair("version", ::commandsLambda0),
                    { ostream,state ->
                        writeFieldVersion(ostream,state,values["version"] as Int)
                    }
                ),
            Pair(Pair("requestId", ::commandsLambda1),
                    { ostream,state ->
                        writeFieldRequestId(ostream,state,values["requestId"] as Int)
                    }
                ),
            Pair(Pair("conId", ::commandsLambda2),
                    { ostream,state ->
                        writeFieldConId(ostream,state,values["conId"] as Int)
                    }
                ),
            Pair(Pair("symbol", ::commandsLambda3),
                    { ostream,state ->
                        writeFieldSymbol(ostream,state,values["symbol"] as String?)
                    }
                ),
            Pair(Pair("secType", ::commandsLambda4),
                    { ostream,state ->
                        writeFieldSecType(ostream,state,values["secType"] as String?)
                    }
                ),
            Pair(Pair("lastTradeDateOrContractMonth", ::commandsLambda5),
                    { ostream,state ->
                        writeFieldLastTradeDateOrContractMonth(ostream,state,values["lastTradeDateOrContractMonth"] as String?)
                    }
                ),
            Pair(Pair("strike", ::commandsLambda6),
                    { ostream,state ->
                        writeFieldStrike(ostream,state,values["strike"] as XBigNum?)
                    }
                ),
            Pair(Pair("right", ::commandsLambda7),
                    { ostream,state ->
                        writeFieldRight(ostream,state,values["right"] as Right?)
                    }
                ),
            Pair(Pair("multiplier", ::commandsLambda8),
                    { ostream,state ->
                        writeFieldMultiplier(ostream,state,values["multiplier"] as String?)
                    }
                ),
            Pair(Pair("exchange", ::commandsLambda9),
                    { ostream,state ->
                        writeFieldExchange(ostream,state,values["exchange"] as String?)
                    }
                ),
            Pair(Pair("primaryExchange", ::commandsLambda10),
                    { ostream,state ->
                        writeFieldPrimaryExchange(ostream,state,values["primaryExchange"] as String?)
                    }
                ),
            Pair(Pair("currency", ::commandsLambda11),
                    { ostream,state ->
                        writeFieldCurrency(ostream,state,values["currency"] as String?)
                    }
                ),
            Pair(Pair("localSymbol", ::commandsLambda12),
                    { ostream,state ->
                        writeFieldLocalSymbol(ostream,state,values["localSymbol"] as String?)
                    }
                ),
            Pair(Pair("tradingClass", ::commandsLambda13),
                    { ostream,state ->
                        writeFieldTradingClass(ostream,state,values["tradingClass"] as String?)
                    }
                ),
            Pair(Pair("numRows", ::commandsLambda14),
                    { ostream,state ->
                        writeFieldNumRows(ostream,state,values["numRows"] as Int)
                    }
                ),
            Pair(Pair("isSmartDepth", ::commandsLambda15),
                    { ostream,state ->
                        writeFieldIsSmartDepth(ostream,state,values["isSmartDepth"] as Boolean)
                    }
                ),
            Pair(Pair("marketDepthOptions", ::commandsLambda16),
                    { ostream,state ->
                        writeFieldMarketDepthOptions(ostream,state,values["marketDepthOptions"] as List<DataMarketDepthOptions>)
                    }
                )
        )
}
