/*
 * Reads and writes the categories table through Room, returning rows sorted by name either as a
 * Flow that re-emits on table changes or as a one-shot suspend read.
 */
package com.mimedor.giftio.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {
    @Query("SELECT * FROM categories ORDER BY name")
    fun observeAll(): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM categories ORDER BY name")
    suspend fun getAll(): List<CategoryEntity>

    /**
     * Updates a row with the same uuid in place.
     */
    @Upsert
    suspend fun upsert(category: CategoryEntity)

    /**
     * A category whose uuid already exists is skipped and keeps its stored values, unlike upsert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun upsertAll(categories: List<CategoryEntity>)

    @Delete
    suspend fun delete(category: CategoryEntity)

    @Query("SELECT COUNT(*) FROM categories")
    suspend fun count(): Int
}
