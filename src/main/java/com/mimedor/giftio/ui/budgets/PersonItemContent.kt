/*
 * Renders the budget at a given index as a BudgetListRow titled with its person's name, with
 * progress computed from the current gift list, then a divider. Format, edit and delete callbacks
 * are remembered action objects; year is not among the edit action's keys, since that action reads
 * it on each click.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.domain.BudgetCalculator
import com.mimedor.giftio.ui.GiftioViewModel

/** LazyColumn item body for a person budget row. */
internal class PersonItemContent(
    val items: List<BudgetWithScope>,
    val viewModel: GiftioViewModel,
    val onEditBudget: (String, Int) -> Unit,
    val gifts: State<List<GiftWithOccasions>>,
    val year: MutableIntState,
    val pendingDeletion: MutableState<BudgetWithScope?>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val budget = items[index]
        // No person means an empty title.
        val name = budget.person?.name.orEmpty()
        // Reading gifts.value makes this row recompose when the gift list changes.
        val progress = BudgetCalculator.progress(budget, gifts.value)
        BudgetListRow(
            title = name,
            progress = progress,
            formatCents = remember(viewModel) { PersonBudgetFormatCents(viewModel) },
            onClick = remember(onEditBudget, budget) { PersonBudgetEditAction(onEditBudget, budget, year) },
            onDelete = remember(budget) { PersonBudgetDeleteAction(budget, pendingDeletion) },
        )
        HorizontalDivider()
    }
}
