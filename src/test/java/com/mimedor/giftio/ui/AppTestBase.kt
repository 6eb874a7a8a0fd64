package com.mimedor.giftio.ui

import androidx.activity.ComponentActivity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.work.impl.WorkManagerImpl
import com.mimedor.giftio.createProviders
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.db.GiftioDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

/** Runs the screens through their activities, started from Intents that the manifest resolves. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()
    protected val context = RuntimeEnvironment.getApplication()
    protected val repo = GiftioRepository.get(context)
    protected lateinit var scenario: ActivityScenario<ComponentActivity>

    // The database and WorkManager outlive each test's application: start from empty tables and let
    // the manifest's initializer make this application's WorkManager.
    @Before
    fun startProcess() {
        thread { GiftioDatabase.get(context).clearAllTables() }.join()
        WorkManagerImpl.setDelegate(null)
        createProviders(context)
    }

    // Destroying the activity clears its ViewModel, whose collectors would outlive the test.
    @After
    fun closeActivity() = scenario.close()

    protected fun start(intent: Intent) {
        if (intent.component == null) {
            val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
            intent.setClassName(info.packageName, info.name)
        }
        scenario = ActivityScenario.launch(intent)
    }

    protected fun launcher(): Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!

    protected fun await(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    // The app's coroutines resume on the main looper, which only a Compose idle runs here.
    protected fun awaitData(condition: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); condition() }

    // Lists come from the database on other threads: a row is clicked once it is shown.
    protected fun click(text: String) = await(text).let { compose.onNodeWithText(text).performClick() }

    // A screen's controls are drawn once its data has come: they are clicked once they are shown.
    protected fun openControl(description: String) {
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(description).performClick()
    }

    protected fun scrollAndClick(text: String) = await(text).let { compose.onNodeWithText(text).performScrollTo().performClick() }

    protected fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    protected fun person(name: String) = runBlocking { repo.savePerson(null, name, null, null, null, null) }
}
