package com.mimedor.giftio.ui.budgets

import com.mimedor.giftio.data.db.BudgetWithScope

/** Maps a lazy list index to the key of the item at that index. */
internal class OccasionItemsKeyAdapter(
    val key: (BudgetWithScope) -> Any?,
    val items: List<BudgetWithScope>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
