package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelAccountUpdatesMultiRequest

/**
 * Ends an account updates subscription for one account and model. TWS's version of the message is
 * 1.
 */
class CancelAccountUpdatesMultiRequest(values: Map<String, Any>) : GeneratedCancelAccountUpdatesMultiRequest(values) {
    /**
     * Keys must match the generated field names; requestId names the subscription that ends.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedCancelAccountUpdatesMultiRequest.GeneratedParser()
}
