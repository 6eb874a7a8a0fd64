/*
 * Stores and reads CategoryEntity rows in the categories table through Room. The init block builds
 * three statement adapters, each binding uuid, name and iconName to the placeholders of its SQL,
 * and the suspend write methods hand one of them a connection through performSuspending. getAll
 * and observeAll share readAll to turn a prepared SELECT into entities, and observeAll runs it
 * again whenever Room reports that the categories table changed.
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
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  /**
   * The database that every method gets its connection from.
   */
  private val __db: RoomDatabase

  /**
   * Used only by upsertAll.
   */
  private val __insertAdapterOfCategoryEntity: EntityInsertAdapter<CategoryEntity>

  /**
   * Used only by delete; it matches on uuid alone, so the name and icon of the passed entity are
   * not checked.
   */
  private val __deleteAdapterOfCategoryEntity: EntityDeleteOrUpdateAdapter<CategoryEntity>

  private val __upsertAdapterOfCategoryEntity: EntityUpsertAdapter<CategoryEntity>
  init {
    this.__db = __db
    // Placeholders 1 to 3 follow the column list in the query: uuid, name, iconName.
    this.__insertAdapterOfCategoryEntity = object : EntityInsertAdapter<CategoryEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `categories` (`uuid`,`name`,`iconName`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.iconName)
      }
    }
    this.__deleteAdapterOfCategoryEntity = object : EntityDeleteOrUpdateAdapter<CategoryEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `categories` WHERE `uuid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindText(1, entity.uuid)
      }
    }
    // Room's upsert adapter runs this insert, and when it fails on a unique constraint it falls
    // back to the update below.
    this.__upsertAdapterOfCategoryEntity = EntityUpsertAdapter<CategoryEntity>(object :
        EntityInsertAdapter<CategoryEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `categories` (`uuid`,`name`,`iconName`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.iconName)
      }
    }, object : EntityDeleteOrUpdateAdapter<CategoryEntity>() {
      // uuid is bound both as the new value and in WHERE, so the key stays the same and only name
      // and icon change.
      protected override fun createQuery(): String =
          "UPDATE `categories` SET `uuid` = ?,`name` = ?,`iconName` = ? WHERE `uuid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.iconName)
        statement.bindText(4, entity.uuid)
      }
    })
  }

  /**
   * false, true means a write that runs inside a transaction.
   */
  public override suspend fun upsert(category: CategoryEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCategoryEntity.upsert(_connection, category)
  }

  /**
   * Uses the INSERT OR IGNORE adapter, so a row that breaks a constraint of the table is skipped
   * and the stored row is left as it was.
   */
  public override suspend fun upsertAll(categories: List<CategoryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategoryEntity.insert(_connection, categories)
  }

  /**
   * Deleting a uuid that is not stored changes no row.
   */
  public override suspend fun delete(category: CategoryEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfCategoryEntity.handle(_connection, category)
  }

  /**
   * The flow emits the list, sorted by name, and emits it again each time a write invalidates the
   * categories table.
   */
  public override fun observeAll(): Flow<List<CategoryEntity>> {
    val _sql: String = "SELECT * FROM categories ORDER BY name"
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      readAll(_connection.prepare(_sql))
    }
  }

  public override suspend fun getAll(): List<CategoryEntity> {
    val _sql: String = "SELECT * FROM categories ORDER BY name"
    // true, false marks a read-only call with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      readAll(_connection.prepare(_sql))
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM categories"
    // COUNT(*) returns one row, and the 0 is only a fallback if step finds none; the 64-bit count
    // is narrowed to Int.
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
   * Closes the statement it is given in finally, even when a column lookup throws because the
   * result lacks uuid, name or iconName. All three columns are read with getText.
   */
  private fun readAll(_stmt: SQLiteStatement): List<CategoryEntity> {
    try {
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
      val _result: MutableList<CategoryEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(CategoryEntity(_stmt.getText(_columnIndexOfUuid), _stmt.getText(_columnIndexOfName),
            _stmt.getText(_columnIndexOfIconName)))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed; every column is bound and read as text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
