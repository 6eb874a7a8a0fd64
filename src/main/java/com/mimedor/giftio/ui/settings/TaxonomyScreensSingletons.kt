/*
 * Holds the taxonomy screens' fixed composable pieces: a back icon, a name field label, a rename
 * dialog title, and button labels for rename, delete, save and cancel. Like the settings ones,
 * they are object-level vals that are shared across callers.
 */
package com.mimedor.giftio.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object TaxonomyScreensSingletons {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts. The content description gives screen
     * readers a label for the icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    internal val nameLabel: @Composable () -> Unit = {
        Text("Name")
    }

    internal val renameText: @Composable RowScope.() -> Unit = {
        Text("Rename")
    }

    /**
     * The color is read from MaterialTheme when this composes, so the label follows the current
     * theme's error color.
     */
    internal val deleteText: @Composable RowScope.() -> Unit = {
        Text("Delete", color = MaterialTheme.colorScheme.error)
    }

    internal val deleteCancelText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val saveText: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    internal val renameCancelText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Unlike the button labels, this has no RowScope receiver, which fits a plain composable slot
     * such as a dialog title.
     */
    internal val renameDialogTitle: @Composable () -> Unit = {
        Text("Rename")
    }
}
