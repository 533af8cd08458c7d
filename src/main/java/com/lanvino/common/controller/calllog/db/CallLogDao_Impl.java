/*
 * Maps call log records between CallLogEntity objects and the calllog SQLite table through Room.
 * Writes bind each entity field to a fixed placeholder position and run inside a database
 * transaction. The bulk delete and mark-read operations reuse shared prepared statements that are
 * acquired per call and released once the transaction ends. Reads bind their arguments up front
 * and return deferred Rx sources whose callable runs the query on subscription and copies each
 * cursor row into a new entity. Nearly every query takes a provisioning user, where null means
 * rows of all users and any other value keeps only that user's rows.
 */
package com.lanvino.common.controller.calllog.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanvino.common.controller.calllog.db.convertors.CallTypeConverter;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields are declared with raw types, so using them with CallLogEntity would otherwise
 * raise unchecked warnings.
 */
@SuppressWarnings("unchecked")
public class CallLogDao_Impl implements CallLogDao {

    /**
     * Database every statement runs against; it also supplies the transactions the write methods
     * open and the query method every read callable calls.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement used by put; it is created once and reused
     * for every insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCallLogEntity;

    /**
     * Turns a CallType into its stored text and back; the same instance serves insert binding,
     * callType query parameters and reading the callType column.
     */
    private final CallTypeConverter __callTypeConverter = new CallTypeConverter();

