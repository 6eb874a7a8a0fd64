/*
 * Holds three composable lambdas that are built once, when the object is first accessed, so every
 * read returns the same instance. The private setters mean only code inside the object can
 * reassign them.
 */
package com.mimedor.giftio.ui.budgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Shared composable lambdas used by the add/edit budget screen.
internal object AddEditBudgetScreenSingletons {
    internal var cancelIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Cancel",
        )
    }
        private set

    /**
     * The RowScope receiver lets this lambda be passed directly as the content of Material3
     * buttons, whose content slot is RowScope-scoped.
     */
    internal var saveText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Save",
            fontWeight = FontWeight.SemiBold,
        )
    }
        private set

    internal var budgetAmountLabel: @Composable () -> Unit = {
        Text(text = "Budget amount")
    }
        private set
}
