/*
 * Creates an InstantMessageData from the cursor's current Messages row, writing directly into its
 * package-private fields. Columns backing Long fields are read only when not NULL, so those fields
 * stay null for NULL cells. Every other column goes through a plain primitive or String getter.
 * Column names are literals that must match InstantMessageDataTable, and mSyncMe is left at its
 * default.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class InstantMessageDataStorIOSQLiteGetResolver extends DefaultGetResolver<InstantMessageData> {
    @NonNull
            @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public InstantMessageData mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
        InstantMessageData object = new InstantMessageData();
        // _id, conversationId, serverId and syncRev are the four null-checked columns.
        // getConversationId later turns a null conversationId into -1.
        if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
            object.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("conversationId"))) {
            object.conversationId = cursor.getLong(cursor.getColumnIndex("conversationId"));
        }
        // status, time, modTime, error, fileTransferState and fileSize map to primitive fields and
        // are read without a NULL check.
        object.status = cursor.getInt(cursor.getColumnIndex("status"));
        object.time = cursor.getLong(cursor.getColumnIndex("time"));
        object.modTime = cursor.getLong(cursor.getColumnIndex("modTime"));
        object.message = cursor.getString(cursor.getColumnIndex("message"));
        object.externalId = cursor.getString(cursor.getColumnIndex("externalId"));
        // Booleans are stored as integers, and only the value 1 becomes true; 0 or any other
        // number reads as false. swiped below follows the same rule.
        object.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
        object.error = cursor.getInt(cursor.getColumnIndex("error"));
        if (!cursor.isNull(cursor.getColumnIndex("serverId"))) {
            object.serverId = cursor.getLong(cursor.getColumnIndex("serverId"));
        }
        object.xmppThreadId = cursor.getString(cursor.getColumnIndex("xmppThreadId"));
        if (!cursor.isNull(cursor.getColumnIndex("syncRev"))) {
            object.syncRev = cursor.getLong(cursor.getColumnIndex("syncRev"));
        }
        object.remoteAddress = cursor.getString(cursor.getColumnIndex("remoteAddress"));
        object.fileTransferState = cursor.getInt(cursor.getColumnIndex("fileTransferState"));
        object.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        object.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
        object.swiped = cursor.getInt(cursor.getColumnIndex("swiped")) == 1;
        return object;
    }
}
