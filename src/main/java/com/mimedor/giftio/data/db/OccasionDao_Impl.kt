/*
 * Persists OccasionEntity rows in the occasions table using Room. Three adapters set up in init
 * bind uuid, name and iconName to their SQL placeholders, and upsert, upsertAll and delete each
 * run one of them on a connection from performSuspending. readAll maps a prepared SELECT to
 * entities for both getAll and observeAll, and observeAll repeats that query each time Room flags
 * the occasions table as changed.
 */
package com.mimedor.giftio.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OccasionDao_Impl(
  __db: RoomDatabase,
) : OccasionDao {
  /**
   * Source of the connection for every query and write.
   */
  private val __db: RoomDatabase

  /**
   * Serves upsertAll alone.
   */
  private val __insertAdapterOfOccasionEntity: EntityInsertAdapter<OccasionEntity>

  /**
   * Serves delete alone; only the uuid is bound, so the other fields of the entity play no part.
   */
  private val __deleteAdapterOfOccasionEntity: EntityDeleteOrUpdateAdapter<OccasionEntity>

  private val __upsertAdapterOfOccasionEntity: EntityUpsertAdapter<OccasionEntity>
  init {
    this.__db = __db
    // Placeholder order matches the column list: 1 uuid, 2 name, 3 iconName.
    this.__insertAdapterOfOccasionEntity = object : EntityInsertAdapter<OccasionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `occasions` (`uuid`,`name`,`iconName`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OccasionEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.iconName)
      }
    }
    this.__deleteAdapterOfOccasionEntity = object : EntityDeleteOrUpdateAdapter<OccasionEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `occasions` WHERE `uuid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OccasionEntity) {
        statement.bindText(1, entity.uuid)
      }
    }
    // On a unique-constraint failure of the insert, Room's upsert adapter runs the update instead.
    this.__upsertAdapterOfOccasionEntity = EntityUpsertAdapter<OccasionEntity>(object :
        EntityInsertAdapter<OccasionEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `occasions` (`uuid`,`name`,`iconName`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OccasionEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.iconName)
      }
    }, object : EntityDeleteOrUpdateAdapter<OccasionEntity>() {
      // The WHERE uuid equals the uuid being set, so an update rewrites only name and iconName.
      protected override fun createQuery(): String =
          "UPDATE `occasions` SET `uuid` = ?,`name` = ?,`iconName` = ? WHERE `uuid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OccasionEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.iconName)
        statement.bindText(4, entity.uuid)
      }
    })
  }

  /**
   * A write performed in a transaction (false, true).
   */
  public override suspend fun upsert(occasion: OccasionEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfOccasionEntity.upsert(_connection, occasion)
  }

  /**
   * Runs INSERT OR IGNORE, so an occasion that conflicts with a constraint on the table is skipped
   * and the existing row is not changed.
   */
  public override suspend fun upsertAll(occasions: List<OccasionEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOccasionEntity.insert(_connection, occasions)
  }

  /**
   * No row changes when the uuid is absent.
   */
  public override suspend fun delete(occasion: OccasionEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfOccasionEntity.handle(_connection, occasion)
  }

  /**
   * Each invalidation of the occasions table makes the flow re-run the query and emit the list
   * again, ordered by name.
   */
  public override fun observeAll(): Flow<List<OccasionEntity>> {
    val _sql: String = "SELECT * FROM occasions ORDER BY name"
    return createFlow(__db, false, arrayOf("occasions")) { _connection ->
      readAll(_connection.prepare(_sql))
    }
  }

  public override suspend fun getAll(): List<OccasionEntity> {
    val _sql: String = "SELECT * FROM occasions ORDER BY name"
    // Read-only and outside a transaction (true, false).
    return performSuspending(__db, true, false) { _connection ->
      readAll(_connection.prepare(_sql))
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM occasions"
    // The aggregate yields a single row; 0 is used only if no row comes back, and the Long result
    // is cut down to Int.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes over the statement and always closes it, even when getColumnIndexOrThrow fails on a
   * missing uuid, name or iconName column. Each column is read as text with getText.
   */
  private fun readAll(_stmt: SQLiteStatement): List<OccasionEntity> {
    try {
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
      val _result: MutableList<OccasionEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(OccasionEntity(_stmt.getText(_columnIndexOfUuid), _stmt.getText(_columnIndexOfName),
            _stmt.getText(_columnIndexOfIconName)))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no type converters are registered for these text-only columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
