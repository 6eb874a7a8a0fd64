@file:JvmName("BudgetCalculatorKt")

package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts

/** Flatten the gifts of every person in this list. */
fun List<PersonWithGifts>.allGifts(): List<GiftWithOccasions> =
    this.flatMap { it.gifts }
