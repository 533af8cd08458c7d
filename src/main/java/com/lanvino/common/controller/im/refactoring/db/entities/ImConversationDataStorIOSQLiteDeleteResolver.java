/*
 * Maps a conversation to a delete on the Conversations table that matches its _id, so only that
 * object's own row is removed.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ImConversationDataStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ImConversationData> {
	@Override
	@NonNull
	public DeleteQuery mapToDeleteQuery(@NonNull ImConversationData object) {
		return DeleteQuery.builder()
			.table(ImConversationDataTable.NAME)
			.where(ImConversationDataTable.ID_COLUMN +" = ?")
			.whereArgs(object.id)
			.build();
	}
}
