/*
 * Holds the Messages table name and column names, and creates the table with _id as INTEGER
 * PRIMARY KEY and the other 16 columns as INTEGER or TEXT. The InstantMessageData annotations use
 * these constants, while the resolvers spell the same names as literals, so a rename here must be
 * repeated there.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.sqlite.SQLiteDatabase;

public final class InstantMessageDataTable
{
	// TABLE
	public static final String NAME = "Messages";
	
	// COLUMNS
	public static final String ID_COLUMN = "_id";
	public static final String CONVERSATION_ID_COLUMN = "conversationId";
	public static final String STATUS_COLUMN = "status";
	public static final String TIME_COLUMN = "time";
	public static final String MOD_TIME_COLUMN = "modTime";
	public static final String MESSAGE_COLUMN = "message";
	public static final String EXTERNAL_ID_COLUMN = "externalId";
	/**
	 * deleted and swiped hold booleans and are created as INTEGER columns.
	 */
	public static final String DELETED_COLUMN			= "deleted";
	public static final String	 ERROR_COLUMN					= "error";
	public static final String SERVER_ID_COLUMN				= "serverId";
	public static final String XMPP_THREAD_ID_COLUMN = "xmppThreadId";
	public static final String SYNC_REV_COLUMN = "syncRev";
	public static final String	REMOTE_ADDRESS_COLUMN = "remoteAddress";
	public static final String FILE_TRANSFER_STATE_COLUMN = "fileTransferState";
	public static final String FILE_PATH_COLUMN = "filePath";
	public static final String FILE_SIZE_COLUMN = "fileSize";
	public static final String SWIPED_COLUMN = "swiped";
	
	private InstantMessageDataTable()
	{
	
	}
	
	/**
	 * Runs CREATE TABLE without IF NOT EXISTS, so execSQL throws if Messages already exists. No
	 * column has a NOT NULL constraint, so any cell may be NULL.
	 */
	public static void createTable(final SQLiteDatabase database)
	{
		// @formatter:off
		String QUERY_CREATE = "CREATE TABLE " + NAME + " (" +
				ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
				CONVERSATION_ID_COLUMN + " INTEGER,\n" +
				STATUS_COLUMN + " INTEGER,\n" +
				TIME_COLUMN + " INTEGER,\n" +
				MOD_TIME_COLUMN + " INTEGER,\n" +
				MESSAGE_COLUMN + " TEXT,\n" +
				EXTERNAL_ID_COLUMN + " TEXT,\n" +
				DELETED_COLUMN + " INTEGER,\n" +
				ERROR_COLUMN + " INTEGER,\n" +
				SERVER_ID_COLUMN + " INTEGER,\n" +
				XMPP_THREAD_ID_COLUMN + " TEXT,\n" +
				SYNC_REV_COLUMN + " INTEGER,\n" +
				REMOTE_ADDRESS_COLUMN + " TEXT,\n" +
				FILE_TRANSFER_STATE_COLUMN + " INTEGER,\n" +
				FILE_PATH_COLUMN + " TEXT,\n" +
				FILE_SIZE_COLUMN + " INTEGER,\n" +
				SWIPED_COLUMN + " INTEGER" +
				");";
		// @formatter:on
		database.execSQL(QUERY_CREATE);
	}
	
	public static void updateTable(final SQLiteDatabase database, final int oldVersion)
	{
	}
}
