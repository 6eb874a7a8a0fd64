/*
 * Two settings screens, one for categories and one for occasions, share a single private
 * list-editing screen. Each public screen collects its list from the view model and turns every
 * record into a TaxonomyItem of uuid, name and icon key. It also passes callbacks that find the
 * full record by id and hand a modified copy to the view model. The shared screen keeps local
 * state for the add field and for which item, if any, has its icon sheet, rename dialog or delete
 * confirmation open. Each overlay shows while its state is non-null and is closed by setting it
 * back to null. Name clashes are checked without regard to case.
 */
package com.mimedor.giftio.ui.settings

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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.IconPickerSheet
import com.mimedor.giftio.ui.icons.GiftIcons

@Composable
fun CategoriesScreen(
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
) {
    // The callbacks below read this value when they run and look records up by uuid; if no record
    // matches, `find` returns null and the callback does nothing.
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    // Rename and icon changes use `copy`, so every other field of the stored category is kept. For
    // adds `excludeId` is null and every category counts, so "books" clashes with an existing
    // "Books".
    TaxonomyScreen(
        title = "Categories",
        addLabel = "Add Category",
        emptyMessage = "No categories yet.",
        items = categories.map { TaxonomyItem(it.uuid, it.name, it.iconName) },
        iconNames = GiftIcons.categoryIconNames,
        iconFor = GiftIcons::forCategory,
        contentPadding = contentPadding,
        onBack = onBack,
        onAdd = { name -> viewModel.addCategory(name) },
        onRename = { id, name ->
            categories.find { it.uuid == id }?.let { viewModel.updateCategory(it.copy(name = name)) }
        },
        onIconChange = { id, icon ->
            categories.find { it.uuid == id }?.let { viewModel.updateCategory(it.copy(iconName = icon)) }
        },
        onDelete = { id -> categories.find { it.uuid == id }?.let { viewModel.deleteCategory(it) } },
        isDuplicate = { name, excludeId ->
            categories.any { it.uuid != excludeId && it.name.equals(name, ignoreCase = true) }
        },
        deleteWarning = "Gifts already in this category keep their label.",
    )
}

