/*
 * Links gifts to occasions many-to-many with one row per pair, and deleting either the gift or the
 * occasion removes its link rows.
 */
package com.mimedor.giftio.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key rejects a repeated pair, and occasionId gets its own index because the key's
 * leading column serves only giftId lookups.
 */
@Entity(
    tableName = "gift_occasions",
    primaryKeys = ["giftId", "occasionId"],
    foreignKeys = [
        ForeignKey(
            entity = GiftEntity::class,
            parentColumns = ["id"],
            childColumns = ["giftId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = OccasionEntity::class,
            parentColumns = ["uuid"],
            childColumns = ["occasionId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("occasionId")],
)
data class GiftOccasionCrossRef(
    val giftId: String,
    val occasionId: String,
)
