/*
 * Carries one error message from TWS as a map of named fields, and moves it between that map and
 * the wire in both directions. writeParameter walks `commands`, checks each field's condition
 * against the negotiated state and the map, and calls the matching open writeField method. The
 * nested parser walks its own list in the same order, reads each field through a readField method
 * and collects the results into a fresh map for ErrorMessageResponse. All four conditions return
 * true, so every field is written and read at any server version.
 */
package generated.com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.ErrorMessageResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponseWithRequestId
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * An error or notice from TWS; the request id names the request or order it concerns, or is -1.
 */
abstract class GeneratedErrorMessageResponse(override val values: Map<String, Any?>) : TwsResponseWithRequestId, IPropertyWrapper {
    /**
     * The typed properties are delegated to mapValue. The writer lambdas and toString work from
     * `values` directly, not through these properties.
     */
    val version: Int by mapValue()
    override val requestId: Int by mapValue()
    val errorCode: Int by mapValue()
    val errorMessage: String by mapValue()

    // Fields in wire order, each written when its condition holds for the negotiated state.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) },
        "errorCode" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldErrorCode(ostream, state, values["errorCode"] as Int) },
        "errorMessage" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldErrorMessage(ostream, state, values["errorMessage"] as String) },
    )

    /**
     * Lists the map entries in the map's iteration order. For example, a map of version=2 and
     * requestId=7 prints as errorMessage(version=2, requestId=7).
     */
    override fun toString(): String = "errorMessage(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Each writer lambda casts its entry with `as`. A missing key or a value of another type
        // therefore throws partway through, after the earlier fields have already gone to the
        // stream.
        commands.forEach { if (it.first.second(state, values)) it.second(ostream, state) }
    }

    /**
     * These methods are open so a subclass can change how one field is encoded. The lambdas call
     * them virtually, so an override takes effect without touching the list.
     */
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldErrorCode(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldErrorMessage(ostream: TwsOutputStream, state: TwsCommunicationState, value: String) {
        ostream.writeString(value)
    }

    abstract class GeneratedParser : TwsResponse.Parser {
        /**
         * Message id 4 selects this parser.
         */
        override val messageId: Int
            get() = 4

        // Fields in the same order and under the same conditions as the writer's list.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> = listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
            "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) },
            "errorCode" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldErrorCode(istream) },
            "errorMessage" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldErrorMessage(istream) },
        )

        override suspend fun parseParameter(
            countOfBytes: Int,
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): ErrorMessageResponse {
            // countOfBytes is not consulted. Exactly the listed fields are read, in list order,
            // whatever the message length.
            val values = mutableMapOf<String, Any?>()
            // A condition sees only the fields read before it.
            commands.forEach { if (it.first.second(state, values)) values[it.first.first] = it.second(istream) }
            // The map keys are the list names, which are the same keys the writer looks up. A
            // parsed response can therefore be written back unchanged.
            return ErrorMessageResponse(values)
        }

        /**
         * readIntNotNull throws IllegalStateException on an empty field, so an error message
         * lacking any of its int fields fails the whole parse.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldRequestId(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldErrorCode(istream: TwsInputStream): Int = istream.readIntNotNull()

        open suspend fun readFieldErrorMessage(istream: TwsInputStream): String = istream.readStringNotNull()
    }
}
