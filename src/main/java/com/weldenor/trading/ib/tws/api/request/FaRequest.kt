package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedFaRequest

/**
 * Asks for the financial advisor configuration of one data type. TWS's version of the message is
 * 1.
 */
class FaRequest(values: Map<String, Any>) : GeneratedFaRequest(values) {
    /**
     * Keys must match the generated field names; faDataType picks the configuration that is asked
     * for.
     */
    constructor(faDataType: Int) : this(mapOf("version" to 1, "faDataType" to faDataType))

    companion object Parser : GeneratedFaRequest.GeneratedParser()
}
