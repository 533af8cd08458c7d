/*
 * Turns one cursor row from the Favorites table into a FavoriteDataItem. It creates an empty item
 * and copies the five columns into its fields.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.ID_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.IMAGE_URI_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.NAME_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.PREFERRED_ACTION_COLUMN;
import static com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItemTable.PREFERRED_ADDRESS_COLUMN;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class FavoriteDataItemStorIOSQLiteGetResolver extends DefaultGetResolver<FavoriteDataItem> {

	@NonNull
    @Override
    public FavoriteDataItem mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
        FavoriteDataItem object = new FavoriteDataItem();
        // Each column is looked up by name, so the query may return the columns in any order but
        // must include all five. A missing column gives index -1, and the read at that index
        // fails.
        object.id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
        object.name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
        object.preferredAddress = cursor.getString(cursor.getColumnIndex(PREFERRED_ADDRESS_COLUMN));
        // The stored integer is copied without checking it against the ActionType values.
        object.preferredAction = cursor.getInt(cursor.getColumnIndex(PREFERRED_ACTION_COLUMN));
        object.imageUri = cursor.getString(cursor.getColumnIndex(IMAGE_URI_COLUMN));
        return object;
    }
}
