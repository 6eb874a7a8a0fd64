package com.mimedor.giftio.notifications

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.domain.BirthdayCalculator
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Decides *when* the next reminder should run and *who* is due in that window.
 */
object BirthdayReminderScheduler {

    /**
     * Both cancel and enqueue key on this name, so at most one daily run exists.
     */
    private const val WORK_NAME = "birthday-reminders"

    /**
     * (Re)schedules the daily run from the user's current settings, or cancels it when reminders
     * are switched off.
     */
    suspend fun reschedule(context: Context, settings: GiftioSettings) {
        val app = context.applicationContext
        val workManager = WorkManager.getInstance(app)
        // Switching reminders off removes the pending run instead of leaving it to wake up and do
        // nothing.
        if (!settings.birthdayRemindersEnabled) {
            workManager.cancelUniqueWork(WORK_NAME)
            return
        }

        // Make sure the channel exists before the first post, even on a fresh install.
        BirthdayNotifications.ensureChannel(context)

        val request = PeriodicWorkRequest.Builder(BirthdayReminderWorker::class.java, Duration.ofDays(1))
            .setInitialDelay(delayUntilNextRun(settings.reminderHour, settings.reminderMinute))
            .build()

        // CANCEL_AND_REENQUEUE replaces any existing run, so a changed hour or minute takes effect
        // through the new initial delay.
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            request,
        )
    }

    /**
     * Time until the next [hour]:[minute] in the device's zone. If that moment is not after [now],
     * the next run is tomorrow.
     */
    fun delayUntilNextRun(
        hour: Int,
        minute: Int,
        now: ZonedDateTime = ZonedDateTime.now(),
    ): Duration {
        // Out-of-range settings are clamped rather than making LocalTime.of throw; e.g. hour 25
        // becomes 23.
        val today = now.with(LocalTime.of(hour.coerceIn(0, 23), minute.coerceIn(0, 59)))
        // isAfter is strict, so a call at exactly the target time waits a full day. E.g. now 09:30
        // with target 08:00 gives tomorrow 08:00, 22.5 hours away.
        val target = if (today.isAfter(now)) today else today.plusDays(1)
        return Duration.between(now, target)
    }

    /**
     * People whose next birthday is exactly [leadDays] away (negative lead days count as 0).
     * People without a birthday are skipped.
     */
    fun peopleToNotify(
        people: List<PersonWithGifts>,
        leadDays: Int,
        today: LocalDate = LocalDate.now(),
    ): List<PersonWithGifts> =
        people.filter { person ->
            val birthday = person.person.birthday ?: return@filter false
            // Only an exact match is due, so a skipped daily run is not caught up the next day.
            // Negative lead days match birthdays that fall today.
            BirthdayCalculator.daysUntilNextBirthday(birthday, today) == leadDays.coerceAtLeast(0)
        }
}
