/*
 * Checks when a gift falls under a budget and how BudgetProgress turns spent and planned cents
 * into remaining, over-budget and fraction values. The budget() helper makes a 2024 budget whose
 * person and occasion scopes are left null unless given. Gifts come from the Fixtures builders,
 * which default to person p1, added on 2024-06-01.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.BudgetEntity
import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.GiftStatus.BOUGHT
import com.mimedor.giftio.data.db.GiftStatus.GIVEN
import com.mimedor.giftio.data.db.GiftStatus.IDEA
import com.mimedor.giftio.data.db.OccasionEntity
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BudgetCalculatorTest {
    private val xmas = OccasionEntity("o1", "Christmas")

    /**
     * A null person or occasion leaves that scope open: the unscoped budget below matches any gift
     * of 2024.
     */
    private fun budget(amount: Int = 0, person: String? = null, occasion: String? = null) =
        BudgetWithScope(BudgetEntity(amountCents = amount, year = 2024, personId = person, occasionId = occasion))

    @Test
    fun matchesAlwaysChecksYearAndOnlyTheScopesThatAreSet() {
        val g = gift(added = day(2023, 6, 1), given = day(2024, 1, 5),
            occasions = listOf(OccasionEntity("o2", "Birthday"), xmas))
        // dateGiven wins over dateAdded; without it dateAdded decides.
        assertTrue(BudgetCalculator.matches(g, budget(), UTC))
        // With no dateGiven the year comes from dateAdded, 2023, which is not the budget's 2024.
        assertFalse(BudgetCalculator.matches(gift(added = day(2023, 6, 1)), budget(), UTC))
        // g belongs to p1 by default and is tagged o1 among its occasions, so both scopes match.
        assertTrue(BudgetCalculator.matches(g, budget(person = "p1", occasion = "o1"), UTC))
        assertFalse(BudgetCalculator.matches(g, budget(person = "p2"), UTC))
        assertFalse(BudgetCalculator.matches(g, budget(occasion = "o3"), UTC))
        // The year is read in the given zone.
        val newYearUtc = gift(added = Instant.parse("2024-01-01T02:00:00Z").toEpochMilli())
        // 02:00 UTC on Jan 1 is still Dec 31 in New York, five hours behind in winter.
        assertEquals(2024, BudgetCalculator.yearOf(newYearUtc, UTC))
        assertEquals(2023, BudgetCalculator.yearOf(newYearUtc, ZoneId.of("America/New_York")))
    }

    @Test
    fun progressSumsSpentAndPlannedOfMatchingGifts() {
        val gifts = listOf(
            gift("a", BOUGHT, 1000),
            gift("b", GIVEN, 500),
            gift("c", IDEA, 300),
            gift("d", BOUGHT, null),
            gift("e", IDEA, 700, added = day(2023, 6, 1)),
            gift("f", GIVEN, 999, personId = "p2"),
        )
        // For p1's 1200 budget: a (1000) plus b (500) gives 1500 spent, and the IDEA c gives 300
        // planned. The unpriced BOUGHT d counts as a gift but adds no cents, e is from 2023 and f
        // belongs to p2, which leaves 4 matching gifts.
        val p = BudgetCalculator.progress(budget(1200, person = "p1"), gifts, UTC)
        assertEquals(BudgetProgress(1200, 1500, 300, 4), p)
        // Remaining is amount minus spent: 1200 - 1500 = -300.
        assertEquals(-300, p.remainingCents)
        assertTrue(p.isOverBudget)
        assertFalse(p.isProjectedOverBudget) // already over, so not "projected"
        // Spending past the amount caps the fraction at 1.
        assertEquals(1f, p.fractionSpent)
    }

    @Test
    fun progressFlagsAtTheirBoundaries() {
        val exact = BudgetProgress(1000, 1000, 0, 0)
        assertFalse(exact.isOverBudget)
        assertEquals(1f, exact.fractionSpent)
        // 600 spent plus 400 planned exactly equals 1000 and is not projected over; one more
        // planned cent is.
        assertFalse(BudgetProgress(1000, 600, 400, 0).isProjectedOverBudget)
        val projected = BudgetProgress(1000, 600, 401, 0)
        assertTrue(projected.isProjectedOverBudget)
        assertEquals(0.6f, projected.fractionSpent, 1e-6f)
        // A negative spent amount floors the fraction at 0. A zero budget gives 1 once anything is
        // spent and 0 when nothing is.
        assertEquals(0f, BudgetProgress(1000, -50, 0, 0).fractionSpent)
        assertEquals(1f, BudgetProgress(0, 1, 0, 0).fractionSpent)
        assertEquals(0f, BudgetProgress(0, 0, 0, 0).fractionSpent)
    }
}
