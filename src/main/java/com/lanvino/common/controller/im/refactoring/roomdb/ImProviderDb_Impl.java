package com.lanvino.common.controller.im.refactoring.roomdb;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database of the rooms table and the messages table (external ids unique). Schema version 1.
 */
@SuppressWarnings("unchecked")
public class ImProviderDb_Impl extends ImProviderDb {
    private volatile ChatRoomDao _chatRoomDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `chatKey` TEXT NOT NULL, `jid` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `owners` TEXT NOT NULL, `members` TEXT NOT NULL, `invited` TEXT NOT NULL, `password` TEXT NOT NULL, `color` INTEGER NOT NULL, `accountId` TEXT NOT NULL, `publicRoom` INTEGER NOT NULL, `modTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `state` TEXT NOT NULL, `joinTime` INTEGER NOT NULL, `topic` TEXT NOT NULL, `notificationsLevel` TEXT NOT NULL, `isOpen` INTEGER NOT NULL, `isModerated` INTEGER NOT NULL, `isPersistent` INTEGER NOT NULL, `roomCreator` TEXT NOT NULL, `anonymousMode` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `modificationTime` INTEGER NOT NULL, `text` TEXT NOT NULL, `externalId` TEXT NOT NULL, `xmppThreadId` INTEGER NOT NULL, `error` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `read` INTEGER NOT NULL, `serverId` INTEGER NOT NULL, `syncRev` INTEGER NOT NULL, `remoteAddress` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `fileProgress` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX `index_messages_externalId` ON `messages` (`externalId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"23b874970c020e8050bf2bd6783e1e01\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `rooms`");
                _db.execSQL("DROP TABLE IF EXISTS `messages`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsRooms = new HashMap<String, TableInfo.Column>(24);
        _columnsRooms.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRooms.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsRooms.put("chatKey", new TableInfo.Column("chatKey", "TEXT", true, 0));
        _columnsRooms.put("jid", new TableInfo.Column("jid", "TEXT", true, 0));
        _columnsRooms.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRooms.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsRooms.put("owners", new TableInfo.Column("owners", "TEXT", true, 0));
        _columnsRooms.put("members", new TableInfo.Column("members", "TEXT", true, 0));
        _columnsRooms.put("invited", new TableInfo.Column("invited", "TEXT", true, 0));
        _columnsRooms.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        _columnsRooms.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsRooms.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 0));
        _columnsRooms.put("publicRoom", new TableInfo.Column("publicRoom", "INTEGER", true, 0));
        _columnsRooms.put("modTime", new TableInfo.Column("modTime", "INTEGER", true, 0));
        _columnsRooms.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0));
        _columnsRooms.put("state", new TableInfo.Column("state", "TEXT", true, 0));
        _columnsRooms.put("joinTime", new TableInfo.Column("joinTime", "INTEGER", true, 0));
        _columnsRooms.put("topic", new TableInfo.Column("topic", "TEXT", true, 0));
        _columnsRooms.put("notificationsLevel", new TableInfo.Column("notificationsLevel", "TEXT", true, 0));
        _columnsRooms.put("isOpen", new TableInfo.Column("isOpen", "INTEGER", true, 0));
        _columnsRooms.put("isModerated", new TableInfo.Column("isModerated", "INTEGER", true, 0));
        _columnsRooms.put("isPersistent", new TableInfo.Column("isPersistent", "INTEGER", true, 0));
        _columnsRooms.put("roomCreator", new TableInfo.Column("roomCreator", "TEXT", true, 0));
        _columnsRooms.put("anonymousMode", new TableInfo.Column("anonymousMode", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRooms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRooms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRooms = new TableInfo("rooms", _columnsRooms, _foreignKeysRooms, _indicesRooms);
                final TableInfo _existingRooms = TableInfo.read(_db, "rooms");
                if (! _infoRooms.equals(_existingRooms)) {
                    throw new IllegalStateException("Migration didn't properly handle rooms(com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom).\n"
                            + " Expected:\n" + _infoRooms + "\n"
                            + " Found:\n" + _existingRooms);
                }
                final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(17);
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMessages.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0));
        _columnsMessages.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsMessages.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0));
        _columnsMessages.put("modificationTime", new TableInfo.Column("modificationTime", "INTEGER", true, 0));
        _columnsMessages.put("text", new TableInfo.Column("text", "TEXT", true, 0));
        _columnsMessages.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0));
        _columnsMessages.put("xmppThreadId", new TableInfo.Column("xmppThreadId", "INTEGER", true, 0));
        _columnsMessages.put("error", new TableInfo.Column("error", "INTEGER", true, 0));
        _columnsMessages.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        _columnsMessages.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        _columnsMessages.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0));
        _columnsMessages.put("syncRev", new TableInfo.Column("syncRev", "INTEGER", true, 0));
        _columnsMessages.put("remoteAddress", new TableInfo.Column("remoteAddress", "TEXT", true, 0));
        _columnsMessages.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0));
        _columnsMessages.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsMessages.put("fileProgress", new TableInfo.Column("fileProgress", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
                _indicesMessages.add(new TableInfo.Index("index_messages_externalId", true, Arrays.asList("externalId")));
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final TableInfo _existingMessages = TableInfo.read(_db, "messages");
                if (! _infoMessages.equals(_existingMessages)) {
                    throw new IllegalStateException("Migration didn't properly handle messages(com.lanvino.common.controller.im.refactoring.roomdb.entities.Message).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
            }
        }, "23b874970c020e8050bf2bd6783e1e01", "23b874970c020e8050bf2bd6783e1e01");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "rooms","messages");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `rooms`");
            _db.execSQL("DELETE FROM `messages`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ChatRoomDao getChatRoomDao() {
        if (_chatRoomDao != null) {
            return _chatRoomDao;
        } else {
            synchronized(this) {
                if(_chatRoomDao == null) {
                    _chatRoomDao = new ChatRoomDao_Impl(this);
                }
                return _chatRoomDao;
            }
        }
    }
}
