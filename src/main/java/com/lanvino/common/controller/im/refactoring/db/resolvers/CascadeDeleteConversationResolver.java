/*
 * Deletes a conversation together with its messages through StorIO. performDelete first builds a
 * delete of every Messages row whose conversationId equals the conversation's id and runs it at
 * low level. It then deletes the conversation object itself through StorIO's normal object delete.
 * The result names both tables as affected, but its row count covers only the message rows.
 */
package com.lanvino.common.controller.im.refactoring.db.resolvers;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.table.ImConversationTable;
import com.lanvino.common.controller.im.refactoring.db.table.InstantMessageTable;
import com.lanvino.common.util.Log;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.delete.DeleteResolver;
import com.pushtorefresh.storio3.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

import java.util.HashSet;
import java.util.Set;

/**
 * Support for database cascade deletes.
 *
 */
public class CascadeDeleteConversationResolver extends DeleteResolver<ImConversationData> {

    private final static String TAG = "CascadeDeleteConversationResolver";

    /**
     * The where clause binds the conversation's id as its single argument, so only that
     * conversation's messages match, and the Conversations row itself is untouched.
     */
    @NonNull
    protected DeleteQuery mapToDeleteQuery(@NonNull ImConversationData conversationData) {
        Log.e(TAG, "mapToDeleteQuery");
        Long key = conversationData.getId();
        DeleteQuery query = DeleteQuery.builder()
                .table(InstantMessageTable.IM_TABLE_NAME)
                .where(InstantMessageTable.COLUMN_CONVERSATION_ID + " = ?")
                .whereArgs(key)
                .build();
        return query;
    }

    @NonNull @Override
    public DeleteResult performDelete(@NonNull StorIOSQLite storIOSQLite, @NonNull ImConversationData object) {
        DeleteQuery msgQuery = mapToDeleteQuery(object);

        // Message rows go first and their count is kept; the count from the parent delete below is
        // not added to it.
        int numberOfRowsDeleted = storIOSQLite.lowLevel().delete(msgQuery);

        // now perform the parent delete manually
        storIOSQLite.delete().object(object).prepare().executeAsBlocking();
        // Both table names go into the result so that StorIO's change notifications reach
        // observers of either table, not just Messages.
        Set<String> tables = new HashSet<>(2);
        // add the message table
        tables.add(InstantMessageTable.IM_TABLE_NAME);
        // add the conversation table
        tables.add(ImConversationTable.CONVERSATION_TABLE_NAME);

        return DeleteResult.newInstance(numberOfRowsDeleted, tables);
    }

}
