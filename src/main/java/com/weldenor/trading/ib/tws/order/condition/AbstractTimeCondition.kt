/*
 * Builds the time-type DataConditions entry for a TWS place-order request. AFTER sets isMore to
 * true and BEFORE sets it to false. The instant is sent through toTwsString, and no contract or
 * exchange is set.
 */
package com.weldenor.trading.ib.tws.order.condition

import com.weldenor.trading.ib.tws.api.toTwsString

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions

import kotlin.time.Instant

abstract class AbstractTimeCondition(): OrderCondition() {

    protected enum class TimeValidity { BEFORE, AFTER }

    protected fun createTwsDataCondition(
        instant: Instant,
        timeValidity: TimeValidity
    ): DataConditions {
        return DataConditions(
            conditionType = OrderConditionType.Time.ibCode,
            conjunctionConnection = "a", // 'a' = AND
            isMore =  timeValidity == TimeValidity.AFTER,
            value = instant.toTwsString()

        )
    }

}
