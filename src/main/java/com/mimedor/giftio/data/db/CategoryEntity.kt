/*
 * Defines the categories table row, keyed by a random UUID string by default and indexed on name
 * to serve the name-ordered queries.
 */
package com.mimedor.giftio.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "categories", indices = [Index("name")])
data class CategoryEntity(
    @PrimaryKey val uuid: String = UUID.randomUUID().toString(),
    val name: String = "",
    val iconName: String = "",
)
