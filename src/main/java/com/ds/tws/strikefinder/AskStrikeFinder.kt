/*
 * Searches an option chain for the boundary strike where the ask price crosses limitPrice, while
 * holding at most maxTwsAbos market-data subscriptions through aboFlow. Collecting starts the
 * subscriptions, and each ASK tick narrows two bounds: priceAcceptable, the most expensive strike
 * seen with ask at or below the limit, and priceToHigh, the cheapest strike seen above it. After
 * each such tick, updateAbos drops subscriptions outside the bounds and spends the free budget
 * bisecting the unsubscribed strikes between them. Once the two bounds are neighbours in the
 * chain, the acceptable option is emitted.
 */
package com.ds.tws.strikefinder

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Option
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.type.TickType
import com.weldenor.trading.ib.tws.api.type.toTwsApi
import com.weldenor.trading.ib.tws.price.IMarketDataFlow
import com.weldenor.trading.ib.tws.price.OptionChain
import com.weldenor.trading.ib.tws.price.PricedOption
import io.github.oshai.kotlinlogging.KotlinLogging
import java.util.PriorityQueue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onStart

@Deprecated("Altwelt (TWS-gebunden) — gridTrack aus common-trading (observe) bzw. in LoT trackOptionByQuote(…, Objective.Target(ziel, AT_MOST), QuoteSide.ASK) benutzen")
class AskStrikeFinder(private val aboFlow: IMarketDataFlow, val optionchain: OptionChain, val limitPrice: XBigNum, private val maxTwsAbos: Int = 10) :
    Flow<PricedOption> {
    val logger = KotlinLogging.logger {}
    /**
     * Mirrors the subscriptions currently held at aboFlow; addAbo and removeAbo keep the two in
     * step.
     */
    val currentAbos: MutableSet<Option> = mutableSetOf()

    var priceToHigh: Option? = null //immer ASK.price > limit
    var priceAcceptable: Option? = null //immer ASK.price <= limit

    /**
     * For a call the lower strike is more expensive, for a put the higher one. For example, CALL
     * 100 is more expensive than CALL 105. Equal strikes give false, and a different right or
     * expiration throws.
     */
    fun Option.isMoreExpensive(other: Option): Boolean {
        require(this.right == other.right)
        require(this.expiration == other.expiration)
        return when (this.right) {
            Right.CALL -> other.strike > this.strike
            Right.PUT -> this.strike > other.strike
        }
    }

    /**
     * Uses getBelow for calls and getAbove for puts, matching the direction used by
     * isMoreExpensive.
     */
    fun OptionChain.getMoreExpensive(option: Option): Option? {
        return when (option.right) {
            Right.CALL -> this.getBelow(option)
            Right.PUT -> this.getAbove(option)
        }
    }

    fun OptionChain.getCheaper(option: Option): Option? {
        return when (option.right) {
            Right.CALL -> this.getAbove(option)
            Right.PUT -> this.getBelow(option)
        }
    }

    // Half-open index range [start, end) into the list of potential subscriptions
    private data class Interval(val start: Int, val end: Int) {
        val length: Int get() = end - start
        /**
         * The split excludes mid, which gets subscribed. For example, [0,5) has mid 2 and splits
         * into [0,2) and [3,5).
         */
        val mid: Int get() = (start + end) / 2

        fun split(): List<Interval> =
            listOf(Interval(start, mid), Interval(mid + 1, end)).filter { it.isNotEmpty() }

        fun isNotEmpty(): Boolean = start < end
    }

    private fun updateAbos() {
        // Unsubscribes every strike more expensive than the too-expensive bound but keeps the
        // bound itself.
        priceToHigh?.let { too ->
            currentAbos.filter { it.isMoreExpensive(too) }.forEach { removeAbo(it) }
            addAbo(too)
        }
        // Likewise drops strikes cheaper than the acceptable bound.
        priceAcceptable?.let { acceptable ->
            currentAbos.filter { acceptable.isMoreExpensive(it) }.forEach { removeAbo(it) }
            addAbo(acceptable)
        }

        var remainingAboCount = maxTwsAbos - currentAbos.size

        if (remainingAboCount <= 0) {
            logger.debug {
                "keine zusätzlichen Abos mehr verfügbar: ${
                    currentAbos.sortedBy { it.strike }
                        .joinToString { optionchain.right.toTwsApi() + it.strike }
                }"
            }
            return
        }

        // Keeps strikes cheaper than priceToHigh and not cheaper than priceAcceptable. The
        // acceptable strike itself stays in the list and, being subscribed, acts as a gap
        // separator.
        val potentialAbos = optionchain.options.filter {
            when {
                priceToHigh != null && !priceToHigh!!.isMoreExpensive(it) -> false
                priceAcceptable != null -> !priceAcceptable!!.isMoreExpensive(it)
                else -> true
            }
        }
        val intervalQueue = PriorityQueue<Interval>(compareByDescending { it.length })

        var start = 0
        // Subscribed entries cut the list into gaps. For example, 7 candidates with index 3
        // subscribed give [0,3) and [4,7).
        potentialAbos.forEachIndexed { index, option ->
            if (currentAbos.contains(option)) {
                if (start < index) {
                    intervalQueue.add(Interval(start, index))
                }
                start = index + 1
            }
        }
        if (start < potentialAbos.size) {
            intervalQueue.add(Interval(start, potentialAbos.size))
        }

        // Each round subscribes the middle of the longest gap. For example, [0,3) subscribes index
        // 1 and requeues [0,1) and [2,3).
        while(intervalQueue.isNotEmpty() && remainingAboCount > 0) {
            val largestInterval = intervalQueue.poll()
            val mid = largestInterval.mid
            addAbo(potentialAbos[mid])
            remainingAboCount--
            intervalQueue.addAll(largestInterval.split())
        }

        logger.debug { "Abos: ${currentAbos.sortedBy { it.strike }.joinToString { optionchain.right.toTwsApi() + it.strike }}" }
    }

    /**
     * The set check ensures aboFlow receives add and remove only on an actual change.
     */
    private fun addAbo(option: Option) {
        if (currentAbos.add(option)) {
            aboFlow.addAbo(option)
        }
    }

    private fun removeAbo(option: Option) {
        if (currentAbos.remove(option)) {
            aboFlow.removeAbo(option)
        }
    }

    override suspend fun collect(collector: FlowCollector<PricedOption>) {
        // onStart spreads the first subscriptions before any tick arrives.
        aboFlow.onStart { updateAbos() }.collect { tickData ->
            val price = tickData.price ?: return@collect
            // Throws if the tick's contract is not an Option.
            val option = tickData.contract as Option
            if (tickData.tickType != TickType.ASK) return@collect
            // Ticks for strikes dropped since subscribing are ignored so they cannot move the
            // bounds.
            if (!currentAbos.contains(option)) return@collect

            logger.debug { "Tickdata ${optionchain.right}: ${priceAcceptable?.strike}..${priceToHigh?.strike} - ${option.strike}: ${tickData.price} " }

            // An ask exactly at the limit counts as acceptable.
            if (price <= limitPrice) {
                priceAcceptable = if (priceAcceptable != null) {
                    if (option.isMoreExpensive(priceAcceptable!!)) {
                        option
                    } else {
                        priceAcceptable
                    }
                } else {
                    option
                }
                if (priceToHigh != null) {
                    // If the bounds now meet or cross, priceToHigh is reset to the strike next
                    // more expensive than the ticked option.
                    if (!priceToHigh!!.isMoreExpensive(priceAcceptable!!)) {
                        priceToHigh = optionchain.getMoreExpensive(option)
                    }
                }
            } else {
                require(price > limitPrice)
                priceToHigh = if (priceToHigh != null) {
                    if (priceToHigh!!.isMoreExpensive(option)) {
                        option
                    } else {
                        priceToHigh
                    }
                } else {
                    option
                }
                if (priceAcceptable != null) {
                    if (priceAcceptable!!.isMoreExpensive(priceToHigh!!)) {
                        // Mirror case: the acceptable bound lies beyond the new too-expensive
                        // bound and is reset to the strike just cheaper than it.
                        priceAcceptable = optionchain.getCheaper(priceToHigh!!)
                    }
                }
            }
            if (priceToHigh != null && priceAcceptable != null) {
                // Emission needs no strike left between the bounds. With calls, acceptable 105 and
                // too-high 100 would emit 105 if 100 directly precedes it in the chain.
                if (priceToHigh == optionchain.getMoreExpensive(priceAcceptable!!)) {
                    collector.emit(PricedOption(priceAcceptable!!, null, null))
                }
            }

            // Reshapes the subscriptions after every processed ASK tick, whether or not something
            // was emitted.
            updateAbos()
        }
    }
}
