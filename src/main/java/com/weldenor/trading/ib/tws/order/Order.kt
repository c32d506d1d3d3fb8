package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Contract
import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.ib.tws.api.RequestParser
import com.weldenor.trading.ib.tws.api.TwsConnection
import com.weldenor.trading.ib.tws.api.request.PlaceOrderRequest
import com.weldenor.trading.ib.tws.contract.ib.TwsContractManager
import com.weldenor.trading.ib.tws.order.condition.OrderCondition

/**
 * An order for one contract. [check] has TWS look at it without transmitting it; [execute] places
 * and transmits it. Both end when TWS answers with the open order, or throw an OrderException.
 */
data class Order(
    val contract: Contract,
    val action: String, // BUY, SELL
    val quantity: XBigNum,
    val orderType: OrderType,
    val timeInForce: TimeInForce,
    val algoStrategy: AlgoStrategy? = null,
    val conditions: List<OrderCondition> = emptyList(),
    val orderId: Int? = null,
) {
    suspend fun check(connection: TwsConnection) = connection.execute(OrderCheckCommand(connection, this))

    suspend fun execute(connection: TwsConnection) = connection.execute(OrderExecuteCommand(this, connection))

    /**
     * Places the order under a fresh id and returns it with that id.
     */
    internal suspend fun placeOrder(connection: TwsConnection, transmit: Boolean): Order {
        // The id is taken and advanced before anything is sent, so a failed write still uses it
        // up; state!! throws when the connection has no state.
        val id = connection.state!!.getAndIncrementNextValidId()
        placeOrderInternal(connection, false, false, id, transmit)
        // The receiver keeps its old orderId; only the returned copy carries the new one.
        return copy(orderId = id)
    }

    /**
     * Looks the contract up in TWS and writes the order under [orderId]. The two validation flags
     * are taken for the callers' sake; no validation behind them is defined yet.
     */
    internal suspend fun placeOrderInternal(
        connection: TwsConnection,
        doNotValidateMaxQuantities: Boolean,
        doNotValidatePositionLimits: Boolean,
        orderId: Int,
        transmit: Boolean = false,
    ) {
        // Looked up before writing so the request carries TWS's own contract fields, conId
        // included. The cast throws ClassCastException if another ContractManager is installed.
        val details = (ContractManager.impl as TwsContractManager).fetchContractDetails(contract)
        // Fields that Order does not model are sent as constants: no parent, no block or sweep,
        // display size and trigger method 0, no trading outside regular hours, not hidden, no
        // combo legs. Conditions whose createTwsCondition gives null are left out, and no strategy
        // sends an empty param list.
        val request = PlaceOrderRequest(
            requestId = orderId,
            conId = details.conId,
            symbol = details.symbol,
            secType = details.secType,
            lastTradeDateOrContractMonth = details.lastTradeDateOrContractMonth,
            strike = details.strike,
            right = details.right,
            multiplier = details.multiplier,
            exchange = details.exchange,
            primaryExchange = details.primaryExchange,
            currency = details.currency,
            localSymbol = details.localSymbol,
            tradingClass = details.tradingClass,
            action = action,
            totalQuantity = quantity,
            orderType = orderType.ibValue,
            lmtPrice = orderType.ibLmtValue,
            auxPrice = orderType.ibStopValue,
            tif = timeInForce.ibValue,
            goodTillDate = timeInForce.ibGoodTillDate,
            transmit = transmit,
            parentId = 0,
            blockOrder = false,
            sweepToFill = false,
            displaySize = 0,
            triggerMethod = 0,
            outsideRth = false,
            hidden = false,
            comboLegs = listOf(),
            smartComboRoutingParams = null,
            orderRef = null,
            algoStrategy = algoStrategy?.ibValue,
            algoParams = algoStrategy?.ibParams ?: listOf(),
            conditions = conditions.mapNotNull { it.createTwsCondition() },
        )
        RequestParser.writeRequest(connection.streamToTws, request, connection.state!!)
    }
}
