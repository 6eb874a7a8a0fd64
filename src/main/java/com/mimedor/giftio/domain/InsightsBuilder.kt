/*
 * Rolls a list of people with their gifts into one SpendingInsights summary. build collects the
 * gifts, filters the spent ones once, then groups those by person, category and calendar year,
 * with a missing price counting as zero.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts
import java.time.Instant
import java.time.ZoneId

/**
 * Pure rollup of gift data into [SpendingInsights]. "Spent" = gifts for which
 * [BudgetCalculator.isSpent] holds; the per-person, per-category and per-year totals count only
 * those, while the planned total and the status counts cover every gift.
 */
object InsightsBuilder {

    private fun GiftWithOccasions.isSpent(): Boolean = BudgetCalculator.isSpent(this)

    fun build(people: List<PersonWithGifts>, zone: ZoneId = ZoneId.systemDefault()): SpendingInsights {
        val gifts = people.allGifts()

        // Works from each person's own gift list, not the shared spent list, so count is that
        // person's spent gifts.
        val byPerson = people.mapNotNull { entry ->
            val spent = entry.gifts.filter { it.isSpent() }
            val cents = spent.sumOf { it.gift.priceCents ?: 0 }
            // People with a spent total of zero or less are dropped, e.g. someone whose two spent
            // gifts are both unpriced sums to 0 and is left out.
            if (cents <= 0) null
            else SpendingInsights.NamedTotal(name = entry.name, totalCents = cents, count = spent.size)
        }.sortedByDescending { it.totalCents }

        val spentGifts = gifts.filter { it.isSpent() }

        // Gifts with an empty category share one bucket with any gift whose category is literally
        // "Uncategorized".
        val byCategory = spentGifts
            .groupBy { it.gift.category.ifEmpty { "Uncategorized" } }
            .map { (category, group) ->
                SpendingInsights.NamedTotal(category, group.sumOf { it.gift.priceCents ?: 0 }, group.size)
            }
            .sortedByDescending { it.totalCents }

        // The year comes from the millis in the given zone, so a gift given near midnight on New
        // Year's Eve can land in different years for different zones; sorting the year strings
        // keeps four-digit years in order.
        val byYear = spentGifts
            .filter { it.gift.dateGiven != null }
            .groupBy { Instant.ofEpochMilli(it.gift.dateGiven!!).atZone(zone).year }
            .map { (year, group) ->
                SpendingInsights.NamedTotal(year.toString(), group.sumOf { it.gift.priceCents ?: 0 }, group.size)
            }
            .sortedBy { it.name }

        // totalIdeaValueCents sums every gift, spent or not.
        return SpendingInsights(
            totalSpentCents = spentGifts.sumOf { it.gift.priceCents ?: 0 },
            totalIdeaValueCents = gifts.sumOf { it.gift.priceCents ?: 0 },
            giftCount = gifts.size,
            ideaCount = gifts.count { it.status == GiftStatus.IDEA },
            boughtCount = gifts.count { it.status == GiftStatus.BOUGHT },
            givenCount = gifts.count { it.status == GiftStatus.GIVEN },
            spendByPerson = byPerson,
            spendByCategory = byCategory,
            spendByYear = byYear,
        )
    }
}
