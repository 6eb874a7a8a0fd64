package com.mimedor.giftio.ui.settings

/** Maps a list index to the content type of the taxonomy item at that position. */
internal class TaxonomyItemContentType(
    private val contentType: (TaxonomyItem) -> Any?,
    private val items: List<TaxonomyItem>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; the result may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
