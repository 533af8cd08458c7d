/*
 * Defines the im_meta name/value table, a select-all query and its CREATE statement, and cannot be
 * instantiated.
 */
package com.lanvino.common.controller.im.refactoring.db.table;

import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.queries.Query;

/**
 * This class contains the database columns, create statements and table related methods.
 */
public class ImMetaTable {

    public static final String IM_META_TABLE_NAME = "im_meta";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_VALUE = "Value";
    public static final @NonNull Query QUERY_ALL = Query.builder().table(IM_META_TABLE_NAME).build();

    private ImMetaTable() {
        throw new IllegalStateException("No instances please");
    }

    /**
     * Name is UNIQUE with ON CONFLICT REPLACE, so inserting an existing Name replaces the older
     * row, while a null Name aborts. Value is UNIQUE with the default abort, so two names cannot
     * hold the same value.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + IM_META_TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_NAME + " TEXT NOT NULL ON CONFLICT ABORT, "
                + COLUMN_VALUE + " TEXT NOT NULL UNIQUE,"
                + " CONSTRAINT ImMetaNameConstraint UNIQUE("+COLUMN_NAME+") ON CONFLICT REPLACE)";
    }
}
