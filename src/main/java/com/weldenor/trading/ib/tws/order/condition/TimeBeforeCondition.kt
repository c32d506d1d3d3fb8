package com.weldenor.trading.ib.tws.order.condition

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions

import kotlin.time.Instant

/**
 * Order condition that is met before a certain point in time.
 */
data class TimeBeforeCondition(
    val instant: Instant
) : AbstractTimeCondition() {
    /**
     * Sends isMore = false, so the condition holds only before the instant.
     */
    override suspend fun createTwsCondition(): DataConditions {
        return createTwsDataCondition(instant, TimeValidity.BEFORE)
    }
}
