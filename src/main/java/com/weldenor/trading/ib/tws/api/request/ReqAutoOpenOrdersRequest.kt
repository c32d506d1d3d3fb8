package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedReqAutoOpenOrdersRequest

/**
 * Binds orders placed in TWS itself to this client. TWS's version of the message is 1.
 */
class ReqAutoOpenOrdersRequest(values: Map<String, Any?>) : GeneratedReqAutoOpenOrdersRequest(values) {
    /**
     * The flag is the only field besides the version, which is set to 1.
     */
    constructor(autoBind: Boolean) : this(mapOf("version" to 1, "autoBind" to autoBind))

    companion object Parser : GeneratedReqAutoOpenOrdersRequest.GeneratedParser()
}
