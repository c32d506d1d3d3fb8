package com.weldenor.trading.ib.tws.contract.ib

import com.weldenor.trading.common.contract.Contract
import com.weldenor.trading.common.contract.ContractManager
import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.RequestParser
import com.weldenor.trading.ib.tws.api.TwsConnection
import com.weldenor.trading.ib.tws.api.TwsRequestError
import com.weldenor.trading.ib.tws.api.request.ReqContractDetailsRequest
import com.weldenor.trading.ib.tws.api.response.ContractDataResponse
import com.weldenor.trading.ib.tws.api.response.ErrorMessageResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponseWithRequestId
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription

/**
 * Looks contracts up in TWS over one connection.
 */
class TwsContractManager(private val connection: TwsConnection) : ContractManager() {

    /**
     * The first contract that TWS finds; an error for the request throws. The request id comes
     * from the order id counter, so it never meets the id of an order.
     */
    suspend fun fetchContractDetails(contract: Contract): ContractDataResponse {
        val state = connection.state!!
        val requestId = state.getAndIncrementNextValidId()
        val answer = connection.responseFlow.onSubscription {
            val request = ReqContractDetailsRequest(requestId, contract.symbol, contract.secType, contract.currency, contract.exchange)
            RequestParser.writeRequest(connection.streamToTws, request, state)
        }.dewrapExceptionAndThrow().filterIsInstance<TwsResponseWithRequestId>().first { it.requestId == requestId }
        if (answer is ErrorMessageResponse) {
            throw TwsRequestError(requestId, answer.errorCode, answer.errorMessage)
        }
        return answer as ContractDataResponse
    }
}
