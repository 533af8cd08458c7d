/*
 * Room-generated database implementation for a single `calllog` table: it builds the SQLite open
 * helper whose delegate creates, drops and checks that table, wires the invalidation tracker to
 * it, and hands out one lazily created DAO. RoomOpenHelper calls the delegate while the database
 * opens: createAllTables on first creation, validateMigration after a migration, then onOpen,
 * which stores the database and starts invalidation tracking before user callbacks run.
 * clearAllTables and callLogDao both work on this shared opened database.
 */
package com.lanvino.common.controller.calllog.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class CallLogDatabase_Impl extends CallLogDatabase {
    /**
     * Volatile so that the unsynchronized first check in callLogDao sees a fully built DAO that
     * another thread published.
     */
    private volatile CallLogDao _callLogDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 2 is passed to the delegate; RoomOpenHelper runs migrations or
        // destructive recreation when the stored version differs.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `calllog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL, `callType` TEXT NOT NULL, `date` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `provisioningUser` TEXT NOT NULL, `accountId` INTEGER NOT NULL, `accountUsername` TEXT NOT NULL, `accountDomain` TEXT NOT NULL, `remoteDomain` TEXT NOT NULL, `remoteName` TEXT NOT NULL, `recordFileName` TEXT NOT NULL, `forwardedTo` TEXT NOT NULL, `hostedCollab` INTEGER NOT NULL, `externalId` TEXT NOT NULL, `unread` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in row 42 of Room's master table; RoomOpenHelper
                // compares it on each open to detect a stored schema that no longer matches this
                // code.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"35f0e89ffac7146227ead1900be1769e\")");
            }

            // Used when Room recreates the database destructively; only the app table is dropped,
            // and the next createAllTables replaces the master table row.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `calllog`");
            }

            protected void onCreate(SupportSQLiteDatabase _db) {
                if (CallLogDatabase_Impl.this.mCallbacks != null) {
                    int _size = CallLogDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        CallLogDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }

            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored first so the Room instance holds an open database before invalidation
                // tracking starts and before the registered callbacks are told.
                CallLogDatabase_Impl.this.mDatabase = _db;
                CallLogDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CallLogDatabase_Impl.this.mCallbacks != null) {
                    int _size = CallLogDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        CallLogDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }

            }

            // Describes the expected columns (name, type, not-null, primary-key position) and
            // compares them with what SQLite reports for the table; any difference, such as a
            // column left nullable by a migration, aborts the open with an IllegalStateException.
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsCallLog = new HashMap(16);
                // Position 1 marks id as the first and only primary-key column; 0 on the other
                // columns means they are not part of the key.
                _columnsCallLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCallLog.put("number", new TableInfo.Column("number", "TEXT", true, 0));
                _columnsCallLog.put("callType", new TableInfo.Column("callType", "TEXT", true, 0));
                _columnsCallLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
                _columnsCallLog.put("durationSeconds", new TableInfo.Column("durationSeconds", "INTEGER", true, 0));
                _columnsCallLog.put("provisioningUser", new TableInfo.Column("provisioningUser", "TEXT", true, 0));
                _columnsCallLog.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0));
                _columnsCallLog.put("accountUsername", new TableInfo.Column("accountUsername", "TEXT", true, 0));
                _columnsCallLog.put("accountDomain", new TableInfo.Column("accountDomain", "TEXT", true, 0));
                _columnsCallLog.put("remoteDomain", new TableInfo.Column("remoteDomain", "TEXT", true, 0));
                _columnsCallLog.put("remoteName", new TableInfo.Column("remoteName", "TEXT", true, 0));
                _columnsCallLog.put("recordFileName", new TableInfo.Column("recordFileName", "TEXT", true, 0));
                _columnsCallLog.put("forwardedTo", new TableInfo.Column("forwardedTo", "TEXT", true, 0));
                _columnsCallLog.put("hostedCollab", new TableInfo.Column("hostedCollab", "INTEGER", true, 0));
                _columnsCallLog.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0));
                _columnsCallLog.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysCallLog = new HashSet(0);
                HashSet<TableInfo.Index> _indicesCallLog = new HashSet(0);
                TableInfo _infoCallLog = new TableInfo("calllog", _columnsCallLog, _foreignKeysCallLog, _indicesCallLog);
                TableInfo _existingCallLog = TableInfo.read(_db, "calllog");
                if (!_infoCallLog.equals(_existingCallLog)) {
                    throw new IllegalStateException("Migration didn't properly handle calllog(com.lanvino.common.controller.calllog.db.CallLogEntity).\n Expected:\n" + _infoCallLog + "\n" + " Found:\n" + _existingCallLog);
                }
            }
        }, "35f0e89ffac7146227ead1900be1769e", "d5b52f489a17995f38a9006a233a37d1");
        // The helper takes its database name from the configuration, so the file chosen by the
        // database builder is opened.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    protected InvalidationTracker createInvalidationTracker() {
        // Only `calllog` is tracked, so observers of queries on that table are notified after
        // writes to it.
        return new InvalidationTracker(this, new String[]{"calllog"});
    }

    /**
     * Deletes all rows inside a transaction, then in finally checkpoints the write-ahead log and
     * vacuums to shrink the file. VACUUM is skipped while an outer transaction is still open
     * because SQLite refuses it inside one. Must not be called on the main thread.
     */
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `calllog`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    /**
     * Double-checked locking: the fast path returns the cached DAO without locking, and the
     * synchronized re-check means at most one CallLogDao_Impl is created.
     */
    public CallLogDao callLogDao() {
        if (this._callLogDao != null) {
            return this._callLogDao;
        } else {
            synchronized(this) {
                if (this._callLogDao == null) {
                    this._callLogDao = new CallLogDao_Impl(this);
                }

                return this._callLogDao;
            }
        }
    }
}
