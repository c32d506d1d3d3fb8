/*
 * Four-string key; data-class equality and hashing compare all four fields together.
 */
package com.weldenor.trading.ib.tws.contract.cache.ident

data class BaseFutureIdent(val rootSymbol: String,
                           val tradingClass: String,
                           val exchange: String,
                           val currency: String)
