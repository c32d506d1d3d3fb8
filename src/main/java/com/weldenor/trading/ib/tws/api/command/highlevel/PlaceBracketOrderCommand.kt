/*
 * Sends a bracket order to TWS: a parent order plus an optional take-profit child and an optional
 * stop-loss child. The caller gets back a filtered stream of TWS responses. execute allocates
 * order ids from the shared TwsCommunicationState and writes each PlaceOrderRequest to the output
 * stream. It collects the ids in a list, and only responses whose requestId is in that list pass
 * the filter. Nothing is written until something collects the returned flow.
 */
package com.weldenor.trading.ib.tws.api.command.highlevel

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.RequestParser
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.command.TwsCommand
import com.weldenor.trading.ib.tws.api.request.PlaceOrderRequest
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponseWithRequestId
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.type.IContract
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onSubscription

/**
 * Unprefixed fields describe the parent, tp-prefixed fields the take-profit child and sl-prefixed
 * fields the stop-loss child. A child is only sent when its order type is non-null. Both children
 * reuse the parent's contract, totalQuantity and comboLegs, take the opposite action and send no
 * smart combo routing params.
 */
data class PlaceBracketOrderCommand(
    val contract: IContract?,
    val action: String, // BUY, SELL
    val totalQuantity: XBigNum,
    val orderType: String? = null,
    val lmtPrice: XBigNum? = null,
    val auxPrice: XBigNum? = null, // price for 'Stop'
    val tif: String? = null, // Time In Force
    val transmit: Boolean = false, // -- contains a single field that indicates whether the order is to be transmitted by TWS or stored locally
    val outsideRth: Boolean = false, // -- set to 1 to allow the order to trigger outside of regular trading hours
    val orderRef: String? = null, // -- field used to identify orders from third-party software
    val comboLegs: List<GeneratedPlaceOrderRequest.DataComboLegs> = listOf(),
    val smartComboRoutingParams: List<GeneratedPlaceOrderRequest.DataSmartComboRoutingParams> = listOf(),
    val tpOrderType: String? = null,

    val tpLmtPrice: XBigNum? = null,
    val tpAuxPrice: XBigNum? = null,
    val tpTif: String? = null,
    val tpTransmit: Boolean = false,
    val tpOutsideRth: Boolean = false,
    val tpOrderRef: String? = null,

    val slOrderType: String? = null,
    val slLmtPrice: XBigNum? = null,
    val slAuxPrice: XBigNum? = null,
    val slTif: String? = null,
    val slTransmit: Boolean = false,
    val slOutsideRth: Boolean = false,
    val slOrderRef: String? = null,
) : TwsCommand<Flow<TwsResponse>> {

    /**
     * The requests are written inside onSubscription, so they go out only after the collector is
     * subscribed to responseFlow and replies to them cannot be missed. Every new collection of the
     * returned flow runs that block again: it takes fresh ids, writes the orders again and adds
     * the new ids to the same list. Failures are unwrapped and rethrown, and after that only
     * responses with a request id pass the id filter.
     */
    override suspend fun execute(
        streamToTws: TwsOutputStream,
        responseFlow: SharedFlow<Result<TwsResponse>>,
        state: TwsCommunicationState
    ): Flow<TwsResponse> {

        // The onSubscription block and the filter share this list. The block fills it before
        // upstream values reach the filter, so the parent and child ids are present when their
        // responses arrive.
        val orderIds = mutableListOf<Int>()

        return responseFlow.onSubscription {
            // The parent id comes from the shared counter and is reused as parentId for both
            // children. For example, if the counter returns 10, the parent is 10, the take-profit
            // child is 11 and the stop-loss child is 12, or 11 if there is no take-profit child.
            val orderId = state.getAndIncrementNextValidId()
            orderIds += orderId

            val request = PlaceOrderRequest(
                requestId = orderId,
                conId = contract?.conId,
                symbol = contract?.symbol,
                secType = contract?.secType,
                lastTradeDateOrContractMonth = contract?.lastTradeDateOrContractMonth,
                strike = contract?.strike,
                right = contract?.right,
                multiplier = contract?.multiplier,
                exchange = contract?.exchange,
                primaryExchange = contract?.primaryExchange,
                currency = contract?.currency,
                localSymbol = contract?.localSymbol,
                tradingClass = contract?.tradingClass,

                action = action,
                totalQuantity = totalQuantity,
                orderType = orderType,
                lmtPrice = lmtPrice,
                auxPrice = auxPrice,
                tif = tif,
                // the parent is only transmitted directly when no child orders follow
                transmit = tpOrderType == null && slOrderType == null && transmit,
                parentId = 0,
                blockOrder = false,
                sweepToFill = false,
                displaySize = 0,
                triggerMethod = 0,
                outsideRth = outsideRth,
                hidden = false,
                comboLegs = comboLegs,
                smartComboRoutingParams = smartComboRoutingParams,
                orderRef = orderRef,
            )

            // The parent is written first, so the children sent after it refer to an order id TWS
            // has already received.
            RequestParser.writeRequest(streamToTws, request, state)

            // The take-profit child reverses the parent's side for the same quantity. For example,
            // a parent to BUY 100 yields a take-profit order to SELL 100.
            if (tpOrderType != null) {

                // This child's transmit flag is tpTransmit only when no stop-loss follows. With
                // both children present, the parent and take-profit are sent with transmit false
                // and only the stop-loss carries its own flag, so the last order written decides
                // transmission.
                val tpOrderId = state.getAndIncrementNextValidId()
                orderIds += tpOrderId

                val tpRequest = PlaceOrderRequest(
                    requestId = tpOrderId,
                    conId = contract?.conId,
                    symbol = contract?.symbol,
                    secType = contract?.secType,
                    lastTradeDateOrContractMonth = contract?.lastTradeDateOrContractMonth,
                    strike = contract?.strike,
                    right = contract?.right,
                    multiplier = contract?.multiplier,
                    exchange = contract?.exchange,
                    primaryExchange = contract?.primaryExchange,
                    currency = contract?.currency,
                    localSymbol = contract?.localSymbol,
                    tradingClass = contract?.tradingClass,

                    action = action.inverseAction(),
                    totalQuantity = totalQuantity,
                    orderType = tpOrderType,
                    lmtPrice = tpLmtPrice,
                    auxPrice = tpAuxPrice,
                    tif = tpTif,
                    transmit = slOrderType == null && tpTransmit,
                    parentId = orderId,
                    blockOrder = false,
                    sweepToFill = false,
                    displaySize = 0,
                    triggerMethod = 0,
                    outsideRth = tpOutsideRth,
                    hidden = false,
                    comboLegs = comboLegs,
                    smartComboRoutingParams = null,
                    orderRef = tpOrderRef
                )

                RequestParser.writeRequest(streamToTws, tpRequest, state)
            }

            // When present, the stop-loss is always the last order written, so its transmit value
            // is slTransmit with no further condition.
            if (slOrderType != null) {

                // Taking this id after the take-profit's keeps the ids in the order the requests
                // are written.
                val slOrderId = state.getAndIncrementNextValidId()
                orderIds += slOrderId

                val slRequest = PlaceOrderRequest(
                    requestId = slOrderId,
                    conId = contract?.conId,
                    symbol = contract?.symbol,
                    secType = contract?.secType,
                    lastTradeDateOrContractMonth = contract?.lastTradeDateOrContractMonth,
                    strike = contract?.strike,
                    right = contract?.right,
                    multiplier = contract?.multiplier,
                    exchange = contract?.exchange,
                    primaryExchange = contract?.primaryExchange,
                    currency = contract?.currency,
                    localSymbol = contract?.localSymbol,
                    tradingClass = contract?.tradingClass,

                    action = action.inverseAction(),
                    totalQuantity = totalQuantity,
                    orderType = slOrderType,
                    lmtPrice = slLmtPrice,
                    auxPrice = slAuxPrice,
                    tif = slTif,
                    transmit = slTransmit,
                    parentId = orderId,
                    blockOrder = false,
                    sweepToFill = false,
                    displaySize = 0,
                    triggerMethod = 0,
                    outsideRth = slOutsideRth,
                    hidden = false,
                    comboLegs = comboLegs,
                    smartComboRoutingParams = null,
                    orderRef = slOrderRef
                )

                RequestParser.writeRequest(streamToTws, slRequest, state)
            }
        }.dewrapExceptionAndThrow().filterIsInstance<TwsResponseWithRequestId>().filter { response ->
            response.requestId in orderIds
        }
    }

    /**
     * Only the exact strings BUY and SELL are accepted. Any other action makes error throw an
     * IllegalStateException while a child is being built, and by then the parent request has
     * already been written to the stream.
     */
    private fun String.inverseAction() =
        when(this) {
            "BUY" -> "SELL"
            "SELL" -> "BUY"
            else -> error("unsupported action $this")
        }

}
