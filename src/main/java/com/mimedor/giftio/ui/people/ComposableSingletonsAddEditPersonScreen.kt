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
    internal val `lambda$_461080194`: @Composable () -> Unit = @Composable {
        // Announced as "Cancel" rather than "Back"; with no visible text, this description is the
        // control's only spoken label.
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Cancel")
    }
    /**
     * The RowScope receiver lets this fill a Row-based content slot, such as a button's; the other
     * RowScope lambdas here fill such slots too.
     */
    internal val `lambda$_1731163988`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Save", fontWeight = FontWeight.SemiBold)
    }
    internal val `lambda$_1636142529`: @Composable () -> Unit = @Composable {
        Text(text = "Full name")
    }
    internal val `lambda$_366050409`: @Composable RowScope.() -> Unit = @Composable {
        // Null description because the Text beside it already names the action, so a description
        // would be read twice.
        Icon(imageVector = Icons.Filled.PersonAdd, contentDescription = null)
        Text(text = "Import from Contact", modifier = Modifier.padding(start = 8.dp))
    }
    internal val `lambda$569631990`: @Composable () -> Unit = @Composable {
        Text(text = "e.g. Friend, Sibling")
    }
    internal val `lambda$_1665412809`: @Composable () -> Unit = @Composable {
        Text(text = "Notes")
    }
    internal val `lambda$_1042377091`: @Composable RowScope.() -> Unit = @Composable {
        // Icon and text both use the error color so the whole row reads as destructive. The icon
        // stays silent for the same reason as in the import row.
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
    internal val `lambda$_109345676`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "OK")
    }
    internal val `lambda$362993970`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Cancel")
    }
    internal val `lambda$_1020606695`: @Composable () -> Unit = @Composable {
        Text(text = "Their gift ideas will be deleted too. This cannot be undone.")
    }
    internal val `lambda$_1005450607`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Delete", color = MaterialTheme.colorScheme.error)
    }
    internal val `lambda$593698451`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Cancel")
    }
}
