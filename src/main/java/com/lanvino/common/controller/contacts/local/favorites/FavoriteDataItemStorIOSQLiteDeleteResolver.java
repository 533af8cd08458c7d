/*
 * Builds the StorIO delete query that removes a favorite's row from the Favorites table.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.ID_COLUMN;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class FavoriteDataItemStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<FavoriteDataItem> {

	@NonNull
    @Override
    public DeleteQuery mapToDeleteQuery(@NonNull FavoriteDataItem object) {
        // Only the id is matched, so the other fields of the passed item do not affect which row
        // goes; when no row matches, nothing is deleted.
        return DeleteQuery.builder()
                .table(FavoriteDataItemTable.NAME)
                .where(ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
