package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelScannerSubscriptionRequest

/**
 * Ends a market scanner subscription. TWS's version of the message is 1.
 */
class CancelScannerSubscriptionRequest(values: Map<String, Any?>) : GeneratedCancelScannerSubscriptionRequest(values) {
    /**
     * Keys must match the generated field names; tickerId names the subscription that ends.
     */
    constructor(tickerId: Int) : this(mapOf("version" to 1, "tickerId" to tickerId))

    companion object Parser : GeneratedCancelScannerSubscriptionRequest.GeneratedParser()
}
