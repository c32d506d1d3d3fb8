/*
 * Builds the cancel-order message as a map of named fields for the generated base class, which
 * writes and reads them. RequestParser finds the message id through the Parser companion.
 */
package com.weldenor.trading.ib.tws.api.request

import generated.com.weldenor.trading.ib.tws.api.request.GeneratedCancelOrderRequest

/**
 * Cancels an order by its id. TWS's version of the message is 1.
 */
class CancelOrderRequest(values: Map<String, Any?>) : GeneratedCancelOrderRequest(values) {
    /**
     * Only id is required; each of the other four may be null.
     */
    constructor(
        id: Int,
        manualOrderCancelTime: String?,
        extOperator: String?,
        externalUserId: String?,
        m_manualOrderIndicator: Int?,
    ) : this(mapOf(
        "version" to 1,
        "id" to id,
        "manualOrderCancelTime" to manualOrderCancelTime,
        "extOperator" to extOperator,
        "externalUserId" to externalUserId,
        "m_manualOrderIndicator" to m_manualOrderIndicator,
    ))

    companion object Parser : GeneratedCancelOrderRequest.GeneratedParser()
}
