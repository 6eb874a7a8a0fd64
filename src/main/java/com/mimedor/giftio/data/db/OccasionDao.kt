/*
 * Room DAO for the occasions table: a name-ordered list read either as a Flow that emits again on
 * change or as a one-shot call, plus writes and a row count.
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
interface OccasionDao {
    @Query("select * from occasions order by name")
    fun observeAll(): Flow<List<OccasionEntity>>

    @Query("select * from occasions order by name")
    suspend fun getAll(): List<OccasionEntity>

    @Upsert
    suspend fun upsert(occasion: OccasionEntity)

    /**
     * Despite its name, this uses IGNORE: a row whose uuid already exists is left unchanged rather
     * than updated.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun upsertAll(occasions: List<OccasionEntity>)

    /**
     * Matches by uuid; budgets and gift_occasions rows referencing the occasion are removed by
     * cascade.
     */
    @Delete
    suspend fun delete(occasion: OccasionEntity)

    @Query("select count(*) from occasions")
    suspend fun count(): Int
}
