package com.mimedor.giftio.ui

import com.mimedor.giftio.data.db.OccasionEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Matches ignoring case and returns the first hit. A null name or no match gives null.
 */
internal fun List<OccasionEntity>.idForName(name: String?): String? =
    name?.let { occasionName ->
        firstOrNull { it.name.equals(occasionName, ignoreCase = true) }?.uuid
    }

internal fun <T, R> StateFlow<T>.mapState(transform: (T) -> R): Flow<R> =
    map { transform(it) }
