package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelMktDepthRequest

/**
 * Ends a market depth subscription. TWS's version of the message is 1.
 */
class CancelMktDepthRequest(values: Map<String, Any>) : GeneratedCancelMktDepthRequest(values) {
    /**
     * Keys must match the generated field names; tickerId and isSmartDepth travel together in one
     * message.
     */
    constructor(
        tickerId: Int,
        isSmartDepth: Boolean,
    ) : this(mapOf(
        "version" to 1,
        "tickerId" to tickerId,
        "isSmartDepth" to isSmartDepth,
    ))

    companion object Parser : GeneratedCancelMktDepthRequest.GeneratedParser()
}
