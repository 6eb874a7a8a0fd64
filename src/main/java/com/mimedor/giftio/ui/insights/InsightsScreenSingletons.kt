/*
 * Holds three composable lambdas for the insights screen as object fields: a back-arrow icon, an
 * "Overview" section header for a lazy list item, and a title text. Each is created once, and the
 * same instance is passed on every recomposition.
 */
package com.mimedor.giftio.ui.insights

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mimedor.giftio.ui.components.SectionHeader

// Composable lambdas of the insights screen that capture nothing and are shared as singletons.
internal object InsightsScreenSingletons {
    val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as the content of a lazy list
     * item.
     */
    val overviewHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Overview")
    }

    val insightsTitle: @Composable () -> Unit = {
        Text("Insights")
    }
}
