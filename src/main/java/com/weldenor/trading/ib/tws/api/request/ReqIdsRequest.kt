package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqIdsRequest

/**
 * Asks for the next valid order id; TWS answers with nextValidId. TWS's version of the message is
 * 1.
 */
class ReqIdsRequest(values: Map<String, Any?>) : GeneratedReqIdsRequest(values) {
    /**
     * numIds is the only field besides the version, which is set to 1.
     */
    constructor(numIds: Int) : this(mapOf("version" to 1, "numIds" to numIds))

    companion object Parser : GeneratedReqIdsRequest.GeneratedParser()
}
