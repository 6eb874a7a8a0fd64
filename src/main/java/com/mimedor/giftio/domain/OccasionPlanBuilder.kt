package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.OccasionEntity
import com.mimedor.giftio.data.db.PersonWithGifts
import java.time.ZoneId

/**
 * Builds an [OccasionPlan] for one occasion in one year, across the given people.
 *
 * A gift belongs to the occasion+year when it is tagged with the occasion AND its
 * year equals [year]. People with no such gifts are omitted.
 */
object OccasionPlanBuilder {

    fun build(
        occasion: OccasionEntity,
        year: Int,
        people: List<PersonWithGifts>,
        budgets: List<BudgetWithScope>,
        zone: ZoneId = ZoneId.systemDefault(),
    ): OccasionPlan {
        // A gift must carry this occasion (matched by uuid) and fall in the same year, with the
        // year computed in zone; the same occasion in another year is left out.
        fun tagged(g: GiftWithOccasions): Boolean =
            g.occasions.any { it.uuid == occasion.uuid } && BudgetCalculator.yearOf(g, zone) == year

        val lines = mutableListOf<OccasionPlan.PersonLine>()
        var totalSpent = 0
        var totalPlanned = 0
        var totalGifted = 0
        var totalRemaining = 0

        for (p in people) {
            val gifts = p.gifts.filter(::tagged)
            if (gifts.isEmpty()) continue
            // Gifted counts BOUGHT and GIVEN, and remaining counts IDEA; any other status counts
            // toward neither.
            val gifted = gifts.count { it.status == GiftStatus.BOUGHT || it.status == GiftStatus.GIVEN }
            val remaining = gifts.count { it.status == GiftStatus.IDEA }
            // A missing price adds 0 cents, so unpriced gifts change the counts but not the sums.
            val spent = gifts.filter(BudgetCalculator::isSpent).sumOf { it.gift.priceCents ?: 0 }
            val planned = gifts.filter(BudgetCalculator::isPlanned).sumOf { it.gift.priceCents ?: 0 }
            lines.add(OccasionPlan.PersonLine(p.id, p.name, gifted, remaining, spent, planned))
            totalSpent += spent
            totalPlanned += planned
            totalGifted += gifted
            totalRemaining += remaining
        }

        // People with gifts left first, then the highest spend.
        val sorted = lines.sortedWith(
            compareByDescending<OccasionPlan.PersonLine> { it.remainingCount > 0 }
                .thenByDescending { it.spentCents },
        )

        // The occasion-scope budget for this year, if one is set. Person-scope
        // budgets are ignored here — the plan tracks one total.
        val scope = budgets.firstOrNull {
            // A null personId marks the occasion-scope budget; if several match, the first in the
            // list wins.
            it.budget.occasionId == occasion.uuid &&
                it.budget.personId == null &&
                it.budget.year == year
        }
        val progress = scope?.let {
            BudgetProgress(
                it.budget.amountCents,
                totalSpent,
                totalPlanned,
                totalGifted + totalRemaining,
            )
        }

        return OccasionPlan(
            occasionName = occasion.name,
            year = year,
            spentCents = totalSpent,
            plannedCents = totalPlanned,
            boughtCount = totalGifted,
            remainingCount = totalRemaining,
            budget = progress,
            people = sorted,
        )
    }

    /** Plain text for the shopping list, one line per entry. */
    fun shareText(plan: OccasionPlan, formatCents: (Int) -> String): String = buildList {
        add("${plan.occasionName} ${plan.year}")
        if (plan.isEmpty) {
            add("No gifts planned yet.")
        } else {
            add("Spent ${formatCents(plan.spentCents)} · ${plan.remainingCount} still to buy")
            plan.budget?.let {
                // Over budget prints a phrase instead of a negative remaining amount.
                val rest = if (it.isOverBudget) "over budget" else "${formatCents(it.remainingCents)} left"
                add("Budget ${formatCents(it.budgetCents)} — $rest")
            }
            for (line in plan.people) {
                val state = if (line.remainingCount == 0) "done" else "${line.remainingCount} to buy"
                add("- ${line.name}: $state (${formatCents(line.spentCents)} spent)")
            }
        }
    }.joinToString("\n")
}
