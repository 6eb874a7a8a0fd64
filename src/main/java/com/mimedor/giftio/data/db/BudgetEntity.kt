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
 * OccasionEntity, both `CASCADE` on delete):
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
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = OccasionEntity::class,
            parentColumns = ["uuid"],
            childColumns = ["occasionId"],
            onDelete = ForeignKey.CASCADE,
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
 * occasion deletes the budget.
 */
data class BudgetEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val amountCents: Int = 0,
    val year: Int = 0,
    val personId: String? = null,
    val occasionId: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
)
