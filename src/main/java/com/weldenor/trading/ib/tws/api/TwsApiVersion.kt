package com.weldenor.trading.ib.tws.api

/**
 * Server versions from which TWS knows a field; a field is sent only when the version agreed in
 * the handshake is at least the one named here.
 */
enum class TwsApiVersion(val version: Int) {
    MIN_SERVER_VER_SMART_DEPTH(146),
    MIN_SERVER_VER_MANUAL_ORDER_TIME(169),
    /**
     * The server version is compared with these: a server at 187 gets the RFQ fields, one at 186
     * does not.
     */
    MIN_SERVER_VER_RFQ_FIELDS(187),
}

/**
 * Lets a server version be compared with a named one: `state.apiVersion!! >= MIN_SERVER_VER_…`.
 */
operator fun Int.compareTo(version: TwsApiVersion): Int = compareTo(version.version)
