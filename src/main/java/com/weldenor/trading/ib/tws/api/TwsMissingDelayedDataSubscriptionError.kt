/*
 * Request error for one request id, with the error code fixed at 10168 and the TWS message kept.
 */
package com.weldenor.trading.ib.tws.api

class TwsMissingDelayedDataSubscriptionError(requestId: Int,
                                             errorMessage: String)
    : TwsRequestError(requestId, 10168, errorMessage) {

    override fun toString(): String {
        // Only the request id is shown; the message is left out.
        return "TwsMissingDelayedDataSubscriptionError(requestId = $requestId)"
    }
}
