package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelRealTimeBarsRequest

/**
 * Ends a real-time bars subscription. TWS's version of the message is 1.
 */
class CancelRealTimeBarsRequest(values: Map<String, Any>) : GeneratedCancelRealTimeBarsRequest(values) {
    /**
     * Keys must match the generated field names; tickerId names the subscription that ends.
     */
    constructor(tickerId: Int) : this(mapOf("version" to 1, "tickerId" to tickerId))

    companion object Parser : GeneratedCancelRealTimeBarsRequest.GeneratedParser()
}
