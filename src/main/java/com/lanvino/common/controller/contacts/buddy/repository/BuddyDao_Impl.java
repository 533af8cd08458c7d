/*
 * Implements BuddyDao on Room's SQLite access for the buddies table. Writes go through two
 * adapters built in the constructor: an INSERT OR REPLACE insertion adapter that binds all ten
 * columns of a BuddyEntity, and a deletion adapter that binds only its key. insert and delete each
 * wrap their adapter call in a transaction. The three query methods acquire a pooled
 * RoomSQLiteQuery, bind arguments, and map every cursor row to a BuddyEntity. Each read converts
 * the type column with BuddyTypeConverter and the isActive integer to a boolean, and releases
 * cursor and statement in finally.
 */
package com.lanvino.common.controller.contacts.buddy.repository;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;


import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BuddyDao_Impl implements BuddyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBuddyEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBuddyEntity;

  /**
   * One converter serves both binding and reading, so the integer written for a type is decoded
   * with the same mapping.
   */
  private final BuddyTypeConverter __buddyTypeConverter = new BuddyTypeConverter();

  public BuddyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBuddyEntity = new EntityInsertionAdapter<BuddyEntity>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness conflict SQLite deletes the clashing row and inserts this one, so insert
        // also acts as an update. Placeholders follow the column list in order, 1 to 10.
        return "INSERT OR REPLACE INTO `buddies`(`key`,`firstName`,`lastName`,`formattedName`,`type`,`image`,`organization`,`email`,`url`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuddyEntity value) {
        // Each nullable field is bound as SQL NULL explicitly instead of passing a null reference
        // to bindString or bindBlob.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getFormattedName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormattedName());
        }
        final int _tmp;
        // The buddy type is stored as the converter's integer, not as text.
        _tmp = __buddyTypeConverter.toInt(value.getType());
        stmt.bindLong(5, _tmp);
        if (value.getImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getImage());
        }
        if (value.getOrganization() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrganization());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmail());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        final int _tmp_1;
        // Stored as 0 or 1; reads treat any nonzero value as true.
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
      }
    };
    this.__deletionAdapterOfBuddyEntity = new EntityDeletionOrUpdateAdapter<BuddyEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on key alone; the entity's other fields play no part. A null key binds
        // NULL, and "key = NULL" matches no row.
        return "DELETE FROM `buddies` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuddyEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(BuddyEntity buddy) {
    // setTransactionSuccessful is reached only if the insert did not throw; endTransaction in
    // finally then commits, or rolls back after an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBuddyEntity.insert(buddy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BuddyEntity buddy) {
    __db.beginTransaction();
    try {
      // Deletes the rows whose key equals the entity's key, inside the same commit-or-rollback
      // pattern as insert.
      __deletionAdapterOfBuddyEntity.handle(buddy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BuddyEntity> getAllBuddies() {
    // No WHERE or ORDER BY, so every row is returned in whatever order SQLite yields.
    final String _sql = "SELECT * FROM buddies";
    // The statement comes from a shared pool and must be released, which the finally block does
    // after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once per query; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfFormattedName = _cursor.getColumnIndexOrThrow("formattedName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfOrganization = _cursor.getColumnIndexOrThrow("organization");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      // Presized to the row count, so the list does not grow while rows are added.
      final List<BuddyEntity> _result = new ArrayList<BuddyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BuddyEntity _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpFormattedName;
        _tmpFormattedName = _cursor.getString(_cursorIndexOfFormattedName);
        final EBuddyType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __buddyTypeConverter.toBuddyType(_tmp);
        final byte[] _tmpImage;
        _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        final String _tmpOrganization;
        _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        // Any nonzero stored value reads as true, matching the 0/1 written by the insertion
        // adapter.
        _tmpIsActive = _tmp_1 != 0;
        _item = new BuddyEntity(_tmpKey,_tmpFirstName,_tmpLastName,_tmpFormattedName,_tmpType,_tmpImage,_tmpOrganization,_tmpEmail,_tmpUrl,_tmpIsActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BuddyEntity> getBuddyByKey(String key) {
    // "IS" rather than "=" means a null argument matches rows whose key is NULL. The result is a
    // list that may hold zero or more rows.
    final String _sql = "SELECT * FROM buddies WHERE key IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfFormattedName = _cursor.getColumnIndexOrThrow("formattedName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfOrganization = _cursor.getColumnIndexOrThrow("organization");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final List<BuddyEntity> _result = new ArrayList<BuddyEntity>(_cursor.getCount());
      // Row mapping is identical to getAllBuddies.
      while(_cursor.moveToNext()) {
        final BuddyEntity _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpFormattedName;
        _tmpFormattedName = _cursor.getString(_cursorIndexOfFormattedName);
        final EBuddyType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __buddyTypeConverter.toBuddyType(_tmp);
        final byte[] _tmpImage;
        _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        final String _tmpOrganization;
        _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item = new BuddyEntity(_tmpKey,_tmpFirstName,_tmpLastName,_tmpFormattedName,_tmpType,_tmpImage,_tmpOrganization,_tmpEmail,_tmpUrl,_tmpIsActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BuddyEntity> getAllBuddiesWith(String name) {
    // The term matches anywhere in "first last" or "last first". Example: "lee a" matches
    // firstName "Ann" and lastName "Lee" through "Lee Ann", and SQLite's default LIKE ignores
    // ASCII case. A NULL first or last name makes both concatenations NULL, so that row never
    // matches. '%' or '_' inside the term act as wildcards.
    final String _sql = "SELECT * FROM buddies WHERE (firstName || ' ' || lastName) LIKE ('%' || ? || '%') OR (lastName || ' ' || firstName) LIKE ('%' || ? || '%')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The same value fills the second placeholder, one per name ordering. A null term makes both
    // LIKE tests NULL, so no rows come back.
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfFormattedName = _cursor.getColumnIndexOrThrow("formattedName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfOrganization = _cursor.getColumnIndexOrThrow("organization");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final List<BuddyEntity> _result = new ArrayList<BuddyEntity>(_cursor.getCount());
      // Row mapping is identical to getAllBuddies.
      while(_cursor.moveToNext()) {
        final BuddyEntity _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpFormattedName;
        _tmpFormattedName = _cursor.getString(_cursorIndexOfFormattedName);
        final EBuddyType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __buddyTypeConverter.toBuddyType(_tmp);
        final byte[] _tmpImage;
        _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        final String _tmpOrganization;
        _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item = new BuddyEntity(_tmpKey,_tmpFirstName,_tmpLastName,_tmpFormattedName,_tmpType,_tmpImage,_tmpOrganization,_tmpEmail,_tmpUrl,_tmpIsActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even if mapping throws: cursor first, then the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }
}
