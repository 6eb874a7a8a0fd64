package com.mimedor.giftio.ui.settings

/** Maps a list index to the key of the taxonomy item at that position. */
internal class TaxonomyItemKey(
    private val key: Function1<TaxonomyItem, Any>,
    private val items: List<TaxonomyItem>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws; the key comes from the item itself, not its position.
     */
    override fun invoke(index: Int): Any = key.invoke(items.get(index))
}
