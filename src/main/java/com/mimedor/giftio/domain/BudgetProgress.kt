/*
 * Derives remaining cents, overspend flags and a progress fraction from a budget's totals.
 */
package com.mimedor.giftio.domain

import kotlin.ranges.coerceAtLeast

data class BudgetProgress(
    val budgetCents: Int,
    val spentCents: Int,
    val plannedCents: Int,
    val giftCount: Int
) {
    val remainingCents: Int get() = budgetCents - spentCents
    val isOverBudget: Boolean get() = spentCents > budgetCents
    val isProjectedOverBudget: Boolean
        get() = !isOverBudget && (spentCents + plannedCents) > budgetCents
    val fractionSpent: Float
        get() = when {
            // Clamped to 0..1, so 1500 spent of 1000 gives 1f; a budget of 0 or less shows as full
            // once anything is spent.
            budgetCents > 0 -> (spentCents.toFloat() / budgetCents).coerceAtMost(1f).coerceAtLeast(0f)
            spentCents > 0 -> 1f
            else -> 0f
        }
}
