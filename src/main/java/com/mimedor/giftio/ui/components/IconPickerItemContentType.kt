/*
 * Turns a name-based content-type function into an index-based one by looking the index up in
 * items.
 */
package com.mimedor.giftio.ui.components

private class IconPickerItemContentType(
    private val contentType: (String) -> Any,
    private val items: List<String>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return contentType(items[index])
    }

}
