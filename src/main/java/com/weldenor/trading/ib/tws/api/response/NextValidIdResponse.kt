package com.weldenor.trading.ib.tws.api.response

import generated.com.weldenor.trading.ib.tws.api.response.GeneratedNextValidIdResponse

/**
 * The answer to reqIds. TWS's version of the message is 1.
 */
class NextValidIdResponse(values: Map<String, Any?>) : GeneratedNextValidIdResponse(values) {
    /**
     * Built with version 1; the map constructor keeps whatever a parsed message held.
     */
    constructor(orderId: Int) : this(mapOf("version" to 1, "orderId" to orderId))

    companion object Parser : GeneratedNextValidIdResponse.GeneratedParser()
}
