/*
 * Shows one person's gift-profile questions as an editable form, pre-filled from their notes, and
 * writes the answers back on Save. The people list from the view model is searched for the person.
 * Once that person first appears, one effect seeds the answers map with GiftProfile.parse. Each
 * text field then edits its own map entry. Save merges the map into the latest notes with
 * GiftProfile.apply, sends the result to updatePersonNotes and calls onDone.
 */
package com.mimedor.giftio.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.domain.GiftProfile
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.SectionFooter

/**
 * The "gift profile" interview for a person — a handful of short-answer questions about how that
 * person likes gifts. Everything answered is stored in the person's `notes` field via
 * [GiftProfile], and nothing is required: skipping a question is fine.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftProfileScreen(
  personId: String,
  viewModel: GiftioViewModel,
  contentPadding: PaddingValues,
  onDone: () -> Unit,
) {
  // Collected only while the lifecycle is at least STARTED, and each new list recomposes the
  // screen.
  val people by viewModel.people.collectAsStateWithLifecycle()
  // Recomputed only when the list or id changes. It is null until the list holds this id, which
  // keeps Save disabled.
  val gifts = remember(people, personId) { people.firstOrNull { it.id == personId } }

  // Seeded once, from the person's existing notes, the first time the person loads
  // (see [GiftProfile.parse]).
  var answers by remember(personId) { mutableStateOf<Map<GiftProfile.Field, String>>(emptyMap()) }
  // Keyed on personId like answers, so opening a different person resets both the edits and this
  // flag.
  var initialized by remember(personId) { mutableStateOf(false) }
  // Restarts whenever the looked-up entry changes, for example when the list is re-emitted after
  // an update.
  LaunchedEffect(gifts) {
    // Without this flag, every later emission would re-parse the notes and overwrite answers the
    // user has typed but not saved.
    if (!initialized && gifts != null) {
      answers = GiftProfile.parse(gifts.person.notes)
      initialized = true
    }
  }

  // The Close icon only calls onDone and never updatePersonNotes, so unsaved edits are dropped.
  Scaffold(
    modifier = Modifier.fillMaxSize().padding(contentPadding),
    topBar = {
      TopAppBar(
        title = { Text("Gift profile") },
        navigationIcon = { IconButton(onClick = onDone) { Icon(Icons.Filled.Close, contentDescription = "Cancel") } },
        actions = {
          TextButton(
            onClick = {
              if (gifts != null) {
                // apply gets the notes as they are at tap time, not as they were when the answers
                // were seeded.
                viewModel.updatePersonNotes(personId, GiftProfile.apply(answers, gifts.person.notes))
                onDone()
              }
            },
            enabled = gifts != null,
          ) { Text("Save") }
        },
      )
    },
  ) { innerPadding ->
    Column(
      modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .padding(innerPadding)
        .padding(bottom = 32.dp),
    ) {
      SectionFooter(
        "Answer what you can — even a couple of these make next year's shopping much easier. Leave the rest blank.",
      )
      // Draws one field per enum entry, in declaration order. A field with no map entry shows as
      // empty. Each edit builds a new map so that the state change triggers recomposition.
      GiftProfile.Field.entries.forEach { field ->
        OutlinedTextField(
          value = answers[field].orEmpty(),
          onValueChange = { answers = answers + (field to it) },
          modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
          label = { Text(field.question) },
          maxLines = 4,
          minLines = 2,
        )
      }
    }
  }
}
