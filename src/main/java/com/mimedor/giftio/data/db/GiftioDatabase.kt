/*
 * Declares the Room database over six entity tables, storing enum columns through GiftioConverters
 * and exposing one DAO per data area; get builds one shared instance on first use and returns it
 * afterwards.
 */
package com.mimedor.giftio.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [PersonEntity::class, GiftEntity::class, OccasionEntity::class, GiftOccasionCrossRef::class, CategoryEntity::class, BudgetEntity::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(GiftioConverters::class)
abstract class GiftioDatabase : RoomDatabase() {

    abstract fun personDao(): PersonDao
    abstract fun giftDao(): GiftDao
    abstract fun occasionDao(): OccasionDao
    abstract fun categoryDao(): CategoryDao
    abstract fun budgetDao(): BudgetDao

    companion object {
        // Single lazily built instance stored in "giftio.db".
        private const val NAME = "giftio.db"

        /**
         * Volatile so a thread reading instance outside the lock sees a fully built database.
         */
        @Volatile
        private var instance: GiftioDatabase? = null

        fun get(context: Context): GiftioDatabase =
            instance ?: synchronized(this) {
                // Rechecking inside the lock stops two threads that both saw null from building
                // two databases; the application context keeps no activity alive.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    GiftioDatabase::class.java,
                    NAME
                ).build().also { instance = it }
            }
    }
}
