/*
 * Checks RepeatGiftDetector: how titles are normalised, when two titles count as similar, and
 * which of a person's earlier gifts priorGifts reports for a new title.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftStatus.GIVEN
import com.mimedor.giftio.data.db.GiftStatus.IDEA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RepeatGiftDetectorTest {
    @Test
    fun isSimilarNormalizesAndMatchesContainmentOnlyFromThreeChars() {
        // Punctuation is removed without leaving a space, so "Coffee-Mug" becomes one word; case
        // is lowered, spaces collapsed and the ends trimmed.
        assertEquals("coffeemug for dad", RepeatGiftDetector.normalized("  Coffee-Mug!!  for   DAD "))
        // Containment counts in either direction once the shorter title has three characters; "TV"
        // and "tv." match because they are equal after normalising.
        assertTrue(RepeatGiftDetector.isSimilar("Mug", "coffee mug"))
        assertTrue(RepeatGiftDetector.isSimilar("Coffee Mug", "mug"))
        assertTrue(RepeatGiftDetector.isSimilar("TV", "tv."))
        assertFalse(RepeatGiftDetector.isSimilar("tv", "tv stand"))
        assertFalse(RepeatGiftDetector.isSimilar("book", "mug"))
    }

    @Test
    fun priorGiftsFindsOnlyOtherGivenGifts() {
        val ann = person("p1", "Ann",
            gift("Coffee Mug", GIVEN, id = "g1"),
            gift("Mug", IDEA, id = "g2"),
            gift("Scarf", GIVEN, id = "g3"),
            gift("TV", GIVEN, id = "g4"))
        // g1 is given and contains "mug"; g2 matches too but is only an idea.
        assertEquals(listOf("g1"), RepeatGiftDetector.priorGifts("mug!", ann).map { it.id })
        // excludingId leaves out the gift being edited, here the only match.
        assertTrue(RepeatGiftDetector.priorGifts("Coffee Mug", ann, excludingId = "g1").isEmpty())
        // The two-letter query finds nothing, although g4 "TV" is given.
        assertTrue(RepeatGiftDetector.priorGifts("tv", ann).isEmpty())
    }
}
