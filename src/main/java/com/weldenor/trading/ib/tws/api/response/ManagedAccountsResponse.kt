/*
 * Overrides the generated account-list codec so the list travels as one comma-separated text
 * field, written by the class and read back by the Parser companion.
 */
package com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import generated.com.weldenor.trading.ib.tws.api.response.GeneratedManagedAccountsResponse

/**
 * The accounts that this login may trade, which TWS sends after the handshake as one
 * comma-separated field.
 */
class ManagedAccountsResponse(values: Map<String, Any>) : GeneratedManagedAccountsResponse(values) {
    constructor(accountsList: List<DataAccountsList>) : this(mapOf("version" to 1, "accountsList" to accountsList))

    override suspend fun writeFieldAccountsList(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: List<DataAccountsList>
    ) {
        // Accounts A and B go out as "A,B"; an empty list goes out as an empty field.
        ostream.writeString(value.joinToString(",") { it.account })
    }

    companion object Parser : GeneratedManagedAccountsResponse.GeneratedParser() {
        /**
         * An empty field reads as "" and yields an empty list; "A, B," reads as A and B.
         */
        override suspend fun readFieldAccountsList(istream: TwsInputStream): List<DataAccountsList> =
            (istream.readString() ?: "").split(',').filter { it.isNotBlank() }.map { DataAccountsList(it.trim()) }
    }
}
