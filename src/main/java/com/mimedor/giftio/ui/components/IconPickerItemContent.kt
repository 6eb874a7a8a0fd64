/*
 * Draws one cell of a lazy icon grid. It takes an index, finds that icon name in the items list
 * and draws a 56dp rounded tile. The tile's fill, border and icon tint show whether the name
 * matches the current selection, and a tap reports the name through the select callback. The
 * items, selection, callback and icon lookup are all fixed when the object is built, so each call
 * only picks the name and draws it.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class IconPickerItemContent(
    private val items: List<String>,
    private val selectedIconName: String?,
    private val onSelect: (String) -> Unit,
    private val iconFor: (String?) -> ImageVector
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // The index must fall inside items, or the lookup throws.
        val iconName = items[index]
        // A null selection never equals a list name, so with nothing chosen every tile is drawn
        // unselected.
        val isSelected = iconName == selectedIconName
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceContainerHighest,
                    shape = RoundedCornerShape(12.dp),
                )
                .border(
                    width = 1.dp,
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                    shape = RoundedCornerShape(12.dp),
                )
                .clickable {
                    // Reports the tile's name rather than its index.
                    onSelect(iconName)
                },
            contentAlignment = Alignment.Center,
        ) {
            // The icon name also serves as the accessibility description. The tint switches to
            // onPrimary on a selected tile so the icon stands out against the primary fill.
            Icon(
                imageVector = iconFor(iconName),
                contentDescription = iconName,
                tint = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            )
        }
    }

}
