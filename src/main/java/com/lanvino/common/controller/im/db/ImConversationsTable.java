package com.lanvino.common.controller.im.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvino.common.util.Log;

public class ImConversationsTable {

    private static final String LOG_TAG = "ImConversationsTable";
    public static final String TABLE_IM_SESSION = "ImConversations";

    public static final String COLUMN_ID = "Id";
    public static final String COLUMN_TYPE = "Type";
    public static final String COLUMN_IM_ADDRESS = "ImAddress";
    public static final String COLUMN_DISPLAY_NAME = "DisplayName";
    public static final String COLUMN_CONTACT_ID = "ContactId";
    public static final String COLUMN_ACCOUNT_ID = "AccountId";
    public static final String COLUMN_MOD_TIME = "ModTime";
    public static final String COLUMN_EXTERNAL_ID = "ExternalId";
    public static final String COLUMN_DELETED = "Deleted";
    public static final String COLUMN_GC_PARTICIPANTS = "MUCRoom";


    /**
     * Re-inserting the same address, type and account replaces the existing row, which deletes it
     * and gives the new row a new Id.
     */
    private static final String TABLE_CREATE =
        "CREATE TABLE IF NOT EXISTS " + ImConversationsTable.TABLE_IM_SESSION + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TYPE + " INTEGER, "
            + COLUMN_IM_ADDRESS + " TEXT NOT NULL ON CONFLICT ABORT, "
            + COLUMN_DISPLAY_NAME + " TEXT, "
            + COLUMN_CONTACT_ID + " INTEGER, "
            + COLUMN_ACCOUNT_ID + " TEXT, "
            + COLUMN_MOD_TIME + " INTEGER, "
            + COLUMN_EXTERNAL_ID + " TEXT, "
            + COLUMN_DELETED + " INTEGER, "
            + COLUMN_GC_PARTICIPANTS + " TEXT, "
            + "CONSTRAINT ImConversationsImAddressConstraint UNIQUE(" + COLUMN_IM_ADDRESS + ", " + COLUMN_TYPE + ", " + COLUMN_ACCOUNT_ID + ") ON CONFLICT REPLACE)";

    private static final String[] TABLE_INDEXES = new String[] {
        "CREATE INDEX IF NOT EXISTS idx_" + TABLE_IM_SESSION + "_" + COLUMN_MOD_TIME + " ON " + TABLE_IM_SESSION + "(" + COLUMN_MOD_TIME + ")",
        "CREATE INDEX IF NOT EXISTS idx_" + TABLE_IM_SESSION + "_" + COLUMN_EXTERNAL_ID + " ON " + TABLE_IM_SESSION + "(" + COLUMN_EXTERNAL_ID + ")",
    };

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);

        for (String index : TABLE_INDEXES) {
            database.execSQL(index);
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "Upgrading table from version " + oldVersion + " to " + newVersion);

        // Each version step is checked separately so further upgrade steps can follow this one in
        // order.
        if (oldVersion < 3) {
            upgradeFromVer2ToVer3(database);
        }
    }

    private static void upgradeFromVer2ToVer3(SQLiteDatabase database) {
        ImDatabaseHelper.executeUpdateSqls(
                database,
                new String[] {
                        "ALTER TABLE " + TABLE_IM_SESSION + " ADD COLUMN " + COLUMN_DELETED + " INTEGER",
                        "UPDATE " + TABLE_IM_SESSION + " SET " + COLUMN_DELETED + " = 0" },
                ImConversationsTable.LOG_TAG,
                "upgradeFromVer2ToVer3");
    }
}
