/*
 * Defines the gifts table row, each gift owned by one person through personId. Deleting that
 * person deletes the person's gifts, and the gift_occasions foreign key then removes those gifts'
 * occasion links. The id defaults to a random UUID, and dateAdded defaults to the epoch millis at
 * construction time.
 */
package com.mimedor.giftio.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The personId index lets per-person lookups and cascade deletes skip a full table scan, and
 * status and dateAdded are indexed for filtering and ordering.
 */
@Entity(
    tableName = "gifts",
    foreignKeys = [
        ForeignKey(
            entity = PersonEntity::class,
            parentColumns = ["id"],
            childColumns = ["personId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("personId"), Index("status"), Index("dateAdded")],
)
data class GiftEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val personId: String,
    val title: String = "",
    val category: String = "",
    val size: String? = null,
    val preference: String? = null,
    @ColumnInfo(name = "photo_path") val photoPath: String? = null,
    val url: String? = null,
    /** Price stored as integer cents. */
    val priceCents: Int? = null,
    val status: GiftStatus = GiftStatus.IDEA,
    val priority: GiftPriority? = null,
    val dateAdded: Long = System.currentTimeMillis(),
    val dateGiven: Long? = null,
)
