/*
 * Compose UI tests for the Settings tab and the screens it opens: reminders and currency,
 * categories and occasions, budgets, occasion planning, gift history, and backup export and
 * import. Data is seeded through the repository and SettingsStore before start, then the screens
 * are driven and checked against both the text shown and what is stored. Helpers find rows in lazy
 * lists, find a control inside a row, and collect the Intents the app starts. Those Intents are
 * answered with Robolectric's receiveResult. Expected money text is formatted in the currency
 * stored at the time of the call, so it follows any currency a test sets.
 */
package com.mimedor.giftio.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.data.SettingsStore
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftioDatabase
import com.mimedor.giftio.domain.PriceFormatter
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlin.concurrent.thread

/** The Settings tab and the screens it opens: categories, occasions, budgets, planning, history, backup. */
class SettingsToolsTest : AppTestBase() {
    /**
     * The current year, used where budgets and plans are shown for this year.
     */
    private val year = LocalDate.now().year

    /**
     * Reads the stored currency afresh on each call, so expected amounts follow a currency the
     * test has changed.
     */
    private fun money(cents: Int) = PriceFormatter.formatCents(cents, runBlocking { SettingsStore.get(context).current() }.currencyCode)

    /** Seeds the defaults as the app's first start does; call it before [start]. */
    private fun occasion(name: String) = runBlocking { repo.seedDefaultsIfNeeded(); repo.occasions() }.first { it.name == name }.uuid

    /**
     * occasions holds occasion ids, not names. A given date is turned into epoch millis at the
     * start of that day in the system zone.
     */
    private fun gift(person: String, title: String, cents: Int, status: GiftStatus, occasions: List<String>, given: LocalDate? = null) =
        runBlocking {
            repo.saveGift(null, person, title, "Books", null, null, null, null, cents, status, GiftPriority.MEDIUM, occasions,
                dateGiven = given?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.toEpochMilli())
        }

