/*
 * Copies everything the repository holds into a Backup, turns it into UTF-8 JSON with photos as
 * Base64 text, reads such JSON back, and merges a Backup into the repository. Data goes through
 * makeBackup and then encode to get bytes for a file; on the way back it goes through decode and
 * then restore, which returns a Summary of what changed. Photos and gift-occasion links travel in
 * maps beside the entity lists rather than inside the entities. Restore handles categories and
 * occasions before people, gifts and budgets, because gifts and budgets need the local ids of
 * occasions that were just added.
 */
package com.mimedor.giftio.data.backup

import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.db.BudgetEntity
import com.mimedor.giftio.data.db.CategoryEntity
import com.mimedor.giftio.data.db.GiftEntity
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.OccasionEntity
import com.mimedor.giftio.data.db.PersonEntity
import java.util.Base64
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Export and import of everything the app keeps, as a JSON file of the app's own format.
 * Restore merges: records missing here are added, records that differ are updated, nothing is
 * deleted. People, gifts and budgets are matched by id; categories and occasions by id, then by
 * name, because adding one gives it a fresh id.
 */
object BackupService {

    /** Photos are keyed by the id of the person or gift they belong to; [giftOccasions] maps a
     *  gift id to its occasion ids. */
    class Backup(
        val currencyCode: String,
        val people: List<PersonEntity>,
        val gifts: List<GiftEntity>,
        val giftOccasions: Map<String, List<String>>,
        val categories: List<CategoryEntity>,
        val occasions: List<OccasionEntity>,
        val budgets: List<BudgetEntity>,
        val photos: Map<String, ByteArray>,
    )

    /** What a restore added and updated, counted per kind of record. */
    class Summary {
        /**
         * Keyed by a singular/plural label pair; linkedMapOf keeps kinds in the order they were
         * first counted, so after restore, describe lists categories, occasions, people, gifts and
         * budgets in that order.
         */
        private val added = linkedMapOf<Pair<String, String>, Int>()
        private val updated = linkedMapOf<Pair<String, String>, Int>()

        /**
         * True when count was never called.
         */
        val isEmpty: Boolean get() = added.isEmpty() && updated.isEmpty()

        /**
         * isNew picks the map, and a kind seen for the first time starts from 0. Three calls with
         * CATEGORIES and true leave added holding 3 for that kind.
         */
        internal fun count(kind: Pair<String, String>, isNew: Boolean) {
            val counts = if (isNew) added else updated
            counts[kind] = (counts[kind] ?: 0) + 1
        }

        /** E.g. "Added 2 people, 1 gift.\nUpdated 3 categories." */
        fun describe(): String =
            listOf("Added" to added, "Updated" to updated)
                .filter { it.second.isNotEmpty() }
                .joinToString("\n") { (verb, counts) ->
                    verb + " " + counts.entries.joinToString(", ") { (kind, n) ->
                        "$n ${if (n == 1) kind.first else kind.second}"
                    } + "."
                }
    }

    /**
     * describe uses the first word when a count is 1 and the second otherwise, so 1 gives "1
     * person" and 2 gives "2 people".
     */
    private val PEOPLE = "person" to "people"
    private val GIFTS = "gift" to "gifts"
    private val CATEGORIES = "category" to "categories"
    private val OCCASIONS = "occasion" to "occasions"
    private val BUDGETS = "budget" to "budgets"

    /**
     * Gifts are gathered through each person's own gift list, so a gift is exported only if it
     * appears under one of repository.people(). Photos of people and gifts share one map keyed by
     * their id, and a record whose loadPhoto result is null gets no entry.
     */
    suspend fun makeBackup(repository: GiftioRepository, currencyCode: String): Backup {
        val people = repository.people()
        val gifts = people.flatMap { it.gifts }
        val photos = mutableMapOf<String, ByteArray>()
        for (p in people) repository.loadPhoto(p.person.photoPath)?.let { photos[p.id] = it }
        for (g in gifts) repository.loadPhoto(g.gift.photoPath)?.let { photos[g.id] = it }
        return Backup(
            currencyCode = currencyCode,
            people = people.map { it.person },
            gifts = gifts.map { it.gift },
            giftOccasions = gifts.associate { g -> g.id to g.occasions.map { it.uuid } },
            categories = repository.categories(),
            occasions = repository.occasions(),
            budgets = repository.budgets().map { it.budget },
            photos = photos,
        )
    }

