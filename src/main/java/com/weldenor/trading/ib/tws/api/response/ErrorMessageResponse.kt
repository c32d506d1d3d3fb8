package com.weldenor.trading.ib.tws.api.response

import generated.com.weldenor.trading.ib.tws.api.response.GeneratedErrorMessageResponse

/**
 * An error or notice from TWS. TWS's version of the message is 2.
 */
class ErrorMessageResponse(values: Map<String, Any?>) : GeneratedErrorMessageResponse(values) {
    /**
     * errorMessage must not be null here, though the map type allows nulls; the version is set to
     * 2.
     */
    constructor(requestId: Int, errorCode: Int, errorMessage: String) :
        this(mapOf("version" to 2, "requestId" to requestId, "errorCode" to errorCode, "errorMessage" to errorMessage))

    companion object Parser : GeneratedErrorMessageResponse.GeneratedParser()
}
