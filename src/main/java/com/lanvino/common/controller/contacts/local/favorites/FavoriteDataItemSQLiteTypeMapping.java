/*
 * Bundles the put, get and delete resolvers for FavoriteDataItem into one StorIO SQLite mapping,
 * so StorIO can store, read and remove these items.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class FavoriteDataItemSQLiteTypeMapping extends SQLiteTypeMapping<FavoriteDataItem> {

    public FavoriteDataItemSQLiteTypeMapping() {
        super(
                new FavoriteDataItemStorIOSQLitePutResolver(),
                new FavoriteDataItemStorIOSQLiteGetResolver(),
                new FavoriteDataItemStorIOSQLiteDeleteResolver()
        );
    }
}
