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
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "USELESS_CAST", "UNNECESSARY_SAFE_CALL"])
public class BudgetDao_Impl(
  __db: RoomDatabase,
) : BudgetDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfBudgetEntity: EntityUpsertAdapter<BudgetEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfBudgetEntity = EntityUpsertAdapter<BudgetEntity>(object : EntityInsertAdapter<BudgetEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `budgets` (`id`,`amountCents`,`year`,`personId`,`occasionId`,`createdAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BudgetEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.amountCents.toLong())
        statement.bindLong(3, entity.year.toLong())
        val _tmpPersonId: String? = entity.personId
        if (_tmpPersonId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPersonId)
        }
        val _tmpOccasionId: String? = entity.occasionId
        if (_tmpOccasionId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpOccasionId)
        }
        statement.bindLong(6, entity.createdAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<BudgetEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `budgets` SET `id` = ?,`amountCents` = ?,`year` = ?,`personId` = ?,`occasionId` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BudgetEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.amountCents.toLong())
        statement.bindLong(3, entity.year.toLong())
        val _tmpPersonId: String? = entity.personId
        if (_tmpPersonId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPersonId)
        }
        val _tmpOccasionId: String? = entity.occasionId
        if (_tmpOccasionId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpOccasionId)
        }
        statement.bindLong(6, entity.createdAt)
        statement.bindText(7, entity.id)
      }
    })
  }

  public override suspend fun upsert(budget: BudgetEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfBudgetEntity.upsert(_connection, budget)
  }

  public override fun observeAll(): Flow<List<BudgetWithScope>> {
    val _sql: String = "SELECT * FROM budgets ORDER BY createdAt ASC"
    return createFlow(__db, true, arrayOf("people", "occasions", "budgets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfOccasionId: Int = getColumnIndexOrThrow(_stmt, "occasionId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _collectionperson: ArrayMap<String, PersonEntity?> = ArrayMap<String, PersonEntity?>()
        val _collectionoccasion: ArrayMap<String, OccasionEntity?> = ArrayMap<String, OccasionEntity?>()
        while (_stmt.step()) {
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfPersonId)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfPersonId)
          }
          if (_tmpKey != null) {
            _collectionperson.put(_tmpKey, null)
          }
          val _tmpKey_1: String?
          if (_stmt.isNull(_columnIndexOfOccasionId)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfOccasionId)
          }
          if (_tmpKey_1 != null) {
            _collectionoccasion.put(_tmpKey_1, null)
          }
        }
        _stmt.reset()
        __fetchRelationshippeopleAscomMimedorGiftioDataDbPersonEntity(_connection, _collectionperson)
        __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection,
            _collectionoccasion)
        val _result: MutableList<BudgetWithScope> = mutableListOf()
        while (_stmt.step()) {
          val _item: BudgetWithScope
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAmountCents).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpPersonId: String?
          if (_stmt.isNull(_columnIndexOfPersonId)) {
            _tmpPersonId = null
          } else {
            _tmpPersonId = _stmt.getText(_columnIndexOfPersonId)
          }
          val _tmpOccasionId: String?
          if (_stmt.isNull(_columnIndexOfOccasionId)) {
            _tmpOccasionId = null
          } else {
            _tmpOccasionId = _stmt.getText(_columnIndexOfOccasionId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = BudgetWithScope(BudgetEntity(_tmpId,_tmp,_tmpYear,_tmpPersonId,_tmpOccasionId,_tmpCreatedAt),
              run {
            val _tmpKey_2: String?
            if (_stmt.isNull(_columnIndexOfPersonId)) {
              _tmpKey_2 = null
            } else {
              _tmpKey_2 = _stmt.getText(_columnIndexOfPersonId)
            }
            if (_tmpKey_2 != null) {
              val _hit: PersonEntity? = _collectionperson.get(_tmpKey_2)
              if (_hit != null) {
                _hit
              } else {
                null
              }
            } else {
              null
            }
          }, run {
            val _tmpKey_3: String?
            if (_stmt.isNull(_columnIndexOfOccasionId)) {
              _tmpKey_3 = null
            } else {
              _tmpKey_3 = _stmt.getText(_columnIndexOfOccasionId)
            }
            if (_tmpKey_3 != null) {
              val _hit_1: OccasionEntity? = _collectionoccasion.get(_tmpKey_3)
              if (_hit_1 != null) {
                _hit_1
              } else {
                null
              }
            } else {
              null
            }
          })
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<BudgetWithScope> {
    val _sql: String = "SELECT * FROM budgets ORDER BY createdAt ASC"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfOccasionId: Int = getColumnIndexOrThrow(_stmt, "occasionId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _collectionperson: ArrayMap<String, PersonEntity?> = ArrayMap<String, PersonEntity?>()
        val _collectionoccasion: ArrayMap<String, OccasionEntity?> = ArrayMap<String, OccasionEntity?>()
        while (_stmt.step()) {
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfPersonId)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfPersonId)
          }
          if (_tmpKey != null) {
            _collectionperson.put(_tmpKey, null)
          }
          val _tmpKey_1: String?
          if (_stmt.isNull(_columnIndexOfOccasionId)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfOccasionId)
          }
          if (_tmpKey_1 != null) {
            _collectionoccasion.put(_tmpKey_1, null)
          }
        }
        _stmt.reset()
        __fetchRelationshippeopleAscomMimedorGiftioDataDbPersonEntity(_connection, _collectionperson)
        __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection,
            _collectionoccasion)
        val _result: MutableList<BudgetWithScope> = mutableListOf()
        while (_stmt.step()) {
          val _item: BudgetWithScope
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAmountCents).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpPersonId: String?
          if (_stmt.isNull(_columnIndexOfPersonId)) {
            _tmpPersonId = null
          } else {
            _tmpPersonId = _stmt.getText(_columnIndexOfPersonId)
          }
          val _tmpOccasionId: String?
          if (_stmt.isNull(_columnIndexOfOccasionId)) {
            _tmpOccasionId = null
          } else {
            _tmpOccasionId = _stmt.getText(_columnIndexOfOccasionId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = BudgetWithScope(BudgetEntity(_tmpId,_tmp,_tmpYear,_tmpPersonId,_tmpOccasionId,_tmpCreatedAt),
              run {
            val _tmpKey_2: String?
            if (_stmt.isNull(_columnIndexOfPersonId)) {
              _tmpKey_2 = null
            } else {
              _tmpKey_2 = _stmt.getText(_columnIndexOfPersonId)
            }
            if (_tmpKey_2 != null) {
              val _hit: PersonEntity? = _collectionperson.get(_tmpKey_2)
              if (_hit != null) {
                _hit
              } else {
                null
              }
            } else {
              null
            }
          }, run {
            val _tmpKey_3: String?
            if (_stmt.isNull(_columnIndexOfOccasionId)) {
              _tmpKey_3 = null
            } else {
              _tmpKey_3 = _stmt.getText(_columnIndexOfOccasionId)
            }
            if (_tmpKey_3 != null) {
              val _hit_1: OccasionEntity? = _collectionoccasion.get(_tmpKey_3)
              if (_hit_1 != null) {
                _hit_1
              } else {
                null
              }
            } else {
              null
            }
          })
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM budgets WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __fetchRelationshippeopleAscomMimedorGiftioDataDbPersonEntity(_connection:
      SQLiteConnection, _map: ArrayMap<String, PersonEntity?>) {
    val __mapKeySet: Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Split large key sets to stay under SQLite's bind-argument limit.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, false) { _tmpMap ->
        __fetchRelationshippeopleAscomMimedorGiftioDataDbPersonEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`name`,`birthday`,`relationship`,`notes`,`photo_path` FROM `people` WHERE `id` IN (")
    appendPlaceholders(_stringBuilder, __mapKeySet.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: String = _stmt.getText(_itemKeyIndex)
        if (_map.containsKey(_tmpKey)) {
          val _tmpId: String = _stmt.getText(0)
          val _tmpName: String = _stmt.getText(1)
          val _tmpBirthday: Long? = if (_stmt.isNull(2)) null else _stmt.getLong(2)
          val _tmpRelationship: String? = if (_stmt.isNull(3)) null else _stmt.getText(3)
          val _tmpNotes: String? = if (_stmt.isNull(4)) null else _stmt.getText(4)
          val _tmpPhotoPath: String? = if (_stmt.isNull(5)) null else _stmt.getText(5)
          _map.put(_tmpKey, PersonEntity(_tmpId, _tmpName, _tmpBirthday, _tmpRelationship, _tmpNotes,
              _tmpPhotoPath))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  private fun __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection:
      SQLiteConnection, _map: ArrayMap<String, OccasionEntity?>) {
    val __mapKeySet: Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Split large key sets to stay under SQLite's bind-argument limit.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, false) { _tmpMap ->
        __fetchRelationshipoccasionsAscomMimedorGiftioDataDbOccasionEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `uuid`,`name`,`iconName` FROM `occasions` WHERE `uuid` IN (")
    appendPlaceholders(_stringBuilder, __mapKeySet.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "uuid")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: String = _stmt.getText(_itemKeyIndex)
        if (_map.containsKey(_tmpKey)) {
          val _tmpUuid: String = _stmt.getText(0)
          val _tmpName: String = _stmt.getText(1)
          val _tmpIconName: String = _stmt.getText(2)
          _map.put(_tmpKey, OccasionEntity(_tmpUuid, _tmpName, _tmpIconName))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
