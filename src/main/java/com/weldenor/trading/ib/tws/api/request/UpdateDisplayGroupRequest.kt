package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedUpdateDisplayGroupRequest

/**
 * Sets the contract that a display group shows. TWS's version of the message is 1.
 */
class UpdateDisplayGroupRequest(values: Map<String, Any>) : GeneratedUpdateDisplayGroupRequest(values) {
    /**
     * contractInfo must not be null, since the map is typed Map<String, Any>; the version is set
     * to 1.
     */
    constructor(
        requestId: Int,
        contractInfo: String,
    ) : this(mapOf(
        "version" to 1,
        "requestId" to requestId,
        "contractInfo" to contractInfo,
    ))

    companion object Parser : GeneratedUpdateDisplayGroupRequest.GeneratedParser()
}
