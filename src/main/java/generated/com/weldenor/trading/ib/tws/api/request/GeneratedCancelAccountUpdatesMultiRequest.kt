/*
 * Models the cancel-account-updates-multi request as a map of named values, and encodes its
 * version and request id as two ints in a fixed order. writeParameter walks the commands list and
 * calls each writer whose predicate holds. GeneratedParser mirrors this: it fills a fresh map from
 * the stream and wraps it in a CancelAccountUpdatesMultiRequest. Both lists name the same keys in
 * the same order, so a written request reads back field for field.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelAccountUpdatesMultiRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelAccountUpdatesMultiRequest internal constructor (
    override val values: Map<String, Any>
) : IPropertyWrapper, TwsRequest
{

    /*================== Attributes ================== */

    /**
     * Version
     */
    val version: Int by mapValue()

    /**
     * Request ID
     */
    val requestId: Int by mapValue()

    /*================== Other =====================*/

    fun copy(
        requestId: Int = values["requestId"] as Int
    ): CancelAccountUpdatesMultiRequest {
        // copy passes on requestId alone, so the version value is not taken from this instance.
        return CancelAccountUpdatesMultiRequest(
            requestId
        )
    }

    override fun toString(): String {
        // Entries follow the map's iteration order. For example, version=1 and requestId=7 give
        // "cancelAccountUpdatesMulti(version=1, requestId=7)".
        return "cancelAccountUpdatesMulti(" + values.map { "${it.key}=${it.value}" }.joinToString(", ") + ")"
    }

    /*================== I/O =======================*/

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        for ((predicate, writer) in commands) {
            // predicate.second is the write condition; both predicates here return true, so every
            // field is written.
            if(predicate.second(state, values)) {
                writer(ostream, state)
            }
        }
    }

    // Each writer casts its map entry to Int, so a missing key or a non-Int value throws while
    // writing.
    val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>>(
        "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to {ostream, state -> this@GeneratedCancelAccountUpdatesMultiRequest.writeFieldVersion(ostream, state, values["version"] as Int /*version*/) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to {ostream, state -> this@GeneratedCancelAccountUpdatesMultiRequest.writeFieldRequestId(ostream, state, values["requestId"] as Int /*requestId*/) }
    )

    // Open, so a subclass can change how this field is encoded without touching the commands list.
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt /*version*/(value /*version*/)
    }

    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt /*requestId*/(value /*requestId*/)
    }

    abstract class GeneratedParser : TwsRequest.Parser {

        override val messageId: Int
            get() = 77

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelAccountUpdatesMultiRequest {
            val values = mutableMapOf<String, Any>()

            // Predicates receive the map filled so far, so a field's condition could depend on
            // fields read before it.
            for ((predicate, reader) in commands) {
                if(predicate.second(state, values)) {
                    // Storing under predicate.first keeps the map keys equal to the names that the
                    // delegates and writer lambdas look up.
                    values[predicate.first] = reader(istream)
                }
            }

            return CancelAccountUpdatesMultiRequest(
                values
            )
        }

        val commands = listOf<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>>(
            "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream -> this@GeneratedParser.readFieldVersion(istream) },
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream -> this@GeneratedParser.readFieldRequestId(istream) }
        )

        open suspend fun readFieldVersion(istream: TwsInputStream): Int {
            return (istream.readIntNotNull() /*version*/)
        }

        open suspend fun readFieldRequestId(istream: TwsInputStream): Int {
            return (istream.readIntNotNull() /*requestId*/)
        }

    }

}
