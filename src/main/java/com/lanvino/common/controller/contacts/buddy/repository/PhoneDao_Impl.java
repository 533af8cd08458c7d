/*
 * Reads and writes phone rows for buddies. Writes bind a PhoneEntity's fields into prepared
 * statements, and each write runs in its own transaction. Reads hand a pooled query to query,
 * which maps the cursor back to entities. PhoneTypeConverter turns the phone type to and from its
 * stored int on both paths.
 */
package com.lanvino.common.controller.contacts.buddy.repository;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lanvino.common.controller.contacts.buddy.VCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the phones table; each row maps to a PhoneEntity, its phone type stored as
 * the EPhoneType ordinal.
 */
@SuppressWarnings("unchecked")
public class PhoneDao_Impl implements PhoneDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a phone whose id already exists overwrites that row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPhoneEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPhoneEntity;

  private final PhoneTypeConverter __phoneTypeConverter = new PhoneTypeConverter();

  public PhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoneEntity = new EntityInsertionAdapter<PhoneEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns a new id.
        return "INSERT OR REPLACE INTO `phones`(`buddyKey`,`phoneType`,`phoneNumber`,`preferred`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneEntity value) {
        // A null string is bound as NULL; the phones columns are declared NOT NULL, so such a row
        // fails to insert.
        if (value.getBuddyKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBuddyKey());
        }
        final int _tmp;
        _tmp = __phoneTypeConverter.toInt(value.getPhoneType());
        stmt.bindLong(2, _tmp);
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        final int _tmp_1;
        // Stored as 1 or 0, and read back in query as true for any non-zero value.
        _tmp_1 = value.getPreferred() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // An id of 7 is kept and replaces row 7 when one exists; the id SQLite assigns for 0 is
        // not written back into the entity.
        stmt.bindLong(5, value.getId());
      }
    };
    // Deletes by id alone; the entity's other fields play no part, and an id with no row deletes
    // nothing.
    this.__deletionAdapterOfPhoneEntity = new EntityDeletionOrUpdateAdapter<PhoneEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `phones` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(PhoneEntity phoneEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoneEntity.insert(phoneEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<PhoneEntity> phones) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failing row rolls back the rows written before
      // it.
      __insertionAdapterOfPhoneEntity.insert(phones);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PhoneEntity phoneEntity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhoneEntity.handle(phoneEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PhoneEntity> getAllPhones() {
    final String _sql = "SELECT * FROM phones";
    // The statement comes from a shared pool and query releases it, so it must not be used after
    // query returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<PhoneEntity> getAllPhonesForBuddy(String key) {
    // IS compares like = here, but it also matches NULL with NULL.
    final String _sql = "SELECT * FROM phones WHERE buddyKey IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    return query(_statement);
  }

  /**
   * Runs the query, maps every row to a PhoneEntity and releases the statement.
   */
  private List<PhoneEntity> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a missing
      // column throws.
      final int _cursorIndexOfBuddyKey = _cursor.getColumnIndexOrThrow("buddyKey");
      final int _cursorIndexOfPhoneType = _cursor.getColumnIndexOrThrow("phoneType");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfPreferred = _cursor.getColumnIndexOrThrow("preferred");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // getCount only sizes the list; rows are still read one at a time with moveToNext.
      final List<PhoneEntity> _result = new ArrayList<PhoneEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneEntity _item;
        final String _tmpBuddyKey;
        _tmpBuddyKey = _cursor.getString(_cursorIndexOfBuddyKey);
        final VCard.EPhoneType _tmpPhoneType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPhoneType);
        _tmpPhoneType = __phoneTypeConverter.toBuddyType(_tmp);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final boolean _tmpPreferred;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPreferred);
        _tmpPreferred = _tmp_1 != 0;
        _item = new PhoneEntity(_tmpBuddyKey,_tmpPhoneType,_tmpPhoneNumber,_tmpPreferred);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The constructor takes no id, so it is set afterwards from the row.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
