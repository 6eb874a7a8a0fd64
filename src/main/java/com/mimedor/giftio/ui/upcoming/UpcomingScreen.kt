/*
 * Shows two lists derived from the view model's people: people whose next birthday falls within
 * the settings window, nearest first, and IDEA-status gifts grouped by person, optionally narrowed
 * to one occasion through a dropdown. People, occasions and settings are collected with lifecycle
 * awareness. Each list is rebuilt inside remember only when its own inputs change. Tapping any row
 * passes that person's id to onOpenPerson.
 */
package com.mimedor.giftio.ui.upcoming

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.domain.BirthdayCalculator
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.PersonAvatar
import com.mimedor.giftio.ui.components.PriorityLabel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpcomingScreen(viewModel: GiftioViewModel, contentPadding: PaddingValues, onOpenPerson: (String) -> Unit) {
    val people by viewModel.people.collectAsStateWithLifecycle()
    val occasions by viewModel.occasions.collectAsStateWithLifecycle()
    val settings by viewModel.settings.collectAsStateWithLifecycle()

    // Starts at the ALL_OCCASIONS sentinel and holds the occasion name picked in the dropdown;
    // plain remember keeps it only while this screen stays in composition.
    var occasionFilter by remember { mutableStateOf(ALL_OCCASIONS) }

    // Birthdays within the configured window (Settings), nearest first.
    val window = settings.upcomingWindowDays
    // Keyed on people and window only, so changes to other settings fields reuse the cached list.
    // People without a birthday are skipped. With a window of 7, people 3 and 0 days away are kept
    // and sorted as 0 then 3, while someone 10 days away is dropped.
    val upcoming = remember(people, window) {
        people.mapNotNull { p ->
            p.person.birthday?.let { bd ->
                val days = BirthdayCalculator.daysUntilNextBirthday(bd)
                // The range is inclusive at both ends, so a birthday today (0) and one exactly
                // window days away are both kept.
                if (days in 0..window) p to days else null
            }
        }.sortedBy { it.second }
    }

    // Gifts to buy, optionally limited to an occasion.
    val unbought = remember(people, occasionFilter) {
        // People with no matching gifts are dropped, so every remaining pair has a non-empty list.
        // The order of people follows the people flow.
        people.mapNotNull { person ->
            val gifts = unboughtGifts(person, occasionFilter)
            if (gifts.isEmpty()) null else person to gifts
        }
    }

    Scaffold(Modifier.fillMaxSize().padding(contentPadding), topBar = { TopAppBar(title = { Text("Upcoming") }) }) { inner ->
        if (upcoming.isEmpty() && unbought.isEmpty() && occasionFilter == ALL_OCCASIONS) {
            EmptyState(Icons.Default.EventAvailable, "Nothing Upcoming", "Birthdays within $window days and gifts still to buy will show up here.", Modifier.padding(inner))
        } else {
            // Only the scaffold's top and bottom insets are applied, with an extra 24dp at the
            // bottom so the last row is not flush with the edge.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = inner.calculateTopPadding(), bottom = inner.calculateBottomPadding() + 24.dp)) {
                if (upcoming.isNotEmpty()) {
                    item { Text("Upcoming Birthdays", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.titleSmall) }
                    items(upcoming.size) { index ->
                        val (p, days) = upcoming[index]
                        Row(
                            Modifier.fillMaxWidth().clickable { onOpenPerson(p.id) }.padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically,
                        ) {
                            PersonAvatar(p.name, p.person.photoPath, viewModel.repository)
                            Column(Modifier.weight(1f)) {
                                Text(p.name, style = MaterialTheme.typography.titleMedium)
                                Text(countdownText(days), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                        HorizontalDivider(Modifier.padding(start = 80.dp))
                    }
                }
                item { Text("Gifts to Buy", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.titleSmall) }
                // The dropdown is shown only when occasions exist. Its first option is the
                // sentinel, which turns filtering off.
                if (occasions.isNotEmpty()) {
                    item {
                        // Options are plain name strings, each labelled by itself. The selected
                        // name is stored directly as the filter value that unboughtGifts compares
                        // against.
                        LabeledDropdown("Occasion", listOf(ALL_OCCASIONS) + occasions.map { it.name }, occasionFilter, { it }, { occasionFilter = it })
                    }
                }
                if (unbought.isEmpty()) {
                    item {
                        // The message names the active occasion, so a filtered empty result reads
                        // differently from having nothing left at all.
                        val msg = if (occasionFilter == ALL_OCCASIONS) "Nothing left to buy." else "Nothing left to buy for $occasionFilter."
                        Text(msg, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    }
                } else {
                    // Each person adds a separate items block, so gifts appear grouped under their
                    // person in the same order as the unbought list.
                    unbought.forEach { (p, gifts) ->
                        items(gifts.size) { index ->
                            val g = gifts[index]
                            Row(
                                Modifier.fillMaxWidth().clickable { onOpenPerson(p.id) }.padding(horizontal = 16.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically,
                            ) {
                                PersonAvatar(p.name, p.person.photoPath, viewModel.repository, size = 40.dp)
                                Column(Modifier.weight(1f)) {
                                    Text(g.title, style = MaterialTheme.typography.titleMedium)
                                    Text("For: ${p.name}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                }
                                Column(horizontalAlignment = Alignment.End) {
                                    PriorityLabel(g.displayPriority)
                                    if (g.gift.category.isNotEmpty()) Text(g.gift.category, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            HorizontalDivider(Modifier.padding(start = 72.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Keeps only gifts whose status is IDEA and orders them with GiftWithOccasions.sortByPriority.
 * Occasion filtering runs after sorting; a filter keeps the order of the elements it retains, so
 * the priority order carries through. Occasion names are matched ignoring case, so a filter of
 * "Christmas" also matches an occasion named "christmas".
 */
private fun unboughtGifts(person: PersonWithGifts, occasionFilter: String): List<GiftWithOccasions> {
    val filtered = person.gifts.filter { it.status == GiftStatus.IDEA }
    val sorted = GiftWithOccasions.sortByPriority(filtered)
    if (occasionFilter == ALL_OCCASIONS) return sorted
    return sorted.filter { gift -> gift.displayOccasions.any { it.name.equals(occasionFilter, ignoreCase = true) } }
}

/**
 * 0 and 1 get their own wording, and every other value uses the general form, e.g. 5 gives
 * "Birthday in 5 days".
 */
private fun countdownText(days: Int): String = when (days) {
    0 -> "Birthday today \uD83C\uDF89"
    1 -> "Birthday tomorrow"
    else -> "Birthday in $days days"
}

/**
 * Serves as the no-filter marker in equality checks, as the first dropdown option and as the
 * initial filter value.
 */
private const val ALL_OCCASIONS = "All Occasions"
