/*
 * Names the Conversations table and its columns for the resolvers, and creates the table. The
 * column names must match the @StorIOSQLiteColumn names in ImConversationData, because the
 * annotations and the resolvers refer to the same columns.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.sqlite.SQLiteDatabase;

public final class ImConversationDataTable {

	public static final String NAME = "Conversations";

	private ImConversationDataTable() {
    }

    public static final String ID_COLUMN = "_id";

    public static final String TYPE_COLUMN = "type";

    public static final String PARTICIPANTS_COLUMN = "participants";

	public static final String DISPLAY_NAME_COLUMN = "displayName";
	
	public static final String CONTACT_ID_COLUMN = "contactId";
	
	public static final String ACCOUNT_ID_COLUMN = "accountId";
	
	public static final String MOD_TIME_COLUMN = "modTime";

	public static final String REMOTE_KEY_COLUMN = "remoteKey";
	
	public static final String DELETED_COLUMN = "deleted";

	static public void updateTable(SQLiteDatabase db, int oldVersion) {
	}
	
    static public void createTable(SQLiteDatabase db) {
        // Produces "CREATE TABLE Conversations (_id INTEGER PRIMARY KEY, type INTEGER, ...,
        // deleted INTEGER);". There is no IF NOT EXISTS, so running it on a database that already
        // has the table throws.
        String sb = "CREATE TABLE " + NAME + " (" + ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
            TYPE_COLUMN + " INTEGER,\n" +
            PARTICIPANTS_COLUMN + " TEXT,\n" +
            DISPLAY_NAME_COLUMN + " TEXT,\n" +
            CONTACT_ID_COLUMN + " INTEGER,\n" +
            ACCOUNT_ID_COLUMN + " TEXT,\n" +
            MOD_TIME_COLUMN + " INTEGER,\n" +
            REMOTE_KEY_COLUMN + " TEXT,\n" +
            DELETED_COLUMN + " INTEGER" +
        		");";
        db.execSQL(sb);
    }	
}
