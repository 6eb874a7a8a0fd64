package com.mimedor.giftio.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/** User-editable gift occasion. */
@Entity(tableName = "occasions", indices = [Index("name")])
data class OccasionEntity(
    @PrimaryKey val uuid: String = UUID.randomUUID().toString(),
    val name: String = "",
    val iconName: String = "calendar",
)
