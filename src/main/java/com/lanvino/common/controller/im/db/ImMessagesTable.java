/*
 * Defines the SQLite schema for stored chat messages, and creates or migrates it. onCreate issues
 * the full current CREATE TABLE and then each index statement. onUpgrade runs a chain of guarded
 * steps, each bringing an older table forward one version by adding columns and backfilling
 * values. The column name constants are public so that queries and content values elsewhere use
 * the same names. The two paths have to stay in step: every column a migration adds also appears
 * in TABLE_CREATE, so a newly created table and a migrated one end up with the same columns.
 */
package com.lanvino.common.controller.im.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvino.common.util.Log;

public class ImMessagesTable {

	public static final String TABLE_NAME = "ImMessages";
	private static final String LOG_TAG = "ImMessagesTable";

	public static final String C_ID = "Id";
	public static final String C_CONVERSATION_ID = "ConversationId";
	public static final String C_INCOMING = "Incoming";
	public static final String C_READ = "Read";
	public static final String C_TIME = "Time";
	public static final String C_MOD_TIME = "ModTime";	
	public static final String C_MESSAGE = "Message";
    public static final String C_EXTERNAL_ID = "ExternalId";
	public static final String C_SYNC_UID = "SyncUid";
	public static final String C_PENDING = "Pending";
	
	public static final String C_DELIVERY = "Delivery";
	public static final String C_DELETED = "Deleted"; //using [0,1] boolean values
	public static final String C_ERROR = "Error"; //using [0,1] boolean values	
	public static final String C_SERVER_ID = "ServerId"; 
	public static final String C_XMPP_THREAD_ID = "XmppThreadId";
	public static final String C_SYNC_REV = "SyncRev";
	
	public static final String C_REMOTE_ADDRESS = "RemoteAddress";
	
	public static final String C_FT_STATE = "FileTransferState";
	public static final String C_FILE_PATH = "FilePath";
	public static final String C_FILE_SIZE = "FileSize";
	
	/**
	 * Lists every column, including those that later migrations add (the file transfer fields,
	 * ModTime, Deleted, ServerId, XmppThreadId, SyncRev, Error and RemoteAddress), so a newly
	 * created table needs no upgrade step. IF NOT EXISTS makes the statement do nothing when the
	 * table is already present.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME		
			+ " (" + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ C_CONVERSATION_ID + " INTEGER REFERENCES ImConversations(Id), "
			+ C_INCOMING + " INTEGER,"
			+ C_READ + " INTEGER, "
			+ C_TIME + " INTEGER, "
			+ C_MOD_TIME + " INTEGER, "
			+ C_MESSAGE + " TEXT, "
			+ C_EXTERNAL_ID + " TEXT, "
			+ C_SYNC_UID + " INTEGER DEFAULT 0, "
			+ C_PENDING + " INTEGER, "
			+ C_DELIVERY + " INTEGER, "
			+ C_DELETED + " INTEGER, "
			+ C_ERROR + " INTEGER, "
			+ C_SERVER_ID + " INTEGER, "
			+ C_XMPP_THREAD_ID + " TEXT, "
			+ C_SYNC_REV + " TEXT, "
			+ C_REMOTE_ADDRESS + " TEXT, "
			+ C_FT_STATE + " INTEGER, "
			+ C_FILE_PATH + " TEXT, "
			+ C_FILE_SIZE + " INTEGER)";
	
	/**
	 * These run after the table exists, and IF NOT EXISTS lets them run again without error. The
	 * ServerId index has the same name as the one built in the 2→3 step, so a repeat does nothing.
	 * The last index orders Time descending within each ConversationId.
	 */
	private static final String[] TABLE_INDEXES = new String[]
	{
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_CONVERSATION_ID + " ON " + TABLE_NAME + "(" + C_CONVERSATION_ID + ")",
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_READ + " ON " + TABLE_NAME + "(" + C_READ + ")",
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_PENDING + " ON " + TABLE_NAME + "(" + C_PENDING + ")",
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_EXTERNAL_ID + "_" + C_CONVERSATION_ID + " ON " + TABLE_NAME + "(" + C_EXTERNAL_ID + ", " + C_CONVERSATION_ID + ")",
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_SERVER_ID + "_" + C_CONVERSATION_ID + " ON " + TABLE_NAME + "(" + C_SERVER_ID + ", " + C_CONVERSATION_ID + ")",
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_READ + "_" + C_CONVERSATION_ID + " ON " + TABLE_NAME + "(" + C_READ + ", " + C_CONVERSATION_ID + ")",
		"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_CONVERSATION_ID + "_" + C_TIME+ " ON " + 
			TABLE_NAME + "(" + C_CONVERSATION_ID + ", " + C_TIME + " DESC)"
	};
	
