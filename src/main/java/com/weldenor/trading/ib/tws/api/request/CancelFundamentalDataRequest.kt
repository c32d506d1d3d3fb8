package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelFundamentalDataRequest

/**
 * Cancels a fundamental data request. TWS's version of the message is 1.
 */
class CancelFundamentalDataRequest(values: Map<String, Any>) : GeneratedCancelFundamentalDataRequest(values) {
    /**
     * Keys must match the generated field names; requestId names the request to cancel.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedCancelFundamentalDataRequest.GeneratedParser()
}
