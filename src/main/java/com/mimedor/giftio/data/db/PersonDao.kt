/*
 * Room DAO for people. Its reads return PersonWithGifts inside a transaction so the person row and
 * the related rows are loaded together; it also has a plain single-row read, upsert, delete and
 * count.
 */
package com.mimedor.giftio.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface PersonDao {
    @Transaction
    @Query("select * from people order by name")
    fun observeAll(): Flow<List<PersonWithGifts>>

    @Transaction
    @Query("select * from people where id = :id")
    fun observe(id: String): Flow<PersonWithGifts?>

    @Transaction
    @Query("select * from people order by name")
    suspend fun getAll(): List<PersonWithGifts>

    @Transaction
    @Query("select * from people where id = :id")
    suspend fun get(id: String): PersonWithGifts?

    @Query("select * from people where id = :id")
    suspend fun getPlain(id: String): PersonEntity?

    @Upsert
    suspend fun upsert(person: PersonEntity)

    /**
     * Deleting by id cascades to the person's gifts and budgets, and through those gifts to their
     * gift_occasions rows.
     */
    @Query("delete from people where id = :id")
    suspend fun deleteById(id: String)

    @Query("select count(*) from people")
    suspend fun count(): Int
}
