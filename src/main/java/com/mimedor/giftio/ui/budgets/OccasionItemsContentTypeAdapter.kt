package com.mimedor.giftio.ui.budgets

import com.mimedor.giftio.data.db.BudgetWithScope

/** Maps a lazy list index to the content type of the item at that index. */
internal class OccasionItemsContentTypeAdapter(
    val contentType: (BudgetWithScope) -> Any?,
    val items: List<BudgetWithScope>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
