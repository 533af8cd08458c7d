/*
 * Gives StorIO what it needs to save a FavoriteDataItem: an insert target, an update matched by
 * id, and the five column values that both queries use.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.ID_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.IMAGE_URI_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.NAME_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.PREFERRED_ACTION_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.PREFERRED_ADDRESS_COLUMN;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class FavoriteDataItemStorIOSQLitePutResolver extends DefaultPutResolver<FavoriteDataItem> {

	@NonNull
    @Override
    public InsertQuery mapToInsertQuery(@NonNull FavoriteDataItem object) {
        // Names only the table; the row's content comes from mapToContentValues.
        return InsertQuery.builder()
                .table(FavoriteDataItemTable.NAME)
                .build();
    }

	@NonNull
    @Override
    public UpdateQuery mapToUpdateQuery(@NonNull FavoriteDataItem object) {
        // Selects the row to update by id, so an update rewrites every column of the row that has
        // the item's id.
        return UpdateQuery.builder()
                .table(FavoriteDataItemTable.NAME)
                .where(ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

	@NonNull
    @Override
    public ContentValues mapToContentValues(@NonNull FavoriteDataItem object) {
		// The capacity of 5 matches the five columns. The id is included, so an inserted row keeps
		// the caller's id instead of getting one assigned by SQLite. A null address or image URI
		// is stored as SQL NULL.
		ContentValues contentValues = new ContentValues(5);
        contentValues.put(ID_COLUMN, object.id);
        contentValues.put(NAME_COLUMN, object.name);
        contentValues.put(PREFERRED_ADDRESS_COLUMN, object.preferredAddress);
        contentValues.put(PREFERRED_ACTION_COLUMN, object.preferredAction);
        contentValues.put(IMAGE_URI_COLUMN, object.imageUri);

        return contentValues;
    }
}
