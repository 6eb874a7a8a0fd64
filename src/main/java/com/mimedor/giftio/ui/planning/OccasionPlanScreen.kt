/*
 * Shows one occasion's plan for a chosen year, built from the view model's people, occasions and
 * budgets flows. The chosen occasion name and year live in remembered state.
 * `OccasionPlanBuilder.build` reruns only when the occasion, year, people or budgets change. That
 * one plan object feeds both the share action in the top bar and every list row. The list stops
 * early in two cases, no occasion or an empty plan, so later items can rely on a plan with
 * content.
 */
package com.mimedor.giftio.ui.planning

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.domain.OccasionPlanBuilder
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.budgets.BudgetListRow
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.SegmentedOptions
import com.mimedor.giftio.ui.shareText
import java.time.LocalDate

/** One occasion in one year: spent, still to buy, budget progress and a line per person. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OccasionPlanScreen(viewModel: GiftioViewModel, contentPadding: PaddingValues, onBack: () -> Unit) {
    val context = LocalContext.current
    val people by viewModel.people.collectAsStateWithLifecycle()
    val occasions by viewModel.occasions.collectAsStateWithLifecycle()
    val budgets by viewModel.budgets.collectAsStateWithLifecycle()
    // Remembered so the three year choices stay fixed across recompositions even if the date
    // changes while the screen is shown.
    val thisYear = remember { LocalDate.now().year }
    // Null means nothing chosen yet. The name is kept rather than the occasion object, so a
    // refreshed occasions list still matches. If the chosen occasion is renamed or deleted, the
    // lookup below misses and falls back to the first occasion.
    var occasionName by remember { mutableStateOf<String?>(null) }
    var year by remember { mutableIntStateOf(thisYear) }
    // The first occasion until one is chosen.
    val occasion = occasions.firstOrNull { it.name == occasionName } ?: occasions.firstOrNull()
    // With no occasions, `occasion` is null and so is `plan`; the list below then shows the "No
    // occasions" text.
    val plan = remember(occasion, year, people, budgets) {
        occasion?.let { OccasionPlanBuilder.build(it, year, people, budgets) }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = PlanningTitleLambda,
                navigationIcon = { IconButton(onClick = onBack, content = BackIconLambda) },
                actions = {
                    if (plan != null) {
                        // The share button is offered only while there is a plan to format.
                        IconButton(
                            onClick = {
                                context.shareText(OccasionPlanBuilder.shareText(plan, viewModel::formatCents), "Share plan")
                            },
                            content = ShareIconLambda,
                        )
                    }
                },
            )
        },
    ) { inner ->
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = inner) {
            // `plan` is null only when `occasion` is, but checking both lets both be used as
            // non-null in the items that follow.
            if (occasion == null || plan == null) {
                item { Text("No occasions yet. Add some in Settings.", Modifier.padding(16.dp)) }
                // Returning from the builder lambda adds no further items.
                return@LazyColumn
            }
            item {
                // The dropdown lists names and stores the picked name in `occasionName`, which the
                // lookup above resolves on the next composition.
                LabeledDropdown("Occasion", occasions.map { it.name }, occasion.name, { it }, { occasionName = it })
            }
            item {
                // The years are centred on `thisYear`: in 2025 the options are 2024, 2025 and
                // 2026.
                SegmentedOptions(
                    listOf(thisYear - 1, thisYear, thisYear + 1), year, { it.toString() }, { year = it },
                    Modifier.padding(16.dp),
                )
            }
            // The empty state comes after the dropdown and year selector, so the user can still
            // switch to another occasion or year.
            if (plan.isEmpty) {
                item {
                    EmptyState(
                        icon = Icons.Filled.Event,
                        title = "Nothing Planned",
                        message = "Tag gift ideas with ${plan.occasionName} to plan it here.",
                    )
                }
                return@LazyColumn
            }
            item {
                ListItem(
                    headlineContent = { Text("Spent ${viewModel.formatCents(plan.spentCents)}") },
                    supportingContent = { Text("${plan.remainingCount} still to buy · ${viewModel.formatCents(plan.plannedCents)} planned") },
                )
            }
            // The budget header and row appear only when the plan carries budget progress.
            plan.budget?.let { budget ->
                item(content = BudgetHeaderLambda)
                item { BudgetListRow(title = plan.occasionName, progress = budget, formatCents = viewModel::formatCents) }
            }
            item(content = PeopleHeaderLambda)
            // Keying by `personId` keeps each row's identity stable when the people list reorders.
            items(plan.people, key = { it.personId }) { line ->
                ListItem(
                    headlineContent = { Text(line.name) },
                    supportingContent = {
                        Text(if (line.remainingCount == 0) "Done" else "${line.remainingCount} to buy")
                    },
                    trailingContent = { Text(viewModel.formatCents(line.spentCents)) },
                )
            }
        }
    }
}
