package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.MarketDepthRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper

/**
 * Exposes request fields from a name-to-value map filled by the parser.
 */
abstract class GeneratedMarketDepthRequest(
    values: Map<String, Any>
) : TwsRequest, IPropertyWrapper {

    /**
     * The readers are open so a subclass can override how a single field is decoded without
     * changing the order or the conditions.
     */
    abstract class GeneratedParser : TwsRequest.Parser {

        // Each entry: field name and read condition, paired with the reader for that field.
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> =
            listOf(

                ("version" to
                    { communicationState : TwsCommunicationState, previousValues : Map<String, Any> ->
                        communicationState.protocolVesion >= 0
                    } to ::readFieldVersion),

                ("requestId" to
                    { communicationState : TwsCommunicationState, previousValues : Map<String, Any> ->
                        communicationState.protocolVesion >= 0
                    } to ::readFieldRequestId),

                ("conId" to
                    { communicationState : TwsCommunicationState, previousValues : Map<String, Any> ->
                        communicationState.protocolVesion >= 0 && ((getVersion(previousValues) >= 3))
                    } to ::readFieldConId),

                ("symbol" to
                    { communicationState : TwsCommunicationState, previousValues : Map<String, Any> ->
                        communicationState.protocolVesion >= 0
                    } to ::readFieldSymbol),

                ("secType" to
                    { communicationState : TwsCommunicationState, previousValues : Map<String, Any> ->
                        communicationState.protocolVesion >= 0
                    } to ::readFieldSecType)

            )

        /**
         * Identifies which incoming message this parser handles.
         */
        override val messageId: Int
            get() = 10

        // Reads every field whose condition holds for the current state and the values read so far.
        override suspend fun parseParameter(
            istream: TwsInputStream,
            state: TwsCommunicationState
        ): MarketDepthRequest {
            // Fields that are not read are simply absent from the map, so with a version below 3
            // the result has no "conId" entry.
            val values = mutableMapOf<String, Any>()
            // Order matters: conditions run in list order against the values read so far, so
            // "version" must come before "conId", whose condition reads it through getVersion.
            commands.forEach { (key, value) ->
                if (key.second(state, values)) {
                    // The stream is only advanced for fields whose condition holds; a skipped
                    // field consumes no input, so later fields read from where the last read
                    // stopped.
                    values[key.first] = value(istream)
                }
            }
            return MarketDepthRequest(values)
        }


        open suspend fun readFieldVersion (
            istream : TwsInputStream) : Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldRequestId (
            istream : TwsInputStream) : Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldConId (
            istream : TwsInputStream) : Int {
            return istream.readIntNotNull()
        }

        open suspend fun readFieldSymbol (
            istream : TwsInputStream) : String {
            return istream.readString()
        }

        open suspend fun readFieldSecType (
            istream : TwsInputStream) : String {
            return istream.readString()
        }
    }

}
