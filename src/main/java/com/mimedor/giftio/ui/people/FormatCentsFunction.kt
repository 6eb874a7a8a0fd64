package com.mimedor.giftio.ui.people

import com.mimedor.giftio.ui.GiftioViewModel

/** Formats cent amounts via the ViewModel's money formatter. */
internal class FormatCentsFunction(private val viewModel: GiftioViewModel) : (Int?) -> String {
    /**
     * Null cents are passed through as-is, so the ViewModel decides their text.
     */
    override fun invoke(cents: Int?): String = viewModel.formatCents(cents)
}
