package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelPositionsMultiRequest

/**
 * Ends a positions subscription for one account and model. TWS's version of the message is 1.
 */
class CancelPositionsMultiRequest(values: Map<String, Any>) : GeneratedCancelPositionsMultiRequest(values) {
    /**
     * Keys must match the generated field names; requestId names the subscription that ends.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedCancelPositionsMultiRequest.GeneratedParser()
}
