/*
 * End-to-end Compose UI tests that follow a task across more than one screen, with data seeded and
 * checked through the repository of the shared base class. One test adds a person and a gift
 * through the UI and then finds the gift on the person's list, on Upcoming and in Spending
 * Insights. Another opens each listed route from a person's screen and from Settings and checks
 * the title it lands on. A third sends shared text to the app and checks that the import form
 * saves the idea for the chosen person.
 */
package com.mimedor.giftio.ui

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.mimedor.giftio.MainActivity
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.domain.PriceFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The jobs that cross screens: a person and a gift seen everywhere, every route, the share target. */
class GiftioAppTest : AppTestBase() {
    @Test
    fun addPersonAndGiftSeenInTheirListOnUpcomingAndInInsights() {
        start(launcher())
        click("Add Person")
        compose.onNodeWithText("Full name").performTextInput("Ann")
        click("Save")
        // The new person's row with its gift count has to appear before it can be opened.
        await("0 gift ideas")
        click("Ann")
        openControl("Add gift idea")
        compose.onNodeWithText("Gift name").performTextInput("Mug")
        compose.onNodeWithText("e.g. 24.99").performScrollTo().performTextInput("12.50")
        scrollAndClick("Christmas")
        click("Save")
        await("Mug")
        // Goes back from the person's screen to the tabs so that Upcoming can be selected.
        back()
        click("Upcoming")
        await("For: Ann")
        compose.onNodeWithText("Mug").assertExists()
        click("Settings")
        scrollAndClick("Spending Insights")
        // The expected total is 1250 cents formatted in the currency of a fresh GiftioSettings,
        // since no other currency is set here.
        val price = PriceFormatter.formatCents(1250, GiftioSettings().currencyCode)
        await(price)
        // single() fails if more than one person or gift was stored, so a double save would also
        // fail the test.
        val gift = runBlocking { repo.people() }.single().gifts.single()
        assertEquals(listOf("Mug", "Christmas"), listOf(gift.title, gift.occasions.single().name))
    }

    @Test
    fun everyRouteOpens() {
        val annId = person("Ann")
        start(Intent(launcher()).putExtra(MainActivity.EXTRA_PERSON_ID, annId))
        await("No Gift Ideas Yet")
        // Each pair is a control on the person screen and the title of the screen it opens; back()
        // returns to the person screen for the next pair.
        for ((control, title) in listOf("What they like" to "Gift profile", "Edit" to "Edit Person", "Add gift idea" to "Add Gift")) {
            openControl(control)
            await(title)
            back()
        }
        back()
        await("People")
        click("Upcoming")
        await("Nothing Upcoming")
        click("Settings")
        for ((row, title) in listOf(
            "Manage Categories" to "Categories", "Manage Occasions" to "Occasions", "Spending Insights" to "Insights",
            "Budgets" to "No budgets for", "Occasion Planning" to "Planning", "Gift History" to "No Gifts Given Yet",
        )) {
            scrollAndClick(row)
            // The Budgets screen's empty message goes on past "No budgets for", so only that row
            // is matched as a substring.
            await(title, substring = row == "Budgets")
            if (row == "Budgets") {
                compose.onNodeWithContentDescription("New budget").performClick()
                await("New Budget")
                back()
            }
            back()
        }
        // Closing the scenario lets the next start launch a new activity that receives the
        // add-gift action extra.
        scenario.close()
        start(Intent(launcher()).putExtra(MainActivity.EXTRA_ACTION, MainActivity.ACTION_ADD_GIFT))
        await("Import Gift")
    }

    @Test
    fun sharedTextOpensImportPrefilledAndSaveStoresTheIdeaForTheChosenPerson() {
        person("Ann")
        val bobId = person("Bob")
        // The shared text has a title line and a link line, and the import form has to put each in
        // its own field.
        start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Nice mug\nhttps://example.com/mug"))
        await("Import Gift")
        compose.onNodeWithText("Nice mug").assertExists()
        compose.onNodeWithText("https://example.com/mug").assertExists()
        // Ann is clicked and then Bob, and the saved gift is looked up on Bob, so the person
        // clicked last is the one who gets it.
        await("Ann")
        click("Ann")
        click("Bob")
        click("Save")
        // The save does not finish at once, so the repository is polled until Bob has a gift.
        awaitData { runBlocking { repo.person(bobId) }!!.gifts.isNotEmpty() }
        val gift = runBlocking { repo.person(bobId) }!!.gifts.single()
        assertEquals(listOf("Nice mug", "https://example.com/mug", GiftStatus.IDEA), listOf(gift.title, gift.gift.url, gift.status))
    }
}
