package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedQueryDisplayGroupsRequest

/**
 * Asks for the display groups of the TWS window. TWS's version of the message is 1.
 */
class QueryDisplayGroupsRequest(values: Map<String, Any>) : GeneratedQueryDisplayGroupsRequest(values) {
    /**
     * This constructor sets version 1; the map constructor keeps whatever version a parsed message
     * held.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedQueryDisplayGroupsRequest.GeneratedParser()
}
