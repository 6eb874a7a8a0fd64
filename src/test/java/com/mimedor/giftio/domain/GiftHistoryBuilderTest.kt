/*
 * Checks that GiftHistoryBuilder keeps only GIVEN gifts with a dateGiven. It groups them by the
 * year of dateGiven in the given zone, with years newest first and entries newest first within a
 * year across all people.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftStatus.BOUGHT
import com.mimedor.giftio.data.db.GiftStatus.GIVEN
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GiftHistoryBuilderTest {
    @Test
    fun buildGroupsGivenGiftsByYearNewestFirst() {
        // 02:00 UTC on Jan 1 2024, which falls in 2024 in UTC but in 2023 in New York.
        val newYear = Instant.parse("2024-01-01T02:00:00Z").toEpochMilli()
        val people = listOf(
            person("p1", "Ann",
                gift("a1", GIVEN, 1000, given = day(2024, 3, 1)),
                gift("a2", GIVEN, null, given = day(2024, 11, 1)),
                gift("a3", GIVEN, 500),                          // no dateGiven: dropped
                gift("a4", BOUGHT, 700, given = day(2024, 5, 1))), // not GIVEN: dropped
            person("p2", "Bob",
                gift("b1", GIVEN, 200, given = day(2022, 6, 1)),
                gift("b2", GIVEN, 50, given = newYear)),
        )
        val history = GiftHistoryBuilder.build(people, UTC)
        assertEquals(listOf(2024, 2022), history.groups.map { it.year })
        // In UTC the 2024 group holds a2 (Nov 1), a1 (Mar 1) and b2 (Jan 1), mixing Ann's and
        // Bob's gifts by date.
        assertEquals(listOf("a2", "a1", "b2"), history.groups[0].entries.map { it.id })
        // An entry carries id, title, person name, price and date given; the fixture's id equals
        // its title, hence "a1" twice.
        assertEquals(GiftHistory.Entry("a1", "a1", "Ann", 1000, day(2024, 3, 1)), history.groups[0].entries[1])
        // a1's 1000 plus b2's 50; the unpriced a2 adds nothing.
        assertEquals(1050, history.groups[0].totalCents)
        // In New York b2 was given on New Year's Eve 2023.
        val ny = GiftHistoryBuilder.build(people, ZoneId.of("America/New_York"))
        assertEquals(listOf(2024, 2023, 2022), ny.groups.map { it.year })
        // No people gives a history that reports itself empty.
        assertTrue(GiftHistoryBuilder.build(emptyList(), UTC).isEmpty)
    }
}
