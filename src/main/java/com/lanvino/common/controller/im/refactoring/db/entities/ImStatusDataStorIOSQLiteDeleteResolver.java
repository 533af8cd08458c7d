/*
 * Builds the delete query for an ImStatusData row by matching the status column. Status is the
 * table's primary key, so one call removes at most one row.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ImStatusDataStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ImStatusData> {
    @NonNull
    @Override
            @SuppressWarnings("ConstantConditions")
    public DeleteQuery mapToDeleteQuery(@NonNull ImStatusData object) {
        return DeleteQuery.builder()
            .table("im_status")
            .where("status = ?")
            .whereArgs(object.status)
            .build();
    }
}
