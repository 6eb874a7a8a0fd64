/*
 * Shows a form for creating or editing one budget, which belongs to either a person or an occasion
 * for a given year. It reads budgets, people and occasions from GiftioViewModel. It keeps the form
 * fields in state keyed on budgetId, so they reset when the id changes, and in edit mode it fills
 * them once from the matching budget row. From the fields it works out a positive amount, whether
 * a target is picked and whether another budget already covers the same target and year. All three
 * checks must pass before Save is enabled, and Save sends only the active scope's id to saveBudget
 * before calling onDone.
 */
package com.mimedor.giftio.ui.budgets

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
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.domain.PriceFormatter
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.SectionHeader
import com.mimedor.giftio.ui.components.SegmentedOptions
import com.mimedor.giftio.ui.theme.statusColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEditBudgetScreen(
    budgetId: String?,                    // null = create
    initialYear: Int,                     // pre-filled for create
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onDone: () -> Unit,
) {
    // These flows are collected only while the lifecycle is at least STARTED, and each new
    // emission recomposes the form.
    val budgets by viewModel.budgets.collectAsStateWithLifecycle()
    val people by viewModel.people.collectAsStateWithLifecycle()
    val occasions by viewModel.occasions.collectAsStateWithLifecycle()

    // This is null in create mode and also in edit mode until the budgets list contains the row,
    // so it becomes non-null later and retriggers the effect below.
    val existing = remember(budgets, budgetId) { budgets.firstOrNull { it.id == budgetId } }

    // This starts true in create mode so the populate effect never runs there. In edit mode it
    // starts false and flips once the row has been copied into the fields.
    var initialized by remember(budgetId) { mutableStateOf(budgetId == null) }

    // UI state
    var scope by remember(budgetId) { mutableStateOf(Scope.PERSON) }
    var selectedPersonId by remember(budgetId) { mutableStateOf<String?>(null) }
    var selectedOccasionId by remember(budgetId) { mutableStateOf<String?>(null) }
    var amountText by remember(budgetId) { mutableStateOf("") }
    var year by remember(budgetId) { mutableIntStateOf(initialYear) }

    // Populate from database once the budget row arrives (edit mode).
    LaunchedEffect(existing) {
        // Without this guard, any later emission that yields a new existing object would overwrite
        // what the user has typed.
        if (initialized) return@LaunchedEffect
        val e = existing ?: return@LaunchedEffect
        // The scope is derived from the stored ids: a row with occasionId set becomes OCCASION,
        // and one with only personId, such as personId "p1" and occasionId null, becomes PERSON.
        scope = if (e.budget.occasionId != null) Scope.OCCASION else Scope.PERSON
        selectedPersonId = e.budget.personId
        selectedOccasionId = e.budget.occasionId
        amountText = PriceFormatter.centsToEditableString(e.budget.amountCents)
        year = e.budget.year
        initialized = true
    }

    // Zero or negative results count as invalid, so a parsed value of 0 becomes null while 1250
    // stays 1250; unparseable text is null as well.
    val amountCents = PriceFormatter.parseToCents(amountText)?.takeIf { it > 0 }

    val targetSelected = when (scope) {
        Scope.PERSON -> selectedPersonId != null
        Scope.OCCASION -> selectedOccasionId != null
    }

    // Duplicate detection across ALL budgets: same scope, same target, same year, different id.
    val duplicateWarning: Boolean = remember(budgets, scope, selectedPersonId, selectedOccasionId, year, budgetId) {
        // Nothing counts as a duplicate until a target is picked. In create mode budgetId is null,
        // so every stored budget is compared. Example: while editing budget "a" for person p1 in
        // 2024, a budget "b" for p1 in 2024 with no occasion sets the warning.
        if (!targetSelected) false else budgets.any { b ->
            b.budget.year == year && b.id != budgetId && when (scope) {
                Scope.PERSON -> b.budget.personId == selectedPersonId && b.budget.occasionId == null
                Scope.OCCASION -> b.budget.occasionId == selectedOccasionId && b.budget.personId == null
            }
        }
    }

    // A duplicate blocks saving, so two budgets for the same target and year cannot be stored from
    // this screen.
    val canSave = amountCents != null && targetSelected && !duplicateWarning

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(if (budgetId == null) "New Budget" else "Edit Budget") },
                navigationIcon = {
                    IconButton(onClick = onDone) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(
                        enabled = canSave,
                        onClick = {
                            amountCents?.let { cents ->
                                viewModel.saveBudget(
                                    id = budgetId,
                                    amountCents = cents,
                                    year = year,
                                    personId = if (scope == Scope.PERSON) selectedPersonId else null,
                                    occasionId = if (scope == Scope.OCCASION) selectedOccasionId else null,
                                )
                                // onDone runs right after saveBudget is called, and is not tied to
                                // any result from it.
                                onDone()
                            }
                        },
                    ) { Text("Save") }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(innerPadding),
        ) {
            // -- Budget For (scope) --
            SectionHeader("Budget For")
            SegmentedOptions(
                options = Scope.entries,
                selected = scope,
                label = { it.label },
                onSelected = { newScope ->
                    // Scope is locked in edit mode.
                    if (budgetId == null) scope = newScope
                },
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            // -- Target (person or occasion dropdown) --
            when (scope) {
                // People are listed as objects, so the selection maps straight back to an id.
                Scope.PERSON -> {
                    // NONE_SELECTED (null) comes first. Picking it sets the id back to null.
                    // If the stored id is not in people, the dropdown shows NONE_SELECTED but the
                    // id is kept.
                    LabeledDropdown(
                        label = "Person",
                        options = listOf(null) + people,
                        selected = people.find { it.id == selectedPersonId },
                        optionLabel = { it?.name ?: NONE_SELECTED },
                        onSelected = { selectedPersonId = it?.id },
                    )
                }
                Scope.OCCASION -> {
                    // Occasions are listed by name, so a pick is mapped back to a uuid through the
                    // first occasion with that name. If two occasions share a name, the first
                    // one's uuid is chosen. Picking NONE_SELECTED matches no occasion unless one
                    // has that exact name, and the id becomes null.
                    val occasionNames = listOf(NONE_SELECTED) + occasions.map { it.name }
                    // An id missing from occasions is shown as NONE_SELECTED, but
                    // selectedOccasionId keeps its value until the user picks something.
                    val selectedName = occasions.find { it.uuid == selectedOccasionId }?.name ?: NONE_SELECTED
                    LabeledDropdown(
                        label = "Occasion",
                        options = occasionNames,
                        selected = selectedName,
                        optionLabel = { it },
                        onSelected = { n ->
                            selectedOccasionId = occasions.firstOrNull { it.name == n }?.uuid
                        },
                    )
                }
            }

            // -- Amount --
            SectionHeader("Amount")
            // An empty or blank field is not marked as an error, but Save stays disabled because
            // amountCents is null. Only non-blank text that isn't a positive amount turns the
            // field red.
            OutlinedTextField(
                value = amountText,
                onValueChange = { amountText = it },
                label = { Text("Amount") },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                isError = amountText.isNotBlank() && amountCents == null,
            )

            // -- Year --
            SectionHeader("Year")
            // Changing the year reruns the duplicate check, because year is one of its remember
            // keys.
            SegmentedOptions(
                options = budgetYearOptions(),
                selected = year,
                label = { it.toString() },
                onSelected = { year = it },
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            // -- Duplicate warning --
            if (duplicateWarning) {
                // This row only explains why Save is disabled; canSave already blocks the
                // duplicate.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no content description because the text next to it carries the
                    // message.
                    Icon(
                        imageVector = Icons.Filled.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.statusColors.warning,
                    )
                    Text(
                        text = "There's already a budget for this in $year.",
                        color = MaterialTheme.statusColors.warning,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * This is the label for a null person entry and the first entry of the occasion name list, so it
 * must differ from every real occasion name to stay unambiguous.
 */
private const val NONE_SELECTED = "—"