	/**
	 * The table must be created before the indexes, because each index names its columns.
	 */
	public static void onCreate(SQLiteDatabase database){
		database.execSQL(TABLE_CREATE);
		for (String indexCreate : TABLE_INDEXES) {
			database.execSQL(indexCreate);
		}
	}

	/**
	 * Only oldVersion chooses the steps; newVersion is only logged. The checks are separate ifs
	 * rather than else-ifs, so an older table runs every later step in order. For example,
	 * oldVersion 2 skips the 1→2 step and runs 2→3, 3→4 and 4→5.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
		Log.d(LOG_TAG, "Upgrading table from version " + oldVersion + " to " + newVersion);
		
		if (oldVersion < 2)
		{
			upgradeFromVer1ToVer2(database);
		}
		
		if (oldVersion < 3)
		{
			upgradeFromVer2ToVer3(database);
		}
		
		if (oldVersion < 4)
		{
			upgradeFromVer3ToVer4(database);
		}
		
		if (oldVersion < 5) {
			upgradeFromVer4ToVer5(database);
		}
	}
	
	/**
	 * Adds the three file transfer columns, and existing rows get NULL in each of them.
	 */
	private static void upgradeFromVer1ToVer2(SQLiteDatabase database){
			ImDatabaseHelper.executeUpdateSqls(database, new String[] {
					"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_FILE_PATH + " TEXT",
					"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_FILE_SIZE + " INTEGER",
					"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_FT_STATE + " INTEGER" },
					LOG_TAG,
					"upgradeFromVer1ToVer2");
	}

	/**
	 * Besides adding columns, this step backfills values. ModTime takes the row's Time wherever
	 * ModTime is NULL, and Deleted is set to 0 on every row, so existing messages count as not
	 * deleted. It then drops an index over SyncUid and ConversationId and creates the ServerId
	 * index that onCreate also builds.
	 */
	private static void upgradeFromVer2ToVer3(SQLiteDatabase database){

		ImDatabaseHelper.executeUpdateSqls(database, new String[] {
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_MOD_TIME + " INTEGER",
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_DELETED + " INTEGER",
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_SERVER_ID + " INTEGER",
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_XMPP_THREAD_ID + " TEXT",
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_SYNC_REV + " TEXT",
				//fill new "Mod Time" field, as mod time = message time for a start
				"UPDATE " + TABLE_NAME + " SET " + C_MOD_TIME + " = " + C_TIME + " WHERE " + C_MOD_TIME + " is NULL",				
				"UPDATE " + TABLE_NAME + " SET " + C_DELETED + " = 0",
				"DROP INDEX IF EXISTS " + "idx_" + TABLE_NAME + "_" + C_SYNC_UID + "_" + C_CONVERSATION_ID,
				"CREATE INDEX IF NOT EXISTS " + "idx_" + TABLE_NAME + "_" + C_SERVER_ID + "_" + C_CONVERSATION_ID + " ON " + TABLE_NAME + "(" + C_SERVER_ID + ", " + C_CONVERSATION_ID + ")"
			},
			LOG_TAG,
			"upgradeFromVer2ToVer3");
	}
	
	/**
	 * Sets Error to 0 on all existing rows right after adding the column, so those rows are not
	 * left NULL.
	 */
	private static void upgradeFromVer3ToVer4(SQLiteDatabase database){
		ImDatabaseHelper.executeUpdateSqls(database, new String[] {
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_ERROR + " INTEGER",									
				"UPDATE " + TABLE_NAME + " SET " + C_ERROR + " = 0",				
			},
			LOG_TAG,
			"upgradeFromVer3ToVer4");
	}

	/**
	 * Adds only RemoteAddress, with no backfill, so existing rows hold NULL in that column.
	 */
	private static void upgradeFromVer4ToVer5(SQLiteDatabase database) {
		ImDatabaseHelper.executeUpdateSqls(database, new String[] {
						"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_REMOTE_ADDRESS + " TEXT",
				},
				LOG_TAG,
				"upgradeFromVer4ToVer5");
	}
}
