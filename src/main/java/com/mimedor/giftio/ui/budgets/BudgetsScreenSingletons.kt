/*
 * Holds the fixed texts, icons and section headers of the budgets screen as composable lambdas.
 * They are created together when the object is first accessed, and each read then returns the same
 * instance. Each lambda's receiver type decides which slot it fits: plain lambdas for title, icon
 * and dialog slots, RowScope for button content, and LazyItemScope for lazy list items.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mimedor.giftio.ui.components.SectionHeader

// Shared composable lambdas used by the budgets screen.
internal object BudgetsScreenSingletons {
    internal var budgetsTitle: @Composable () -> Unit = {
        Text(text = "Budgets")
    }
        private set

    internal var backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }
        private set

    internal var addBudgetIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "Add budget",
        )
    }
        private set

    /**
     * The LazyItemScope receiver means it can only be invoked inside a lazy list item block, not
     * as ordinary composable content.
     */
    internal var peopleHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            "People",
        )
    }
        private set

    internal var occasionsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            "Occasions",
        )
    }
        private set

    internal var deleteBudgetDialogTitle: @Composable () -> Unit = {
        Text(text = "Delete Budget?")
    }
        private set

    internal var deleteBudgetDialogText: @Composable () -> Unit = {
        Text(text = "Your gifts and prices are untouched — only the limit is removed.")
    }
        private set

    /**
     * The error color is read from MaterialTheme at composition time, so it follows whichever
     * color scheme encloses the call.
     */
    internal var deleteText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Delete",
            color = MaterialTheme.colorScheme.error,
        )
    }
        private set

    internal var cancelText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
        private set

    /**
     * Fixed at 18 dp and tinted with the theme's error color, the same color deleteText reads.
     */
    internal var deleteBudgetIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = "Delete budget",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error,
        )
    }
        private set
}
