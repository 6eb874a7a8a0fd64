/*
 * Builds the insights screen from the view model's people list. InsightsBuilder turns the list
 * into a summary, which is remembered per people value. The screen then shows either an empty
 * placeholder or a lazy list of label and value lines. The list opens with four overview lines and
 * then up to three titled sections, each added by totals only when it has rows. The static slot
 * content (title, back icon, overview header) comes from InsightsScreenSingletons under the alias
 * Texts.
 */
package com.mimedor.giftio.ui.insights

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.domain.InsightsBuilder
import com.mimedor.giftio.domain.SpendingInsights
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.SectionHeader
import com.mimedor.giftio.ui.insights.InsightsScreenSingletons as Texts

/** Spending insights: totals, counts by status, and spend by person, category and year. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InsightsScreen(viewModel: GiftioViewModel, contentPadding: PaddingValues, onBack: () -> Unit) {
    val people by viewModel.people.collectAsStateWithLifecycle()
    // Rebuilt only when people changes, the same as the history screen.
    val insights = remember(people) { InsightsBuilder.build(people) }

    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = Texts.insightsTitle,
                navigationIcon = { IconButton(onClick = onBack, content = Texts.backIcon) },
            )
        },
    ) { inner ->
        if (insights.isEmpty) {
            EmptyState(
                icon = Icons.Filled.Insights,
                title = "No Insights Yet",
                message = "Add gift ideas with prices to see where your money goes.",
                modifier = Modifier.padding(inner),
            )
            // Leaves the content lambda, so no list is composed with the placeholder.
            return@Scaffold
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = inner) {
            // overviewHeader has a LazyItemScope receiver, so it can be passed directly as item
            // content.
            item(content = Texts.overviewHeader)
            item { Line("Spent", viewModel.formatCents(insights.totalSpentCents)) }
            item { Line("All ideas", viewModel.formatCents(insights.totalIdeaValueCents)) }
            item { Line("Gifts", "${insights.giftCount}") }
            // The three status counts share one line, joined by middle dots. For example, four
            // ideas, two bought and one given reads 4 · 2 · 1.
            item { Line("Ideas · Bought · Given", "${insights.ideaCount} · ${insights.boughtCount} · ${insights.givenCount}") }
            // The section order is fixed here: person, category, year. The rows inside each
            // section keep the order InsightsBuilder returns.
            totals("By Person", insights.spendByPerson, viewModel)
            totals("By Category", insights.spendByCategory, viewModel)
            totals("By Year", insights.spendByYear, viewModel)
        }
    }
}

/**
 * An extension on LazyListScope, so it can be called inside the LazyColumn builder. It is not
 * composable; it only registers items.
 */
private fun LazyListScope.totals(title: String, rows: List<SpendingInsights.NamedTotal>, viewModel: GiftioViewModel) {
    // An empty list adds nothing, not even the header, so a section never shows without rows.
    if (rows.isEmpty()) return
    item { SectionHeader(title) }
    // These items have no keys, so the list tracks them by position. Each label is the name
    // followed by its count in brackets, such as Books (3).
    items(rows) { Line("${it.name} (${it.count})", viewModel.formatCents(it.totalCents)) }
}

@Composable
private fun Line(label: String, value: String) {
    // The label fills the headline slot and the value goes in the trailing slot at the row's end.
    ListItem(headlineContent = { Text(label) }, trailingContent = { Text(value) })
}
