/*
 * Maps a metadata entry to a delete on im_meta that matches its _id, so only that entry's row is
 * removed and not other rows with the same Name.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ImMetaDataStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ImMetaData> {
	@Override
	@NonNull
	public DeleteQuery mapToDeleteQuery(@NonNull ImMetaData object) {
		return DeleteQuery.builder()
			.table(ImMetaDataTable.NAME)
			.where(ImMetaDataTable.ID_COLUMN +" = ?")
			.whereArgs(object.id)
			.build();
	}
}
