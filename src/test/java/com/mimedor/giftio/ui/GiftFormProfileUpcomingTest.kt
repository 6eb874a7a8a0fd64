/*
 * Drives the running app through Compose UI tests to check the gift form, the gift profile screen
 * and the Upcoming tab, while reading and writing data through the repository of the shared base
 * class. Each test seeds people and gifts with repo calls wrapped in runBlocking and launches
 * MainActivity with an Intent extra that picks a person or a tab. It then clicks and types through
 * the screens and checks both the text shown and the rows read back from repo. One test moves the
 * JVM default time zone and restores it in a finally block so later tests run in the original
 * zone.
 */
package com.mimedor.giftio.ui

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.mimedor.giftio.MainActivity
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.domain.BirthdayCalculator
import com.mimedor.giftio.domain.GiftProfile
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.TimeZone

/** The gift form (add, edit, delete, fetch from a link), the gift profile and the Upcoming tab. */
class GiftFormProfileUpcomingTest : AppTestBase() {
    /**
     * Saves a gift for personId straight through the repository and returns what saveGift returns,
     * leaving blank or null the fields these tests ignore. The occasion is given by name and
     * turned into the ids of occasions with exactly that name; a null or unknown name matches
     * none, so the gift is saved with no occasion.
     */
    private fun gift(personId: String, title: String, status: GiftStatus, priority: GiftPriority, occasion: String? = null, dateGiven: Long? = null) =
        runBlocking {
            val occasionIds = repo.occasions().filter { it.name == occasion }.map { it.uuid }
            repo.saveGift(null, personId, title, "", null, null, null, null, null, status, priority, occasionIds, dateGiven = dateGiven)
        }

    /**
     * Opens the app directly on the person's detail screen by putting the id in
     * MainActivity.EXTRA_PERSON_ID on the launcher Intent.
     */
    private fun openPerson(id: String) = start(Intent(launcher()).putExtra(MainActivity.EXTRA_PERSON_ID, id))

    @Test
    fun addEditAndDeleteAGiftWithTheRepeatWarning() {
        val annId = person("Ann")
        // A gift already marked Given, dated 25 December 2023, is the earlier gift that the repeat
        // warning below must name.
        gift(annId, "Coffee Mug", GiftStatus.GIVEN, GiftPriority.MEDIUM, dateGiven = BirthdayCalculator.toEpochMillis(LocalDate.of(2023, 12, 25)))
        openPerson(annId)
        openControl("Add gift idea")
        compose.onNodeWithText("Gift name").performTextInput("Mug")
        // Typing "Mug" while Ann already has the given "Coffee Mug" must bring up the warning,
        // with the old title quoted and the year taken from its dateGiven.
        await("You already gave Ann \"Coffee Mug\" in 2023.")
        // Top to bottom: a field scrolled to from below would sit under the top bar.
        scrollAndClick("None")
        click("Books")
        val price = compose.onNodeWithText("e.g. 24.99").performScrollTo()
        // "12,x" is not a valid price, so Save stays disabled until the field is cleared and
        // "9.99" is typed.
        price.performTextInput("12,x")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        price.performTextClearance()
        price.performTextInput("9.99")
        compose.onNodeWithText("Save").assertIsEnabled()
        scrollAndClick("Given")
        // Choosing Given adds a "Given: " date row to the form.
        await("Given: ", substring = true)
        scrollAndClick("High")
        scrollAndClick("Birthday")
        click("Save")
        await("Mug")
        val saved = runBlocking { repo.person(annId) }!!.gifts.single { it.title == "Mug" }
        // The typed 9.99 is stored as 999 cents, and the chosen category, status, priority and
        // single occasion must all be saved.
        assertEquals(listOf("Books", 999, GiftStatus.GIVEN, GiftPriority.HIGH, "Birthday"),
            listOf(saved.gift.category, saved.gift.priceCents, saved.status, saved.gift.priority, saved.occasions.single().name))
        assertNotNull(saved.gift.dateGiven)

        click("Mug")
        await("Edit Gift")
        compose.onNodeWithText("9.99").assertExists()
        scrollAndClick("Idea")
        // Switching back to Idea removes the Given date row, and the save below must also clear
        // dateGiven to null in the store.
        compose.onAllNodesWithText("Given: ", substring = true).assertCountEquals(0)
        click("Save")
        await("Idea")
        assertEquals(listOf(GiftStatus.IDEA, null), runBlocking { repo.gift(saved.id) }!!.let { listOf(it.status, it.gift.dateGiven) })

        click("Mug")
        scrollAndClick("Delete this gift")
        click("Delete")
        // Polls for up to 5 seconds until no node shows "Mug", and only then checks that the
        // repository no longer returns the gift.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Mug").fetchSemanticsNodes().isEmpty() }
        assertEquals(null, runBlocking { repo.gift(saved.id) })
    }

