package com.weldenor.trading.common.contract

import kotlinx.serialization.Serializable

/**
 * What a contract-details lookup needs to find one contract. A null exchange leaves the routing
 * to the broker.
 */
@Serializable
data class Contract(
    val symbol: String,
    val secType: String,
    val currency: String,
    val exchange: String? = null,
)
