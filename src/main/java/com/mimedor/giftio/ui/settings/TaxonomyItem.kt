package com.mimedor.giftio.ui.settings

/** A category or occasion as the shared list editor shows it. */
internal data class TaxonomyItem(val id: String, val name: String, val iconName: String)
