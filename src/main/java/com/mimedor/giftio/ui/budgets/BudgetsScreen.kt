/*
 * Shows one year's budgets as progress rows, split into a section for people and a section for
 * occasions, with a year picker, an add button and a confirmation dialog before deleting.
 * BudgetsScreen collects budgets and gifts from the view model, filters and sorts them for the
 * selected year, and builds each row's BudgetProgress with BudgetCalculator from that budget and
 * the full gift list. BudgetListRow draws one progress: the limit, a bar, the spent and remaining
 * amounts, and a warning line. statusColor picks the row's colour. The selected year and the
 * budget awaiting deletion live only in remembered composable state.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.domain.BudgetCalculator
import com.mimedor.giftio.domain.BudgetProgress
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.SectionHeader
import com.mimedor.giftio.ui.components.SegmentedOptions
import com.mimedor.giftio.ui.theme.statusColors

import java.time.LocalDate

/** The previous, current and next year, offered as budget years. */
fun budgetYearOptions(today: LocalDate = LocalDate.now()): List<Int> =
    listOf(today.year - 1, today.year, today.year + 1)

/**
 * Budgets of the selected year — per-person and per-occasion — grouped by type.
 * Tapping a row calls [onEditBudget].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BudgetsScreen(
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onEditBudget: (budgetId: String?, year: Int) -> Unit,
) {
    val budgets by viewModel.budgets.collectAsStateWithLifecycle()
    val gifts by viewModel.gifts.collectAsStateWithLifecycle()
    // Starts at the current year, which is the middle entry of budgetYearOptions, so the picker
    // shows a matching option on first display.
    var year by remember { mutableIntStateOf(LocalDate.now().year) }
    // A non-null value opens the delete dialog at the end of this function, and clearing it closes
    // the dialog.
    var deleteTarget by remember { mutableStateOf<BudgetWithScope?>(null) }

    // Keyed on both budgets and year, so the filter reruns when the flow emits or the picker
    // changes, and not on other recompositions.
    val yearBudgets = remember(budgets, year) { budgets.filter { it.budget.year == year } }
    val personBudgets = remember(yearBudgets) {
        // Keeps only budgets with a person and no occasion. A budget with both or neither set
        // lands in no section, yet still makes yearBudgets non-empty, so the empty state is not
        // shown for it.
        yearBudgets.filter { it.budget.personId != null && it.budget.occasionId == null }
            .sortedBy { (it.person?.name ?: "").lowercase() }
    }
    // The mirror of the person filter. Because the two filters exclude each other, no budget
    // appears in both sections, and the item keys stay unique within the single LazyColumn.
    val occasionBudgets = remember(yearBudgets) {
        yearBudgets.filter { it.budget.occasionId != null && it.budget.personId == null }
            .sortedBy { (it.occasion?.name ?: "").lowercase() }
    }

    // The floating button passes a null budget id together with the selected year. The list's
    // bottom padding adds 88dp beyond the scaffold inset so the last row can scroll clear of that
    // button.
    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text("Budgets") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { onEditBudget(null, year) }) {
                Icon(Icons.Filled.Add, contentDescription = "New budget")
            }
        },
    ) { inner ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = inner.calculateTopPadding(),
                bottom = inner.calculateBottomPadding() + 88.dp,
            ),
        ) {
            // The year picker is the first list item, so it scrolls away with the rows rather than
            // staying pinned.
            item {
                SegmentedOptions(
                    options = budgetYearOptions(),
                    selected = year,
                    label = { it.toString() },
                    onSelected = { year = it },
                    modifier = Modifier.padding(16.dp),
                )
            }

            // The empty state depends only on whether the year has any budget at all, not on
            // whether either section has rows.
            if (yearBudgets.isEmpty()) {
                item {
                    EmptyState(
                        icon = Icons.Filled.PieChart,
                        title = "No budgets for $year",
                        message = "Set a limit for a person or an occasion and track what you spend against it.",
                        modifier = Modifier.padding(top = 32.dp),
                    )
                }
            } else {
                if (personBudgets.isNotEmpty()) {
                    item { SectionHeader("People") }
                    // Rows are keyed by budget id so they keep their identity when budgets are
                    // added or removed. Progress is recomputed on each composition of a row
                    // against every gift.
                    items(personBudgets, key = { it.id }) { status ->
                        val progress = BudgetCalculator.progress(status, gifts)
                        // A budget whose person is missing still shows, titled "Unknown". The sort
                        // places such rows first because their name sorts as blank.
                        BudgetListRow(
                            title = status.person?.name ?: "Unknown",
                            progress = progress,
                            formatCents = viewModel::formatCents,
                            onClick = { onEditBudget(status.id, year) },
                            onDelete = { deleteTarget = status },
                        )
                    }
                }
                if (occasionBudgets.isNotEmpty()) {
                    item { SectionHeader("Occasions") }
                    // Built the same way as the people rows, but titled by the occasion name.
                    items(occasionBudgets, key = { it.id }) { status ->
                        val progress = BudgetCalculator.progress(status, gifts)
                        BudgetListRow(
                            title = status.occasion?.name ?: "Unknown",
                            progress = progress,
                            formatCents = viewModel::formatCents,
                            onClick = { onEditBudget(status.id, year) },
                            onDelete = { deleteTarget = status },
                        )
                    }
                }
            }
        }
    }

    // Confirm deletes by id and then clears the target. Dismissing or cancelling only clears it,
    // so nothing is deleted.
    deleteTarget?.let { budget ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteBudget(budget.id)
                    deleteTarget = null
                }) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { deleteTarget = null }) { Text("Cancel") }
            },
            title = { Text("Delete this budget?") },
            text = { Text("This removes the limit. Your gifts aren't affected.") },
        )
    }
}

/**
 * Both callbacks are optional. A null onClick makes the row inert, and a null onDelete hides the
 * delete button, so the row can be used read-only.
 */
