/*
 * Object function returning null for any argument it is given.
 */
package com.mimedor.giftio.ui.budgets

internal object PersonItemsNoKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
