package com.mimedor.giftio.data

import com.mimedor.giftio.domain.PriceFormatter

/**
 * App settings (preferences).
 *
 * The option lists below are the preset choices for the lead-time and upcoming-window
 * settings.
 */
data class GiftioSettings(
    /** Display currency code. */
    val currencyCode: String = PriceFormatter.defaultCurrencyCode(),

    /** Master switch for birthday reminders. Off by default. */
    val birthdayRemindersEnabled: Boolean = false,

    /** How many days before a birthday to alert (0 = on the day). */
    val reminderLeadDays: Int = 3,

    /** Local wall-clock the reminder posts. Defaults to 09:00. */
    val reminderHour: Int = 9,
    val reminderMinute: Int = 0,

    /** The "coming up" lookahead window, in days. */
    val upcomingWindowDays: Int = DEFAULT_UPCOMING_WINDOW_DAYS,
) {
    /**
     * The defaults, 3 lead days and a 30-day window, are among the presets. Nothing here rejects
     * values outside the lists, and the label functions accept any Int.
     */
    companion object {
        /** Default upcoming lookahead window, in days. */
        const val DEFAULT_UPCOMING_WINDOW_DAYS: Int = 30

        /** The supported lead-time presets, in days before the birthday. */
        val LEAD_DAY_OPTIONS: List<Int> = listOf(0, 1, 3, 7, 14)

        /** The supported upcoming-window presets, in days ahead. */
        val WINDOW_OPTIONS: List<Int> = listOf(7, 14, 30, 60, 90)

        /** Human label for a lead-day value. */
        fun leadDayLabel(days: Int): String = when (days) {
            0 -> "On the day"
            // Singular wording for 1. Other values interpolate, so 7 gives "7 days before".
            1 -> "1 day before"
            else -> "$days days before"
        }

        /** Human label for an upcoming-window value. */
        fun windowLabel(days: Int): String = "Next $days days"
    }
}
