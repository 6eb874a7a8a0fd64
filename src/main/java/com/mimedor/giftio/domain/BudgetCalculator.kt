/*
 * Measures budget use: matches keeps gifts from the budget's year and, when set, its person and
 * occasion; progress sums the matched priced gifts into spent (BOUGHT or GIVEN) and planned (IDEA)
 * cents. allGifts flattens the per-person lists into the one list that progress takes.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts
import java.time.Instant
import java.time.ZoneId

object BudgetCalculator {

    fun isSpent(gift: GiftWithOccasions): Boolean =
        (gift.status == GiftStatus.BOUGHT || gift.status == GiftStatus.GIVEN) &&
            gift.gift.priceCents != null

    fun isPlanned(gift: GiftWithOccasions): Boolean =
        gift.status == GiftStatus.IDEA && gift.gift.priceCents != null

    /**
     * Uses dateGiven when set, else dateAdded, read in the given zone, so a gift near New Year may
     * fall in different years in different zones.
     */
    fun yearOf(gift: GiftWithOccasions, zone: ZoneId = ZoneId.systemDefault()): Int =
        Instant.ofEpochMilli(gift.gift.dateGiven ?: gift.gift.dateAdded)
            .atZone(zone).year

    fun matches(
        gift: GiftWithOccasions,
        budget: BudgetWithScope,
        zone: ZoneId = ZoneId.systemDefault()
    ): Boolean {
        if (yearOf(gift, zone) != budget.budget.year) return false
        budget.budget.personId?.let {
            if (gift.gift.personId != it) return false
        }
        // A gift with no occasions never matches an occasion-scoped budget.
        budget.budget.occasionId?.let { oid ->
            if (gift.occasions.none { it.uuid == oid }) return false
        }
        return true
    }

    fun progress(
        budget: BudgetWithScope,
        gifts: List<GiftWithOccasions>,
        zone: ZoneId = ZoneId.systemDefault()
    ): BudgetProgress {
        val matched = gifts.filter { matches(it, budget, zone) }
        // giftCount also includes matched gifts that have no price or another status.
        return BudgetProgress(
            budgetCents = budget.budget.amountCents,
            spentCents = matched.filter(::isSpent).sumOf { it.gift.priceCents ?: 0 },
            plannedCents = matched.filter(::isPlanned).sumOf { it.gift.priceCents ?: 0 },
            giftCount = matched.size
        )
    }
}

/** Flatten the gifts of every person in this list. */
fun List<PersonWithGifts>.allGifts(): List<GiftWithOccasions> =
    this.flatMap { it.gifts }
