package com.weldenor.trading.ib.tws.order.condition

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions

/**
 * Sealed base class for order conditions.
 * All condition types must create TWS-specific conditions that can be serialized and sent to IB.
 */
sealed class OrderCondition {
    /**
     * Create the TWS-specific condition that will be serialized and sent to IB.
     * This is the abstract base type that all implementations must provide.
     */
    internal abstract suspend fun createTwsCondition(): DataConditions?
}
