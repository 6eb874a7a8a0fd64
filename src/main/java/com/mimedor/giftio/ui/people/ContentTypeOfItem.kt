package com.mimedor.giftio.ui.people

/** Maps an item index to the content type of the item at that index. */
internal class ContentTypeOfItem<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
