/*
 * Compose UI tests for the first jobs in the app: starting it, launch actions and deep links, the
 * people list, the add and edit person form, and the person detail screen. Each test seeds data
 * through the repository of the shared base class, launches MainActivity, then drives the screens
 * and checks both the text shown and what the repository stores. Robolectric shadows stand in for
 * the system around the app: the camera feature, started activities and their results, and intents
 * that no app can handle. Expected prices are formatted in the default currency of a fresh
 * GiftioSettings so that they match the text on the screen.
 */
package com.mimedor.giftio.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.mimedor.giftio.MainActivity
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.domain.BirthdayCalculator
import com.mimedor.giftio.domain.DefaultData
import com.mimedor.giftio.domain.PriceFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.LocalDate

/** Jobs 1-5: opening the app, launch actions, the people list, a person's form and detail screen. */
class PeopleJobsTest : AppTestBase() {
    /**
     * Formats cents the same way the screens are expected to, in the currency of a fresh
     * GiftioSettings.
     */
    private fun price(cents: Int) = PriceFormatter.formatCents(cents, GiftioSettings().currencyCode)

    /**
     * Saves a gift in the "Home" category with an optional price in cents and link. An occasion
     * name that matches none of the stored occasions leaves the gift with no occasion.
     */
    private fun gift(personId: String, title: String, status: GiftStatus, priority: GiftPriority, cents: Int?, occasion: String?, url: String? = null) =
        runBlocking {
            val occasionIds = repo.occasions().filter { it.name == occasion }.map { it.uuid }
            repo.saveGift(null, personId, title, "Home", null, null, null, url, cents, status, priority, occasionIds, dateGiven = null)
        }

    @Test
    fun openingTheAppShowsTheEmptyPeopleTabAndSeedsTheDefaults() {
        start(launcher())
        await("No People Yet")
        // The People tab has to be the selected one on a plain launch.
        compose.onNode(hasText("People") and isSelected()).assertExists()
        listOf("Upcoming", "Settings", "Add Person").forEach { compose.onNodeWithText(it).assertExists() }
        // Exactly the defaults, each once, with their icons.
        fun List<DefaultData.Seed>.byName() = sortedBy { it.name }
        // Categories and occasions are read back as (name, icon) pairs sorted by name. Stored
        // order does not matter, but a missing, extra or duplicated default, or a wrong icon,
        // breaks the equality.
        val seeded = { runBlocking { repo.categories().map { DefaultData.Seed(it.name, it.iconName) }.byName() to repo.occasions().map { DefaultData.Seed(it.name, it.iconName) }.byName() } }
        // Seeding happens after the launch, so this polls until the stored lists match the
        // defaults.
        awaitData { seeded() == DefaultData.CATEGORIES.byName() to DefaultData.OCCASIONS.byName() }
    }

