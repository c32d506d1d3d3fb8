package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.ib.tws.api.toTwsString
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse.AlgoParams
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataAlgoParams
import kotlin.time.Instant

sealed class AlgoStrategy private constructor(val ibValue: String){
    /**
     * Recomputed on each read from the current field values; each strategy supplies its own tag
     * names.
     */
    abstract val ibParams: List<DataAlgoParams>

    /**
     * Choose a [Priority] level from Patient (lowest), Normal, and Urgent (highest).
     */
    data class Adaptive(val priority: Priority) : AlgoStrategy(ibValue) {
        // The constructor argument ibValue resolves to this constant, since the subclass's own
        // ibValue property is not yet available when the superclass is constructed.
        companion object {
            const val ibValue = "Adaptive"
        }
        // Each entry carries its wire string separately from its name, so renaming an entry does
        // not change what is sent or matched.
        enum class Priority(val ib: String) {
            Patient("Patient"), Normal("Normal"), Urgent("Urgent")
        }
        // A single-entry list under the tag name that fromIb looks up, so an Adaptive value
        // survives a round trip through the wire form.
        override val ibParams: List<DataAlgoParams> get() = listOf(DataAlgoParams("adaptivePriority", priority.ib))
    }

    /**
     * MAX PERCENT OF VOLUME
     * You set the maximum value as a percentage of the security's overall market volume during the
     * proposed trading time.
     */
    data class PctVol(
        val pctVol: XBigNum,
        val startTime: Instant? = null,
        val endTime: Instant? = null,
        val noTakeLiq: Boolean? = null
    ): AlgoStrategy("PctVol") {
        /**
         * Only the tags that are set are sent, under TWS's algo tag names.
         */
        override val ibParams: List<DataAlgoParams> get() = buildList {
            tag("pctVol", pctVol)
            tag("startTime", startTime)
            tag("endTime", endTime)
            tag("noTakeLiq", noTakeLiq)
        }
    }

    /**
     * TWAP
     * The Time-Weighted Average Price (TWAP) algo aims to complete the trade within a date-time range
     * defined by the user. The Strategy determines whether the execution will be passive or aggressive.
     *
     * startTime specify the start time of the order.
     * endTime specify the end time of the order.
     * strategyType specify the target strategy of the order.
     */
    data class TWAP(
        val strategyType: StrategyType? = null,
        val startTime: Instant? = null,
        val endTime: Instant? = null,
        val allowPastEndTime: Boolean? = null
    ) : AlgoStrategy("TWAP") {
        override val ibParams: List<DataAlgoParams> get() = buildList {
            tag("strategyType", strategyType?.ib)
            tag("startTime", startTime)
            tag("endTime", endTime)
            tag("allowPastEndTime", allowPastEndTime)
        }
        enum class StrategyType(val ib: String) {
            Passive("Passive"), Neutral("Neutral"), Aggressive("Aggressive")
        }
    }

    /**
     * VWAP
     * The Volume-Weighted Average Price (VWAP) algo aims to complete the trade, without exceeding
     * the maximum % participation in the volume, within a date-time range defined by the user.
     *
     * startTime specifies the start time of the VWAP order.
     * endTime specifies the end time of the VWAP order.
     * maxPctVol specifies the max percentage of market volume the order should consume.
     * noTakeLiq if true, the order should not take liquidity.
     */
    data class VWAP(
        val maxPctVol: XBigNum? = null,
        val startTime: Instant? = null,
        val endTime: Instant? = null,
        val noTakeLiq: Boolean? = null
    ): AlgoStrategy("VWAP") {
        override val ibParams: List<DataAlgoParams> get() = buildList {
            tag("maxPctVol", maxPctVol)
            tag("startTime", startTime)
            tag("endTime", endTime)
            tag("noTakeLiq", noTakeLiq)
        }
    }

    /**
     * ARRIVAL PRICE This strategy seeks to complete an order as close as possible to the price at the time it was
     * first transmitted. Use the Max % of Volume to set its level of aggressiveness. The execution will also be based
     * on a Risk Aversion profile: Low, Medium or High. Participation times can be selected as an option.
     */
    data class ArrivalPx(
        val maxPctVol: XBigNum,
        val riskAversion: RiskAversion,
        val startTime: Instant? = null,
        val endTime: Instant? = null,
        val allowPastEndTime: Boolean? = null,
        val forceCompletion: Boolean? = null
    ): AlgoStrategy("ArrivalPx") {
        enum class RiskAversion(val ib: String) {
            Low("Low"), Medium("Medium"), High("High")
        }
        override val ibParams: List<DataAlgoParams> get() = buildList {
            tag("maxPctVol", maxPctVol)
            tag("riskAversion", riskAversion.ib)
            tag("startTime", startTime)
            tag("endTime", endTime)
            tag("allowPastEndTime", allowPastEndTime)
            tag("forceCompletion", forceCompletion)
        }
    }

    /**
     *  DARK ICE As opposed to all the other algos, Dark Ice has no relation to hitting given volume participation rates;
     *  rather, it seeks to mask an order by placing a series of randomly sized lots in the market. Execution hours can
     *  also be set as a parameter.
     *
     *  displaySize specifies the size of the order that should be displayed in the order book.
     *  startTime specifies the start time of the order.
     *  endTime specifies the end time of the order.
     */
    data class DarkIce(
        val displaySize: Int,
        val startTime: Instant? = null,
        val endTime: Instant? = null,
    ): AlgoStrategy("DarkIce") {
        override val ibParams: List<DataAlgoParams> get() = buildList {
            tag("displaySize", displaySize)
            tag("startTime", startTime)
            tag("endTime", endTime)
        }
    }

    companion object {
        /**
         * Maps wire algo parameters back to a strategy; a null input yields null rather than an
         * exception. Only Adaptive is reconstructed, and any other strategy string throws
         * IllegalArgumentException.
         */
        fun fromIb(algoParams: AlgoParams?): AlgoStrategy? {
            if (algoParams == null) return null
            // Compared against the companion constant, the same string Adaptive passes to the
            // superclass, so encoding and decoding share one spelling.
            if (algoParams.algoStrategy == Adaptive.ibValue) {
                // first throws NoSuchElementException when no "adaptivePriority" tag is present,
                // so an Adaptive order missing that tag fails here instead of defaulting a
                // priority.
                val priorityTag = algoParams.tags.first { it.m_tag == "adaptivePriority" }
                // Matches on the wire string, not the enum name, so a value outside Patient,
                // Normal and Urgent throws NoSuchElementException.
                val priority = Adaptive.Priority.entries.first { it.ib == priorityTag.m_value }
                return Adaptive(priority)
            }
            throw IllegalArgumentException("Unknown algo strategy: ${algoParams.algoStrategy}")
        }
    }
}

/**
 * Adds one algo tag when its value is set: times in TWS's form, booleans as 1/0, anything else as
 * its text.
 */
private fun MutableList<DataAlgoParams>.tag(name: String, value: Any?) {
    when (value) {
        null -> return
        is Instant -> add(DataAlgoParams(name, value.toTwsString()))
        is Boolean -> add(DataAlgoParams(name, if (value) "1" else "0"))
        else -> add(DataAlgoParams(name, value.toString()))
    }
}
