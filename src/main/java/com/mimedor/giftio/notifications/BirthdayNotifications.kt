package com.mimedor.giftio.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.PersonWithGifts

/**
 * Channel setup and message text for birthday reminders.
 */
object BirthdayNotifications {

    /** Notification channel used for birthday reminders. */
    const val CHANNEL_ID = "birthday_reminders"

    /** Creates the reminder channel; safe to call repeatedly. */
    fun ensureChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Birthday reminders",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "A heads-up before each birthday so there's time to shop."
        }
        // Creating a channel that already exists only updates its name and description, so
        // repeated calls are harmless.
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    /** On Android 13+ posting needs the runtime permission; below that, checks whether
     *  notifications are enabled for the app. */
    fun hasPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Below Android 13 there is no runtime permission, so the app-level notification
            // switch is the only gate.
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

    /** "🎁 <name>'s Birthday". */
    fun title(personName: String): String = "🎁 $personName's Birthday"

    /**
     * Body copy: states the timing, then how many gift ideas are ready to shop, or a nudge to add
     * one when there are none.
     */
    fun body(person: PersonWithGifts, leadDays: Int): String {
        // Only IDEA gifts count as ready to shop; gifts in any other status are left out of the
        // count.
        val ideas = person.gifts.count { it.status == GiftStatus.IDEA }
        // Lead days 0 and 1 get their own wording; any other value, e.g. 7, reads "It's in 7
        // days."
        val timing = when (leadDays) {
            0 -> "Today's the day!"
            1 -> "It's tomorrow."
            else -> "It's in $leadDays days."
        }
        return if (ideas > 0) {
            "$timing You have $ideas ${if (ideas == 1) "gift idea" else "gift ideas"} ready to shop."
        } else {
            "$timing Add a gift idea so you're ready."
        }
    }
}
