/*
 * Checks the text shared for one person: a name heading, then one line per gift, sorted by
 * priority from High to Low, then by status, then by title. Each line holds the title, priority,
 * occasions, size, price and link, with blank parts left out and the rest trimmed.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftEntity
import com.mimedor.giftio.data.db.GiftPriority.HIGH
import com.mimedor.giftio.data.db.GiftPriority.LOW
import com.mimedor.giftio.data.db.GiftPriority.MEDIUM
import com.mimedor.giftio.data.db.GiftStatus.BOUGHT
import com.mimedor.giftio.data.db.GiftStatus.GIVEN
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.OccasionEntity
import org.junit.Assert.assertEquals
import org.junit.Test

class PersonShareTextBuilderTest {
    private val cents = { c: Int -> "${c}c" }

    @Test
    fun shareTextSortsByPriorityStatusTitleAndSkipsBlankFields() {
        // Title, size and url carry spaces that must be trimmed, the preference is blank and must
        // vanish, and the two occasions are listed in a different order than they are printed.
        val scarf = GiftWithOccasions(
            GiftEntity(personId = "p1", title = "  Scarf ", priority = LOW, size = " M ", preference = "  ",
                priceCents = 1500, url = " https://x "),
            listOf(OccasionEntity("o1", "Christmas"), OccasionEntity("o2", "birthday")),
        )
        // The gifts without a priority print as Medium. Zebra, an idea, comes before the BOUGHT
        // Apple and book, and the GIVEN gift with a blank title prints only its priority.
        val ann = person("p1", "Ann",
            scarf,
            gift("book", BOUGHT),
            gift("Apple", BOUGHT),
            gift("   ", GIVEN, priority = HIGH),
            gift("Zebra", priority = MEDIUM))
        assertEquals(
            """
            Ann:
            - High
            - Zebra - Medium
            - Apple - Medium
            - book - Medium
            - Scarf - Low - birthday, Christmas - M - 1500c - https://x
            """.trimIndent(),
            PersonShareTextBuilder.buildShareText(ann, cents),
        )
        // A person with no gifts gets one fallback line.
        assertEquals("Bob:\n- No gift ideas yet.", PersonShareTextBuilder.buildShareText(person("p2", "Bob"), cents))
    }
}
