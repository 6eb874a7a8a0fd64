/*
 * Turns one person's gifts into plain shareable text: a "Name:" header, then one dash line per
 * gift in the order GiftWithOccasions.sortByPriority gives. Each line joins with " - " the title,
 * priority name, occasion names, size, preference, formatted price and URL, skipping blank text
 * fields.
 */
package com.mimedor.giftio.domain

import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.PersonWithGifts

object PersonShareTextBuilder {
    fun buildShareText(person: PersonWithGifts, formatCents: (Int) -> String): String {
        val lines = mutableListOf("${person.name}:")
        val sortedGifts = GiftWithOccasions.sortByPriority(person.gifts)

        sortedGifts.forEach { giftWithOccasions ->
            val parts = mutableListOf<String>()
            giftWithOccasions.title.trim().takeIf { it.isNotEmpty() }?.let { parts.add(it) }
            parts.add(giftWithOccasions.displayPriority.displayName)
            giftWithOccasions.displayOccasions
                .joinToString(", ") { it.name }
                .takeIf { it.isNotEmpty() }
                ?.let { parts.add(it) }
            giftWithOccasions.gift.size?.trim()?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
            giftWithOccasions.gift.preference?.trim()?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
            // Any non-null price is added, zero included, while text fields are dropped when blank
            // after trimming.
            giftWithOccasions.gift.priceCents?.let { cents -> parts.add(formatCents(cents)) }
            giftWithOccasions.gift.url?.trim()?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }

            if (parts.isNotEmpty()) {
                lines.add("- ${parts.joinToString(" - ")}")
            }
        }

        // Only the header is present when the person has no gifts, so the placeholder line is
        // added then.
        if (lines.size == 1) {
            lines.add("- No gift ideas yet.")
        }

        return lines.joinToString("\n")
    }
}
