package com.mimedor.giftio.ui.people

/** Maps an item index to the key of the item at that index. */
internal class KeyOfItem<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
