/*
 * Room entity for the people table: id defaults to a random UUID string, birthday is epoch millis,
 * and photoPath is stored in column photo_path.
 */
package com.mimedor.giftio.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "people")
data class PersonEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String = "",
    val birthday: Long? = null,       // epoch millis
    val relationship: String? = null,
    val notes: String? = null,
    @ColumnInfo(name = "photo_path") val photoPath: String? = null
)
