package com.weldenor.trading.ib.tws.api.response

/**
 * A response that answers one request or order, by its id.
 */
interface TwsResponseWithRequestId : TwsResponse {
    /**
     * For an answer about an order, this id is the order id.
     */
    val requestId: Int
}
