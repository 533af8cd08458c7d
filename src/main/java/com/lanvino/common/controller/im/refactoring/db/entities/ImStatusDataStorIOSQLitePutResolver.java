/*
 * Supplies StorIO with the queries and values for writing an ImStatusData into im_status. The
 * insert query names only the table. The update query targets the row whose status matches. The
 * content values carry both columns for either path.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ImStatusDataStorIOSQLitePutResolver extends DefaultPutResolver<ImStatusData> {
    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public InsertQuery mapToInsertQuery(@NonNull ImStatusData object) {
        return InsertQuery.builder()
            .table("im_status")
            .build();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public UpdateQuery mapToUpdateQuery(@NonNull ImStatusData object) {
        // Status is the primary key, so this update touches at most one row and can change type
        // but not which status the row belongs to.
        return UpdateQuery.builder()
            .table("im_status")
            .where("status = ?")
            .whereArgs(object.status)
            .build();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public ContentValues mapToContentValues(@NonNull ImStatusData object) {
        // Capacity 2 matches the two columns written below.
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("status", object.status);
        contentValues.put("type", object.type);
        return contentValues;
    }
}
