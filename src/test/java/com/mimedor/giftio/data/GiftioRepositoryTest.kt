/*
 * Tests `GiftioRepository` under Robolectric against the real Room database from
 * `GiftioDatabase.get` and a `PhotoStore` on the application context. The `person` and `gift`
 * helpers fill every required field with fixed values, so each test names only what it checks.
 * Tables are emptied before each test because the database instance outlives a single test.
 */
package com.mimedor.giftio.data

import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftioDatabase
import com.mimedor.giftio.domain.DefaultData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class GiftioRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = GiftioDatabase.get(context)
    private val repo = GiftioRepository(db, PhotoStore(context))

    // GiftioDatabase.get keeps one instance for the whole run: start every test from empty tables.
    @Before
    fun clearTables() {
        // Room refuses `clearAllTables` on the main thread, which is the test thread under
        // Robolectric. So it runs on a worker thread, and `join` waits for it to finish.
        thread { db.clearAllTables() }.join()
    }

    /**
     * Returns the new person's id. Birthday 0 and relationship "Sister" are fixed; the first test
     * checks the relationship.
     */
    private suspend fun person(name: String = "Ann", photo: ByteArray? = null) =
        repo.savePerson(name = name, birthday = 0L, relationship = "Sister", notes = null, photoData = photo)

    /**
     * The fixed price of 1250 cents and LOW priority are what the first test asserts.
     */
    private suspend fun gift(personId: String, title: String = "Mug", occasionIds: List<String> = emptyList(), photo: ByteArray? = null) =
        repo.saveGift(
            personId = personId, title = title, category = "Home", size = null, preference = null,
            photoData = photo, url = null, priceCents = 1250, status = GiftStatus.IDEA,
            priority = GiftPriority.LOW, occasionIds = occasionIds, dateGiven = null,
        )

    @Test
    fun personWithGiftsInOccasionsIsSavedAndReadBack() = runTest {
        repo.addOccasion("Birthday")
        repo.addOccasion("Christmas")
        // The ids come in the order `occasions()` returns them, and the Mug gift is tagged with
        // both.
        val occasionIds = repo.occasions().map { it.uuid }
        val annId = person()
        gift(annId, "Mug", occasionIds)
        gift(annId, "Book")

        val people = repo.people()
        // The flow's first emission must equal the one-shot read.
        assertEquals(people, repo.observePeople().first())
        val ann = people.single()
        assertEquals(annId, ann.id)
        assertEquals("Sister", ann.person.relationship)
        val byTitle = ann.gifts.associateBy { it.title }
        assertEquals(setOf("Mug", "Book"), byTitle.keys)
        // `displayOccasions` yields Birthday before Christmas here, so the test pins that order.
        assertEquals(listOf("Birthday", "Christmas"), byTitle.getValue("Mug").displayOccasions.map { it.name })
        assertTrue(byTitle.getValue("Book").occasions.isEmpty())
        assertEquals(1250, byTitle.getValue("Mug").gift.priceCents)
        assertEquals(GiftPriority.LOW, byTitle.getValue("Mug").gift.priority)
    }

    @Test
    fun giftStatusAndPriorityChange() = runTest {
        val giftId = gift(person())

        repo.setGiftStatus(giftId, GiftStatus.GIVEN)
        val given = repo.gift(giftId)!!.gift
        assertEquals(GiftStatus.GIVEN, given.status)
        // Moving to GIVEN stamps a give date.
        assertNotNull(given.dateGiven)
        repo.setGiftStatus(giftId, GiftStatus.GIVEN)
        // Setting GIVEN again keeps the first date rather than stamping a new one.
        assertEquals(given.dateGiven, repo.gift(giftId)!!.gift.dateGiven)

        repo.setGiftStatus(giftId, GiftStatus.BOUGHT)
        repo.setGiftPriority(giftId, GiftPriority.HIGH)
        val bought = repo.gift(giftId)!!.gift
        assertEquals(GiftStatus.BOUGHT, bought.status)
        // Leaving GIVEN clears the date.
        assertNull(bought.dateGiven)
        assertEquals(GiftPriority.HIGH, bought.priority)
    }

    @Test
    fun deletingPersonRemovesGiftsBudgetsAndPhotos() = runTest {
        val annId = person(photo = byteArrayOf(1, 2, 3))
        val giftId = gift(annId, photo = byteArrayOf(4, 5))
        gift(annId, "Scarf")
        val bobId = person("Bob")
        gift(bobId, "Pen")
        // A budget of 5000 cents for 2025 tied to Ann with no occasion, which deleting Ann must
        // remove.
        repo.saveBudget(null, 5000, 2025, annId, null)
        val photos = listOf(repo.person(annId)!!.person.photoPath, repo.gift(giftId)!!.gift.photoPath)
        // Both photos must load before the delete, so the null checks afterwards prove they were
        // removed.
        photos.forEach { assertNotNull(repo.loadPhoto(it)) }

        repo.deletePerson(annId)

        assertEquals(listOf("Bob"), repo.people().map { it.name })
        // Read straight from the DAO so Ann's gifts are checked whether or not any person still
        // refers to them.
        assertEquals(listOf("Pen"), db.giftDao().getAll().map { it.title })
        assertTrue(repo.budgets().isEmpty())
        photos.forEach { assertNull(repo.loadPhoto(it)) }
    }

    @Test
    fun defaultsAreSeededOnlyIntoEmptyTables() = runTest {
        repo.seedDefaultsIfNeeded()
        assertEquals(DefaultData.CATEGORIES.map { it.name }.sorted(), repo.categories().map { it.name }.sorted())
        assertEquals(DefaultData.OCCASIONS.size, repo.occasions().size)

        // One category remains deleted while occasions are emptied. Reseeding then leaves
        // categories one short and restores all occasions, showing that seeding happens per table
        // and only into empty ones.
        repo.deleteCategory(repo.categories().first())
        repo.occasions().forEach { repo.deleteOccasion(it) }
        repo.seedDefaultsIfNeeded()
        assertEquals(DefaultData.CATEGORIES.size - 1, repo.categories().size)
        assertEquals(DefaultData.OCCASIONS.size, repo.occasions().size)
    }

    @Test
    fun categoriesAndOccasionsRefuseBlankAndDuplicateNamesIgnoringCase() = runTest {
        // Names are trimmed and compared ignoring case. A blank name is refused, " Books " is
        // stored as "Books", and "BOOKS" then counts as a duplicate, as "eid " does after "Eid".
        assertFalse(repo.addCategory("  "))
        assertTrue(repo.addCategory(" Books "))
        assertFalse(repo.addCategory("BOOKS"))
        assertFalse(repo.addOccasion(""))
        assertTrue(repo.addOccasion("Eid"))
        assertFalse(repo.addOccasion("eid "))

        val category = repo.categories().single()
        // A category added by name gets the default icon for that name.
        assertEquals("Books" to DefaultData.defaultCategoryIcon("Books"), category.name to category.iconName)
        assertEquals(listOf("Eid"), repo.observeOccasions().first().map { it.name })
    }

    @Test
    fun budgetIsReadBackWithItsPersonAndOccasion() = runTest {
        val annId = person()
        repo.addOccasion("Wedding")
        val wedding = repo.occasions().single()
        val giftId = gift(annId, occasionIds = listOf(wedding.uuid))
        // A budget of 20000 cents for 2025 tied to both Ann and the Wedding occasion.
        repo.saveBudget(null, 20000, 2025, annId, wedding.uuid)
        // Renaming the occasion keeps its budgets and gift links.
        repo.updateOccasion(wedding.copy(name = "Big Wedding"))

        val budget = repo.observeBudgets().first().single()
        // The wrapper's `id` mirrors the stored budget's id.
        assertEquals(budget.budget.id, budget.id)
        assertEquals(20000 to 2025, budget.budget.amountCents to budget.budget.year)
        assertEquals("Ann", budget.person?.name)
        assertEquals("Big Wedding", budget.occasion?.name)
        // The gift's occasion link resolves to the new name.
        assertEquals(listOf("Big Wedding"), repo.gift(giftId)!!.occasions.map { it.name })
    }
}
