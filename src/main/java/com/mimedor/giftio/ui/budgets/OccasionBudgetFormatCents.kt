package com.mimedor.giftio.ui.budgets

import com.mimedor.giftio.ui.GiftioViewModel

/** Formats budget amounts through the view model. */
internal class OccasionBudgetFormatCents(val viewModel: GiftioViewModel) : (Int?) -> String {
    /**
     * Null is passed straight through, so the view model alone decides what an empty amount shows.
     */
    override fun invoke(cents: Int?): String = viewModel.formatCents(cents)
}
