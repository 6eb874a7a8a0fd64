/*
 * Shows the gift history. It reads the people list from the view model as lifecycle-aware state
 * and derives the grouped history with GiftHistoryBuilder. It then shows either an empty
 * placeholder or a lazy list with one header per group and one row per entry. Money is formatted
 * by viewModel.formatCents and dates by DateFormats.medium.
 */
package com.mimedor.giftio.ui.history

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import com.mimedor.giftio.domain.GiftHistoryBuilder
import com.mimedor.giftio.ui.DateFormats
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.SectionHeader

/** Given gifts grouped by year, newest first, with each year's total. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftHistoryScreen(viewModel: GiftioViewModel, contentPadding: PaddingValues, onBack: () -> Unit) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED and resumes
    // when it comes back.
    val people by viewModel.people.collectAsStateWithLifecycle()
    // The history is keyed on people: a changed list rebuilds it, and recompositions for other
    // reasons reuse the last result.
    val history = remember(people) { GiftHistoryBuilder.build(people) }

    // The host's contentPadding goes on the Scaffold itself. The Scaffold's own inner padding is
    // handed to the content below.
    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text("Gift History") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
            )
        },
    ) { inner ->
        if (history.isEmpty) {
            // The placeholder takes the inner padding so it sits below the top bar.
            EmptyState(
                icon = Icons.Filled.History,
                title = "No Gifts Given Yet",
                message = "Gifts you mark as given show up here, year by year.",
                modifier = Modifier.padding(inner),
            )
            // Returning from the content lambda early means no list is composed alongside the
            // placeholder.
            return@Scaffold
        }
        // inner is given as contentPadding, not as a modifier, so items can scroll into the padded
        // area while the first and last items still start clear of the bars.
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = inner) {
            // Each group adds one header item and then its entries. The header joins the group's
            // year and its formatted total with a middle dot.
            history.groups.forEach { group ->
                item { SectionHeader("${group.year} · ${viewModel.formatCents(group.totalCents)}") }
                // Keys come from entry ids and are shared by the whole LazyColumn, so ids must be
                // unique across all groups. An entry without a price shows no trailing text.
                items(group.entries, key = { it.id }) { entry ->
                    ListItem(
                        headlineContent = { Text(entry.title) },
                        supportingContent = { Text("${entry.personName} · ${DateFormats.medium(entry.dateGiven)}") },
                        trailingContent = { entry.priceCents?.let { Text(viewModel.formatCents(it)) } },
                    )
                }
            }
        }
    }
}
