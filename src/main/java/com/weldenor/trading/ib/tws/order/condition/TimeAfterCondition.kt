package com.weldenor.trading.ib.tws.order.condition

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions

import kotlin.time.Instant

/**
 * Order should be held until a certain point in time has been reached.
 */
data class TimeAfterCondition(
    val instant: Instant
) : AbstractTimeCondition() {
    /**
     * Sends isMore = true, so the condition holds once the instant has passed.
     */
    override suspend fun createTwsCondition(): DataConditions {
        return createTwsDataCondition(instant, TimeValidity.AFTER)
    }
}
