/*
 * Names the im_status table and its two columns, and creates the table with status as INTEGER
 * PRIMARY KEY, so each status value can occupy only one row.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import android.database.sqlite.SQLiteDatabase;

public final class ImStatusDataTable
{
	// TABLE
	public static final String NAME = "im_status";
	
	// COLUMNS
	public static final String STATUS_COLUMN			= "status";
	public static final String TYPE_COLUMN				= "type";
	
	private ImStatusDataTable()
	{
	
	}
	
	/**
	 * Runs CREATE TABLE without IF NOT EXISTS, so call it only when im_status does not exist yet.
	 */
	public static void createTable(final SQLiteDatabase database)
	{
		// @formatter:off
		String QUERY_CREATE = "CREATE TABLE " + NAME + " (" +
				STATUS_COLUMN + " INTEGER PRIMARY KEY,\n" +
				TYPE_COLUMN + " INTEGER" +
				");";
		// @formatter:on
		database.execSQL(QUERY_CREATE);
	}
	
	public static void updateTable(final SQLiteDatabase database, final int oldVersion)
	{
	}
}
