package com.mimedor.giftio.domain

/** Gifts marked given, with when and to whom, grouped by year. */
data class GiftHistory(val groups: List<YearGroup>) {
    val isEmpty: Boolean get() = groups.isEmpty()

    data class YearGroup(val year: Int, val entries: List<Entry>) {
        // A missing price adds 0, so the total only covers priced entries.
        val totalCents: Int get() = entries.sumOf { it.priceCents ?: 0 }
    }

    data class Entry(
        val id: String,
        val title: String,
        val personName: String,
        val priceCents: Int?,
        val dateGiven: Long,
    )
}
