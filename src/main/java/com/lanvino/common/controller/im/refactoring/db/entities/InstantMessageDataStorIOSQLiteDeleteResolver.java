/*
 * Builds the delete query for one message by matching the Messages row whose _id equals the
 * object's id. The id must be set, as it is for objects read from the table.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class InstantMessageDataStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<InstantMessageData> {
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public DeleteQuery mapToDeleteQuery(@NonNull InstantMessageData object) {
        return DeleteQuery.builder()
            .table("Messages")
            .where("_id = ?")
            .whereArgs(object.id)
            .build();
    }
}
