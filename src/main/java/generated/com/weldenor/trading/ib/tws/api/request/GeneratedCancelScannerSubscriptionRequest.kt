/*
 * Encodes and decodes a scanner-subscription cancel request made of two integers, version then
 * tickerId, both held in the values map. On the way out, writeParameter walks the commands list in
 * order and writes each field whose predicate holds. On the way in, the nested parser walks a
 * matching list in the same order and builds the request from the collected map. The two lists
 * must keep the same names and order, or the parser would assign the wire integers to the wrong
 * fields.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelScannerSubscriptionRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelScannerSubscriptionRequest(override val values: Map<String, Any?>) : TwsRequest,
    IPropertyWrapper {

    val version: Int by mapValue()

    val tickerId: Int by mapValue()

    // Fields in wire order, each paired with the condition under which it is written.
    val commands = listOf<
            Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>
            >(
        Pair(
            Pair("version") { _: TwsCommunicationState, _: Map<String, Any?> ->
                true
            }
        ) { ostream: TwsOutputStream, state: TwsCommunicationState ->
            writeFieldVersion(ostream, state, values["version"] as Int)
        },

        Pair(
            Pair("tickerId") { _: TwsCommunicationState, _: Map<String, Any?> ->
                true
            }
        ) { ostream: TwsOutputStream, state: TwsCommunicationState ->
            writeFieldTickerId(ostream, state, values["tickerId"] as Int)
        })

    /**
     * Entries print in the map's iteration order, so values {version=1, tickerId=7} gives
     * "cancelScannerSubscription(version=1, tickerId=7)".
     */
    override fun toString(): String {
        return "cancelScannerSubscription(${values.map { entry -> "${entry.key}=${entry.value}" }.joinToString(", ")})"
    }

    /**
     * Only tickerId is passed on, so whatever version this instance holds is not handed to the new
     * request by this method.
     */
    fun copy(tickerId: Int = values["tickerId"] as Int): CancelScannerSubscriptionRequest {
        return CancelScannerSubscriptionRequest(tickerId)
    }

    /**
     * Both predicates here always return true, so version is always written before tickerId; a
     * missing or non-Int entry makes the cast in its command throw before anything is written for
     * that field.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach { command ->
            if (command.first.second(state, values)) {
                command.second(ostream, state)
            }
        }
    }


    /**
     * Open per-field hooks let a subclass change how one field is encoded without touching the
     * ordering in commands.
     */
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldTickerId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    abstract class GeneratedParser : TwsRequest.Parser {

        // Fields in wire order, each paired with the condition under which it is read.
        val commands = listOf<
                Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>
                >(
            Pair(
                Pair("version") { _: TwsCommunicationState, _: Map<String, Any?> ->
                    true
                }
            ) { istream: TwsInputStream ->
                readFieldVersion(istream)
            },

            Pair(
                Pair("tickerId") { _: TwsCommunicationState, _: Map<String, Any?> ->
                    true
                }
            ) { istream: TwsInputStream ->
                readFieldTickerId(istream)
            })

        /**
         * Message id 23 identifies this request on the wire and must match what the parser
         * registry dispatches on.
         */
        override val messageId = 23


        /**
         * Each predicate sees the map filled so far, so a field's condition can depend on fields
         * read before it; reads consume the stream in the writer's order.
         */
        override suspend fun parseParameter(
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): CancelScannerSubscriptionRequest {
            val values = mutableMapOf<String, Any?>()
            commands.forEach { command ->
                if (command.first.second(state, values)) {
                    // Results are stored under the command's name, matching the keys the writer's
                    // commands look up in values.
                    values[command.first.first] = command.second(istream)
                }
            }
            return CancelScannerSubscriptionRequest(values)
        }


        /**
         * Must read the same way writeFieldVersion writes, or every later field shifts.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldTickerId(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }


    }
}
