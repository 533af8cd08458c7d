/*
 * Defines a name/value table and creates it; upgrades only log the versions. Name is NOT NULL and
 * unique, and the unique constraint uses ON CONFLICT REPLACE. Inserting a name that already exists
 * therefore deletes the old row and stores the new one under a new Id.
 */
package com.lanvino.common.controller.im.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvino.common.util.Log;

public class ImMetadataTable {

	public static final String TABLE_NAME = "ImMetadata";
	private static final String LOG_TAG = "ImMetadataTable";

	public static final String C_ID = "Id";
	public static final String C_NAME = "Name";
	public static final String C_VALUE = "Value";
	
	
	private static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
			+ TABLE_NAME			
			+ " (" + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ C_NAME + " TEXT NOT NULL ON CONFLICT ABORT, " 
			+ C_VALUE + " TEXT, "
			+ "CONSTRAINT ImMetadataNameConstraint UNIQUE(" + C_NAME + ") ON CONFLICT REPLACE)";

	/**
	 * This array is empty, so the loop in onCreate runs no statements.
	 */
	private static final String[] TABLE_INDEXES = new String[] {};
	
	public static void onCreate(SQLiteDatabase database){
		database.execSQL(TABLE_CREATE);
		for (String indexCreate : TABLE_INDEXES) {
			database.execSQL(indexCreate);
		}

	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){	
		Log.d(LOG_TAG, "Upgrading table from version " + oldVersion + " to " + newVersion);
	}
		
}
