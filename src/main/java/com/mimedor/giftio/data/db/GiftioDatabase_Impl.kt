/*
 * Implements GiftioDatabase on Room: it declares, creates and checks six tables and hands out one
 * shared instance of each of the five DAOs. Room opens the file through the delegate from
 * createOpenDelegate: createAllTables builds the schema on first creation, onOpen enables foreign
 * keys and change tracking on every open, and onValidateSchema compares the live tables against
 * the expected layout. The same six table names recur in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so adding, renaming or reshaping
 * a table means editing all of them to match.
 */
package com.mimedor.giftio.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Unchecked-cast and deprecation warnings are silenced for the whole class, so new warnings of
 * those kinds anywhere below will not show up either.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class GiftioDatabase_Impl : GiftioDatabase() {
  /**
   * Each DAO is built on first access and then reused, so every personDao() call returns the same
   * PersonDao_Impl; Kotlin's default synchronized lazy ensures concurrent first calls still
   * construct only one.
   */
  private val _personDao: Lazy<PersonDao> = lazy {
    PersonDao_Impl(this)
  }

  private val _giftDao: Lazy<GiftDao> = lazy {
    GiftDao_Impl(this)
  }

  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDao_Impl(this)
  }

  private val _occasionDao: Lazy<OccasionDao> = lazy {
    OccasionDao_Impl(this)
  }

  /**
   * Like the other four, BudgetDao_Impl gets this database as its constructor argument, so it
   * shares this instance's connection handling and invalidation tracker.
   */
  private val _budgetDao: Lazy<BudgetDao> = lazy {
    BudgetDao_Impl(this)
  }

  /**
   * Builds the object Room consults when it opens the file. The first hash string passed here is
   * the one createAllTables writes into room_master_table, and Room compares the stored value with
   * it to tell whether the on-disk schema matches.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1; createAutoMigrations returns an empty list, so there are no migrations
    // from or to any other version.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "41f2681f2b7c11b227439b6d8958b268", "aa0d3be43c2f428d69a7443318c5e736") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // people has no foreign keys of its own, but gifts and budgets reference people.id with ON
        // DELETE CASCADE. Deleting a person therefore removes their gifts and budgets, and through
        // gifts their gift_occasions rows, as long as foreign keys are on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `people` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `birthday` INTEGER, `relationship` TEXT, `notes` TEXT, `photo_path` TEXT, PRIMARY KEY(`id`))")
        // personId is NOT NULL, so with foreign keys enabled every gift must point at an existing
        // person. category is plain TEXT with no reference to the categories table, so it is not
        // checked against it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `gifts` (`id` TEXT NOT NULL, `personId` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `size` TEXT, `preference` TEXT, `photo_path` TEXT, `url` TEXT, `priceCents` INTEGER, `status` TEXT NOT NULL, `priority` TEXT, `dateAdded` INTEGER NOT NULL, `dateGiven` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`personId`) REFERENCES `people`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Without this index each cascade from people and each per-person gift lookup would scan
        // the whole gifts table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_gifts_personId` ON `gifts` (`personId`)")
        // categories and occasions use a uuid primary key and a non-unique index on name, so two
        // rows may share a name.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `iconName` TEXT NOT NULL, PRIMARY KEY(`uuid`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_name` ON `categories` (`name`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `occasions` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `iconName` TEXT NOT NULL, PRIMARY KEY(`uuid`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_occasions_name` ON `occasions` (`name`)")
        // personId and occasionId are nullable, and SQLite skips the foreign-key check when a
        // column is NULL. A budget can therefore belong to a person, an occasion, both or neither,
        // and deleting either parent deletes it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `budgets` (`id` TEXT NOT NULL, `amountCents` INTEGER NOT NULL, `year` INTEGER NOT NULL, `personId` TEXT, `occasionId` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`personId`) REFERENCES `people`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`occasionId`) REFERENCES `occasions`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_budgets_personId` ON `budgets` (`personId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_budgets_occasionId` ON `budgets` (`occasionId`)")
        // gift_occasions links gifts to occasions many-to-many. The composite primary key rejects
        // a duplicate (giftId, occasionId) pair and already serves lookups by giftId, so only
        // occasionId gets its own index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `gift_occasions` (`giftId` TEXT NOT NULL, `occasionId` TEXT NOT NULL, PRIMARY KEY(`giftId`, `occasionId`), FOREIGN KEY(`giftId`) REFERENCES `gifts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`occasionId`) REFERENCES `occasions`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_gift_occasions_occasionId` ON `gift_occasions` (`occasionId`)")
        // INSERT OR REPLACE keeps room_master_table at a single row even if these statements run
        // again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41f2681f2b7c11b227439b6d8958b268')")
      }

      // Only the six entity tables are dropped; their indices go with them, and room_master_table
      // is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `people`")
        connection.execSQL("DROP TABLE IF EXISTS `gifts`")
        connection.execSQL("DROP TABLE IF EXISTS `categories`")
        connection.execSQL("DROP TABLE IF EXISTS `occasions`")
        connection.execSQL("DROP TABLE IF EXISTS `budgets`")
        connection.execSQL("DROP TABLE IF EXISTS `gift_occasions`")
      }

      // Nothing extra runs after first creation, so a new database starts with all six tables
      // empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign-key enforcement off by default and the setting is per connection,
        // so it is set on every open. Without it the CASCADE rules and the references declared in
        // createAllTables would not be enforced.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts change tracking on this connection so that Flow queries, such as the DAOs'
        // observeAll, emit again after writes to the tables they read.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes any full-text-search sync triggers before a migration; this schema declares no
        // FTS tables, which is also why the shadow-table map in createInvalidationTracker is
        // empty.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in the same order as createAllTables. For each one it builds the
      // expected TableInfo and compares it with what read() finds in the file. It returns false at
      // the first mismatch, carrying both descriptions, and so never inspects the tables after it.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsPeople: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // TableInfo.Column arguments are name, type, NOT NULL flag, position in the primary key (0
        // means not part of it), default value and origin. For example, id is required at key
        // position 1, while birthday is optional and not a key.
        _columnsPeople.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeople.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeople.put("birthday", TableInfo.Column("birthday", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeople.put("relationship", TableInfo.Column("relationship", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeople.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeople.put("photo_path", TableInfo.Column("photo_path", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // people declares no foreign keys and no indices, so both expected sets stay empty, and a
        // file with an extra index on people would fail the comparison.
        val _foreignKeysPeople: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPeople: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPeople: TableInfo = TableInfo("people", _columnsPeople, _foreignKeysPeople,
            _indicesPeople)
        val _existingPeople: TableInfo = read(connection, "people")
        if (!_infoPeople.equals(_existingPeople)) {
          // The message names the table and its entity class, then the expected and found layouts,
          // so the differing column, key or index can be read off directly.
          return RoomOpenDelegate.ValidationResult(false, """
              |people(com.mimedor.giftio.data.db.PersonEntity).
              | Expected:
              |""".trimMargin() + _infoPeople + """
              |
              | Found:
              |""".trimMargin() + _existingPeople)
        }
        val _columnsGifts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsGifts.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("personId", TableInfo.Column("personId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("size", TableInfo.Column("size", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("preference", TableInfo.Column("preference", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("photo_path", TableInfo.Column("photo_path", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("url", TableInfo.Column("url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("priceCents", TableInfo.Column("priceCents", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("priority", TableInfo.Column("priority", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("dateAdded", TableInfo.Column("dateAdded", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGifts.put("dateGiven", TableInfo.Column("dateGiven", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGifts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. They must match the DDL in createAllTables exactly, or
        // every open fails validation.
        _foreignKeysGifts.add(TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", listOf("personId"),
            listOf("id")))
        val _indicesGifts: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag (false here), columns and the sort order of each
        // column.
        _indicesGifts.add(TableInfo.Index("index_gifts_personId", false, listOf("personId"),
            listOf("ASC")))
        val _infoGifts: TableInfo = TableInfo("gifts", _columnsGifts, _foreignKeysGifts,
            _indicesGifts)
        val _existingGifts: TableInfo = read(connection, "gifts")
        if (!_infoGifts.equals(_existingGifts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |gifts(com.mimedor.giftio.data.db.GiftEntity).
              | Expected:
              |""".trimMargin() + _infoGifts + """
              |
              | Found:
              |""".trimMargin() + _existingGifts)
        }
        val _columnsCategories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCategories.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("iconName", TableInfo.Column("iconName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategories.add(TableInfo.Index("index_categories_name", false, listOf("name"),
            listOf("ASC")))
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories,
            _foreignKeysCategories, _indicesCategories)
        val _existingCategories: TableInfo = read(connection, "categories")
        if (!_infoCategories.equals(_existingCategories)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |categories(com.mimedor.giftio.data.db.CategoryEntity).
              | Expected:
              |""".trimMargin() + _infoCategories + """
              |
              | Found:
              |""".trimMargin() + _existingCategories)
        }
        val _columnsOccasions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOccasions.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOccasions.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOccasions.put("iconName", TableInfo.Column("iconName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOccasions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOccasions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesOccasions.add(TableInfo.Index("index_occasions_name", false, listOf("name"),
            listOf("ASC")))
        val _infoOccasions: TableInfo = TableInfo("occasions", _columnsOccasions,
            _foreignKeysOccasions, _indicesOccasions)
        val _existingOccasions: TableInfo = read(connection, "occasions")
        if (!_infoOccasions.equals(_existingOccasions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |occasions(com.mimedor.giftio.data.db.OccasionEntity).
              | Expected:
              |""".trimMargin() + _infoOccasions + """
              |
              | Found:
              |""".trimMargin() + _existingOccasions)
        }
        val _columnsBudgets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBudgets.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgets.put("amountCents", TableInfo.Column("amountCents", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgets.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgets.put("personId", TableInfo.Column("personId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgets.put("occasionId", TableInfo.Column("occasionId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgets.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBudgets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // budgets expects two foreign keys. The set compares them by value, so their order here
        // does not matter.
        _foreignKeysBudgets.add(TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", listOf("personId"),
            listOf("id")))
        _foreignKeysBudgets.add(TableInfo.ForeignKey("occasions", "CASCADE", "NO ACTION",
            listOf("occasionId"), listOf("uuid")))
        val _indicesBudgets: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBudgets.add(TableInfo.Index("index_budgets_personId", false, listOf("personId"),
            listOf("ASC")))
        _indicesBudgets.add(TableInfo.Index("index_budgets_occasionId", false, listOf("occasionId"),
            listOf("ASC")))
        val _infoBudgets: TableInfo = TableInfo("budgets", _columnsBudgets, _foreignKeysBudgets,
            _indicesBudgets)
        val _existingBudgets: TableInfo = read(connection, "budgets")
        if (!_infoBudgets.equals(_existingBudgets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |budgets(com.mimedor.giftio.data.db.BudgetEntity).
              | Expected:
              |""".trimMargin() + _infoBudgets + """
              |
              | Found:
              |""".trimMargin() + _existingBudgets)
        }
        val _columnsGiftOccasions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsGiftOccasions.put("giftId", TableInfo.Column("giftId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Key positions 1 and 2 record the column order of the composite primary key (giftId,
        // occasionId) from the DDL. Swapping them would no longer match the table.
        _columnsGiftOccasions.put("occasionId", TableInfo.Column("occasionId", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGiftOccasions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysGiftOccasions.add(TableInfo.ForeignKey("gifts", "CASCADE", "NO ACTION",
            listOf("giftId"), listOf("id")))
        _foreignKeysGiftOccasions.add(TableInfo.ForeignKey("occasions", "CASCADE", "NO ACTION",
            listOf("occasionId"), listOf("uuid")))
        val _indicesGiftOccasions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesGiftOccasions.add(TableInfo.Index("index_gift_occasions_occasionId", false,
            listOf("occasionId"), listOf("ASC")))
        val _infoGiftOccasions: TableInfo = TableInfo("gift_occasions", _columnsGiftOccasions,
            _foreignKeysGiftOccasions, _indicesGiftOccasions)
        val _existingGiftOccasions: TableInfo = read(connection, "gift_occasions")
        if (!_infoGiftOccasions.equals(_existingGiftOccasions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |gift_occasions(com.mimedor.giftio.data.db.GiftOccasionCrossRef).
              | Expected:
              |""".trimMargin() + _infoGiftOccasions + """
              |
              | Found:
              |""".trimMargin() + _existingGiftOccasions)
        }
        // Reached only when all six tables matched their expected layouts.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No views and no FTS shadow tables exist, so both maps are empty. The six names passed below
    // are the tables whose writes notify observers.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "people", "gifts", "categories",
        "occasions", "budgets", "gift_occasions")
  }

  public override fun clearAllTables() {
    // The true argument tells Room these tables carry foreign keys, which affects how it deletes
    // their rows. All six are listed, so every entity row is cleared.
    super.performClear(true, "people", "gifts", "categories", "occasions", "budgets",
        "gift_occasions")
  }

  /**
   * For each DAO interface, records the converter classes its implementation reports needing,
   * keyed by the interface class.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PersonDao::class, PersonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GiftDao::class, GiftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OccasionDao::class, OccasionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BudgetDao::class, BudgetDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty because no auto-migration specs exist for this version-1 schema.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    // No auto migrations are declared, so this list is always empty.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each of these accessors returns the cached lazy instance; the first call to each one
   * constructs it.
   */
  public override fun personDao(): PersonDao = _personDao.value

  public override fun giftDao(): GiftDao = _giftDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun occasionDao(): OccasionDao = _occasionDao.value

  public override fun budgetDao(): BudgetDao = _budgetDao.value
}
