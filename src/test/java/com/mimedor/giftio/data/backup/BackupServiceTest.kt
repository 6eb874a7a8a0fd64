/*
 * Fills the database through GiftioRepository, exports it with BackupService.makeBackup and
 * encode, clears the tables, then decodes and restores and compares what the user sees before and
 * after. The same backup is then restored twice more. The first repeat must add nothing, and the
 * second, made after an edit, must undo the edit and count it as an update. The database is a
 * process singleton, so emptyDatabase runs before each test and again between export and restore.
 * A second test checks that decode rejects bytes that are not a backup, with a fixed message.
 */
package com.mimedor.giftio.data.backup

import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.PhotoStore
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftioDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BackupServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    private val db = GiftioDatabase.get(context)
    /**
     * Photos pass through PhotoStore, so snapshot compares photo bytes loaded back from their
     * paths, not the paths themselves.
     */
    private val repository = GiftioRepository(db, PhotoStore(context))

    // GiftioDatabase.get keeps one instance for the whole run, and Room refuses the main thread.
    @Before
    fun emptyDatabase() {
        thread { db.clearAllTables() }.join()
    }

    /** Every record as the user sees it: ids of categories and occasions change on restore. */
    private suspend fun snapshot(): List<Any?> = listOf(
        repository.people().map { it.person.copy(photoPath = null) to repository.loadPhoto(it.person.photoPath)?.toList() },
        repository.people().flatMap { it.gifts }.sortedBy { it.id }.map { g ->
            listOf(g.gift.copy(photoPath = null), g.occasions.map { it.name }.sorted(), repository.loadPhoto(g.gift.photoPath)?.toList())
        },
        repository.categories().map { it.name to it.iconName }.sortedBy { it.first },
        repository.occasions().map { it.name to it.iconName }.sortedBy { it.first },
        repository.budgets().sortedBy { it.budget.id }.map { listOf(it.budget.id, it.budget.amountCents, it.budget.year, it.person?.id, it.occasion?.name) },
    )

    @Test
    fun exportRestoresIntoEmptiedDatabaseAndMergesChanges() = runBlocking {
        // The category and occasions come first because gifts name their category and budgets and
        // gifts refer to occasions.
        repository.addCategoryWithIcon("Books", "book")
        repository.addOccasionWithIcon("Birthday", "cake")
        repository.addOccasionWithIcon("Wedding", "ring")
        // Occasions are looked up by name once; saveGift and saveBudget below are given their
        // uuids.
        val occasions = repository.occasions().associate { it.name to it.uuid }
        // Ann fills each person field, photo bytes included, and Bob leaves them all null, so both
        // filled and empty values go through the round trip.
        val ann = repository.savePerson(null, "Ann", 86_400_000L, "Sister", "Likes maps", byteArrayOf(1, 2, 3))
        repository.savePerson(null, "Bob", null, null, null, null)
        // Atlas sets every gift field, two occasions and a given date; Pen leaves most of them
        // null and has no occasions.
        repository.saveGift(
            null, ann, "Atlas", "Books", "A4", "Old maps", byteArrayOf(4, 5), "https://example.com", 2_500,
            GiftStatus.GIVEN, GiftPriority.HIGH, listOf(occasions.getValue("Birthday"), occasions.getValue("Wedding")),
            dateAdded = 1_000L, dateGiven = 2_000L,
        )
        repository.saveGift(null, ann, "Pen", "Books", null, null, null, null, null, GiftStatus.IDEA, GiftPriority.LOW, emptyList(), dateGiven = null)
        // One budget is scoped to a person and an occasion and one to neither, covering both ends
        // of budget scope.
        repository.saveBudget(null, 10_000, 2025, ann, occasions.getValue("Birthday"))
        repository.saveBudget(null, 50_000, 2025, null, null)
        val before = snapshot()

        val data = BackupService.encode(BackupService.makeBackup(repository, "EUR"))
        // The tables are cleared on another thread, as in the @Before step, so the restore below
        // starts from nothing.
        emptyDatabase()
        val backup = BackupService.decode(data)
        assertEquals("EUR", backup.currencyCode)
        val summary = BackupService.restore(backup, repository)

        // The counts match what was added above: 1 category, 2 occasions, 2 people, 2 gifts and 2
        // budgets, with the singular word for a count of one.
        assertEquals("Added 1 category, 2 occasions, 2 people, 2 gifts, 2 budgets.", summary.describe())
        assertEquals(before, snapshot())
        // Everything restored already equals the backup, so a second restore changes nothing and
        // its summary is empty.
        assertTrue(BackupService.restore(backup, repository).isEmpty)

        // A record changed since the export is put back and counted as updated.
        repository.updatePersonNotes(ann, "Likes globes")
        // Only Ann's notes differ from the backup, so exactly one person is updated and the
        // snapshot is back to what was exported.
        assertEquals("Updated 1 person.", BackupService.restore(backup, repository).describe())
        assertEquals(before, snapshot())
    }

    @Test
    fun fileThatIsNoBackupFailsWithMessage() {
        // Free text and an empty object must both fail with the same exception type and message.
        for (text in listOf("not a backup", "{}")) {
            val error = assertThrows(IllegalArgumentException::class.java) { BackupService.decode(text.toByteArray()) }
            assertEquals("That file isn't a Giftio backup.", error.message)
        }
    }
}
