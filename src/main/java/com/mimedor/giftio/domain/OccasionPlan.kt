package com.mimedor.giftio.domain

/**
 * Planning-oriented view of one occasion (year): how many gifts are bought, how many remain,
 * and for whom.
 */
data class OccasionPlan(
    val occasionName: String,
    val year: Int,
    /** Money spent on this occasion's gifts. */
    val spentCents: Int,
    /** Total priced across the occasion's gifts. */
    val plannedCents: Int,
    val boughtCount: Int,
    val remainingCount: Int,
    /** Budget progress for the occasion; null when there is none. */
    val budget: BudgetProgress?,
    /** Per-person breakdown of bought and remaining gifts. */
    val people: List<PersonLine>,
) {
    /** All gifts in this occasion, bought or not. */
    val giftCount: Int get() = boughtCount + remainingCount

    /** True when the occasion has no gifts at all. */
    val isEmpty: Boolean get() = giftCount == 0

    /** There are gifts and none of them remain. */
    val isComplete: Boolean get() = giftCount > 0 && remainingCount == 0

    /**
     * One row per person, with the same meanings as the occasion-level fields but limited to that
     * person's gifts.
     */
    data class PersonLine(
        val personId: String,
        val name: String,
        val boughtCount: Int,
        val remainingCount: Int,
        val spentCents: Int,
        /** Priced total for this person this occasion. */
        val plannedCents: Int,
    ) {
        /**
         * Like the occasion's giftCount, this is bought plus remaining, e.g. 2 + 3 = 5.
         */
        val giftCount: Int get() = boughtCount + remainingCount
    }
}
