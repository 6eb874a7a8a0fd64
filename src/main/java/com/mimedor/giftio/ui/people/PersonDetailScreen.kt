/*
 * Shows one person's detail screen with a header card, an occasion filter, a list of gift ideas,
 * and dialogs to confirm removal and preview photos. The person and the occasion list come from
 * the view model as flows and are collected with lifecycle awareness. Three pieces of local state
 * drive the filter and the two dialogs: chosenFilter, giftToDelete and photoPreviewPath. Changes
 * to data go through view model calls such as deleteGift, setGiftStatus and setGiftPriority, while
 * moves to other screens go through the callbacks passed in by the caller.
 */
package com.mimedor.giftio.ui.people

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowCircleDown
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.domain.GiftProfile
import com.mimedor.giftio.domain.PersonShareTextBuilder
import com.mimedor.giftio.ui.DateFormats
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.openLink
import com.mimedor.giftio.ui.shareText
import com.mimedor.giftio.ui.components.EmptyState
import com.mimedor.giftio.ui.components.GiftRow
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.PersonAvatar
import com.mimedor.giftio.ui.components.rememberStoredPhoto

/**
 * Builds the whole screen for personId and re-renders whenever the person flow or the occasions
 * flow emits. The row menus and the dialogs change local state or call the view model directly,
 * and leaving the screen is left to the onBack, onEditPerson, onEditGift and onOpenGiftProfile
 * callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonDetailScreen(
    personId: String,
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onEditPerson: () -> Unit,
    onEditGift: (String?) -> Unit,
    onOpenGiftProfile: () -> Unit,
) {
    val context = LocalContext.current
    // The flow is remembered with personId as its key, so recompositions reuse one flow and one
    // collection, and a new flow is requested only when the person id changes.
    val personState by remember(personId) { viewModel.person(personId) }.collectAsStateWithLifecycle()
    val occasions by viewModel.occasions.collectAsStateWithLifecycle()
    // ALL_OCCASIONS is a marker meaning no filter, and every other value is compared against
    // occasion names when the list is filtered.
    var chosenFilter by remember { mutableStateOf(ALL_OCCASIONS) }
    var giftToDelete by remember { mutableStateOf<GiftWithOccasions?>(null) }
    var photoPreviewPath by remember { mutableStateOf<String?>(null) }
    // While the person flow has no value, the composable returns early with an empty full-size
    // Box, so the scaffold and both dialogs are skipped until a person arrives.
    val detail = personState ?: return Box(Modifier.fillMaxSize()) {}

    // The gifts are sorted by priority before filtering, so a filtered list keeps the priority
    // order. The match ignores case, so choosing "Birthday" keeps a gift tagged "birthday". The
    // result is recomputed only when detail or chosenFilter changes.
    val filteredGifts = remember(detail, chosenFilter) {
        val sorted = GiftWithOccasions.sortByPriority(detail.gifts)
        if (chosenFilter == ALL_OCCASIONS) sorted
        else sorted.filter { gift ->
            gift.displayOccasions.any { it.name.equals(chosenFilter, ignoreCase = true) }
        }
    }

    // The outer contentPadding is applied to the Scaffold, and the list inside adds 88dp below the
    // scaffold's bottom padding so the last row can scroll above the floating add button.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(detail.name) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = onOpenGiftProfile) {
                        Icon(Icons.Filled.Psychology, contentDescription = "What they like")
                    }
                    IconButton(
                        onClick = {
                            context.shareText(
                                PersonShareTextBuilder.buildShareText(detail, viewModel::formatCents),
                                "Share ${detail.name}'s list"
                            )
                        }
                    ) {
                        Icon(Icons.Filled.Share, contentDescription = "Share list")
                    }
                    IconButton(onClick = onEditPerson) {
                        Icon(Icons.Filled.Edit, contentDescription = "Edit")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { onEditGift(null) }) {
                // Passing null to onEditGift starts a new gift, while list rows pass their own
                // gift id to edit an existing one.
                Icon(Icons.Filled.Add, contentDescription = "Add gift idea")
            }
        }
    ) { scaffoldPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = scaffoldPadding.calculateTopPadding(),
                bottom = scaffoldPadding.calculateBottomPadding() + 88.dp
            )
        ) {
            item {
                // The header card scrolls as the first list item instead of staying fixed above
                // the list.
                PersonInfoCard(person = detail, viewModel = viewModel)
            }

            item { Spacer(Modifier.height(4.dp)) }

            // The dropdown appears only when at least one occasion exists. Its options put the
            // marker first, so occasions [Birthday, Christmas] give [All Occasions, Birthday,
            // Christmas].
            if (occasions.isNotEmpty()) {
                item {
                    LabeledDropdown(
                        label = "Occasion",
                        options = listOf(ALL_OCCASIONS) + occasions.map { it.name },
                        selected = chosenFilter,
                        optionLabel = { it },
                        onSelected = { chosenFilter = it }
                    )
                }
            }

            // There are two empty cases. If the person has no gifts at all, the screen invites the
            // user to add one. If gifts exist but none carry the chosen occasion, it names that
            // filter, for example "No gifts tagged with Christmas."
            if (filteredGifts.isEmpty()) {
                item {
                    EmptyState(
                        icon = Icons.Filled.CardGiftcard,
                        title = if (detail.gifts.isEmpty()) "No Gift Ideas Yet" else "Nothing Here",
                        message = if (detail.gifts.isEmpty()) {
                            "Tap the + button to note your first idea for ${detail.name}."
                        } else {
                            "No gifts tagged with $chosenFilter."
                        },
                        modifier = Modifier.height(280.dp)
                    )
                }
            } else {
                // Rows are keyed by gift id, so per-row state such as an open menu stays with its
                // gift when a priority change reorders the list.
                items(filteredGifts, key = { it.id }) { gift ->
                    GiftListItem(
                        gift = gift,
                        viewModel = viewModel,
                        onEdit = { onEditGift(gift.id) },
                        onDelete = { giftToDelete = gift },
                        onOpenLink = { url -> openLink(context, url) },
                        onTapPhoto = { photoPreviewPath = gift.gift.photoPath }
                    )
                }
            }
        }
    }
    // The dialog is shown only while a gift is pending removal. A row's delete action only sets
    // giftToDelete. deleteGift runs only from Remove, and Cancel or dismissing clears the state
    // without deleting.
    giftToDelete?.let { gift ->
        AlertDialog(
            onDismissRequest = { giftToDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteGift(gift.id)
                        giftToDelete = null
                    }
                ) { Text("Remove") }
            },
            dismissButton = { TextButton(onClick = { giftToDelete = null }) { Text("Cancel") } },
            title = { Text("Remove Gift?") },
            text = { Text("This gift idea will be removed.") }
        )
    }
    // onTapPhoto copies the gift's photoPath, which may be null. In that case nothing is set and
    // no preview opens. Dismissing the preview clears the path.
    photoPreviewPath?.let { giftPhotoPath ->
        PhotoPreviewDialog(
            photoPath = giftPhotoPath,
            viewModel = viewModel,
            onDismiss = { photoPreviewPath = null }
        )
    }
}

/**
 * Shows the avatar, the name, and an optional birthday and relationship, followed by a profile
 * summary built from the notes. A spending summary is added only when at least one gift has a
 * price.
 */
