package com.mimedor.giftio.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface GiftDao {
    /**
     * Transaction makes each gift and its occasions load from one consistent read.
     */
    @Transaction
    @Query("SELECT * FROM gift")
    fun observeAll(): Flow<List<GiftWithOccasions>>

    @Transaction
    @Query("SELECT * FROM gift")
    suspend fun getAll(): List<GiftWithOccasions>

    @Transaction
    @Query("SELECT * FROM gift WHERE id = :id")
    suspend fun get(id: String): GiftWithOccasions?

    @Query("SELECT * FROM gift WHERE id = :id")
    suspend fun getPlain(id: String): GiftEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(gift: GiftEntity)

    /**
     * Foreign-key cascade also removes this gift's gift_occasion rows.
     */
    @Query("DELETE FROM gift WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("UPDATE gift SET priority = :priority WHERE id = :id")
    suspend fun updatePriority(id: String, priority: GiftPriority?)

    @Query("DELETE FROM gift_occasion WHERE giftId = :giftId")
    suspend fun clearOccasions(giftId: String)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOccasionRefs(refs: List<GiftOccasionCrossRef>)

    /**
     * Replaces all of the gift's occasion links. An empty list leaves none, and duplicate ids are
     * dropped before insert.
     */
    suspend fun setOccasions(giftId: String, occasionIds: List<String>) {
        clearOccasions(giftId)
        if (occasionIds.isEmpty()) return
        insertOccasionRefs(occasionIds.distinct().map { GiftOccasionCrossRef(giftId, it) })
    }

    @Query("UPDATE gift SET status = :status, dateGiven = :dateGiven WHERE id = :id")
    suspend fun updateStatus(id: String, status: GiftStatus, dateGiven: Long?)

    /**
     * Gifts without a photo are skipped, so the result is empty when the person has none.
     */
    @Query("SELECT photoPath FROM gift WHERE personId = :personId AND photoPath IS NOT NULL")
    suspend fun photoPathsForPerson(personId: String): List<String>
}
