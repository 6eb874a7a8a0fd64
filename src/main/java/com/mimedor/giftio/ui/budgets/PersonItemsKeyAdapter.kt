package com.mimedor.giftio.ui.budgets

import com.mimedor.giftio.data.db.BudgetWithScope

/** Maps a lazy list index to the key of the item at that index. */
internal class PersonItemsKeyAdapter(
    val key: (BudgetWithScope) -> Any?,
    val items: List<BudgetWithScope>,
) : (Int) -> Any? {
    /**
     * The index must be within items, or the list access throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
