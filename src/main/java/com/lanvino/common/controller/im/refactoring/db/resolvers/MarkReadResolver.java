/*
 * Writes the caller's ContentValues onto the Messages rows of one conversation whose status is one
 * of the two incoming-unread statuses. performPut builds the update, then, inside one transaction,
 * runs a query with the same table, where clause and arguments to see whether any row matches.
 * Only if one does is the update run. The conversation id is read from the same ContentValues that
 * are written, so the caller must put it there.
 */
package com.lanvino.common.controller.im.refactoring.db.resolvers;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.table.InstantMessageTable;
import com.lanvino.common.util.Log;
import com.pushtorefresh.storio3.internal.InternalQueries;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

/**
 * Resolver for Storio's put requests.
 *
 * Use the ContentValues instead of a formal ImData in the map functions so that the specific columns
 * for any action can be included.
 */
public class MarkReadResolver  extends PutResolver<ContentValues> {
    private final static String TAG = "MarkReadResolver";

    @NonNull
    private UpdateQuery mapToUpdateQuery(@NonNull ContentValues messageValues) {
        Log.d(TAG, "mapToUpdateQuery");
        // getAsLong returns null when the conversation id key is missing or not numeric, and that
        // null is bound as the first where argument.
        Long key = messageValues.getAsLong(InstantMessageTable.COLUMN_CONVERSATION_ID);

        // only messages in one of the two status values 10 and 12 are updated
        return UpdateQuery.builder()
                .table(InstantMessageTable.IM_TABLE_NAME)
                .where(InstantMessageTable.COLUMN_CONVERSATION_ID + " = ? AND "
                        + InstantMessageTable.COLUMN_STATUS + " IN (?, ?)")
                .whereArgs(key, ImStatusData.INCOMING_UNREAD, ImStatusData.INCOMING_COLLAB_UNREAD)
                .build();
    }

    @NonNull
    private ContentValues mapToContentValues(@NonNull ContentValues messageData) {
        Log.d(TAG, "mapToContentValues");
        return messageData;
    }

    @NonNull @Override
    public PutResult performPut(@NonNull StorIOSQLite storIOSQLite, @NonNull ContentValues object) {
        Log.d(TAG, "Perform put before super");
        PutResult result = null;
        // The check query below reuses this update's table, where and arguments, so the count and
        // the update see the same rows; InternalQueries turns an empty where into null and the
        // argument list into an array.
        UpdateQuery updateQuery = mapToUpdateQuery(object);
        StorIOSQLite.LowLevel lowLevel = storIOSQLite.lowLevel();
        // The transaction keeps the count check and the update together, so no other write can
        // change the matching rows between them.
        lowLevel.beginTransaction();
        try (final Cursor cursor = lowLevel.query(Query.builder()
                .table(updateQuery.table())
                .where(InternalQueries.nullableString(updateQuery.where()))
                .whereArgs((Object[]) InternalQueries.nullableArrayOfStringsFromListOfStrings(updateQuery.whereArgs()))
                .build())) {
            // Example: a conversation with 3 unread incoming messages gives a count of 3, so the
            // update runs and reports 3 updated rows. With none, nothing is written and an insert
            // result with id 0 is returned.
            if (cursor.getCount() > 0) {
                int updateRows = lowLevel.update(updateQuery, mapToContentValues(object));
                result = PutResult.newUpdateResult(updateRows, updateQuery.table());
            } else {
                // we didn't have a matching record so return insert result
                result = PutResult.newInsertResult(0, InstantMessageTable.IM_TABLE_NAME);
            }
            // Reached only when no exception was thrown; otherwise endTransaction in the finally
            // block ends the transaction without marking it successful, so the update is rolled
            // back.
            lowLevel.setTransactionSuccessful();
        } finally {
            Log.d(TAG, "Perform put after super");
            lowLevel.endTransaction();
        }
        // Both branches assign result, so it is non-null whenever this line is reached.
        return result;
    }
}
