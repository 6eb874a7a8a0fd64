/*
 * Wraps a currency choice as a plain click callback that stores the code through the view model
 * and then closes the picker.
 */
package com.mimedor.giftio.ui.settings

import androidx.compose.runtime.MutableState
import com.mimedor.giftio.ui.GiftioViewModel

internal class CurrencyOptionClick(
    private val viewModel: GiftioViewModel,
    private val code: String,
    private val showCurrencyPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setCurrencyCode(code)
        showCurrencyPicker.value = false
    }
}
