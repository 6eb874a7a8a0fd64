/*
 * When invoked, stores its budget in the shared pending-deletion state, replacing any budget held
 * there.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.runtime.MutableState

import com.mimedor.giftio.data.db.BudgetWithScope

internal class PersonBudgetDeleteAction(
    val budget: BudgetWithScope,
    val pendingDeletion: MutableState<BudgetWithScope?>,
) : () -> Unit {
    override fun invoke() {
        pendingDeletion.value = budget
    }
}
