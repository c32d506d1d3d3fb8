package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedSubscribeToGroupEventsRequest

/**
 * Subscribes to the events of a display group. TWS's version of the message is 1.
 */
class SubscribeToGroupEventsRequest(values: Map<String, Any>) : GeneratedSubscribeToGroupEventsRequest(values) {
    /**
     * The map is typed Map<String, Any>, so no value may be null; the version is set to 1.
     */
    constructor(
        requestId: Int,
        groupId: Int,
    ) : this(mapOf(
        "version" to 1,
        "requestId" to requestId,
        "groupId" to groupId,
    ))

    companion object Parser : GeneratedSubscribeToGroupEventsRequest.GeneratedParser()
}
