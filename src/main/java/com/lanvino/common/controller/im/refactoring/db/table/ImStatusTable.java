/*
 * Defines the im_status table of status and type text pairs, a select-all query and its CREATE
 * statement, and cannot be instantiated.
 */
package com.lanvino.common.controller.im.refactoring.db.table;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.queries.Query;

public class ImStatusTable {

    public static final String IM_STATUS_TABLE_NAME = "im_status";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TYPE = "type";
    public static final @NonNull Query QUERY_ALL = Query.builder().table(IM_STATUS_TABLE_NAME).build();

    private ImStatusTable() {
        throw new IllegalStateException("No instances please");
    }

    /**
     * status is the primary key and type is UNIQUE, so each status and each type can appear at
     * most once. There is no _id column.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + IM_STATUS_TABLE_NAME + "("
                + COLUMN_STATUS + " TEXT NOT NULL PRIMARY KEY, "
                + COLUMN_TYPE + " TEXT NOT NULL UNIQUE"
                + ")";
    }
}
