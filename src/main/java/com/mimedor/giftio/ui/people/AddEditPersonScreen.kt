/*
 * A form for creating or editing a person. The field values live in state remembered per personId.
 * In edit mode, a LaunchedEffect copies the matching person from the view model's people list into
 * that state once, loading the stored photo on the IO dispatcher. The fields can also be filled by
 * the photo picker, the date picker dialog, or a picked contact through importContact. Save sends
 * trimmed values to viewModel.savePerson and calls onSaved from its callback; the delete dialog
 * calls deletePerson and then onSaved.
 */
package com.mimedor.giftio.ui.people

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.domain.BirthdayCalculator
import com.mimedor.giftio.ui.DateFormats
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.PhotoPickerField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.mimedor.giftio.ui.people.AddEditPersonScreenSingletons as Texts

/** Add mode when personId is null, edit mode otherwise; the stored person fills the form once. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEditPersonScreen(
    personId: String?,
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onSaved: () -> Unit,
) {
    val context = LocalContext.current
    // The scope is cancelled when this screen leaves the composition, and a running contact import
    // is cancelled with it.
    val scope = rememberCoroutineScope()
    val people by viewModel.people.collectAsStateWithLifecycle()
    // Recomputed when the list or personId changes. It is null in add mode and also when no person
    // has that id.
    val existing = remember(people, personId) { people.firstOrNull { it.id == personId } }

    // Plain MutableStates, as importContact fills them.
    val name = remember(personId) { mutableStateOf("") }
    val birthday = remember(personId) { mutableStateOf<Long?>(null) }
    val photoData = remember(personId) { mutableStateOf<ByteArray?>(null) }
    var relationship by remember(personId) { mutableStateOf("") }
    var notes by remember(personId) { mutableStateOf("") }
    // Add mode starts as initialized, so the effect never overwrites an empty form. Edit mode
    // starts false until the stored values have been copied in.
    var initialized by remember(personId) { mutableStateOf(personId == null) }
    // The dialog flags are remembered without a key, so a change of personId does not reset them.
    var showDatePicker by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }

    // Keyed on existing, so it runs again whenever the people list yields a new person object, for
    // example after a save. The initialized check lets only the first completed run copy values,
    // so later updates never overwrite the user's edits.
    LaunchedEffect(existing) {
        val e = existing ?: return@LaunchedEffect
        if (initialized) return@LaunchedEffect
        name.value = e.name
        birthday.value = e.person.birthday
        relationship = e.person.relationship.orEmpty()
        notes = e.person.notes.orEmpty()
        // initialized is set only after loadExistingPhoto returns on Dispatchers.IO. If the effect
        // is cancelled during the load, the next run copies every field again.
        photoData.value = withContext(Dispatchers.IO) { loadExistingPhoto(viewModel, e) }
        initialized = true
    }

    // A null uri, meaning the picker was cancelled, does nothing. Otherwise importContact runs in
    // scope and writes into name, birthday and photoData.
    val contactLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickContact()) { uri ->
        if (uri != null) scope.launch { importContact(context, uri, name, birthday, photoData) }
    }

    // Save is enabled only when the name is not blank. Relationship and notes that are blank after
    // trimming are stored as null. onSaved runs from savePerson's callback, not right after the
    // call.
    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(if (personId == null) "Add Person" else "Edit Person") },
                navigationIcon = { IconButton(onClick = onBack, content = Texts.cancelIcon) },
                actions = {
                    TextButton(
                        enabled = name.value.isNotBlank(),
                        onClick = {
                            viewModel.savePerson(
                                personId, name.value.trim(), birthday.value,
                                relationship.trim().ifBlank { null }, notes.trim().ifBlank { null },
                                photoData.value,
                            ) { onSaved() }
                        },
                        content = Texts.saveText,
                    )
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(innerPadding)
                .padding(16.dp),
        ) {
            // The photo picker and the contact import both write photoData, so whichever finishes
            // last wins.
            PhotoPickerField(
                photoData = photoData.value,
                onPhotoChanged = { photoData.value = it },
                modifier = Modifier.fillMaxWidth(),
            )
            // The PickContact contract takes no input, hence launch(null).
            OutlinedButton(
                onClick = { contactLauncher.launch(null) },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                content = Texts.importContactButtonContent,
            )
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = Texts.fullNameLabel,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Shows the stored birthday formatted, or Add Birthday while it is null.
            OutlinedButton(onClick = { showDatePicker = true }, modifier = Modifier.padding(vertical = 8.dp)) {
                Text(birthday.value?.let { "Birthday: ${DateFormats.medium(it)}" } ?: "Add Birthday")
            }
            OutlinedTextField(
                value = relationship,
                onValueChange = { relationship = it },
                label = { Text("Relationship") },
                placeholder = Texts.relationshipPlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = notes,
                onValueChange = { notes = it },
                label = Texts.notesLabel,
                minLines = 3,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            )
            // Delete appears only when a stored person was found, not merely because personId is
            // set.
            if (existing != null) {
                TextButton(onClick = { showDeleteDialog = true }, content = Texts.deletePersonButtonContent)
            }
        }
    }

    if (showDatePicker) {
        // The picker works in UTC days; the birthday is kept as noon of that day in the local zone.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = birthday.value?.let(BirthdayCalculator::toPickerMillis),
        )
        // Pressing OK with no date selected keeps the previous birthday and just closes the
        // dialog.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickerState.selectedDateMillis?.let {
                            birthday.value = BirthdayCalculator.fromPickerMillis(it)
                        }
                        showDatePicker = false
                    },
                    content = Texts.datePickerOkText,
                )
            },
            dismissButton = { TextButton(onClick = { showDatePicker = false }, content = Texts.datePickerCancelText) },
        ) {
            DatePicker(state = pickerState)
        }
    }

    // Requires personId, because deletePerson needs an id. onSaved follows the delete call
    // directly, without waiting for a callback. The title shows the form's current name, which can
    // differ from the stored one.
    if (showDeleteDialog && personId != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Delete ${name.value}?") },
            text = Texts.deletePersonDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        viewModel.deletePerson(personId)
                        onSaved()
                    },
                    content = Texts.deleteText,
                )
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog = false }, content = Texts.deleteCancelText) },
        )
    }
}
