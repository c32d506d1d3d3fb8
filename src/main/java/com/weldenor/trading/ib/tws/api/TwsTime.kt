package com.weldenor.trading.ib.tws.api

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.time.Instant

// TWS's form of a point in time, in UTC
private val twsFormat = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss")

/**
 * E.g. 20261212-14:30:00; fractions of a second are dropped.
 */
fun Instant.toTwsString(): String =
    LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC).format(twsFormat)

/**
 * The text is read as UTC; text not in the form yyyyMMdd-HH:mm:ss throws DateTimeParseException.
 */
fun String.fromTwsToInstant(): Instant =
    Instant.fromEpochSeconds(LocalDateTime.parse(this, twsFormat).toEpochSecond(ZoneOffset.UTC))
