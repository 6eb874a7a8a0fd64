/*
 * Runs as the daily periodic job that the scheduler enqueues. It re-reads settings, stops early
 * when reminders are off or posting is not allowed, then loads every person, asks the scheduler
 * which are due and posts one notification per due person.
 */
package com.mimedor.giftio.notifications

import android.content.Context
import android.content.Intent
import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.mimedor.giftio.MainActivity
import com.mimedor.giftio.R
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.SettingsStore

/**
 * Posts one heads-up notification per person whose birthday is exactly the configured lead time
 * away. Tapping a notification opens [MainActivity] with that person's id.
 */
class BirthdayReminderWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        val settings = SettingsStore.get(context).current()
        // Settings are read at run time, so switching reminders off takes effect here even if this
        // run was already queued.
        if (!settings.birthdayRemindersEnabled) return Result.success()
        // Returning success instead of failure skips today without asking WorkManager to retry;
        // the next daily run checks again.
        if (!BirthdayNotifications.hasPermission(context)) return Result.success()

        // The channel must exist before posting to it; creating one with an existing id updates it
        // rather than adding a second.
        BirthdayNotifications.ensureChannel(context)

        val repository = GiftioRepository.get(context)
        // The same lead days go to both the filter and the body text, so the message timing
        // matches who was selected.
        val due = BirthdayReminderScheduler.peopleToNotify(
            repository.people(),
            settings.reminderLeadDays,
        )

        val notifications = NotificationManagerCompat.from(context)
        for (person in due) {
            val text = BirthdayNotifications.body(person, settings.reminderLeadDays)
            val launch = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("com.mimedor.giftio.extra.PERSON_ID", person.id)
            }
            // The request code comes from the person id, so each person gets a separate pending
            // intent; FLAG_UPDATE_CURRENT replaces the extras when the same code is reused.
            val pending = PendingIntent.getActivity(
                context,
                person.id.hashCode(),
                launch,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // The notification id below is the same id hash, so a later post for the same person
            // replaces the earlier one.
            val notification = NotificationCompat.Builder(context, BirthdayNotifications.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(BirthdayNotifications.title(person.name))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build()
            // Posting can throw if the permission was revoked after the check above; a failure
            // must not stop the rest from posting.
            runCatching { notifications.notify(person.id.hashCode(), notification) }
        }
        // Success is reported even when individual posts failed.
        return Result.success()
    }
}
