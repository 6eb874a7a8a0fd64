/*
 * Shows the list of people from the view model's people state, or an empty state with its own add
 * button when that list is empty. Each row shows an avatar, the name, an optional birthday and a
 * gift-idea count. Tapping a row reports the person's id through onOpenPerson. Both the
 * empty-state button and the floating action button call onAddPerson. Padding is layered: the
 * caller's contentPadding wraps the whole Scaffold, and the Scaffold's inner padding then offsets
 * the empty state or the list below the top bar.
 */
package com.mimedor.giftio.ui.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.ui.DateFormats
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.PersonAvatar

/**
 * contentPadding is applied to the Scaffold's modifier, so the app bar and FAB sit inside whatever
 * space the caller reserves.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PeopleListScreen(
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onOpenPerson: (String) -> Unit,
    onAddPerson: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED. Each new emitted list recomposes the
    // screen and re-evaluates the empty check and the FAB.
    val people by viewModel.people.collectAsStateWithLifecycle()

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text("People") },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
            )
        },
        floatingActionButton = {
            // The FAB is only shown once the list has entries; the empty state has its own button.
            if (people.isNotEmpty()) {
                // This uses the same onAddPerson callback as the empty-state button, so both entry
                // points behave identically.
                FloatingActionButton(onClick = onAddPerson) {
                    Icon(Icons.Filled.Add, contentDescription = "Add person")
                }
            }
        },
    ) { innerPadding ->
        if (people.isEmpty()) {
            // The inner padding is passed as a modifier here, which keeps the empty state below
            // the top bar.
            EmptyState(
                icon = Icons.Filled.Group,
                title = "No People Yet",
                message = "Add someone you buy gifts for to start tracking ideas.",
                modifier = Modifier.padding(innerPadding),
            ) {
                Button(onClick = onAddPerson) { Text("Add Person") }
            }
        } else {
            // Only the top and bottom inner padding become content padding, so rows can scroll
            // through those areas. With zero bottom padding, the list ends 88.dp past its last
            // row, leaving space where the FAB sits.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding() + 88.dp,
                ),
            ) {
                // Keying by id keeps each row's identity stable when the list changes. Ids must be
                // unique, because lazy lists reject duplicate keys.
                items(people, key = { it.id }) { person: PersonWithGifts ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOpenPerson(person.id) }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // The photo path comes from the nested person record, and the repository
                        // is handed over for the avatar to use with it.
                        PersonAvatar(
                            name = person.name,
                            photoPath = person.person.photoPath,
                            repository = viewModel.repository,
                        )
                        // Weight 1f gives the text column all the row width left after the avatar
                        // and the 16.dp spacing.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = person.name,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            // The birthday line appears only when a birthday is set, so rows
                            // without one are one line shorter.
                            person.person.birthday?.let { birthday ->
                                Text(
                                    text = "Birthday: ${DateFormats.short(birthday)}",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            Text(
                                text = giftCountLabel(person.giftCount),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    // A divider follows every row, including the last, and is inset 80.dp from the
                    // start edge.
                    HorizontalDivider(modifier = Modifier.padding(start = 80.dp))
                }
            }
        }
    }
}

/**
 * The label singularises only for exactly 1. For example, 1 gives "1 gift idea", while 0 gives "0
 * gift ideas" and 3 gives "3 gift ideas".
 */
private fun giftCountLabel(count: Int): String {
    return if (count == 1) "1 gift idea" else "$count gift ideas"
}
