package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqAccountSummaryRequest

/**
 * Subscribes to an account summary for a group of accounts. TWS's version of the message is 1.
 */
class ReqAccountSummaryRequest(values: Map<String, Any?>) : GeneratedReqAccountSummaryRequest(values) {
    /**
     * Group and tags may be null and stay in the map as null; the version is set to 1.
     */
    constructor(
        requestId: Int,
        group: String?,
        tags: String?,
    ) : this(mapOf(
        "version" to 1,
        "requestId" to requestId,
        "group" to group,
        "tags" to tags,
    ))

    companion object Parser : GeneratedReqAccountSummaryRequest.GeneratedParser()
}
