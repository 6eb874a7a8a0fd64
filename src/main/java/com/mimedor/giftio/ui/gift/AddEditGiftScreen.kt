/*
 * Renders the form for creating or editing one gift for a person, and writes the result through
 * GiftioViewModel. The person and, in edit mode, the gift are looked up from the view model's
 * people flow. A one-shot effect copies the stored gift into local form state once it appears;
 * after that, the form state alone drives the UI. Save turns that state into trimmed, nullable
 * values, calls saveGift and then onDone, while delete first goes through a confirmation dialog. A
 * link button hands several state holders to fetchLinkDetails, and a date picker edits the given
 * date while the status is GIVEN.
 */
package com.mimedor.giftio.ui.gift

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.domain.BirthdayCalculator
import com.mimedor.giftio.domain.PriceFormatter
import com.mimedor.giftio.domain.RepeatGiftDetector
import com.mimedor.giftio.ui.DateFormats
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.PhotoPickerField
import com.mimedor.giftio.ui.components.SectionFooter
import com.mimedor.giftio.ui.components.SectionHeader
import com.mimedor.giftio.ui.components.SegmentedOptions
import com.mimedor.giftio.ui.icons.GiftIcons
import com.mimedor.giftio.ui.theme.statusColors
import com.mimedor.giftio.util.LinkMetadataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dropdown label for "no category". It is never stored: saving maps it to an empty string, and
 * loading maps a blank stored category back to it, so the two stay symmetric.
 */
