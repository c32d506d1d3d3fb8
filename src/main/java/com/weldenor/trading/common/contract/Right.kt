package com.weldenor.trading.common.contract

/**
 * The right of an option. The companion object is where the TWS API adds its parser
 * (Right.fromTwsApi).
 */
enum class Right {
    CALL, PUT;

    /**
     * An empty companion object, so that an extension can be called as Right.fromTwsApi.
     */
    companion object
}
