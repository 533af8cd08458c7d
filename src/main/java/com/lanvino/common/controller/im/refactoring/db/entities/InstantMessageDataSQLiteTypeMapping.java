/*
 * Groups the put, get and delete resolvers for InstantMessageData, so a StorIO instance can store,
 * read and remove Messages rows.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class InstantMessageDataSQLiteTypeMapping extends SQLiteTypeMapping<InstantMessageData> {
    public InstantMessageDataSQLiteTypeMapping() {
        super(
            new InstantMessageDataStorIOSQLitePutResolver(),
            new InstantMessageDataStorIOSQLiteGetResolver(),
            new InstantMessageDataStorIOSQLiteDeleteResolver()
        );
    }
}