    // The picker hands back a UTC day; west of UTC that instant falls on the day before locally.
    @Test
    fun aPickedGivenDateStaysThatDayWestOfUtc() {
        // The current default zone is kept so that the finally block can put it back, even if the
        // test fails.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            openPerson(person("Ann"))
            openControl("Add gift idea")
            scrollAndClick("Given")
            compose.onNodeWithText("Given: ", substring = true).performScrollTo().performClick()
            // The expected label is built from local day 15 through toEpochMillis and
            // DateFormats.medium, so a label that falls one day early fails the await.
            val day = LocalDate.now().withDayOfMonth(15)
            compose.onNode(hasText(" 15, ", substring = true) and hasClickAction()).performClick()
            click("OK")
            await("Given: ${DateFormats.medium(BirthdayCalculator.toEpochMillis(day))}")
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun fetchDetailsFillsTheBlankTitleAndRefusesText() {
        // Binding to port 0 on the loopback address lets the system pick a free port, which is
        // read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/scarf") { exchange ->
            val page = "<html><head><title>Wool Scarf</title></head></html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
        try {
            openPerson(person("Ann"))
            openControl("Add gift idea")
            val link = compose.onNodeWithText("https://").performScrollTo()
            // Text without a scheme or host must be refused with the error message instead of
            // being fetched.
            link.performTextInput("just words")
            scrollAndClick("Fetch Details from Link")
            await("Enter a valid link first.")
            link.performTextClearance()
            link.performTextInput("http://127.0.0.1:${server.address.port}/scarf")
            scrollAndClick("Fetch Details from Link")
            await("Wool Scarf")
        } finally {
            // stop(0) closes the server at once, and it sits in finally so a failed await does not
            // leave the port bound.
            server.stop(0)
        }
    }

    @Test
    fun giftProfileAsksFiveQuestionsAndSavesABlockInTheNotes() {
        // Ann starts with the notes "Met at work", so the test can check that the profile block is
        // appended after them instead of replacing them.
        val annId = runBlocking { repo.savePerson(null, "Ann", null, null, "Met at work", null) }
        openPerson(annId)
        openControl("What they like")
        await("Gift profile")
        // Every GiftProfile.Field question has to appear on the screen.
        GiftProfile.Field.entries.forEach { compose.onNodeWithText(it.question).assertExists() }
        compose.onNodeWithText(GiftProfile.Field.INTERESTS.question).performTextInput("Hiking")
        compose.onNodeWithText(GiftProfile.Field.AVOID.question).performScrollTo().performTextInput("Nuts")
        click("Save")
        await("Avoid: Nuts", substring = true)
        // Only the two answered fields are written: the old notes, a blank line, then a bracketed
        // block with Interests before Avoid.
        assertEquals("Met at work\n\n[Gift Profile]\nInterests: Hiking\nAvoid: Nuts\n[/Gift Profile]", runBlocking { repo.person(annId) }!!.person.notes)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun upcomingListsBirthdaysInTheWindowNearestFirstAndFiltersIdeasByOccasion() {
        // Seeding the defaults first gives the Birthday and Christmas occasions that the gifts
        // below look up by name.
        runBlocking { repo.seedDefaultsIfNeeded() }
        // Each birthday is 30 years back, shifted 5, 1, 0 and 40 days ahead of today. Dan, 40 days
        // ahead, is missing from the expected rows below, while Cara is today and Bea is tomorrow.
        val ids = listOf("Ada" to 5L, "Bea" to 1L, "Cara" to 0L, "Dan" to 40L).associate { (name, days) ->
            val birthday = BirthdayCalculator.toEpochMillis(LocalDate.now().plusDays(days).minusYears(30))
            name to runBlocking { repo.savePerson(null, name, birthday, null, null, null) }
        }
        // Ada's Book is an idea for Birthday, her Lamp is already bought and must not be listed,
        // and Dan's Kite is an idea for Christmas.
        gift(ids.getValue("Ada"), "Book", GiftStatus.IDEA, GiftPriority.HIGH, "Birthday")
        gift(ids.getValue("Ada"), "Lamp", GiftStatus.BOUGHT, GiftPriority.HIGH, "Christmas")
        gift(ids.getValue("Dan"), "Kite", GiftStatus.IDEA, GiftPriority.LOW, "Christmas")
        start(Intent(launcher()).putExtra(MainActivity.EXTRA_TAB, MainActivity.TAB_UPCOMING))
        // Dan's Kite is shown even though his birthday is not among the rows, so the ideas list
        // does not depend on the birthday rows.
        await("Kite")
        // Each row's text is all of its Text values joined with spaces, so the initial, the name
        // and the relative day read as one string, nearest birthday first.
        val rows = compose.onAllNodesWithText("Birthday ", substring = true).fetchSemanticsNodes()
            .map { node -> node.config[SemanticsProperties.Text].joinToString(" ") }
        assertEquals(listOf("C Cara Birthday today \uD83C\uDF89", "B Bea Birthday tomorrow", "A Ada Birthday in 5 days"), rows)
        compose.onNodeWithText("Book").assertExists()
        compose.onAllNodesWithText("Lamp").assertCountEquals(0)
        // Filtering on Christmas must hide Ada's Birthday idea and keep Dan's Kite, labelled with
        // his name.
        click("All Occasions")
        click("Christmas")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Book").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("For: Dan").assertExists()
    }
}
