/*
 * Holds precomputed spending totals in cents, with per-person, per-category and per-year
 * breakdowns; the two computed flags read only the stored counts and totals.
 */
package com.mimedor.giftio.domain

/**
 * Spending rollups derived from the merged gift set. All totals are in cents.
 */
data class SpendingInsights(
    val totalSpentCents: Int = 0,
    val totalIdeaValueCents: Int = 0,
    val giftCount: Int = 0,
    val ideaCount: Int = 0,
    val boughtCount: Int = 0,
    val givenCount: Int = 0,
    val spendByPerson: List<NamedTotal> = emptyList(),
    val spendByCategory: List<NamedTotal> = emptyList(),
    val spendByYear: List<NamedTotal> = emptyList(),
) {
    /**
     * A zero or negative total both report no spending.
     */
    val hasSpending: Boolean get() = totalSpentCents > 0
    /**
     * Depends on giftCount alone; the other counts are not consulted.
     */
    val isEmpty: Boolean get() = giftCount == 0

    /**
     * One breakdown row: a label, its summed cents and its count.
     */
    data class NamedTotal(
        val name: String,
        val totalCents: Int,
        val count: Int,
    )
}
