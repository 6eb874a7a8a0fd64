package com.mimedor.giftio.data.db

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Room links gift id to GiftOccasionCrossRef.giftId, then each occasionId to an occasion uuid; a
 * gift with no links gets an empty list.
 */
data class GiftWithOccasions(
    @Embedded
    val gift: GiftEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "uuid",
        associateBy = Junction(
            value = GiftOccasionCrossRef::class,
            parentColumn = "giftId",
            entityColumn = "occasionId"
        )
    )
    val occasions: List<OccasionEntity> = emptyList()
) {
    // Flat accessors over the embedded gift.
    val id: String get() = gift.id
    val title: String get() = gift.title
    val status: GiftStatus get() = gift.status

    // A missing priority is shown as MEDIUM.
    val displayPriority: GiftPriority get() = gift.priority ?: GiftPriority.MEDIUM

    // Occasions sorted case-insensitively by name.
    val displayOccasions: List<OccasionEntity>
        get() = occasions.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })

    /**
     * At equal priority, ideas come before bought and given gifts; the sort is stable, so equal
     * titles keep their input order.
     */
    companion object {
        // Priority ascending, then status ascending, then title case-insensitive.
        fun sortByPriority(gifts: List<GiftWithOccasions>): List<GiftWithOccasions> =
            gifts.sortedWith(
                compareBy<GiftWithOccasions> { it.displayPriority.sortOrder }
                    .thenBy { it.status.sortOrder }
                    .thenBy(String.CASE_INSENSITIVE_ORDER) { it.title }
            )
    }
}
