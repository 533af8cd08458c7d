/*
 * Implements a singleton SQLite store for call-log rows in a "commlogs" table, reached through
 * content URIs of the form authority/commlogs and authority/commlogs/<id>. getInstance first moves
 * any copy of the database out of device-protected storage, then builds one helper on the
 * application context. SQLiteOpenHelper calls onCreate or onUpgrade on first open to bring the
 * schema to DATABASE_VERSION. insert, query, update, delete and getType resolve the URI through a
 * lazily built UriMatcher, so the authority comes from the first Context passed in.
 * migrationReadLogs and migrationWriteLogs copy rows out of one database and into another through
 * CallLogDbMigrationHelper.CallLogParcel objects.
 */
package com.lanvino.common.controller.commlog.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.commlog.CommLogConstants;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallLogDBHelper extends SQLiteOpenHelper
{
	private static final String LOG_TAG = CallLogDBHelper.class.getCanonicalName();
	/**
	 * Fixed file name, shared by the SQLiteOpenHelper constructor and by upgrade(), which looks
	 * for a file of the same name in device-protected storage.
	 */
	public static final String	DATABASE_NAME			= "camm_logs_6.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so each
	 * schema change needs a matching step there and a matching column in onCreate.
	 */
	private static final int	DATABASE_VERSION		= 15;
	private static final String	COMMLOGS_TABLE_NAME		= "commlogs";

	private static final int	COMMLOGS				= 1;
	private static final int	COMMLOGS_ID				= 2;

	/**
	 * Process-wide instance, created lazily by getInstance and never reset.
	 */
	private static CallLogDBHelper sInstance = null;

	private UriMatcher			mUriMatcher;
	/**
	 * Built on first use by getNotesProjectionMap and reused for every later query.
	 */
	private Map<String, String> mNotesProjectionMap;

	private CallLogDBHelper(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Maps each exposed column name to itself, so SQLiteQueryBuilder passes requested names
	 * through unchanged. When a caller passes a null projection, the map's values become the
	 * column list. DATE and TIME are not in the map, and onCreate does not create them.
	 */
	private Map<String, String> getNotesProjectionMap()
	{
		if (mNotesProjectionMap == null)
		{
			mNotesProjectionMap = new HashMap<>();

			mNotesProjectionMap.put(CallLogColumns._ID, CallLogColumns._ID);
			mNotesProjectionMap.put(CallLogColumns.NAME, CallLogColumns.NAME);
			mNotesProjectionMap.put(CallLogColumns.COMMLOGS_CONTACT_ID, CallLogColumns.COMMLOGS_CONTACT_ID);
			mNotesProjectionMap.put(CallLogColumns.NUMBER, CallLogColumns.NUMBER);
			mNotesProjectionMap.put(CallLogColumns.NUMBER_TYPE, CallLogColumns.NUMBER_TYPE);
			mNotesProjectionMap.put(CallLogColumns.DTIME, CallLogColumns.DTIME);
			mNotesProjectionMap.put(CallLogColumns.ACTION, CallLogColumns.ACTION);
			mNotesProjectionMap.put(CallLogColumns.TRANSFER, CallLogColumns.TRANSFER);
			mNotesProjectionMap.put(CallLogColumns.CALLSTATUS, CallLogColumns.CALLSTATUS);
			mNotesProjectionMap.put(CallLogColumns.DURATION, CallLogColumns.DURATION);
			mNotesProjectionMap.put(CallLogColumns.NEW, CallLogColumns.NEW);
			mNotesProjectionMap.put(CallLogColumns.ACCOUNT, CallLogColumns.ACCOUNT);
			mNotesProjectionMap.put(CallLogColumns.RECORDING_FILE, CallLogColumns.RECORDING_FILE);
			mNotesProjectionMap.put(CallLogColumns.FORWARDED_TO, CallLogColumns.FORWARDED_TO);
			mNotesProjectionMap.put(CallLogColumns.ACCOUNT_DOMAIN, CallLogColumns.ACCOUNT_DOMAIN);
			mNotesProjectionMap.put(CallLogColumns.ACCOUNT_USERNAME, CallLogColumns.ACCOUNT_USERNAME);
			mNotesProjectionMap.put(CallLogColumns.REMOTE_ACCOUNT_HOST, CallLogColumns.REMOTE_ACCOUNT_HOST);
			mNotesProjectionMap.put(CallLogColumns.USER, CallLogColumns.USER);
			mNotesProjectionMap.put(CallLogColumns.REMOTE_NAME, CallLogColumns.REMOTE_NAME);

		}

		return mNotesProjectionMap;
	}

	/**
	 * upgrade runs on every call, even after the instance exists, so each call repeats the file
	 * check before returning the shared helper.
	 */
	public static CallLogDBHelper getInstance(Context context)
	{
		upgrade(context);
		if (sInstance == null)
		{
			// Holds the application context rather than the caller's context, so a short-lived
			// Activity passed in is not kept alive by the static field.
			sInstance = new CallLogDBHelper(context.getApplicationContext());
		}

		return sInstance;
	}

    /**
     * On API 24 and later, a database file found under device-protected storage is moved into this
     * context's storage before the helper opens it. A failed move is only logged, and the helper
     * then opens whatever file this context already has.
     */
    @TargetApi(Build.VERSION_CODES.N)
	private static void upgrade(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
			File dbFile = deviceProtectedContext.getDatabasePath(DATABASE_NAME);
			if (null != dbFile && dbFile.exists()) {
				boolean succeeded = context.moveDatabaseFrom(deviceProtectedContext, DATABASE_NAME);
				if (!succeeded) {
					Log.w(LOG_TAG, "Failed to migrate database: " + DATABASE_NAME);
				}
			}
        }
	}

	/**
	 * Builds the current schema in one statement. It is called on a fresh install, from onUpgrade
	 * for versions below 3, and from query when the table has vanished, so it must always list
	 * every column the other methods use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + COMMLOGS_TABLE_NAME + " (" + CallLogColumns._ID + " INTEGER PRIMARY KEY,"
					+ CallLogColumns.COMMLOGS_CONTACT_ID + " LONG,"
					+ CallLogColumns.NAME + " TEXT,"
					+ CallLogColumns.NUMBER + " TEXT,"
					+ CallLogColumns.NUMBER_TYPE + " TEXT, "
					+ CallLogColumns.DURATION + " INTEGER, "
					+ CallLogColumns.DTIME + " INTEGER,"
					+ CallLogColumns.ACTION + " INTEGER,"
					+ CallLogColumns.TRANSFER + " INTEGER,"
					+ CallLogColumns.CALLSTATUS + " INTEGER,"
					+ CallLogColumns.NEW + " INTEGER,"
					+ CallLogColumns.ACCOUNT + " TEXT,"
					+ CallLogColumns.RECORDING_FILE + " TEXT, "
					+ CallLogColumns.FORWARDED_TO + " TEXT, "
					+ CallLogColumns.ACCOUNT_DOMAIN + " TEXT, "
					+ CallLogColumns.ACCOUNT_USERNAME + " TEXT, "
					+ CallLogColumns.REMOTE_ACCOUNT_HOST + " TEXT, "
					+ CallLogColumns.USER + " TEXT, "
					+ CallLogColumns.REMOTE_NAME + " TEXT"
					+ ");");
	}

    /**
     * Versions below 3 lose all rows. Otherwise each later step is guarded by its own "oldVersion
     * < n" check, so one call applies every step from the stored version upward, in order. For
     * example, from 10 the 10→11, 11→12, 12→13, 13→14 and 14→15 steps all run, in that sequence.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(LOG_TAG, "Upgrading Call Log database from version " + oldVersion + " to " + newVersion);
		if (oldVersion < 3)
		{
			Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + COMMLOGS_TABLE_NAME + ";");
			onCreate(db);
		}
		else
		{
			// The account column is added only when starting exactly at version 3. Starting at 4
			// skips this step.
			if (oldVersion == 3)
			{
				Log.w(LOG_TAG, "Upgrading database from version " + oldVersion);
				db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.ACCOUNT + " TEXT ;");
			}
			if (oldVersion < 5)
			{
				Log.w(LOG_TAG, "Upgrading database from version " + oldVersion);
				upgradeFromVer4ToVer5(db);
			}
			if (oldVersion < 6)
			{
				Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to 6," + " which should preserve old data");
				upgradeFromVer5ToVer6(db);
			    // Setting oldVersion to 6 keeps every later "< n" test true from here on, so steps
			    // 8 through 15 still run.
			    oldVersion = 6;
			}
            // This step adds no column. It deletes every row whose number is NULL.
            if (oldVersion < 8)
            {
                upgradeFromVer7ToVer8(db);
            }
			if (oldVersion < 9) {
				upgradeFromVer8ToVer9(db);
			}
				if (oldVersion < 10) {
					upgradeFromVer9ToVer10(db);
			}
			if (oldVersion < 11) {
				upgradeFromVer10ToVer11(db);
			}
			if (oldVersion < 12) {
				upgradeFromVer11ToVer12(db);
			}
			if (oldVersion < 13) {
				upgradeFromVer12ToVer13(db);
			}
			if (oldVersion < 14) {
				upgradeFromVer13ToVer14(db);
			}
			if (oldVersion < 15) {
				upgradeFromVer14ToVer15(db);
			}
		}
	}

	private void upgradeFromVer4ToVer5(SQLiteDatabase db)
	{
		// In version 5:
		// 1. Added a Call Log column for the transfer flag
		db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.TRANSFER + " INTEGER;");
	}

	/**
	 * Each ALTER sits in its own try so that a column that already exists does not stop the other
	 * one from being added. Both failures are only logged, and the upgrade goes on.
	 */
	private void upgradeFromVer5ToVer6(SQLiteDatabase db)
	{
		try
		{
			// 1. Added a Call Log column for the commlog_contact_id
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.COMMLOGS_CONTACT_ID + " LONG;");
		}
		catch (SQLException e)
		{
			Log.w(LOG_TAG, "Catched exeption sql COMMLOGS_CONTACT_ID");
		}

		try
		{
			// 2. Added a Call Log column for the transfer flag
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.TRANSFER + " INTEGER;");
		}
		catch (SQLException e1)
		{
			Log.w(LOG_TAG, "Catched exeption sql TRANSFER");
		}
	}

	private void upgradeFromVer7ToVer8(SQLiteDatabase db)
    {
        // remove logs without a number
        db.execSQL("DELETE FROM " + COMMLOGS_TABLE_NAME + " WHERE " + CallLogColumns.NUMBER + " IS NULL");
    }
	private void upgradeFromVer8ToVer9(SQLiteDatabase db) {
		try
		{
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.RECORDING_FILE+ " TEXT;");
		}
		catch (SQLException e1)
		{
			Log.w(LOG_TAG, "Catched exeption sql RECORDING_FILE");
		}
	}

	private void upgradeFromVer9ToVer10(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.FORWARDED_TO+ " TEXT;");
		}
		catch (SQLException e)
		{
			Log.w(LOG_TAG, "Catched exeption sql FORWARDED_TO");
		}
		try
		{
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.ACCOUNT_DOMAIN+ " TEXT;");
		}
		catch (SQLException e)
		{
			Log.w(LOG_TAG, "Catched exeption sql ACCOUNT_DOMAIN");
		}
	}


	private void upgradeFromVer10ToVer11(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.ACCOUNT_USERNAME+ " TEXT;");
		}
		catch (SQLException e)
		{
			Log.w(LOG_TAG, "Catched exeption sql ACCOUNT_USERNAME");
		}
	}


	private void upgradeFromVer11ToVer12(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.REMOTE_ACCOUNT_HOST+ " TEXT;");
		}
		catch (SQLException e)
		{
			Log.w(LOG_TAG, "Catched exeption sql REMOTE_ACCOUNT_HOST");
		}
	}

	/**
	 * Adds remote_host again, as the 11→12 step did. When the column already exists the
	 * SQLException is caught and logged, so databases that passed through 12 still reach 13.
	 */
	private void upgradeFromVer12ToVer13(SQLiteDatabase db)
	{
		try {
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.REMOTE_ACCOUNT_HOST + " TEXT;");
		} catch (SQLException e) {
			Log.w(LOG_TAG, "add column remote_host, already exists");
		}
	}

	private void upgradeFromVer13ToVer14(SQLiteDatabase db)
	{
		try {
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.USER + " TEXT;");
		} catch (SQLException e) {
			Log.w(LOG_TAG, "add column user, already exists");
		}
	}

	private void upgradeFromVer14ToVer15(SQLiteDatabase db)
	{
		try {
			db.execSQL("ALTER TABLE " + COMMLOGS_TABLE_NAME + " ADD COLUMN " + CallLogColumns.REMOTE_NAME + " TEXT;");
		} catch (SQLException e) {
			Log.w(LOG_TAG, "add column remote_name, already exists");
		}
	}

	/**
	 * Accepts only the table URI. An item URI such as commlogs/5 fails the match and throws.
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(@NonNull Context ctx, Uri uri, ContentValues initialValues)
	{
		// Validate the requested uri
		if (getUriMatcher(ctx).match(uri) != COMMLOGS)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null)
		{
			// Works on a copy, so the defaults filled in below never change the caller's
			// ContentValues.
			values = new ContentValues(initialValues);
		}
		else
		{
			values = new ContentValues();
		}

		// Every column the caller leaves out gets a default: empty text for text columns and 0 for
		// the numeric ones.
		if (values.containsKey(CallLogColumns.ACCOUNT) == false)
			values.put(CallLogColumns.ACCOUNT, "");

		if (values.containsKey(CallLogColumns.COMMLOGS_CONTACT_ID) == false)
			values.put(CallLogColumns.COMMLOGS_CONTACT_ID, "");

		if (values.containsKey(CallLogColumns.NAME) == false)
			values.put(CallLogColumns.NAME, "");

		if (values.containsKey(CallLogColumns.NUMBER) == false)
			values.put(CallLogColumns.NUMBER, "");

		if (values.containsKey(CallLogColumns.NUMBER_TYPE) == false)
			values.put(CallLogColumns.NUMBER_TYPE, "");

		if (values.containsKey(CallLogColumns.CALLSTATUS) == false)
			values.put(CallLogColumns.CALLSTATUS, 0);

		if (values.containsKey(CallLogColumns.DTIME) == false)
			values.put(CallLogColumns.DTIME, 0);

		if (values.containsKey(CallLogColumns.ACTION) == false)
			values.put(CallLogColumns.ACTION, 0);

		if (values.containsKey(CallLogColumns.TRANSFER) == false)
			values.put(CallLogColumns.TRANSFER, 0);

		if (values.containsKey(CallLogColumns.DURATION) == false)
			values.put(CallLogColumns.DURATION, 0);

		// A row inserted without an explicit value for this column is stored with 1 rather than 0.
		if (values.containsKey(CallLogColumns.NEW) == false)
			values.put(CallLogColumns.NEW, 1);

		if (values.containsKey(CallLogColumns.RECORDING_FILE) == false)
			values.put(CallLogColumns.RECORDING_FILE, "");

		if (values.containsKey(CallLogColumns.FORWARDED_TO) == false)
			values.put(CallLogColumns.FORWARDED_TO, "");

		if (values.containsKey(CallLogColumns.ACCOUNT_DOMAIN) == false)
			values.put(CallLogColumns.ACCOUNT_DOMAIN, "");

		if (values.containsKey(CallLogColumns.ACCOUNT_USERNAME) == false)
			values.put(CallLogColumns.ACCOUNT_USERNAME, "");

		if (values.containsKey(CallLogColumns.REMOTE_ACCOUNT_HOST) == false)
			values.put(CallLogColumns.REMOTE_ACCOUNT_HOST, "");

		if (values.containsKey(CallLogColumns.USER) == false)
			values.put(CallLogColumns.USER, "");

		if (values.containsKey(CallLogColumns.REMOTE_NAME) == false)
			values.put(CallLogColumns.REMOTE_NAME, "");


		SQLiteDatabase db = getWritableDatabase();
		// NAME is given as the null-column hack. Since every column has been filled above, the
		// values are never empty here.
		long rowId = db.insert(COMMLOGS_TABLE_NAME, CallLogColumns.NAME, values);
		return rowId;
	}

	/**
	 * Both URI forms use the same projection map. The item form also restricts the query to one
	 * _id, taken from the second path segment; the matcher's "#" pattern guarantees that segment
	 * is digits. When sortOrder is null or empty, rows come back newest first by dtime.
	 */
	public Cursor query(@NonNull Context ctx, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(COMMLOGS_TABLE_NAME);

		switch (getUriMatcher(ctx).match(uri))
		{
		case COMMLOGS:
			qb.setProjectionMap(getNotesProjectionMap());
			break;

		case COMMLOGS_ID:
			qb.setProjectionMap(getNotesProjectionMap());
			qb.appendWhere(CallLogColumns._ID + "=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy = TextUtils.isEmpty(sortOrder) ? CallLogColumns.DEFAULT_SORT_ORDER : sortOrder;

		// Get the database and run the query
		SQLiteDatabase db = getWritableDatabase();

		// If the query throws while the table is still listed in sqlite_master, the error is
		// passed on unchanged. Only a missing table leads to the table being recreated and the
		// query retried once. A second failure is not caught.
		Cursor c = null;
		try
		{
			c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		}
		catch (SQLiteException sqle)
		{
			if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{COMMLOGS_TABLE_NAME}) > 0)
			{
				throw sqle;
			}
			// The table is empty after this, so the retried query returns no rows.
			Log.d(LOG_TAG, "Bad table - recreating it");
			db.execSQL("DROP TABLE IF EXISTS " + COMMLOGS_TABLE_NAME + ";");
			onCreate(db);
			c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		}
		return c;
	}

	/**
	 * For an item URI, the id is ANDed with the caller's selection. For example, commlogs/42 with
	 * "newlog=1" becomes "_id=42 AND (newlog=1)", and the parentheses keep an OR in the selection
	 * from reaching other rows. Returns the number of rows changed.
	 */
	public int update(@NonNull Context ctx, Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = getWritableDatabase();
		String finalWhere;

		int count;

		switch (getUriMatcher(ctx).match(uri))
		{
		case COMMLOGS:
			count = db.update(COMMLOGS_TABLE_NAME, values, selection, selectionArgs);
			break;

		case COMMLOGS_ID:
			String noteId = uri.getPathSegments().get(1);
			finalWhere = CallLogColumns._ID + "=" + noteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			count = db.update(COMMLOGS_TABLE_NAME, values, finalWhere, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

	/**
	 * Uses the same URI handling as update: the table URI deletes by the caller's selection alone,
	 * and an item URI adds the _id condition. Returns the number of rows removed.
	 */
	public int delete(@NonNull Context ctx, Uri uri, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = getWritableDatabase();
		String finalWhere;

		int count;

		switch (getUriMatcher(ctx).match(uri))
		{
		case COMMLOGS:
			count = db.delete(COMMLOGS_TABLE_NAME, selection, selectionArgs);
			break;

		case COMMLOGS_ID:
			String noteId = uri.getPathSegments().get(1);
			finalWhere = CallLogColumns._ID + "=" + noteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			count = db.delete(COMMLOGS_TABLE_NAME, finalWhere, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

	public String getType(@NonNull Context ctx, Uri uri)
	{
		switch (getUriMatcher(ctx).match(uri))
		{
		case COMMLOGS:
			return CallLogColumns.CONTENT_TYPE;

		case COMMLOGS_ID:
			return CallLogColumns.CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Built once, using the authority from whichever Context reaches it first, and cached for the
	 * life of the singleton.
	 */
	private UriMatcher getUriMatcher(@NonNull Context ctx)
	{
		if (mUriMatcher == null)
		{
			mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			mUriMatcher.addURI(CommLogConstants.getAuthority(ctx), COMMLOGS_TABLE_NAME, COMMLOGS);
			// The "#" wildcard matches only a numeric segment, so commlogs/abc gets NO_MATCH and
			// the public methods throw IllegalArgumentException.
			mUriMatcher.addURI(CommLogConstants.getAuthority(ctx), COMMLOGS_TABLE_NAME + "/#", COMMLOGS_ID);
		}

		return mUriMatcher;
	}

	/**
	 * Reads every row, oldest first by dtime, into parcels. Any exception is logged and ends the
	 * read early, so the caller gets the rows collected before the failure, or an empty list, and
	 * never an exception.
	 */
	ArrayList<CallLogDbMigrationHelper.CallLogParcel> migrationReadLogs() {
		Log.d(LOG_TAG, "migrationReadLogs - start!");
		long timeStart = System.currentTimeMillis();
		ArrayList<CallLogDbMigrationHelper.CallLogParcel> list = new ArrayList<>();

		final SQLiteDatabase db = getReadableDatabase();

		try {
			// try-with-resources closes the cursor even when building a parcel throws partway
			// through the rows.
			try (Cursor cursor = db.query(COMMLOGS_TABLE_NAME, null, null, null, null, null, CallLogColumns.DTIME + " ASC")) {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							CallLogDbMigrationHelper.CallLogParcel parcel = new CallLogDbMigrationHelper.CallLogParcel();
							parcel.contactId = cursor.getString(cursor.getColumnIndex(CallLogColumns.COMMLOGS_CONTACT_ID));
							parcel.name = cursor.getString(cursor.getColumnIndex(CallLogColumns.NAME));
							parcel.number = cursor.getString(cursor.getColumnIndex(CallLogColumns.NUMBER));
							parcel.numberType = cursor.getString(cursor.getColumnIndex(CallLogColumns.NUMBER_TYPE));
							parcel.duration = cursor.getInt(cursor.getColumnIndex(CallLogColumns.DURATION));
							parcel.dtime = cursor.getLong(cursor.getColumnIndex(CallLogColumns.DTIME));
							parcel.action = cursor.getInt(cursor.getColumnIndex(CallLogColumns.ACTION));
							parcel.transfer = cursor.getInt(cursor.getColumnIndex(CallLogColumns.TRANSFER));
							parcel.callStatus = cursor.getInt(cursor.getColumnIndex(CallLogColumns.CALLSTATUS));
							parcel.newLog = cursor.getInt(cursor.getColumnIndex(CallLogColumns.NEW));
							parcel.account = cursor.getString(cursor.getColumnIndex(CallLogColumns.ACCOUNT));
							parcel.recordingFile = cursor.getString(cursor.getColumnIndex(CallLogColumns.RECORDING_FILE));
							parcel.forwardedTo = cursor.getString(cursor.getColumnIndex(CallLogColumns.FORWARDED_TO));
							parcel.accDomain = cursor.getString(cursor.getColumnIndex(CallLogColumns.ACCOUNT_DOMAIN));
							parcel.accUsername = cursor.getString(cursor.getColumnIndex(CallLogColumns.ACCOUNT_USERNAME));
							parcel.remoteAccHost = cursor.getString(cursor.getColumnIndex(CallLogColumns.REMOTE_ACCOUNT_HOST));
							parcel.user = cursor.getString(cursor.getColumnIndex(CallLogColumns.USER));
							parcel.remoteName = cursor.getString(cursor.getColumnIndex(CallLogColumns.REMOTE_NAME));
							list.add(parcel);
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		long timeEnd = System.currentTimeMillis();
		Log.d(LOG_TAG, "migrationReadLogs - end! time(ms): " + (timeEnd-timeStart));
		return list;
	}

	/**
	 * Inserts the parcels into this helper's database. A null list returns at once with nothing
	 * written.
	 */
	void migrationWriteLogs(ArrayList<CallLogDbMigrationHelper.CallLogParcel> logs, Context ctx) {
		if (logs == null) {
			Log.w(LOG_TAG, "migrationWriteLogs - invalid params, abort migration");
			return;
		}

		// The current owner from Settings decides which rows are kept. A row without a user is
		// treated as belonging to this owner.
		String user = Settings.get(ctx).getOwner();
		SQLiteDatabase db = getWritableDatabase();

		Log.d(LOG_TAG, "migrationWriteLogs - start! user:" + user + " noOfLogs:"+logs.size());
		long timeStart = System.currentTimeMillis();

		int count = 0;
		for (CallLogDbMigrationHelper.CallLogParcel parcel : logs) {

			// This assignment changes the caller's parcel, so after the call those parcels carry
			// the owner's name.
			if (TextUtils.isEmpty(parcel.user)) {
				parcel.user = user;
			}

			// import only logs related to current user
			if (TextUtils.equals(user, parcel.user)) {
				// Every column is written straight from the parcel. None of the defaults from
				// insert() apply here, and db.insert's return value is not checked.
				ContentValues values = new ContentValues();
				values.put(CallLogColumns.COMMLOGS_CONTACT_ID, parcel.contactId);
				values.put(CallLogColumns.NAME, parcel.name);
				values.put(CallLogColumns.NUMBER, parcel.number);
				values.put(CallLogColumns.NUMBER_TYPE, parcel.numberType);
				values.put(CallLogColumns.DURATION, parcel.duration);
				values.put(CallLogColumns.DTIME, parcel.dtime);
				values.put(CallLogColumns.ACTION, parcel.action);
				values.put(CallLogColumns.TRANSFER, parcel.transfer);
				values.put(CallLogColumns.CALLSTATUS, parcel.callStatus);
				values.put(CallLogColumns.NEW, parcel.newLog);
				values.put(CallLogColumns.ACCOUNT, parcel.account);
				values.put(CallLogColumns.RECORDING_FILE, parcel.recordingFile);
				values.put(CallLogColumns.FORWARDED_TO, parcel.forwardedTo);
				values.put(CallLogColumns.ACCOUNT_DOMAIN, parcel.accDomain);
				values.put(CallLogColumns.ACCOUNT_USERNAME, parcel.accUsername);
				values.put(CallLogColumns.REMOTE_ACCOUNT_HOST, parcel.remoteAccHost);
				values.put(CallLogColumns.USER, parcel.user);
				values.put(CallLogColumns.REMOTE_NAME, parcel.remoteName);
				db.insert(COMMLOGS_TABLE_NAME, null, values);
				// Counts each row handed to db.insert, including any insert that returned -1, so
				// the logged total is the number attempted.
				count++;
			}
		}

		long timeEnd = System.currentTimeMillis();
		Log.d(LOG_TAG, "migrationWriteLogs - end! No of imported logs: " + count + " time(ms): " + (timeEnd-timeStart));
	}
}
