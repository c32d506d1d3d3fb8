/*
 * Declares OrderFillSummary as a class with no state or members.
 */
package com.weldenor.trading.ib.tws.order

class OrderFillSummary