private const val NO_CATEGORY = "None"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEditGiftScreen(
    personId: String,
    giftId: String?,
    prefilledTitle: String,
    prefilledUrl: String,
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onDone: () -> Unit,
) {
    // Scope tied to this composition; the link fetch is launched in it, so leaving the screen
    // cancels that coroutine.
    val scope = rememberCoroutineScope()
    val people by viewModel.people.collectAsStateWithLifecycle()
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    val occasions by viewModel.occasions.collectAsStateWithLifecycle()

    // Recomputed whenever the people list emits. It is null until the list holds personId, and
    // save still uses personId directly rather than this lookup.
    val person = remember(personId, people) { people.find { it.id == personId } }
    // Null in add mode, and also in edit mode until the person and that gift id are present in the
    // flow; the populate effect waits on this.
    val existing = remember(person, giftId) {
        if (giftId != null) person?.gifts?.find { it.id == giftId } else null
    }

    // Form state
    var initialized by remember(giftId) { mutableStateOf(false) }
    // The MutableState object itself is kept, not just the delegated var, so it can be handed to
    // fetchLinkDetails, which then reads and writes the same state the field shows. photoDataState
    // and urlTextState below exist for the same reason. All form fields are keyed on giftId, so
    // switching to another gift resets them to their defaults and prefilled values.
    val titleState = remember(giftId) { mutableStateOf(prefilledTitle) }
    var title by titleState
    var categoryName by remember(giftId) { mutableStateOf(NO_CATEGORY) }
    var size by remember(giftId) { mutableStateOf("") }
    var preference by remember(giftId) { mutableStateOf("") }
    val photoDataState = remember(giftId) { mutableStateOf<ByteArray?>(null) }
    var photoData by photoDataState
    val urlTextState = remember(giftId) { mutableStateOf(prefilledUrl) }
    var urlText by urlTextState
    var priceText by remember(giftId) { mutableStateOf("") }
    var status by remember(giftId) { mutableStateOf(GiftStatus.IDEA) }
    var priority by remember(giftId) { mutableStateOf(GiftPriority.MEDIUM) }
    var selectedOccasionIds by remember(giftId) { mutableStateOf<Set<String>>(emptySet()) }
    var dateGiven by remember(giftId) { mutableStateOf<Long?>(null) }

    // Other state
    val isFetchingState = remember { mutableStateOf(false) }
    var isFetching by isFetchingState
    val linkErrorState = remember { mutableStateOf<String?>(null) }
    var linkError by linkErrorState
    var showDatePicker by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }

    // Populate form for edit mode
    LaunchedEffect(existing, giftId) {
        if (initialized) return@LaunchedEffect
        // In add mode nothing is loaded; the prefilled title and URL from the state initializers
        // stay in place.
        if (giftId == null) {
            initialized = true
            return@LaunchedEffect
        }
        // If the gift is not loaded yet, return without marking initialized, so a later emission
        // of existing retries the copy.
        val e = existing ?: return@LaunchedEffect
        title = e.title
        categoryName = e.gift.category.ifBlank { NO_CATEGORY }
        size = e.gift.size ?: ""
        preference = e.gift.preference ?: ""
        urlText = e.gift.url ?: ""
        // Converts the stored cents back into text the price field accepts. Saving goes the other
        // way with parseToCents.
        priceText = PriceFormatter.centsToEditableString(e.gift.priceCents)
        status = e.status
        priority = e.displayPriority
        selectedOccasionIds = e.occasions.map { it.uuid }.toSet()
        dateGiven = e.gift.dateGiven
        // The photo is loaded off the main thread, and initialized is only set after it arrives,
        // so a cancelled effect (for example when existing changes mid-load) leaves the form
        // eligible to be filled again.
        photoData = withContext(Dispatchers.IO) {
            loadGiftPhoto(viewModel, e)
        }
        initialized = true
    }

    // Save needs a non-blank title and price text that isValidPriceInput accepts. parseToCents on
    // save is therefore only reached with text that passed this check.
    val priceValid = PriceFormatter.isValidPriceInput(priceText)
    val saveEnabled = title.isNotBlank() && priceValid

    // Picks the most recent earlier gift with a matching title for the "already gave" warning.
    // Undated gifts count as Long.MIN_VALUE, so given one dated and one undated match, the dated
    // one wins. With only undated matches, one of them is still chosen and the year is omitted.
    val priorGift = remember(title, person, giftId) {
        person?.let { RepeatGiftDetector.priorGifts(title, it, giftId) }
            ?.maxByOrNull { pg -> pg.gift.dateGiven ?: Long.MIN_VALUE }
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(if (giftId == null) "Add Gift" else "Edit Gift") },
                navigationIcon = {
                    IconButton(onClick = onDone) {
                        // Back calls onDone without saving; unsaved edits are dropped.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(
                        onClick = {
                            val cat = if (categoryName == NO_CATEGORY) "" else categoryName
                            val sizeVal = size.trim().ifBlank { null }
                            val prefVal = preference.trim().ifBlank { null }
                            val urlVal = urlText.trim().ifBlank { null }
                            viewModel.saveGift(
                                personId = personId,
                                id = giftId,
                                title = title.trim(),
                                category = cat,
                                size = sizeVal,
                                preference = prefVal,
                                photoData = photoData,
                                url = urlVal,
                                priceCents = PriceFormatter.parseToCents(priceText),
                                status = status,
                                priority = priority,
                                occasionIds = selectedOccasionIds.toList(),
                                dateGiven = dateGiven,
                            )
                            onDone()
                        },
                        enabled = saveEnabled,
                    ) {
                        Text("Save")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(padding)
                .padding(bottom = 32.dp),
        ) {
            // ── Title ──────────────────────────────────────────
            SectionHeader("Title")
            OutlinedTextField(
                value = title,
                onValueChange = { title = it },
                label = { Text("Gift name") },
                isError = title.isBlank(),
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            // Shown only while the current title matches a prior gift; it updates as the user
            // types, because priorGift is keyed on the title.
            if (priorGift != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    // The year is taken in the device's time zone, so a timestamp near the turn of
                    // a year can show a different year than it would in UTC.
                    val priorYear = priorGift.gift.dateGiven?.let {
                        java.time.Instant.ofEpochMilli(it)
                            .atZone(java.time.ZoneId.systemDefault())
                            .year
                    }
                    Icon(
                        Icons.Filled.History,
                        contentDescription = null,
                        tint = MaterialTheme.statusColors.warning,
                        modifier = Modifier.size(18.dp),
                    )
                    Text(
                        buildString {
                            append("You already gave ${person?.name} \"${priorGift.title}\"")
                            priorYear?.let { append(" in $it") }
                            append(".")
                        },
                        color = MaterialTheme.statusColors.warning,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // ── Category ───────────────────────────────────────
            SectionHeader("Category")
            // With no categories, the dropdown is hidden, but categoryName keeps its value, so an
            // edited gift keeps its stored category on save.
            if (categories.isEmpty()) {
                SectionFooter("No categories yet. Add some in Settings.")
            } else {
                // NO_CATEGORY is always the first option, so the user can clear a category.
                val categoryOptions = listOf(NO_CATEGORY) + categories.map { it.name }
                LabeledDropdown(
                    label = "Category",
                    options = categoryOptions,
                    selected = categoryName,
                    optionLabel = { it },
                    onSelected = { categoryName = it },
                )
            }

            // ── Details ────────────────────────────────────────
            SectionHeader("Details")
            OutlinedTextField(
                value = size,
                onValueChange = { size = it },
                label = { Text("Size (clothing, etc.)") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            OutlinedTextField(
                value = preference,
                onValueChange = { preference = it },
                label = { Text("Preference (specific brand, style, color)") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )

            // ── Photo ──────────────────────────────────────────
            SectionHeader("Photo")
            PhotoPickerField(
                photoData = photoData,
                onPhotoChanged = { photoData = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )

            // ── Link ───────────────────────────────────────────
            SectionHeader("Link")
            // Editing the URL clears any earlier fetch error, so the message never refers to old
            // text.
            OutlinedTextField(
                value = urlText,
                onValueChange = {
                    urlText = it
                    linkError = null
                },
                label = { Text("https://") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            // An invalid link sets an error and returns before isFetching is set, so the button
            // stays enabled. A valid link disables the button and shows the spinner.
            OutlinedButton(
                onClick = {
                    linkError = null
                    val normalized = LinkMetadataService.normalizedUrl(urlText)
                    if (normalized == null) {
                        linkError = "Enter a valid link first."
                        return@OutlinedButton
                    }
                    isFetching = true
                    scope.launch {
                        // Only this call receives isFetchingState after it is set to true, so the
                        // button stays disabled until that function changes it.
                        fetchLinkDetails(normalized, titleState, photoDataState, urlTextState, linkErrorState, isFetchingState)
                    }
                },
                enabled = urlText.isNotBlank() && !isFetching,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                if (isFetching) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Icon(
                        Icons.Filled.AutoAwesome,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                }
                Text("Fetch Details from Link", modifier = Modifier.padding(start = 8.dp))
            }
            // Copied into a local val because a delegated var cannot be smart-cast to non-null.
            val errorText = linkError
            if (errorText != null) {
                SectionFooter(errorText, color = MaterialTheme.colorScheme.error)
            } else {
                SectionFooter(
                    "Pulls the product name and image from the link " +
                            "to fill in anything you've left blank.",
                )
            }

            // ── Price ──────────────────────────────────────────
            SectionHeader("Price")
            // The field shows an error but accepts any text; only the Save button is gated on
            // validity.
            OutlinedTextField(
                value = priceText,
                onValueChange = { priceText = it },
                label = { Text("e.g. 24.99") },
                isError = !priceValid,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )

            // ── Status ─────────────────────────────────────────
            SectionHeader("Status")
            // Choosing GIVEN keeps an existing date or stamps the current time; any other status
            // clears the date. So switching GIVEN to IDEA and back replaces a picked date with the
            // current time.
            SegmentedOptions(
                options = GiftStatus.entries,
                selected = status,
                label = { it.displayName },
                onSelected = { newStatus ->
                    status = newStatus
                    dateGiven = if (newStatus == GiftStatus.GIVEN) {
                        dateGiven ?: System.currentTimeMillis()
                    } else {
                        null
                    }
                },
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            if (status == GiftStatus.GIVEN) {
                OutlinedButton(
                    onClick = { showDatePicker = true },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    // Falls back to the current time for display when dateGiven is null, as with a
                    // loaded GIVEN gift that had no stored date. That fallback is not saved.
                    Text("Given: ${DateFormats.medium(dateGiven ?: System.currentTimeMillis())}")
                }
            }

            // ── Priority ───────────────────────────────────────
            SectionHeader("Priority")
            SegmentedOptions(
                options = GiftPriority.entries,
                selected = priority,
                label = { it.displayName },
                onSelected = { priority = it },
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            // ── Occasions ──────────────────────────────────────
            SectionHeader("Occasions")
            if (occasions.isEmpty()) {
                SectionFooter("No occasions yet. Add some in Settings.")
            } else {
                // selected is read at composition time. The click handler below toggles membership
                // in the set, and the resulting recomposition refreshes the checkmark.
                occasions.forEach { occ ->
                    val selected = selectedOccasionIds.contains(occ.uuid)
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Sets are immutable here; a new set is assigned, so Compose sees
                                // the change.
                                selectedOccasionIds = if (selected) {
                                    selectedOccasionIds - occ.uuid
                                } else {
                                    selectedOccasionIds + occ.uuid
                                }
                            }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                    ) {
                        Icon(
                            GiftIcons.forOccasion(occ.iconName, occ.name),
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Text(occ.name, modifier = Modifier.weight(1f))
                        if (selected) {
                            Icon(
                                Icons.Filled.Check,
                                contentDescription = "Selected",
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
                }
            }

            // ── Delete (edit mode only) ────────────────────────
            if (existing != null) {
                // Shown only once the existing gift is loaded, so a gift whose id is not found in
                // the person's list offers no delete.
                SectionFooter("Added ${DateFormats.medium(existing.gift.dateAdded)}")
                TextButton(
                    onClick = { showDeleteDialog = true },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    Text("Delete this gift", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }

    // Date-given picker dialog
    if (showDatePicker) {
        // The picker starts on the current dateGiven, or on no selection when it is null.
        // Material3 works in UTC days, so a picked day is stored as noon of that day in the local
        // zone, unlike the current-time stamp set when choosing GIVEN.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = dateGiven?.let(BirthdayCalculator::toPickerMillis),
        )
        // Dismissing, or pressing Cancel, closes the picker and leaves dateGiven unchanged.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let {
                            // Runs only when a day is selected. OK with no selection keeps the
                            // previous value.
                            dateGiven = BirthdayCalculator.fromPickerMillis(it)
                        }
                        showDatePicker = false
                    },
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // The giftId check lets the null-typed parameter be passed to deleteGift. The dialog itself
    // only opens from the button shown in edit mode.
    if (showDeleteDialog && giftId != null) {
        // Confirming deletes, closes the dialog and leaves the screen in one step. Cancel or an
        // outside tap only closes the dialog.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Delete gift?") },
            text = { Text("This gift will be permanently removed.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteGift(giftId)
                        showDeleteDialog = false
                        onDone()
                    },
                ) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("Cancel") }
            },
        )
    }
}
