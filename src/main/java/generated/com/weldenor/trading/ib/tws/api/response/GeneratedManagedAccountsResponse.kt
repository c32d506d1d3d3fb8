/*
 * Holds the fields of a managed-accounts response (message id 15) in a string-keyed map and moves
 * them between that map and the TWS streams. Reading and writing each walk an ordered list of
 * entries, pairing a field key and a filter on state and values with a read or write action. A
 * field is handled only when its filter returns true, and the list order fixes the wire order:
 * version first, then accountsList. Subclasses supply the encoding of the account list.
 */
package generated.com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.ManagedAccountsResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

// This code is generated!

abstract class GeneratedManagedAccountsResponse(override val values: Map<String, Any>) :
    TwsResponse,
    IPropertyWrapper {
    /**
     * Entries appear as key=value in the map's iteration order, joined by ", " inside
     * managedAccounts(...).
     */
    override fun toString(): String {
        return "managedAccounts(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"
    }

    /**
     * Delegated to mapValue, so it reads the "version" entry of values rather than holding its own
     * copy.
     */
    val version: Int by mapValue()

    data class DataAccountsList(val account: String)
    val accountsList: List<DataAccountsList> by mapValue()

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Both filters here always return true, so both fields are written, version before
        // accountsList.
        commands.forEach { (filter, write) -> if (filter.second.invoke(state, values)) write(ostream, state) }
    }

    abstract class GeneratedParser : TwsResponse.Parser {
        override val messageId: Int = 15
        override suspend fun parseParameter(
            countOfBytes: Int,
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): ManagedAccountsResponse {
            val values = mutableMapOf<String, Any>()
            commands.forEach { (filter, read) ->
                if (filter.second.invoke(state, values)) {
                    val value = read(istream)
                    // Each result is stored under its key before the next entry runs, so a later
                    // filter can see fields read earlier.
                    values[filter.first] = value
                }
            }
            return ManagedAccountsResponse(values)
        }

        /**
         * The list order is the wire order; swapping the two entries would read the account list
         * where the version integer sits.
         */
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any>> =
            listOf(
                "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
                "accountsList" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldAccountsList(istream) },
            )

        suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()
        /**
         * Decoding of the account list is left to subclasses.
         */
        abstract suspend fun readFieldAccountsList(istream: TwsInputStream): List<DataAccountsList>
    }

    /**
     * Each action casts its map entry at write time, so a missing key or a value of the wrong type
     * throws only when writeParameter runs.
     */
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =
        listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
            "accountsList" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state ->
                writeFieldAccountsList(
                    ostream,
                    state,
                    values["accountsList"] as List<DataAccountsList>
                )
            },
        )

    suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) =
        ostream.writeInt(value)

    abstract suspend fun writeFieldAccountsList(
        ostream: TwsOutputStream,
        state: TwsCommunicationState,
        value: List<GeneratedManagedAccountsResponse.DataAccountsList>
    )
}
