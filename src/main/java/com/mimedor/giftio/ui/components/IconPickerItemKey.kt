/*
 * Turns a name-based key function into an index-based one over items.
 */
package com.mimedor.giftio.ui.components

internal class IconPickerItemKey(
    private val key: (String) -> Any,
    private val items: List<String>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
