package com.mimedor.giftio.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface GiftDao {
    /**
     * Transaction makes each gift and its occasions load from one consistent read.
     */
    @Transaction
    @Query("SELECT * FROM gifts")
    fun observeAll(): Flow<List<GiftWithOccasions>>

    @Transaction
    @Query("SELECT * FROM gifts")
    suspend fun getAll(): List<GiftWithOccasions>

    @Transaction
    @Query("SELECT * FROM gifts WHERE id = :id")
    suspend fun get(id: String): GiftWithOccasions?

    @Query("SELECT * FROM gifts WHERE id = :id")
    suspend fun getPlain(id: String): GiftEntity?

    @Upsert
    suspend fun upsert(gift: GiftEntity)

    /**
     * Foreign-key cascade also removes this gift's gift_occasions rows.
     */
    @Query("DELETE FROM gifts WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("UPDATE gifts SET priority = :priority WHERE id = :id")
    suspend fun updatePriority(id: String, priority: GiftPriority?)

    @Query("DELETE FROM gift_occasions WHERE giftId = :giftId")
    suspend fun clearOccasions(giftId: String)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOccasionRefs(refs: List<GiftOccasionCrossRef>)

    /**
     * Replaces all of the gift's occasion links. An empty list leaves none, and duplicate ids are
     * dropped before insert. One transaction: a failed insert keeps the old links.
     */
    @Transaction
    suspend fun setOccasions(giftId: String, occasionIds: List<String>) {
        clearOccasions(giftId)
        if (occasionIds.isEmpty()) return
        insertOccasionRefs(occasionIds.distinct().map { GiftOccasionCrossRef(giftId, it) })
    }

    @Query("UPDATE gifts SET status = :status, dateGiven = :dateGiven WHERE id = :id")
    suspend fun updateStatus(id: String, status: GiftStatus, dateGiven: Long?)

    /**
     * One entry per gift of the person, null for a gift without a photo.
     */
    @Query("SELECT photo_path FROM gifts WHERE personId = :personId")
    suspend fun photoPathsForPerson(personId: String): List<String?>
}
