package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelAccountSummaryRequest

/**
 * Ends an account summary subscription. TWS's version of the message is 1.
 */
class CancelAccountSummaryRequest(values: Map<String, Any?>) : GeneratedCancelAccountSummaryRequest(values) {
    /**
     * The map keys must match the generated field names; requestId names the subscription to end.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedCancelAccountSummaryRequest.GeneratedParser()
}
