/*
 * Calls the edit callback with the budget's id and the year state's value, read anew on every
 * call.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.runtime.MutableIntState

import com.mimedor.giftio.data.db.BudgetWithScope

internal class OccasionBudgetEditAction(
    val onEditBudget: (String, Int) -> Unit,
    val budget: BudgetWithScope,
    val year: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        onEditBudget(budget.id, year.intValue)
    }
}
