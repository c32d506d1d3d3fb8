package com.weldenor.trading.ib.tws.order.condition

/**
 * The kinds of order condition, with the code that TWS knows each by.
 */
enum class OrderConditionType(val ibCode: Int) {
    /**
     * ibCode values go to TWS, so they must stay as they are.
     */
    Price(1),
    Time(3),
}
