/*
 * Supplies the insert query, the update query matched on _id, and the three column values that
 * StorIO needs to write an ImMetaData into im_meta.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ImMetaDataStorIOSQLitePutResolver extends DefaultPutResolver<ImMetaData> {
	@NonNull
	@Override
	public InsertQuery mapToInsertQuery(@NonNull ImMetaData object) {
		return InsertQuery.builder()
			.table(ImMetaDataTable.NAME)
			.build();
	}

	@NonNull
	@Override
	public UpdateQuery mapToUpdateQuery(@NonNull ImMetaData object) {
		return UpdateQuery.builder()
			.table(ImMetaDataTable.NAME)
			.where(ImMetaDataTable.ID_COLUMN + " = ?")
			.whereArgs(object.id)
			.build();
	}

	@NonNull
	@Override
	public ContentValues mapToContentValues(@NonNull ImMetaData object) {
		// Capacity 3 matches the three columns put below.
		ContentValues contentValues = new ContentValues(3);

		// A null id is put as SQL NULL, so on insert SQLite assigns the INTEGER PRIMARY KEY.
		contentValues.put(ImMetaDataTable.ID_COLUMN, object.id);

		contentValues.put(ImMetaDataTable.NAME_COLUMN, object.name);
		contentValues.put(ImMetaDataTable.VALUE_COLUMN, object.value);

		return contentValues;
	}
}
