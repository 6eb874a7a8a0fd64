package com.mimedor.giftio.data

import android.content.Context

import com.mimedor.giftio.data.db.BudgetEntity
import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.CategoryEntity
import com.mimedor.giftio.data.db.GiftEntity
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.GiftioDatabase
import com.mimedor.giftio.data.db.OccasionEntity
import com.mimedor.giftio.data.db.PersonEntity
import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.domain.DefaultData
import com.mimedor.giftio.util.ImageProcessing
import com.mimedor.giftio.util.RecordLimits

import java.util.UUID

import kotlinx.coroutines.flow.Flow

class GiftioRepository(
    private val db: GiftioDatabase,
    private val photos: PhotoStore,
) {
    private val personDao = db.personDao()
    private val giftDao = db.giftDao()
    private val categoryDao = db.categoryDao()
    private val occasionDao = db.occasionDao()
    private val budgetDao = db.budgetDao()

    // ---- Observed reads ----
    fun observePeople(): Flow<List<PersonWithGifts>> = personDao.observeAll()
    fun observePerson(id: String): Flow<PersonWithGifts?> = personDao.observe(id)
    fun observeGifts(): Flow<List<GiftWithOccasions>> = giftDao.observeAll()
    fun observeCategories(): Flow<List<CategoryEntity>> = categoryDao.observeAll()
    fun observeOccasions(): Flow<List<OccasionEntity>> = occasionDao.observeAll()
    fun observeBudgets(): Flow<List<BudgetWithScope>> = budgetDao.observeAll()

    // ---- One-shot reads ----
    suspend fun people(): List<PersonWithGifts> = personDao.getAll()
    suspend fun person(id: String): PersonWithGifts? = personDao.get(id)
    suspend fun gift(id: String): GiftWithOccasions? = giftDao.get(id)
    suspend fun categories(): List<CategoryEntity> = categoryDao.getAll()
    suspend fun occasions(): List<OccasionEntity> = occasionDao.getAll()
    suspend fun budgets(): List<BudgetWithScope> = budgetDao.getAll()

    fun loadPhoto(name: String?): ByteArray? = photos.load(name)

    // ---- People ----
    suspend fun savePerson(
        id: String? = null,
        name: String,
        birthday: Long?,
        relationship: String?,
        notes: String?,
        photoData: ByteArray?,
    ): String {
        val existing = id?.let { personDao.getPlain(it) }

        // Bound the photo before storing it; an unchanged photo keeps its stored file.
        val bounded = ImageProcessing.boundedPhotoData(photoData)
        // The comparison uses the bounded bytes because the stored file was itself written from
        // bounded data. Comparing raw input would count every resave as a change.
        val photoPath =
            if (photos.isUnchanged(existing?.photoPath, bounded)) {
                existing?.photoPath
            } else {
                photos.replace(existing?.photoPath, bounded)
            }

        val entity =
            PersonEntity(
                id = existing?.id ?: id ?: UUID.randomUUID().toString(),
                name = RecordLimits.cap(name, 500) ?: "",
                birthday = birthday,
                relationship = RecordLimits.cap(relationship, 1000),
                notes = RecordLimits.cap(notes, 5000),
                photoPath = photoPath,
            )
        personDao.upsert(entity)
        return entity.id
    }

    /** Changes only the person's notes; every other field stays as stored. */
    suspend fun updatePersonNotes(
        id: String,
        notes: String?,
    ) {
        // An unknown id does nothing.
        val existing = personDao.getPlain(id) ?: return
        personDao.upsert(
            existing.copy(notes = RecordLimits.cap(notes, 5000)),
        )
    }

    suspend fun deletePerson(id: String) {
        val existing = personDao.getPlain(id) ?: return
        // Captured before the delete: the photo paths of this person's gifts.
        val linkedGiftPhotos = giftDao.photoPathsForPerson(id)
        // The row is removed before any file, so if this delete throws, the person's and gifts'
        // photos stay on disk and still match stored rows.
        personDao.deleteById(id)
        photos.delete(existing.photoPath)
        for (path in linkedGiftPhotos) photos.delete(path)
    }

    /** Upsert a gift for the person [personId]. A GIVEN gift is stamped with
     *  [dateGiven] (or now); any other status stores no given date. */
    suspend fun saveGift(
        id: String? = null,
        personId: String,
        title: String,
        category: String,
        size: String?,
        preference: String?,
        photoData: ByteArray?,
        url: String?,
        priceCents: Int?,
        status: GiftStatus,
        priority: GiftPriority,
        occasionIds: List<String>,
        dateAdded: Long? = null,
        dateGiven: Long?,
    ): String {
        val existing = id?.let { giftDao.getPlain(it) }

        // Bound the photo, like a person's.
        val bounded = ImageProcessing.boundedPhotoData(photoData)
        val photoPath =
            if (photos.isUnchanged(existing?.photoPath, bounded)) {
                existing?.photoPath
            } else {
                photos.replace(existing?.photoPath, bounded)
            }

        val entity =
            GiftEntity(
                id = existing?.id ?: id ?: UUID.randomUUID().toString(),
                personId = personId,
                title = RecordLimits.cap(title, 500) ?: "",
                category = category,
                size = RecordLimits.cap(size, 1000),
                preference = RecordLimits.cap(preference, 5000),
                photoPath = photoPath,
                // Blank or oversized URLs are not stored.
                url = url?.takeIf { it.isNotBlank() && it.length <= 2000 },
                priceCents = priceCents,
                status = status,
                priority = priority,
                dateAdded = dateAdded ?: existing?.dateAdded ?: System.currentTimeMillis(),
                // Stamp the given date when saved as GIVEN (callers may backdate it).
                dateGiven = if (status == GiftStatus.GIVEN) dateGiven ?: System.currentTimeMillis() else null,
            )
        giftDao.upsert(entity)
        // This runs after the upsert so the occasion links are written for a gift row that already
        // exists.
        giftDao.setOccasions(entity.id, occasionIds)
        return entity.id
    }

    suspend fun deleteGift(id: String) {
        val existing = giftDao.getPlain(id) ?: return
        giftDao.deleteById(id)
        photos.delete(existing.photoPath)
    }

    /** Move a gift to [status]. GIVEN keeps an existing given date or stamps now; any other status
     *  clears it. */
    suspend fun setGiftStatus(
        id: String,
        status: GiftStatus,
    ) {
        // An unknown id does nothing.
        val existing = giftDao.getPlain(id) ?: return
        val given =
            when (status) {
                // Re-marking an already GIVEN gift keeps its first given date.
                GiftStatus.GIVEN -> existing.dateGiven ?: System.currentTimeMillis()
                else -> null
            }
        giftDao.updateStatus(id, status, given)
    }

    /** Change only a gift's priority. */
    suspend fun setGiftPriority(
        id: String,
        priority: GiftPriority,
    ) {
        giftDao.updatePriority(id, priority)
    }

    // ---- Categories ----
    /** Add a category with its default icon. Returns false if the name is blank or already exists
     *  (ignoring case). */
    suspend fun addCategory(name: String): Boolean {
        val clean = name.trim()
        if (clean.isEmpty()) return false
        // The check ignores case, so "Books" is refused when "books" exists. Surrounding spaces
        // are trimmed before the check and before storing.
        val exists = categoryDao.getAll().any { it.name.equals(clean, ignoreCase = true) }
        if (exists) return false
        categoryDao.upsert(CategoryEntity(name = clean, iconName = DefaultData.defaultCategoryIcon(clean)))
        return true
    }

    /**
     * Unlike addCategory, the name is stored as given, with no trimming, blank check or duplicate
     * check.
     */
    suspend fun addCategoryWithIcon(
        name: String,
        iconName: String,
    ) {
        categoryDao.upsert(CategoryEntity(name = name, iconName = iconName))
    }

    suspend fun updateCategory(category: CategoryEntity) {
        categoryDao.upsert(category)
    }

    /** Delete a category. */
    suspend fun deleteCategory(category: CategoryEntity) {
        categoryDao.delete(category)
    }

    // ---- Occasions ----
    /** Add an occasion with its default icon. Returns false if the name is blank or already exists
     *  (ignoring case). */
    suspend fun addOccasion(name: String): Boolean {
        val clean = name.trim()
        if (clean.isEmpty()) return false
        val exists = occasionDao.getAll().any { it.name.equals(clean, ignoreCase = true) }
        if (exists) return false
        occasionDao.upsert(OccasionEntity(name = clean, iconName = DefaultData.defaultOccasionIcon(clean)))
        return true
    }

    /**
     * Unlike addOccasion, the name is stored as given, with no trimming, blank check or duplicate
     * check.
     */
    suspend fun addOccasionWithIcon(
        name: String,
        iconName: String,
    ) {
        occasionDao.upsert(OccasionEntity(name = name, iconName = iconName))
    }

    suspend fun updateOccasion(occasion: OccasionEntity) {
        occasionDao.upsert(occasion)
    }

    /** Delete an occasion. */
    suspend fun deleteOccasion(occasion: OccasionEntity) {
        occasionDao.delete(occasion)
    }

    // ---- Budgets ----
    suspend fun saveBudget(
        id: String?,
        amountCents: Int,
        year: Int,
        personId: String?,
        occasionId: String?,
    ) {
        val entity =
            BudgetEntity(
                id = id ?: UUID.randomUUID().toString(),
                amountCents = amountCents,
                year = year,
                personId = personId,
                occasionId = occasionId,
            )
        budgetDao.upsert(entity)
    }

    suspend fun deleteBudget(id: String) {
        budgetDao.deleteById(id)
    }

    /** Seed default categories + occasions, each only when its table is empty. */
    suspend fun seedDefaultsIfNeeded() {
        // Each table is checked on its own. If a user deletes every category, the defaults come
        // back on the next call, even when occasions are untouched.
        if (categoryDao.count() == 0) {
            categoryDao.upsertAll(
                DefaultData.CATEGORIES.map { CategoryEntity(name = it.name, iconName = it.icon) },
            )
        }
        if (occasionDao.count() == 0) {
            occasionDao.upsertAll(
                DefaultData.OCCASIONS.map { OccasionEntity(name = it.name, iconName = it.icon) },
            )
        }
    }

    /** Storage hygiene: drop image files no longer referenced by any row. */
    suspend fun prunePhotos() {
        // Only person and gift photo paths count as referenced. Any other file in the store is
        // treated as an orphan.
        val referenced = mutableSetOf<String>()
        for (p in personDao.getAll()) p.person.photoPath?.let { referenced.add(it) }
        for (g in giftDao.getAll()) g.gift.photoPath?.let { referenced.add(it) }
        photos.pruneOrphans(referenced)
    }

    companion object {
        @Volatile
        private var INSTANCE: GiftioRepository? = null

        fun get(context: Context): GiftioRepository {
            // The instance is read without the lock first; @Volatile makes a finished instance
            // visible to other threads.
            INSTANCE?.let { return it }
            return synchronized(this) {
                // The null check is repeated inside the lock, so two first callers never build two
                // repositories.
                INSTANCE ?: GiftioRepository(
                    GiftioDatabase.get(context),
                    PhotoStore(context.applicationContext),
                ).also { INSTANCE = it }
            }
        }
    }
}
