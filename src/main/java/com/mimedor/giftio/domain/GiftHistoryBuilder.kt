/*
 * Turns people with their gifts into a GiftHistory of gifts that are GIVEN and have a given date,
 * grouped by year in the supplied zone, with both years and entries ordered newest first.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.PersonWithGifts
import java.time.Instant
import java.time.ZoneId

/** Builds a history of given gifts, grouped by year, newest first. */
object GiftHistoryBuilder {
    fun build(people: List<PersonWithGifts>, zone: ZoneId = ZoneId.systemDefault()): GiftHistory {
        val given = people.flatMap { person ->
            person.gifts.mapNotNull { g ->
                val date = g.gift.dateGiven ?: return@mapNotNull null
                if (g.status != GiftStatus.GIVEN) return@mapNotNull null
                GiftHistory.Entry(g.id, g.title, person.name, g.gift.priceCents, date)
            }
        }
        val grouped = given.groupBy {
            // The year depends on the zone: 00:30 UTC on 1 January still falls in the previous
            // year at UTC-5.
            Instant.ofEpochMilli(it.dateGiven).atZone(zone).year
        }
        val groups = grouped.map { (year, entries) ->
            GiftHistory.YearGroup(year, entries.sortedByDescending { it.dateGiven })
        }.sortedByDescending { it.year }
        return GiftHistory(groups)
    }
}
