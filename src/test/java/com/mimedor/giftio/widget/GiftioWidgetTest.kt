/*
 * Drives the home-screen widget end to end under Robolectric. Each test seeds people and gifts
 * through GiftioRepository, binds a widget with the shadow AppWidgetManager, and calls
 * GiftioWidgetUpdater.refresh. It then pumps the main looper until the widget's rendered text
 * matches. Before each test, setUp clears the shared database and rebinds WorkManager, so earlier
 * tests leave no rows or sessions behind.
 */
package com.mimedor.giftio.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftioDatabase
import com.mimedor.giftio.domain.BirthdayCalculator
import java.time.Duration
import java.time.LocalDate
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GiftioWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repository = GiftioRepository.get(app)
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun setUp() {
        // The database and WorkManager (which runs Glance's sessions) are process-wide singletons
        // that outlive Robolectric's application: empty the one, bind the other to this test's.
        thread { GiftioDatabase.get(app).clearAllTables() }.join()
        // Replaces the WorkManager singleton with one built on this test's application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
    }

    private fun person(name: String, daysAhead: Long, vararg gifts: GiftStatus): String = runBlocking {
        // Going 30 years back keeps the day and month, so the next birthday falls daysAhead days
        // from today. For example, 10 gives a birthday ten days out.
        val birthday = BirthdayCalculator.toEpochMillis(LocalDate.now().plusDays(daysAhead).minusYears(30))
        val id = repository.savePerson(name = name, birthday = birthday, relationship = null, notes = null, photoData = null)
        for (status in gifts) {
            // Adds one gift per status given, so each status passed counts once.
            repository.saveGift(
                personId = id, title = "Gift", category = "Home", size = null, preference = null, photoData = null,
                url = null, priceCents = null, status = status, priority = GiftPriority.LOW,
                occasionIds = emptyList(), dateGiven = null,
            )
        }
        id
    }

    /**
     * Depth-first, in child order, it collects the text of every TextView; other views contribute
     * nothing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs refresh, then lets Glance's session (on the main looper) compose until [expected] shows. */
    private fun assertShownAfterRefresh(widgetId: Int, expected: List<String>) {
        runBlocking { GiftioWidgetUpdater.refresh(app) }
        // Tries up to 300 rounds, each advancing the main looper by 50 ms and sleeping 10 ms so
        // background threads can progress. It returns as soon as the text matches.
        repeat(300) {
            if (texts(shadowOf(manager).getViewFor(widgetId)) == expected) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // Only reached on timeout, where it fails with the last rendered text.
        assertEquals(expected, texts(shadowOf(manager).getViewFor(widgetId)))
    }

    @Test
    fun placedWidgetShowsTheWindowsBirthdaysAndTheUnboughtTotalAndOpensAPerson() {
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(app, GiftioWidgetReceiver::class.java) }
        shadowOf(manager).addBoundWidget(1, info)
        // One day past the window, Cy gets no birthday row, but Cy's idea still counts toward the
        // total of 1.
        person("Cy", WidgetSnapshot.WINDOW_DAYS + 1L, GiftStatus.IDEA)
        assertShownAfterRefresh(1, listOf("Upcoming birthdays", "No birthdays in the next 60 days", "Unbought ideas: 1"))

        // Changed while the first session still runs.
        person("Bea", 10, GiftStatus.IDEA, GiftStatus.BOUGHT)
        val ana = person("Ana", 0, GiftStatus.IDEA, GiftStatus.IDEA)
        // Rows are ordered by days away. Bea's bought gift is left out, so the total is Cy 1 + Bea
        // 1 + Ana 2 = 4.
        assertShownAfterRefresh(
            1,
            listOf("Upcoming birthdays", "Ana: today, 2 ideas", "Bea: in 10 days, 1 ideas", "Unbought ideas: 4"),
        )

        // Finds, depth-first, the first TextView whose text starts with "Ana".
        fun row(view: View): View? = if (view is TextView && view.text.startsWith("Ana")) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        (row(shadowOf(manager).getViewFor(1))!!.parent as View).performClick()
        // The started activity must carry Ana's id as the person extra.
        assertEquals(ana, shadowOf(app).nextStartedActivity.getStringExtra("com.mimedor.giftio.extra.PERSON_ID"))
    }
}
