package com.weldenor.trading.ib.tws.api

import com.weldenor.trading.ib.tws.api.request.*
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import kotlin.reflect.KClass

/**
 * Sends requests as whole messages, and reads them back by their message id (which is what the
 * TWS side does with them).
 */
object RequestParser {
    // every concrete request, with the parser that holds its message id
    private val registry: Map<KClass<out TwsRequest>, TwsRequest.Parser> = mapOf(
        CancelAccountSummaryRequest::class to CancelAccountSummaryRequest.Parser,
        CancelAccountUpdatesMultiRequest::class to CancelAccountUpdatesMultiRequest.Parser,
        CancelCalcImpliedVolatRequest::class to CancelCalcImpliedVolatRequest.Parser,
        CancelCalculateOptionPriceRequest::class to CancelCalculateOptionPriceRequest.Parser,
        CancelFundamentalDataRequest::class to CancelFundamentalDataRequest.Parser,
        CancelHistoricalDataRequest::class to CancelHistoricalDataRequest.Parser,
        CancelMktDataRequest::class to CancelMktDataRequest.Parser,
        CancelMktDepthRequest::class to CancelMktDepthRequest.Parser,
        CancelOrderRequest::class to CancelOrderRequest.Parser,
        CancelPositionsMultiRequest::class to CancelPositionsMultiRequest.Parser,
        CancelRealTimeBarsRequest::class to CancelRealTimeBarsRequest.Parser,
        CancelScannerSubscriptionRequest::class to CancelScannerSubscriptionRequest.Parser,
        FaRequest::class to FaRequest.Parser,
        MarketDepthRequest::class to MarketDepthRequest.Parser,
        PlaceOrderRequest::class to PlaceOrderRequest.Parser,
        QueryDisplayGroupsRequest::class to QueryDisplayGroupsRequest.Parser,
        ReqAccountSummaryRequest::class to ReqAccountSummaryRequest.Parser,
        ReqAccountUpdatesMultiRequest::class to ReqAccountUpdatesMultiRequest.Parser,
        ReqAccountUpdatesRequest::class to ReqAccountUpdatesRequest.Parser,
        ReqAutoOpenOrdersRequest::class to ReqAutoOpenOrdersRequest.Parser,
        ReqContractDetailsRequest::class to ReqContractDetailsRequest.Parser,
        ReqExecutionsRequest::class to ReqExecutionsRequest.Parser,
        ReqIdsRequest::class to ReqIdsRequest.Parser,
        ReqPnLRequest::class to ReqPnLRequest.Parser,
        ReqPnLSingleRequest::class to ReqPnLSingleRequest.Parser,
        SubscribeToGroupEventsRequest::class to SubscribeToGroupEventsRequest.Parser,
        UnsubscribeFromGroupEventsRequest::class to UnsubscribeFromGroupEventsRequest.Parser,
        UpdateDisplayGroupRequest::class to UpdateDisplayGroupRequest.Parser,
    )

    /**
     * associateBy keeps the last parser for a repeated message id, so each id must appear only
     * once in the registry.
     */
    private val byMessageId = registry.values.associateBy { it.messageId }

    /**
     * Sends one message: the message id of the request's parser, then its fields.
     */
    suspend fun writeRequest(ostream: TwsOutputStream, request: TwsRequest, state: TwsCommunicationState) {
        // The lookup uses the exact runtime class: a subclass of a registered request is not found
        // and throws IllegalArgumentException.
        val parser = registry[request::class] ?: throw IllegalArgumentException("no parser for ${request::class}")
        // Every write goes inside message, so the id and the fields leave as one framed message
        // and are never split.
        ostream.message {
            // The message id comes first, since the reading side picks its parser by it.
            ostream.writeInt(parser.messageId)
            // The request writes its own fields; state gives it the server version, which decides
            // which fields are sent.
            request.writeParameter(ostream, state)
        }
    }

    /**
     * Reads the next message as a request; an unknown message id yields null, and its fields are
     * dropped with the message.
     */
    suspend fun readRequest(istream: TwsInputStream, state: TwsCommunicationState): TwsRequest? {
        // Advancing first skips whatever the previous message left unread.
        istream.nextMessage()
        // An unknown id returns null at once, before any field is read.
        return byMessageId[istream.readIntNotNull()]?.parseParameter(istream, state)
    }
}
