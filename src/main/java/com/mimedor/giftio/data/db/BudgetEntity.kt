package com.mimedor.giftio.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Annual budget allocation.
 *
 * `amountCents` is INTEGER CENTS.
 *
 * Scope matrix (personId / occasionId optional FKs to PersonEntity /
 * OccasionEntity, both `SET_NULL` on delete):
 *   - both null -> yearly total.
 *   - personId only -> per-person.
 *   - occasionId only -> per-occasion.
 *   - both set -> per-(person, occasion).
 *
 * `year` is stored directly (not derived from createdAt).
 */
@Entity(
    tableName = "budgets",
    foreignKeys = [
        ForeignKey(
            entity = PersonEntity::class,
            parentColumns = ["id"],
            childColumns = ["personId"],
            onDelete = ForeignKey.SET_NULL,
        ),
        ForeignKey(
            entity = OccasionEntity::class,
            parentColumns = ["uuid"],
            childColumns = ["occasionId"],
            onDelete = ForeignKey.SET_NULL,
        ),
    ],
    indices = [
        Index("personId"),
        Index("occasionId"),
        // Compound index for lookups by year and scope.
        Index(value = ["year", "personId", "occasionId"]),
    ],
)
/**
 * Every new instance gets a fresh random id and the current time, so edit through copy().
 * amountCents is an Int, capping a budget at 2,147,483,647 cents. Deleting a linked person or
 * occasion widens the scope, e.g. per-(person, occasion) becomes per-occasion.
 */
data class BudgetEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val amountCents: Int = 0,
    val year: Int = 0,
    val personId: String? = null,
    val occasionId: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
)
