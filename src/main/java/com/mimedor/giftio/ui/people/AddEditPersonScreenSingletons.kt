/*
 * Supplies fixed icon and text content for the add/edit person form: its back and save actions,
 * the name and notes fields, the contact import and delete buttons, a date picker's OK and Cancel
 * buttons, and the delete confirmation dialog. Each value is a lambda stored once in an object
 * field, so callers hand the same instance to a slot on every recomposition instead of building a
 * new lambda inline. Lambdas with a RowScope receiver fit button content slots, and the plain ones
 * fit icon, label, placeholder and dialog text slots.
 */
package com.mimedor.giftio.ui.people

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared stateless composable lambdas used by the add/edit person screen.
object AddEditPersonScreenSingletons {
    internal val cancelIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Cancel")
    }
    internal val saveText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Save", fontWeight = FontWeight.SemiBold)
    }
    internal val fullNameLabel: @Composable () -> Unit = @Composable {
        Text(text = "Full name")
    }
    /**
     * The icon has no content description because the text beside it already names the action for
     * screen readers. The 8 dp start padding keeps the text from touching the icon.
     */
    internal val importContactButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.PersonAdd, contentDescription = null)
        Text(text = "Import from Contact", modifier = Modifier.padding(start = 8.dp))
    }
    internal val relationshipPlaceholder: @Composable () -> Unit = @Composable {
        Text(text = "e.g. Friend, Sibling")
    }
    internal val notesLabel: @Composable () -> Unit = @Composable {
        Text(text = "Notes")
    }
    /**
     * Both the icon and the text take the theme's error color to mark the action as destructive.
     * As with the import button, only the text carries the accessible label.
     */
    internal val deletePersonButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error,
        )
        Text(
            text = "Delete Person",
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.error,
        )
    }
    internal val datePickerOkText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "OK")
    }
    internal val datePickerCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Cancel")
    }
    internal val deletePersonDialogText: @Composable () -> Unit = @Composable {
        Text(text = "Their gift ideas will be deleted too. This cannot be undone.")
    }
    internal val deleteText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Delete", color = MaterialTheme.colorScheme.error)
    }
    internal val deleteCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Cancel")
    }
}
