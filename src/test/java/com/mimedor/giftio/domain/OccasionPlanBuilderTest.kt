/*
 * Builds one Christmas 2024 plan from fixed people and budgets, then checks the OccasionPlan value
 * and the text made to share it. A gift counts only when it is tagged with the occasion and falls
 * in the plan's year. Only budgets for the occasion and year without a person scope set the plan's
 * budget.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.BudgetEntity
import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.GiftStatus.BOUGHT
import com.mimedor.giftio.data.db.GiftStatus.GIVEN
import com.mimedor.giftio.data.db.GiftStatus.IDEA
import com.mimedor.giftio.data.db.OccasionEntity
import com.mimedor.giftio.domain.OccasionPlan.PersonLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OccasionPlanBuilderTest {
    private val xmas = listOf(OccasionEntity("o1", "Christmas"))
    private val bday = listOf(OccasionEntity("o2", "Birthday"))
    /**
     * a3 and d1 are tagged Birthday, a4 was given in 2023 and Cid's idea has no price, so each of
     * these is excluded or counted differently.
     */
    private val people = listOf(
        person("p1", "Ann",
            gift("a1", BOUGHT, 1000, occasions = xmas),
            gift("a2", IDEA, 300, occasions = xmas),
            gift("a3", IDEA, 999, occasions = bday),
            gift("a4", GIVEN, 400, added = day(2023, 12, 1), given = day(2023, 12, 30), occasions = xmas)),
        person("p2", "Bob", gift("b1", GIVEN, 2500, given = day(2024, 12, 20), occasions = xmas)),
        person("p3", "Cid", gift("c1", IDEA, null, occasions = xmas)),
        person("p4", "Dee", gift("d1", BOUGHT, 50, occasions = bday)),
    )

    /**
     * Every budget here is for occasion o1; only the year and person scope vary.
     */
    private fun budget(amount: Int, year: Int = 2024, person: String? = null) =
        BudgetWithScope(BudgetEntity(amountCents = amount, year = year, personId = person, occasionId = "o1"))

    private val plan = OccasionPlanBuilder.build(
        xmas[0], 2024, people,
        listOf(budget(100, person = "p1"), budget(1, year = 2023), budget(3000), budget(9999)),
        UTC,
    )

    @Test
    fun buildKeepsTaggedGiftsOfTheYearAndTheOccasionBudget() {
        // Spent is a1's 1000 plus b1's 2500, and 300 is a2, the one priced idea. The budget
        // progress counts the 4 tagged 2024 gifts: a1, a2, b1 and c1. In each PersonLine, Ann has
        // one gift done and one to buy, and Cid has only an unpriced gift to buy.
        assertEquals(
            OccasionPlan(
                "Christmas", 2024, 3500, 300, 2, 2,
                BudgetProgress(3000, 3500, 300, 4),
                // People with gifts left come first, then by spend; Dee has none tagged.
                listOf(
                    PersonLine("p1", "Ann", 1, 1, 1000, 300),
                    PersonLine("p3", "Cid", 0, 1, 0, 0),
                    PersonLine("p2", "Bob", 1, 0, 2500, 0),
                ),
            ),
            plan,
        )
        // A budget scoped to a person is not the occasion budget, so none is set.
        assertNull(OccasionPlanBuilder.build(xmas[0], 2024, people, listOf(budget(100, person = "p1")), UTC).budget)
    }

    @Test
    fun shareTextListsBudgetStateAndPeople() {
        // Cents print raw with a "c" suffix, so the text shows the exact numbers.
        val cents = { c: Int -> "${c}c" }
        // 3500 spent against 3000 gives the over-budget line, and Bob, with nothing left to buy,
        // shows as done.
        assertEquals(
            """
            Christmas 2024
            Spent 3500c · 2 still to buy
            Budget 3000c — over budget
            - Ann: 1 to buy (1000c spent)
            - Cid: 1 to buy (0c spent)
            - Bob: done (2500c spent)
            """.trimIndent(),
            OccasionPlanBuilder.shareText(plan, cents),
        )
        val under = OccasionPlanBuilder.shareText(plan.copy(budget = BudgetProgress(5000, 3500, 0, 4)), cents)
        assertEquals("Budget 5000c — 1500c left", under.lines()[2])
        val empty = OccasionPlanBuilder.build(bday[0], 2022, people, emptyList(), UTC)
        // With no Birthday gifts in 2022 the text is just the heading and a fallback line, with no
        // spent or budget line.
        assertEquals("Birthday 2022\nNo gifts planned yet.", OccasionPlanBuilder.shareText(empty, cents))
    }
}
