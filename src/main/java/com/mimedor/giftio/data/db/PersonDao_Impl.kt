/*
 * Stores and reads `people` rows through Room using raw SQLite statements, and attaches each
 * person's gifts and each gift's occasions to most reads. Writes go through one upsert adapter or
 * a delete by id. The relation reads make two passes over the same statement. The first pass
 * collects every parent id into an ArrayMap of empty lists, and the statement is then reset. A
 * private helper fills those lists with one IN query per level: gifts by personId, then occasions
 * through the `gift_occasions` junction. The second pass builds the result objects and takes each
 * list from the map. The observe methods wrap the same query in a Flow; the suspend methods run it
 * once inside performSuspending.
 */
package com.mimedor.giftio.data.db

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PersonDao_Impl(
  __db: RoomDatabase,
) : PersonDao {
  /**
   * Every query and write in this class runs against this database.
   */
  private val __db: RoomDatabase

  /**
   * Read by the gift loader to turn the `status` and `priority` text columns into GiftStatus and
   * GiftPriority.
   */
  private val __giftioConverters: GiftioConverters = GiftioConverters()

  /**
   * Pairs an INSERT adapter with an UPDATE adapter. Room's upsert tries the insert first and runs
   * the update when the insert hits a uniqueness conflict, so one call covers both new and
   * existing people.
   */
  private val __upsertAdapterOfPersonEntity: EntityUpsertAdapter<PersonEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfPersonEntity = EntityUpsertAdapter<PersonEntity>(object :
        EntityInsertAdapter<PersonEntity>() {
      // Placeholders 1 to 6 follow the column order here, and bind below must use the same
      // numbering.
      protected override fun createQuery(): String =
          "INSERT INTO `people` (`id`,`name`,`birthday`,`relationship`,`notes`,`photo_path`) VALUES (?,?,?,?,?,?)"

      // Nullable fields are bound with bindNull rather than skipped, because an unbound
      // placeholder would carry over whatever was bound before.
      protected override fun bind(statement: SQLiteStatement, entity: PersonEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpBirthday: Long? = entity.birthday
        if (_tmpBirthday == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBirthday)
        }
        val _tmpRelationship: String? = entity.relationship
        if (_tmpRelationship == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpRelationship)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNotes)
        }
        val _tmpPhotoPath: String? = entity.photoPath
        if (_tmpPhotoPath == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhotoPath)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<PersonEntity>() {
      // Placeholders 1 to 6 set the columns, and placeholder 7 is the key in the WHERE clause.
      // Writing `id` to its own value keeps the row's key unchanged.
      protected override fun createQuery(): String =
          "UPDATE `people` SET `id` = ?,`name` = ?,`birthday` = ?,`relationship` = ?,`notes` = ?,`photo_path` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PersonEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpBirthday: Long? = entity.birthday
        if (_tmpBirthday == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBirthday)
        }
        val _tmpRelationship: String? = entity.relationship
        if (_tmpRelationship == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpRelationship)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNotes)
        }
        val _tmpPhotoPath: String? = entity.photoPath
        if (_tmpPhotoPath == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhotoPath)
        }
        // The entity's id is bound a second time for the WHERE clause, so the update only touches
        // the row that the insert collided with.
        statement.bindText(7, entity.id)
      }
    })
  }

  /**
   * Runs writable and inside a transaction, so the insert attempt and any fallback update commit
   * together.
   */
  public override suspend fun upsert(person: PersonEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfPersonEntity.upsert(_connection, person)
  }

  public override fun observeAll(): Flow<List<PersonWithGifts>> {
    // NOCASE makes the sort ignore letter case, so names "bob", "Alice" and "carl" come back as
    // Alice, bob, carl instead of uppercase first.
    val _sql: String = "SELECT * FROM people ORDER BY name COLLATE NOCASE ASC"
    // The Flow re-runs this block whenever any of the four listed tables changes. A new gift or
    // occasion link therefore re-emits the whole list, even when no `people` row changed.
    return createFlow(__db, true, arrayOf<String>("gift_occasions", "occasions", "gifts", "people")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // getColumnIndexOrThrow fails at once if the table lacks a column, instead of reading a
        // wrong index later.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfRelationship: Int = getColumnIndexOrThrow(_stmt, "relationship")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        // Keyed by person id; each value starts empty and is filled by the gift loader before any
        // result object is built.
        val _collectionGifts: ArrayMap<String, MutableList<GiftWithOccasions>> =
            ArrayMap<String, MutableList<GiftWithOccasions>>()
        // First pass: only the ids are read, so that all gifts can be fetched with a single IN
        // query instead of one query per person.
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionGifts.containsKey(_key)) {
            _collectionGifts.put(_key, mutableListOf<GiftWithOccasions>())
          }
        }
        // Rewinds the statement so the second loop reads the same rows again from the start.
        _stmt.reset()
        // Fills the lists in _collectionGifts in place. A person with no gifts keeps an empty
        // list, not null.
        __fetchRelationshipgiftsAscomMimedorGiftioDataDbGiftWithOccasions(_connection,
            _collectionGifts)
        val _result: MutableList<PersonWithGifts> = mutableListOf<PersonWithGifts>()
        while (_stmt.step()) {
          val _item: PersonWithGifts
          val _tmpEntity: PersonEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBirthday: Long?
          if (_stmt.isNull(_columnIndexOfBirthday)) {
            _tmpBirthday = null
          } else {
            _tmpBirthday = _stmt.getLong(_columnIndexOfBirthday)
          }
          val _tmpRelationship: String?
          if (_stmt.isNull(_columnIndexOfRelationship)) {
            _tmpRelationship = null
          } else {
            _tmpRelationship = _stmt.getText(_columnIndexOfRelationship)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          _tmpEntity = PersonEntity(_tmpId,_tmpName,_tmpBirthday,_tmpRelationship,_tmpNotes,_tmpPhotoPath)
          val _tmpGiftsCollection: MutableList<GiftWithOccasions>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          // getValue cannot miss here, because the first pass put every id from this same result
          // into the map. The list object itself is handed to the result, not copied.
          _tmpGiftsCollection = _collectionGifts.getValue(_key_1)
          _item = PersonWithGifts(_tmpEntity,_tmpGiftsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<PersonWithGifts> {
    val _sql: String = "SELECT * FROM people ORDER BY name COLLATE NOCASE ASC"
    // Read-only but in a transaction, so the `people` query and the gift and occasion queries see
    // one consistent state of the database.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfRelationship: Int = getColumnIndexOrThrow(_stmt, "relationship")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _collectionGifts: ArrayMap<String, MutableList<GiftWithOccasions>> =
            ArrayMap<String, MutableList<GiftWithOccasions>>()
        // Same two-pass scheme as observeAll: collect ids, reset, load gifts, then build the
        // results.
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionGifts.containsKey(_key)) {
            _collectionGifts.put(_key, mutableListOf<GiftWithOccasions>())
          }
        }
        _stmt.reset()
        __fetchRelationshipgiftsAscomMimedorGiftioDataDbGiftWithOccasions(_connection,
            _collectionGifts)
        val _result: MutableList<PersonWithGifts> = mutableListOf<PersonWithGifts>()
        while (_stmt.step()) {
          val _item: PersonWithGifts
          val _tmpEntity: PersonEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBirthday: Long?
          if (_stmt.isNull(_columnIndexOfBirthday)) {
            _tmpBirthday = null
          } else {
            _tmpBirthday = _stmt.getLong(_columnIndexOfBirthday)
          }
          val _tmpRelationship: String?
          if (_stmt.isNull(_columnIndexOfRelationship)) {
            _tmpRelationship = null
          } else {
            _tmpRelationship = _stmt.getText(_columnIndexOfRelationship)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          _tmpEntity = PersonEntity(_tmpId,_tmpName,_tmpBirthday,_tmpRelationship,_tmpNotes,_tmpPhotoPath)
          val _tmpGiftsCollection: MutableList<GiftWithOccasions>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          // Every id seen in the first pass has an entry, so this lookup does not throw.
          _tmpGiftsCollection = _collectionGifts.getValue(_key_1)
          _item = PersonWithGifts(_tmpEntity,_tmpGiftsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observe(id: String): Flow<PersonWithGifts?> {
    val _sql: String = "SELECT * FROM people WHERE id = ?"
    // Same four tables as observeAll, so changes to this person's gifts or occasions re-emit too.
    return createFlow(__db, true, arrayOf<String>("gift_occasions", "occasions", "gifts", "people"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bound id stays in place across the reset below, so the second pass runs the same
        // filtered query.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfRelationship: Int = getColumnIndexOrThrow(_stmt, "relationship")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _collectionGifts: ArrayMap<String, MutableList<GiftWithOccasions>> =
            ArrayMap<String, MutableList<GiftWithOccasions>>()
        // With a filter on the primary key this loop sees at most one row, so the map holds zero
        // or one key.
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionGifts.containsKey(_key)) {
            _collectionGifts.put(_key, mutableListOf<GiftWithOccasions>())
          }
        }
        _stmt.reset()
        // With no matching person the map is empty, and the loader returns without running a
        // query.
        __fetchRelationshipgiftsAscomMimedorGiftioDataDbGiftWithOccasions(_connection,
            _collectionGifts)
        val _result: PersonWithGifts?
        if (_stmt.step()) {
          val _tmpEntity: PersonEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBirthday: Long?
          if (_stmt.isNull(_columnIndexOfBirthday)) {
            _tmpBirthday = null
          } else {
            _tmpBirthday = _stmt.getLong(_columnIndexOfBirthday)
          }
          val _tmpRelationship: String?
          if (_stmt.isNull(_columnIndexOfRelationship)) {
            _tmpRelationship = null
          } else {
            _tmpRelationship = _stmt.getText(_columnIndexOfRelationship)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          _tmpEntity = PersonEntity(_tmpId,_tmpName,_tmpBirthday,_tmpRelationship,_tmpNotes,_tmpPhotoPath)
          val _tmpGiftsCollection: MutableList<GiftWithOccasions>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          _tmpGiftsCollection = _collectionGifts.getValue(_key_1)
          _result = PersonWithGifts(_tmpEntity,_tmpGiftsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(id: String): PersonWithGifts? {
    val _sql: String = "SELECT * FROM people WHERE id = ?"
    // Read-only transaction like getAll, keeping the person row and its relations consistent.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfRelationship: Int = getColumnIndexOrThrow(_stmt, "relationship")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _collectionGifts: ArrayMap<String, MutableList<GiftWithOccasions>> =
            ArrayMap<String, MutableList<GiftWithOccasions>>()
        while (_stmt.step()) {
          val _key: String = _stmt.getText(_columnIndexOfId)
          if (!_collectionGifts.containsKey(_key)) {
            _collectionGifts.put(_key, mutableListOf<GiftWithOccasions>())
          }
        }
        _stmt.reset()
        __fetchRelationshipgiftsAscomMimedorGiftioDataDbGiftWithOccasions(_connection,
            _collectionGifts)
        val _result: PersonWithGifts?
        if (_stmt.step()) {
          val _tmpEntity: PersonEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBirthday: Long?
          if (_stmt.isNull(_columnIndexOfBirthday)) {
            _tmpBirthday = null
          } else {
            _tmpBirthday = _stmt.getLong(_columnIndexOfBirthday)
          }
          val _tmpRelationship: String?
          if (_stmt.isNull(_columnIndexOfRelationship)) {
            _tmpRelationship = null
          } else {
            _tmpRelationship = _stmt.getText(_columnIndexOfRelationship)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          _tmpEntity = PersonEntity(_tmpId,_tmpName,_tmpBirthday,_tmpRelationship,_tmpNotes,_tmpPhotoPath)
          val _tmpGiftsCollection: MutableList<GiftWithOccasions>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          _tmpGiftsCollection = _collectionGifts.getValue(_key_1)
          _result = PersonWithGifts(_tmpEntity,_tmpGiftsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPlain(id: String): PersonEntity? {
    val _sql: String = "SELECT * FROM people WHERE id = ?"
    // Loads the bare row without relations, so no transaction is requested here.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfRelationship: Int = getColumnIndexOrThrow(_stmt, "relationship")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photo_path")
        val _result: PersonEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBirthday: Long?
          if (_stmt.isNull(_columnIndexOfBirthday)) {
            _tmpBirthday = null
          } else {
            _tmpBirthday = _stmt.getLong(_columnIndexOfBirthday)
          }
          val _tmpRelationship: String?
          if (_stmt.isNull(_columnIndexOfRelationship)) {
            _tmpRelationship = null
          } else {
            _tmpRelationship = _stmt.getText(_columnIndexOfRelationship)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpPhotoPath: String?
          if (_stmt.isNull(_columnIndexOfPhotoPath)) {
            _tmpPhotoPath = null
          } else {
            _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          }
          _result = PersonEntity(_tmpId,_tmpName,_tmpBirthday,_tmpRelationship,_tmpNotes,_tmpPhotoPath)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM people"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even on an empty table, giving 0. The else branch only guards
        // against getting no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // SQLite gives the count as a 64-bit value, and it is narrowed to Int here.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM people WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // step executes the DELETE. The use block closes the statement even if the step throws.
      _stmt.step()
    }
  }

  private
      /**
       * Fills occasion lists keyed by gift id. It is called by the gift loader, never directly by
       * the DAO methods.
       */
      fun __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<OccasionEntity>>) {
    val _keySet: Set<String> = _map.keys
    // An empty key set would produce "IN ()", so the method returns early and leaves nothing to
    // fill.
    if (_keySet.isEmpty()) {
      return
    }
    // Above 999 keys, recursiveFetchArrayMap splits the map into batches of at most 999 and calls
    // this method again for each batch. Each IN list then stays within 999 bound parameters.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // A gift linked to several occasions yields one row per junction link. The selected `giftId`
    // column tells which list each row belongs to.
    _stringBuilder.append("SELECT `occasions`.`uuid` AS `uuid`,`occasions`.`name` AS `name`,`occasions`.`iconName` AS `iconName`,_junction.`giftId` FROM `gift_occasions` AS _junction INNER JOIN `occasions` ON (_junction.`occasionId` = `occasions`.`uuid`) WHERE _junction.`giftId` IN (")
    val _inputSize: Int = _keySet.size
    // Adds one "?" per key, separated by commas. Three keys give "?,?,?", which lines up with the
    // bind loop below.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Parameters are bound in the key set's iteration order, starting at index 1.
    for (_item: String in _keySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // Fixed positions follow the SELECT list: uuid is 0, name 1, iconName 2, and the junction's
      // giftId is 3.
      val _itemKeyIndex: Int = 3
      val _columnIndexOfUuid: Int = 0
      val _columnIndexOfName: Int = 1
      val _columnIndexOfIconName: Int = 2
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // Rows whose gift id is not in this map are skipped. During a batched recursive call the
        // map holds only that batch's keys.
        val _tmpRelation: MutableList<OccasionEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: OccasionEntity
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIconName: String
          _tmpIconName = _stmt.getText(_columnIndexOfIconName)
          _item_1 = OccasionEntity(_tmpUuid,_tmpName,_tmpIconName)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  private
      /**
       * Fills gift lists keyed by person id, and first loads each gift's occasions through the
       * occasion loader. It uses the same two-pass scheme as the public reads.
       */
      fun __fetchRelationshipgiftsAscomMimedorGiftioDataDbGiftWithOccasions(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<GiftWithOccasions>>) {
    val _keySet: Set<String> = _map.keys
    if (_keySet.isEmpty()) {
      return
    }
    // Same batching as the occasion loader: more than 999 person ids are handled in chunks of at
    // most 999.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipgiftsAscomMimedorGiftioDataDbGiftWithOccasions(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The 13 selected columns fix the indices 0 to 12 used below. Adding a column means updating
    // both this list and those indices.
    _stringBuilder.append("SELECT `id`,`personId`,`title`,`category`,`size`,`preference`,`photo_path`,`url`,`priceCents`,`status`,`priority`,`dateAdded`,`dateGiven` FROM `gifts` WHERE `personId` IN (")
    val _inputSize: Int = _keySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _keySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // Looked up by name rather than fixed. If the column is absent, the method returns and every
      // person keeps an empty gift list.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "personId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfPersonId: Int = 1
      val _columnIndexOfTitle: Int = 2
      val _columnIndexOfCategory: Int = 3
      val _columnIndexOfSize: Int = 4
      val _columnIndexOfPreference: Int = 5
      val _columnIndexOfPhotoPath: Int = 6
      val _columnIndexOfUrl: Int = 7
      val _columnIndexOfPriceCents: Int = 8
      val _columnIndexOfStatus: Int = 9
      val _columnIndexOfPriority: Int = 10
      val _columnIndexOfDateAdded: Int = 11
      val _columnIndexOfDateGiven: Int = 12
      // Keyed by gift id; the occasion loader fills these lists before any GiftWithOccasions is
      // built.
      val _collectionOccasions: ArrayMap<String, MutableList<OccasionEntity>> =
          ArrayMap<String, MutableList<OccasionEntity>>()
      // First pass over the gift rows collects gift ids; the reset that follows lets the second
      // pass build the objects.
      while (_stmt.step()) {
        val _key: String = _stmt.getText(_columnIndexOfId)
        if (!_collectionOccasions.containsKey(_key)) {
          _collectionOccasions.put(_key, mutableListOf<OccasionEntity>())
        }
      }
      _stmt.reset()
      __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection,
          _collectionOccasions)
      while (_stmt.step()) {
        val _tmpKey_1: String
        _tmpKey_1 = _stmt.getText(_itemKeyIndex)
        // Gifts whose personId is not a key in this map are skipped, so each list only gets its
        // own person's gifts.
        val _tmpRelation: MutableList<GiftWithOccasions>? = _map.get(_tmpKey_1)
        if (_tmpRelation != null) {
          val _item_1: GiftWithOccasions
          val _tmpEntity: GiftEntity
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
            // The stored integer is read as a 64-bit value and narrowed to Int.
            _tmpPriceCents = _stmt.getLong(_columnIndexOfPriceCents).toInt()
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpStatus: GiftStatus?
          _tmpStatus = __giftioConverters.rawToStatus(_tmp)
          if (_tmpStatus == null) {
            error("Expected NON-NULL 'com.mimedor.giftio.`data`.db.GiftStatus', but it was NULL.")
          } else {
            val _tmp_1: String?
            if (_stmt.isNull(_columnIndexOfPriority)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfPriority)
            }
            val _tmpPriority: GiftPriority?
            _tmpPriority = __giftioConverters.rawToPriority(_tmp_1)
            val _tmpDateAdded: Long
            _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
            val _tmpDateGiven: Long?
            if (_stmt.isNull(_columnIndexOfDateGiven)) {
              _tmpDateGiven = null
            } else {
              _tmpDateGiven = _stmt.getLong(_columnIndexOfDateGiven)
            }
            _tmpEntity = GiftEntity(_tmpId,_tmpPersonId,_tmpTitle,_tmpCategory,_tmpSize,_tmpPreference,_tmpPhotoPath,_tmpUrl,_tmpPriceCents,_tmpStatus,_tmpPriority,_tmpDateAdded,_tmpDateGiven)
          }
          val _tmpOccasionsCollection: MutableList<OccasionEntity>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          // Every gift id from the first pass has an entry, so getValue finds a list, which may be
          // empty.
          _tmpOccasionsCollection = _collectionOccasions.getValue(_key_1)
          _item_1 = GiftWithOccasions(_tmpEntity,_tmpOccasionsCollection)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns no converter classes. GiftioConverters is created directly in the field above
     * instead of being supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
