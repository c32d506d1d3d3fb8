package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedUnsubscribeFromGroupEventsRequest

/**
 * Ends a display group subscription. TWS's version of the message is 1.
 */
class UnsubscribeFromGroupEventsRequest(values: Map<String, Any?>) : GeneratedUnsubscribeFromGroupEventsRequest(values) {
    /**
     * Only the request id of the subscription to end is sent, with version 1.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedUnsubscribeFromGroupEventsRequest.GeneratedParser()
}
