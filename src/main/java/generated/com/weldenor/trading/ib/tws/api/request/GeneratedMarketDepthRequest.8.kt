package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper

@Suppress("PropertyName")
abstract class GeneratedMarketDepthRequest: TwsRequest, IPropertyWrapper {
    data class DataMarketDepthOptions(val key: String, val value: String)
    /**
     * Each field reader is open so a subclass can replace how one field is decoded without
     * touching the others.
     */
    abstract class GeneratedParser: TwsRequest.Parser {
        open suspend fun readFieldLocalSymbol(istream: TwsInputStream): String {
            return istream.readString()
        }
        open suspend fun readFieldTradingClass(istream: TwsInputStream): String {
            return istream.readString()
        }
        /**
         * Read with the not-null variant, so an absent row count is never passed through as null.
         */
        open suspend fun readFieldNumRows(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
        open suspend fun readFieldIsSmartDepth(istream: TwsInputStream): Boolean {
            return istream.readBooleanNotNull()
        }
        /**
         * Only this field has no default reader, so every concrete parser must decide how the
         * option list is decoded, including how many key/value pairs to read.
         */
        abstract suspend fun readFieldMarketDepthOptions(istream: TwsInputStream): List<DataMarketDepthOptions>
    }

}
