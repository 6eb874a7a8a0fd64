/*
 * Holds fixed screen text and icons as top-level composable lambdas, each created once, so every
 * caller passes the same instance instead of building a new lambda on each recomposition.
 */
package com.mimedor.giftio.ui.planning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mimedor.giftio.ui.components.SectionHeader

internal val PlanningTitleLambda: @Composable () -> Unit = {
  Text("Planning")
}

internal val BackIconLambda: @Composable () -> Unit = {
  Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
}

internal val ShareIconLambda: @Composable () -> Unit = {
  Icon(Icons.Filled.Share, "Share plan")
}

/**
 * The LazyItemScope receiver lets this be passed as the content of a lazy list item.
 */
internal val BudgetHeaderLambda: @Composable LazyItemScope.() -> Unit = {
  SectionHeader("Budget")
}

internal val PeopleHeaderLambda: @Composable LazyItemScope.() -> Unit = {
  SectionHeader("People")
}
