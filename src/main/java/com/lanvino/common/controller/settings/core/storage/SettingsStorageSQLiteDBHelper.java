/*
 * Stores setting records in one SQLite table and turns rows back into record objects made by the
 * injected ISettingDataFactory. One shared helper is handed out by get(), and every public
 * operation opens the database through a reference counter and releases it afterwards, so the
 * connection closes only when the last user is done. Reads map the seven columns by position into
 * SettingDataRecord.setValues. Writes choose insert or update from the record id. Batch writes
 * reuse one opened database and wrap each insert or update pass in its own transaction.
 */
package com.lanvino.common.controller.settings.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SettingsStorageSQLiteDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "SettingsStorageSQLiteDBHelper";

    private static final String DATABASE_NAME = "settings.db";
    private static final int DATABASE_VERSION = 1;

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SETTING = "setting";
    private static final String COLUMN_OWNER = "owner";
    private static final String COLUMN_OWNER_TYPE = "owner_type";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_DATA_TYPE = "data_type";
    private static final String COLUMN_ORIGIN = "origin";

    private static final String TABLE_SETTINGS = "settings";

    private static final String INDEX_SETTING = "idx_setting";
    private static final String INDEX_OWNER = "idx_owner";

    /**
     * Guards only the creation of the singleton in get(); database access is serialized separately
     * through the synchronized open and close methods.
     */
    private static final Object InitializerLock = new Object();

    /**
     * Supplies an empty record for every row read; the generic read methods cast its result to the
     * caller's T, so the factory and the requested type must agree or the caller gets a
     * ClassCastException.
     */
    private ISettingDataFactory mSettingDataFactory;

    private static SettingsStorageSQLiteDBHelper Instance = null;

    // Number of callers currently holding the database open
    private int mOpenCounter;

    /**
     * Get instance
     *
     * @param context            context
     * @param settingDataFactory factory for setting data records
     * @return the shared helper instance
     */
    public static SettingsStorageSQLiteDBHelper get( final Context context, final ISettingDataFactory settingDataFactory ) {
        // Double-checked creation: the outer test skips locking once the helper exists, and the
        // inner test stops two threads that both saw null from building two helpers. Only the
        // first call's context and factory are used; the arguments of later calls are ignored.
        if ( null == Instance ) {
            synchronized ( InitializerLock ) {
                if ( null == Instance ) {
                    Instance = new SettingsStorageSQLiteDBHelper( context, settingDataFactory );
                }
            }
        }
        return Instance;
    }

    /**
     * Private constructor
     *
     * @param context Application context
     */
    private SettingsStorageSQLiteDBHelper( final Context context, final ISettingDataFactory settingDataFactory ) {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
        mSettingDataFactory = settingDataFactory;
    }

    /**
     * Create database schema
     *
     * @param db Database to be created
     */
    @Override
    public void onCreate( final SQLiteDatabase db ) {
        // Column order here fixes the cursor positions used by every SELECT *: 0 id, 1 setting, 2
        // owner, 3 owner_type, 4 data, 5 data_type, 6 origin.
        db.execSQL( "CREATE TABLE IF NOT EXISTS " + TABLE_SETTINGS + "( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SETTING + " TEXT, "
                + COLUMN_OWNER + " TEXT, "
                + COLUMN_OWNER_TYPE + " TEXT, "
                + COLUMN_DATA + " TEXT, "
                + COLUMN_DATA_TYPE + " TEXT, "
                + COLUMN_ORIGIN + " TEXT"
                + " )" );

        createIndex( db );
    }

    private void createIndex( final SQLiteDatabase db ) {
        // Indexes back the WHERE clauses of the two read methods, which filter on setting and
        // owner.
        db.execSQL( "CREATE INDEX IF NOT EXISTS " + INDEX_SETTING + " ON " + TABLE_SETTINGS + "(" + COLUMN_SETTING + ")" );
        db.execSQL( "CREATE INDEX IF NOT EXISTS " + INDEX_OWNER + " ON " + TABLE_SETTINGS + "(" + COLUMN_OWNER + ")" );
    }

    private void dropIndex( final SQLiteDatabase db ) {
        db.execSQL( "DROP INDEX " + INDEX_SETTING );
        db.execSQL( "DROP INDEX " + INDEX_OWNER);
    }

    /**
     * Upgrade database
     *
     * @param db         database
     * @param oldVersion old schema version
     * @param newVersion new schema version
     */
    @Override
    public void onUpgrade( final SQLiteDatabase db, int oldVersion, int newVersion ) {
    }

    private synchronized SQLiteDatabase openDatabase() {
        // Every call must be paired with closeDatabase(); getWritableDatabase() returns the
        // already open connection if there is one, so repeated opens share one handle.
        mOpenCounter++;
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        // The connection closes only when the count returns to zero. Example: two callers open
        // (count 2), the first releases (count 1) and the database stays open for the second,
        // whose release brings it to 0 and closes it.
        if ( mOpenCounter == 0 ) {
            close();
        }
    }

    /**
     * Read setting data record
     *
     * @param setting setting ID
     * @param owner   setting owner
     * @return setting data record or null
     */
    public <T extends SettingDataRecord> T read( @NonNull final ESetting setting, @NonNull final String owner ) {

        T settingDataRecord = null;

        // Clause
        final String where = COLUMN_SETTING + " = ? AND " + COLUMN_OWNER + " = ?";

        try {
            final SQLiteDatabase db = openDatabase();

            try ( final Cursor cursor = db.rawQuery( "SELECT * FROM " + TABLE_SETTINGS + " WHERE " + where, new String[] { setting.getName(), owner } ) ) {

                if ( cursor != null ) {
                    // Only the first matching row is turned into a record; if several rows share
                    // this setting and owner, the rest are ignored. With no match the method
                    // returns null.
                    if ( cursor.moveToFirst() ) {
                        settingDataRecord = (T) mSettingDataFactory
                                .createInstance();

                        // Positions follow the table definition order from onCreate, starting with
                        // the integer id at 0.
                        settingDataRecord.setValues(( cursor.getInt( 0 )), cursor.getString( 1 ), cursor.getString( 2 ), cursor.getString( 3 ),
                                cursor.getString( 4 ), cursor.getString( 5 ), cursor.getString( 6 ) );
                    }
                }
            }
        } catch ( final Exception e ) {
            Log.e( TAG, "error "+e.getMessage() );
            // The exception is rethrown after logging, so the closeDatabase() below is reached
            // only on success.
            throw e;
        }

        closeDatabase();

        return settingDataRecord;
    }

    /**
     * Read setting data record
     *
     * @param owner             Identification of owner instance - for example SIP URI
     * @param includeApplicable true - include application (default) settings
     * @return setting data records or empty list
     */
    public <T extends SettingDataRecord> List<T> read( @NonNull final String owner, final boolean includeApplicable ) {

        List<T> list = new ArrayList<T>();

        final String where;

        // With includeApplicable, application-level defaults are returned as well: rows whose
        // owner is the empty string and whose owner_type is the Application enum name. Owner rows
        // and default rows come back mixed and unordered, so the caller must tell them apart by
        // owner type.
        if ( includeApplicable ) {
            where = "SELECT * FROM " + TABLE_SETTINGS + " WHERE " + COLUMN_OWNER + " = ?" + " OR ( " + COLUMN_OWNER + " = ''"
                    + " AND " + COLUMN_OWNER_TYPE + " = '" + ESettingOwner.Application.name() + "' )";
        } else {
            where = "SELECT * FROM " + TABLE_SETTINGS + " WHERE " + COLUMN_OWNER + " = ?";
        }

        try {
            final SQLiteDatabase db = openDatabase();

            try ( final Cursor cursor = db.rawQuery( where, new String[] { owner } ) ) {

                if ( cursor != null ) {
                    // An empty result leaves the list empty rather than null.
                    if ( cursor.moveToFirst() ) {
                        do {
                            SettingDataRecord settingDataRecord = mSettingDataFactory
                                    .createInstance();

                            settingDataRecord.setValues(( cursor.getInt( 0 )), cursor.getString( 1 ), cursor.getString( 2 ), cursor.getString( 3 ),
                                    cursor.getString( 4 ), cursor.getString( 5 ), cursor.getString( 6 ) );

                            list.add( (T) settingDataRecord );
                        }
                        while ( cursor.moveToNext() );
                    }
                }
            }
        } catch ( final Exception e ) {
            Log.e( TAG, "error "+e.getMessage() );
            throw e;
        }

        closeDatabase();

        return list;
    }

    /**
     * Read all setting data records
     *
     * @return setting data records or empty list
     */
    public <T extends SettingDataRecord> List<T> readAll() {

        List<T> list = new ArrayList<T>();

        final String query = "SELECT * FROM " + TABLE_SETTINGS;
        // A null argument array is valid for rawQuery because the query has no placeholders.
        final String[] args = null;

        try {
            final SQLiteDatabase db = openDatabase();

            try ( final Cursor cursor = db.rawQuery( query, args ) ) {

                if ( cursor != null ) {
                    if ( cursor.moveToFirst() ) {
                        do {
                            SettingDataRecord settingDataRecord = mSettingDataFactory
                                    .createInstance();

                            settingDataRecord.setValues(( cursor.getInt( 0 )), cursor.getString( 1 ), cursor.getString( 2 ), cursor.getString( 3 ),
                                    cursor.getString( 4 ), cursor.getString( 5 ), cursor.getString( 6 ) );

                            list.add( (T) settingDataRecord );
                        }
                        while ( cursor.moveToNext() );
                    }
                }
            }
        } catch ( final Exception e ) {
            Log.e( TAG, "error "+e.getMessage() );
            throw e;
        }

        closeDatabase();

        return list;
    }

    /**
     * Write setting data record to database
     *
     * @param settingDataRecord setting data record
     */
    public <T extends SettingDataRecord> void write( @NonNull final T settingDataRecord ) {
        // An id of 0 marks a record that has never been stored; insert() assigns the row id, so
        // the next write of the same object becomes an update.
        if ( settingDataRecord.getId() == 0 ) {
            // Insert new record
            insert( settingDataRecord );
        } else {
            // Update existing record
            update( settingDataRecord );
        }
    }

    /**
     * Insert new setting data record
     *
     * @param settingDataRecord setting data record
     */
    public void insert( @NonNull final SettingDataRecord settingDataRecord ) {

        final SQLiteDatabase db = openDatabase();

        final ContentValues values = new ContentValues();
        values.put( COLUMN_SETTING, settingDataRecord.getSettingStr() );
        values.put( COLUMN_OWNER, settingDataRecord.getOwner() );
        values.put( COLUMN_OWNER_TYPE, settingDataRecord.getOwnerTypeStr() );
        values.put( COLUMN_DATA, settingDataRecord.getData() );
        values.put( COLUMN_DATA_TYPE, settingDataRecord.getDataTypeId() );
        values.put( COLUMN_ORIGIN, settingDataRecord.getOriginStr() );

        // db.insert returns the new row id, which is written back into the record so later
        // update() and delete() calls can find the row by id.
        settingDataRecord.setId( db.insert( TABLE_SETTINGS, null, values ) );
        
        closeDatabase();

    }

    /**
     * Update existing setting data record
     *
     * @param settingDataRecord setting data record
     */
    public void update( @NonNull final SettingDataRecord settingDataRecord ) {

        final SQLiteDatabase db = openDatabase();

        final ContentValues values = new ContentValues();
        values.put( COLUMN_SETTING, settingDataRecord.getSettingStr() );
        values.put( COLUMN_OWNER, settingDataRecord.getOwner() );
        values.put( COLUMN_OWNER_TYPE, settingDataRecord.getOwnerTypeStr() );
        values.put( COLUMN_DATA, settingDataRecord.getData() );
        values.put( COLUMN_DATA_TYPE, settingDataRecord.getDataTypeId() );
        values.put( COLUMN_ORIGIN, settingDataRecord.getOriginStr() );

        // Only the row with the record's id is changed; every other column is overwritten from the
        // record, so all of its fields must hold current values.
        db.update( TABLE_SETTINGS, values, COLUMN_ID + " = ?", new String[] { String.valueOf( settingDataRecord.getId() ) } );
        
        closeDatabase();

    }

    /**
     * Write setting data records to database
     *
     * @param settingDataRecords setting data records
     */
    public <T extends SettingDataRecord> void write( @NonNull final List<T> settingDataRecords ) {

        List<SettingDataRecord> insertList = new ArrayList<>();
        List<SettingDataRecord> updateList = new ArrayList<>();

        // The database is opened once here and passed to the private insert and update helpers,
        // which do not touch the counter themselves; the finally releases that single open even
        // when a batch throws.
        final SQLiteDatabase db = openDatabase();

        // Build insert/update lists
        for ( T settingDataRecord : settingDataRecords ) {
            // Records are split by the same id-0 rule as the single-record write, so one call can
            // both add new rows and change stored ones.
            if ( settingDataRecord.getId() == 0 ) {
                insertList.add( settingDataRecord );
            } else {
                updateList.add( settingDataRecord );
            }
        }

        // Inserts run before updates, each in its own transaction. If the update pass fails, the
        // inserts are already committed.
        try {
            if ( !insertList.isEmpty() ) {
                insert( insertList, db );
            }

            if ( !updateList.isEmpty() ) {
                update( updateList, db );
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * Insert method (using SQL statement)
     *
     * @param settingDataRecords setting data records
     * @param db                 database instance
     */
    private void insert( @NonNull final List<SettingDataRecord> settingDataRecords, final SQLiteDatabase db ) {

        // The statement is compiled once and re-bound for each record, avoiding a fresh parse per
        // row.
        final SQLiteStatement compiledStatement = db.compileStatement( "INSERT INTO " + TABLE_SETTINGS +
                "(" + COLUMN_SETTING + "," + COLUMN_OWNER + "," + COLUMN_OWNER_TYPE + "," + COLUMN_DATA +
                "," + COLUMN_DATA_TYPE + "," + COLUMN_ORIGIN + ")" +
                " VALUES (?,?,?,?,?,?)" );

        // The transaction commits only if setTransactionSuccessful() is reached; an exception from
        // any row skips it, and endTransaction() then rolls back every insert of this batch.
        db.beginTransaction();

        try {
            for ( SettingDataRecord settingDataRecord : settingDataRecords ) {
                // bindString rejects null on Android with IllegalArgumentException, so each getter
                // used here must return a non-null string.
                compiledStatement.bindString( 1, settingDataRecord.getSettingStr() );
                compiledStatement.bindString( 2, settingDataRecord.getOwner() );
                compiledStatement.bindString( 3, settingDataRecord.getOwnerTypeStr() );
                compiledStatement.bindString( 4, settingDataRecord.getData() );
                compiledStatement.bindString( 5, settingDataRecord.getDataTypeId() );
                compiledStatement.bindString( 6, settingDataRecord.getOriginStr() );
                // executeInsert returns the new row id, giving each record its id in the same way
                // as the single insert.
                settingDataRecord.setId( compiledStatement.executeInsert() );
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Update method (using SQL statement)
     *
     * @param settingDataRecords setting data records
     * @param db                 database instance
     */
    private void update( @NonNull final List<SettingDataRecord> settingDataRecords, final SQLiteDatabase db ) {

        final SQLiteStatement compiledStatement = db.compileStatement( "UPDATE " + TABLE_SETTINGS +
                " SET " + COLUMN_SETTING + " = ?," + COLUMN_OWNER + " = ?," + COLUMN_OWNER_TYPE + " = ?," + COLUMN_DATA + " = ?," +
                COLUMN_DATA_TYPE + " = ?," + COLUMN_ORIGIN + " = ?" +
                " WHERE " + COLUMN_ID + " = ?" );

        db.beginTransaction();

        try {
            for ( SettingDataRecord settingDataRecord : settingDataRecords ) {
                compiledStatement.bindString( 1, settingDataRecord.getSettingStr() );
                compiledStatement.bindString( 2, settingDataRecord.getOwner() );
                compiledStatement.bindString( 3, settingDataRecord.getOwnerTypeStr() );
                compiledStatement.bindString( 4, settingDataRecord.getData() );
                compiledStatement.bindString( 5, settingDataRecord.getDataTypeId() );
                compiledStatement.bindString( 6, settingDataRecord.getOriginStr() );
                // The id is bound last to match the seventh placeholder in the WHERE clause; a
                // record whose id has no row is passed over without error.
                compiledStatement.bindLong( 7, settingDataRecord.getId() );
                compiledStatement.execute();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Delete setting data record
     *
     * @param settingDataRecord setting data record
     */
    public <T extends SettingDataRecord> void delete( @NonNull final T settingDataRecord ) {

        final SQLiteDatabase db = openDatabase();

        // Rows are matched by id only, so a record that was never inserted (id 0) deletes nothing.
        db.delete( TABLE_SETTINGS, COLUMN_ID + " = ?",
                new String[] { String.valueOf( settingDataRecord.getId() ) } );
        
        closeDatabase();
    }

    /**
     * Delete a list of setting data records
     *
     * @param settingDataRecords setting data records
     */
    public <T extends SettingDataRecord> void delete( @NonNull final List<T> settingDataRecords ) {

        // Builds a comma-separated list of numeric ids for an IN clause, for example ids 3, 7 and
        // 12 give "id IN (3, 7, 12)". The values are longs, so they are placed in the SQL text
        // directly rather than bound.
        StringBuilder sb = new StringBuilder();
        for ( T settingDataRecord : settingDataRecords ) {
            if ( sb.length() > 0 ) {
                sb.append( ", " );
            }
            sb.append( settingDataRecord.getId() );
        }

        final SQLiteDatabase db = openDatabase();

        db.delete( TABLE_SETTINGS, COLUMN_ID + " IN (" + sb.toString() + ")", null );

        closeDatabase();
    }

    /**
     * Delete all settings
     */
    public void deleteAll() {

        final SQLiteDatabase db = openDatabase();

        // A null where clause removes every row, application defaults included.
        db.delete( TABLE_SETTINGS, null, null );

        closeDatabase();
    }

    /**
     * Put all unique owners in Set.
     *
     * @return Unique owners
     */
    public Set<String> getOwners() {
        Set<String> owners = new HashSet<>();

        // DISTINCT returns each owner value once, and the empty owner used by application defaults
        // is counted as one owner as well.
        final String selection = "SELECT DISTINCT "+COLUMN_OWNER+" FROM "+TABLE_SETTINGS;
        try {
            final SQLiteDatabase db = openDatabase();

            try ( Cursor cursor = db.rawQuery( selection, null ) ) {
                if ( cursor != null ) {
                    if ( cursor.moveToFirst() ) {
                        do {
                            // The HashSet also removes any repeats, so the result holds each owner
                            // once.
                            owners.add( cursor.getString( 0 ) );
                        }
                        while ( cursor.moveToNext() );
                    }
                }
            }

        } catch ( final Exception e ) {
            Log.e( TAG, "error "+e.getMessage() );
            throw e;
        }

        closeDatabase();

        return owners;
    }
}
