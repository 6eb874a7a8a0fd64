/*
 * Converts epoch milliseconds to a date in a given zone (the system zone by default) and formats
 * it in a localized short or medium style, or formats an hour and minute as a clock string.
 */
package com.mimedor.giftio.ui

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Locale-aware date/time formatting for UI display.
 */
object DateFormats {
    /**
     * DateTimeFormatter is immutable, so one instance serves every call.
     */
    private val shortDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
    private val mediumDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    fun short(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): String =
        shortDate.format(Instant.ofEpochMilli(epochMillis).atZone(zone))

    fun medium(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): String =
        mediumDate.format(Instant.ofEpochMilli(epochMillis).atZone(zone))

    fun localDate(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): LocalDate =
        Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate()

    /**
     * time(9, 5) gives "09:05"; the values are padded but not range-checked.
     */
    fun time(hour: Int, minute: Int): String = "%02d:%02d".format(hour, minute)
}
