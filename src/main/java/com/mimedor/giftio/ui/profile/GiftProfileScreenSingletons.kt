/*
 * Keeps the gift profile screen's title, cancel icon and save label as single top-level lambda
 * instances reused across compositions.
 */
package com.mimedor.giftio.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val GiftProfileTitleLambda: @Composable () -> Unit = {
  Text("Gift Profile")
}

/**
 * The arrow icon is announced to screen readers as Cancel, not Back.
 */
internal val CancelIconLambda: @Composable () -> Unit = {
  Icon(Icons.AutoMirrored.Filled.ArrowBack, "Cancel")
}

internal val SaveTextLambda: @Composable RowScope.() -> Unit = {
  Text("Save", fontWeight = FontWeight.SemiBold)
}
