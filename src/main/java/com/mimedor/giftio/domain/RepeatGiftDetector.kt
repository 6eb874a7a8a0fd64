package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts
import java.util.Locale

/**
 * Detects when an idea looks like something a person was already given.
 * Any prior gift with GIVEN status counts.
 */
object RepeatGiftDetector {

    /** Prior GIVEN gifts of [person] that look like [title]. */
    fun priorGifts(
        title: String,
        person: PersonWithGifts,
        excludingId: String? = null,
    ): List<GiftWithOccasions> =
        if (normalized(title).length < 3) {
            // A title under 3 normalized characters returns nothing, even an exact match, unlike
            // isSimilar.
            emptyList()
        } else {
            person.gifts.filter {
                // excludingId keeps a gift from matching its own saved title.
                it.status == GiftStatus.GIVEN && it.id != excludingId && isSimilar(title, it.title)
            }
        }

    /**
     * True when the titles match after normalization: equal, or one contains the
     * other. Short titles (< 3 chars) match only exactly — so typing "a" under
     * the "Apple" idea does not match.
     */
    fun isSimilar(a: String, b: String): Boolean {
        val na = normalized(a)
        val nb = normalized(b)
        // Short titles skip containment, so "tv" does not match "tv stand".
        if (na.length < 3 || nb.length < 3) return na == nb
        // Containment works both ways: "mug" matches "coffee mug", and "coffee mug" matches "mug".
        return na == nb || na.contains(nb) || nb.contains(na)
    }

    /** Lowercase, punctuation cut, spaces collapsed. */
    fun normalized(text: String): String =
        text.lowercase(Locale.ROOT)
            .filter { it.isLetterOrDigit() || it == ' ' }
            .split(' ')
            .filter { it.isNotEmpty() }
            .joinToString(" ")
}
