/*
 * Forwards this budget's id and the year state's current value, read when invoked, to the edit
 * callback.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.runtime.MutableIntState

import com.mimedor.giftio.data.db.BudgetWithScope

internal class PersonBudgetEditAction(
    val onEditBudget: (String, Int) -> Unit,
    val budget: BudgetWithScope,
    val year: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        onEditBudget(budget.id, year.intValue)
    }
}
