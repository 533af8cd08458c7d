/*
 * Bundles the put, get and delete resolvers for ImStatusData into one mapping, so a StorIO
 * instance can store, read and remove im_status rows.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ImStatusDataSQLiteTypeMapping extends SQLiteTypeMapping<ImStatusData> {
    public ImStatusDataSQLiteTypeMapping() {
        super(
            new ImStatusDataStorIOSQLitePutResolver(),
            new ImStatusDataStorIOSQLiteGetResolver(),
            new ImStatusDataStorIOSQLiteDeleteResolver()
        );
    }
}
