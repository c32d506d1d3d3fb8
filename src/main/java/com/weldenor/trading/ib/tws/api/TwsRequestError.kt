package com.weldenor.trading.ib.tws.api

/**
 * An error that TWS sent for one request.
 */
open class TwsRequestError(val requestId: Int,
                           val errorCode: Int,
                           val errorMessage: String) : Exception(errorMessage)
