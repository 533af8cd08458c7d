/*
 * Defines the Messages table: its name, column names, a select-all query, one index statement and
 * the CREATE statement. Each row belongs to a conversation through conversationId, the column both
 * resolvers filter on. Callers run getCreateTableQuery before the statements in TABLE_INDEXES,
 * since the index refers to the table. The class cannot be instantiated.
 */
package com.lanvino.common.controller.im.refactoring.db.table;

import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.queries.Query;

/**
 * This class contains the database columns, create statements and table related methods.
 */
public class InstantMessageTable {

    public static final String IM_TABLE_NAME = "Messages";
    // Column names
    public static final String COLUMN_ID = BaseColumns._ID;
    /**
     * Holds the owning Conversations _id. No FOREIGN KEY is declared, so SQLite does not remove
     * messages when their conversation is deleted, which is why CascadeDeleteConversationResolver
     * deletes them itself.
     */
    public static final String COLUMN_CONVERSATION_ID = "conversationId";
    /**
     * Integer status code; MarkReadResolver matches it against ImStatusData's two incoming-unread
     * values.
     */
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_MESSAGE = "message";
    /**
     * NOT NULL UNIQUE below, so inserting a second row with the same externalId fails under
     * SQLite's default abort.
     */
    public static final String COLUMN_EXTERNAL_ID = "externalId";
    public static final String COLUMN_MODIFICATION_TIME = "modTime";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_ERROR = "error";
    public static final String COLUMN_SERVER_ID = "serverId";
    public static final String COLUMN_XMPP_THREAD_ID = "xmppThreadId";
    public static final String COLUMN_SYNC_REVISION = "syncRev";
    public static final String COLUMN_REMOTE_ADDRESS = "remoteAddress";
    public static final String COLUMN_FILE_TRANSFER_STATE = "fileTransferState";
    public static final String COLUMN_FILE_PATH = "filePath";
    public static final String COLUMN_FILE_SIZE = "fileSize";
    public static final String COLUMN_SWIPED = "swiped";
    public static final @NonNull Query QUERY_ALL = Query.builder().table(InstantMessageTable.IM_TABLE_NAME).build();

    // db index creation
    public static final String[] TABLE_INDEXES = {
            "CREATE INDEX IF NOT EXISTS "
                    + "idx_" + InstantMessageTable.IM_TABLE_NAME + "_ConversationId_Time"
                    + " ON " + InstantMessageTable.IM_TABLE_NAME
                    + "(" + COLUMN_CONVERSATION_ID + ", "+ COLUMN_TIME + ")"
    };

    private InstantMessageTable() {
        throw new IllegalStateException("No instances please");
    }

    /**
     * error, xmppThreadId, syncRev, fileTransferState, filePath and fileSize may be null; every
     * other column is NOT NULL with no default, so inserts must supply it. IF NOT EXISTS leaves an
     * existing table unchanged.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + InstantMessageTable.IM_TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_CONVERSATION_ID + " INTEGER NOT NULL, "
                + COLUMN_STATUS + " INTEGER NOT NULL, "
                + COLUMN_TIME + " INTEGER NOT NULL, "
                + COLUMN_MODIFICATION_TIME + " INTEGER NOT NULL, "
                + COLUMN_MESSAGE + " TEXT NOT NULL, "
                + COLUMN_EXTERNAL_ID + " TEXT NOT NULL UNIQUE, "
                + COLUMN_DELETED + " INTEGER NOT NULL, "
                + COLUMN_ERROR + " INTEGER, "
                + COLUMN_SERVER_ID + " INTEGER NOT NULL, "
                + COLUMN_XMPP_THREAD_ID + " TEXT, "
                + COLUMN_SYNC_REVISION + " TEXT, "
                + COLUMN_REMOTE_ADDRESS + " TEXT NOT NULL, "
                + COLUMN_FILE_TRANSFER_STATE + " INTEGER, "
                + COLUMN_FILE_PATH + " TEXT, "
                + COLUMN_FILE_SIZE + " INTEGER, "
                + COLUMN_SWIPED + " INTEGER NOT NULL"
                + ")";
    }
 }
