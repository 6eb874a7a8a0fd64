/*
 * Checks BirthdayCalculator against fixed dates. Next-birthday counts are 0 on the day and wrap to
 * the following year once the day has passed. A Feb 29 birthday falls on Feb 28 in years without
 * that day. Epoch-millis conversions made in one zone round-trip to the same date.
 */
package com.mimedor.giftio.domain

import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test

class BirthdayCalculatorTest {
    private fun days(birthday: LocalDate, today: LocalDate) = BirthdayCalculator.daysUntilNextBirthday(birthday, today)

    @Test
    fun daysUntilNextBirthdayRollsOverAndHandlesLeapDays() {
        val today = LocalDate.of(2025, 3, 10)
        assertEquals(0, days(LocalDate.of(1990, 3, 10), today))
        assertEquals(1, days(LocalDate.of(1990, 3, 11), today))
        // From 2025-03-10 the next Mar 9 is in 2026; Feb 2026 has 28 days, giving 365 - 1 = 364.
        assertEquals(364, days(LocalDate.of(1990, 3, 9), today))
        val leap = LocalDate.of(2000, 2, 29)
        assertEquals(27, days(leap, LocalDate.of(2025, 2, 1)))  // Feb 28 2025
        assertEquals(28, days(leap, LocalDate.of(2024, 2, 1)))  // Feb 29 2024
        assertEquals(364, days(leap, LocalDate.of(2025, 3, 1))) // Feb 28 2026
    }

    @Test
    fun epochMillisRoundTripInTheSameZone() {
        // The zone is not UTC, so mixing zones between the two conversions could shift the date.
        val tokyo = ZoneId.of("Asia/Tokyo")
        val date = LocalDate.of(2000, 2, 29)
        val millis = BirthdayCalculator.toEpochMillis(date, tokyo)
        assertEquals(date, BirthdayCalculator.toLocalDate(millis, tokyo))
        // The millis overload reads the birthday in the given zone: from 2024-02-28 the next Feb
        // 29 is one day away, because 2024 has one.
        assertEquals(1, BirthdayCalculator.daysUntilNextBirthday(millis, LocalDate.of(2024, 2, 28), tokyo))
    }
}
