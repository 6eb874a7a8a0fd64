package com.mimedor.giftio.ui.settings

/** Maps a list index to the key of the taxonomy item at that position. */
internal class TaxonomyItemKey(
    private val key: (TaxonomyItem) -> Any,
    private val items: List<TaxonomyItem>,
) : (Int) -> Any {
    /**
     * An index outside items throws; the key comes from the item itself, not its position.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
