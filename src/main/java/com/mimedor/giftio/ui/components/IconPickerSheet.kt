/*
 * Lets the user pick an icon from a bottom sheet: a title above a grid with one cell per name in
 * iconNames. Building each cell is left to IconPickerItemContent, which receives the names, the
 * current key, onPick and iconFor.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** Bottom sheet with a grid of icons; the one named [currentKey] is shown selected. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IconPickerSheet(
    title: String,
    iconNames: List<String>,
    currentKey: String?,
    iconFor: (String?) -> ImageVector,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // onDismiss runs when the user closes the sheet, for example by swiping it down or tapping
    // outside it.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Text(title, modifier = Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleMedium)
        // Adaptive(64.dp) fits as many columns as the width allows, each at least 64dp wide.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(64.dp),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One item per icon name; the lambda from IconPickerItemContent is called with this
            // item scope and the index.
            items(iconNames.size, key = IconPickerItemKey({ it }, iconNames)) { index ->
                IconPickerItemContent(iconNames, currentKey, onPick, iconFor)(this, index)
            }
        }
    }
}
