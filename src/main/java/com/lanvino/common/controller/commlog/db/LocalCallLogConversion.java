/*
 * Converts rows of a call-log Cursor into CallLogDataObject instances, reading each column by its
 * name. DesiredColumns lists exactly the names the row reader looks up, so a query projecting that
 * array supplies every column it needs. The positional overload moves the cursor first and then
 * delegates to the row-level overload.
 */
package com.lanvino.common.controller.commlog.db;

import android.database.Cursor;

import com.lanvino.common.controller.commlog.CallLogDataObject;

public class LocalCallLogConversion {
	public static String[] DesiredColumns = { 
		"_id",
		"number",
		"commlog_contact_id",
		"name",
		"account",
		"number_type",
		"dtime",
		"action",
		"callstat",
		"transfer",
		"duration",
		"recording_file",
		"forwarded_to",
		"account_domain",
		"account_username",
		"remote_host",
		"user",
		"remote_name"
	};


	public static CallLogDataObject getDataObject(Cursor c, int callLogEntryPosition) {
		// Returns null when the cursor is closed or moveToPosition fails. For example, position 5
		// on a 3-row cursor returns null instead of throwing.
		if(c.isClosed() || !c.moveToPosition(callLogEntryPosition))
			return null;
		return getDataObject(c);	
	}
	
	/**
	 * Reads whatever row the cursor is currently on, so the caller must already have positioned
	 * it. getColumnIndex gives -1 for a name missing from the projection, so every name in
	 * DesiredColumns has to be queried.
	 */
	public static CallLogDataObject getDataObject(Cursor c) {

		CallLogDataObject callLogDataObject = new CallLogDataObject(
				c.getInt(c.getColumnIndex("_id")), 
				c.getString(c.getColumnIndex("number")), 
				c.getString(c.getColumnIndex("commlog_contact_id")), 
				c.getString(c.getColumnIndex("name")), 
				c.getString(c.getColumnIndex("account")), 
				c.getString(c.getColumnIndex("number_type")), 
				c.getLong(c.getColumnIndex("dtime")),
				c.getInt(c.getColumnIndex("action")), 
				c.getInt(c.getColumnIndex("callstat")), 
				c.getInt(c.getColumnIndex("transfer")),
				c.getInt(c.getColumnIndex("duration")), 
				c.getString(c.getColumnIndex("recording_file")),
				c.getString(c.getColumnIndex("forwarded_to")), 
				c.getString(c.getColumnIndex("account_domain")), 
				c.getString(c.getColumnIndex("account_username")), 
				c.getString(c.getColumnIndex("remote_host")), 
				c.getString(c.getColumnIndex("user")), 
				c.getString(c.getColumnIndex("remote_name")));
		
		// The flag is set only on an exact, case-sensitive match of the number with this literal.
		// A null number yields false.
		callLogDataObject.setHostedCollab("#HostedCollab".equals(callLogDataObject.getNumber()));
		return callLogDataObject;
	}

	
}
