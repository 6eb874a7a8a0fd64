/*
 * Implements GiftDao against a RoomDatabase. Gift rows are written through an insert-or-update
 * adapter and gift–occasion links through an insert-or-ignore adapter, while reads, deletes and
 * single-column updates use SQL bound by hand. The reads that return gifts with their occasions
 * share one path: step over the gift rows to collect their ids into an ArrayMap of empty lists,
 * rewind the statement, fill those lists with one joined query in fetchOccasionsForGifts, then
 * step again to build each GiftEntity and pair it with its list. Status and priority pass through
 * the shared GiftioConverters instance in both directions, and statements prepared here are closed
 * in finally blocks.
 */
package com.mimedor.giftio.data.db

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "LocalVariableName", "NAME_SHADOWING", "PackageDirectoryMismatch")
public class GiftDao_Impl(
  __db: RoomDatabase,
) : GiftDao {
  /**
   * Database every method passes to performSuspending, performInTransactionSuspending or
   * createFlow, which supply the SQLiteConnection each block runs on.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance shared by every binding and reading path. It turns GiftStatus and
   * GiftPriority into the text stored in the status and priority columns and back.
   */
  private val __giftioConverters: GiftioConverters = GiftioConverters()

  /**
   * Writes gift_occasions link rows. Because the statement uses INSERT OR IGNORE, a row that
   * breaks a constraint on that table is skipped silently and does not fail the batch.
   */
  private val __insertAdapterOfGiftOccasionCrossRef: EntityInsertAdapter<GiftOccasionCrossRef>

  /**
   * Pairs an INSERT with an UPDATE on gifts. The upsert tries the insert first and, when it hits a
   * uniqueness conflict, runs the update with the same entity instead.
   */
  private val __upsertAdapterOfGiftEntity: EntityUpsertAdapter<GiftEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfGiftOccasionCrossRef = object : EntityInsertAdapter<GiftOccasionCrossRef>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `gift_occasions` (`giftId`,`occasionId`) VALUES (?,?)"

      // Binds the two text keys in the same order as the column list above: giftId to parameter 1
      // and occasionId to parameter 2.
      protected override fun bind(statement: SQLiteStatement, entity: GiftOccasionCrossRef) {
        statement.bindText(1, entity.giftId)
        statement.bindText(2, entity.occasionId)
      }
    }
    this.__upsertAdapterOfGiftEntity = EntityUpsertAdapter<GiftEntity>(object :
        EntityInsertAdapter<GiftEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `gifts` (`id`,`personId`,`title`,`category`,`size`,`preference`,`photo_path`,`url`,`priceCents`,`status`,`priority`,`dateAdded`,`dateGiven`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the 13 gift fields to parameters 1 to 13, matching the column order in the INSERT
      // above. A mismatch would store values under the wrong columns, so the two must change
      // together.
      protected override fun bind(statement: SQLiteStatement, entity: GiftEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.personId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.category)
        // Each nullable field follows the same pattern: bind SQL NULL when the value is null,
        // otherwise bind the value. For example, a gift with no size stores NULL in column 5, not
        // an empty string.
        val _tmpSize: String? = entity.size
        if (_tmpSize == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSize)
        }
        val _tmpPreference: String? = entity.preference
        if (_tmpPreference == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPreference)
        }
        val _tmpPhotoPath: String? = entity.photoPath
        if (_tmpPhotoPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPhotoPath)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpUrl)
        }
        // Price is held as an Int but bound as a 64-bit integer. For example, 1999 cents is stored
        // as the integer 1999.
        val _tmpPriceCents: Int? = entity.priceCents
        if (_tmpPriceCents == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpPriceCents.toLong())
        }
        // status is non-null on the entity, but the converter's result is nullable. If it returns
        // null, the column gets NULL, and later reads will then throw when they rebuild the
        // status.
        val _tmp: String? = __giftioConverters.statusToRaw(entity.status)
        if (_tmp == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp)
        }
        val _tmpPriority: GiftPriority? = entity.priority
        val _tmp_1: String? = __giftioConverters.priorityToRaw(_tmpPriority)
        if (_tmp_1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_1)
        }
        // dateAdded is a non-null Long and is bound directly, with no null check.
        statement.bindLong(12, entity.dateAdded)
        val _tmpDateGiven: Long? = entity.dateGiven
        if (_tmpDateGiven == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpDateGiven)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<GiftEntity>() {
      // Sets every column, id included. The WHERE clause matches on the entity's own id, bound
      // again as parameter 14, so the id written back is the same one it was matched on.
      protected override fun createQuery(): String = "UPDATE `gifts` SET `id` = ?,`personId` = ?,`title` = ?,`category` = ?,`size` = ?,`preference` = ?,`photo_path` = ?,`url` = ?,`priceCents` = ?,`status` = ?,`priority` = ?,`dateAdded` = ?,`dateGiven` = ? WHERE `id` = ?"

      // Parameters 1 to 13 follow the same order and null handling as the insert binder. The only
      // extra step is parameter 14, the id used in the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: GiftEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.personId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.category)
        val _tmpSize: String? = entity.size
        if (_tmpSize == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSize)
        }
        val _tmpPreference: String? = entity.preference
        if (_tmpPreference == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPreference)
        }
        val _tmpPhotoPath: String? = entity.photoPath
        if (_tmpPhotoPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPhotoPath)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpUrl)
        }
        val _tmpPriceCents: Int? = entity.priceCents
        if (_tmpPriceCents == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpPriceCents.toLong())
        }
        val _tmp: String? = __giftioConverters.statusToRaw(entity.status)
        if (_tmp == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp)
        }
        val _tmpPriority: GiftPriority? = entity.priority
        val _tmp_1: String? = __giftioConverters.priorityToRaw(_tmpPriority)
        if (_tmp_1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_1)
        }
        statement.bindLong(12, entity.dateAdded)
        val _tmpDateGiven: Long? = entity.dateGiven
        if (_tmpDateGiven == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpDateGiven)
        }
        statement.bindText(14, entity.id)
      }
    })
  }

  /**
   * Runs writable and inside a transaction, so the refs in the list are inserted as one unit. An
   * empty list inserts nothing.
   */
  public override suspend fun insertOccasionRefs(refs: List<GiftOccasionCrossRef>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGiftOccasionCrossRef.insert(_connection, refs)
  }

  /**
   * Replaces a gift's whole link set in one transaction, using the block from setOccasionsBlock.
   * Example: links {a, b} plus a call with [b, c] delete both old rows and insert (gift, b) and
   * (gift, c). An empty list leaves the gift with no occasions. If the insert fails, the delete is
   * rolled back too.
   */
  public override suspend fun setOccasions(giftId: String, occasionIds: List<String>): Unit = performInTransactionSuspending(__db, setOccasionsBlock(giftId,
      occasionIds))

  /**
   * Inserts the gift, or updates the existing row on a key conflict, through the upsert adapter.
   * It runs writable and inside a transaction.
   */
  public override suspend fun upsert(gift: GiftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfGiftEntity.upsert(_connection, gift)
  }

  /**
   * Returns a Flow that runs the query again whenever gifts, gift_occasions or occasions changes,
   * so edits to links or occasion names also emit a new list.
   */
  public override fun observeAll(): Flow<List<GiftWithOccasions>> {
    val _sql: String = "SELECT * FROM gifts"
    // The true flag runs each emission in a transaction, so both passes over the gift rows and the
    // occasion query see the same data.
    return createFlow(__db, true, arrayOf("gift_occasions", "occasions", "gifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name from SELECT *. A column missing from the table
        // makes this throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfPreference: Int = getColumnIndexOrThrow(_stmt, "preference")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPriceCents: Int = getColumnIndexOrThrow(_stmt, "priceCents")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfDateGiven: Int = getColumnIndexOrThrow(_stmt, "dateGiven")
        // Maps each gift id to the list its occasions will be added to. The same list objects end
        // up inside the returned GiftWithOccasions values.
        val _collectionOccasions: ArrayMap<String, MutableList<OccasionEntity>> = ArrayMap<String, MutableList<OccasionEntity>>()
        // First pass: only collects gift ids, so every gift has a list, even one with no linked
        // occasions.
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionOccasions.containsKey(_key)) {
            _collectionOccasions.put(_key, mutableListOf())
          }
        }
        // Rewinds the statement so the second loop can step over the same rows again.
        _stmt.reset()
        // Must run between the two passes: the lists have to be filled before they are attached to
        // the results below.
        fetchOccasionsForGifts(_connection, _collectionOccasions)
        val _result: MutableList<GiftWithOccasions> = mutableListOf<GiftWithOccasions>()
        // Second pass: builds one GiftEntity for each row, reading the columns found above.
        while (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPersonId: String
          _tmpPersonId = _stmt.getText(_columnIndexOfPersonId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSize: String?
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null
          } else {
            _tmpSize = _stmt.getText(_columnIndexOfSize)
          }
          val _tmpPreference: String?
          if (_stmt.isNull(_columnIndexOfPreference)) {
            _tmpPreference = null
          } else {
            _tmpPreference = _stmt.getText(_columnIndexOfPreference)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpPriceCents: Int?
          if (_stmt.isNull(_columnIndexOfPriceCents)) {
            _tmpPriceCents = null
          } else {
            // Read as a 64-bit value and narrowed to Int. A stored value outside the Int range
            // would wrap instead of failing.
            _tmpPriceCents = _stmt.getLong(_columnIndexOfPriceCents).toInt()
          }
          val _tmpStatus: GiftStatus
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus)
          }
          // A NULL status column, or text the converter cannot map, gives null here. error then
          // throws IllegalStateException and aborts the whole read, not just this row.
          val _tmp_1: GiftStatus? = __giftioConverters.rawToStatus(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.mimedor.giftio.`data`.db.GiftStatus', but it was NULL.")
          } else {
            _tmpStatus = _tmp_1
          }
          val _tmpPriority: GiftPriority?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPriority)
          }
          // Priority stays nullable: whatever the converter returns, null included, goes into the
          // entity unchecked.
          _tmpPriority = __giftioConverters.rawToPriority(_tmp_2)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpDateGiven: Long?
          if (_stmt.isNull(_columnIndexOfDateGiven)) {
            _tmpDateGiven = null
          } else {
            _tmpDateGiven = _stmt.getLong(_columnIndexOfDateGiven)
          }
          val _tmpGift: GiftEntity
          _tmpGift = GiftEntity(_tmpId,_tmpPersonId,_tmpTitle,_tmpCategory,_tmpSize,_tmpPreference,_tmpPhotoPath,_tmpUrl,_tmpPriceCents,_tmpStatus,_tmpPriority,_tmpDateAdded,_tmpDateGiven)
          val _tmpOccasionsCollection: List<OccasionEntity>
          val _tmpKey: String = _stmt.getText(_columnIndexOfId)
          // getValue cannot miss here, because the first pass added every id that this pass reads,
          // and both passes run in the same transaction.
          _tmpOccasionsCollection = _collectionOccasions.getValue(_tmpKey)
          _result.add(GiftWithOccasions(_tmpGift,_tmpOccasionsCollection))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same two-pass read as observeAll, but it returns a single snapshot instead of a stream.
   */
  public override suspend fun getAll(): List<GiftWithOccasions> {
    val _sql: String = "SELECT * FROM gifts"
    // The flags mark the work as read-only and run it in a transaction, keeping the gift rows and
    // the occasion lookup consistent with each other.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfPreference: Int = getColumnIndexOrThrow(_stmt, "preference")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPriceCents: Int = getColumnIndexOrThrow(_stmt, "priceCents")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfDateGiven: Int = getColumnIndexOrThrow(_stmt, "dateGiven")
        val _collectionOccasions: ArrayMap<String, MutableList<OccasionEntity>> = ArrayMap<String, MutableList<OccasionEntity>>()
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionOccasions.containsKey(_key)) {
            _collectionOccasions.put(_key, mutableListOf())
          }
        }
        _stmt.reset()
        fetchOccasionsForGifts(_connection, _collectionOccasions)
        val _result: MutableList<GiftWithOccasions> = mutableListOf<GiftWithOccasions>()
        while (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPersonId: String
          _tmpPersonId = _stmt.getText(_columnIndexOfPersonId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSize: String?
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null
          } else {
            _tmpSize = _stmt.getText(_columnIndexOfSize)
          }
          val _tmpPreference: String?
          if (_stmt.isNull(_columnIndexOfPreference)) {
            _tmpPreference = null
          } else {
            _tmpPreference = _stmt.getText(_columnIndexOfPreference)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpPriceCents: Int?
          if (_stmt.isNull(_columnIndexOfPriceCents)) {
            _tmpPriceCents = null
          } else {
            _tmpPriceCents = _stmt.getLong(_columnIndexOfPriceCents).toInt()
          }
          val _tmpStatus: GiftStatus
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmp_1: GiftStatus? = __giftioConverters.rawToStatus(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.mimedor.giftio.`data`.db.GiftStatus', but it was NULL.")
          } else {
            _tmpStatus = _tmp_1
          }
          val _tmpPriority: GiftPriority?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPriority)
          }
          _tmpPriority = __giftioConverters.rawToPriority(_tmp_2)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpDateGiven: Long?
          if (_stmt.isNull(_columnIndexOfDateGiven)) {
            _tmpDateGiven = null
          } else {
            _tmpDateGiven = _stmt.getLong(_columnIndexOfDateGiven)
          }
          val _tmpGift: GiftEntity
          _tmpGift = GiftEntity(_tmpId,_tmpPersonId,_tmpTitle,_tmpCategory,_tmpSize,_tmpPreference,_tmpPhotoPath,_tmpUrl,_tmpPriceCents,_tmpStatus,_tmpPriority,_tmpDateAdded,_tmpDateGiven)
          val _tmpOccasionsCollection: List<OccasionEntity>
          val _tmpKey: String = _stmt.getText(_columnIndexOfId)
          _tmpOccasionsCollection = _collectionOccasions.getValue(_tmpKey)
          _result.add(GiftWithOccasions(_tmpGift,_tmpOccasionsCollection))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one gift by id together with its occasions. It returns null when no row matches.
   */
  public override suspend fun get(id: String): GiftWithOccasions? {
    val _sql: String = "SELECT * FROM gifts WHERE id = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Resetting the statement later keeps this binding, so the second pass runs the same
        // filtered query.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfPreference: Int = getColumnIndexOrThrow(_stmt, "preference")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPriceCents: Int = getColumnIndexOrThrow(_stmt, "priceCents")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfDateGiven: Int = getColumnIndexOrThrow(_stmt, "dateGiven")
        val _collectionOccasions: ArrayMap<String, MutableList<OccasionEntity>> = ArrayMap<String, MutableList<OccasionEntity>>()
        // The first pass still loops over every matching row, so the occasion fetch covers each of
        // them, even though only the first row becomes the result.
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionOccasions.containsKey(_key)) {
            _collectionOccasions.put(_key, mutableListOf())
          }
        }
        _stmt.reset()
        fetchOccasionsForGifts(_connection, _collectionOccasions)
        val _result: GiftWithOccasions?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPersonId: String
          _tmpPersonId = _stmt.getText(_columnIndexOfPersonId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSize: String?
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null
          } else {
            _tmpSize = _stmt.getText(_columnIndexOfSize)
          }
          val _tmpPreference: String?
          if (_stmt.isNull(_columnIndexOfPreference)) {
            _tmpPreference = null
          } else {
            _tmpPreference = _stmt.getText(_columnIndexOfPreference)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpPriceCents: Int?
          if (_stmt.isNull(_columnIndexOfPriceCents)) {
            _tmpPriceCents = null
          } else {
            _tmpPriceCents = _stmt.getLong(_columnIndexOfPriceCents).toInt()
          }
          val _tmpStatus: GiftStatus
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmp_1: GiftStatus? = __giftioConverters.rawToStatus(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.mimedor.giftio.`data`.db.GiftStatus', but it was NULL.")
          } else {
            _tmpStatus = _tmp_1
          }
          val _tmpPriority: GiftPriority?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPriority)
          }
          _tmpPriority = __giftioConverters.rawToPriority(_tmp_2)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpDateGiven: Long?
          if (_stmt.isNull(_columnIndexOfDateGiven)) {
            _tmpDateGiven = null
          } else {
            _tmpDateGiven = _stmt.getLong(_columnIndexOfDateGiven)
          }
          val _tmpGift: GiftEntity
          _tmpGift = GiftEntity(_tmpId,_tmpPersonId,_tmpTitle,_tmpCategory,_tmpSize,_tmpPreference,_tmpPhotoPath,_tmpUrl,_tmpPriceCents,_tmpStatus,_tmpPriority,_tmpDateAdded,_tmpDateGiven)
          val _tmpOccasionsCollection: List<OccasionEntity>
          val _tmpKey: String = _stmt.getText(_columnIndexOfId)
          _tmpOccasionsCollection = _collectionOccasions.getValue(_tmpKey)
          _result = GiftWithOccasions(_tmpGift,_tmpOccasionsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads one gift row without its occasions. Only one statement runs, so the third flag skips the
   * transaction.
   */
  public override suspend fun getPlain(id: String): GiftEntity? {
    val _sql: String = "SELECT * FROM gifts WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfPreference: Int = getColumnIndexOrThrow(_stmt, "preference")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPriceCents: Int = getColumnIndexOrThrow(_stmt, "priceCents")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfDateGiven: Int = getColumnIndexOrThrow(_stmt, "dateGiven")
        val _result: GiftEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPersonId: String
          _tmpPersonId = _stmt.getText(_columnIndexOfPersonId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSize: String?
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null
          } else {
            _tmpSize = _stmt.getText(_columnIndexOfSize)
          }
          val _tmpPreference: String?
          if (_stmt.isNull(_columnIndexOfPreference)) {
            _tmpPreference = null
          } else {
            _tmpPreference = _stmt.getText(_columnIndexOfPreference)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpPriceCents: Int?
          if (_stmt.isNull(_columnIndexOfPriceCents)) {
            _tmpPriceCents = null
          } else {
            _tmpPriceCents = _stmt.getLong(_columnIndexOfPriceCents).toInt()
          }
          val _tmpStatus: GiftStatus
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmp_1: GiftStatus? = __giftioConverters.rawToStatus(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.mimedor.giftio.`data`.db.GiftStatus', but it was NULL.")
          } else {
            _tmpStatus = _tmp_1
          }
          val _tmpPriority: GiftPriority?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPriority)
          }
          _tmpPriority = __giftioConverters.rawToPriority(_tmp_2)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpDateGiven: Long?
          if (_stmt.isNull(_columnIndexOfDateGiven)) {
            _tmpDateGiven = null
          } else {
            _tmpDateGiven = _stmt.getLong(_columnIndexOfDateGiven)
          }
          _result = GiftEntity(_tmpId,_tmpPersonId,_tmpTitle,_tmpCategory,_tmpSize,_tmpPreference,_tmpPhotoPath,_tmpUrl,_tmpPriceCents,_tmpStatus,_tmpPriority,_tmpDateAdded,_tmpDateGiven)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the photo path of every gift owned by the person, one entry per row. Gifts without a
   * photo contribute null, and a person with no gifts gives an empty list.
   */
  public override suspend fun photoPathsForPerson(personId: String): List<String?> {
    val _sql: String = "SELECT photo_path FROM gifts WHERE personId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, personId)
        val _result: MutableList<String?> = mutableListOf<String?>()
        while (_stmt.step()) {
          val _item: String?
          if (_stmt.isNull(0)) {
            _item = null
          } else {
            _item = _stmt.getText(0)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the gift row by id. An unknown id matches no rows and returns normally, because the
   * changed-row count is never read.
   */
  public override suspend fun deleteById(id: String): Unit {
    val _sql: String = "DELETE FROM gifts WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // A single step runs the DELETE. There are no rows to read back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes status and dateGiven together in one statement, so the two columns cannot be updated
   * apart from each other through this method.
   */
  public override suspend fun updateStatus(
    id: String,
    status: GiftStatus,
    dateGiven: Long?,
  ): Unit {
    val _sql: String = "UPDATE gifts SET status = ?, dateGiven = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Same status conversion as in the upsert binder. A null result writes NULL, which later
        // reads reject.
        val _tmp: String? = __giftioConverters.statusToRaw(status)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        // A null dateGiven clears the column, for example when a gift is moved back from a given
        // state.
        if (dateGiven == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dateGiven)
        }
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        // An id with no row changes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets or clears a gift's priority. Passing null goes through the converter, and a null result
   * stores NULL.
   */
  public override suspend fun updatePriority(id: String, priority: GiftPriority?): Unit {
    val _sql: String = "UPDATE gifts SET priority = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __giftioConverters.priorityToRaw(priority)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every link row for the gift and leaves the occasion rows untouched. setOccasions calls
   * it before inserting the new links.
   */
  public override suspend fun clearOccasions(giftId: String): Unit {
    val _sql: String = "DELETE FROM gift_occasions WHERE giftId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, giftId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fills the lists in _map with the occasions linked to each gift id key. Occasions are added in
   * place, so callers read the results straight from the same map.
   */
  private fun fetchOccasionsForGifts(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<OccasionEntity>>) {
    val _mapKeySet: Set<String> = _map.keys
    // No keys means there are no gifts to look up, so no statement is prepared.
    if (_mapKeySet.isEmpty()) {
      return
    }
    // Too many keys for one statement's bind arguments: fetch in chunks
    if (_map.size > 999) {
      // 999 is the bound-parameter limit this method keeps to. recursiveFetchArrayMap splits the
      // keys into smaller maps and calls this method again for each one. Every call adds rows to
      // the lists that belong to the keys it was given.
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        fetchOccasionsForGifts(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Joins the link table to occasions and also selects the junction giftId, so each result row
    // tells which gift its occasion belongs to.
    _stringBuilder.append("SELECT `occasions`.`uuid` AS `uuid`,`occasions`.`name` AS `name`,`occasions`.`iconName` AS `iconName`,_junction.`giftId` FROM `gift_occasions` AS _junction INNER JOIN `occasions` ON (_junction.`occasionId` = `occasions`.`uuid`) WHERE _junction.`giftId` IN (")
    val _inputSize: Int = _mapKeySet.size
    // Adds one placeholder per key. For example, keys {g1, g2} give IN (?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Parameters are bound in the order of the key set, starting at 1, so each ? receives one gift
    // id.
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // Indices follow the SELECT list order: uuid at 0, name at 1, iconName at 2 and the junction
      // giftId at 3.
      val _itemKeyIndex: Int = 3
      val _columnIndexOfUuid: Int = 0
      val _columnIndexOfName: Int = 1
      val _columnIndexOfIconName: Int = 2
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // Rows whose giftId is not a key are skipped. The IN filter normally keeps such rows out.
        val _tmpRelation: MutableList<OccasionEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: OccasionEntity
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIconName: String
          _tmpIconName = _stmt.getText(_columnIndexOfIconName)
          _item_1 = OccasionEntity(_tmpUuid,_tmpName,_tmpIconName)
          // Each row creates its own OccasionEntity. An occasion linked to two gifts appears as
          // two separate objects, one in each gift's list.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Builds the work that setOccasions runs inside its transaction: first clear the gift's links,
   * then insert one GiftOccasionCrossRef per id. Because the delete must come first, an id that
   * was already linked is inserted again and not skipped by INSERT OR IGNORE.
   */
  private fun setOccasionsBlock(giftId: String, occasionIds: List<String>): suspend () -> Unit = {
    clearOccasions(giftId)
    insertOccasionRefs(occasionIds.map({ oid ->
          GiftOccasionCrossRef(giftId, oid)
        }))
    Unit
  }

  /**
   * getRequiredConverters returns an empty list. The converters this class uses come from its own
   * GiftioConverters field.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
