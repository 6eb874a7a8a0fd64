/*
 * Builds a form that turns a prefilled title and link into a new gift idea for one chosen person.
 * People and categories come from the view model as lifecycle-aware state, while the form fields
 * live in local remembered state. When the people list first arrives, the first person is selected
 * automatically. Save is enabled only when a person is chosen and the title is not blank. It then
 * calls saveGift with status IDEA, priority MEDIUM and most other fields left null, and calls
 * onDone, which the back button also uses.
 */
package com.mimedor.giftio.ui.gift

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.SectionFooter
import com.mimedor.giftio.ui.components.SectionHeader

/**
 * Shown by the person dropdown as its label when no person is selected.
 */
private val NO_PERSON = "Choose person"
/**
 * Always the first category option, and turned into an empty string when saving.
 */
private val NO_CATEGORY = "None"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImportGiftScreen(
    prefilledTitle: String,
    prefilledUrl: String,
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onDone: () -> Unit
) {
    val people by viewModel.people.collectAsStateWithLifecycle()
    val categories by viewModel.categories.collectAsStateWithLifecycle()

    // The prefilled values only seed these fields on first composition, because remember has no
    // key. Later changes to the parameters do not reset what the user typed.
    var title by remember { mutableStateOf(prefilledTitle) }
    var url by remember { mutableStateOf(prefilledUrl) }
    // Null means no person is chosen, which keeps Save disabled.
    var selectedPersonId by remember { mutableStateOf<String?>(null) }
    var selectedCategory by remember { mutableStateOf(NO_CATEGORY) }

    // Pick the first person once the list loads
    LaunchedEffect(people) {
        // Runs again on every new people list, but only fills an empty choice, so a person the
        // user picked is kept. With an empty list the choice stays null.
        if (selectedPersonId == null) selectedPersonId = people.firstOrNull()?.id
    }

    // A title of only spaces counts as blank, so "   " keeps Save disabled just as a missing
    // person does.
    val canSave = selectedPersonId != null && title.isNotBlank()

    // Save trims the title and link. For example, a category of "None" becomes "" and a link of "
    // " becomes null. The null check on the person repeats the enabled rule, so the handler cannot
    // save without one.
    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text("Import Gift") },
                navigationIcon = {
                    IconButton(onClick = onDone) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    TextButton(
                        enabled = canSave,
                        onClick = {
                            val personId = selectedPersonId ?: return@TextButton
                            viewModel.saveGift(
                                null,
                                personId,
                                title.trim(),
                                selectedCategory.takeIf { it != NO_CATEGORY } ?: "",
                                null,
                                null,
                                null,
                                url.trim().ifBlank { null },
                                null,
                                GiftStatus.IDEA,
                                GiftPriority.MEDIUM,
                                emptyList(),
                                null
                            )
                            onDone()
                        }
                    ) { Text("Save") }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(innerPadding)
        ) {
            SectionHeader("Person")
            // With no people the footer replaces the dropdown, and Save stays disabled.
            if (people.isNotEmpty()) {
                // The dropdown works on people, so two people sharing a name stay apart.
                LabeledDropdown(
                    "Person",
                    people,
                    people.firstOrNull { it.id == selectedPersonId },
                    { it?.name ?: NO_PERSON },
                    { selectedPersonId = it?.id }
                )
            } else {
                SectionFooter("Add a person before saving gift ideas.")
            }

            SectionHeader("Gift")
            // The error state uses the same blank test as canSave, so the red field matches the
            // disabled button.
            OutlinedTextField(
                value = title,
                onValueChange = { title = it },
                label = { Text("Gift name") },
                singleLine = true,
                isError = title.isBlank(),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            )
            // The link is optional and a blank value is stored as null.
            OutlinedTextField(
                value = url,
                onValueChange = { url = it },
                label = { Text("Link") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            )

            // With no categories the section is hidden, selectedCategory stays "None", and the
            // gift is saved with "".
            if (categories.isNotEmpty()) {
                SectionHeader("Category")
                // Categories are picked by name. For example, categories Books and Toys give the
                // options None, Books and Toys.
                val catOptions = listOf(NO_CATEGORY) + categories.map { it.name }
                LabeledDropdown(
                    "Category",
                    catOptions,
                    selectedCategory,
                    { it },
                    { selectedCategory = it }
                )
            }
        }
    }
}
