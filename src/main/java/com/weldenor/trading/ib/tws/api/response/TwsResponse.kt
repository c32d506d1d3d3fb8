package com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream

/**
 * A message from TWS. Its parser gets the count of bytes left in the message after the id.
 */
interface TwsResponse {
    /**
     * Writes the fields after the message id, in the order the parser reads them.
     */
    suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState)

    interface Parser {
        val messageId: Int
        suspend fun parseParameter(countOfBytes: Int, istream: TwsInputStream, state: TwsCommunicationState): TwsResponse?
    }
}
