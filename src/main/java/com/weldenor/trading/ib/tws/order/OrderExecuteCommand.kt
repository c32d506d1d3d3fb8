/*
 * Places an order through placeOrder and suspends until the reply addressed to its id arrives.
 * Placement runs inside onSubscription, after the shared-flow subscription exists, so replies
 * emitted afterwards reach this collector. The id is recorded from the placed request at that
 * point. The first OpenOrderResponse or ErrorMessageResponse with that id ends the command: the
 * open-order reply returns Unit and the error is thrown.
 */
package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.common.dewrapExceptionAndThrow
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.TwsConnection
import com.weldenor.trading.ib.tws.api.command.TwsCommand
import com.weldenor.trading.ib.tws.api.response.ErrorMessageResponse
import com.weldenor.trading.ib.tws.api.response.OpenOrderResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription

internal class OrderExecuteCommand(
    private val order: Order,
    private val connection: TwsConnection
) : TwsCommand<Unit> {

    override suspend fun execute(
        streamToTws: TwsOutputStream,
        responseFlow: SharedFlow<Result<TwsResponse>>,
        state: TwsCommunicationState
    ) {
        // Set once the order has been placed on subscription
        var orderId = -1
        val responses = responseFlow
            .onSubscription {
                val orderRequest = order.placeOrder(connection, true)
                // The filter below reads this id, and it is set before any reply is collected
                // because onSubscription runs first; the line throws if the request has no id.
                orderId = orderRequest.orderId!!
            }
            .dewrapExceptionAndThrow()
        responses
            .first {
                when (it) {
                    is OpenOrderResponse -> {
                        it.requestId == orderId
                    }
                    is ErrorMessageResponse -> {
                        it.requestId == orderId
                    }
                    else -> false
                }
            }.let {
                // An OpenOrderResponse completes normally; a matching error is turned into an
                // exception, as the check does.
                if (it is ErrorMessageResponse) {
                    // Code 10318 becomes FractionalQuantityException, and all other codes become
                    // UnknownOrderException.
                    when (it.errorCode) {
                        10318 -> throw FractionalQuantityException(it.errorMessage)
                        else -> throw UnknownOrderException(it.errorMessage)
                    }
                }
        }
    }
}
