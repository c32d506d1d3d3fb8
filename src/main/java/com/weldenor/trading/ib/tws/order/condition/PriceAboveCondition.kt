/*
 * Holds an order until the contract's price is at or above the given level. It produces its TWS
 * condition with the GREATER_THAN_OR_EQUAL operator and the contract's own exchange.
 */
package com.weldenor.trading.ib.tws.order.condition

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Contract
import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.ib.tws.contract.ib.TwsContractManager

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions

/**
 * Order should be held until the price is above a certain level.
 */
class PriceAboveCondition(
    val price: XBigNum,
    val triggerMethod: TriggerMethod,
    val contract: Contract
): AbstractPriceCondition() {
    override suspend fun createTwsCondition(): DataConditions {
        // The cast throws ClassCastException if the active ContractManager is not the TWS one.
        val contractManager = ContractManager.impl as TwsContractManager
        val contractDetails = contractManager.fetchContractDetails(contract)
        // Falls back to SMART when the details carry no exchange. createTwsDataCondition fetches
        // the details again, so fetchContractDetails runs twice for each condition.
        val exchange = contractDetails.exchange ?: "SMART"
        return createTwsDataCondition(price, CompareOperator.GREATER_THAN_OR_EQUAL, contract, exchange, triggerMethod)
    }
}
