/*
 * Reads and writes the account-download-end message, id 54, as an ordered pair of fields: version,
 * then accountName. The parser walks its command list and reads each field whose predicate passes
 * into a map, which becomes the response. The response writes itself back through a matching list
 * in the same order. Every predicate here returns true, so both fields are always read and
 * written.
 */
package generated.com.weldenor.trading.ib.tws.api.response

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.response.AccountDownloadEndResponse
import com.weldenor.trading.ib.tws.api.response.TwsResponse
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

abstract class GeneratedAccountDownloadEndResponse(override val values: Map<String, Any>) :TwsResponse,IPropertyWrapper {

    val version : Int by mapValue(this)

    val accountName : String by mapValue(this)

    override fun toString() = "accountDownloadEnd(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    public abstract class GeneratedParser : TwsResponse.Parser {

        override val messageId : Int
            get() = 54


        /**
         * Each entry is (field name to predicate) to reader. List order is the order on the
         * stream. The predicate sees the communication state and the values read so far, so a
         * field could depend on earlier ones.
         */
        val commands : List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> =  listOf(  
    
         "version" to { state : TwsCommunicationState, values: Map<String, Any> -> true } to { istream : TwsInputStream -> readFieldVersion(istream) } ,
    
         "accountName" to { state : TwsCommunicationState, values: Map<String, Any> -> true } to { istream : TwsInputStream -> readFieldAccountName(istream) } 
    )

        override suspend fun parseParameter(
                countOfBytes: Int,
                istream: TwsInputStream,
        state : TwsCommunicationState
        ) : AccountDownloadEndResponse {

            val values = mutableMapOf<String, Any>()
            // The stream is sequential, so fields must be read strictly in list order. A field
            // whose predicate fails is absent from the map rather than null.
            commands.forEach {
                if (it.first.second(state, values))
                    values[it.first.first] = it.second(istream)
            }

            return AccountDownloadEndResponse(values)
        }

        
         suspend fun readFieldVersion(istream : TwsInputStream) : Int = istream.readIntNotNull()  
        
         suspend fun readFieldAccountName(istream : TwsInputStream) : String = istream.readStringNotNull()  
    }

    /**
     * Write-side twin of the parser list. Each writer casts its map entry, so a missing or wrongly
     * typed value throws only when writing.
     */
    val commands : List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =  listOf(  
    
         "version" to { state : TwsCommunicationState, values: Map<String, Any> -> true } to { ostream : TwsOutputStream, state : TwsCommunicationState -> writeFieldVersion(ostream, state, values["version"] as Int) } ,
    
         "accountName" to { state : TwsCommunicationState, values: Map<String, Any> -> true } to { ostream : TwsOutputStream, state : TwsCommunicationState -> writeFieldAccountName(ostream, state, values["accountName"] as String) } 
    )

     /**
      * Uses the same predicates and order as the parser, so a parsed response writes back its
      * fields in the order they were read.
      */
     override suspend fun writeParameter(ostream : TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach {
            if (it.first.second(state, values))
                it.second(ostream, state)
        }
    } 
    
     suspend fun writeFieldVersion(ostream : TwsOutputStream, state : TwsCommunicationState, value : Int) = ostream.writeInt(value)  
    
     suspend fun writeFieldAccountName(ostream : TwsOutputStream, state : TwsCommunicationState, value : String) = ostream.writeString(value)  
}
