/*
 * Stores and reads budget rows, and reads return every budget oldest first, each paired with its
 * linked person and occasion, either once or as a Flow.
 */
package com.mimedor.giftio.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface BudgetDao {
    /**
     * Inserts the budget, or updates the row with the same id.
     */
    @Upsert
    suspend fun upsert(budget: BudgetEntity)

    /**
     * Emits a new list whenever the budgets, people or occasions tables change.
     */
    @Transaction
    @Query("SELECT * FROM budgets ORDER BY createdAt ASC")
    fun observeAll(): Flow<List<BudgetWithScope>>

    @Transaction
    @Query("SELECT * FROM budgets ORDER BY createdAt ASC")
    suspend fun getAll(): List<BudgetWithScope>

    @Query("DELETE FROM budgets WHERE id = :id")
    suspend fun deleteById(id: String)
}
