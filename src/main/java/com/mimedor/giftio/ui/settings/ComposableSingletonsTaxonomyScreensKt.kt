package com.mimedor.giftio.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * These lambdas capture no state, so each is built once and shared.
 */
object TaxonomyScreensSingletons {
    /**
     * The auto-mirrored arrow flips under right-to-left layout; the description labels it for
     * screen readers.
     */
    internal val `lambda$_317659498`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    internal val `lambda$1741886874`: @Composable () -> Unit = {
        Text("Name")
    }

    internal val `lambda$_1144438123`: @Composable RowScope.() -> Unit = {
        Text("Rename")
    }

    /**
     * The theme's error color marks deletion as destructive.
     */
    internal val `lambda$_51232124`: @Composable RowScope.() -> Unit = {
        Text("Delete", color = MaterialTheme.colorScheme.error)
    }

    internal val `lambda$239112514`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$513476722`: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    internal val `lambda$931365424`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$_1671547381`: @Composable () -> Unit = {
        Text("Rename")
    }
}
