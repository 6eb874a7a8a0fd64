/*
 * Reusable rows for settings-style screens: a list entry with optional slots, a dropdown picker, a
 * segmented single-choice bar and a round icon badge. The dropdown and the segmented bar are
 * generic over the option type and keep no selection of their own. They show the caller's selected
 * value and report a pick through onSelected, so the caller must store the new value before the
 * display changes. The only local state is whether the dropdown menu is open.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** A settings entry: icon, title, subtitle and a trailing control; clickable when [onClick] is given. */
@Composable
fun SettingsRow(
    title: String,
    subtitle: String? = null,
    icon: ImageVector? = null,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Each optional parameter maps to one slot. A null subtitle or icon passes null, so that slot
    // is left out. Without onClick, the plain Modifier leaves the row not clickable. The inner
    // braces inside let wrap the string or icon in a composable lambda.
    ListItem(
        headlineContent = { Text(title) },
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
        supportingContent = subtitle?.let { { Text(it) } },
        leadingContent = icon?.let { { Icon(it, contentDescription = null) } },
        trailingContent = trailing,
    )
}

/** A labelled row showing the selected option; a tap opens the list of options. */
@Composable
fun <T> LabeledDropdown(
    label: String,
    options: List<T>,
    selected: T,
    optionLabel: (T) -> String,
    onSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The open flag lives here, not with the caller. It survives recomposition but resets to
    // closed when this composable leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    // The Box is the DropdownMenu's parent, so the menu opens anchored to this row and not to the
    // screen.
    Box(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // clickable comes before the vertical padding, so the touch target includes the 12dp above
        // and below the text.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { expanded = true }.padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all remaining width, which pushes the selected value and
            // the arrow to the end of the row.
            Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            Text(optionLabel(selected), color = MaterialTheme.colorScheme.primary)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // A pick closes the menu before reporting the option. Picking the option that is
            // already selected still calls onSelected.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(optionLabel(option)) },
                    onClick = {
                        expanded = false
                        onSelected(option)
                    },
                )
            }
        }
    }
}

/** One segmented button per option, the selected one checked. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> SegmentedOptions(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    SingleChoiceSegmentedButtonRow(modifier = modifier.fillMaxWidth()) {
        // selected is compared with == against each option. If the list holds equal duplicates,
        // several buttons show as checked; if selected is not in the list, none is. index and
        // options.size go to itemShape so the first and last buttons get the rounded outer ends.
        options.forEachIndexed { index, option ->
            SegmentedButton(
                selected = option == selected,
                onClick = { onSelected(option) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
            ) { Text(label(option)) }
        }
    }
}

/** An icon on a round badge coloured from [name]. */
@Composable
fun IconBadge(name: String, icon: ImageVector) {
    // clip comes before background, so the colour from stableColorFor(name) fills only the 36dp
    // circle.
    Box(
        modifier = Modifier.size(36.dp).clip(CircleShape).background(stableColorFor(name)),
        contentAlignment = Alignment.Center,
    ) {
        // The 20dp white icon is centred in the 36dp circle, which leaves 8dp of colour on each
        // side.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
    }
}
