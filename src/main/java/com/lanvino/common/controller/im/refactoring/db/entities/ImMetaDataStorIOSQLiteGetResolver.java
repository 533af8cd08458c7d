/*
 * Builds an ImMetaData from the current cursor row by reading _id, Name and Value by column name
 * into the package-private fields.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ImMetaDataStorIOSQLiteGetResolver extends DefaultGetResolver<ImMetaData> {
	@NonNull
	@Override
	public ImMetaData mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
		final ImMetaData object = new ImMetaData();

		// _id is copied only when it is not NULL; otherwise id stays null.
		if (!cursor.isNull(cursor.getColumnIndex(ImMetaDataTable.ID_COLUMN))) {
			object.id = cursor.getLong(cursor.getColumnIndex(ImMetaDataTable.ID_COLUMN));
		}

		object.name = cursor.getString(cursor.getColumnIndex(ImMetaDataTable.NAME_COLUMN));

		object.value = cursor.getString(cursor.getColumnIndex(ImMetaDataTable.VALUE_COLUMN));

		return object;
	}
}
