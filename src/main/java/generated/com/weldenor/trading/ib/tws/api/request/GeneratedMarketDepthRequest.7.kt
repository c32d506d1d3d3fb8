package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.type.fromTwsApi

/**
 * Combines the TWS request contract with property wrapping; the nested parser supplies the
 * per-field readers.
 */
abstract class GeneratedMarketDepthRequest : TwsRequest, IPropertyWrapper {

    /**
     * Field readers of the parser, each of which reads one value from the input stream.
     */
    abstract class GeneratedParser : TwsRequest.Parser {

        override suspend fun readFieldLastTradeDateOrContractMonth(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        /**
         * The strike is read as a decimal rather than a string, so it arrives as XBigNum.
         */
        override suspend fun readFieldStrike(istream: TwsInputStream) : XBigNum? {
            val x = istream.readDecimal()
            return x
        }

        override suspend fun readFieldRight(istream: TwsInputStream) : Right? {
            val s = istream.readString()
            // A null string skips the Right.fromTwsApi conversion and yields a null Right; only a
            // non-null value is converted.
            val x = s?.let { Right.fromTwsApi(it) }
            return x
        }

        /**
         * The multiplier is kept as the raw string read from the stream, not parsed into a number.
         */
        override suspend fun readFieldMultiplier(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        override suspend fun readFieldExchange(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        override suspend fun readFieldPrimaryExchange(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        override suspend fun readFieldCurrency(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }

        override suspend fun readFieldLocalSymbol(istream: TwsInputStream) : String? {
            val x = istream.readString()
            return x
        }
    }
}
