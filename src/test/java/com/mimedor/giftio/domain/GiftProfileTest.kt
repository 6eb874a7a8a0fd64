/*
 * Checks GiftProfile, which keeps labelled answers in a block between "[Gift Profile]" and "[/Gift
 * Profile]" inside a person's free-text notes. parse reads the block, apply rewrites it while
 * keeping the other text, forDisplay drops the marker lines, and hasProfile only looks for both
 * markers.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.domain.GiftProfile.Field
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GiftProfileTest {
    private val block = "[Gift Profile]\nSizes: M\n[/Gift Profile]"

    @Test
    fun parseReadsLabelledLinesInsideTheBlockOnly() {
        val notes = "Interests: outside\n[Gift Profile]\nInterests: hiking\nSizes: UK: 10\nwants: lego\n" +
            "Avoid:  \nno colon\nInterests: chess\n[/Gift Profile]"
        // The line before the block is ignored and the later Interests line wins. Only the first
        // colon splits, giving "UK: 10". The lowercase "wants" label, the blank Avoid answer and
        // the line without a colon add nothing.
        assertEquals(mapOf(Field.INTERESTS to "chess", Field.SIZES to "UK: 10"), GiftProfile.parse(notes))
        val reversed = "[/Gift Profile]\nSizes: M\n[Gift Profile]"
        // With the closing marker first there is no block to read.
        assertTrue(GiftProfile.parse(reversed).isEmpty())
        assertTrue(GiftProfile.hasProfile(reversed)) // order is not checked
        assertFalse(GiftProfile.hasProfile("[Gift Profile] only"))
        assertTrue(GiftProfile.parse(null).isEmpty())
    }

    @Test
    fun applyReplacesTheBlockAndKeepsFreeText() {
        val answers = mapOf(Field.AVOID to " nuts ", Field.INTERESTS to "hiking", Field.WANTS to " ")
        // Answers are trimmed and blank ones dropped. The old block is replaced after the kept
        // free text and a blank line, and fields come out Interests before Avoid, not in the map's
        // order.
        val applied = GiftProfile.apply(answers, "Loves tea\n$block\n")
        assertEquals("Loves tea\n\n[Gift Profile]\nInterests: hiking\nAvoid: nuts\n[/Gift Profile]", applied)
        assertEquals(mapOf(Field.INTERESTS to "hiking", Field.AVOID to "nuts"), GiftProfile.parse(applied))
        // Null notes yield just the block.
        assertEquals(block, GiftProfile.apply(mapOf(Field.SIZES to "M"), null))
        // Empty answers remove the block and the newline before it, leaving only the free text.
        assertEquals("Loves tea", GiftProfile.apply(emptyMap(), "Loves tea\n$block"))
        // When nothing is left the result is null, not an empty string.
        assertNull(GiftProfile.apply(emptyMap(), block))
        // Markers out of order: nothing is removed.
        assertEquals("[/Gift Profile] x [Gift Profile]", GiftProfile.apply(emptyMap(), "[/Gift Profile] x [Gift Profile]"))
    }

    @Test
    fun forDisplayDropsOnlyMarkerLines() {
        // A marker line with surrounding spaces is still dropped, while the labelled line stays.
        assertEquals("Hi\nSizes: M", GiftProfile.forDisplay("Hi\n  [Gift Profile]  \nSizes: M\n[/Gift Profile]"))
        // Notes made only of markers display as null.
        assertNull(GiftProfile.forDisplay("[Gift Profile]\n[/Gift Profile]\n"))
    }
}
