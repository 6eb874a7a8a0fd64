package com.mimedor.giftio.widget

data class WidgetSnapshot(
    val birthdays: List<UpcomingBirthday>,
    val totalUnboughtGifts: Int,
) {
    data class UpcomingBirthday(
        val personId: String,
        val name: String,
        val daysUntil: Int,
        val unboughtGiftCount: Int,
    )

    companion object {
        /** Days ahead within which a birthday counts as upcoming. */
        const val WINDOW_DAYS = 60
        /**
         * Holds no birthdays and a zero unbought total, the same result an empty repository
         * yields.
         */
        val EMPTY = WidgetSnapshot(emptyList(), 0)
    }
}