    /** The control [description] on the row that shows [row]. */
    private fun rowControl(description: String, row: String) =
        compose.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(row)))

    /** The next Intent the app started, once it has started one. */
    private fun started(): Intent {
        var intent: Intent? = null
        // Each nextStartedActivity call removes the Intent from Robolectric's queue, so the first
        // non-null one is kept in intent while the poll runs.
        awaitData { shadowOf(context).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** The node showing [text] in the screen's lazy list, scrolled into view once the list has it. */
    private fun seen(text: String) = compose.waitUntil(5_000) {
        // performScrollToNode throws until the list holds a matching item; runCatching turns that
        // into false so waitUntil tries again.
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess
    }.let { compose.onNodeWithText(text) }

    /**
     * Launches the app, switches to Settings and opens the row named by row.
     */
    private fun openSettings(row: String) {
        start(launcher())
        click("Settings")
        scrollAndClick(row)
    }

    @Test
    @Config(qualifiers = "h900dp") // room for the time picker's dial
    fun remindersAskForPermissionAndEverySettingIsShownAgainOnReopen() {
        // The answer is handed straight to the activity, which then still counts its request as
        // open and cancels a second one: each answer gets an activity of its own.
        for (result in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            start(launcher())
            click("Settings")
            // The reminders switch is the single toggleable node on Settings, so onNode finds it
            // without any other matcher.
            compose.onNode(isToggleable()).performClick()
            scenario.onActivity {
                val request = shadowOf(it).lastRequestedPermission
                // Turning reminders on must ask for POST_NOTIFICATIONS and nothing else.
                assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
            }
            if (result == PackageManager.PERMISSION_DENIED) {
                await("Notifications Blocked")
                // A denied request shows the blocked message and leaves the switch off; the
                // granted pass that follows keeps its activity open for the rest of the test.
                compose.onNode(isToggleable()).assertIsOff()
                scenario.close()
            }
        }
        // After the grant, the "Remind Me" row is expected on the screen.
        await("Remind Me")
        scrollAndClick("Remind Me")
        click("7 days before")
        scrollAndClick("Time")
        // Picks 10 on the time picker's hour dial, which shows as "10:00" after reopening.
        compose.onNodeWithContentDescription("10 hours").performClick()
        click("OK")
        scrollAndClick("Show Birthdays")
        click("Next 60 days")
        scrollAndClick("Default Currency")
        val euro = PriceFormatter.currencyDisplayName("EUR")
        // The currency list is lazy, so seen scrolls to the euro entry's display name before it is
        // clicked.
        seen(euro).performClick()
        await("EUR")

        scenario.close()
        start(launcher())
        click("Settings")
        await("EUR")
        compose.onNode(isToggleable()).assertIsOn()
        for (shown in listOf("7 days before", "10:00", "Next 60 days")) compose.onNodeWithText(shown).assertExists()
        // The stored settings must match what was picked: EUR, reminders on, 7 days before, 10 and
        // 0 for the 10:00 time, and 60 days.
        assertEquals(GiftioSettings("EUR", true, 7, 10, 0, 60), runBlocking { SettingsStore.get(context).current() })
    }

    @Test
    fun aColdStartShowsPricesInTheStoredCurrency() {
        // The currency is stored before the app starts, so the first screens have to read it
        // instead of using the default.
        runBlocking { SettingsStore.get(context).setCurrencyCode("EUR") }
        gift(person("Ann"), "Scarf", 4250, GiftStatus.IDEA, emptyList())
        start(launcher())
        click("Ann")
        await(PriceFormatter.formatCents(4250, "EUR"))
        // No price may show in the default currency's format.
        compose.onAllNodesWithText(PriceFormatter.formatCents(4250, GiftioSettings().currencyCode)).assertCountEquals(0)
    }

    @Test
    fun categoriesAndOccasionsAreAddedRenamedGivenAnIconAndDeleted() {
        openSettings("Manage Categories")
        await("Books")
        compose.onNodeWithText("Name").performTextInput("books")
        // "books" clashes with the default "Books", so the name check ignores case and Add stays
        // disabled.
        await("That name already exists")
        compose.onNodeWithText("Add").assertIsNotEnabled()
        // The form has a single text field, which is replaced with a name that does not clash.
        compose.onNode(hasSetTextAction()).performTextReplacement("Puzzles")
        click("Add")
        seen("Puzzles")
        rowControl("Rename", "Puzzles").performClick()
        compose.onNode(hasSetTextAction() and hasText("Puzzles")).performTextReplacement("Jigsaws")
        click("Save")
        seen("Jigsaws")
        rowControl("Change icon", "Jigsaws").performClick()
        compose.onNodeWithContentDescription("star").performClick()
        awaitData { runBlocking { repo.categories() }.any { it.name == "Jigsaws" && it.iconName == "star" } }
        rowControl("Delete", "Jigsaws").performClick()
        click("Delete")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Jigsaws").fetchSemanticsNodes().isEmpty() }
        // Once the added category is deleted, 11 are left, the same count the backup import below
        // reports.
        assertEquals(11, runBlocking { repo.categories() }.size)

        back()
        scrollAndClick("Manage Occasions")
        // "CHRISTMAS" clashes with the default occasion whatever its case.
        compose.onNodeWithText("Name").performTextInput("CHRISTMAS")
        await("That name already exists")
        compose.onNode(hasSetTextAction()).performTextReplacement("Retirement")
        click("Add")
        seen("Retirement")
        // An occasion added without picking an icon is stored with "calendar".
        assertEquals("calendar", runBlocking { repo.occasions() }.single { it.name == "Retirement" }.iconName)
    }

    @Test
    fun budgetsShowSpentLeftOverAndWarningAndAreAddedEditedAndDeleted() {
        val ann = person("Ann")
        // Ann has 6000 bought for Christmas and a 5000 idea with no occasion.
        gift(ann, "Lego", 6_000, GiftStatus.BOUGHT, listOf(occasion("Christmas")))
        gift(ann, "Kite", 5_000, GiftStatus.IDEA, emptyList())
        openSettings("Budgets")
        val warning = "Buying your remaining ideas would exceed this budget."
        // Ann's budget is 100, so 10000 cents: 6000 spent leaves 4000, and 6000 + 5000 would
        // exceed it, which brings up the warning. Christmas's budget is 50, so 5000: its 6000
        // spent is 1000 over.
        for ((target, amount) in listOf("Ann" to "100", "Christmas" to "50")) {
            compose.onNodeWithContentDescription("New budget").performClick()
            if (target == "Christmas") click("Occasion")
            // "—" is the empty target picker, opened before a person or occasion is chosen.
            click("—")
            click(target)
            compose.onNode(hasSetTextAction()).performTextInput(amount)
            click("Save")
            await(target)
        }
        // Checks the amounts worked out above along with the warning.
        for (shown in listOf("${money(6_000)} spent", "${money(4_000)} left", warning, "${money(1_000)} over")) await(shown)

        compose.onNodeWithContentDescription("New budget").performClick()
        click("—")
        click("Ann")
        // A second budget for the same person in the same year is refused, and Save stays
        // disabled.
        await("There's already a budget for this in $year.")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        back()

        click("Ann")
        await("100")
        // Raising Ann's budget to 200 leaves 20000 − 6000 = 14000, and 6000 + 5000 fits, so the
        // warning goes away.
        compose.onNode(hasSetTextAction() and hasText("100")).performTextReplacement("200")
        click("Save")
        await("${money(14_000)} left")
        compose.onNodeWithText(warning).assertDoesNotExist()
        rowControl("Delete budget", "Ann").performClick()
        click("Delete")
        awaitData { runBlocking { repo.budgets() }.size == 1 }
        // The budget left is the Christmas one: 5000 cents with no person.
        assertEquals(5_000 to null, runBlocking { repo.budgets() }.single().budget.let { it.amountCents to it.personId })

        // Of two people with one name, the one picked gets the budget.
        person("Ann")
        compose.onNodeWithContentDescription("New budget").performClick()
        click("—")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Ann").fetchSemanticsNodes().size == 2 }
        // The second "Ann" in the picker is clicked, and it is compared with the second Ann in the
        // repository's list.
        compose.onAllNodesWithText("Ann")[1].performClick()
        compose.onNode(hasSetTextAction()).performTextInput("30")
        click("Save")
        awaitData { runBlocking { repo.budgets() }.size == 2 }
        val second = runBlocking { repo.people() }.filter { it.name == "Ann" }[1].id
        assertEquals(second, runBlocking { repo.budgets() }.single { it.budget.amountCents == 3_000 }.budget.personId)
    }

    @Test
    fun occasionPlanShowsSpentStillToBuyBudgetAndPeopleAndSharesItAsText() {
        val ann = person("Ann")
        val bob = person("Bob")
        val christmas = listOf(occasion("Christmas"))
        gift(ann, "Lego", 6_000, GiftStatus.BOUGHT, christmas)
        gift(ann, "Book", 2_500, GiftStatus.IDEA, christmas)
        gift(bob, "Watch", 3_000, GiftStatus.GIVEN, christmas, LocalDate.now())
        gift(bob, "Kite", 900, GiftStatus.IDEA, emptyList())
        // A 10000 budget for Christmas this year with no person, used for the "left" line of the
        // plan.
        runBlocking { repo.saveBudget(null, 10_000, year, null, christmas.single()) }
        openSettings("Occasion Planning")
        // Clicking Anniversary and then Christmas switches the plan to Christmas.
        click("Anniversary")
        click("Christmas")
        // Spent counts Ann's bought Lego and Bob's given Watch, 6000 + 3000 = 9000. Ann's Book is
        // the one still to buy, at 2500 planned, and the budget leaves 10000 − 9000 = 1000. Bob's
        // Kite has no occasion and is not counted.
        await("Spent ${money(9_000)}")
        for (shown in listOf("1 still to buy · ${money(2_500)} planned", "${money(1_000)} left", "1 to buy", "Done")) seen(shown)
        compose.onNodeWithContentDescription("Share plan").performClick()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // This getParcelableExtra overload is deprecated, which is why the warning is suppressed
        // here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(
            "Christmas $year\nSpent ${money(9_000)} · 1 still to buy\nBudget ${money(10_000)} — ${money(1_000)} left\n" +
                "- Ann: 1 to buy (${money(6_000)} spent)\n- Bob: done (${money(3_000)} spent)",
            send.getStringExtra(Intent.EXTRA_TEXT),
        )
    }

    @Test
    fun giftHistoryGroupsGivenGiftsByYearNewestFirstWithTotals() {
        val ann = person("Ann")
        val bob = person("Bob")
        // 2024 holds Watch (June) and Book (March), 10000 + 1500 = 11500; 2023 holds Scarf at
        // 4000. Kite is only an idea and must not appear.
        gift(ann, "Scarf", 4_000, GiftStatus.GIVEN, emptyList(), LocalDate.of(2023, 12, 24))
        gift(ann, "Book", 1_500, GiftStatus.GIVEN, emptyList(), LocalDate.of(2024, 3, 1))
        gift(bob, "Watch", 10_000, GiftStatus.GIVEN, emptyList(), LocalDate.of(2024, 6, 1))
        gift(bob, "Kite", 900, GiftStatus.IDEA, emptyList())
        openSettings("Gift History")
        val order = listOf("2024 · ${money(11_500)}", "Watch", "Book", "2023 · ${money(4_000)}", "Scarf")
        await(order.first())
        val tops = order.map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        // The years come newest first, and within 2024 the June Watch sits above the March Book,
        // all checked by on-screen top edges.
        assertEquals(tops.sorted(), tops)
        compose.onNodeWithText("Kite").assertDoesNotExist()
    }

    @Test
    fun exportedBackupImportsIntoTheEmptiedAppAndReportsWhatChanged() {
        val ann = person("Ann")
        gift(ann, "Mug", 1_250, GiftStatus.IDEA, listOf(occasion("Christmas")))
        runBlocking { repo.saveBudget(null, 5_000, year, ann, null) }
        // The backup goes to a plain file in the cache directory, and its Uri stands in for the
        // document the user would pick.
        val file = Uri.fromFile(File(context.cacheDir, "backup.json"))
        openSettings("Export Backup")
        val create = started()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        // Answers the create-document request with the file's Uri as the chosen document.
        scenario.onActivity { shadowOf(it).receiveResult(create, Activity.RESULT_OK, Intent().setData(file)) }
        await("Backup Saved")
        click("OK")
        // The written JSON has a people array whose first entry is Ann.
        assertEquals("Ann", JSONObject(File(file.path!!).readText()).getJSONArray("people").getJSONObject(0).getString("name"))

        // Room refuses clearAllTables on the main thread, so it runs on another thread, and join
        // waits for it to finish.
        thread { GiftioDatabase.get(context).clearAllTables() }.join()
        // The first import into the emptied app restores the defaults and Ann's data. The second
        // import of the same file must report nothing new, so importing twice does not duplicate
        // rows.
        for (report in listOf("Added 11 categories, 12 occasions, 1 person, 1 gift, 1 budget.", "Everything in this backup was already up to date.")) {
            scrollAndClick("Import Backup")
            val open = started()
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.action)
            scenario.onActivity { shadowOf(it).receiveResult(open, Activity.RESULT_OK, Intent().setData(file)) }
            await("Import Complete")
            compose.onNodeWithText(report).assertExists()
            click("OK")
        }
        // After both imports there is still a single person with a single gift, with its title,
        // price and occasion intact.
        val gift = runBlocking { repo.people() }.single().gifts.single()
        assertEquals(listOf("Mug", 1_250, "Christmas"), listOf(gift.title, gift.gift.priceCents, gift.occasions.single().name))
        assertEquals(5_000, runBlocking { repo.budgets() }.single().budget.amountCents)
    }
}
