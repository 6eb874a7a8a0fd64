package com.mimedor.giftio.ui.insights

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mimedor.giftio.ui.components.SectionHeader

// Composable lambdas of the insights screen that capture nothing and are shared as singletons.
internal object `ComposableSingletons$InsightsScreenKt` {
    /**
     * Back arrow icon; contentDescription gives screen readers a label for it.
     */
    val `lambda$-1666016545`: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    /**
     * Takes a LazyItemScope receiver, so it must be placed as a lazy list item.
     */
    val `lambda$1508047106`: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Overview")
    }

    val `lambda$2005610367`: @Composable () -> Unit = {
        Text("Insights")
    }
}
