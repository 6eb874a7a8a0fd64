/*
 * Provides the fixed icons and texts for the person detail screen. These cover the back, gift
 * profile, share, edit and add-gift actions, the gift ideas list header, the delete-gift
 * confirmation dialog, edit and delete text and icon pairs, and a close button. Each lambda is
 * built once in an object field, so the screen passes the same instance on every recomposition.
 * The receiver type shows where each one fits: RowScope for button content, LazyItemScope for a
 * lazy list item, and none for icon, title, text and menu slots.
 */
package com.mimedor.giftio.ui.people

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mimedor.giftio.ui.components.SectionHeader

// Shared stateless composable lambdas used by the person detail screen.
object PersonDetailScreenSingletons {
    internal val backIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
    internal val giftProfileIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.AutoMirrored.Filled.Notes, contentDescription = "Gift profile")
    }
    internal val shareListIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Share, contentDescription = "Share list")
    }
    internal val editPersonIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Edit, contentDescription = "Edit person")
    }
    internal val addGiftIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Add, contentDescription = "Add gift")
    }
    /**
     * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item,
     * so the section header scrolls with the gift list.
     */
    internal val giftIdeasHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        SectionHeader("Gift Ideas")
    }
    internal val deleteGiftDialogTitle: @Composable () -> Unit = @Composable {
        Text(text = "Delete Gift?")
    }
    internal val deleteGiftDialogText: @Composable () -> Unit = @Composable {
        Text(text = "This action cannot be undone.")
    }
    internal val deleteText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Delete", color = MaterialTheme.colorScheme.error)
    }
    internal val cancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Cancel")
    }
    internal val editText: @Composable () -> Unit = @Composable {
        Text(text = "Edit")
    }
    internal val editIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
    }
    internal val deleteMenuText: @Composable () -> Unit = @Composable {
        Text(text = "Delete", color = MaterialTheme.colorScheme.error)
    }
    /**
     * Like editIcon, this icon has no content description because its paired text names the
     * action. Both delete lambdas use the error color, matching deleteText, to mark the entry as
     * destructive.
     */
    internal val deleteMenuIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error,
        )
    }
    internal val closeText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Close")
    }
}
