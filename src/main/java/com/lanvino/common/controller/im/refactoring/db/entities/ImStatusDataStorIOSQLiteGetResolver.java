/*
 * Turns the cursor's current im_status row into a new ImStatusData by reading status and type as
 * ints. The cursor must be positioned on a row that has both columns.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ImStatusDataStorIOSQLiteGetResolver extends DefaultGetResolver<ImStatusData> {
    @NonNull
            @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public ImStatusData mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
        ImStatusData object = new ImStatusData();
        object.status = cursor.getInt(cursor.getColumnIndex("status"));
        object.type = cursor.getInt(cursor.getColumnIndex("type"));
        return object;
    }
}
