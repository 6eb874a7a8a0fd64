/*
 * Room result pairing a person with the gifts whose personId equals the person's id, and deriving
 * a count and cent totals from them.
 */
package com.mimedor.giftio.data.db

import androidx.room.Embedded
import androidx.room.Relation

data class PersonWithGifts(
    @Embedded val person: PersonEntity,
    @Relation(
        entity = GiftEntity::class,
        parentColumn = "id",
        entityColumn = "personId"
    )
    val gifts: List<GiftWithOccasions> = emptyList()
) {
    val id: String get() = person.id
    val name: String get() = person.name
    val giftCount: Int get() = gifts.size

    val totalIdeaValueCents: Int
        get() = gifts.mapNotNull { it.gift.priceCents }.sum()

    /**
     * Only BOUGHT or GIVEN gifts count, and unpriced gifts add nothing, so prices 500 and null sum
     * to 500.
     */
    val totalSpentCents: Int
        get() = gifts
            .filter { it.status == GiftStatus.BOUGHT || it.status == GiftStatus.GIVEN }
            .mapNotNull { it.gift.priceCents }
            .sum()

    val hasPricedGifts: Boolean
        get() = gifts.any { it.gift.priceCents != null }
}
