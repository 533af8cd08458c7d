/*
 * Keeps app analytics in a local SQLite database through one shared helper, with a name/value
 * miscData table, per-account counters in account, and one row per call in call. Account rows are
 * keyed by a numeric id plus a string stored in the userName column. The id is parsed from a plain
 * number or an "acc_"-prefixed string, and getAllAccountNicknamesForUser rebuilds those strings
 * from stored ids. Reads map cursor rows into AnalyticsDO objects through getDOFromCursor. Writes
 * try an update first and insert when no row matched, and increments read the current text value,
 * add one and write it back.
 */
package com.lanvino.common.controller.analytics.generic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvino.common.util.Log;

import java.util.ArrayList;

public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "AnalyticsDatabaseHelper";
	
	/**
	 * Passed to SQLiteOpenHelper; a higher value triggers onUpgrade, which changes no schema.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "analytics_new.db";

	/**
	 * name has an index but no unique constraint, so several rows may share a name.
	 */
	private static final String CREATE_MISCDATA_TABLE = 
			"create table if not exists miscData(id integer primary key autoincrement, "+
					"name text not null, "+
					"value text not null)";

	private static final String CREATE_USER_TABLE = 
			"create table if not exists user(userName text primary key not null)";

	/**
	 * Rows are unique per (accountId, userName); counters are text columns, so increments parse
	 * them back into ints.
	 */
	private static final String CREATE_ACCOUNT_TABLE = 
			"create table if not exists account(accountId integer not null, "+
					"userName not null references user(userName), "+
					"failedRegistrations text, "+
					"outgoingIms text, "+
					"incomingIms text, "+
					"primary key(accountId, userName))";

	/**
	 * Every column is text except id and accountId, so any field name an AnalyticsDO carries must
	 * match one of these columns for insertCall to succeed.
	 */
	private static final String CREATE_CALL_TABLE = 
			"create table if not exists call(id integer primary key autoincrement, "+
					"accountId integer references account(accountId), "+
					"userName text references account(username), "+
					"callId text, "+
					"callStart text, "+
					"callDuration text, " +
					"incoming text, "+
					"callSuccessful text, "+				
					"failedDialedCallReason text, "+
					"numDigitsDialed text, "+
					"callTransfer text, "+
					"localConference text, "+
					"maxConferenceParticipants text, "+
					"videoConference text, "+
					"audioInCodec text, "+
					"audioOutCodec text, "+
					"recordedCall text, "+				
					"usbDevice text, "+
					"bluetoothDevice text, "+
					"videoOutDevice text, "+
					"videoOutCodec text, "+
					"videoOutLayout text, "+
					"videoOutWidth text, "+
					"videoOutHeight text, "+
					"videoInCodec text, "+
					"videoInLayout text, "+
					"videoInWidth text, "+
					"videoInHeight text, "+
					"oneWayAudio text, "+
					"poorNetworkQualityIndicated text, "+
					"dataNetworkType text, "+
					"networkIpChange text, "+
					"vqmReport text, "+
					"mediaEncryption text)";

	/**
	 * Speeds the "name = ?" lookups used by getMiscDataValue and setMiscDataValue.
	 */
	private static final String[] DB_INDEXES = {
			 "create index if not exists idx_Misc_Name on miscData(name)"
			};

	private static AnalyticsDatabaseHelper mInstance;

	private AnalyticsDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Uses the application context so the cached helper does not hold on to the caller's context.
	 */
	public static AnalyticsDatabaseHelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new AnalyticsDatabaseHelper(context.getApplicationContext());
		return mInstance;
	}
	
	/**
	 * Only clears the cached reference, so the next getInstance call builds a new helper.
	 */
	public static void destroyInstance() {
		if (mInstance != null) mInstance = null;
	}


	private void closeDB() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen()) db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All statements use "if not exists", so running them against existing tables is harmless.
		db.execSQL(CREATE_MISCDATA_TABLE);
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_ACCOUNT_TABLE);
		db.execSQL(CREATE_CALL_TABLE);

		for (String index : DB_INDEXES)
			db.execSQL(index);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the version change only; existing tables are left as they are.
		Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion);
	}

	/**
	 * Reads the named column from the first matching row; an empty string means no row or a null
	 * value.
	 */
	public String getValueFromDB(String tableName, String columnName, String where, String[] whereArgs){
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = {columnName};
		String value = null;
		try (Cursor cursor = db.query(tableName, columns, where, whereArgs, null, null, null))
		{
			if (cursor != null)
			{
				if (cursor.moveToFirst())
					value = cursor.getString(cursor.getColumnIndex(columnName));
			}
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG, "getValueFromDB error - table=" + tableName + " columnName=" + columnName + 
					" selection=" + where + " " + e.getMessage());
			// On failure the error text is returned as the value, so callers cannot tell it from
			// stored data by type alone.
			value = "error - " + e.getMessage();
		}

		return value == null ? "" : value;
	}

	/**
	 * Returns the value of the first row with this name, or an empty string when none exists or
	 * the query fails.
	 */
	public String getMiscDataValue(String name) {		
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = {"value"};
		String[] whereArgs = {name};
		String value = null;
		try (Cursor cursor = db.query("miscData", columns, "name = ?", whereArgs, null, null, null))
		{
			if (cursor != null)
			{
				if (cursor.moveToFirst())
					value = cursor.getString(cursor.getColumnIndex("value"));			
			}
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		return value == null ? "" : value;
	}

	public boolean setMiscDataValue(String name, String value) {
		boolean success = true;
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("value", value);	

		// update returns the number of changed rows; zero means the name is new, so the name is
		// added and the row inserted. If several rows share the name, all of them are updated.
		if (db.update("miscData", cv, "name = ?", new String[] {name}) == 0)
		{
			cv.put("name", name);
			success = db.insert("miscData", null, cv) != -1;
		}

		return success;
	}

	public boolean incMiscDataValue(String name)
	{
		// get val
		String val = getMiscDataValue(name);

		// inc val
		if (TextUtils.isEmpty(val) || !TextUtils.isDigitsOnly(val))
		{
			// A missing or non-numeric value restarts the counter at 1.
			val = "1";
		}
		else
		{
			// For example "41" becomes "42"; a digit string beyond int range makes parseInt throw
			// to the caller.
			int value = Integer.parseInt(val);
			value++;
			val = String.valueOf(value);
		}

		// write val to db
		return setMiscDataValue(name, val);
	}

	/**
	 * Returns one "acc_" string per account row whose userName column matches, e.g. accountId 3
	 * gives "acc_3", which getAccountId can parse back to 3.
	 */
	public ArrayList<String> getAllAccountNicknamesForUser(String userName)
	{
		if (TextUtils.isEmpty(userName))
		{
			Log.e(LOG_TAG, "getAllAccountNicknamesForUser error - userName is null or empty");
			return new ArrayList<>();
		}
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = {"accountId"};
		String[] whereArgs = {userName};
		ArrayList<String> tempArrayList = new ArrayList<>();
		try (Cursor cursor = db.query("account", columns, "userName = ?", whereArgs, null, null, null))
		{
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						tempArrayList.add("acc_" + cursor.getString(cursor.getColumnIndex(columns[0])));
					} while (cursor.moveToNext());
				}
			}
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return tempArrayList;
	}

	public AnalyticsDO getAccountDO(String userName, String accNick)
	{
		AnalyticsDO tempDO = null;
		// Ensures the row exists first, so a valid pair yields an AnalyticsDO with counters at
		// least 0 rather than null.
		insertUserAccountIfNotExist(userName, accNick);
		int id = getAccountId(userName);
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereArgs = {String.valueOf(id), accNick};
		try(Cursor cursor = db.query("account", null, "accountId = ? AND userName = ?", whereArgs, null, null, null))
		{
			tempDO = getDOFromCursor(cursor);
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return tempDO;
	}

	public boolean insertUserAccountIfNotExist(String userName, String accNick)
	{
		boolean res = false;
		if (printAccountError(userName, accNick, "insertUserAccountIfNotExist")) { return false; }

		SQLiteDatabase db = this.getWritableDatabase();
		// The userName argument supplies the numeric accountId and accNick is stored in the
		// userName column, matching how getAccountDO and updateUserAccount build their keys.
		int id = getAccountId(userName);
		String[] column = {"accountId", "userName"};
		String[] whereArgs = {String.valueOf(id), accNick};

		try (Cursor cursor = db.query("account", column, "accountId = ? and userName = ?", whereArgs, null, null, null)) {
			if (cursor != null)
			{
				// Only an empty result inserts; counters start at 0, and an existing row counts as
				// success.
				if (cursor.getCount() <= 0)
				{
					ContentValues cv = new ContentValues();

					cv.put("accountId", id);
					cv.put("userName", accNick);
					cv.put("failedRegistrations", 0);
					cv.put("outgoingIms", 0);
					cv.put("incomingIms", 0);

					res = db.insert("account", null, cv) > -1;
				}
				else
					res = true;
			}
			else
				res = true;

		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return res;
	}
	
	/**
	 * Only non-null counters are written, so a caller can change one column and leave the others
	 * untouched.
	 */
	private boolean updateUserAccount(String userName, String accNick, String failedRegistrations, 
			String outgoingIms, String incomingIms) 
	{
		boolean success = true;
		if (printAccountError(userName, accNick, "updateUserAccount")) { return false; }

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		if (failedRegistrations != null) cv.put("failedRegistrations", failedRegistrations);
		if (outgoingIms != null) cv.put("outgoingIms", outgoingIms);
		if (incomingIms != null) cv.put("incomingIms", incomingIms);

		int id = getAccountId(userName);

		// When no row matches, the key columns are added and a new row is inserted with just the
		// given counters.
		if (db.update("account", cv, "accountId = ? and userName = ?", new String[] {String.valueOf(id), accNick}) == 0)
		{
			cv.put("accountId", id);
			cv.put("userName", accNick);

			success = db.insert("account", null, cv) > -1;
		}	

		return success;
	}

	public boolean deleteUserAccount(String userName, String accNick) 
	{
		boolean success = false;

		if (printAccountError(userName, accNick, "deleteUserAccount")) { return false; }

		SQLiteDatabase db = this.getWritableDatabase();

		String[] whereArgs = {String.valueOf(getAccountId(userName)), accNick};
		// Calls with the same key pair are deleted before the account row they reference; the
		// result reports only whether an account row was removed.
		db.delete("call", "accountId = ? and userName = ?", whereArgs);
		success = db.delete("account", "accountId = ? and userName = ?", whereArgs) > 0;

		return success;	
	}
	
	public boolean incAccountFailedRegs(String userName, String accNick)
	{
		return incAccountSpecField(userName, accNick, "failedRegistrations");
	}
	
	public boolean incAccountOutgoingIMs(String userName, String accNick)
	{
		return incAccountSpecField(userName, accNick, "outgoingIms");
	}
	
	public boolean incAccountIncomingIMs(String userName, String accNick)
	{
		return incAccountSpecField(userName, accNick, "incomingIms");
	}
	
	/**
	 * Reads the account through getAccountDO, which may create it, then writes back only the
	 * incremented column.
	 */
	private boolean incAccountSpecField(String userName, String accNick, String field)
	{
		// get account DO from userName & accNick
		AnalyticsDO accDO = getAccountDO(userName, accNick);
		// Null means the row could not be read, e.g. empty arguments.
		if (accDO == null) return false;
		
		// get wanted field
		String val = accDO.getValue(field);
		
		// increment wanted field
		if (TextUtils.isEmpty(val) || !TextUtils.isDigitsOnly(val))
		{
			val = "1";
		}
		else
		{
			int count = Integer.parseInt(val);
			count ++;
			val = String.valueOf(count);
		}
		
		// write incremented value to DB
		if (TextUtils.equals(field, "failedRegistrations"))
		{
			return updateUserAccount(userName, accNick, val, null, null);
		}
		else if (TextUtils.equals(field, "outgoingIms"))
		{
			return updateUserAccount(userName, accNick, null, val, null);
		}
		else if (TextUtils.equals(field, "incomingIms"))
		{
			return updateUserAccount(userName, accNick, null, null, val);
		}
		else
		{
			return false;
		}			

	}

	// Accepts either a plain numeric id or an "acc_"-prefixed nickname
	private int getAccountId(String accNick) 
	{
		// For example "12" gives 12, "acc_7" gives 7, and "bob" gives -1.
		int res;
		if (TextUtils.isDigitsOnly(accNick))
		{
			res = Integer.parseInt(accNick);
		}
		else if (accNick.startsWith("acc_"))
		{
			res = Integer.parseInt(accNick.substring(4));
		}
		else
		{
			res = -1;
		}			
		return res;
	}

	/**
	 * Returns only the id, key and codec/report columns for the user's calls; a null limit returns
	 * every matching row.
	 */
	public ArrayList<AnalyticsDO> getCallsBasicForUser(String userName, Integer limit) {
		if (TextUtils.isEmpty(userName))
		{
			Log.e(LOG_TAG, "getCallsBasicForUser error, userName is null/empty");
			return new ArrayList<>();
		}

		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereArgs = {userName};
		String[] columns = {"id", "accountId", "userName", "videoOutCodec", "videoInCodec", "vqmReport"};
		String strLimit = null;
		if (limit != null)
			strLimit = String.valueOf(limit);
		ArrayList<AnalyticsDO> tempArrayList = new ArrayList<>();
		// SQLite column names are case-insensitive, so "username" matches the userName column.
		try (Cursor cursor = db.query("call", columns, "username = ?", whereArgs, null, null, null, strLimit))
		{
			if(cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do{
						// The cursor is already positioned here, so getDOFromCursor reads the
						// current row instead of moving to the first.
						tempArrayList.add(getDOFromCursor(cursor));
					} while (cursor.moveToNext());
				}
			}

		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return tempArrayList;
	}

	public AnalyticsDO getCallDO(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereArgs = {id};
		AnalyticsDO tempDO = null;
		// Looks up a single call by its autoincrement id and returns all its columns, or null when
		// none matches.
		try (Cursor cursor = db.query("call", null, "id = ?", whereArgs, null, null, null))
		{
			tempDO = getDOFromCursor(cursor);
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return tempDO;
	}

	public boolean insertCall(AnalyticsDO callDO)
	{
		if ((callDO == null) || TextUtils.isEmpty(callDO.getValue("accountId")) || TextUtils.isEmpty(callDO.getValue("userName")))
		{
			Log.e(LOG_TAG, "insertCall error - callDO is null or no accountId or userName in callDO");
			return false;
		}

		String accId = callDO.getValue("accountId");
		// An "acc_5" id is rewritten to "5" in both the local value and the caller's AnalyticsDO,
		// so the stored call uses the numeric form.
		if (accId.startsWith("acc_"))
		{
			accId = String.valueOf(getAccountId(accId));
			callDO.setValue("accountId", accId);
		}
		String userName = callDO.getValue("userName");
		SQLiteDatabase db = this.getWritableDatabase();
		// Creates the matching account row (accountId from accId, userName column from userName)
		// before the call row that references it.
		insertUserAccountIfNotExist(accId, userName);

		ContentValues values = new ContentValues();
		for (String field : callDO.getFields())
			values.put(field, callDO.getValue(field));

		// Every field in callDO becomes a column value; insert returns -1 on failure, e.g. for a
		// field name the call table lacks.
		return db.insert("call", null, values) > -1;
	}

	public void resetUserAccData(String userName)
	{
		if (TextUtils.isEmpty(userName))
		{
			Log.e(LOG_TAG, "resetAllUserData error - invalid userName");
			return;
		}

		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("failedRegistrations", "0");
		cv.put("outgoingIms", "0");
		cv.put("incomingIms", "0");
		// Resets the three counters to "0" on every account row whose userName column matches,
		// without touching calls.
		db.update("account", cv, "userName = ?", new String[]{userName});
	}	
	
	public void deleteAllUserCalls(String userName)
	{
		if (TextUtils.isEmpty(userName))
		{
			Log.e(LOG_TAG, "deleteAllUserCalls error - invalid userName");
			return;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every call whose userName column matches, across all account ids.
		db.delete("call", "userName = ?", new String[]{userName});
	}

	/**
	 * Returns true when either string is empty, so callers return early; since both are checked
	 * the same way, argument order does not matter.
	 */
	private boolean printAccountError(String accNick, String userName, String methodName){
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(accNick)){
			Log.e(LOG_TAG, methodName + " error, invalid userName or accNick");
			return true;
		}
		return false;
	}
	
	private AnalyticsDO getDOFromCursor(Cursor cursor)
	{
		// A cursor still before its first row is moved to it, so an empty result gives null; a
		// cursor already on a row is read where it stands.
		if ((cursor == null) || (cursor.getPosition() == -1 && !cursor.moveToFirst())) { return null; }
		
		AnalyticsDO tempDO = new AnalyticsDO();
		// Copies each column as a string under its column name, so the object's keys follow the
		// query's projection.
		for (int i = 0; i < cursor.getColumnCount(); i++)
		{
			String key = cursor.getColumnName(i);
			String value = cursor.getString(i);
			tempDO.setValue(key, value);
		}
		return tempDO;
	}
}