    @Test
    fun launchActionsOpenThePrefilledImportTheNamedTabAndAddPerson() {
        // The deep link wins over a tab extra on the same Intent; the route keeps "&" and spaces.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("giftio://import-gift?title=Socks%20%26%20scarf&url=https%3A%2F%2Fexample.com%2Fs%3Fa%3D1"))
            .putExtra(MainActivity.EXTRA_TAB, MainActivity.TAB_UPCOMING))
        // Although the Intent also asks for the Upcoming tab, the import screen must open.
        await("Import Gift")
        // The encoded %20 and %26 must come through as a space and "&", and the link's own query
        // must arrive whole.
        compose.onNodeWithText("Socks & scarf").assertExists()
        compose.onNodeWithText("https://example.com/s?a=1").assertExists()
        scenario.close()
        // A launcher Intent with only the tab extra must open on the selected Settings tab.
        start(Intent(launcher()).putExtra(MainActivity.EXTRA_TAB, MainActivity.TAB_SETTINGS))
        await("Manage Categories")
        compose.onNode(hasText("Settings") and isSelected()).assertExists()
        // The open (singleTop) activity gets the next launch in onNewIntent.
        val addPerson = Intent(launcher()).putExtra(MainActivity.EXTRA_ACTION, MainActivity.ACTION_ADD_PERSON)
        // onNewIntent is protected on Activity, so ReflectionHelpers calls it on the live
        // instance, the way a launch reaches an activity that is already open.
        scenario.onActivity { ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, it, "onNewIntent", ClassParameter.from(Intent::class.java, addPerson)) }
        await("Full name")
        compose.onNodeWithText("Add Person").assertExists()
        // A rotation after the action was handled keeps the screen the user went back to.
        scenario.close()
        // After a fresh start with the add-person action, the user goes back to the list. The
        // recreate below must not replay the action stored in the launch Intent.
        start(addPerson)
        await("Full name")
        back()
        await("No People Yet")
        scenario.recreate()
        // Waits for recomposition after the recreate so that the checks for absence below are not
        // made too early.
        compose.waitForIdle()
        compose.onNodeWithText("No People Yet").assertExists()
        compose.onNodeWithText("Full name").assertDoesNotExist()
    }

    @Test
    fun peopleListShowsBirthdayAndGiftCount() {
        val birthday = BirthdayCalculator.toEpochMillis(LocalDate.of(1990, 7, 4))
        // Ann is the only person given a birthday, so exactly one "Birthday:" line is expected.
        val annId = runBlocking { repo.savePerson(null, "Ann", birthday, null, null, null) }
        gift(annId, "Mug", GiftStatus.IDEA, GiftPriority.LOW, null, null)
        gift(annId, "Book", GiftStatus.GIVEN, GiftPriority.HIGH, null, null)
        gift(person("Bob"), "Pen", GiftStatus.IDEA, GiftPriority.LOW, null, null)
        start(launcher())
        // Ann's count covers both her idea and her given gift, giving "2 gift ideas", while Bob's
        // single gift uses the singular "1 gift idea".
        await("2 gift ideas")
        compose.onNodeWithText("1 gift idea").assertExists()
        compose.onAllNodesWithText("Birthday:", substring = true).assertCountEquals(1)
        compose.onNodeWithText("Birthday: ${DateFormats.short(birthday)}").assertExists()
        compose.onNodeWithContentDescription("Add person").assertExists()
    }

    @Test
    fun addEditAndDeleteAPersonWithTheirGifts() {
        start(launcher())
        click("Add Person")
        compose.onNodeWithText("Full name").performTextInput("Ann")
        click("Add Birthday")
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        // The digits are read as month, day, year here, giving 5 March 2000, which is the date
        // checked below.
        compose.onNode(hasSetTextAction() and hasText("Date", substring = true)).performTextInput("03052000")
        click("OK")
        val birthday = BirthdayCalculator.toEpochMillis(LocalDate.of(2000, 3, 5))
        // The form shows the birthday in the medium format, and the list row after saving shows it
        // in the short format.
        await("Birthday: ${DateFormats.medium(birthday)}")
        click("Save")
        await("Birthday: ${DateFormats.short(birthday)}")
        click("Ann")
        openControl("Edit")
        await("Birthday: ${DateFormats.medium(birthday)}")
        compose.onNodeWithText("Relationship").performTextInput("Sister")
        click("Save")
        await("0 gift ideas")
        val ann = runBlocking { repo.people() }.single().person
        assertEquals(listOf("Ann", birthday, "Sister"), listOf(ann.name, ann.birthday, ann.relationship))

        // The link has no scheme, and it is opened from the person screen further down.
        val giftId = gift(ann.id, "Mug", GiftStatus.IDEA, GiftPriority.LOW, null, null, url = "shop.example/mug")
        await("1 gift idea")
        click("Ann")
        // A link that no app opens leaves the person's screen as it was.
        shadowOf(context).checkActivities(true)
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an Intent
        // that nothing resolves. The test then goes on to Edit, so opening the link must not take
        // the screen away.
        openControl("Open link")
        openControl("Edit")
        scrollAndClick("Delete Person")
        await("Delete Ann?")
        // The confirmation dialog is open but nothing has been deleted yet.
        assertEquals(1, runBlocking { repo.people() }.size)
        click("Delete")
        await("No People Yet")
        // Deleting the person must also remove their gift, so both are polled until they are gone.
        awaitData { runBlocking { repo.people().isEmpty() && repo.gift(giftId) == null } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoTakenAcrossARotationReachesThePersonForm() {
        // The camera feature is declared so that the form offers "Take photo".
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        start(launcher())
        click("Add Person")
        click("Take photo")
        lateinit var capture: Intent
        // Takes the Intent the app started for a result, so the result can be sent back against it
        // after the rotation.
        scenario.onActivity { capture = shadowOf(it).nextStartedActivityForResult.intent }
        // The app passes the Uri the camera should write to in EXTRA_OUTPUT.
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // A small 8×8 JPEG is written to that Uri as a camera would write it; NATIVE graphics mode
        // lets Bitmap.compress produce real image bytes.
        context.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The activity is recreated before the result arrives, so the result has to reach the new
        // instance and still fill the form.
        scenario.recreate()
        scenario.onActivity { shadowOf(it).receiveResult(capture, Activity.RESULT_OK, null) }
        // "Remove" appears only once the photo is set on the form.
        await("Remove")
    }

    /**
     * Spent is 300 for the given Pen plus 2500 for the bought Book, 2800 in all. All ideas adds
     * the Mug's 1000 to make 3800; the Scarf has no price. The expected top-to-bottom order is
     * Book, Scarf, Pen, Mug.
     */
    @Test
    @Config(qualifiers = "w411dp-h1200dp")
    fun personDetailTotalsSortsFiltersChangesFromTheMenuAndSharesTheList() {
        // Seeding the defaults provides the Christmas and Birthday occasions the gifts look up and
        // the Wedding occasion used in the filter.
        runBlocking { repo.seedDefaultsIfNeeded() }
        val annId = runBlocking { repo.savePerson(null, "Ann", null, "Sister", null, null) }
        gift(annId, "Mug", GiftStatus.IDEA, GiftPriority.LOW, 1000, "Christmas")
        gift(annId, "Pen", GiftStatus.GIVEN, GiftPriority.MEDIUM, 300, null)
        gift(annId, "Scarf", GiftStatus.IDEA, GiftPriority.MEDIUM, null, "Christmas")
        gift(annId, "Book", GiftStatus.BOUGHT, GiftPriority.HIGH, 2500, "Birthday")
        start(launcher())
        click("Ann")
        await("Relationship: Sister")
        listOf("Spent", price(2800), "All ideas", price(3800)).forEach { compose.onNodeWithText(it).assertExists() }
        // Compares the top edge of each title on screen, so the list holds only if they are drawn
        // in that order.
        val tops = listOf("Book", "Scarf", "Pen", "Mug").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)

        // Wedding has no gifts, which gives the empty state. Clicking the "Wedding" label again
        // opens the picker so Christmas can be chosen, and that leaves only Mug and Scarf.
        click("All Occasions")
        click("Wedding")
        await("Nothing Here")
        click("Wedding")
        click("Christmas")
        await("Scarf")
        listOf("Book", "Pen").forEach { compose.onNodeWithText(it).assertDoesNotExist() }

        // A long press opens the gift's menu, once to raise the priority and once to change the
        // status.
        compose.onNodeWithText("Mug").performTouchInput { longClick() }
        click("High Priority")
        compose.onNodeWithText("Mug").performTouchInput { longClick() }
        click("Mark as Bought")
        // Both changes on screen: Spent takes the Mug, and as High it rises above the Scarf.
        compose.waitUntil(5_000) {
            // price(3800) shows twice once Spent becomes 2800 + 1000, alongside the All ideas
            // total of 3800.
            compose.onAllNodesWithText(price(3800)).fetchSemanticsNodes().size == 2 &&
                listOf("Mug", "Scarf").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }.let { it[0] < it[1] }
        }
        assertTrue(runBlocking { repo.people() }.single().gifts.any { it.title == "Mug" && it.status == GiftStatus.BOUGHT && it.gift.priority == GiftPriority.HIGH })

        compose.onNodeWithContentDescription("Share list").performClick()
        // Sharing starts a chooser, and the actual send Intent is carried in its EXTRA_INTENT.
        val chooser = shadowOf(context).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text lists all four gifts, even with the Christmas filter still set, in Book,
        // Mug, Scarf, Pen order. The occasion and price parts are left out when a gift has none.
        assertEquals(
            "Ann:\n- Book - High - Birthday - ${price(2500)}\n- Mug - High - Christmas - ${price(1000)}\n" +
                "- Scarf - Medium - Christmas\n- Pen - Medium - ${price(300)}",
            send.getStringExtra(Intent.EXTRA_TEXT),
        )
    }
}
