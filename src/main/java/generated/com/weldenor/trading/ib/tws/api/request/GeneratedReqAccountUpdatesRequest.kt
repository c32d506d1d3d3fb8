/*
 * Encodes and decodes the request that turns account updates on or off, carrying a version, a
 * subscribe flag and an optional account. The outer class keeps the field values in a map. It
 * writes them through an ordered list of entries, each pairing a field name and a condition with a
 * writer. The nested parser walks a matching list, reads each field into a fresh map and builds
 * the request from it. The per-field writers and readers are open, so a subclass can change how
 * one field is encoded without touching the order.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.ReqAccountUpdatesRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedReqAccountUpdatesRequest(override val values: Map<String, Any?>) : TwsRequest,
    IPropertyWrapper {
    val version: Int by mapValue()
    val subscribe: Boolean by mapValue()
    val account: String? by mapValue()

    /**
     * The new request is built from subscribe and account only, so its version comes from the
     * two-argument constructor and not from this map. A default is cast from values when its
     * argument is omitted, so a missing or null "subscribe" entry throws at that point.
     */
    fun copy(
        subscribe: Boolean = values["subscribe"] as Boolean,
        account: String? = values["account"] as String?,
    ): ReqAccountUpdatesRequest {
        return ReqAccountUpdatesRequest(
            subscribe,
            account,
        )
    }

    override fun toString(): String {
        // Entries print in the map's iteration order, for example version=1, subscribe=true,
        // account=U1 gives "reqAccountUpdates(version=1, subscribe=true, account=U1)".
        return "reqAccountUpdates(${
            values.map { "${it.key}=${it.value}" }.joinToString(", ")
        })"
    }

    /**
     * The list order is the wire order. Every condition here returns true, so all three fields are
     * written each time.
     */
    val commands: List<Pair<Pair<String, (state: TwsCommunicationState, values: Map<String, *>) -> Boolean>, suspend (ostream: TwsOutputStream, state: TwsCommunicationState) -> Unit>> =
        listOf(
            Pair(
                Pair(
                    "version",
                    { _, _ -> true },
                ),
                { ostream, state ->
                    writeFieldVersion(ostream, state, values["version"] as Int)
                },
            ),
            Pair(
                Pair(
                    "subscribe",
                    { _, _ -> true },
                ),
                { ostream, state ->
                    writeFieldSubscribe(ostream, state, values["subscribe"] as Boolean)
                },
            ),
            Pair(
                Pair(
                    "account",
                    { _, _ -> true },
                ),
                { ostream, state ->
                    writeFieldAccount(ostream, state, values["account"] as String?)
                },
            ),
        )

    /**
     * Each writer casts its value out of the map, so an absent or wrongly typed entry fails while
     * the request is being written, not when it was built.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            if (it.first.second(state, values)) {
                it.second(ostream, state)
            }
        }
    }

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldSubscribe(ostream: TwsOutputStream, state: TwsCommunicationState, value: Boolean) {
        ostream.writeBoolean(value)
    }

    open suspend fun writeFieldAccount(ostream: TwsOutputStream, state: TwsCommunicationState, value: String?) {
        ostream.writeString(value)
    }


    abstract class GeneratedParser : TwsRequest.Parser {
        override val messageId: Int get() {
            // Fixed message id for this request type.
            return 6
        }

        /**
         * The order must match the outer commands list, or a written request would read back with
         * its fields swapped.
         */
        val commands: List<Pair<Pair<String, (state: TwsCommunicationState, values: Map<String, *>) -> Boolean>, suspend (istream: TwsInputStream) -> Any?>> =
            listOf(
                Pair(
                    Pair(
                        "version",
                        { _, _ -> true },
                    ),
                    { istream -> readFieldVersion(istream) },
                ),
                Pair(
                    Pair(
                        "subscribe",
                        { _, _ -> true },
                    ),
                    { istream -> readFieldSubscribe(istream) },
                ),
                Pair(
                    Pair(
                        "account",
                        { _, _ -> true },
                    ),
                    { istream -> readFieldAccount(istream) },
                ),
            )

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): ReqAccountUpdatesRequest {
            val values = mutableMapOf<String, Any?>()

            commands.forEach {
                // The condition gets the values read so far, so a later field could depend on an
                // earlier one. Here every field is read.
                if (it.first.second(state, values)) {
                    values[it.first.first] = it.second(istream)
                }
            }
            return ReqAccountUpdatesRequest(values)
        }

        open suspend fun readFieldVersion(istream: TwsInputStream): Int? {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldSubscribe(istream: TwsInputStream): Boolean? {
            return istream.readBooleanNotNull()
        }

        /**
         * The account may come back null, which matches the nullable account property.
         */
        open suspend fun readFieldAccount(istream: TwsInputStream): String? {
            return istream.readString()
        }

    }
}
