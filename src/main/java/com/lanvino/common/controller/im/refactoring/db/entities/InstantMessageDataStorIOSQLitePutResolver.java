/*
 * Supplies StorIO with the queries and values for writing an InstantMessageData into the Messages
 * table. The insert query names only the table. The update query targets the row whose _id equals
 * the object's id. mapToContentValues provides the 17 column values used for either path, while
 * mSyncMe is not written.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class InstantMessageDataStorIOSQLitePutResolver extends DefaultPutResolver<InstantMessageData> {
    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public InsertQuery mapToInsertQuery(@NonNull InstantMessageData object) {
        return InsertQuery.builder()
            .table("Messages")
            .build();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public UpdateQuery mapToUpdateQuery(@NonNull InstantMessageData object) {
        // _id is the primary key, so the update touches at most one row.
        return UpdateQuery.builder()
            .table("Messages")
            .where("_id = ?")
            .whereArgs(object.id)
            .build();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public ContentValues mapToContentValues(@NonNull InstantMessageData object) {
        // Capacity 17 equals the table's column count. The keys are literals that must stay equal
        // to the InstantMessageDataTable constants.
        ContentValues contentValues = new ContentValues(17);
        // When id is null this entry is NULL. Because _id is INTEGER PRIMARY KEY, SQLite then
        // assigns a new rowid on insert.
        contentValues.put("_id", object.id);
        contentValues.put("conversationId", object.conversationId);
        contentValues.put("status", object.status);
        contentValues.put("time", object.time);
        contentValues.put("modTime", object.modTime);
        contentValues.put("message", object.message);
        contentValues.put("externalId", object.externalId);
        // Goes in as a Boolean. The get resolver reads it back as true only when the column holds
        // 1, and swiped is handled the same way.
        contentValues.put("deleted", object.deleted);
        contentValues.put("error", object.error);
        // serverId and syncRev may be null here, which stores NULL and lets the get resolver leave
        // the fields null again.
        contentValues.put("serverId", object.serverId);
        contentValues.put("xmppThreadId", object.xmppThreadId);
        contentValues.put("syncRev", object.syncRev);
        contentValues.put("remoteAddress", object.remoteAddress);
        contentValues.put("fileTransferState", object.fileTransferState);
        contentValues.put("filePath", object.filePath);
        contentValues.put("fileSize", object.fileSize);
        contentValues.put("swiped", object.swiped);
        return contentValues;
    }
}
