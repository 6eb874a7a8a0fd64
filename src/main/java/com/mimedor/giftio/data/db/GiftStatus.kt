package com.mimedor.giftio.data.db

enum class GiftStatus(val raw: String) {
    IDEA("Idea"),
    BOUGHT("Bought"),
    GIVEN("Given");

    // Human-readable label + a stable order for sorting (IDEA < BOUGHT < GIVEN).
    val displayName: String get() = raw
    val sortOrder: Int get() = ordinal

    companion object {
        /**
         * Matching ignores case, so "bought" reads as BOUGHT; any unknown value falls back to
         * IDEA.
         */
        fun fromRaw(raw: String): GiftStatus =
            entries.firstOrNull { it.raw.equals(raw, ignoreCase = true) } ?: IDEA
    }
}
