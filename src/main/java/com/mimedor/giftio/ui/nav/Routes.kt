/*
 * Defines navigation route patterns with {placeholder} arguments, plus builder functions that fill
 * them in. Each builder percent-encodes its string arguments through encode, so slashes, spaces or
 * ampersands cannot break the path or the query. Optional ids become empty query values rather
 * than being left out.
 */
package com.mimedor.giftio.ui.nav

object Routes {
    const val PEOPLE = "people"
    const val PERSON = "person/{personId}"
    const val PERSON_EDIT = "personEdit?personId={personId}"
    const val GIFT_EDIT = "giftEdit/{personId}?giftId={giftId}&title={title}&url={url}"
    const val IMPORT_GIFT = "importGift?title={title}&url={url}"
    const val UPCOMING = "upcoming"
    const val HISTORY = "history"
    const val PLANNING = "planning"
    const val SETTINGS = "settings"
    const val CATEGORIES = "settings/categories"
    const val OCCASIONS = "settings/occasions"
    const val INSIGHTS = "insights"
    const val BUDGETS = "budgets"
    const val GIFT_PROFILE = "giftProfile/{personId}"
    const val BUDGET_EDIT = "budgetEdit?budgetId={budgetId}&year={year}"

    fun person(personId: String) = "person/${encode(personId)}"
    /**
     * A null personId gives "personEdit?personId=" with an empty value.
     */
    fun personEdit(personId: String? = null) = "personEdit?personId=${encode(personId ?: "")}"
    fun giftEdit(personId: String, giftId: String? = null, title: String = "", url: String = ""): String =
        "giftEdit/${encode(personId)}?giftId=${encode(giftId ?: "")}&title=${encode(title)}&url=${encode(url)}"
    fun giftProfile(personId: String) = "giftProfile/${encode(personId)}"
    fun importGift(title: String, url: String) = "importGift?title=${encode(title)}&url=${encode(url)}"
    /**
     * year is an Int, so it is appended without encoding.
     */
    fun budgetEdit(budgetId: String? = null, year: Int): String =
        "budgetEdit?budgetId=${encode(budgetId ?: "")}&year=$year"

    val topLevel = setOf(PEOPLE, UPCOMING, SETTINGS)

    // Percent-encodes the UTF-8 bytes of value, keeping ASCII letters, digits and "-_.~".
    fun encode(value: String): String =
        buildString {
            value.encodeToByteArray().forEach { byte ->
                val c = byte.toInt().toChar()
                if ((c.isLetterOrDigit() && c < '\u0080') || c in "-_.~") append(c)
                else {
                    append('%')
                    // and(0xFF) maps the signed byte to 0..255, so "é" (C3 A9) becomes %C3%A9. The
                    // padding gives a newline (0x0A) as %0A.
                    append(byte.toInt().and(0xFF).toString(16).uppercase().padStart(2, '0'))
                }
            }
        }
}
