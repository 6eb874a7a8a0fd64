/*
 * Function that maps every item, whatever its value, to null.
 */
package com.mimedor.giftio.ui.budgets

internal object OccasionItemsNoKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
