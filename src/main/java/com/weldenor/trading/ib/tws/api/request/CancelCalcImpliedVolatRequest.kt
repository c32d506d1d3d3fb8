package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelCalcImpliedVolatRequest

/**
 * Cancels an implied volatility calculation. TWS's version of the message is 1.
 */
class CancelCalcImpliedVolatRequest(values: Map<String, Any?>) : GeneratedCancelCalcImpliedVolatRequest(values) {
    /**
     * Keys must match the generated field names; requestId names the calculation to cancel.
     */
    constructor(requestId: Int) : this(mapOf("version" to 1, "requestId" to requestId))

    companion object Parser : GeneratedCancelCalcImpliedVolatRequest.GeneratedParser()
}
