/*
 * Builds the buddy database's SQLite helper and its two DAOs. createOpenHelper gives
 * RoomOpenHelper a delegate that creates, drops, opens and validates the two tables. Room calls
 * that delegate when the file is first created, opened or found at another version. Each DAO
 * getter builds its DAO once and then shares it. clearAllTables empties both tables in one
 * transaction, working around the phones foreign key, and then compacts the file.
 */
package com.lanvino.common.controller.contacts.buddy.repository;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database of the buddies table and the phones table, whose rows reference a buddy key.
 * Schema version 1.
 */
@SuppressWarnings("unchecked")
public class BuddyProviderDb_Impl extends BuddyProviderDb {
  /**
   * Built lazily by buddyDao; volatile so the unlocked read in the getter sees a fully built DAO.
   */
  private volatile BuddyDao _buddyDao;

  private volatile PhoneDao _phoneDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 1 given to the delegate is compared with the version stored in the file to
    // choose between creating, migrating and plainly opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every buddies column is NOT NULL and key is the primary key, so a second buddy with the
        // same key conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `buddies` (`key` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `formattedName` TEXT NOT NULL, `type` INTEGER NOT NULL, `image` BLOB NOT NULL, `organization` TEXT NOT NULL, `email` TEXT NOT NULL, `url` TEXT NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // With foreign keys on, a phone whose buddyKey has no buddies row is rejected, and NO
        // ACTION makes deleting a buddy that still has phones fail instead of cascading.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phones` (`buddyKey` TEXT NOT NULL, `phoneType` INTEGER NOT NULL, `phoneNumber` TEXT NOT NULL, `preferred` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`buddyKey`) REFERENCES `buddies`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_phones_buddyKey` ON `phones` (`buddyKey`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the two passed to RoomOpenHelper below, which reads it
        // back on open to check that the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"16b9434576cf7697999139f0f139918c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping a table also drops its index, so index_phones_buddyKey needs no statement of
        // its own.
        _db.execSQL("DROP TABLE IF EXISTS `buddies`");
        _db.execSQL("DROP TABLE IF EXISTS `phones`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks added on the database builder run only after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The phones foreign key is only enforced with this pragma on.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Change tracking for buddies and phones starts on this connection before any builder
        // callback runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Room runs this after migrations to compare the expected layout of each table with the
        // one in the file; any difference in columns, foreign keys or indices throws, and the
        // message shows both layouts.
        final HashMap<String, TableInfo.Column> _columnsBuddies = new HashMap<String, TableInfo.Column>(10);
        // true marks NOT NULL; the last argument is the column's place in the primary key, 1 for
        // key and 0 for the other columns.
        _columnsBuddies.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsBuddies.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0));
        _columnsBuddies.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0));
        _columnsBuddies.put("formattedName", new TableInfo.Column("formattedName", "TEXT", true, 0));
        _columnsBuddies.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsBuddies.put("image", new TableInfo.Column("image", "BLOB", true, 0));
        _columnsBuddies.put("organization", new TableInfo.Column("organization", "TEXT", true, 0));
        _columnsBuddies.put("email", new TableInfo.Column("email", "TEXT", true, 0));
        _columnsBuddies.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsBuddies.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuddies = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuddies = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuddies = new TableInfo("buddies", _columnsBuddies, _foreignKeysBuddies, _indicesBuddies);
        final TableInfo _existingBuddies = TableInfo.read(_db, "buddies");
        if (! _infoBuddies.equals(_existingBuddies)) {
          throw new IllegalStateException("Migration didn't properly handle buddies(com.lanvino.common.controller.contacts.buddy.repository.BuddyEntity).\n"
                  + " Expected:\n" + _infoBuddies + "\n"
                  + " Found:\n" + _existingBuddies);
        }
        final HashMap<String, TableInfo.Column> _columnsPhones = new HashMap<String, TableInfo.Column>(5);
        _columnsPhones.put("buddyKey", new TableInfo.Column("buddyKey", "TEXT", true, 0));
        _columnsPhones.put("phoneType", new TableInfo.Column("phoneType", "INTEGER", true, 0));
        _columnsPhones.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0));
        _columnsPhones.put("preferred", new TableInfo.Column("preferred", "INTEGER", true, 0));
        _columnsPhones.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhones = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the two NO ACTION rules, and then the local and
        // referenced columns in matching order.
        _foreignKeysPhones.add(new TableInfo.ForeignKey("buddies", "NO ACTION", "NO ACTION", Arrays.asList("buddyKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesPhones = new HashSet<TableInfo.Index>(1);
        // false marks the index as not unique, so several phones may share one buddyKey.
        _indicesPhones.add(new TableInfo.Index("index_phones_buddyKey", false, Arrays.asList("buddyKey")));
        final TableInfo _infoPhones = new TableInfo("phones", _columnsPhones, _foreignKeysPhones, _indicesPhones);
        final TableInfo _existingPhones = TableInfo.read(_db, "phones");
        if (! _infoPhones.equals(_existingPhones)) {
          throw new IllegalStateException("Migration didn't properly handle phones(com.lanvino.common.controller.contacts.buddy.repository.PhoneEntity).\n"
                  + " Expected:\n" + _infoPhones + "\n"
                  + " Found:\n" + _existingPhones);
        }
      }
    }, "16b9434576cf7697999139f0f139918c", "16b9434576cf7697999139f0f139918c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change tracking covers exactly these two tables, so observable queries over them re-run
    // after a write to either.
    return new InvalidationTracker(this, "buddies","phones");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Before API 21 deferring foreign keys is not available, so they are switched off instead.
    boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferred checks run at commit, when both tables are empty, so deleting buddies before
        // phones does not fail.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `buddies`");
      _db.execSQL("DELETE FROM `phones`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log into the main file before VACUUM compacts it;
      // the cursor it returns is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BuddyDao buddyDao() {
    // Double-checked: the unlocked read returns the shared DAO once it exists, and the lock lets
    // only one instance ever be built.
    if (_buddyDao != null) {
      return _buddyDao;
    } else {
      synchronized(this) {
        if(_buddyDao == null) {
          _buddyDao = new BuddyDao_Impl(this);
        }
        return _buddyDao;
      }
    }
  }

  @Override
  public PhoneDao phoneDao() {
    // Same pattern as buddyDao, for the phones DAO.
    if (_phoneDao != null) {
      return _phoneDao;
    } else {
      synchronized(this) {
        if(_phoneDao == null) {
          _phoneDao = new PhoneDao_Impl(this);
        }
        return _phoneDao;
      }
    }
  }
}
