/*
 * Builders shared by the domain tests: a UTC zone, a date-to-millis helper, and gift and person
 * makers whose defaults keep each test's arguments short. A gift defaults to an unpriced IDEA of
 * person p1, added on 2024-06-01, with its id equal to its title.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftEntity
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.OccasionEntity
import com.mimedor.giftio.data.db.PersonEntity
import com.mimedor.giftio.data.db.PersonWithGifts
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * Passed as the zone to the builders under test, so the years they compute do not depend on the
 * machine's zone.
 */
val UTC: ZoneId = ZoneOffset.UTC

/** Noon UTC of the date, in epoch millis. */
fun day(y: Int, m: Int, d: Int): Long = LocalDate.of(y, m, d).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()

/**
 * The id defaults to the title, so tests can list gifts by title and assert on ids; the category
 * defaults to an empty string.
 */
fun gift(
    title: String = "Gift",
    status: GiftStatus = GiftStatus.IDEA,
    price: Int? = null,
    added: Long = day(2024, 6, 1),
    given: Long? = null,
    category: String = "",
    priority: GiftPriority? = null,
    occasions: List<OccasionEntity> = emptyList(),
    personId: String = "p1",
    id: String = title,
) = GiftWithOccasions(
    GiftEntity(
        id = id, personId = personId, title = title, category = category, priceCents = price,
        status = status, priority = priority, dateAdded = added, dateGiven = given,
    ),
    occasions,
)

/**
 * The gifts keep their own personId, which is p1 unless the gift builder is told otherwise; the id
 * given here does not change it.
 */
fun person(id: String, name: String, vararg gifts: GiftWithOccasions) =
    PersonWithGifts(PersonEntity(id = id, name = name), gifts.toList())
