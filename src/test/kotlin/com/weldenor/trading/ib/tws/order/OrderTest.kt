package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.bignum.XBigNumSerializer
import com.weldenor.trading.common.contract.Contract
import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.awaitReceived
import com.weldenor.trading.ib.tws.api.request.PlaceOrderRequest
import com.weldenor.trading.ib.tws.api.response.ErrorMessageResponse
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.withTws
import com.weldenor.trading.ib.tws.contract.ib.TwsContractManager
import com.weldenor.trading.ib.tws.order.condition.AbstractPriceCondition.TriggerMethod
import com.weldenor.trading.ib.tws.order.condition.PriceAboveCondition
import com.weldenor.trading.ib.tws.order.condition.PriceBelowCondition
import com.weldenor.trading.ib.tws.order.condition.TimeAfterCondition
import com.weldenor.trading.ib.tws.order.condition.TimeBeforeCondition
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataAlgoParams
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions
import kotlin.time.Instant
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class OrderTest {
    /**
     * Has no exchange, so its price condition is expected to go out with "SMART".
     */
    private val apple = Contract("AAPL", "STK", "USD")
    private val order = Order(apple, "BUY", XBigNum("10"), OrderType.Limit(XBigNum("101.25")), TimeInForce.DAY)
    /**
     * Both time conditions and the algo start times expect this instant as "20261231-14:30:00".
     */
    private val at = Instant.parse("2026-12-31T14:30:00Z")

    @Test
    fun `check accepts whole quantities and refuses fractional ones`() = withTws { tws, connection ->
        order.check(connection)
        val failure = runCatching { order.copy(quantity = XBigNum("2.5")).check(connection) }.exceptionOrNull()
        assertInstanceOf(FractionalQuantityException::class.java, failure)
        // Waits for both requests, so the refused order must still have been sent, in the order
        // shown.
        assertEquals(listOf(XBigNum("10"), XBigNum("2.5")), tws.awaitReceived<PlaceOrderRequest>(2).map { it.totalQuantity })
        // check sends each order with transmit false, unlike execute in the test below.
        assertEquals(listOf(false, false), tws.received.filterIsInstance<PlaceOrderRequest>().map { it.transmit })
    }

    @Test
    fun `check turns any other error for the order into UnknownOrderException`() = withTws { _, connection ->
        val state = connection.state!!
        // the command's own response flow, holding a rejection for the id that the check takes
        val responses = MutableSharedFlow<Result<TwsResponse>>(replay = 1)
        // replay = 1 keeps this error for the command, which subscribes only after it was emitted.
        // It carries the id the check will take, and 201 is not the fractional code.
        responses.emit(Result.success(ErrorMessageResponse(state.nextValidId, 201, "Order rejected")))
        val failure = runCatching { OrderCheckCommand(connection, order).execute(connection.streamToTws, responses, state) }
        assertInstanceOf(UnknownOrderException::class.java, failure.exceptionOrNull())
    }

    /**
     * The GTD date and the Adaptive strategy make the echoed openOrder carry a date and algo
     * params to parse back.
     */
    @Test
    fun `an executed order reads back from its open order as it was placed`() = withTws { tws, connection ->
        val placed = order.copy(
            timeInForce = TimeInForce.GTD(Instant.parse("2026-12-31T20:00:00Z")),
            algoStrategy = AlgoStrategy.Adaptive(AlgoStrategy.Adaptive.Priority.Urgent),
        )
        val open = connection.responseFlow.onSubscription { placed.execute(connection) }
            .dewrapExceptionAndThrow().filterIsInstance<OpenOrderResponse>().first()
        assertEquals(placed.orderType, OrderType.fromIb(open.orderType, open.lmtPrice, open.auxPrice))
        assertEquals(placed.timeInForce, TimeInForce.fromIb(open.tif, open.goodTillDate))
        assertEquals(placed.algoStrategy, AlgoStrategy.fromIb(open.algoParams))
        // After check sends transmit false, execute is expected to send transmit true.
        assertEquals(true, tws.awaitReceived<PlaceOrderRequest>().single().transmit)
        // execute must fail on a fractional quantity in the same way that check does.
        val fractional = runCatching { placed.copy(quantity = XBigNum("2.5")).execute(connection) }.exceptionOrNull()
        assertInstanceOf(FractionalQuantityException::class.java, fractional)
    }

    @Test
    fun `conditions go out with the contract's conId and TWS's time form`() = withTws { tws, connection ->
        val arca = apple.copy(exchange = "ARCA")
        val conditioned = order.copy(
            conditions = listOf(
                PriceAboveCondition(XBigNum("100"), TriggerMethod.LAST, apple),
                PriceBelowCondition(XBigNum("90"), TriggerMethod.MIDPOINT, arca),
                TimeBeforeCondition(at),
                TimeAfterCondition(at),
            )
        )
        conditioned.execute(connection)
        val manager = ContractManager.impl as TwsContractManager
        val appleId = manager.fetchContractDetails(apple).conId
        val arcaId = manager.fetchContractDetails(arca).conId
        assertEquals(
            listOf(
                DataConditions(1, "a", true, "100", appleId, "SMART", 2),
                DataConditions(1, "a", false, "90", arcaId, "ARCA", 8),
                DataConditions(3, "a", false, "20261231-14:30:00"),
                DataConditions(3, "a", true, "20261231-14:30:00"),
            ),
            tws.awaitReceived<PlaceOrderRequest>().single().conditions,
        )
    }

    @Test
    fun `a contract lot goes to JSON and back with the XBigNum serializer`() {
        // The contextual XBigNum serializer is needed to encode the quantity at all.
        val json = Json { serializersModule = SerializersModule { contextual(XBigNumSerializer) } }
        val lot = ContractLot(apple.copy(exchange = "SMART"), XBigNum("12.50"))
        val text = json.encodeToString(lot)
        // The quantity goes out as the string "12.50", keeping its trailing zero.
        assertEquals("""{"contract":{"symbol":"AAPL","secType":"STK","currency":"USD","exchange":"SMART"},"quantity":"12.50"}""", text)
        // Decoding must give back an equal lot, so the scale survives the round trip.
        assertEquals(lot, json.decodeFromString<ContractLot>(text))
    }

    @Test
    fun `order types read from TWS need their prices and a known type`() {
        val price = XBigNum("101.25")
        assertEquals(OrderType.Market, OrderType.fromIb("MKT", null, null))
        assertEquals(OrderType.PegToMid, OrderType.fromIb("PEG MID", null, null))
        assertEquals(OrderType.Stop(price), OrderType.fromIb("STP", null, price))
        // A limit order with an aux price of 0.00 is accepted as having none. An aux price of 1 is
        // refused below.
        assertEquals(OrderType.Limit(price), OrderType.fromIb("LMT", price, XBigNum("0.00")))
        // For STP LMT the stop comes from the aux price (100) and the limit from the lmt price.
        assertEquals(OrderType.StopLimit(XBigNum("100"), price), OrderType.fromIb("STP LMT", price, XBigNum("100")))
        assertThrows<IllegalArgumentException> { OrderType.fromIb("LMT", price, XBigNum("1")) }
        // A stop with no aux price fails with a NullPointerException, not an argument error.
        assertThrows<NullPointerException> { OrderType.fromIb("STP", price, null) }
        assertThrows<IllegalArgumentException> { OrderType.fromIb("TRAIL", price, null) }
    }

    @Test
    fun `time in force read from TWS`() {
        // Lower-case "day" is read the same as DAY.
        assertEquals(TimeInForce.DAY, TimeInForce.fromIb("day", null))
        assertEquals(TimeInForce.GTC, TimeInForce.fromIb("GTC", null))
        assertEquals(TimeInForce.IOC, TimeInForce.fromIb("IOC", null))
        assertEquals(TimeInForce.FOK, TimeInForce.fromIb("FOK", null))
        // GTD must parse back the date that it writes.
        assertEquals(TimeInForce.GTD(at), TimeInForce.fromIb("GTD", TimeInForce.GTD(at).ibGoodTillDate))
        // A blank date for GTD is refused, while OPG, an unknown value, fails with
        // IllegalStateException.
        assertThrows<IllegalArgumentException> { TimeInForce.fromIb("GTD", " ") }
        assertThrows<IllegalStateException> { TimeInForce.fromIb("OPG", null) }
    }

    @Test
    fun `each strategy sends only the tags that are set`() {
        val end = Instant.parse("2026-12-31T20:00:00Z")
        fun tags(vararg pairs: Pair<String, String>) = pairs.map { DataAlgoParams(it.first, it.second) }
        // Booleans go out as "1" or "0", and times as yyyyMMdd-HH:mm:ss. Fields that are not set
        // send no tag.
        assertEquals(
            tags("pctVol" to "0.1", "startTime" to "20261231-14:30:00", "noTakeLiq" to "1"),
            AlgoStrategy.PctVol(XBigNum("0.1"), startTime = at, noTakeLiq = true).ibParams,
        )
        assertEquals(
            tags("strategyType" to "Aggressive", "endTime" to "20261231-20:00:00", "allowPastEndTime" to "0"),
            AlgoStrategy.TWAP(AlgoStrategy.TWAP.StrategyType.Aggressive, endTime = end, allowPastEndTime = false).ibParams,
        )
        // A VWAP with every field unset sends no tags at all.
        assertEquals(tags(), AlgoStrategy.VWAP().ibParams)
        assertEquals(
            tags("maxPctVol" to "0.2", "riskAversion" to "High", "startTime" to "20261231-14:30:00",
                "endTime" to "20261231-20:00:00", "allowPastEndTime" to "1", "forceCompletion" to "0"),
            AlgoStrategy.ArrivalPx(XBigNum("0.2"), AlgoStrategy.ArrivalPx.RiskAversion.High, at, end, true, false).ibParams,
        )
        assertEquals(tags("displaySize" to "100", "endTime" to "20261231-20:00:00"), AlgoStrategy.DarkIce(100, endTime = end).ibParams)
    }

    @Test
    fun `algo strategies read from TWS`() {
        fun params(strategy: String, vararg tags: OpenOrderResponse.TagValue) = OpenOrderResponse.AlgoParams(strategy, tags.toList())
        assertNull(AlgoStrategy.fromIb(null))
        assertEquals(
            AlgoStrategy.Adaptive(AlgoStrategy.Adaptive.Priority.Patient),
            AlgoStrategy.fromIb(params("Adaptive", OpenOrderResponse.TagValue("adaptivePriority", "Patient"))),
        )
        // An Adaptive with no adaptivePriority tag fails with NoSuchElementException. The strategy
        // name "Vwap" is refused with IllegalArgumentException.
        assertThrows<NoSuchElementException> { AlgoStrategy.fromIb(params("Adaptive")) }
        assertThrows<IllegalArgumentException> { AlgoStrategy.fromIb(params("Vwap")) }
    }
}