    /**
     * Each record becomes a JSON object with the key names that decode reads back. Passing null to
     * org.json's put removes the key, so unset optional fields are simply absent from the output.
     * The photo helper Base64-encodes the bytes stored under a record's id, or yields null when
     * there are none.
     */
    fun encode(backup: Backup): ByteArray {
        fun photo(id: String) = backup.photos[id]?.let { Base64.getEncoder().encodeToString(it) }
        val json = JSONObject()
            .put("currencyCode", backup.currencyCode)
            .put("people", JSONArray(backup.people.map { p ->
                JSONObject().put("id", p.id).put("name", p.name).put("birthday", p.birthday)
                    .put("relationship", p.relationship).put("notes", p.notes).put("photo", photo(p.id))
            }))
            .put("gifts", JSONArray(backup.gifts.map { g ->
                JSONObject().put("id", g.id).put("personId", g.personId).put("title", g.title)
                    .put("category", g.category).put("size", g.size).put("preference", g.preference)
                    .put("photo", photo(g.id)).put("url", g.url).put("priceCents", g.priceCents)
                    .put("status", g.status.raw).put("priority", g.priority?.raw)
                    .put("dateAdded", g.dateAdded).put("dateGiven", g.dateGiven)
                    .put("occasionIds", JSONArray(backup.giftOccasions[g.id].orEmpty()))
            }))
            .put("categories", JSONArray(backup.categories.map { c ->
                JSONObject().put("id", c.uuid).put("name", c.name).put("icon", c.iconName)
            }))
            .put("occasions", JSONArray(backup.occasions.map { o ->
                JSONObject().put("id", o.uuid).put("name", o.name).put("icon", o.iconName)
            }))
            .put("budgets", JSONArray(backup.budgets.map { b ->
                JSONObject().put("id", b.id).put("amountCents", b.amountCents).put("year", b.year)
                    .put("personId", b.personId).put("occasionId", b.occasionId)
            }))
        // Encoded as UTF-8 to match the charset decode reads with.
        return json.toString().toByteArray(Charsets.UTF_8)
    }

    /** Throws with a readable message when [data] is not a backup written by [encode]. */
    fun decode(data: ByteArray): Backup =
        try {
            // While people and gifts are read, their photos and gift-occasion links are collected
            // into the two maps below, which are then handed to the Backup.
            val json = JSONObject(String(data, Charsets.UTF_8))
            val photos = mutableMapOf<String, ByteArray>()
            val giftOccasions = mutableMapOf<String, List<String>>()
            // Null JSON values and absent keys both read as null.
            fun JSONObject.str(key: String) = if (isNull(key)) null else getString(key)
            // These helpers cover only optional fields; plain getLong and getString throw
            // JSONException on a missing key, which the catch turns into the readable message.
            fun JSONObject.long(key: String) = if (isNull(key)) null else getLong(key)
            // Stores the decoded photo under the same object's id. A malformed Base64 string makes
            // the decoder throw IllegalArgumentException, which the catch below does not wrap but
            // which is the same type decode otherwise throws.
            fun JSONObject.photo() = str("photo")?.let { photos[getString("id")] = Base64.getDecoder().decode(it) }
            // Reads the top-level array at key; a missing key or an element that is not an object
            // throws JSONException, and an empty array gives an empty list.
            fun <T> list(key: String, read: (JSONObject) -> T): List<T> {
                val array = json.getJSONArray(key)
                return (0 until array.length()).map { read(array.getJSONObject(it)) }
            }
            Backup(
                currencyCode = json.getString("currencyCode"),
                people = list("people") { p ->
                    p.photo()
                    // No photo path is read here; restore compares entities with photoPath cleared
                    // and checks photos by their bytes instead.
                    PersonEntity(
                        id = p.getString("id"),
                        name = p.getString("name"),
                        birthday = p.long("birthday"),
                        relationship = p.str("relationship"),
                        notes = p.str("notes"),
                    )
                },
                gifts = list("gifts") { g ->
                    g.photo()
                    // Every gift must carry occasionIds, even as an empty array, because
                    // getJSONArray throws when it is absent.
                    val ids = g.getJSONArray("occasionIds")
                    giftOccasions[g.getString("id")] = (0 until ids.length()).map { ids.getString(it) }
                    // status and dateAdded are required; size, preference, url, priceCents,
                    // priority and dateGiven may be absent or null.
                    GiftEntity(
                        id = g.getString("id"),
                        personId = g.getString("personId"),
                        title = g.getString("title"),
                        category = g.getString("category"),
                        size = g.str("size"),
                        preference = g.str("preference"),
                        url = g.str("url"),
                        priceCents = if (g.isNull("priceCents")) null else g.getInt("priceCents"),
                        status = GiftStatus.fromRaw(g.getString("status")),
                        priority = GiftPriority.fromRaw(g.str("priority")),
                        dateAdded = g.getLong("dateAdded"),
                        dateGiven = g.long("dateGiven"),
                    )
                },
                giftOccasions = giftOccasions,
                categories = list("categories") { CategoryEntity(it.getString("id"), it.getString("name"), it.getString("icon")) },
                occasions = list("occasions") { OccasionEntity(it.getString("id"), it.getString("name"), it.getString("icon")) },
                budgets = list("budgets") { b ->
                    BudgetEntity(
                        id = b.getString("id"),
                        amountCents = b.getInt("amountCents"),
                        year = b.getInt("year"),
                        personId = b.str("personId"),
                        occasionId = b.str("occasionId"),
                    )
                },
                photos = photos,
            )
        } catch (error: JSONException) {
            // Only JSONException is translated; any other exception raised while parsing passes
            // through unchanged.
            throw IllegalArgumentException("That file isn't a Giftio backup.", error)
        }

