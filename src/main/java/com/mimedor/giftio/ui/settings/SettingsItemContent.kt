/*
 * Draws the settings row for the string at the given index, passing it to SettingsRow with a
 * trailing CurrencyCheckIcon built from that string and the settings state.
 */
package com.mimedor.giftio.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.SettingsRow

@Composable
private fun SettingsItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<String>,
    viewModel: GiftioViewModel,
    settings: State<GiftioSettings>,
    showCurrencyPicker: MutableState<Boolean>
) {
    val item = items[index]
    SettingsRow(
        item,
        trailing = { CurrencyCheckIcon(item, settings) }) {
        // Calls CurrencyOptionClick, then immediately invokes the function it returns.
        CurrencyOptionClick(viewModel, item, showCurrencyPicker)()
    }
}
