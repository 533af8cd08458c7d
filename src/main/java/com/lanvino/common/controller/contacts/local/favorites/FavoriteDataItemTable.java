/*
 * Holds the Favorites table and column names that the item annotations and the resolvers share,
 * and creates the table.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import android.database.sqlite.SQLiteDatabase;

public final class FavoriteDataItemTable {

    private FavoriteDataItemTable() { }

    public static final String NAME = "Favorites";

    public static final String ID_COLUMN = "_id";

    public static final String NAME_COLUMN = "name";

    public static final String PREFERRED_ADDRESS_COLUMN = "preferred_address";

    public static final String PREFERRED_ACTION_COLUMN = "preferred_action";

    public static final String IMAGE_URI_COLUMN = "image_uri";

    public static void createTable(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY and name is the only NOT NULL column. Address, action and
        // image URI accept NULL, which the get resolver reads back into the item.
        db.execSQL(
            "CREATE TABLE " + NAME + " ("+
                ID_COLUMN                   + " INTEGER PRIMARY KEY,\n"+
                NAME_COLUMN                 + " TEXT NOT NULL,\n"+
                PREFERRED_ADDRESS_COLUMN    + " TEXT,\n"+
                PREFERRED_ACTION_COLUMN     + " INTEGER,\n"+
                IMAGE_URI_COLUMN            + " TEXT"+
            ");"
        );
    }

    public static void updateTable(SQLiteDatabase db, int oldVersion) {
    }
}
