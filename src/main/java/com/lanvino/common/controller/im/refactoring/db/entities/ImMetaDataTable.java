/*
 * Names the im_meta table and its columns, and creates it with an integer primary key and two text
 * columns, Name and Value. These names must match the column annotations on ImMetaData.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.sqlite.SQLiteDatabase;

public final class ImMetaDataTable {

	public static final String NAME = "im_meta";

	private ImMetaDataTable() {
    }

    public static final String ID_COLUMN = "_id";

    public static final String NAME_COLUMN = "Name";

    public static final String VALUE_COLUMN = "Value";

    static public void createTable(SQLiteDatabase db) {
        String sb = "CREATE TABLE " + NAME + " (" + ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
				NAME_COLUMN + " TEXT,\n" +
				VALUE_COLUMN + " TEXT" +
        		");";
        db.execSQL(sb);
	}

	static public void updateTable(SQLiteDatabase db, int oldVersion) {
	}

}
