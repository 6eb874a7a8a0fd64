package com.mimedor.giftio.domain

/**
 * Structured "what to know, gift-wise" prompts for a person's notes,
 * kept in a [Gift Profile] block inside the notes text.
 */
object GiftProfile {
    enum class Field(val label: String, val question: String) {
        INTERESTS("Interests", "What are their main interests or hobbies?"),
        FAVOURITES("Favourites", "Favourite brands, styles, or colours?"),
        SIZES("Sizes", "Any clothing or shoe sizes worth noting?"),
        WANTS("Wants", "Anything they've mentioned wanting?"),
        AVOID("Avoid", "Anything to avoid — dislikes, allergies, or things they have?"),
    }

    const val START_MARKER: String = "[Gift Profile]"
    const val END_MARKER: String = "[/Gift Profile]"

    /**
     * Both markers only need to appear somewhere in the text. Their order is not checked here.
     */
    fun hasProfile(notes: String?): Boolean =
        notes != null && (notes.contains(START_MARKER) && notes.contains(END_MARKER))

    /** Parses the structured block back into a labelled-answer map. */
    fun parse(notes: String?): Map<Field, String> {
        val body = blockContents(notes) ?: return emptyMap()
        val answers = mutableMapOf<Field, String>()
        // Lines without a colon, or with an empty answer, are skipped. The split is at the first
        // colon, so "Sizes: UK: 10" keeps "UK: 10".
        for (line in body.split("\n")) {
            val colon = line.indexOf(':')
            if (colon < 0) continue
            val label = line.substring(0, colon).trim()
            val value = line.substring(colon + 1).trim()
            if (value.isEmpty()) continue
            // Labels must match exactly, case included. If a label repeats, the later line wins.
            val field = Field.entries.firstOrNull { it.label == label }
            if (field != null) answers[field] = value
        }
        return answers
    }

    /**
     * Returns the notes string with the structured profile block replaced by
     * the given answers. Free-text outside the block is preserved; an empty
     * answer set removes the block entirely.
     */
    fun apply(answers: Map<Field, String>, notes: String?): String? {
        val base = notesWithoutBlock(notes).trim()
        // Lines follow enum order, whatever the map's order.
        val lines = Field.entries.mapNotNull { field ->
            val value = (answers[field] ?: "").trim()
            if (value.isEmpty()) null else "${field.label}: $value"
        }
        // With no answers the block is dropped, and blank notes come back as null.
        if (lines.isEmpty()) return if (base.isEmpty()) null else base
        val block = buildString {
            append(START_MARKER).append('\n')
            append(lines.joinToString("\n"))
            append('\n').append(END_MARKER)
        }
        // A blank line separates the free text from the block.
        return if (base.isEmpty()) block else "$base\n\n$block"
    }

    /** Notes stripped of the structured block markers — for display only. */
    fun forDisplay(notes: String?): String? {
        if (notes == null) return null
        // Only lines that are exactly a marker once trimmed are removed. The labelled answer lines
        // stay visible.
        val cleaned = notes.split("\n")
            .filter {
                val t = it.trim()
                t != START_MARKER && t != END_MARKER
            }
            .joinToString("\n")
            .trim()
        return cleaned.ifEmpty { null }
    }

    private fun blockContents(notes: String?): String? {
        if (notes == null) return null
        // Only the first occurrence of each marker is used.
        val start = notes.indexOf(START_MARKER)
        val end = notes.indexOf(END_MARKER)
        if (start < 0 || end < 0) return null
        val from = start + START_MARKER.length
        // An end marker before the start marker means there is no block.
        if (from > end) return null
        return notes.substring(from, end)
    }

    private fun notesWithoutBlock(notes: String?): String {
        if (notes == null) return ""
        val start = notes.indexOf(START_MARKER)
        val end = notes.indexOf(END_MARKER)
        // If the markers are out of order the notes come back unchanged. Only the first block is
        // removed.
        if (start < 0 || end < 0 || start > end) return notes
        return notes.removeRange(start, end + END_MARKER.length)
    }
}
