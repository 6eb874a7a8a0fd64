/*
 * Renders one taxonomy row in a lazy list by looking up its entry by index in the captured items
 * list. None of the three buttons changes the item itself; each writes the tapped entry into one
 * of the shared MutableState holders (renaming, iconPickerFor, pendingDeletion), leaving the
 * response to whatever reads those states.
 */
package com.mimedor.giftio.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.mimedor.giftio.ui.components.IconBadge

/**
 * Row content for one taxonomy item: icon badge, name, rename button,
 * icon picker button and delete button, followed by a divider.
 */
internal class TaxonomyItemContent(
    private val items: List<TaxonomyItem>,
    private val iconFor: (String, String) -> ImageVector,
    private val renaming: MutableState<TaxonomyItem?>,
    private val iconPickerFor: MutableState<TaxonomyItem?>,
    private val pendingDeletion: MutableState<TaxonomyItem?>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // index must lie in 0 until items.size, so the list count given to the lazy list must
        // match this captured list or this throws IndexOutOfBoundsException.
        val entry = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // iconFor takes the stored icon name first and the display name second; the picker
            // button below makes the same call, so both show the same icon.
            IconBadge(
                entry.name,
                iconFor(entry.iconName, entry.name),
            )
            // weight(1.0f) gives the name all remaining width, which pushes the three buttons to
            // the row's end.
            Text(
                text = entry.name,
                modifier = Modifier.weight(1.0f),
                style = MaterialTheme.typography.bodyLarge,
            )
            // Only records which entry is being renamed; tapping another row's button replaces the
            // value.
            TextButton(
                onClick = { renaming.value = entry },
            ) {
                Text("Rename")
            }
            IconButton(
                onClick = { iconPickerFor.value = entry },
            ) {
                Icon(
                    imageVector = iconFor(entry.iconName, entry.name),
                    contentDescription = "Choose icon",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            // Marks the entry for deletion without removing it from items.
            IconButton(
                onClick = { pendingDeletion.value = entry },
            ) {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = "Delete ${entry.name}",
                    tint = MaterialTheme.colorScheme.error,
                )
            }
        }
        // Placed after the Row, so the divider sits below the whole row rather than inside it.
        HorizontalDivider()
    }
}
