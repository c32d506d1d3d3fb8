/*
 * Turns a display-groups query request into a stream of fields and reads one back, keeping the
 * fields in a string-keyed values map. Writing walks an ordered list of commands, each pairing a
 * field name and a condition with a writer. The nested parser walks a matching list in the same
 * order, reads each field into a fresh map and builds a QueryDisplayGroupsRequest from it. The
 * stream carries no field names, so the two lists must keep the same order. Every condition here
 * returns true, so both fields are always written and read.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.QueryDisplayGroupsRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedQueryDisplayGroupsRequest(override val values: Map<String, Any>) : TwsRequest,
    IPropertyWrapper {
    val version by mapValue<Int>()
    val requestId by mapValue<Int>()

    override fun toString(): String {
        return ("queryDisplayGroups(" +
                values.map { (k, v) -> k + "=" + v }.joinToString(", ") + ")")
    }

    /**
     * Only requestId is passed to the constructor. The default casts values["requestId"] as Int,
     * so calling copy() with no argument throws if that key is missing or holds a non-Int.
     */
    fun copy(
        requestId: Int = values["requestId"] as Int
    ): QueryDisplayGroupsRequest {
        return QueryDisplayGroupsRequest(
            requestId
        )
    }

    // Each entry: field name and write condition, paired with the writer for that field
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =
        listOf(("version" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to { ostream, state ->
                this.writeFieldVersion(
                    ostream, state, values["version"] as Int)
            }
            , ("requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to { ostream, state ->
                this.writeFieldRequestId(
                    ostream, state, values["requestId"] as Int)
            }
            )

    /**
     * Each condition gets the current state and values, and its writer runs only when the
     * condition is true, so the list order sets the order on the stream: version first, then
     * requestId.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        for (s in commands) {
        if (s.first.second.invoke(state, values)) {
            s.second.invoke(ostream, state)
          }
        }
    }
    /**
     * Both writers are open and are called through this inside the command lambdas, so a subclass
     * override changes how that one field is encoded.
     */
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }
    abstract class GeneratedParser : TwsRequest.Parser {
        override val messageId: Int
            get() = 67
        override suspend fun parseParameter(
            istream: TwsInputStream, state: TwsCommunicationState
        ): QueryDisplayGroupsRequest {
            val values = mutableMapOf<String, Any>()
            for (s in commands) {
            // The condition sees the map filled so far, so a later field's condition could depend
            // on a field already read.
            if (s.first.second.invoke(state, values)) {
                val value = s.second.invoke(istream)
                // The value is stored under the same name the writer's commands use to look it up,
                // so a parsed request can be written again.
                values[s.first.first] = value
                }
            }
            return QueryDisplayGroupsRequest(values)
        }

        // Each entry: field name and read condition, paired with the reader for that field
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> =
            listOf(("version" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to {
                    istream : TwsInputStream ->
                    this.readFieldVersion(
                        istream)
                }, ("requestId" to { _: TwsCommunicationState, _: Map<String, Any> -> true }) to {
                    istream : TwsInputStream ->
                    this.readFieldRequestId(
                        istream)
                }, )
        /**
         * Like the writers, the readers are open hooks that the command list calls through this.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
    }
}
