/*
 * Holds one shared row-scoped Compose lambda that renders a plain Cancel text label.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private object CommonUiSingletons {
    val cancelText: @Composable RowScope.() -> Unit = { Text("Cancel") }
}
