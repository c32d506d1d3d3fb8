/*
 * Pairs a contract with a quantity; serialization finds the quantity's serializer in the
 * contextual module at runtime.
 */
package com.weldenor.trading.ib.tws.order

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Contract

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class ContractLot(val contract: Contract, @Contextual val quantity: XBigNum)
