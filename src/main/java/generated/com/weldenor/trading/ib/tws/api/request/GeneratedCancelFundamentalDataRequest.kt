/*
 * Describes a cancel-fundamental-data request whose two integer fields, version and requestId,
 * live in a values map. Writing walks a list of field entries in order, checks each entry's
 * predicate against the communication state and the values, and calls the matching writer. The
 * nested parser mirrors this, reading fields into an insertion-ordered map and building the
 * request from it. The list order sets the wire order, and every predicate here returns true, so
 * both fields are always written and read.
 */
package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.CancelFundamentalDataRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedCancelFundamentalDataRequest(override val values: Map<String, Any>):
    TwsRequest, IPropertyWrapper {
    val version : Int by mapValue()

    val requestId : Int by mapValue()

    // Each entry pairs a field name and its presence predicate with the writer for that field.
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =
        listOf(
            Pair(Pair("version",{ _: TwsCommunicationState, _: Map<String, Any> -> true }), { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldVersion(ostream, state, this.values["version"] as Int) }),
            Pair(Pair("requestId",{ _: TwsCommunicationState, _: Map<String, Any> -> true }), { ostream: TwsOutputStream, state: TwsCommunicationState -> writeFieldRequestId(ostream, state, this.values["requestId"] as Int) })
        )

    /**
     * Entries appear in the map's own iteration order; a parser-built request with ints 1 and 42
     * prints cancelFundamentalData(version=1, requestId=42).
     */
    override fun toString(): String =
        "cancelFundamentalData(${this.values.map{ "${it.key}=${it.value}" }.joinToString(", ")})"


    /**
     * Only requestId reaches the one-argument constructor, so version is not passed through; the
     * cast throws if requestId is missing or not an Int.
     */
    fun copy(requestId : Int = this.values["requestId"]as Int)=
        CancelFundamentalDataRequest(
            requestId
        )

    /**
     * Writes version first, then requestId, through the overridable writeField methods; a values
     * map lacking either key makes the cast in that writer lambda throw.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        this.commands.forEach { (nameAndPredicate,writer) ->
            val (_, predicate) = nameAndPredicate
            if(predicate(state, this.values)) {
                writer(ostream, state)
            }
        }
    }


    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState,value : Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState,value : Int) {
        ostream.writeInt(value)
    }

    abstract class GeneratedParser: TwsRequest.Parser {
        override val messageId : Int
            get() = 53

        // Each entry pairs a field name and its presence predicate with the reader for that field.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> =
            listOf(
                Pair(Pair("version",{ _: TwsCommunicationState, _: Map<String, Any> -> true }), { istream: TwsInputStream -> readFieldVersion(istream) }),
                Pair(Pair("requestId",{ _: TwsCommunicationState, _: Map<String, Any> -> true }), { istream: TwsInputStream -> readFieldRequestId(istream) })
            )

        /**
         * Predicates see the map being filled, so a field could depend on earlier ones; here input
         * ints 1, 42 yield {version=1, requestId=42}.
         */
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): CancelFundamentalDataRequest {
            val values = LinkedHashMap<String, Any>()
            this.commands.forEach { (nameAndPredicate,reader) ->
                val (name, predicate) = nameAndPredicate
                if(predicate(state, values)) {
                    values[name]=reader(istream)
                }
            }
            return CancelFundamentalDataRequest(
                values
            )
        }


        /**
         * Subclasses can override this to change how the field is decoded.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream) : Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldRequestId(istream: TwsInputStream) : Int {
            return istream.readIntNotNull()
        }
    }
}