@Composable
private fun PersonInfoCard(person: PersonWithGifts, viewModel: GiftioViewModel) {
    Card(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                PersonAvatar(
                    name = person.name,
                    photoPath = person.person.photoPath,
                    repository = viewModel.repository,
                    size = 64.dp
                )
                Column {
                    Text(person.name, style = MaterialTheme.typography.titleLarge)
                    // The birthday line is left out when no birthday is stored and is otherwise
                    // formatted with DateFormats.short.
                    person.person.birthday?.let { birthday ->
                        Text(
                            "Birthday: ${DateFormats.short(birthday)}",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // The relationship line is left out when the value is null or blank, so a
                    // stored "  " shows nothing.
                    person.person.relationship?.takeIf { it.isNotBlank() }?.let { relationship ->
                        Text(
                            "Relationship: $relationship",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // The summary text comes from GiftProfile.forDisplay on the notes, and the line is
            // shown only when that call returns a non-null string.
            GiftProfile.forDisplay(person.person.notes)?.let { profileSummary ->
                Text(
                    profileSummary,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The totals row appears only when hasPricedGifts is true. It shows totalSpentCents on
            // the left and totalIdeaValueCents on the right, both formatted by the view model.
            if (person.hasPricedGifts) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Weight 1f lets the left column take all spare width, which pushes the "All
                    // ideas" column to the end of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Spent", style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(viewModel.formatCents(person.totalSpentCents),
                            style = MaterialTheme.typography.titleMedium)
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text("All ideas", style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(viewModel.formatCents(person.totalIdeaValueCents),
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}

/**
 * One gift row. Tap calls [onEdit]; a long press opens a menu that changes
 * status and priority in place, or edits or deletes the gift.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GiftListItem(
    gift: GiftWithOccasions,
    viewModel: GiftioViewModel,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onOpenLink: (String) -> Unit,
    onTapPhoto: () -> Unit
) {
    // Each row keeps its own menu-open flag, so opening one row's menu leaves every other row
    // unaffected.
    var menuExpanded by remember { mutableStateOf(false) }
    Box {
        // A tap on the row calls onEdit, and a long press only opens the menu. The padding is
        // applied after the click handler, so the padded margin is part of the touch area.
        GiftRow(
            gift = gift,
            repository = viewModel.repository,
            formatCents = viewModel::formatCents,
            shortDate = DateFormats::short,
            onOpenLink = onOpenLink,
            onTapPhoto = onTapPhoto,
            modifier = Modifier
                .combinedClickable(
                    onClick = onEdit,
                    onLongClick = { menuExpanded = true }
                )
                .padding(horizontal = 16.dp)
        )
        // The menu sits in the same Box as the row, so it is anchored to that row and closes on
        // any outside dismiss.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false }
        ) {
            // Each GiftStatus gets one entry. The entry for the gift's current status is disabled,
            // so a BOUGHT gift cannot be marked BOUGHT again. Choosing an entry writes the new
            // status through the view model and closes the menu.
            GiftStatus.entries.forEach { status ->
                DropdownMenuItem(
                    text = { Text("Mark as ${status.displayName}") },
                    leadingIcon = {
                        Icon(status.menuIcon(), contentDescription = null)
                    },
                    enabled = gift.status != status,
                    onClick = {
                        viewModel.setGiftStatus(gift.id, status)
                        menuExpanded = false
                    }
                )
            }
            HorizontalDivider()
            // The disabled priority entry is chosen by displayPriority, which is the same value
            // used for sorting and display, rather than by any other priority field.
            GiftPriority.entries.forEach { priority ->
                DropdownMenuItem(
                    text = { Text("${priority.displayName} Priority") },
                    leadingIcon = {
                        Icon(priority.menuIcon(), contentDescription = null)
                    },
                    enabled = gift.displayPriority != priority,
                    onClick = {
                        viewModel.setGiftPriority(gift.id, priority)
                        menuExpanded = false
                    }
                )
            }
            HorizontalDivider()
            // The menu is closed before onEdit runs, so it is not left open when the edit action
            // follows.
            DropdownMenuItem(
                text = { Text("Edit") },
                leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) },
                onClick = {
                    menuExpanded = false
                    onEdit()
                }
            )
            // Delete only forwards to onDelete. In this screen that opens the confirmation dialog,
            // so nothing is removed from this menu directly.
            DropdownMenuItem(
                text = { Text("Delete") },
                leadingIcon = { Icon(Icons.Filled.Delete, contentDescription = null) },
                onClick = {
                    menuExpanded = false
                    onDelete()
                }
            )
        }
    }
}

/**
 * This when is used as an expression over the enum, so it must cover every status. Adding a new
 * GiftStatus stops compilation here until an icon is chosen for it.
 */
private fun GiftStatus.menuIcon() = when (this) {
    GiftStatus.IDEA -> Icons.Filled.Lightbulb
    GiftStatus.BOUGHT -> Icons.Filled.ShoppingCart
    GiftStatus.GIVEN -> Icons.Filled.CardGiftcard
}

/**
 * This when must also cover every GiftPriority, so adding a priority needs an icon here as well.
 */
private fun GiftPriority.menuIcon() = when (this) {
    GiftPriority.HIGH -> Icons.Filled.Error
    GiftPriority.MEDIUM -> Icons.Filled.RemoveCircle
    GiftPriority.LOW -> Icons.Filled.ArrowCircleDown
}

/**
 * Loads the stored photo through the repository and shows it scaled to fit on a black panel. When
 * no bitmap is available, it shows a message and a Close button instead. Both Close and an outside
 * dismiss call onDismiss.
 */
@Composable
private fun PhotoPreviewDialog(
    photoPath: String,
    viewModel: GiftioViewModel,
    onDismiss: () -> Unit
) {
    val photo = rememberStoredPhoto(photoPath, viewModel.repository)
    Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            val previewPhoto = photo
            // A null photo takes the message path rather than drawing an empty image.
            if (previewPhoto != null) {
                Image(
                    bitmap = previewPhoto,
                    contentDescription = "Gift photo",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )
            } else {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("This gift photo could not be loaded.", color = Color.White)
                    Spacer(Modifier.height(12.dp))
                    TextButton(onClick = onDismiss) { Text("Close") }
                }
            }
        }
    }
}

/**
 * The same string serves as the label shown in the dropdown and as the value meaning "no occasion
 * filter".
 */
private const val ALL_OCCASIONS = "All Occasions"
