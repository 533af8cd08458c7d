/*
 * Builds an ImConversationData from the current cursor row by reading each Conversations column by
 * name and assigning the package-private fields directly. The cursor must contain every column
 * named here.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ImConversationDataStorIOSQLiteGetResolver extends DefaultGetResolver<ImConversationData> {
	@NonNull
	@Override
	public ImConversationData mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
		final ImConversationData object = new ImConversationData();

		// _id is copied only when it is not NULL, so a row without a key leaves id null rather
		// than setting a number.
		if (!cursor.isNull(cursor.getColumnIndex(ImConversationDataTable.ID_COLUMN))) {
			object.id = cursor.getLong(cursor.getColumnIndex(ImConversationDataTable.ID_COLUMN));
		}

		object.type = cursor.getInt(cursor.getColumnIndex(ImConversationDataTable.TYPE_COLUMN));

		object.participants = cursor.getString(cursor.getColumnIndex(ImConversationDataTable.PARTICIPANTS_COLUMN));

		object.displayName = cursor.getString(cursor.getColumnIndex(ImConversationDataTable.DISPLAY_NAME_COLUMN));

		object.contactId = cursor.getInt(cursor.getColumnIndex(ImConversationDataTable.CONTACT_ID_COLUMN));

		object.accountId = cursor.getString(cursor.getColumnIndex(ImConversationDataTable.ACCOUNT_ID_COLUMN));

		object.modTime = cursor.getLong(cursor.getColumnIndex(ImConversationDataTable.MOD_TIME_COLUMN));

		object.remoteKey = cursor.getString(cursor.getColumnIndex(ImConversationDataTable.REMOTE_KEY_COLUMN));

		// deleted is stored as an integer. Only 1 maps to true, so 0 or any other value reads as
		// false.
		object.deleted = cursor.getInt(cursor.getColumnIndex(ImConversationDataTable.DELETED_COLUMN)) == 1;

		return object;
	}
}
