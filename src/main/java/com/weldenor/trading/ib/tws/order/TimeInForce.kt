/*
 * Models the supported time-in-force values and converts them to and from the broker's codes. Only
 * GTD carries extra data: an Instant that becomes a good-till-date string.
 */
package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.ib.tws.api.fromTwsToInstant
import com.weldenor.trading.ib.tws.api.toTwsString
import kotlin.time.Instant

/**
 * All supported time-in-force values with any relevant parameters for placing.
 */
sealed class TimeInForce(val ibValue: String) {
    open val ibGoodTillDate: String? get() = null

    data object DAY : TimeInForce("DAY")
    data object GTC : TimeInForce("GTC")
    data class GTD(val until: Instant) : TimeInForce("GTD") {
        /**
         * The string is rebuilt through toTwsString on every read.
         */
        override val ibGoodTillDate: String
            get() = until.toTwsString()
    }

    data object OPG : TimeInForce("OPG")
    data object IOC : TimeInForce("IOC")
    data object FOK : TimeInForce("FOK")

    companion object {
        /**
         * Matching ignores case, so "gtc" yields GTC. A null or blank date for GTD fails require
         * with IllegalArgumentException, and an unknown code throws IllegalStateException via
         * error.
         */
        fun fromIb(ibTif: String, ibGoodTillDate: String?): TimeInForce =
            when (ibTif.uppercase()) {
                "DAY" -> DAY
                "GTC" -> GTC
                "GTD" -> {
                    require(!ibGoodTillDate.isNullOrBlank()) { "goodTillDate required for GTD" }
                    GTD(ibGoodTillDate.fromTwsToInstant())
                }
                "IOC" -> IOC
                "FOK" -> FOK
                else -> error("Unknown TIF: $ibTif ($ibGoodTillDate)")
            }
    }
}