@Composable
fun OccasionsScreen(
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
) {
    // Same wiring as the categories screen, here applied to the occasion records and the occasion
    // view-model calls.
    val occasions by viewModel.occasions.collectAsStateWithLifecycle()
    TaxonomyScreen(
        title = "Occasions",
        addLabel = "Add Occasion",
        emptyMessage = "No occasions yet.",
        items = occasions.map { TaxonomyItem(it.uuid, it.name, it.iconName) },
        iconNames = GiftIcons.occasionIconNames,
        iconFor = GiftIcons::forOccasion,
        contentPadding = contentPadding,
        onBack = onBack,
        onAdd = { name -> viewModel.addOccasion(name) },
        onRename = { id, name ->
            occasions.find { it.uuid == id }?.let { viewModel.updateOccasion(it.copy(name = name)) }
        },
        onIconChange = { id, icon ->
            occasions.find { it.uuid == id }?.let { viewModel.updateOccasion(it.copy(iconName = icon)) }
        },
        onDelete = { id -> occasions.find { it.uuid == id }?.let { viewModel.deleteOccasion(it) } },
        isDuplicate = { name, excludeId ->
            occasions.any { it.uuid != excludeId && it.name.equals(name, ignoreCase = true) }
        },
        deleteWarning = "Gifts tagged with this occasion lose the tag. Budgets scoped to it are removed too.",
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TaxonomyScreen(
    title: String,
    addLabel: String,
    emptyMessage: String,
    items: List<TaxonomyItem>,
    iconNames: List<String>,
    iconFor: (key: String?, name: String) -> ImageVector,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onAdd: (name: String) -> Unit,
    onRename: (id: String, name: String) -> Unit,
    onIconChange: (id: String, iconName: String) -> Unit,
    onDelete: (id: String) -> Unit,
    isDuplicate: (name: String, excludeId: String?) -> Boolean,
    deleteWarning: String,
) {
    // Raw text of the add field; it is trimmed only when checked or submitted.
    var newName by remember { mutableStateOf("") }
    // The item whose icon sheet is open; null means the sheet is closed.
    var iconPickFor by remember { mutableStateOf<TaxonomyItem?>(null) }
    // The item being renamed; null means no rename dialog is shown.
    var renameFor by remember { mutableStateOf<TaxonomyItem?>(null) }
    // The item awaiting delete confirmation; null means no confirmation dialog is shown.
    var deleteFor by remember { mutableStateOf<TaxonomyItem?>(null) }

    // Worked example: "  Toys " trims to "Toys". It counts as new only if no existing item's name
    // equals "toys" ignoring case.
    val nameTrimmed = newName.trim()
    // An empty or blank entry is not new, which disables Add, but the field shows no error for it.
    val nameIsNew = nameTrimmed.isNotEmpty() && !isDuplicate(nameTrimmed, null)

    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = padding.calculateTopPadding(),
                bottom = padding.calculateBottomPadding() + 24.dp,
            ),
        ) {
            // The add row is always the first list entry, so it stays visible when the list is
            // empty.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The error state and message appear only for non-blank text that clashes with
                    // an existing name, because blank text is already excluded by `isNotBlank`.
                    OutlinedTextField(
                        value = newName,
                        onValueChange = { newName = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Name") },
                        singleLine = true,
                        isError = newName.isNotBlank() && !nameIsNew,
                        supportingText = {
                            if (newName.isNotBlank() && !nameIsNew) Text("That name already exists")
                        },
                    )
                    // The trimmed name is passed on, and the field is cleared right after so the
                    // same name cannot be submitted twice. The button is enabled only while
                    // `nameIsNew` holds.
                    TextButton(
                        onClick = {
                            onAdd(newName.trim())
                            newName = ""
                        },
                        enabled = nameIsNew,
                    ) {
                        Icon(Icons.Filled.Add, contentDescription = null)
                        // Only the first word of the label is shown, so "Add Category" becomes
                        // "Add". A label with no space is shown whole.
                        Text(addLabel.substringBefore(' '), modifier = Modifier.padding(start = 4.dp))
                    }
                }
                HorizontalDivider()
            }
            // The empty message replaces the rows but still appears below the add row.
            if (items.isEmpty()) {
                item {
                    Text(
                        emptyMessage,
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else {
                // Rows are keyed by id so each row keeps its identity as the list changes.
                // LazyColumn requires these keys to be unique, so two items with the same id would
                // fail here.
                items(items, key = { it.id }) { item ->
                    ListItem(
                        headlineContent = { Text(item.name) },
                        leadingContent = {
                            Icon(
                                iconFor(item.iconName, item.name),
                                contentDescription = item.name,
                            )
                        },
                        trailingContent = {
                            Row {
                                // Stores the row's item as it was at this composition; the sheet
                                // works from that copy.
                                IconButton(onClick = { iconPickFor = item }) {
                                    Icon(Icons.Filled.EmojiEmotions, contentDescription = "Change icon")
                                }
                                // Opens the rename dialog for this row by storing its item.
                                IconButton(onClick = { renameFor = item }) {
                                    Icon(Icons.Filled.Edit, contentDescription = "Rename")
                                }
                                // Opens the delete confirmation for this row; nothing is deleted
                                // until it is confirmed.
                                IconButton(onClick = { deleteFor = item }) {
                                    Icon(Icons.Filled.Delete, contentDescription = "Delete")
                                }
                            }
                        },
                    )
                }
            }
        }
    }

    // The icon lookup is bound to the item's name here, so every icon in the sheet is resolved
    // with the same name. Picking sends the item's id and the chosen key, then closes the sheet.
    // Dismissing closes it without a change.
    iconPickFor?.let { item ->
        IconPickerSheet(
            title = item.name,
            iconNames = iconNames,
            currentKey = item.iconName,
            iconFor = { iconFor(it, item.name) },
            onPick = { key ->
                onIconChange(item.id, key)
                iconPickFor = null
            },
            onDismiss = { iconPickFor = null },
        )
    }

    // The item's own id is excluded from the duplicate check. This lets a rename keep the same
    // name or change only its case, such as "Books" to "books", while a clash with any other item
    // is still blocked.
    renameFor?.let { item ->
        RenameDialog(
            initialName = item.name,
            isDuplicate = { isDuplicate(it, item.id) },
            onConfirm = { name ->
                onRename(item.id, name)
                renameFor = null
            },
            onDismiss = { renameFor = null },
        )
    }

    // Confirming calls `onDelete` and then closes the dialog. Outside taps, back presses and
    // Cancel only clear `deleteFor`.
    deleteFor?.let { item ->
        AlertDialog(
            onDismissRequest = { deleteFor = null },
            title = { Text("Delete \"${item.name}\"?") },
            text = { Text(deleteWarning) },
            confirmButton = {
                TextButton(onClick = {
                    onDelete(item.id)
                    deleteFor = null
                }) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { deleteFor = null }) { Text("Cancel") }
            },
        )
    }
}

/**
 * Holds its own editable name and reports a trimmed result. It relies on the caller to exclude the
 * item being renamed from `isDuplicate`.
 */
@Composable
private fun RenameDialog(
    initialName: String,
    isDuplicate: (String) -> Boolean,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The state is created when the dialog enters composition. The caller removes the dialog on
    // close, so each opening starts from the item's name at that moment.
    var name by remember { mutableStateOf(initialName) }
    val trimmed = name.trim()
    // Covers only a name clash; an empty name is handled separately so the two cases get different
    // messages.
    val isError = trimmed.isNotEmpty() && isDuplicate(trimmed)
    // Save sends the trimmed text and is enabled only when that text is non-empty and does not
    // clash. A name of only spaces therefore cannot be saved.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Rename") },
        text = {
            Column {
                // The field is marked as an error when the text is empty or clashes. The
                // supporting text checks emptiness first, so only one message shows at a time.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    singleLine = true,
                    isError = !trimmed.isNotEmpty() || isError,
                    supportingText = {
                        if (trimmed.isEmpty()) {
                            // Shown when the field is empty or holds only spaces, since the check
                            // uses the trimmed text.
                            Text("Name can't be empty")
                        } else if (isDuplicate(trimmed)) {
                            // Shown when the trimmed name matches another item's name, ignoring
                            // case.
                            Text("That name already exists")
                        }
                    },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(trimmed) }, enabled = trimmed.isNotEmpty() && !isError) {
                Text("Save")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
