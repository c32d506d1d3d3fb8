/*
 * Places an order through placeOrderInternal, with both validation flags set to true, and then
 * waits for the reply to that order's id. The id is taken from the connection state before
 * placing. Placement runs inside onSubscription, so replies emitted after that point are not
 * missed. The first OpenOrderResponse or ErrorMessageResponse carrying the id ends the wait: an
 * open-order reply returns normally, and any matching error is thrown as an order exception.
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

internal class OrderCheckCommand(
    private val connection: TwsConnection,
    private val order: Order
) : TwsCommand<Unit> {

    override suspend fun execute(
        streamToTws: TwsOutputStream,
        responseFlow: SharedFlow<Result<TwsResponse>>,
        state: TwsCommunicationState
    ) {
        // Taking the id first lets the filter below match replies to this order; the call throws
        // if the connection has no state.
        val orderId = connection.state!!.getAndIncrementNextValidId()
        val responses = responseFlow
            .onSubscription {
                order.placeOrderInternal(
                    connection = connection,
                    doNotValidateMaxQuantities = true,
                    doNotValidatePositionLimits = true,
                    orderId = orderId
                )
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
            }.also {
                // Error code 10318 becomes FractionalQuantityException, and every other code,
                // 10243 included, becomes UnknownOrderException.
                if (it is ErrorMessageResponse) {
                    when(it.errorCode) {
                        10243 -> throw UnknownOrderException(it.errorMessage)
                        10318 -> throw FractionalQuantityException(it.errorMessage)
                        else -> throw UnknownOrderException(it.errorMessage)
                    }
                }
            }
    }
}
