/*
 * Opens one message database per owner, encoding the owner in the file name. It creates the
 * message, conversation, status and meta tables and the message indexes on first use, and upgrades
 * older files step by step. It can also start the import of a previous IM database into an ImData
 * store.
 */
package com.lanvino.common.controller.im.refactoring.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.db.convert.ImDbConverter;
import com.lanvino.common.controller.im.refactoring.db.table.ImConversationTable;
import com.lanvino.common.controller.im.refactoring.db.table.ImMetaTable;
import com.lanvino.common.controller.im.refactoring.db.table.ImStatusTable;
import com.lanvino.common.controller.im.refactoring.db.table.InstantMessageTable;

public class ImDatabase extends SQLiteOpenHelper
{
	/**
	 * The {%s} placeholder is filled with the owner; getDbName drops it when there is no owner.
	 */
	public static final String		DB_NAME		= "messages{%s}.db";
	public static final int			DB_VERSION	= 3;										// 3 = add swiped column to messages table
	private Context					mContext;
	private String					mOwner;
	private ImDbConverter			mConverter;

	/**
	 * Opens the owner-less file messages.db.
	 */
	public ImDatabase( Context context, DatabaseErrorHandler errorHandler )
	{
		super( context, getDbName( "" ), null, DB_VERSION, errorHandler );
	}

	public ImDatabase( Context context, String owner, DatabaseErrorHandler errorHandler )
	{
		super( context, getDbName( owner ), null, DB_VERSION, errorHandler );
		mOwner = owner;
		mContext = context;
	}

	/**
	 * Builds a converter for this database's owner and hands it imData; the converter attaches
	 * itself to imData and starts reading the previous database on a background thread.
	 */
	public void setupConvert( ImData imData )
	{
		mConverter = new ImDbConverter( this.mContext, mOwner );
		mConverter.setupConvert( imData );
	}

	@Override
	public void onCreate( SQLiteDatabase db )
	{
		db.execSQL( InstantMessageTable.getCreateTableQuery() );
		db.execSQL( ImConversationTable.getCreateTableQuery() );
		db.execSQL( ImStatusTable.getCreateTableQuery() );
		db.execSQL( ImMetaTable.getCreateTableQuery());
		// Indexes are created only after every table exists, so the tables they refer to are
		// already in place.
		for( String s : InstantMessageTable.TABLE_INDEXES )
		{
			db.execSQL( s );
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		// The meta table exists in version 2 and later, so any upgrade from version 1 creates it.
		if( oldVersion < 2 )
		{
			db.execSQL( ImMetaTable.getCreateTableQuery() );
		}
		// Each step tests only the starting version, so an upgrade from version 1 runs both steps
		// in order; DEFAULT 0 gives every existing row a swiped value of 0.
		if( oldVersion < 3)
		{
			db.execSQL("ALTER TABLE Messages " +
				"ADD COLUMN swiped INTEGER " +
				"DEFAULT 0");
		}
	}

	/**
	 * With an empty owner the text before "{" is kept, giving "messages.db"; with owner "u1" the
	 * format gives "messages{u1}.db", braces included.
	 */
	private static String getDbName( String owner )
	{
		if( TextUtils.isEmpty( owner ) )
			return DB_NAME.substring( 0, DB_NAME.indexOf( "{" ) ) + ".db";
		else
			return String.format( DB_NAME, owner );
	}

}
