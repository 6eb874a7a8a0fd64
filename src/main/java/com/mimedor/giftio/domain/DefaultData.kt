/*
 * Holds fixed seed lists of category and occasion names, each paired with an icon identifier, and
 * resolves a name to its icon. Lookup maps are built once from those lists, keyed by lowercased
 * name, and each lookup falls back to a fixed icon when the name is not seeded.
 */
package com.mimedor.giftio.domain

/** Default categories and occasions with their icons. */
object DefaultData {

    data class Seed(val name: String, val icon: String)

    val CATEGORIES = listOf(
        Seed("Tech", "desktopcomputer"),
        Seed("Clothing", "tshirt"),
        Seed("Books", "book"),
        Seed("Travel", "airplane"),
        Seed("Food", "fork.knife"),
        Seed("Fitness", "figure.walk"),
        Seed("Music", "music.note"),
        Seed("Games", "gamecontroller"),
        Seed("Home", "house"),
        Seed("Health", "heart"),
        Seed("Beauty", "sparkles"),
    )

    val OCCASIONS = listOf(
        Seed("Birthday", "birthday.cake"),
        Seed("Christmas", "tree"),
        Seed("Anniversary", "heart"),
        Seed("Wedding", "party.popper"),
        Seed("Graduation", "graduationcap"),
        Seed("Baby Shower", "figure.and.child.holdinghands"),
        Seed("Housewarming", "house"),
        Seed("Valentine's Day", "heart.fill"),
        Seed("Mother's Day", "camera.macro"),
        Seed("Father's Day", "figure.2.and.child.holdinghands"),
        Seed("Thank You", "hands.sparkles"),
        Seed("Just Because", "gift"),
    )

    /**
     * Keys are lowercased, so "TECH" and "tech" both find "desktopcomputer"; a repeated name would
     * keep the last seed's icon.
     */
    private val categoryIcons: Map<String, String> =
        CATEGORIES.associate { it.name.lowercase() to it.icon }
    private val occasionIcons: Map<String, String> =
        OCCASIONS.associate { it.name.lowercase() to it.icon }

    /**
     * An unseeded name such as "Garden" returns "tag".
     */
    fun defaultCategoryIcon(name: String): String = categoryIcons[name.lowercase()] ?: "tag"
    fun defaultOccasionIcon(name: String): String = occasionIcons[name.lowercase()] ?: "calendar"
}
