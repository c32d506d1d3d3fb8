/*
 * Checks that requests and responses survive a write to bytes and a read back. All requests go
 * through RequestParser into one shared byte stream at a chosen server version. They are read back
 * in order and compared by class and by their values maps. Each response is framed with message{},
 * written with writeParameter and parsed by its own parser. Further cases pin which fields drop
 * out at an older server version, the message id at the start of a request, and how empty fields
 * decode to null or fail.
 */
package com.weldenor.trading.ib.tws.api

import com.weldenor.trading.common.bignum.XBigNum
import com.weldenor.trading.common.contract.Right
import com.weldenor.trading.ib.tws.api.request.*
import com.weldenor.trading.ib.tws.api.response.*
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedMarketDepthRequest.DataMarketDepthOptions
import generated.com.weldenor.trading.ib.tws.api.request.GeneratedPlaceOrderRequest.*
import generated.com.weldenor.trading.ib.tws.api.response.GeneratedManagedAccountsResponse.DataAccountsList
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class MessageRoundTripTest {

    /**
     * Holds one instance of each request type, mixing null and non-null optional fields, so a
     * shifted field in the shared stream shows up as a wrong value. The place-order request
     * carries lists with one and with two entries, and conditions built with seven and with four
     * arguments.
     */
    private val requests = listOf<TwsRequest>(
        CancelAccountSummaryRequest(1),
        CancelAccountUpdatesMultiRequest(2),
        CancelCalcImpliedVolatRequest(3),
        CancelCalculateOptionPriceRequest(4),
        CancelFundamentalDataRequest(5),
        CancelHistoricalDataRequest(6),
        CancelMktDataRequest(7),
        CancelMktDepthRequest(8, true),
        CancelOrderRequest(9, "20261212-10:00:00", "op", "user", 1),
        CancelPositionsMultiRequest(10),
        CancelRealTimeBarsRequest(11),
        CancelScannerSubscriptionRequest(12),
        FaRequest(1),
        MarketDepthRequest(
            13, 265598, "AAPL", "STK", "20270115", XBigNum("150.5"), Right.PUT, "100", "SMART", "NASDAQ",
            "USD", "AAPL", "NMS", 5, true, listOf(DataMarketDepthOptions("a", "1"), DataMarketDepthOptions("b", "2")),
        ),
        PlaceOrderRequest(
            requestId = 14, conId = 265598, symbol = "AAPL", secType = "STK", lastTradeDateOrContractMonth = null,
            strike = null, right = null, multiplier = null, exchange = "SMART", primaryExchange = null, currency = "USD",
            localSymbol = null, tradingClass = null, action = "BUY", totalQuantity = XBigNum("10"), orderType = "LMT",
            lmtPrice = XBigNum("101.25"), auxPrice = null, tif = "GTD", transmit = true, parentId = 0, blockOrder = false,
            sweepToFill = false, displaySize = 0, triggerMethod = 0, outsideRth = false, hidden = false,
            comboLegs = listOf(DataComboLegs(1, 2, "BUY", "SMART")),
            smartComboRoutingParams = listOf(DataSmartComboRoutingParams("NonGuaranteed", "1")), orderRef = "ref",
            goodTillDate = "20261231-20:00:00", algoStrategy = "Adaptive",
            algoParams = listOf(DataAlgoParams("adaptivePriority", "Urgent")),
            conditions = listOf(DataConditions(1, "a", true, "100", 265598, "SMART", 2), DataConditions(3, "o", false, "20261231-10:00:00")),
        ),
        QueryDisplayGroupsRequest(15),
        ReqAccountSummaryRequest(16, "All", null),
        ReqAccountUpdatesMultiRequest(17, "DU1", null, true),
        ReqAccountUpdatesRequest(true, "DU1"),
        ReqAutoOpenOrdersRequest(false),
        ReqContractDetailsRequest(18, "AAPL", "STK", "USD", null),
        ReqExecutionsRequest(19, "0", "DU1", null, "AAPL", "STK", null, "BUY"),
        ReqIdsRequest(1),
        ReqPnLRequest(20, "DU1", null),
        ReqPnLSingleRequest(21, "DU1", "model", 265598),
        SubscribeToGroupEventsRequest(22, 1),
        UnsubscribeFromGroupEventsRequest(23),
        UpdateDisplayGroupRequest(24, "265598@SMART"),
    )

    /**
     * Pairs each response with the parser that must read it. The two open orders cover populated
     * and all-null optional fields, null algo parameters included.
     */
    private val responses = listOf<Pair<TwsResponse, TwsResponse.Parser>>(
        ManagedAccountsResponse(listOf(DataAccountsList("DU1"), DataAccountsList("DU2"))) to ManagedAccountsResponse.Parser,
        AccountDownloadEndResponse("DU1") to AccountDownloadEndResponse.Parser,
        ErrorMessageResponse(7, 10168, "no market data") to ErrorMessageResponse.Parser,
        NextValidIdResponse(100) to NextValidIdResponse.Parser,
        ContractDataResponse(8, 265598, "AAPL", "STK", null, null, null, null, null, "NASDAQ", "USD", "AAPL", "NMS")
            to ContractDataResponse.Parser,
        OpenOrderResponse(
            100, "BUY", XBigNum("10"), "LMT", XBigNum("101.25"), null, "GTD", "20261231-20:00:00",
            OpenOrderResponse.AlgoParams("Adaptive", listOf(OpenOrderResponse.TagValue("adaptivePriority", "Urgent"))),
        ) to OpenOrderResponse.Parser,
        OpenOrderResponse(101, "SELL", XBigNum("2.5"), "MKT", null, null, "DAY", null, null) to OpenOrderResponse.Parser,
    )

    // one stream holding every request, so a field out of line would also spoil the messages after it
    private fun roundTrip(serverVersion: Int): List<TwsRequest?> = runBlocking {
        // The same state is used for writing and reading, so each version-gated field is either on
        // both sides or on neither.
        val state = TwsCommunicationState(serverVersion)
        val bytes = ByteArrayOutputStream()
        val ostream = TwsOutputStream(bytes)
        requests.forEach { RequestParser.writeRequest(ostream, it, state) }
        val istream = TwsInputStream(ByteArrayInputStream(bytes.toByteArray()))
        // Reads exactly as many messages as were written, in order. readRequest returns a nullable
        // result, which the tests unwrap with !!.
        requests.map { RequestParser.readRequest(istream, state) }
    }

    @Test
    fun `every request reads back to equal values at server version 187`() {
        roundTrip(187).zip(requests).forEach { (read, written) ->
            assertEquals(written::class, read!!::class)
            // Compares the values maps, so any field that reads back with a different value or a
            // missing key fails. The message is the request's toString.
            assertEquals(written.values(), read.values(), written.toString())
        }
    }

    @Test
    fun `below the smart depth version the version-gated fields are neither written nor read`() {
        val gated = setOf("manualOrderCancelTime", "extOperator", "externalUserId", "m_manualOrderIndicator", "isSmartDepth")
        val read = roundTrip(145)
        read.zip(requests).forEach { (read, written) ->
            val expected = if (written is MarketDepthRequest) written.values() else written.values().filterKeys { it !in gated }
            assertEquals(expected, read!!.values(), written.toString())
        }
        val cancelOrder = read.filterIsInstance<CancelOrderRequest>().single()
        assertEquals(9, cancelOrder.id)
        // At version 145 the cancel order still reads back its id, but manualOrderCancelTime comes
        // back null instead of the value that was written.
        assertNull(cancelOrder.manualOrderCancelTime)
    }

    @Test
    fun `a market depth request keeps its options`() {
        val depth = roundTrip(187).filterIsInstance<MarketDepthRequest>().single()
        assertEquals(listOf(DataMarketDepthOptions("a", "1"), DataMarketDepthOptions("b", "2")), depth.marketDepthOptions)
        assertEquals(Right.PUT, depth.right)
        // The strike was written as XBigNum("150.5"). This check passes only if the decoded value
        // equals XBigNum("150.50").
        assertEquals(XBigNum("150.50"), depth.strike)
        // version does not follow numRows: a copy with numRows changed to 10 still reports 5.
        assertEquals(5, depth.copy(numRows = 10).version)
    }

    @Test
    fun `a request goes out under TWS's message id`() = runBlocking {
        val bytes = ByteArrayOutputStream()
        RequestParser.writeRequest(TwsOutputStream(bytes), CancelScannerSubscriptionRequest(12), TwsCommunicationState(187))
        val istream = TwsInputStream(ByteArrayInputStream(bytes.toByteArray()))
        // nextMessage moves to the message body, whose first int is the message id: 23 for
        // CancelScannerSubscriptionRequest.
        istream.nextMessage()
        assertEquals(23, istream.readInt())
    }

    @Test
    fun `every response reads back through its parser`() = runBlocking {
        val state = TwsCommunicationState(187)
        responses.forEach { (response, parser) ->
            val bytes = ByteArrayOutputStream()
            val ostream = TwsOutputStream(bytes)
            // writeParameter writes only the fields, so message{} supplies the framing that
            // nextMessage reads.
            ostream.message { response.writeParameter(ostream, state) }
            val istream = TwsInputStream(ByteArrayInputStream(bytes.toByteArray()))
            // The value returned by nextMessage is passed in as countOfBytes, although the
            // generated parsers shown do not use it.
            val read = parser.parseParameter(istream.nextMessage(), istream, state)
            assertEquals(response.values(), read!!.values(), response.toString())
        }
    }

    @Test
    fun `empty fields read as null, and fail where a value is required`() = runBlocking {
        val bytes = ByteArrayOutputStream()
        val ostream = TwsOutputStream(bytes)
        // Writes three empty fields through the nullable writers, one each for a string, a decimal
        // and an int.
        ostream.message { ostream.writeString(null); ostream.writeDecimal(null); ostream.writeInt(null) }
        val istream = TwsInputStream(ByteArrayInputStream(bytes.toByteArray()))
        assertEquals(3, istream.nextMessage())
        assertNull(istream.readString())
        assertNull(istream.readDecimal())
        // Each read consumes one field. The third call therefore meets the empty int, and
        // readIntNotNull throws IllegalStateException instead of returning null.
        assertThrows<IllegalStateException> { istream.readIntNotNull() }
        // Makes the block end in Unit so the function keeps the void return type JUnit requires of
        // a test. Without it, the function would return the exception from assertThrows.
        Unit
    }

    /**
     * Casts to IPropertyWrapper, so any request or response type that does not implement it throws
     * ClassCastException here.
     */
    private fun Any.values() = (this as IPropertyWrapper).values
}
