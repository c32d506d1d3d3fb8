package com.weldenor.trading.ib.tws.api.command

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import kotlinx.coroutines.flow.SharedFlow

/**
 * A conversation with TWS: it writes its requests and reads the answers from the shared response
 * flow of the connection.
 */
interface TwsCommand<T> {
    /**
     * An implementation writes its requests inside onSubscription of responseFlow, so no answer is
     * missed; state supplies the server version and order ids.
     */
    suspend fun execute(
        streamToTws: TwsOutputStream,
        responseFlow: SharedFlow<Result<TwsResponse>>,
        state: TwsCommunicationState
    ): T
}
