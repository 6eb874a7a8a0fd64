/*
 * Shows a primary-tinted check mark beside a currency option, but only for the one matching the
 * stored settings.
 */
package com.mimedor.giftio.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mimedor.giftio.data.GiftioSettings

@Composable
internal fun CurrencyCheckIcon(code: String, settings: State<GiftioSettings>) {
    // Reading settings.value here makes recomposition follow currency changes; nothing is drawn
    // for other codes.
    if (code == settings.value.currencyCode) {
        Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}
