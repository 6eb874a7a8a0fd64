/*
 * Top-level composable lambdas supply the labels, button contents and delete-confirmation dialog
 * text for the gift add/edit screen. Because each is a val, it is created once and the same lambda
 * instance is passed to the screen on every recomposition. Lambdas typed with a RowScope receiver
 * fit button content slots; the others fit label, icon and dialog slots.
 */
package com.mimedor.giftio.ui.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/**
 * The back arrow carries a "Cancel" content description, so accessibility services announce the
 * action rather than the arrow.
 */
internal val cancelIcon: @Composable () -> Unit = {
Icon(Icons.AutoMirrored.Filled.ArrowBack, "Cancel")
}

internal val saveButtonText: @Composable RowScope.() -> Unit = {
Text("Save", fontWeight = FontWeight.SemiBold)
}

internal val titleLabel: @Composable () -> Unit = {
Text("Title")
}

internal val sizeLabel: @Composable () -> Unit = {
Text("Size (optional)")
}

internal val preferenceLabel: @Composable () -> Unit = {
Text("Preference (optional)")
}

internal val urlLabel: @Composable () -> Unit = {
Text("URL (optional)")
}

internal val priceLabel: @Composable () -> Unit = {
Text("Price (optional)")
}

/**
 * The icon has a null description because the text beside it already names the action; both take
 * the theme's error colour, and 8dp start padding separates them.
 */
internal val deleteGiftButtonContent: @Composable RowScope.() -> Unit = {
Icon(
    Icons.Filled.Delete,
    contentDescription = null,
    tint = MaterialTheme.colorScheme.error
)
Text(
    text = "Delete Gift",
    color = MaterialTheme.colorScheme.error,
    textDecoration = TextDecoration.None,
    modifier = Modifier.padding(start = 8.dp)
)
}

internal val okButtonText: @Composable RowScope.() -> Unit = {
Text("OK")
}

internal val cancelButtonText: @Composable RowScope.() -> Unit = {
Text("Cancel")
}

internal val deleteGiftDialogTitle: @Composable () -> Unit = {
Text("Delete Gift?")
}

internal val deleteGiftDialogText: @Composable () -> Unit = {
Text("This action cannot be undone.")
}

/**
 * The error colour marks this confirm action as destructive, matching the delete button's styling.
 */
internal val deleteButtonText: @Composable RowScope.() -> Unit = {
Text(
    text = "Delete",
    color = MaterialTheme.colorScheme.error
)
}

internal val deleteCancelButtonText: @Composable RowScope.() -> Unit = {
Text("Cancel")
}
