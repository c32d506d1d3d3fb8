package com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream

/**
 * A message to TWS. It writes its fields after the message id, which its parser holds.
 */
interface TwsRequest {
    /**
     * Writes only the fields, not the message id; the id comes from [Parser.messageId] and goes
     * first.
     */
    suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState)

    interface Parser {
        val messageId: Int
        suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): TwsRequest?
    }
}
