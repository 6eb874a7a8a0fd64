package com.mimedor.giftio.domain

import java.time.Instant
import java.time.LocalDate
import java.time.MonthDay
import java.time.Year
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

object BirthdayCalculator {

    fun toLocalDate(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): LocalDate =
        LocalDate.from(Instant.ofEpochMilli(epochMillis).atZone(zone))

    /**
     * Noon keeps the instant well inside the date, so toLocalDate in the same zone returns it.
     */
    fun toEpochMillis(date: LocalDate, zone: ZoneId = ZoneId.systemDefault()): Long =
        date.atTime(12, 0).atZone(zone).toInstant().toEpochMilli()

    /** A Material3 date picker works in UTC days: the picker's millis for the local day of [epochMillis]. */
    fun toPickerMillis(epochMillis: Long): Long =
        toLocalDate(epochMillis).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()

    /** The day picked in a Material3 date picker, kept as noon of that day in the local zone. */
    fun fromPickerMillis(pickerMillis: Long): Long = toEpochMillis(toLocalDate(pickerMillis, ZoneOffset.UTC))

    fun daysUntilNextBirthday(birthday: LocalDate, today: LocalDate = LocalDate.now()): Int {
        val bday = MonthDay.from(birthday)
        val thisYear = atYear(bday, today.year)
        // A birthday today gives 0; one already passed rolls to next year, e.g. today Mar 10 2025,
        // birthday Mar 9 gives 364.
        val nextInstance = if (thisYear.isBefore(today)) atYear(bday, today.year + 1) else thisYear
        return ChronoUnit.DAYS.between(today, nextInstance).toInt()
    }

    fun daysUntilNextBirthday(
        birthdayEpochMillis: Long,
        today: LocalDate = LocalDate.now(),
        zone: ZoneId = ZoneId.systemDefault()
    ): Int = daysUntilNextBirthday(toLocalDate(birthdayEpochMillis, zone), today)

    // Feb 29 falls back to Feb 28 in non-leap years.
    fun atYear(monthDay: MonthDay, year: Int): LocalDate {
        return if (monthDay.dayOfMonth > monthDay.month.length(Year.isLeap(year.toLong())))
        {
            // length(false) is the non-leap month length, 28 for February.
            LocalDate.of(year, monthDay.month, monthDay.month.length(false))
        } else {
            monthDay.atYear(year)
        }
    }
}
