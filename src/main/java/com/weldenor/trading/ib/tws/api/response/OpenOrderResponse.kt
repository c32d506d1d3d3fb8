/*
 * Carries an open order as a map of named fields; apart from the constructor, the class overrides
 * only the algo-parameter codec, with the writer here and the reader in the Parser companion,
 * which must read back exactly what the writer emits.
 */
package com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import generated.com.weldenor.trading.ib.tws.api.response.GeneratedOpenOrderResponse

/**
 * An order as TWS holds it. The algo parameters go out as the strategy, then (only when there is
 * one) a count of tags and the tags; an empty strategy reads back as no algo.
 */
class OpenOrderResponse(values: Map<String, Any?>) : GeneratedOpenOrderResponse(values) {
    constructor(
        requestId: Int,
        action: String,
        totalQuantity: XBigNum,
        orderType: String,
        lmtPrice: XBigNum?,
        auxPrice: XBigNum?,
        tif: String,
        goodTillDate: String?,
        algoParams: AlgoParams?,
    ) : this(mapOf(
        "requestId" to requestId,
        "action" to action,
        "totalQuantity" to totalQuantity,
        "orderType" to orderType,
        "lmtPrice" to lmtPrice,
        "auxPrice" to auxPrice,
        "tif" to tif,
        "goodTillDate" to goodTillDate,
        "algoParams" to algoParams,
    ))

    /**
     * A null AlgoParams stands for no algo at all; writeFieldAlgoParams and readFieldAlgoParams
     * both treat it that way.
     */
    data class AlgoParams(val algoStrategy: String, val tags: List<TagValue>)

    data class TagValue(val m_tag: String, val m_value: String)

    override suspend fun writeFieldAlgoParams(ostream: TwsOutputStream, state: TwsCommunicationState, value: AlgoParams?) {
        // With null this writes one empty field and stops.
        ostream.writeString(value?.algoStrategy)
        if (value != null) {
            // The count comes first so the reader knows how many pairs follow: two tags go out as
            // 2, tag1, value1, tag2, value2.
            ostream.writeInt(value.tags.size)
            value.tags.forEach {
                ostream.writeString(it.m_tag)
                ostream.writeString(it.m_value)
            }
        }
    }

    companion object Parser : GeneratedOpenOrderResponse.GeneratedParser() {
        override suspend fun readFieldAlgoParams(istream: TwsInputStream): AlgoParams? =
            istream.readString()?.let { strategy ->
                AlgoParams(strategy, List(istream.readIntNotNull()) {
                    // Each pair reads tag then value; an empty tag or value throws
                    // IllegalStateException.
                    TagValue(istream.readStringNotNull(), istream.readStringNotNull())
                })
            }
    }
}
