/*
 * Runs the birthday reminder from scheduling to tap. It saves two people, enables reminders with a
 * three-day lead and reschedules, then lets WorkManager's test driver start the daily periodic
 * work. It expects exactly one notification, for Ann, on the app's channel. Tapping it must open
 * MainActivity on Ann's screen, and disabling reminders must cancel the work. The database and
 * WorkManager are shared across test classes, so the test first clears the tables and replaces
 * WorkManager with the test one, in that order.
 */
package com.mimedor.giftio.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import com.mimedor.giftio.MainActivity
import com.mimedor.giftio.createProviders
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.SettingsStore
import com.mimedor.giftio.data.db.GiftioDatabase
import com.mimedor.giftio.domain.BirthdayCalculator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BirthdayReminderTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private val repo = GiftioRepository.get(app)
    private val settings = SettingsStore.get(app)

    /**
     * Twenty years back keeps the birthday in the past while its month and day fall the given
     * number of days from today.
     */
    private fun birthdayIn(days: Long) =
        BirthdayCalculator.toEpochMillis(LocalDate.now().plusDays(days).minusYears(20))

    /**
     * single() also checks that rescheduling keeps one work item under the unique name instead of
     * adding another.
     */
    private fun work(): WorkInfo =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("birthday-reminders").get().single()

    @Test
    fun dueBirthdayIsNotifiedOnceAndTapOpensThePerson() = runBlocking {
        // The database is a process singleton shared with other test classes.
        thread { GiftioDatabase.get(app).clearAllTables() }.join()
        // The manifest's initializer makes WorkManager; the test one replaces it, its TestDriver
        // standing in for the clock.
        WorkManagerImpl.setDelegate(null)
        createProviders(app)
        WorkManager.getInstance(app)
        // From here the work runs only when the test driver allows it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Without this grant, posting the notification could be refused on API levels that need
        // the runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Ann's birthday is exactly the lead distance away; Bob's is one day further and must not
        // be notified.
        val annId = repo.savePerson(name = "Ann", birthday = birthdayIn(3), relationship = "Sister", notes = null, photoData = null)
        repo.savePerson(name = "Bob", birthday = birthdayIn(4), relationship = "Friend", notes = null, photoData = null)

        // Both settings are written before reschedule, which reads them through
        // settings.current().
        settings.setReminderLeadDays(3)
        settings.setBirthdayRemindersEnabled(true)
        BirthdayReminderScheduler.reschedule(app, settings.current())
        val enqueued = work()
        assertEquals(WorkInfo.State.ENQUEUED, enqueued.state)
        // The work repeats every 86,400,000 ms, which is 24 hours.
        assertEquals(86_400_000L, enqueued.periodicityInfo!!.repeatIntervalMillis)

        // Marking the initial delay as met starts the first run now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(enqueued.id)
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        val manager = shadowOf(notifications)
        // The worker runs off the test thread: the wait lasts until a notification exists and the
        // work is back to ENQUEUED for its next period.
        compose.waitUntil(5_000) { manager.allNotifications.isNotEmpty() && work().state == WorkInfo.State.ENQUEUED }
        // Exactly one notification shows that Bob got none and Ann got one.
        val posted = manager.allNotifications.single()
        assertNotNull(notifications.getNotificationChannel(BirthdayNotifications.CHANNEL_ID))
        assertEquals(BirthdayNotifications.CHANNEL_ID, posted.channelId)
        assertEquals(BirthdayNotifications.title("Ann"), posted.extras.getString(Notification.EXTRA_TITLE))
        // The body text is the one built for Ann's saved record three days ahead.
        assertEquals(BirthdayNotifications.body(repo.person(annId)!!, 3), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The shadow exposes the intent wrapped in the notification's PendingIntent.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // The activity is started from the tapped intent, and the wait is for the empty-gifts text
        // that Ann's screen shows, since she has no gifts.
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("No Gift Ideas Yet").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Ann").onFirst().assertExists()
        // No node shows Bob, so the screen is Ann's own and not the list of people.
        compose.onAllNodesWithText("Bob").assertCountEquals(0)

        settings.setBirthdayRemindersEnabled(false)
        BirthdayReminderScheduler.reschedule(app, settings.current())
        // Turning reminders off and rescheduling cancels the unique work.
        assertEquals(WorkInfo.State.CANCELLED, work().state)
    }
}