    /** Merges [backup] into the app. The currency is not restored. */
    suspend fun restore(backup: Backup, repository: GiftioRepository): Summary {
        // Filled only when a record is added or updated; records already matching are skipped with
        // continue before they are counted.
        val summary = Summary()

        // Read once before the loop, so matches are made against the categories as they stood
        // before restore began.
        val categories = repository.categories()
        for (c in backup.categories) {
            // Tries uuid first, then name. A backup "Books" with uuid A and a local "Books" with
            // uuid B match on the second try, and if their icons agree nothing is written.
            val local = categories.find { it.uuid == c.uuid } ?: categories.find { it.name == c.name }
            // Adding passes only name and icon, so the new category gets its own id; an update
            // keeps the local uuid and takes the backup's name and icon.
            if (local == null) repository.addCategoryWithIcon(c.name, c.iconName)
            else if (local.name != c.name || local.iconName != c.iconName) repository.updateCategory(local.copy(name = c.name, iconName = c.iconName))
            else continue
            // Reached only after an add or update; local == null marks the record as added.
            summary.count(CATEGORIES, local == null)
        }

        // Occasions are matched like categories, by uuid and then by name, against the list read
        // before this loop.
        val occasions = repository.occasions()
        for (o in backup.occasions) {
            val local = occasions.find { it.uuid == o.uuid } ?: occasions.find { it.name == o.name }
            if (local == null) repository.addOccasionWithIcon(o.name, o.iconName)
            else if (local.name != o.name || local.iconName != o.iconName) repository.updateOccasion(local.copy(name = o.name, iconName = o.iconName))
            else continue
            summary.count(OCCASIONS, local == null)
        }
        // An added occasion has a fresh id here, so gifts and budgets link to it through this map.
        val restored = repository.occasions()
        // Maps each backup occasion uuid to the local one found by uuid or name: backup occasion X
        // named "Birthday", added locally as Y, gives X to Y. A backup occasion with no local
        // match gets no entry, so links to it are dropped below.
        val occasionIds = backup.occasions.mapNotNull { o ->
            (restored.find { it.uuid == o.uuid } ?: restored.find { it.name == o.name })?.let { o.uuid to it.uuid }
        }.toMap()

        for (p in backup.people) {
            // savePerson receives the backup id, so the personId of gifts and budgets is used
            // without any mapping.
            val local = repository.person(p.id)?.person
            val photo = backup.photos[p.id]
            // Photo paths are local file locations, so entities are compared with photoPath
            // cleared and photos by content. contentEquals on nullable arrays treats two nulls as
            // equal, so a person with no photo on either side still counts as unchanged.
            if (local != null && local.copy(photoPath = null) == p.copy(photoPath = null) &&
                repository.loadPhoto(local.photoPath) contentEquals photo
            ) continue
            // The backup's photo bytes are passed along, null when it holds none.
            repository.savePerson(p.id, p.name, p.birthday, p.relationship, p.notes, photo)
            summary.count(PEOPLE, local == null)
        }

        // Gifts are matched purely by id, looked up one at a time in the repository.
        for (g in backup.gifts) {
            val local = repository.gift(g.id)
            val photo = backup.photos[g.id]
            // Backup occasion ids are turned into local ones before comparing, because
            // local.occasions carries local uuids; ids missing from occasionIds are dropped.
            val ids = backup.giftOccasions[g.id].orEmpty().mapNotNull { occasionIds[it] }
            // The occasion check compares sets, so a different order or a repeated id does not
            // count as a change.
            if (local != null && local.gift.copy(photoPath = null) == g.copy(photoPath = null) &&
                local.occasions.map { it.uuid }.toSet() == ids.toSet() &&
                repository.loadPhoto(local.gift.photoPath) contentEquals photo
            ) continue
            // A gift without a priority is saved as MEDIUM.
            repository.saveGift(
                g.id, g.personId, g.title, g.category, g.size, g.preference, photo, g.url, g.priceCents,
                g.status, g.priority ?: GiftPriority.MEDIUM, ids, g.dateAdded, g.dateGiven,
            )
            summary.count(GIFTS, local == null)
        }

        // Budgets are compared against a list read once before the loop, matched by id.
        val budgets = repository.budgets().map { it.budget }
        for (b in backup.budgets) {
            // A budget's occasion id is translated the same way as a gift's; one with no match
            // becomes null.
            val occasionId = b.occasionId?.let { occasionIds[it] }
            val local = budgets.find { it.id == b.id }
            // encode never writes createdAt, so the local copy takes the backup's createdAt before
            // comparing. The backup copy takes the translated occasion id so that both sides hold
            // local ids.
            if (local != null && local.copy(createdAt = b.createdAt) == b.copy(occasionId = occasionId)) continue
            repository.saveBudget(b.id, b.amountCents, b.year, b.personId, occasionId)
            summary.count(BUDGETS, local == null)
        }
        return summary
    }
}