@Composable
fun BudgetListRow(
    title: String,
    progress: BudgetProgress,
    formatCents: (Int) -> String,
    onClick: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
) {
    // Computed once and shared by the progress bar and the remaining text, so the two always
    // agree.
    val statusColor = progress.statusColor()
    // Clickable is applied before the padding, so the tap area includes the padded margin around
    // the content.
    Column(
        modifier = Modifier.fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                formatCents(progress.budgetCents),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // A fixed 32dp size keeps the button from making the header row taller than the title
            // text.
            if (onDelete != null) {
                IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Filled.Delete, contentDescription = "Delete budget")
                }
            }
        }
        // Progress is supplied as a lambda reading fractionSpent from the current BudgetProgress.
        LinearProgressIndicator(
            progress = { progress.fractionSpent },
            modifier = Modifier.fillMaxWidth(),
            color = statusColor,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${formatCents(progress.spentCents)} spent",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // In the over-budget case the remaining amount is negated before formatting. For
            // example, a remainingCents of -1500 is passed to formatCents as 1500 and followed by
            // "over".
            Text(
                if (progress.isOverBudget) {
                    "${formatCents(-progress.remainingCents)} over"
                } else {
                    "${formatCents(progress.remainingCents)} left"
                },
                color = statusColor,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // This line is independent of isOverBudget. A row that is both over budget and projected
        // over shows this warning under a critical-coloured bar.
        if (progress.isProjectedOverBudget) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = MaterialTheme.statusColors.warning,
                )
                Text(
                    "Buying your remaining ideas would exceed this budget.",
                    color = MaterialTheme.statusColors.warning,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** Critical when over budget, warning when projected over, positive otherwise. */
@Composable
fun BudgetProgress.statusColor(): Color = when {
    // Being over budget is checked first, so it outranks a projected overrun. A progress with both
    // flags set gets the critical colour.
    isOverBudget -> MaterialTheme.statusColors.critical
    isProjectedOverBudget -> MaterialTheme.statusColors.warning
    else -> MaterialTheme.statusColors.positive
}
