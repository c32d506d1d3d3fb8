package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelCalculateOptionPriceRequest

/**
 * Cancels an option price calculation. TWS's version of the message is 1.
 */
class CancelCalculateOptionPriceRequest(values: Map<String, Any>) : GeneratedCancelCalculateOptionPriceRequest(values) {
    /**
     * Keys must match the generated field names; requestId names the calculation to cancel.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedCancelCalculateOptionPriceRequest.GeneratedParser()
}
