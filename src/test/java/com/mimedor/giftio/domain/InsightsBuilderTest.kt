/*
 * Builds SpendingInsights from three people's gifts and compares the whole value at once, then
 * checks the hasSpending and isEmpty flags on smaller inputs.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftStatus.BOUGHT
import com.mimedor.giftio.data.db.GiftStatus.GIVEN
import com.mimedor.giftio.data.db.GiftStatus.IDEA
import com.mimedor.giftio.domain.SpendingInsights.NamedTotal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InsightsBuilderTest {
    @Test
    fun buildRollsUpSpendByPersonCategoryAndYear() {
        val people = listOf(
            person("p1", "Ann",
                gift("a1", BOUGHT, 1000, category = "Tech"),
                gift("a2", GIVEN, 500, given = day(2023, 5, 1)),
                gift("a3", IDEA, 300, category = "Books")),
            person("p2", "Bob",
                gift("b1", GIVEN, 2000, given = day(2024, 3, 1), category = "Uncategorized"),
                gift("b2", BOUGHT, null, category = "Tech")),
            // Unpriced BOUGHT/GIVEN gifts are not "spent" (BudgetCalculator.isSpent): Cid is left out.
            person("p3", "Cid",
                gift("c1", GIVEN, null, given = day(2024, 1, 2)),
                gift("c2", IDEA, 100)),
        )
        val insights = InsightsBuilder.build(people, UTC)
        // Spent is the priced BOUGHT and GIVEN total, 1000 + 500 + 2000 = 3500. People are listed
        // by spend, highest first. a2's empty category joins b1's "Uncategorized" for 2500 across
        // 2 gifts. Tech counts only a1, since b2 is unpriced. Years come from dateGiven, oldest
        // first.
        assertEquals(
            SpendingInsights(
                3500, 3900, 7, 2, 2, 3,
                listOf(NamedTotal("Bob", 2000, 1), NamedTotal("Ann", 1500, 2)),
                listOf(NamedTotal("Uncategorized", 2500, 2), NamedTotal("Tech", 1000, 1)),
                // a1 and b2 have no dateGiven, so they are not in any year.
                listOf(NamedTotal("2023", 500, 1), NamedTotal("2024", 2000, 1)),
            ),
            insights,
        )
        assertTrue(insights.hasSpending)
        assertFalse(insights.isEmpty)
        // A person with only ideas has no spending, but the insights are not empty.
        val ideasOnly = InsightsBuilder.build(listOf(person("p4", "Dee", gift("d1", IDEA, 100))), UTC)
        assertFalse(ideasOnly.hasSpending)
        // No people at all gives empty insights.
        assertTrue(InsightsBuilder.build(emptyList(), UTC).isEmpty)
    }
}
