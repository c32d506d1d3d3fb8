package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelMktDataRequest

/**
 * Ends a market data subscription. TWS's version of the message is 2.
 */
class CancelMktDataRequest(values: Map<String, Any>) : GeneratedCancelMktDataRequest(values) {
    /**
     * Keys must match the generated field names; tickerId names the subscription that ends.
     */
    constructor(tickerId: Int) : this(mapOf("version" to 2, "tickerId" to tickerId))

    companion object Parser : GeneratedCancelMktDataRequest.GeneratedParser()
}
