/*
 * Builds the price-type DataConditions entry for a TWS place-order request. Subclasses choose the
 * comparison direction and the exchange, then call createTwsDataCondition, which looks up the
 * contract's details to fill in its conId.
 */
package com.weldenor.trading.ib.tws.order.condition

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Contract
import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.ib.tws.contract.ib.TwsContractManager

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.DataConditions

abstract class AbstractPriceCondition: OrderCondition() {
    /**
     * Each constant carries the integer written to the condition's triggerMethod field. The codes
     * skip 5 and 6, so map them by ibCode, never by ordinal.
     */
    enum class TriggerMethod(val ibCode: Int) {
        DEFAULT(0),
        DOUBLE_BID_ASK(1),
        LAST(2),
        DOUBLE_LAST(3),
        BID_ASK(4),
        LAST_BID_ASK(7),
        MIDPOINT(8)
    }

    protected enum class CompareOperator { LESS_THAN_OR_EQUAL, GREATER_THAN_OR_EQUAL }

    protected suspend fun createTwsDataCondition(
        price: XBigNum,
        compareOperator: CompareOperator,
        contract: Contract,
        exchange: String,
        triggerMethod: TriggerMethod
    ): DataConditions {
        // The unchecked cast throws ClassCastException unless the registered ContractManager is a
        // TwsContractManager.
        val contractManager = ContractManager.impl as TwsContractManager
        val contractDetails = contractManager.fetchContractDetails(contract)
        // isMore is true only for GREATER_THAN_OR_EQUAL. The price goes out in its string form,
        // and the conjunction is always AND.
        return DataConditions(
            conditionType = OrderConditionType.Price.ibCode,
            conjunctionConnection = "a", // 'a' = AND
            isMore = compareOperator == CompareOperator.GREATER_THAN_OR_EQUAL,
            value = price.toString(),
            conId = contractDetails.conId,
            exchange = exchange,
            triggerMethod = triggerMethod.ibCode
        )
    }
}
