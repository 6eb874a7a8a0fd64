/*
 * Text and layout pieces that frame lists: a header and a footer for a group of rows, and a
 * centred placeholder for an empty list. Header and footer use the same 16dp horizontal inset as
 * LabeledDropdown, and they take their colours and type styles from MaterialTheme.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Title above a group of rows. */
@Composable
fun SectionHeader(text: String) {
    // The header has 16dp above it and 8dp below, so it sits farther from the group above than
    // from its own rows.
    Text(
        text,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
    )
}

/** Explanation below a group of rows. */
@Composable
fun SectionFooter(text: String, color: Color = MaterialTheme.colorScheme.onSurfaceVariant) {
    // The default colour is read from the theme at the call site, so a caller can pass another
    // colour, such as an error colour for a warning.
    Text(
        text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = color,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** Centred icon, title and message for a list with nothing in it, with an optional action below. */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null,
) {
    // fillMaxSize with spacedBy(12.dp, CenterVertically) centres the whole stack vertically and
    // keeps 12dp between its children. The caller's modifier comes first, so padding the caller
    // passes, such as Scaffold insets, applies outside the 32dp.
    Column(
        modifier = modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(56.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        Text(
            message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        // With no content, no child is added, so no extra 12dp gap appears below the message.
        content?.invoke()
    }
}
