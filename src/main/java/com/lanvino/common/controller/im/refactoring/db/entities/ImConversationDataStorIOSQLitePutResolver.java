/*
 * Turns a conversation into the insert and update queries and the column values that StorIO uses
 * to write it to the Conversations table. Both queries take their values from mapToContentValues.
 * The update targets only the row whose _id equals the object's id.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ImConversationDataStorIOSQLitePutResolver extends DefaultPutResolver<ImConversationData> {
	@NonNull
	@Override
	public InsertQuery mapToInsertQuery(@NonNull ImConversationData object) {
		// The insert names only the table; its columns and values come from mapToContentValues.
		return InsertQuery.builder()
			.table(ImConversationDataTable.NAME)
			.build();
	}

	@NonNull
	@Override
	public UpdateQuery mapToUpdateQuery(@NonNull ImConversationData object) {
		return UpdateQuery.builder()
			.table(ImConversationDataTable.NAME)
			.where(ImConversationDataTable.ID_COLUMN + " = ?")
			.whereArgs(object.id)
			.build();
	}

	@NonNull
	@Override
	public ContentValues mapToContentValues(@NonNull ImConversationData object) {
		// Capacity 9 matches the nine columns put below.
		ContentValues contentValues = new ContentValues(9);

		// A null id is put as SQL NULL. On insert, SQLite then assigns the INTEGER PRIMARY KEY
		// itself.
		contentValues.put(ImConversationDataTable.ID_COLUMN, object.id);

		contentValues.put(ImConversationDataTable.TYPE_COLUMN, object.type);
		contentValues.put(ImConversationDataTable.PARTICIPANTS_COLUMN, object.participants);
		contentValues.put(ImConversationDataTable.DISPLAY_NAME_COLUMN, object.displayName);
		contentValues.put(ImConversationDataTable.CONTACT_ID_COLUMN, object.contactId);
		contentValues.put(ImConversationDataTable.ACCOUNT_ID_COLUMN, object.accountId);
		contentValues.put(ImConversationDataTable.MOD_TIME_COLUMN, object.modTime);
		contentValues.put(ImConversationDataTable.REMOTE_KEY_COLUMN, object.remoteKey);
		// The Boolean is bound as 1 or 0, which the get resolver turns back with == 1.
		contentValues.put(ImConversationDataTable.DELETED_COLUMN, object.deleted);

		return contentValues;
	}
}
