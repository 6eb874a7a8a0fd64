package com.mimedor.giftio.ui.settings

/** Default content type for taxonomy rows: every row shares the same (null) type. */
internal object NullContentType : (TaxonomyItem) -> Nothing? {
    /**
     * Returning null for every item lets any row be reused for any other.
     */
    override fun invoke(item: TaxonomyItem): Nothing? = null
}
