/*
 * Holds the Conversations table's name, column names, a query selecting every row and its CREATE
 * statement, and cannot be instantiated. Messages rows point at a conversation through its _id,
 * which the cascade delete resolver matches on.
 */
package com.lanvino.common.controller.im.refactoring.db.table;

import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.queries.Query;

/**
 * This class contains the database columns, create statements and table related methods.
 */
public class ImConversationTable {

    public static final String CONVERSATION_TABLE_NAME = "Conversations";
    /**
     * Declared INTEGER NOT NULL PRIMARY KEY, which in SQLite aliases the rowid, so an insert
     * without an id gets one assigned.
     */
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_PARTICIPANTS = "participants";
    public static final String COLUMN_DISPLAY_NAME = "displayName";
    public static final String COLUMN_CONTACT_ID = "contactId";
    public static final String COLUMN_ACCOUNT_ID = "accountId";
    public static final String COLUMN_MODIFICATION_TIME = "modTime";
    public static final String COLUMN_REMOTE_KEY = "remoteKey";
    public static final String COLUMN_DELETED = "deleted";
    /**
     * QUERY_ALL has no where clause, so it also returns rows whose deleted flag is set.
     */
    public static final @NonNull Query QUERY_ALL = Query.builder().table(ImConversationTable.CONVERSATION_TABLE_NAME).build();

    private ImConversationTable() {
        // Throwing here means even a reflective call cannot create an instance.
        throw new IllegalStateException("No instances please");
    }

    /**
     * IF NOT EXISTS makes a repeat run do nothing once the table exists, so column changes here
     * never reach an existing table. remoteKey is the only column that may be null; all others
     * must be supplied on insert, since none has a default.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + CONVERSATION_TABLE_NAME + "("
                + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, "
                + COLUMN_TYPE + " INTEGER NOT NULL, "
                + COLUMN_PARTICIPANTS + " TEXT NOT NULL, "
                + COLUMN_DISPLAY_NAME + " TEXT NOT NULL, "
                + COLUMN_CONTACT_ID + " INTEGER NOT NULL, "
                + COLUMN_ACCOUNT_ID + " TEXT NOT NULL, "
                + COLUMN_MODIFICATION_TIME + " INTEGER NOT NULL, "
                + COLUMN_REMOTE_KEY + " TEXT, "
                + COLUMN_DELETED + " INTEGER NOT NULL"
                + ")";
    }
}
