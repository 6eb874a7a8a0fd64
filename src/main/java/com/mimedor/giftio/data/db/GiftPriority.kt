package com.mimedor.giftio.data.db

/**
 * Declaration order sets sortOrder, so reordering entries changes sorting.
 */
enum class GiftPriority(val raw: String) {
    HIGH("High"),
    MEDIUM("Medium"),
    LOW("Low"),
    ;

    /** Display name is the raw string (e.g. "High"). */
    val displayName: String get() = raw

    /** Array-index sort order — High = 0, Medium = 1, Low = 2. */
    val sortOrder: Int get() = this.ordinal

    companion object {
        /**
         * Matches case-insensitively, so "high" gives HIGH. Null or unknown text gives null.
         */
        fun fromRaw(raw: String?): GiftPriority? =
            entries.firstOrNull { it.raw.equals(raw, ignoreCase = true) }
    }
}
