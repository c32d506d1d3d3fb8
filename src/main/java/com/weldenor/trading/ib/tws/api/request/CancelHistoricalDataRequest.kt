package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelHistoricalDataRequest

/**
 * Cancels a historical data request. TWS's version of the message is 1.
 */
class CancelHistoricalDataRequest(values: Map<String, Any>) : GeneratedCancelHistoricalDataRequest(values) {
    /**
     * Keys must match the generated field names; tickerId names the request to cancel.
     */
    constructor(tickerId: Int) : this(mapOf("version" to 1, "tickerId" to tickerId))

    companion object Parser : GeneratedCancelHistoricalDataRequest.GeneratedParser()
}