    /**
     * Deletes rows by primary key only, so every other field of the passed entities is ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCallLogEntity;

    /**
     * Reused compiled statement for delete(CallType, String); it must be acquired before binding
     * and released after the transaction ends.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Reused statement for deleteAll, under the same acquire and release rule.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Reused statement for markAllRead, under the same acquire and release rule.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkAllRead;

    /**
     * Ties every write helper to the same database, so all of them take part in that database's
     * transactions.
     */
    public CallLogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCallLogEntity = new EntityInsertionAdapter<CallLogEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so 0 is never stored as a literal
                // id, while any other id that collides with an existing row replaces that row
                // because of INSERT OR REPLACE.
                return "INSERT OR REPLACE INTO `calllog`(`id`,`number`,`callType`,`date`,`durationSeconds`,`provisioningUser`,`accountId`,`accountUsername`,`accountDomain`,`remoteDomain`,`remoteName`,`recordFileName`,`forwardedTo`,`hostedCollab`,`externalId`,`unread`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallLogEntity value) {
                // Placeholder positions follow the column list in createQuery, 1 for id through 16
                // for unread; reordering either side shifts values into the wrong columns.
                stmt.bindLong(1, value.getId());
                // Nullable strings bind as SQL NULL, never as an empty string, and read back as
                // null; the same pattern repeats for every text column.
                if (value.getNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNumber());
                }
                final String _tmp;
                // The converter decides the stored text for the call type, and a null from it is
                // stored as NULL.
                _tmp = __callTypeConverter.fromCallType(value.getCallType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.getDate());
                stmt.bindLong(5, value.getDurationSeconds());
                if (value.getProvisioningUser() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getProvisioningUser());
                }
                // Written with bindLong, but the reads use getInt for this column, so only values
                // within int range come back unchanged; durationSeconds at position 5 follows the
                // same rule.
                stmt.bindLong(7, value.getAccountId());
                if (value.getAccountUsername() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAccountUsername());
                }
                if (value.getAccountDomain() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAccountDomain());
                }
                if (value.getRemoteDomain() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRemoteDomain());
                }
                if (value.getRemoteName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRemoteName());
                }
                if (value.getRecordFileName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getRecordFileName());
                }
                if (value.getForwardedTo() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getForwardedTo());
                }
                final int _tmp_1;
                // Booleans are stored as integers, true as 1 and false as 0, which is what the
                // unread = 1 tests in the queries below rely on.
                _tmp_1 = value.getHostedCollab() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                if (value.getExternalId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getExternalId());
                }
                final int _tmp_2;
                // Rows written with unread true are the ones counted by
                // getCountOfUnreadMissedCalls and cleared by markAllRead.
                _tmp_2 = value.getUnread() ? 1 : 0;
                stmt.bindLong(16, _tmp_2);
            }
        };
        this.__deletionAdapterOfCallLogEntity = new EntityDeletionOrUpdateAdapter<CallLogEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id placeholder is bound; passing two entities with the same id deletes
                // that row once, and the second delete matches nothing.
                return "DELETE FROM `calllog` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallLogEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // callType IS ? also matches rows with a NULL callType when NULL is bound, which =
                // would not; placeholders 2 and 3 carry the same user, so a null user matches
                // every row.
                final String _query = "DELETE FROM calllog WHERE callType IS ? AND (? IS NULL OR provisioningUser IS ?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Binding NULL makes the WHERE clause true for every row, which empties the whole
                // table.
                final String _query = "DELETE FROM calllog WHERE ? IS NULL OR provisioningUser IS ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkAllRead = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only rows still flagged unread = 1 are written, so rows already at 0 are left
                // untouched and the update count reflects only real changes.
                final String _query = "UPDATE calllog SET unread = 0 WHERE unread = 1 AND (? IS NULL OR provisioningUser IS ?)";
                return _query;
            }
        };
    }

    /**
     * Inserts all entities in one transaction and returns their row ids in argument order; if any
     * insert throws, setTransactionSuccessful is skipped and endTransaction rolls the whole batch
     * back.
     */
    @Override
    public List<Long> put(CallLogEntity... entities) {
        __db.beginTransaction();
        try {
            // Each returned id is the row id SQLite reports for that insert, which differs from
            // the entity's own id when the entity's id was 0.
            List<Long> _result = __insertionAdapterOfCallLogEntity.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran first, otherwise it
            // rolls back; it sits in finally so the transaction is closed on every path.
            __db.endTransaction();
        }
    }

    /**
     * Deletes each entity by id inside one transaction; an id that matches no row is a no-op and
     * raises no error.
     */
    @Override
    public void delete(CallLogEntity... entities) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfCallLogEntity.handleMultiple(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes all rows of one call type, for one provisioning user or, with a null user, for every
     * user; for example delete(type, null) binds NULL to positions 2 and 3, so the user clause is
     * true for every row of that type.
     */
    @Override
    public void delete(CallType callType, String provisingUser) {
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is handed back even when binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final String _tmp;
            _tmp = __callTypeConverter.fromCallType(callType);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            // The user is bound twice because the SQL tests it in two places, and both positions
            // must hold the same value for the null-means-all rule to work.
            _argIndex = 2;
            if (provisingUser == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, provisingUser);
            }
            _argIndex = 3;
            if (provisingUser == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, provisingUser);
            }
            // The number of deleted rows returned here is discarded, so callers cannot tell
            // whether anything matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction, so the statement is not handed to another caller
            // while this transaction is still open.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * With a null user, removes every row in calllog; otherwise removes only rows whose
     * provisioningUser equals the given value, leaving rows with a NULL owner in place.
     */
    @Override
    public void deleteAll(String provisingUser) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Same value bound to both placeholders; for example "u1" turns the clause into 'u1'
            // IS NULL OR provisioningUser IS 'u1', which keeps only rows owned by "u1".
            if (provisingUser == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, provisingUser);
            }
            _argIndex = 2;
            if (provisingUser == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, provisingUser);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Clears the unread flag on every still-unread row of one user, or of all users when the user
     * is null, in one transaction.
     */
    @Override
    public void markAllRead(String provisingUser) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllRead.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (provisingUser == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, provisingUser);
            }
            _argIndex = 2;
            if (provisingUser == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, provisingUser);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkAllRead.release(_stmt);
        }
    }

    /**
     * Binds the query now but runs it only when the returned Maybe is subscribed, and each
     * subscription re-runs the same bound statement; a row owned by another user looks absent,
     * while a null user matches the id regardless of owner.
     */
    @Override
    public Maybe<CallLogEntity> get(long id, String provisingUser) {
        final String _sql = "SELECT * FROM calllog WHERE id IS ? AND (? IS NULL OR provisioningUser IS ?)";
        // Takes a pooled query sized for three arguments; the count must equal the number of
        // placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        _argIndex = 3;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        // Maybe.fromCallable completes empty when the callable returns null, so a missing row
        // becomes an empty Maybe rather than an error.
        return Maybe.fromCallable(new Callable<CallLogEntity>() {
            @Override
            public CallLogEntity call() throws Exception {
                // The query runs on whichever thread subscribes, because fromCallable adds no
                // scheduler of its own.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up by name once, before any row is read;
                    // getColumnIndexOrThrow throws when the result lacks a column, which fails the
                    // Maybe with an error.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
                    final int _cursorIndexOfCallType = _cursor.getColumnIndexOrThrow("callType");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
                    final int _cursorIndexOfProvisioningUser = _cursor.getColumnIndexOrThrow("provisioningUser");
                    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
                    final int _cursorIndexOfAccountUsername = _cursor.getColumnIndexOrThrow("accountUsername");
                    final int _cursorIndexOfAccountDomain = _cursor.getColumnIndexOrThrow("accountDomain");
                    final int _cursorIndexOfRemoteDomain = _cursor.getColumnIndexOrThrow("remoteDomain");
                    final int _cursorIndexOfRemoteName = _cursor.getColumnIndexOrThrow("remoteName");
                    final int _cursorIndexOfRecordFileName = _cursor.getColumnIndexOrThrow("recordFileName");
                    final int _cursorIndexOfForwardedTo = _cursor.getColumnIndexOrThrow("forwardedTo");
                    final int _cursorIndexOfHostedCollab = _cursor.getColumnIndexOrThrow("hostedCollab");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
                    final CallLogEntity _result;
                    // Only the first row is read, and any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new CallLogEntity();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpNumber;
                        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        _result.setNumber(_tmpNumber);
                        final String _tmpCallType;
                        _tmpCallType = _cursor.getString(_cursorIndexOfCallType);
                        // Stored text goes back through the same converter that wrote it, so both
                        // directions must agree on the spelling of each type.
                        _result.setCallType(__callTypeConverter.toCallType(_tmpCallType));
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        _result.setDate(_tmpDate);
                        final int _tmpDurationSeconds;
                        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
                        _result.setDurationSeconds(_tmpDurationSeconds);
                        final String _tmpProvisioningUser;
                        _tmpProvisioningUser = _cursor.getString(_cursorIndexOfProvisioningUser);
                        _result.setProvisioningUser(_tmpProvisioningUser);
                        final int _tmpAccountId;
                        _tmpAccountId = _cursor.getInt(_cursorIndexOfAccountId);
                        _result.setAccountId(_tmpAccountId);
                        final String _tmpAccountUsername;
                        _tmpAccountUsername = _cursor.getString(_cursorIndexOfAccountUsername);
                        _result.setAccountUsername(_tmpAccountUsername);
                        final String _tmpAccountDomain;
                        _tmpAccountDomain = _cursor.getString(_cursorIndexOfAccountDomain);
                        _result.setAccountDomain(_tmpAccountDomain);
                        final String _tmpRemoteDomain;
                        _tmpRemoteDomain = _cursor.getString(_cursorIndexOfRemoteDomain);
                        _result.setRemoteDomain(_tmpRemoteDomain);
                        final String _tmpRemoteName;
                        _tmpRemoteName = _cursor.getString(_cursorIndexOfRemoteName);
                        _result.setRemoteName(_tmpRemoteName);
                        final String _tmpRecordFileName;
                        _tmpRecordFileName = _cursor.getString(_cursorIndexOfRecordFileName);
                        _result.setRecordFileName(_tmpRecordFileName);
                        final String _tmpForwardedTo;
                        _tmpForwardedTo = _cursor.getString(_cursorIndexOfForwardedTo);
                        _result.setForwardedTo(_tmpForwardedTo);
                        final boolean _tmpHostedCollab;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHostedCollab);
                        // Any nonzero integer reads back as true, so stored 1 gives true and 0
                        // gives false.
                        _tmpHostedCollab = _tmp != 0;
                        _result.setHostedCollab(_tmpHostedCollab);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _result.setExternalId(_tmpExternalId);
                        final boolean _tmpUnread;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                        _tmpUnread = _tmp_1 != 0;
                        _result.setUnread(_tmpUnread);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so it is released even when mapping a row
                    // throws.
                    _cursor.close();
                }
            }

            // The pooled query goes back to the pool only when the callable is garbage collected,
            // not after each run, because every subscription reuses the same bound statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits the newest row of the given call type, by date, for one user or for all users when the
     * user is null; rows tied on the largest date come back in no fixed order.
     */
    @Override
    public Maybe<CallLogEntity> getLast(CallType callType, String provisingUser) {
        // ORDER BY date DESC with LIMIT 1 leaves at most one row, the one with the largest date
        // value.
        final String _sql = "SELECT * FROM calllog WHERE (callType IS ? AND (? IS NULL OR provisioningUser IS ?)) ORDER BY date DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final String _tmp;
        _tmp = __callTypeConverter.fromCallType(callType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        _argIndex = 3;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        // Row mapping matches get: the same columns, the same converter and the same boolean rule.
        return Maybe.fromCallable(new Callable<CallLogEntity>() {
            @Override
            public CallLogEntity call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
                    final int _cursorIndexOfCallType = _cursor.getColumnIndexOrThrow("callType");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
                    final int _cursorIndexOfProvisioningUser = _cursor.getColumnIndexOrThrow("provisioningUser");
                    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
                    final int _cursorIndexOfAccountUsername = _cursor.getColumnIndexOrThrow("accountUsername");
                    final int _cursorIndexOfAccountDomain = _cursor.getColumnIndexOrThrow("accountDomain");
                    final int _cursorIndexOfRemoteDomain = _cursor.getColumnIndexOrThrow("remoteDomain");
                    final int _cursorIndexOfRemoteName = _cursor.getColumnIndexOrThrow("remoteName");
                    final int _cursorIndexOfRecordFileName = _cursor.getColumnIndexOrThrow("recordFileName");
                    final int _cursorIndexOfForwardedTo = _cursor.getColumnIndexOrThrow("forwardedTo");
                    final int _cursorIndexOfHostedCollab = _cursor.getColumnIndexOrThrow("hostedCollab");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
                    final CallLogEntity _result;
                    // When no call of this type exists the result is null, so the Maybe completes
                    // without emitting.
                    if (_cursor.moveToFirst()) {
                        _result = new CallLogEntity();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpNumber;
                        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        _result.setNumber(_tmpNumber);
                        final String _tmpCallType;
                        _tmpCallType = _cursor.getString(_cursorIndexOfCallType);
                        _result.setCallType(__callTypeConverter.toCallType(_tmpCallType));
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        _result.setDate(_tmpDate);
                        final int _tmpDurationSeconds;
                        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
                        _result.setDurationSeconds(_tmpDurationSeconds);
                        final String _tmpProvisioningUser;
                        _tmpProvisioningUser = _cursor.getString(_cursorIndexOfProvisioningUser);
                        _result.setProvisioningUser(_tmpProvisioningUser);
                        final int _tmpAccountId;
                        _tmpAccountId = _cursor.getInt(_cursorIndexOfAccountId);
                        _result.setAccountId(_tmpAccountId);
                        final String _tmpAccountUsername;
                        _tmpAccountUsername = _cursor.getString(_cursorIndexOfAccountUsername);
                        _result.setAccountUsername(_tmpAccountUsername);
                        final String _tmpAccountDomain;
                        _tmpAccountDomain = _cursor.getString(_cursorIndexOfAccountDomain);
                        _result.setAccountDomain(_tmpAccountDomain);
                        final String _tmpRemoteDomain;
                        _tmpRemoteDomain = _cursor.getString(_cursorIndexOfRemoteDomain);
                        _result.setRemoteDomain(_tmpRemoteDomain);
                        final String _tmpRemoteName;
                        _tmpRemoteName = _cursor.getString(_cursorIndexOfRemoteName);
                        _result.setRemoteName(_tmpRemoteName);
                        final String _tmpRecordFileName;
                        _tmpRecordFileName = _cursor.getString(_cursorIndexOfRecordFileName);
                        _result.setRecordFileName(_tmpRecordFileName);
                        final String _tmpForwardedTo;
                        _tmpForwardedTo = _cursor.getString(_cursorIndexOfForwardedTo);
                        _result.setForwardedTo(_tmpForwardedTo);
                        final boolean _tmpHostedCollab;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHostedCollab);
                        _tmpHostedCollab = _tmp != 0;
                        _result.setHostedCollab(_tmpHostedCollab);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _result.setExternalId(_tmpExternalId);
                        final boolean _tmpUnread;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                        _tmpUnread = _tmp_1 != 0;
                        _result.setUnread(_tmpUnread);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only on garbage collection, for the same reason as in get.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Flowable that runs the query on subscription and again whenever Room reports a
     * change to calllog, emitting the full list each time, newest date first.
     */
    @Override
    public Flowable<List<CallLogEntity>> getAll(String provisingUser) {
        final String _sql = "SELECT * FROM calllog WHERE (? IS NULL OR provisioningUser IS ?) ORDER BY date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        _argIndex = 2;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        // Only changes to the tables listed here trigger a re-query; a query that also read
        // another table would have to list it too.
        return RxRoom.createFlowable(__db, new String[]{"calllog"}, new Callable<List<CallLogEntity>>() {
            @Override
            public List<CallLogEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
                    final int _cursorIndexOfCallType = _cursor.getColumnIndexOrThrow("callType");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
                    final int _cursorIndexOfProvisioningUser = _cursor.getColumnIndexOrThrow("provisioningUser");
                    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
                    final int _cursorIndexOfAccountUsername = _cursor.getColumnIndexOrThrow("accountUsername");
                    final int _cursorIndexOfAccountDomain = _cursor.getColumnIndexOrThrow("accountDomain");
                    final int _cursorIndexOfRemoteDomain = _cursor.getColumnIndexOrThrow("remoteDomain");
                    final int _cursorIndexOfRemoteName = _cursor.getColumnIndexOrThrow("remoteName");
                    final int _cursorIndexOfRecordFileName = _cursor.getColumnIndexOrThrow("recordFileName");
                    final int _cursorIndexOfForwardedTo = _cursor.getColumnIndexOrThrow("forwardedTo");
                    final int _cursorIndexOfHostedCollab = _cursor.getColumnIndexOrThrow("hostedCollab");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
                    // Presized to the cursor's row count; when no rows match, the emitted list is
                    // empty, never null.
                    final List<CallLogEntity> _result = new ArrayList<CallLogEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row,
                    // including the first.
                    while (_cursor.moveToNext()) {
                        final CallLogEntity _item;
                        _item = new CallLogEntity();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpNumber;
                        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        _item.setNumber(_tmpNumber);
                        final String _tmpCallType;
                        _tmpCallType = _cursor.getString(_cursorIndexOfCallType);
                        _item.setCallType(__callTypeConverter.toCallType(_tmpCallType));
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        _item.setDate(_tmpDate);
                        final int _tmpDurationSeconds;
                        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
                        _item.setDurationSeconds(_tmpDurationSeconds);
                        final String _tmpProvisioningUser;
                        _tmpProvisioningUser = _cursor.getString(_cursorIndexOfProvisioningUser);
                        _item.setProvisioningUser(_tmpProvisioningUser);
                        final int _tmpAccountId;
                        _tmpAccountId = _cursor.getInt(_cursorIndexOfAccountId);
                        _item.setAccountId(_tmpAccountId);
                        final String _tmpAccountUsername;
                        _tmpAccountUsername = _cursor.getString(_cursorIndexOfAccountUsername);
                        _item.setAccountUsername(_tmpAccountUsername);
                        final String _tmpAccountDomain;
                        _tmpAccountDomain = _cursor.getString(_cursorIndexOfAccountDomain);
                        _item.setAccountDomain(_tmpAccountDomain);
                        final String _tmpRemoteDomain;
                        _tmpRemoteDomain = _cursor.getString(_cursorIndexOfRemoteDomain);
                        _item.setRemoteDomain(_tmpRemoteDomain);
                        final String _tmpRemoteName;
                        _tmpRemoteName = _cursor.getString(_cursorIndexOfRemoteName);
                        _item.setRemoteName(_tmpRemoteName);
                        final String _tmpRecordFileName;
                        _tmpRecordFileName = _cursor.getString(_cursorIndexOfRecordFileName);
                        _item.setRecordFileName(_tmpRecordFileName);
                        final String _tmpForwardedTo;
                        _tmpForwardedTo = _cursor.getString(_cursorIndexOfForwardedTo);
                        _item.setForwardedTo(_tmpForwardedTo);
                        final boolean _tmpHostedCollab;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHostedCollab);
                        _tmpHostedCollab = _tmp != 0;
                        _item.setHostedCollab(_tmpHostedCollab);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _item.setExternalId(_tmpExternalId);
                        final boolean _tmpUnread;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                        _tmpUnread = _tmp_1 != 0;
                        _item.setUnread(_tmpUnread);
                        // Each row becomes a separate entity, so the emitted list shares no
                        // objects with earlier emissions.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only on garbage collection, because the Flowable re-runs the same bound
            // statement on every change.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits the count of unread missed calls and re-emits on every calllog change; for example,
     * three MISSED rows of which two have unread = 1 and belong to the given user give 2.
     */
    @Override
    public Flowable<Integer> getCountOfUnreadMissedCalls(String provisingUser) {
        // 'MISSED' is compared as literal text, so it must equal the text the converter stores for
        // that call type, and = never matches a NULL callType.
        final String _sql = "SELECT COUNT(id) FROM calllog WHERE unread = 1 AND callType = 'MISSED' AND (? IS NULL OR provisioningUser IS ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        _argIndex = 2;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        return RxRoom.createFlowable(__db, new String[]{"calllog"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // COUNT returns exactly one row even when nothing matches, with the value 0 in
                    // that case.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * A Single that is evaluated once per subscription; unlike the Flowable methods, it does not
     * re-run when the table changes.
     */
    @Override
    public Single<Integer> getCount(String provisingUser) {
        final String _sql = "SELECT COUNT(id) FROM calllog WHERE ? IS NULL OR provisioningUser IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        _argIndex = 2;
        if (provisingUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provisingUser);
        }
        // The query is deferred until subscription and runs on the subscribing thread.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null, so a missing count becomes an
                    // EmptyResultSetException, carrying the SQL in its message, delivered through
                    // onError.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only on garbage collection, because each subscription re-runs this bound
            // statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
