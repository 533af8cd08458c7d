/*
 * Defines the ImConversations SQLite table: the column names used in queries, the create statement
 * and indexes run by onCreate, and the schema steps run by onUpgrade. A conversation is identified
 * by its IM address, type and account id together. Writing a row with the same three values
 * replaces the existing row.
 */
package com.lanvino.common.controller.im.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvino.common.util.Log;

public class ImConversationsTable {

    private static final String LOG_TAG = "ImConversationsTable";
    public static final String TABLE_NAME = "ImConversations";

    public static final String C_ID = "Id";
    public static final String C_TYPE = "Type";
    public static final String C_IM_ADDRESS = "ImAddress";
    public static final String C_DISPLAY_NAME = "DisplayName";
    public static final String C_CONTACT_ID = "ContactId";
    public static final String C_ACTUAL_ACCOUNT_ID = "AccountId";
    public static final String C_MOD_TIME = "ModTime";
    public static final String C_EXTERNAL_ID = "ExternalId";
    public static final String C_DELETED = "Deleted";
    public static final String C_MUC_ROOM = "MUCRoom";


    /**
     * ON CONFLICT REPLACE on the unique triple deletes the old row and inserts the new one, so an
     * insert that gives no Id gets a new Id from AUTOINCREMENT. A null ImAddress aborts the
     * statement.
     */
    private static final String TABLE_CREATE =
        "CREATE TABLE IF NOT EXISTS " + ImConversationsTable.TABLE_NAME + " ("
            + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + C_TYPE + " INTEGER, "
            + C_IM_ADDRESS + " TEXT NOT NULL ON CONFLICT ABORT, "
            + C_DISPLAY_NAME + " TEXT, "
            + C_CONTACT_ID + " INTEGER, "
            + C_ACTUAL_ACCOUNT_ID + " TEXT, "
            + C_MOD_TIME + " INTEGER, "
            + C_EXTERNAL_ID + " TEXT, "
            + C_DELETED + " INTEGER, "
            + C_MUC_ROOM + " TEXT, "
            + "CONSTRAINT ImConversationsImAddressConstraint UNIQUE(" + C_IM_ADDRESS + ", " + C_TYPE + ", " + C_ACTUAL_ACCOUNT_ID + ") ON CONFLICT REPLACE)";

    /**
     * Indexes on ModTime and ExternalId, so filters or sorts on those columns avoid a full table
     * scan.
     */
    private static final String[] TABLE_INDEXES = new String[] {
        "CREATE INDEX IF NOT EXISTS idx_" + TABLE_NAME + "_" + C_MOD_TIME + " ON " + TABLE_NAME + "(" + C_MOD_TIME + ")",
        "CREATE INDEX IF NOT EXISTS idx_" + TABLE_NAME + "_" + C_EXTERNAL_ID + " ON " + TABLE_NAME + "(" + C_EXTERNAL_ID + ")",
    };

    /**
     * IF NOT EXISTS on the table and on every index makes repeated calls harmless.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);

        for (String index : TABLE_INDEXES) {
            database.execSQL(index);
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "Upgrading table from version " + oldVersion + " to " + newVersion);

        // Only the step from version 2 to 3 exists, and newVersion is logged but not otherwise
        // used. The create statement already includes Deleted, so only tables created before
        // version 3 need this step.
        if (oldVersion < 3) {
            upgradeFromVer2ToVer3(database);
        }
    }

    private static void upgradeFromVer2ToVer3(SQLiteDatabase database) {
        // ADD COLUMN leaves existing rows NULL, so the following UPDATE sets Deleted to 0 for all
        // of them.
        ImDatabaseHelper.executeUpdateSqls(
                database,
                new String[] {
                        "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + C_DELETED + " INTEGER",
                        "UPDATE " + TABLE_NAME + " SET " + C_DELETED + " = 0" },
                ImConversationsTable.LOG_TAG,
                "upgradeFromVer2ToVer3");
    }
}
