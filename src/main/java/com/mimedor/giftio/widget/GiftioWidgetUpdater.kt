package com.mimedor.giftio.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.domain.BirthdayCalculator

/** Refreshes every widget instance of [GiftioWidget] and loads the data it shows. */
object GiftioWidgetUpdater {
    /** Swallows any failure while updating the widgets. */
    suspend fun refresh(context: Context) {
        runCatching { GiftioWidget().updateAll(context.applicationContext) }
    }

    /**
     * Reads Giftio's own data into a [WidgetSnapshot]:
     * people with an upcoming birthday inside [WidgetSnapshot.WINDOW_DAYS], plus the overall
     * unbought-ideas total.
     */
    suspend fun loadSnapshot(context: Context): WidgetSnapshot {
        val people = GiftioRepository.get(context).people()
        // Nearest first, capped at 10; sortedBy is stable, so equal days keep repository order.
        val birthdays = people.mapNotNull { person ->
            val birthday = person.person.birthday ?: return@mapNotNull null
            val daysUntil = BirthdayCalculator.daysUntilNextBirthday(birthday)
            // Inclusive range: 0 keeps a birthday falling today and 60 keeps one exactly
            // WINDOW_DAYS away; anything else is dropped.
            if (daysUntil !in 0..WidgetSnapshot.WINDOW_DAYS) return@mapNotNull null
            WidgetSnapshot.UpcomingBirthday(
                personId = person.id,
                name = person.name,
                daysUntil = daysUntil,
                unboughtGiftCount = person.gifts.count { it.status == GiftStatus.IDEA },
            )
        }.sortedBy { it.daysUntil }.take(10)

        // Counts every person, including those skipped above, so it can exceed the per-row counts.
        val totalUnbought = people.sumOf { person -> person.gifts.count { it.status == GiftStatus.IDEA } }

        return WidgetSnapshot(birthdays = birthdays, totalUnboughtGifts = totalUnbought)
    }
}
