/*
 * Pairs a budget row with the person and occasion its personId and occasionId columns match, each
 * null when none does.
 */
package com.mimedor.giftio.data.db

import androidx.room.Embedded
import androidx.room.Relation

data class BudgetWithScope(
    @Embedded val budget: BudgetEntity,
    @Relation(parentColumn = "personId", entityColumn = "id")
    val person: PersonEntity? = null,
    @Relation(parentColumn = "occasionId", entityColumn = "uuid")
    val occasion: OccasionEntity? = null,
) {
    val id: String get() = budget.id
}
