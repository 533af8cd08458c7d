/*
 * Stores instant-messaging conversations, their messages and name/value metadata in one SQLite
 * database per owner, and maps rows to and from ImSession and InstantMessage objects. getInstance
 * keeps one helper per owner string; on Android N and later it first moves an existing database
 * file of that name out of device-protected storage. onCreate and onUpgrade hand schema work to
 * the three table classes, then rewrite existing rows in place. Conversations are hidden through a
 * Deleted flag, and when remote sync applies to a session, deletes and counts only consider
 * messages the server already holds. migrationReadImSessions and migrationWriteImDb copy the whole
 * content out to parcels and back in.
 */
package com.lanvino.common.controller.im.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.os.BuildCompat;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.im.ImSession;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.InstantMessage;
import com.lanvino.common.controller.remotesync.RemoteSyncUtilOld;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A SQLiteOpenHelper whose instances are shared through the static sInstances map rather than
 * created by callers; the constructor is private, so getInstance is the only way to obtain one.
 */
public class ImDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper, so raising it makes onUpgrade run on existing files with their
	 * stored version as oldVersion; migrationReadImSessions also writes it into the parcel so the
	 * importing side can tell which data rewrites the rows have already had.
	 */
	public static final int DATABASE_VERSION = 5;
	/**
	 * Format template for the file name; getDbName puts the owner into the {%s} part, and with an
	 * empty or null owner the template itself, braces included, is used as the file name.
	 */
	private static final String DATABASE_NAME = "IM{%s}.db";
	/**
	 * Guards creation in getInstance so two threads asking for the same owner at once do not both
	 * build and register a helper.
	 */
	private static final Object mLock = new Object();
	private static final String LOG_TAG = "ImDatabaseHelper";
	/**
	 * One helper per owner; the null key holds the default helper returned by the two-argument
	 * getInstance and removed by the no-argument destroyInstance.
	 */
	private static HashMap<String, ImDatabaseHelper> sInstances = new HashMap<>();
	/**
	 * Weakly held application context, used when rebuilding ImSession objects from rows in
	 * getImConversationFromCursor.
	 */
	private WeakReference<Context> mContextRef;
	private String mOwner = null;
	private IController mCtrl = null;
	/**
	 * Separator parseFtParams splits stored file-transfer parameters on; getFtParams writes only a
	 * single handle entry, so nothing it stores contains it.
	 */
	private static final String PARAM_SEPARATOR = "#!#";
	/**
	 * SQL LIKE pattern, not a literal id; the trailing % matches any suffix, and it is always
	 * bound as a query argument.
	 */
	private static final String sRogersExtId = "VAS-SMS-%";

	/**
	 * Hands the owner-specific file name and DATABASE_VERSION to SQLiteOpenHelper; the database
	 * file itself is opened lazily on the first getReadableDatabase or getWritableDatabase call.
	 */
	private ImDatabaseHelper(Context contex, IController ctrl, String owner) {
		super(contex, getDbName(owner), null, DATABASE_VERSION);
		mContextRef = new WeakReference<>(contex);
		mCtrl = ctrl;
		mOwner = owner;
	}

	/**
	 * Returns the default helper, stored under the null owner key.
	 */
	public static ImDatabaseHelper getInstance(Context ctx, IController ctrl) {
		return getInstance(ctx, ctrl, null);
	}

	/**
	 * Checks the map once without the lock and again inside it, so the common path of an already
	 * registered owner avoids locking while two first callers still create only one helper.
	 * upgrade runs before construction so that any file moved by it is already in place when the
	 * helper first opens its database. The application context is stored, not the caller's
	 * context, so an Activity passed in is not kept alive by the shared instance.
	 */
	public static ImDatabaseHelper getInstance(Context ctx, IController ctrl, String owner) {
		ImDatabaseHelper impsDbH = sInstances.get(owner);
		if (impsDbH == null) {
			synchronized (mLock) {
				impsDbH = sInstances.get(owner);
				if (impsDbH == null) {
					upgrade(ctx, ctrl, owner);
					impsDbH = new ImDatabaseHelper(ctx.getApplicationContext(), ctrl, owner);
					sInstances.put(owner, impsDbH);
				}
			}
		}
		return impsDbH;
	}

	/**
	 * On Android N and later, looks for a database of the owner's name in device-protected storage
	 * and, if it exists, moves it into the application's default storage with
	 * Context.moveDatabaseFrom. A failed move is only logged; the helper is still created and will
	 * open or create the file in the default location.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private static void upgrade(Context context, IController ctrl, String owner) {
		//upgrage from Non-DirectBoot to DirectBoot capable storage if necessary
		if (BuildCompat.isAtLeastN()) {
			// Same name the helper will use, so the moved file is exactly the one SQLiteOpenHelper
			// opens next.
			String name = getDbName(owner);
			final Context deviceContext = context.getApplicationContext().createDeviceProtectedStorageContext();
			final File deDatabase = deviceContext.getDatabasePath(name);
			if (deDatabase != null && deDatabase.exists()) {
				if (!context.getApplicationContext().moveDatabaseFrom(deviceContext, name)) {
					Log.w(LOG_TAG, "Failed to migrate database: " + name);
				}
			}
		}
	}

	/**
	 * Drops this owner's registered helper and registers a fresh one, which repeats the storage
	 * move in upgrade; this object keeps working for callers that still hold it, and the
	 * directBootStorage flag takes no part.
	 */
	public void switchStorage(Context ctx, boolean directBootStorage) {
		destroyInstance(mOwner);
		getInstance(ctx, mCtrl, mOwner);
	}

	/**
	 * Removes the default helper, the one kept under the null owner.
	 */
	public static void destroyInstance() {
		destroyInstance(null);
	}

	/**
	 * Only removes the map entry; the helper is not closed, so a later getInstance for the same
	 * owner builds a new helper while any holder of the old one can still use it.
	 */
	public static void destroyInstance(String owner) {
		ImDatabaseHelper db = sInstances.get(owner);
		if (db != null) {
			sInstances.remove(owner);
		}
	}

	/**
	 * Example: owner "user1" gives "IM{user1}.db"; a null or empty owner gives "IM{%s}.db"
	 * unchanged.
	 */
	private static String getDbName(String owner) {
		if( TextUtils.isEmpty( owner ) )
			return DATABASE_NAME;
		else
			return String.format( DATABASE_NAME, owner );
	}

	/**
	 * Creates the metadata, conversations and messages tables on a fresh file; SQLiteOpenHelper
	 * calls this only when no database exists yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		ImMetadataTable.onCreate(db);
		ImConversationsTable.onCreate(db);
		ImMessagesTable.onCreate(db);
	}

	/**
	 * Table classes adjust their own schema first, so the columns the data rewrites below read and
	 * write already exist. The rewrites are chosen by oldVersion alone: from version 2 both run in
	 * order, from 3 or 4 only the version-5 rewrite runs, and from 5 neither.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.d(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
		ImMetadataTable.onUpgrade(database, oldVersion, newVersion);
		ImConversationsTable.onUpgrade(database, oldVersion, newVersion);
		ImMessagesTable.onUpgrade(database, oldVersion, newVersion);

		if( oldVersion < 3 )
			upgradeFromVer2ToVer3(database);

		if( oldVersion < 5 )
			upgradeFromVer4ToVer5(database);
	}

	/**
	 * Runs each statement on its own and keeps going after a failure, so one bad statement does
	 * not stop the rest of an upgrade; the failure is logged with the tag and upgradeLog text the
	 * caller passes in.
	 */
	static void executeUpdateSqls(SQLiteDatabase db, String[] updateSqls, String tag, String upgradeLog) {
		for( String updateSql : updateSqls ) {
			try {
				db.execSQL( updateSql );
			} catch( Exception e ) {
				Log.e( tag, upgradeLog + " error while executing " + updateSql +
						", exception: " + e.getMessage() + " skipping SQL");
			}
		}
	}

	/**
	 * Renumbers the account reference of every conversation whose account id starts with "acc_"
	 * one lower. Example: "acc_3" is read as 3 by getAccountId and written back as "acc_2"; ids
	 * without that prefix are left as they are.
	 */
	private void upgradeFromVer2ToVer3( SQLiteDatabase db ) {

		//drop ImSyncTable
		db.execSQL("DROP TABLE IF EXISTS ImSyncTable");

		// Changes are collected first and written after the cursor is closed, so updates do not
		// touch the table while it is being iterated.
		ArrayList<Pair<Long, String>> conversationsData = new ArrayList<>();
		String[] columns = {ImConversationsTable.C_ID, ImConversationsTable.C_ACTUAL_ACCOUNT_ID};
		// An exception while reading, such as a null account id, is logged and ends the scan;
		// pairs gathered up to that point are still written below.
		try( Cursor c = db.query(ImConversationsTable.TABLE_NAME, columns, null, null, null, null, null) ) {
			if( c != null && c.moveToFirst() ) {
				do {

					long id = c.getLong( c.getColumnIndex( ImConversationsTable.C_ID ) );
					String accountId = c.getString( c.getColumnIndex( ImConversationsTable.C_ACTUAL_ACCOUNT_ID ) );
					
					//update only IDs with "acc_" prefix
					if( accountId.startsWith( "acc_" ) ) {
						int accountDbId = getAccountId( accountId );
						String newAccountDid = "acc_" + (--accountDbId);//shift the account number down by 1
						conversationsData.add( new Pair<>(id, newAccountDid) );
					}
				} while( c.moveToNext() );
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		// whereArgs and cv are reused for every row; cv.put replaces the single account-id value
		// each time, so no value leaks from one row into the next.
		String[] whereArgs = new String[1];
		ContentValues cv = new ContentValues();
		for( Pair<Long, String> cData : conversationsData ) {
			cv.put(ImConversationsTable.C_ACTUAL_ACCOUNT_ID, cData.second);
			whereArgs[0] = String.valueOf( cData.first );
			db.update( ImConversationsTable.TABLE_NAME, cv, ImConversationsTable.C_ID + " = ?", whereArgs );
		}
	}

	/**
	 * Splits a "sender: text" prefix off stored outgoing group-chat messages into the
	 * remote-address column. Example: "user1: hello there" becomes message "hello there" with
	 * remote address "user1". A message without ": ", or one ending in ": ", is left as it is.
	 * Group chats are those with a non-null MUCRoom value.
	 */
	private void upgradeFromVer4ToVer5( SQLiteDatabase db ) {
        Date start = new Date();
        String gcIds = "";
        int noOfConv = 0;
        boolean foundConversations = false;
        // Raw column name used directly; it selects conversations that carry a group-chat
        // participants value.
        final String groupChatConversationsIdsQuery = "MUCRoom IS NOT NULL";
        String[] columns = {ImConversationsTable.C_ID};
		// Builds an SQL list such as "(4, 7, 12)" from the ids; the values are longs read from the
		// table, so they are concatenated straight into the later query.
		try( Cursor c = db.query( ImConversationsTable.TABLE_NAME, columns, groupChatConversationsIdsQuery, null, null, null, null ) ) {
            if( c != null && c.moveToFirst() ) {
                noOfConv = c.getCount();
                gcIds += "(";
                boolean addComma = false;
				do {
					long id = c.getLong( c.getColumnIndex( ImConversationsTable.C_ID ) );
                    if( addComma ) {
                        gcIds += ", ";
                    } else {
                        addComma = true;
                    }

                    gcIds += id;
				} while (c.moveToNext());
                // The list is only closed and used when at least one row exists; with no group
                // chats foundConversations stays false and the message pass below is skipped,
                // which avoids an empty "IN" list.
                gcIds += ")";

                foundConversations = true;
			}
		} catch( Exception e ) {
			Log.e( LOG_TAG, "error " + e.getMessage() );
		}

        int noOfMessages = 0;
        if( foundConversations ) {
            String[] msgColumns = {ImMessagesTable.C_ID, ImMessagesTable.C_MESSAGE };
            // C_INCOMING = 0 selects messages written with the first EInstantMessageType ordinal;
            // the inline remark marks these as the outgoing ones.
            final String sentGcMessagesQuery = ImMessagesTable.C_CONVERSATION_ID + " IN " + gcIds + " AND " +
                    ImMessagesTable.C_INCOMING + " = 0"; // outgoing only
			try( Cursor c = db.query( ImMessagesTable.TABLE_NAME, msgColumns, sentGcMessagesQuery, null, null, null, null ) ) {
                if( c != null && c.moveToFirst() ) {
                    noOfMessages = c.getCount();
					do {
						long id = c.getLong( c.getColumnIndex( ImMessagesTable.C_ID ) );
						String msg = c.getString( c.getColumnIndex( ImMessagesTable.C_MESSAGE ) );
                        // The first ": " is the split point, so any further ": " stays inside the
                        // message text.
                        if( msg.contains( ": " ) && !msg.endsWith( ": " ) ) {
                            // we have remote address
                            int firstColon = msg.indexOf( ": " );
                            String remoteAddress = msg.substring( 0, firstColon );
                            int msgStart = firstColon + ": ".length();
                            String newMessage = msg.substring( msgStart );

                            ContentValues cv = new ContentValues();
                            cv.put( ImMessagesTable.C_MESSAGE, newMessage );
                            cv.put( ImMessagesTable.C_REMOTE_ADDRESS, remoteAddress );

                            String[] idArray = {String.valueOf( id )};
                            db.update( ImMessagesTable.TABLE_NAME, cv, ImMessagesTable.C_ID + " = ?", idArray );
                        }
					} while (c.moveToNext());
				}
			} catch( Exception e ) {
				Log.e( LOG_TAG, "error " + e.getMessage() );
			}
		}
        // Elapsed milliseconds, used only for the log line with the conversation and message
        // counts.
        long time = (new Date().getTime() - start.getTime());
        Log.d(LOG_TAG, "upgradeFromVer4ToVer5" + " - noOfConv:" + noOfConv + " noOfMsgs:" + noOfMessages + " time:" + time + "ms");
	}
	
	/**
	 * Closes the database this helper currently has open; getReadableDatabase may open it first
	 * just to close it.
	 */
	private void closeDB( ) {
		SQLiteDatabase db;
		db = getReadableDatabase();
		if( db != null && db.isOpen() ) {
			db.close();
		}
	}

	public String getOwner() {
		return mOwner;
	}

	/**
	 * Remote sync rules apply only when the feature check passes and the session is a one-to-one
	 * chat on an Xmpp account with RemoteSyncEnabled set; a null session or account yields false.
	 */
	private static boolean remoteSyncEnabled(ImSession imSession) {
		return RemoteSyncUtilOld.checkFeature() && imSession != null && !imSession.isGroupChat()
				&& imSession.getAccount() != null
				&& imSession.getAccount().getType() == EAccountType.Xmpp
				&& imSession.getAccount().getBool(EAccountSetting.RemoteSyncEnabled);
	}
	
	/**
	 * Returns the row id of the conversation, creating it if needed. Sessions that are not stored
	 * get their hashCode as id; sessions with a positive id only refresh last-message info;
	 * otherwise a row with the same account, remote address and session type is reused, and is
	 * un-hidden if it was marked deleted. Only when none exists is a new row inserted, and its id,
	 * or -1 if the insert fails, is set on the session and returned.
	 */
	public long createImConversation(@Nullable Context ctx, ImSession imConversation) {
		Log.d(LOG_TAG, "createImConversation " + getImSessionBasicInfo(imConversation));
		if( imConversation == null ) {
			Log.e(LOG_TAG, "createImConversation - error, imConversation is null!");
			return 0;
		}

		if (!imConversation.shouldSaveInDb()) {
			imConversation.setId(imConversation.hashCode());
			return imConversation.getId();
		}

		// A positive id means this session already went through here, so no lookup or insert is
		// repeated.
		if (imConversation.getId() > 0) {
			imConversation.updateLastMsgInfo();
			return imConversation.getId();
		}

		//check if conversation with specified ImAddress and Type exist in DB
		ImSession imDbConversation = getImConversation(ctx, imConversation.getAccountId(), imConversation.getRemoteAddress(), imConversation.getSessionType());
		if (imDbConversation != null  && imDbConversation.getId() > 0) {
			imConversation.setId(imDbConversation.getId());

			// Reusing a hidden row brings the conversation back instead of creating a duplicate
			// for the same address and type.
			if (imDbConversation.isSessionDeleted()) {
				//it will restore im session state and makes it visible in UI
				imConversation.setDeleted(false);
				updateImSessionDeletedStatus(imConversation);
			}

			return imDbConversation.getId();
		} else {
			long res;
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			// The session type is stored by enum ordinal; reordering ESessionType would change
			// what existing rows mean.
			cv.put(ImConversationsTable.C_TYPE, imConversation.getSessionType().ordinal());
			cv.put(ImConversationsTable.C_IM_ADDRESS, imConversation.getRemoteAddress());
			cv.put(ImConversationsTable.C_DISPLAY_NAME, imConversation.getRemoteName());
			cv.put(ImConversationsTable.C_CONTACT_ID, imConversation.getContactId());
			cv.put(ImConversationsTable.C_ACTUAL_ACCOUNT_ID, imConversation.getAccountId());
			// Without a last-message date the row gets the current time, which places it at the
			// top of the mod-time-descending list in getAllImConversations.
			Date contentDate = imConversation.getLastMessageDate() != null ? imConversation.getLastMessageDate() : new Date();
			cv.put(ImConversationsTable.C_MOD_TIME, contentDate.getTime());
			cv.put(ImConversationsTable.C_EXTERNAL_ID, imConversation.getExternalId());
			cv.put(ImConversationsTable.C_DELETED, imConversation.isSessionDeleted() ? "1" : "0");
			// For group chats the address column is overwritten with the room address and the
			// participants string goes into the MUC room column; getImConversationFromCursor reads
			// this column back as the room.
			if (!TextUtils.isEmpty(imConversation.getMUCRoom())) {
				cv.put(ImConversationsTable.C_IM_ADDRESS, imConversation.getMUCRoom());
				cv.put(ImConversationsTable.C_MUC_ROOM, imConversation.getParticipantsForDBSave());
			}

			res = db.insert(ImConversationsTable.TABLE_NAME, null, cv);
			imConversation.setId(res);
			return res;
		}
	}

	/**
	 * Writes the session's in-memory deleted flag to its conversation row; returns false for a
	 * null session, a non-positive id, or when no row matched.
	 */
	private boolean updateImSessionDeletedStatus(ImSession imConversation) {
		Log.d(LOG_TAG, "updateImSessionDeletedStatus from DB " + getImSessionBasicInfo(imConversation));

		if (printImConversationError(imConversation, "updateImConversationModTime")) {
			return false;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ImConversationsTable.C_DELETED, imConversation.isSessionDeleted() ? "1" : "0");
		String[] whereArgs = {String.valueOf(imConversation.getId())};
		int updated = db.update(ImConversationsTable.TABLE_NAME, cv, ImConversationsTable.C_ID + "= ?", whereArgs);
		return updated > 0;
	}

	/**
	 * Marks messages of the session with Time up to timeBefore that are not yet deleted. With
	 * deleteAllMsgs every such message gets Deleted=1 and Read set from allMsgsRead; otherwise
	 * only unread incoming ones are touched, getting Deleted=0 and the Read value. Returns whether
	 * any row changed.
	 */
	public boolean updateImSessionDetails(ImSession imConversation, boolean allMsgsRead, boolean deleteAllMsgs, long timeBefore) {

		if( imConversation == null || imConversation.getId() <= 0 ) {
			Log.e(LOG_TAG, "updateImSessionDetails error - session is null or no valid id");
			return false;
		}

		SQLiteDatabase db = getWritableDatabase();
		int result;

		// Both flags are stored as "1"/"0" strings; SQLite's column affinity lets the Deleted = 0
		// and Read = 0 filters elsewhere still match them.
		final String delete_all = deleteAllMsgs ? "1" : "0";
		final String read_all = allMsgsRead ? "1" : "0";
		ContentValues cv = new ContentValues();
		cv.put(ImMessagesTable.C_DELETED, delete_all);
		cv.put(ImMessagesTable.C_READ, read_all);

		String where = ImMessagesTable.C_CONVERSATION_ID + " = ? AND " +
				ImMessagesTable.C_TIME + " <= ? AND " + ImMessagesTable.C_DELETED + " = 0 ";

		// Restricting to unread incoming messages keeps outgoing ones and messages already read
		// from being touched when only marking as read.
		if (!deleteAllMsgs) {
			where += "AND " + ImMessagesTable.C_READ + " = 0 " + "AND " + ImMessagesTable.C_INCOMING + " = " + InstantMessage.EInstantMessageType.Incoming.ordinal();
		}

		String[] whereArgs = {String.valueOf( imConversation.getId() ), String.valueOf( timeBefore )};

		result = db.update(ImMessagesTable.TABLE_NAME, cv, where, whereArgs);
		// After a delete, checkSessionMsgs decides whether the conversation itself must be hidden
		// because nothing visible is left.
		if (result > 0 && deleteAllMsgs) {
			checkSessionMsgs(imConversation);
		}
		return result > 0;
	}

	/**
	 * Counts the session's non-deleted messages, with remote sync counting only those that have a
	 * sync revision. With a count of zero the session is marked deleted in memory and its messages
	 * and last-message info cleared; the conversation row is updated only without remote sync. The
	 * count query also requires the conversation row to be undeleted, so an already hidden
	 * conversation counts as zero.
	 */
	private void checkSessionMsgs(ImSession imConversation) {
		SQLiteDatabase db = getWritableDatabase();
		String query = "SELECT COUNT(m." + ImMessagesTable.C_ID + ")" +
				" FROM " + ImConversationsTable.TABLE_NAME + " c" +
				" LEFT JOIN " + ImMessagesTable.TABLE_NAME + " m" +
				" on m." + ImMessagesTable.C_CONVERSATION_ID + " = c." + ImConversationsTable.C_ID +
				" WHERE c." + ImConversationsTable.C_ID + " = ?" +
				" AND c." + ImConversationsTable.C_DELETED + " = 0" +
				" AND m." + ImMessagesTable.C_DELETED + " = 0";

		boolean isRemoteSyncEnabled = remoteSyncEnabled(imConversation);
		if (isRemoteSyncEnabled) {
			// Messages without a sync revision are left out, so under remote sync a conversation
			// holding only local messages is treated as empty.
			query += " AND " + ImMessagesTable.C_SYNC_REV + " IS NOT NULL";
		}

		String[] params = new String[]{String.valueOf( imConversation.getId() )};
		try( Cursor c = db.rawQuery( query, params ) ) {
			if( c != null && c.moveToFirst() ) {
				int msgsCount = c.getInt(0);

				if (msgsCount <= 0) {
					imConversation.setDeleted(true);
					imConversation.removeAllInstantMessages();
					imConversation.updateLastMsgInfo();
					// Under remote sync the row is left as it is and only the in-memory session is
					// hidden.
					if (!isRemoteSyncEnabled) {
						ContentValues cv = new ContentValues();
						cv.put(ImConversationsTable.C_DELETED, imConversation.isSessionDeleted() ? "1" : "0");
						String[] whereArgs = {String.valueOf(imConversation.getId())};
						db.update(ImConversationsTable.TABLE_NAME, cv, ImConversationsTable.C_ID + "= ?", whereArgs);
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
	}

	/**
	 * Sets the conversation's mod time to now, which moves it to the top of the list in
	 * getAllImConversations; returns the number of rows changed, or 0 for an invalid or non-stored
	 * session.
	 */
	public int updateImConversationModTime(ImSession imConversation) {
		Log.d(LOG_TAG, "updateImConversationModTime from DB " + getImSessionBasicInfo(imConversation));

		if (printImConversationError(imConversation, "updateImConversationModTime")) {
			return 0;
		}

		if (!imConversation.shouldSaveInDb()) {
			return 0;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ImConversationsTable.C_MOD_TIME, System.currentTimeMillis());
		String[] whereArgs = {String.valueOf(imConversation.getId())};
		return db.update(ImConversationsTable.TABLE_NAME, cv, ImConversationsTable.C_ID + "= ?", whereArgs);
	}

	/**
	 * Rewrites the participants string of a group chat; the log line calls getParticipantNames
	 * before the null check below, so it needs a non-null session.
	 */
	public int updateGroupChatConversationParticipants(@Nullable Context ctx, ImSession imConversation) {
		Log.d(LOG_TAG, "updateImSessionParticipants in DB " + imConversation.getParticipantNames(ctx));

		if( printImConversationError(imConversation, "updateImSessionParticipants") ) {
			return 0;
		}

		if (!imConversation.shouldSaveInDb()) {
			return 0;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put( ImConversationsTable.C_MUC_ROOM, imConversation.getParticipantsForDBSave() );
		String[] whereArgs = {String.valueOf( imConversation.getId() )};
		return db.update(ImConversationsTable.TABLE_NAME, cv, ImConversationsTable.C_ID + "= ?", whereArgs);
	}

	/**
	 * Replaces the stored room address, which is kept in the IM address column for group chats;
	 * returns rows changed, 0 for an invalid or non-stored session.
	 */
	public int updateGroupChatConversationMUCRoom(ImSession imConversation, String mucRoomAddr) {
		Log.d(LOG_TAG, "updateGroupChatConversationMUCRoom in DB " + getImSessionBasicInfo(imConversation) + " new room:" + mucRoomAddr);

		if( printImConversationError(imConversation, "updateGroupChatConversationMUCRoom") ) {
			return 0;
		}

		if (!imConversation.shouldSaveInDb()) {
			return 0;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ImConversationsTable.C_IM_ADDRESS, mucRoomAddr);
		String[] whereArgs = {String.valueOf(imConversation.getId())};
		return db.update(ImConversationsTable.TABLE_NAME, cv, ImConversationsTable.C_ID + "= ?", whereArgs);
	}
	
	/**
	 * Hides or removes a conversation and clears the session in memory. For stored sessions, and
	 * for any session without a positive id, the id is looked up again by account, address and
	 * type; when that yields no positive id, 0 is returned. With remote sync it goes through
	 * fakeDeleteImConversation; otherwise the rows are removed. Returns the number of conversation
	 * rows changed or deleted.
	 */
	public int deleteImConversation(@Nullable Context ctx, ImSession imConversation) {
		Log.d(LOG_TAG, "deleteImConversation " + getImSessionBasicInfo(imConversation));
		if( imConversation == null ) {
			Log.e(LOG_TAG, "deleteImConversation - error, imConversation is null!");
			return 0;
		}
		long imConversationId = imConversation.getId();
		// A session that is not stored keeps its own id, a hashCode, and skips the lookup.
		if( imConversationId <= 0 || imConversation.shouldSaveInDb() ) {
			ImSession dbSession = getImConversation(
					ctx, imConversation.getAccountId(), imConversation.getRemoteAddress(), imConversation.getSessionType() );

			if (dbSession != null) {
				imConversationId = dbSession.getId();
			}
			if( imConversationId <= 0 ) {
				Log.e(LOG_TAG, "deleteImConversation - error, no such imConversation in DB " + "acc=" + imConversation.getAccountId() + " address=" + imConversation.getRemoteAddress() + " type=" + imConversation.getSessionType());
				return 0;
			}
		}

		// In-memory state is cleared before the database work, so the session looks deleted even
		// when the database call then reports 0 rows.
		imConversation.resetUnreadMessages();
		imConversation.removeAllInstantMessages();
		imConversation.setDeleted(true);
		boolean isRemoteSyncEnabled = remoteSyncEnabled(imConversation);
		if (isRemoteSyncEnabled) {
			return fakeDeleteImConversation(imConversationId);
		}
		return realDeleteImConversation(imConversationId);
	}

	/**
	 * Marks as deleted every visible message that has a non-zero server id. A message whose server
	 * id is NULL does not match "<> 0" under SQL NULL rules, so those stay visible. If any such
	 * message remains, 0 is returned and the conversation row is left as it is; otherwise the
	 * conversation is marked deleted and that update's row count is returned.
	 */
	private int fakeDeleteImConversation(long imConversationId) {
		SQLiteDatabase db = getWritableDatabase();

		//mark deleted all messages that was saved on server
		ContentValues cv = new ContentValues();
		cv.put(ImMessagesTable.C_DELETED, "1");

		String whereClause = ImMessagesTable.C_CONVERSATION_ID + " = ? AND " +
				ImMessagesTable.C_DELETED + " = 0 AND " + ImMessagesTable.C_SERVER_ID + " <> 0";
		String[] whereArgs = new String[]{String.valueOf(imConversationId)};
		db.update(ImMessagesTable.TABLE_NAME, cv, whereClause, whereArgs);
		// cv is cleared so the Deleted value for messages is not carried into the conversation
		// update below.
		cv.clear();

		//if there is no messages unsaved on server - delete conversation
		//if there are unsaved messages, just mark conversation as deleted for correct sync with server
		//and it will be removed from UI, but will be saved in DB

		boolean unSaved = false;
		whereClause = ImMessagesTable.C_CONVERSATION_ID + " = ? AND " +
				ImMessagesTable.C_DELETED + " = 0 AND " + ImMessagesTable.C_SERVER_ID + " IS NULL";
		String query = "SELECT COUNT(*) FROM " + ImMessagesTable.TABLE_NAME + " WHERE " + whereClause;
		try (Cursor c = db.rawQuery(query, whereArgs)) {
			if (c != null && c.moveToFirst()) {
				int unSavedMsgsCount = c.getInt(0);
				if (unSavedMsgsCount > 0) {
					unSaved = true;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		if (unSaved) {
			return 0;
		} else {
			cv.put(ImConversationsTable.C_DELETED, "1");
			whereClause = ImConversationsTable.C_ID + " = ?";
			// whereArgs still holds the conversation id bound for the message queries, so it is
			// reused for the conversation id match.
			return db.update(ImConversationsTable.TABLE_NAME, cv, whereClause, whereArgs);
		}
	}

	/**
	 * Deletes the messages before the conversation row; returns only the count of conversation
	 * rows removed, 0 when the id matched nothing.
	 */
	public int realDeleteImConversation(long imConversationId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(ImMessagesTable.TABLE_NAME, ImMessagesTable.C_CONVERSATION_ID + " = ?",
				new String[]{String.valueOf(imConversationId)});
		return db.delete(ImConversationsTable.TABLE_NAME, ImConversationsTable.C_ID + " = ?",
				new String[]{String.valueOf(imConversationId)});
	}
	
	/**
	 * Deletes every conversation of the account together with its messages; the account's Nickname
	 * setting is the value matched against the actual-account-id column.
	 */
	public int deleteAccountConversations(Account account) {
		// delete all accounts IMs
		if( account == null || TextUtils.isEmpty(account.getStr(EAccountSetting.Nickname))) {
			Log.e(LOG_TAG, "deleteAccountConversations - error invalid account info");
			return 0;
		}
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = {account.getStr(EAccountSetting.Nickname)};
		String query = "DELETE FROM " + ImMessagesTable.TABLE_NAME + " WHERE " + ImMessagesTable.C_CONVERSATION_ID  + 
				" IN (SELECT " + ImConversationsTable.C_ID + " FROM " + ImConversationsTable.TABLE_NAME + " WHERE " + ImConversationsTable.C_ACTUAL_ACCOUNT_ID +" = ?)";
		// Messages go first because their subquery finds the conversations by account; once the
		// conversation rows are gone it would match nothing and the messages would be left behind.
		db.execSQL(query, whereArgs);

		return db.delete(ImConversationsTable.TABLE_NAME, ImConversationsTable.C_ACTUAL_ACCOUNT_ID + " = ?", whereArgs);
	}
	
	/**
	 * Finds the conversation row for account, address and type, including rows marked deleted;
	 * returns null when no row matches, when the row's account is unknown, or on a query error.
	 */
	private ImSession getImConversation(@Nullable Context ctx, String actualAccId, String address, ImSession.ESessionType type) {
		ImSession imSess = null;
		Log.d(LOG_TAG, "getImConversation " + getImSessionBasicInfo(actualAccId, address, type));
		SQLiteDatabase db = getReadableDatabase();
		String[] queryOnFields = new String[]{actualAccId, address, String.valueOf(type.ordinal())};
		try (Cursor c = db.query(ImConversationsTable.TABLE_NAME, null, 
				ImConversationsTable.C_ACTUAL_ACCOUNT_ID + " = ? AND " + ImConversationsTable.C_IM_ADDRESS + " = ? AND " + ImConversationsTable.C_TYPE + " = ? ", 
				queryOnFields, null, null, null);) {
			imSess = getImConversationFromCursor(ctx, c);
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return imSess;
	}

	/**
	 * Builds an extra SQL filter for the unread and last-message queries, empty when the
	 * remote-sync feature is off or no Xmpp account has remote sync enabled. The filter keeps rows
	 * whose conversation belongs to another account, whose message has a non-zero server id, or
	 * whose conversation is a group chat. It expects the query to alias conversations as c and
	 * messages as m.
	 */
	private String getSyncCondition() {
		if (!RemoteSyncUtilOld.checkFeature()) {
			return "";
		}

		IAccountsCtrlActions action = mCtrl.getAccountsCtrl().getEvents();
		List<Account> syncAccounts = action.getAccounts(
				account -> account.getType() == EAccountType.Xmpp && account.getBool(EAccountSetting.RemoteSyncEnabled));

		//get conversations only from sync enabled accounts or if conversation was saved
		// on server before remote sync was set
		String condition = "";
		if (!syncAccounts.isEmpty()) {
			String accountNames = "";
			for (Account account : syncAccounts) {
				// double any quote so the name stays inside its quoted literal
				String nickname = String.valueOf(account.getStr(EAccountSetting.Nickname)).replace("\"", "\"\"");
				accountNames += "\"" + nickname + "\",";
			}
			// Cuts the trailing comma. Example: accounts "a1" and "a2" give ("a1","a2").
			accountNames = "(" + accountNames.substring(0, accountNames.length() - 1) + ")";
			condition = " AND (c." + ImConversationsTable.C_ACTUAL_ACCOUNT_ID
					+ " NOT IN " + accountNames
					+ " OR m." + ImMessagesTable.C_SERVER_ID
					+ " <> 0 OR " + ImConversationsTable.C_MUC_ROOM + " IS NOT NULL)";
		}
		return condition;
	}

	/**
	 * Builds every undeleted conversation, newest mod time first, then attaches to each its unread
	 * incoming count and its newest visible message. Rows whose account cannot be found are
	 * skipped. Each of the three queries logs and skips its own failure, so a session may come
	 * back without a count or last message.
	 */
	List<ImSession> getAllImConversations(@Nullable Context ctx) {

		Date start = new Date();
		Log.d(LOG_TAG, "getAllImConversations start");

		List<ImSession> imConversations = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		final String otherQueryFields = ImConversationsTable.C_DELETED + " = ?";
		final String[] queryOnFields = new String[]{"0"};

		try (Cursor c = db.query(ImConversationsTable.TABLE_NAME, null, otherQueryFields, queryOnFields, null, null, ImConversationsTable.C_MOD_TIME + " DESC")) {
			if( c != null && c.moveToFirst() ) {
				// Caches account lookups across rows, so several conversations of one account
				// query the accounts controller only once.
				HashMap<String, Account> accountMap = new HashMap<>();
				do {
					ImSession imConversation = getImConversationFromCursor(ctx, c, accountMap);
					if( null != imConversation ) { // it may be null if the account is wrong
						imConversations.add(imConversation);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		
		// Indexes sessions by id for the two grouped queries below; append also accepts keys that
		// are not in increasing order.
		LongSparseArray<ImSession> imSessions = new LongSparseArray<>();
		for (ImSession imSession : imConversations) {
			imSessions.append(imSession.getId(), imSession);
		}

		String syncCondition = getSyncCondition();

		// Counts unread, undeleted incoming messages per undeleted conversation; conversations
		// with none produce no row and keep their existing count.
		String numberOfUnreadMessages = "SELECT COUNT(m." + ImMessagesTable.C_ID +"), c." + ImConversationsTable.C_ID +
				" FROM " + ImConversationsTable.TABLE_NAME + " c" +
				" LEFT JOIN " + ImMessagesTable.TABLE_NAME + " m" +
				" on m." + ImMessagesTable.C_CONVERSATION_ID + " = c." + ImConversationsTable.C_ID +
				" WHERE c." + ImConversationsTable.C_DELETED + " = 0" +
				" AND m." + ImMessagesTable.C_READ + " = 0" +
				" AND m." + ImMessagesTable.C_DELETED + " = 0" +
				" AND m." + ImMessagesTable.C_INCOMING + " = " + InstantMessage.EInstantMessageType.Incoming.ordinal() +
				syncCondition +
				" GROUP BY c." + ImConversationsTable.C_ID;

		try (Cursor cunmessage = db.rawQuery(numberOfUnreadMessages, new String[]{})) {
			if( cunmessage != null && cunmessage.moveToFirst() ) {

				do {
					long id = cunmessage.getLong(cunmessage.getColumnIndex(ImConversationsTable.C_ID));

					ImSession session = imSessions.get(id);
					if (session != null) {
						session.setNumberOfUnreadMessages(cunmessage.getInt(0));
					}

				} while (cunmessage.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		// Relies on SQLite's rule that, in a query with a single MAX aggregate, the bare m.*
		// columns come from the row holding the maximum, so each group yields its latest message.
		String lastMessage = "SELECT m.*, MAX(" + ImMessagesTable.C_TIME + ")" +
				" FROM " + ImMessagesTable.TABLE_NAME + " m" +
				" LEFT JOIN " + ImConversationsTable.TABLE_NAME + " c" +
				" on m." + ImMessagesTable.C_CONVERSATION_ID + " = c." + ImConversationsTable.C_ID +
				" WHERE m." + ImMessagesTable.C_DELETED + " = 0" +
				" AND c." + ImConversationsTable.C_DELETED + " = 0" +
				syncCondition +
				" GROUP BY m." + ImMessagesTable.C_CONVERSATION_ID;

		try (Cursor lastMsg = db.rawQuery(lastMessage, new String[]{})) {
			if( lastMsg != null && lastMsg.moveToFirst() ) {

				do {
					long id = lastMsg.getLong(lastMsg.getColumnIndex(ImMessagesTable.C_CONVERSATION_ID));

					ImSession session = imSessions.get(id);
					if (session != null) {
						InstantMessage msg = getImMessageFromCursor(lastMsg, session);
						session.addImToSession(msg);
					}

				} while (lastMsg.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		long timeInMillisecond = new Date().getTime() - start.getTime();
		String timeStr = String.valueOf(timeInMillisecond);
		Log.d(LOG_TAG, "getAllImConversations end; total conversations: " + imConversations.size() + " required time: " + timeStr + "ms");
		return imConversations;
	}

	/**
	 * Reads the row at the cursor's position, or the first row if the cursor was never moved,
	 * using a fresh account cache.
	 */
	private ImSession getImConversationFromCursor(@Nullable Context ctx, Cursor cursor)  {
		return getImConversationFromCursor(ctx, cursor, null);
	}

	/**
	 * Loads one conversation by id from the given database, or from this helper's readable
	 * database when null; returns null for a non-positive id or no match.
	 */
	private ImSession getImSessionById(@Nullable Context ctx, long id, SQLiteDatabase db) {
		ImSession imSession = null;
		if (id <= 0) {
			Log.e(LOG_TAG, "getImSessionById error - invalid convId = " + id);
			return null;
		}

		if (db == null) {
			db = getReadableDatabase();
		}

		final String queryFields = ImConversationsTable.C_ID + " = ?";
		final String[] queryValues = new String[]{String.valueOf(id)};

		try (Cursor c = db.query(ImConversationsTable.TABLE_NAME, null, queryFields, queryValues, null, null, null)) {
			if( c != null && c.moveToFirst() ) {
				imSession = getImConversationFromCursor(ctx, c);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return imSession;
	}

	/**
	 * Builds an ImSession from the current row, or from the first row if the cursor is still
	 * before it. Returns null for a null cursor, an empty cursor, or an account id the accounts
	 * controller does not know. The session type is taken from ESessionType by the stored ordinal.
	 */
	private ImSession getImConversationFromCursor(@Nullable Context ctx, Cursor c, HashMap<String, Account> accountMap)  {
		if (c == null) { 
			Log.e(LOG_TAG, "getImConversationFromCursor - error, cursor is null");
			return null;
		}
		
		// Position -1 means the cursor was never moved; single-row callers rely on this to read
		// the first row, while getAllImConversations passes cursors already positioned on a row.
		if( c.getPosition() != -1  || c.moveToFirst() ) {
			if (accountMap == null) {
				accountMap = new HashMap<>();
			}
			long id = c.getLong(c.getColumnIndex(ImConversationsTable.C_ID));
			int type = c.getInt(c.getColumnIndex(ImConversationsTable.C_TYPE));
			String imAddress = c.getString(c.getColumnIndex(ImConversationsTable.C_IM_ADDRESS));
			String displayName = c.getString(c.getColumnIndex(ImConversationsTable.C_DISPLAY_NAME));
			int contactId = c.getInt(c.getColumnIndex(ImConversationsTable.C_CONTACT_ID));
			String actualAccountId = c.getString(c.getColumnIndex(ImConversationsTable.C_ACTUAL_ACCOUNT_ID));
			long modDate = c.getLong(c.getColumnIndex(ImConversationsTable.C_MOD_TIME));
			String externalId = c.getString(c.getColumnIndex(ImConversationsTable.C_EXTERNAL_ID));
			String chatParticipants = c.getString(c.getColumnIndex(ImConversationsTable.C_MUC_ROOM));
			long deleted = c.getLong(c.getColumnIndex(ImConversationsTable.C_DELETED));

			Account account = null;
			if (accountMap.containsKey(actualAccountId)) {
				account = accountMap.get(actualAccountId);
			} else {
				IAccountsCtrlActions action = mCtrl.getAccountsCtrl().getEvents();
				account = action.getAccount(actualAccountId);
				if (account != null) {
					accountMap.put(actualAccountId, account);
				}
			}

			if (account == null) {
				Log.e(LOG_TAG, "getImConversationFromCursor - invalid Account " + actualAccountId);
				return null;
			}

			// The stored row supplies the id, name, contact, date, external id and deleted flag,
			// overwriting what the constructor set.
			ImSession imConversation = new ImSession(mContextRef.get(), account, imAddress, ImSession.ESessionType.values()[type]);
			imConversation.setId(id);
			imConversation.setRemoteName(displayName);
			imConversation.setContactId(contactId);
			imConversation.setLastMessageDate(new Date(modDate));
			imConversation.setExternalId(externalId);
			imConversation.setDeleted(deleted == 1);

			// Participants string format: current participants, then ",,", then removed
			// participants, each entry "name" or "name|uri" separated by commas. Example: "a|u1,
			// b,,c|u2" adds a with uri u1 and b without a uri, then records c with uri u2 as
			// removed.
			if( chatParticipants != null && !chatParticipants.equals("") ) {
				// we have chatroom and participants
				imConversation.setMUCRoom(imAddress);

				int nextCommaPos;

				// left(new) participants and right(deleted) participants are delimited by ",,"
				String leftParts;
				String rightParts = "";
				int ldPos = chatParticipants.indexOf(",,");
				if (ldPos > -1) {
					leftParts = chatParticipants.substring(0, ldPos);
					rightParts = chatParticipants.substring(ldPos+2);
				} else {
					leftParts = chatParticipants;// no deleted participants
				}

				// Each loop pass takes the text before the next comma, then continues on the rest;
				// empty entries from doubled commas or spaces are skipped.
				nextCommaPos = leftParts.indexOf(",");
				while( nextCommaPos > -1 ) {
					String name = leftParts.substring(0, nextCommaPos).trim();
					if( !name.equals("") ) {
						// check if we can split it to name and uri
						int nextSplit = name.indexOf("|");
						if( nextSplit > -1 ) {
							String partName = name.substring(0, nextSplit);
							String partUri = name.substring(nextSplit+1);
							imConversation.addRemoveParticipant(ctx, partName, partUri, true, false, true);
						} else {
							imConversation.addRemoveParticipant(ctx, name, null, true, false, true);
						}
					}
					leftParts = leftParts.substring(nextCommaPos+1).trim();
					nextCommaPos = leftParts.indexOf(",");
				}
				// The text after the last comma is the final current participant, handled outside
				// the loop.
				String name = leftParts.trim();
				if( !name.equals("") ) {
					// check if we can split it to name and uri
					int nextSplit = name.indexOf("|");
					if( nextSplit > -1 ) {
						String partName = name.substring(0, nextSplit);
						String partUri = name.substring(nextSplit+1);
						imConversation.addRemoveParticipant(ctx, partName, partUri, true, false, true);
					} else {
						imConversation.addRemoveParticipant(ctx, name, null, true, false, true);
					}
				}

				// Same parsing for removed participants, with the fourth argument false instead of
				// true.
				nextCommaPos = rightParts.indexOf(",");// rightParts - deleted participants
				while( nextCommaPos > -1 ) {
					name = rightParts.substring(0, nextCommaPos).trim();
					if( !name.equals("") ) {
						// check if we can split it to name and uri
						int nextSplit = name.indexOf("|");
						if( nextSplit > -1 ) {
							String partName = name.substring(0, nextSplit);
							String partUri = name.substring(nextSplit+1);
							imConversation.addRemoveParticipant(ctx, partName, partUri, false, false, true);
						} else {
							imConversation.addRemoveParticipant(ctx, name, null, false, false, true);
						}
					}
					rightParts = rightParts.substring(nextCommaPos+1).trim();
					nextCommaPos = rightParts.indexOf(",");
				}
				name = rightParts.trim();
				if( !name.equals("") ) {
					// check if we can split it to name and uri
					int nextSplit = name.indexOf("|");
					if( nextSplit > -1 ) {
						String partName = name.substring(0, nextSplit);
						String partUri = name.substring(nextSplit+1);
						imConversation.addRemoveParticipant(ctx, partName, partUri, false, false, true);
					} else {
						imConversation.addRemoveParticipant(ctx, name, null, false, false, true);
					}
				}
			}

			return imConversation;
		}

		return null;
	}
	
	/**
	 * Returns true, after logging with the caller's name, when the session is null or has no
	 * positive id; callers treat true as "stop".
	 */
	private boolean printImConversationError(ImSession imConversation, String functionName){
		if( imConversation == null ) {
			Log.e(LOG_TAG, functionName + " - error, imConversation is null!");
			return true;
		}
		if( imConversation.getId() <= 0 ) {
			Log.e(LOG_TAG, functionName + " - error, imConversation id is invalid! id=" + imConversation.getId());
			return true;
		}
		return false;
	}

	/**
	 * Short text for log lines only.
	 */
	private String getImSessionBasicInfo(ImSession imConversation) {
		if (imConversation == null) {
			return "imSession is null";
		}

		return "acc:" + imConversation.getAccountId() +
				" addr:" + imConversation.getRemoteAddress() +
				" type:" + imConversation.getSessionType() +
				" chatroom:" + imConversation.getMUCRoom();
	}

	private String getImSessionBasicInfo(String accId, String address, ImSession.ESessionType type) {
		return "acc:" + accId + " addr:" + address + " type:" + type;
	}

	/**
	 * Returns {highest, lowest} positive sync revision among the session's messages, or null for
	 * an invalid session. The aggregate query yields one row even with no matching messages, so
	 * the array is replaced from that row; {0, 0} is kept only when the query fails.
	 */
	public long[] getHiAndLoRevisions(ImSession session) {

		if (session == null || session.getId() <= 0) {
			Log.e(LOG_TAG, "getHiAndLoRevisions error - invalid or no session");
			return null;
		}

		long[] revisions = {0, 0};

		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT MAX(m." + ImMessagesTable.C_SYNC_REV + ") as syncMax, " +
				"MIN(m." + ImMessagesTable.C_SYNC_REV + ") as syncMin " +
				"FROM " + ImMessagesTable.TABLE_NAME + " m " +
				"WHERE m." + ImMessagesTable.C_CONVERSATION_ID + " = ? " +
				"AND m." + ImMessagesTable.C_SYNC_REV + " > 0";
		try (Cursor c = db.rawQuery(query, new String[]{String.valueOf(session.getId())})) {
			if (c != null && c.moveToFirst()) {
				revisions = new long[2];
				revisions[0] = c.getLong(c.getColumnIndex("syncMax"));
				revisions[1] = c.getLong(c.getColumnIndex("syncMin"));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		return revisions;
	}

	/**
	 * Inserts the message without checking for an existing copy.
	 */
	public long createImMessage(InstantMessage instantMessage) {
		return insertOrUpdateIm(instantMessage, false, false);
	}

	/**
	 * Inserts the message unless one with the same external id already exists for its conversation
	 * or account, in which case that row's id is returned and set on the message.
	 */
	public long createImSkipIfExists(InstantMessage instantMessage) {
		return insertOrUpdateIm(instantMessage, true, false);
	}

	/**
	 * Returns the message row id, 0 for a null message, a session without a positive id or a
	 * deleted message, and the message's hashCode when its session is not stored. Both public
	 * callers pass false for shouldUpdateIfExist, so on their paths existsInDb stays false and the
	 * update branch is not reached.
	 */
	private long insertOrUpdateIm(InstantMessage instantMessage, boolean checkForExistingIm, boolean shouldUpdateIfExist) {
		if( instantMessage == null ) {
			Log.e(LOG_TAG, "createImMessage - error, imMessage is null!");
			return 0;
		}

		if( instantMessage.getImSession() == null || instantMessage.getImSession().getId() <= 0 ) {
			Log.e(LOG_TAG, "createImMessage - error, imConversation is null or imConversation has no id!");
			return 0;
		}
	
		if (instantMessage.isDeleted()) {
			Log.d(LOG_TAG, "createImMessage - got deleted im, no need to store it to DB");
			return 0;
		}

		if( !instantMessage.getImSession().shouldSaveInDb() ) {
			return instantMessage.hashCode();
		}

		if (!TextUtils.isEmpty(instantMessage.getMessage())) {
			Log.d(LOG_TAG, "createImMessage type:" + instantMessage.getMessageType()
					+ " extId:" + instantMessage.getExternalId() + " skip if exist:" + checkForExistingIm
					+ " " + getImSessionBasicInfo(instantMessage.getImSession()));
		}

		
		int imMsgIdFromDB = 0; 
		boolean existsInDb = false;
		// don't add IMs that we found in DB
		if( instantMessage.getImSession() != null && (checkForExistingIm || shouldUpdateIfExist)) {

			// getMsgIdByExtId returns 0 for missing external id or account and -1 when nothing
			// matches, so only a positive value counts as found.
			imMsgIdFromDB = getMsgIdByExtId(instantMessage);

			if (imMsgIdFromDB > 0) {
				if (instantMessage.getId() <= 0) {
					instantMessage.setId(imMsgIdFromDB);
				}

				if (checkForExistingIm) {
					Log.d(LOG_TAG, "createImMessage - message with extId "
							+ instantMessage.getExternalId() + " for conversation: "
							+ instantMessage.getImSession().getRemoteAddress() + " already exist. Skip insert/update");
					instantMessage.setId(imMsgIdFromDB);
					return imMsgIdFromDB;
				}

				existsInDb = true;
			}
		}

		// When updating, mapIm2ContentValues leaves out conversation, direction, text and creation
		// time, so those stored values are kept.
		ContentValues cv = mapIm2ContentValues(instantMessage, existsInDb);
		if( !existsInDb ) {
			// we want to add record to DB if we didn't find one in DB
			instantMessage.setId(getWritableDatabase().insert(ImMessagesTable.TABLE_NAME, null, cv));
		} else { //we don't want to add new message
			updateIm(instantMessage.getId(), cv);
		}

		return instantMessage.getId();
	}
	
	/**
	 * Returns 0 without touching the database for a non-positive id or empty values; otherwise the
	 * number of rows updated.
	 */
	private int updateIm(long imMessageId, ContentValues cv) {

		if (imMessageId <= 0 || cv == null || cv.size() == 0) {
			return 0;
		}

		SQLiteDatabase db = getWritableDatabase();
		return db.update(ImMessagesTable.TABLE_NAME, cv, ImMessagesTable.C_ID + " = ?", 
				new String[] {String.valueOf(imMessageId)});
	}

	private ContentValues mapIm2ContentValues(InstantMessage instantMessage, boolean update) {
		ContentValues cv = new ContentValues();
		cv.put(ImMessagesTable.C_EXTERNAL_ID, instantMessage.getExternalId());
		cv.put(ImMessagesTable.C_READ, instantMessage.isRead() ? 1 : 0);
		cv.put(ImMessagesTable.C_PENDING, instantMessage.isPending() ? 1 : 0);
		cv.put(ImMessagesTable.C_DELIVERY, instantMessage.isDelivered() ? 1 : 0);
		cv.put(ImMessagesTable.C_DELETED, instantMessage.isDeleted() ? 1 : 0);
		cv.put(ImMessagesTable.C_ERROR, instantMessage.getErrorType() != null ? instantMessage.getErrorType().ordinal() : 0);
		cv.put(ImMessagesTable.C_MOD_TIME, instantMessage.getDateModified().getTime());
		if (instantMessage.getXmppServerId() > 0) {
			cv.put(ImMessagesTable.C_SERVER_ID, instantMessage.getXmppServerId());
		}
		cv.put(ImMessagesTable.C_XMPP_THREAD_ID, instantMessage.getXmppThreadId());
		cv.put(ImMessagesTable.C_SYNC_REV, instantMessage.getXmppSyncRevision());

		String remoteAddress = ImpsUtils.removeDomainFromAddress(instantMessage.getRemoteAddress());
		if (!TextUtils.isEmpty(instantMessage.getSenderDisplayName())) {
			remoteAddress = (instantMessage.getSenderDisplayName().trim() + " " + remoteAddress).trim();
		}
		cv.put(ImMessagesTable.C_REMOTE_ADDRESS, remoteAddress);

		if (instantMessage.isFileTransfer() && instantMessage.getFileTransferState() != null) {
			cv.put(ImMessagesTable.C_FT_STATE, instantMessage.getFileTransferState().ordinal());
		}

		// Fields that identify the message are written only on insert.
		if (!update) {
			cv.put(ImMessagesTable.C_CONVERSATION_ID, instantMessage.getImSession().getId());
			cv.put(ImMessagesTable.C_INCOMING, instantMessage.getMessageType().ordinal());
			// For file transfers the text column holds the parameter string from getFtParams
			// instead of message text.
			if (instantMessage.isFileTransfer()) {
				String ftParams = getFtParams(instantMessage);
				cv.put(ImMessagesTable.C_MESSAGE, ftParams);
				cv.put(ImMessagesTable.C_FILE_PATH, instantMessage.getFilePath());
				cv.put(ImMessagesTable.C_FILE_SIZE, instantMessage.getFileSize());
			} else {
				cv.put(ImMessagesTable.C_MESSAGE, instantMessage.getMessage());
			}
			cv.put(ImMessagesTable.C_TIME, instantMessage.getDateCreated().getTime());
		}
		return cv;
	}

	/**
	 * Encodes the file-transfer handle as "handle:<n>"; parseFtParams reads it back when the
	 * message is loaded.
	 */
	private String getFtParams(InstantMessage imMessage) {
		String params = null;
		if (imMessage != null && imMessage.isFileTransfer()) {
			params = "handle:" + imMessage.getFileTransferHandle();
		} else {
			Log.e(LOG_TAG, "getFtParams - message is null or is not FT");
		}
		return params;
	}

	/**
	 * Splits on PARAM_SEPARATOR and then on ":" and sets the handle only when the value is all
	 * digits; entries without a colon or with another key are ignored.
	 */
	private void parseFtParams(String ftParams, InstantMessage ftImMessage) {
		if (!TextUtils.isEmpty(ftParams) && ftImMessage != null) {
			// example ftParams: "handle:1"
			String[] params = ftParams.split(PARAM_SEPARATOR);
			for (String param : params) {
				if (!param.contains(":")) {
					continue;
				}

				String [] splitedParam = param.split(":");
				if (TextUtils.equals(splitedParam[0], "handle") && TextUtils.isDigitsOnly(splitedParam[1])) {
					ftImMessage.setFileTransferHandle(Integer.parseInt(splitedParam[1]));
				}
			}
		} else {
			Log.e(LOG_TAG, "parseFtParams - textToParse is empty or instantMessage is null");
		}
	}

	/**
	 * Matches by external id alone, across all conversations, so every message sharing that id
	 * gets the new delivery state; returns whether any row changed.
	 */
	public boolean updateImDeliveryState(String externalId, boolean delivered) {
		if (TextUtils.isEmpty(externalId)) {
			Log.e(LOG_TAG, "updateImDeliveryState error - extId is null or empty");
			return false;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ImMessagesTable.C_DELIVERY, delivered);
		String whereClause = ImMessagesTable.C_EXTERNAL_ID + " = ?";
		String[] whereValues = new String[]{externalId};
		int count = db.update(ImMessagesTable.TABLE_NAME, cv, whereClause, whereValues);
		return count > 0;
	}
	
	/**
	 * Counts unread, undeleted incoming messages in all conversations, with no sync filter and
	 * without checking the conversation's own deleted flag.
	 */
	private int getNoOfUnreadMessages() {
		SQLiteDatabase db = getReadableDatabase();
		String numberOfUnreadMessages = "SELECT COUNT(*) FROM " + ImMessagesTable.TABLE_NAME +
				" WHERE " + ImMessagesTable.C_READ + " = 0" +
				" AND " + ImMessagesTable.C_DELETED + " = 0" +
				" AND " + ImMessagesTable.C_INCOMING + " = " + InstantMessage.EInstantMessageType.Incoming.ordinal();
		
		try (Cursor c = db.rawQuery(numberOfUnreadMessages, null)) {
			if( c != null && c.moveToFirst() )
				return c.getInt(0);
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		return 0;
	}

	/**
	 * Counts undeleted conversations that have at least one unread, undeleted incoming message
	 * that passes the sync filter. The filter's c references resolve to the outer conversation row
	 * of the count.
	 */
	public int getNoOfUnreadSessions() {

		SQLiteDatabase db = getReadableDatabase();

		String syncCondition = getSyncCondition();

		String numberOfUnreadSessions = "SELECT COUNT(*)" +
				" FROM " + ImConversationsTable.TABLE_NAME + " c" +
				" WHERE c." + ImConversationsTable.C_DELETED + " = 0" +
				" AND c." + ImConversationsTable.C_ID + " IN (" +
				"SELECT m." + ImMessagesTable.C_CONVERSATION_ID +
				" FROM " + ImMessagesTable.TABLE_NAME + " m" +
				" WHERE m." + ImMessagesTable.C_READ + " = 0" +
				" AND m." + ImMessagesTable.C_DELETED + " = 0" +
				" AND m." + ImMessagesTable.C_INCOMING + " = " + InstantMessage.EInstantMessageType.Incoming.ordinal() +
				syncCondition +
				" GROUP BY m." + ImMessagesTable.C_CONVERSATION_ID +
				")";

		try (Cursor c = db.rawQuery(numberOfUnreadSessions, new String[]{}) ) {
			if( c != null && c.moveToFirst() ) {
				return c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		return 0;
	}

	/**
	 * Same count limited to one session type; a null type falls back to the unfiltered count. The
	 * remote-sync filter is added only for eIM, so other types count all their unread messages.
	 */
	public int getNoOfUnreadSessions(ImSession.ESessionType sessionType) {

		if (sessionType == null) {
			return getNoOfUnreadSessions();
		}

		SQLiteDatabase db = getReadableDatabase();

		String syncCondition = "";
		if (sessionType == ImSession.ESessionType.eIM) {
			syncCondition = getSyncCondition();
		}

		String numberOfUnreadSessions = "SELECT COUNT(*)" +
				" FROM " + ImConversationsTable.TABLE_NAME + " c" +
				" WHERE c." + ImConversationsTable.C_TYPE + " = ?" +
				" AND c." + ImConversationsTable.C_DELETED + " = 0" +
				" AND c." + ImConversationsTable.C_ID + " IN (" +
					"SELECT m." + ImMessagesTable.C_CONVERSATION_ID +
					" FROM " + ImMessagesTable.TABLE_NAME + " m" +
					" WHERE m." + ImMessagesTable.C_READ + " = 0" +
					" AND m." + ImMessagesTable.C_DELETED + " = 0" +
					" AND m." + ImMessagesTable.C_INCOMING + " = " + InstantMessage.EInstantMessageType.Incoming.ordinal() +
					syncCondition +
					" GROUP BY m." + ImMessagesTable.C_CONVERSATION_ID +
				")";

		String[] params = new String[]{String.valueOf(sessionType.ordinal())};
		try (Cursor c = db.rawQuery(numberOfUnreadSessions, params)) {
			if( c != null && c.moveToFirst() ) {
				return c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return 0;
	}

	/**
	 * Counts unread, undeleted incoming messages of one undeleted conversation, under remote sync
	 * only those with a non-zero server id. Stores the count on the session as well as returning
	 * it; on a query error both become 0.
	 */
	public int getNoOfUnreadMsgs (ImSession imSession) {
		int unreadMsgsNo = 0;

		if (imSession == null || imSession.getId() <= 0) {
			Log.e(LOG_TAG, "getNoOfUnreadMsgs error, imSession is null or invalid id");
			return 0;
		}

		SQLiteDatabase db = getReadableDatabase();

		String syncCondition = "";
		if (remoteSyncEnabled(imSession)) {
			// Under remote sync only messages the server has acknowledged are counted, matching
			// the filter used when listing messages.
			syncCondition = " AND m." + ImMessagesTable.C_SERVER_ID + " <> 0";
		}

		String query = "SELECT COUNT(m." + ImMessagesTable.C_ID +")" +
				" FROM " + ImConversationsTable.TABLE_NAME + " c" +
				" LEFT JOIN " + ImMessagesTable.TABLE_NAME + " m" +
				" on m." + ImMessagesTable.C_CONVERSATION_ID + " = c." + ImConversationsTable.C_ID +
				" WHERE c." + ImConversationsTable.C_ID + "= ?" +
				" AND c." + ImConversationsTable.C_DELETED + " = 0" +
				" AND m." + ImMessagesTable.C_READ + " = 0" +
				" AND m." + ImMessagesTable.C_DELETED + " = 0" +
				" AND m." + ImMessagesTable.C_INCOMING + " = " + InstantMessage.EInstantMessageType.Incoming.ordinal() +
				syncCondition;

		String[] params = new String[]{String.valueOf(imSession.getId())};
		try (Cursor c = db.rawQuery(query, params)) {
			if( c != null && c.moveToFirst() ) {
				unreadMsgsNo = c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		} 

		imSession.setNumberOfUnreadMessages(unreadMsgsNo);
		return unreadMsgsNo;
	}

	/**
	 * Refreshes one session from the database. checkSessionMsgs runs first and can mark the
	 * session deleted; a deleted session is emptied and nothing else is queried. Otherwise the
	 * unread count and the newest visible message are loaded as requested, each with the same
	 * server-id filter when remote sync applies.
	 */
	public void populateSessionData(ImSession session, boolean populateUnreadCount, boolean populateLastMessage) {

		if (session == null || session.getId() <= 0) {
			Log.e(LOG_TAG, "populateSessionData error, imSession is null or invalid id");
			return;
		}

		checkSessionMsgs(session);

		boolean isDeleted = session.isSessionDeleted();
		if (isDeleted) {
			session.setNumberOfUnreadMessages(0);
			session.removeAllInstantMessages();
			session.setLastMessage(null);
			return;
		}

		SQLiteDatabase db = getReadableDatabase();
		String syncCondition = "";
		if (remoteSyncEnabled(session)) {
			syncCondition = " AND " + ImMessagesTable.C_SERVER_ID + " <> 0";
		}

		if (populateUnreadCount) {
			String query = "SELECT COUNT(m." + ImMessagesTable.C_ID + ")" +
					" FROM " + ImConversationsTable.TABLE_NAME + " c" +
					" LEFT JOIN " + ImMessagesTable.TABLE_NAME + " m" +
					" on m." + ImMessagesTable.C_CONVERSATION_ID + " = c." + ImConversationsTable.C_ID +
					" WHERE c." + ImConversationsTable.C_ID + " = ?" +
					" AND c." + ImConversationsTable.C_DELETED + " = 0" +
					" AND m." + ImMessagesTable.C_READ + " = 0" +
					" AND m." + ImMessagesTable.C_DELETED + " = 0" +
					" AND m." + ImMessagesTable.C_INCOMING + " = ?" +

					syncCondition;

			String[] params = new String[]{String.valueOf(session.getId()),
					String.valueOf(InstantMessage.EInstantMessageType.Incoming.ordinal())};

			int unreadMsgsNo = 0;
			try (Cursor c = db.rawQuery(query, params)) {
				if (c != null && c.moveToFirst()) {
					unreadMsgsNo = c.getInt(0);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "error " + e.getMessage());
			}
			session.setNumberOfUnreadMessages(unreadMsgsNo);
		}

		if (populateLastMessage) {
			// As in getAllImConversations, SQLite takes the bare columns from the row holding
			// MAX(Time), so this row is the newest visible message.
			String query = "SELECT *, MAX(" + ImMessagesTable.C_TIME + ")" +
					" FROM " + ImMessagesTable.TABLE_NAME +
					" WHERE " + ImMessagesTable.C_CONVERSATION_ID + " = ?" +
					" AND " + ImMessagesTable.C_DELETED + " = 0" +
					syncCondition +
					" GROUP BY " + ImMessagesTable.C_CONVERSATION_ID;

			String[] params = {String.valueOf(session.getId())};
			
			try (Cursor c = db.rawQuery(query, params)) {
				if( c != null && c.moveToFirst() ) {
					session.updateImInSession(getImMessageFromCursor(c, session));
				} else {
					session.removeAllInstantMessages();
					session.updateLastMsgInfo();

					//if last message is not set it means there is no saved in db messages for this chat
					// and it was created after remote sync was added, so it should be deleted
					session.setDeleted(true);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "error " + e.getMessage());
			}
		}
	}
	
	/**
	 * Replaces the session's messages with all its visible ones, oldest first, then refreshes
	 * last-message info and timestamps; under remote sync messages without a non-zero server id
	 * are left out. On a query error the session ends up with whatever was read before it.
	 */
	public void getAllConversationMessages(ImSession session) {
		Log.d(LOG_TAG, "getAllConversationMessages " + getImSessionBasicInfo(session));
		if( printImConversationError(session, "getNoOfUnreadMessages(imConversation)") ) {
			return;
		}

		ArrayList<InstantMessage> messages = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		String whereClause = ImMessagesTable.C_CONVERSATION_ID + " = ? AND " + 
				ImMessagesTable.C_DELETED + " = ?";

		if (remoteSyncEnabled(session)) {
			whereClause += " AND " + ImMessagesTable.C_SERVER_ID + " <> 0";
		}
		String [] queryOrder = {String.valueOf(session.getId()), "0"};
		try (Cursor c = db.query(ImMessagesTable.TABLE_NAME, null, whereClause,
				queryOrder, null, null, ImMessagesTable.C_TIME + " ASC")) {
			if( c != null && c.moveToFirst() ) {
				do {
					InstantMessage im = getImMessageFromCursor(c, session);
					messages.add(im);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		
		session.setAllSessionMessages(messages);
		session.updateLastMsgInfo();
		session.recreateTimestamps();
	}

	/**
	 * Writes only the file-transfer state, stored by ordinal or -1 when unset. On load any value
	 * of 0 or less reads back as no state, so the first enum constant does not survive a round
	 * trip.
	 */
	public int updateImMessageFtState(InstantMessage instantMessage) {
		if (instantMessage == null || instantMessage.getId() <= 0) {
			return 0;
		}

		int imMsgFtStateIndex = instantMessage.getFileTransferState() != null ?
				instantMessage.getFileTransferState().ordinal() : -1;
		ContentValues cv = new ContentValues();
		cv.put(ImMessagesTable.C_FT_STATE, imMsgFtStateIndex);

		return updateIm(instantMessage.getId(), cv);
	}
	
	/**
	 * Builds an InstantMessage from the current row, or the first row if the cursor was never
	 * moved; returns null for a null or empty cursor.
	 */
	private InstantMessage getImMessageFromCursor(Cursor c, ImSession imSession) {
		if (c == null) {
			Log.e(LOG_TAG, "getImMessageFromCursor - error, cursor is null");
			return null;
		}
		
		if( c.getPosition() != -1 || c.moveToFirst() )	{
		
			long id = c.getLong(c.getColumnIndex(ImMessagesTable.C_ID));
			int type = c.getInt(c.getColumnIndex(ImMessagesTable.C_INCOMING));
			int isRead = c.getInt(c.getColumnIndex(ImMessagesTable.C_READ));
			long time = c.getLong(c.getColumnIndex(ImMessagesTable.C_TIME));
			String message = c.getString(c.getColumnIndex(ImMessagesTable.C_MESSAGE));
			String externalId = c.getString(c.getColumnIndex(ImMessagesTable.C_EXTERNAL_ID));
			int pending = c.getInt(c.getColumnIndex(ImMessagesTable.C_PENDING));
			int delivery = c.getInt(c.getColumnIndex(ImMessagesTable.C_DELIVERY));
			int deleted = c.getInt(c.getColumnIndex(ImMessagesTable.C_DELETED));
			int errorTypeInd = c.getInt(c.getColumnIndex(ImMessagesTable.C_ERROR));
			long modDate = c.getLong(c.getColumnIndex(ImMessagesTable.C_MOD_TIME));
			long xcapSyncRev = c.getLong(c.getColumnIndex(ImMessagesTable.C_SERVER_ID));
			String threadId = c.getString(c.getColumnIndex(ImMessagesTable.C_XMPP_THREAD_ID));
			long syncRev = c.getLong(c.getColumnIndex(ImMessagesTable.C_SYNC_REV));
			String remoteAddress = c.getString(c.getColumnIndex(ImMessagesTable.C_REMOTE_ADDRESS));
			String filePath = c.getString(c.getColumnIndex(ImMessagesTable.C_FILE_PATH));
			int fileSize = c.getInt(c.getColumnIndex(ImMessagesTable.C_FILE_SIZE));
			int ftStateIndex = c.getInt(c.getColumnIndex(ImMessagesTable.C_FT_STATE));

			Date created = new Date(time);
			Date modified = new Date(modDate);

			// An error ordinal beyond the enum's size falls back to index 0 instead of throwing.
			if (ImpsUtils.EImErrorType.values().length <= errorTypeInd) {
				errorTypeInd = 0;
			}

			InstantMessage im = new InstantMessage(imSession, InstantMessage.EInstantMessageType.values()[type],
					message, created, modified);
			im.setId(id);
			im.setRead(isRead == 1);
			im.setExternalId(externalId);
			im.setPending(pending == 1);
			im.setDelivered(delivery == 1);
			im.setDeleted(deleted == 1);
			im.setErrorType(ImpsUtils.EImErrorType.values()[errorTypeInd]);
			im.setXmppServerId(xcapSyncRev);
			im.setXmppThreadId(threadId);
			im.setXmppSyncRevision(syncRev);

			// For incoming messages the stored remote address is turned back into display name and
			// address. Group chats use the stored per-message address when present; otherwise the
			// session's address is used. Text before the last space becomes the display name, and
			// the account's domain is added to the address. Example: "Team Lead user5" gives name
			// "Team Lead" and address "user5" with the domain.
			if (im.getMessageType() == InstantMessage.EInstantMessageType.Incoming) {
				String address = imSession.isGroupChat() && !TextUtils.isEmpty(remoteAddress) ?
						remoteAddress : imSession.getRemoteAddress();
				if (!TextUtils.isEmpty(address)) {
					int lastIndex = address.lastIndexOf(' ');
					String displayName;
					if (lastIndex > -1) {
						displayName = address.substring(0, lastIndex).trim();
						address = address.substring(lastIndex + 1).trim();
					} else {
						displayName = null;
					}
					// check if we need to add domain to address
					address = ImpsUtils.getAddressWithDomain(address,
							imSession.getAccount().getStr(EAccountSetting.Domain));

					im.setRemoteAddress(address);
					if (!TextUtils.isEmpty(displayName)) {
						im.setSenderDisplayName(displayName);
					}
				}
			}

			if (im.isFileTransfer()) {
				im.setFilePath(filePath);
				im.setFileSize(fileSize);
				// Values of 0 or less, including the -1 written for no state, give a null state.
				im.setFileTransferState(ftStateIndex <= 0 ? null :
						InstantMessage.EFileTransferState.values()[ftStateIndex]);
				parseFtParams(message, im);
			}
			
			return im;
		}
		
		return null;
	}
	
	/**
	 * Finds a message row id by external id, within the session's conversation when it has an id,
	 * otherwise within any conversation of the session's account. Returns 0 for invalid input and
	 * -1 when nothing matches; with several matches the first row returned is used.
	 */
	private int getMsgIdByExtId(InstantMessage im) {
		int imMessageId = -1;

		if (im == null || TextUtils.isEmpty(im.getExternalId()) ||
				im.getImSession() == null || TextUtils.isEmpty(im.getImSession().getAccountId())) {
			Log.e(LOG_TAG, "getMsgIdByExtId - error, invalid params");
			return 0;
		}

		SQLiteDatabase db = getReadableDatabase();

		if ( im.getImSession().getId() > 0 ) {
			String [] whereCols = {ImMessagesTable.C_EXTERNAL_ID, ImMessagesTable.C_CONVERSATION_ID};
			String [] whereVals = { im.getExternalId(), String.valueOf(im.getImSession().getId()) };
			try (Cursor c = db.query(ImMessagesTable.TABLE_NAME, new String[]{ImMessagesTable.C_ID},
					whereCols[0] + " = ? AND " + whereCols[1] + " = ?", whereVals, null, null, null);) {
				if (c != null && c.moveToFirst()) {
					imMessageId = c.getInt(c.getColumnIndex(ImMessagesTable.C_ID));
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "error " + e.getMessage());
			}
		} else {
			// no conversation id yet, look the message up by the conversations of the account

			String [] whereVals = { im.getExternalId(), im.getImSession().getAccountId() };
			String 	query = "SELECT " + ImMessagesTable.C_ID + " FROM " + ImMessagesTable.TABLE_NAME +
					" WHERE " + ImMessagesTable.C_EXTERNAL_ID + " = ? AND " + 
					ImMessagesTable.C_CONVERSATION_ID + " IN (" +
					"SELECT c." + ImConversationsTable.C_ID + " FROM " + ImConversationsTable.TABLE_NAME + " c " +  
					"WHERE c." + ImConversationsTable.C_ACTUAL_ACCOUNT_ID + " = ?" +
					")";
			try (Cursor c = db.rawQuery(query, whereVals)) {
				if( c != null && c.moveToFirst() ) {
					imMessageId = c.getInt(c.getColumnIndex(ImMessagesTable.C_ID));
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "error " + e.getMessage());
			}
		}
		
		return imMessageId;
		
	}
	
	/**
	 * Sets a new external id on a stored message; returns rows changed, or 0 for a missing
	 * message, a non-positive id or an empty external id.
	 */
	public int updateExternalId (String externalId, InstantMessage im) {
		if( im == null || im.getId() <= 0 || TextUtils.isEmpty(externalId) ) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		// The empty case already returned above, so this branch always stores the given value.
		if( !TextUtils.isEmpty(externalId) )
			cv.put(ImMessagesTable.C_EXTERNAL_ID, externalId);
		else
			cv.putNull(ImMessagesTable.C_EXTERNAL_ID);
		return updateIm(im.getId(), cv);
	}	
	
	/**
	 * Drops the 4-character "acc_" prefix and parses the rest; "acc_12" gives 12. A non-numeric
	 * rest throws NumberFormatException, which upgradeFromVer2ToVer3 catches.
	 */
	private int getAccountId(String actualAccountId) {
		// get number from end of the String
		return Integer.parseInt(actualAccountId.substring(4));
	}

	/**
	 * Returns the stored value for a metadata name, or null when the name is empty, absent or the
	 * query fails.
	 */
	public String getMetaData(String name) {
		Log.d(LOG_TAG, "getMetaData for name: " + name);

		if (TextUtils.isEmpty(name)) {
			Log.w(LOG_TAG, "getMetaData name is null");
			return null;
		}

		String ret = null;
		SQLiteDatabase db = getReadableDatabase();

		String [] whereVals = { String.valueOf( name ) };
		try (Cursor c = db.query(ImMetadataTable.TABLE_NAME, null,
				ImMetadataTable.C_NAME + " = ?",
				whereVals, null, null, null);) {
			ret = getImMetadataFromCursor(c);
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		return ret;
	}

	/**
	 * Updates the value for a name, inserting a new row when no row was updated; a null value is
	 * stored as an empty string. Returns false for an empty name or a failed insert.
	 */
	public boolean updateImMetadata(String name, String value) {
		boolean ret = true;

		Log.d(LOG_TAG, "updateImMetadata, name: " + name + " value: " + value);

		if (TextUtils.isEmpty(name)) {
			Log.w(LOG_TAG, "updateImMetadata name is null");
			return false;
		}

		SQLiteDatabase db = getWritableDatabase();
		String [] whereVals = { String.valueOf(name) };
		ContentValues cv = new ContentValues();

		// Null value is not allowed
		if (value == null) {
			value = "";
		}
		cv.put(ImMetadataTable.C_VALUE, value);

		int updatedCnt = db.update(ImMetadataTable.TABLE_NAME, cv,
				ImMetadataTable.C_NAME + " = ?",
				whereVals);
		if (updatedCnt <= 0) {
			if (updatedCnt != 0) {
				ret = false;//something went wrong
			} else {
				//no such record in db, let's create new one
				cv.put(ImMetadataTable.C_NAME, name);
				long result = db.insert(ImMetadataTable.TABLE_NAME, null, cv);
				ret = result != -1;
			}
		}
		return ret;
	}

	/**
	 * Reads the value column of the current row, or the first row if the cursor was never moved.
	 */
	private String getImMetadataFromCursor(Cursor c) {
		if (c == null) {
			Log.e(LOG_TAG, "getImMetadataFromCursor - error, cursor is null");
			return null;
		}

		if (c.getPosition() != -1 || c.moveToFirst()) {
			return c.getString(c.getColumnIndex(ImMetadataTable.C_VALUE));
		}

		return null;
	}

	/**
	 * Deletes messages without an external id created before olderThan; a null date becomes 0,
	 * which matches no positive time. failed selects undelivered messages (Delivery 0), otherwise
	 * delivered ones (Delivery 1). The row count of the delete is not returned; the method returns
	 * 0.
	 */
	public int deleteNonExternalMessagesOlderThan(Date olderThan, boolean failed) {
		Log.d(LOG_TAG, "deleteNonExternalMessagesOlderThan keepFailedMessages=" + failed);
		SQLiteDatabase db = getWritableDatabase();
		long date = olderThan != null ? olderThan.getTime() : 0;
		int del = failed ? 0 : 1;
		//ExternalId is null - meaning not on server
		//Time < date - meaning older than specified date
		//Delivery = del - delivered or undelivered messages, depending on the flag
		db.delete(ImMessagesTable.TABLE_NAME, "ExternalId IS NULL AND Time < ? AND Delivery = ?",
				new String[] {String.valueOf(date), String.valueOf(del)});
		return 0;
	}

	/**
	 * Returns (conversation external id, message external id) pairs, one per conversation, for
	 * messages whose external id matches the stored LIKE pattern. The message external id comes
	 * from the row with the latest Time, relying on SQLite's single-MAX bare-column rule.
	 */
	public ArrayList<Pair<String, String>> getRogersExtIdsPairs( ) {
		Log.d(LOG_TAG, "getExtIdsPairs called");
		ArrayList<Pair<String, String>> result = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();

		// per conversation: external id of the latest message whose external id matches the pattern
		String query = "SELECT m." + ImMessagesTable.C_EXTERNAL_ID + " as msgExtId" +
				", c." + ImConversationsTable.C_EXTERNAL_ID + " convExtId" +
				", MAX(m." + ImMessagesTable.C_TIME + ")" +
				" FROM " + ImMessagesTable.TABLE_NAME + " m" +
				" LEFT JOIN " + ImConversationsTable.TABLE_NAME + " c" +
				" on c." + ImConversationsTable.C_ID + " = m." + ImMessagesTable.C_CONVERSATION_ID +
				" WHERE m." + ImMessagesTable.C_EXTERNAL_ID + " LIKE ?" +
				" GROUP BY c." + ImConversationsTable.C_ID;

		String[] params = {sRogersExtId};
		try (Cursor c = db.rawQuery(query, params) ) {
			if( c != null && c.moveToFirst() ) {
				do {
					String conversationExternalId = c.getString( c.getColumnIndex( "convExtId" ) );
					String messageExternalId = c.getString( c.getColumnIndex( "msgExtId" ) );
					Pair<String, String> pair = new Pair<>(conversationExternalId, messageExternalId);
					result.add(pair);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		return result;
	}

	/**
	 * Deletes the session's messages that have an external id not matching the pattern; messages
	 * with a NULL external id are kept. Returns the number deleted.
	 */
	public int deleteNonRogersExtMsgsFromConversation(ImSession imSession) {
		Log.d(LOG_TAG, "deleteNonRogersExtMsgsFromConversation");
		if( printImConversationError(imSession, "deleteNonRogersExtMsgsFromConversation") ) {
			return 0;
		}

		SQLiteDatabase db = getWritableDatabase();

		String where = ImMessagesTable.C_EXTERNAL_ID + " IS NOT NULL" + " AND " +
				ImMessagesTable.C_CONVERSATION_ID  + " = ?" + " AND " +
				ImMessagesTable.C_EXTERNAL_ID + " NOT LIKE ?";

		String[] whereArgs = new String[]{String.valueOf(imSession.getId()), sRogersExtId};
		return db.delete(ImMessagesTable.TABLE_NAME, where, whereArgs);
	}

	/**
	 * Returns the external id of the session's latest pattern-matching message, or null if none or
	 * the session is invalid.
	 */
	public String getRogersLastExtId(ImSession imSession) {
		if( printImConversationError(imSession, "getLastExternalId(imConversation)") ) {
			return null;
		}
		return getRogersExtId(imSession, true);
	}

	/**
	 * Passes true like getRogersLastExtId, so it returns the same latest-message external id.
	 */
	public String getRogersNewestExtId(ImSession imSession) {
		if( printImConversationError(imSession, "getNewestExternalId(imConversation)") ) {
			return null;
		}
		return getRogersExtId(imSession, true);
	}

	/**
	 * With last the external id comes from the row with MAX(Time), otherwise MIN(Time), by
	 * SQLite's single-aggregate rule; the aggregate yields one row even with no match, and its
	 * external id is then NULL.
	 */
	private String getRogersExtId(ImSession imSession, boolean last) {
		String result = null;
		String order = last?"MAX":"MIN";

		SQLiteDatabase db = getReadableDatabase();
		String 	query = "SELECT " + ImMessagesTable.C_EXTERNAL_ID +
				", " + order + "(" + ImMessagesTable.C_TIME + ")" + " FROM " + ImMessagesTable.TABLE_NAME +
				" WHERE " + ImMessagesTable.C_CONVERSATION_ID + " = ? " +
				" AND " + ImMessagesTable.C_EXTERNAL_ID + " LIKE ? ";

		String[] params = {String.valueOf(imSession.getId()),sRogersExtId};
		try (Cursor c = db.rawQuery(query,params) ) {
			if (c != null && c.moveToFirst()) {
				result = c.getString(c.getColumnIndex(ImMessagesTable.C_EXTERNAL_ID));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}
		return result;
	}

	/**
	 * Copies every conversation, including deleted ones, with all its messages ordered by time,
	 * plus all metadata, into a parcel stamped with this DATABASE_VERSION. Conversation ids are
	 * not carried; messages are nested under their conversation instead, so migrationWriteImDb can
	 * give them the new ids.
	 */
	ImDbDirectSQLiteMigrationHelper.ImDbParcel migrationReadImSessions() {

		Log.d(LOG_TAG, "migrationReadImSessions - start!");
		long start = System.currentTimeMillis();

		ImDbDirectSQLiteMigrationHelper.ImDbParcel dbParcel = new ImDbDirectSQLiteMigrationHelper.ImDbParcel();
		dbParcel.dbVersion = ImDbDirectSQLiteMigrationHelper.getDbVersionString(DATABASE_VERSION);

		//read sessions
		SQLiteDatabase db = getReadableDatabase();
		try (Cursor c = db.query(ImConversationsTable.TABLE_NAME, null, null, null, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				do {
					ImDbDirectSQLiteMigrationHelper.ImSessionParcel sessionParcel = new ImDbDirectSQLiteMigrationHelper.ImSessionParcel();
					dbParcel.sessionParcels.add(sessionParcel);

					sessionParcel.type = c.getInt(c.getColumnIndex(ImConversationsTable.C_TYPE));
					sessionParcel.imAddress = c.getString(c.getColumnIndex(ImConversationsTable.C_IM_ADDRESS));
					sessionParcel.displayName = c.getString(c.getColumnIndex(ImConversationsTable.C_DISPLAY_NAME));
					sessionParcel.contactId = c.getInt(c.getColumnIndex(ImConversationsTable.C_CONTACT_ID));
					sessionParcel.accountId = c.getString(c.getColumnIndex(ImConversationsTable.C_ACTUAL_ACCOUNT_ID));
					sessionParcel.modTime = c.getLong(c.getColumnIndex(ImConversationsTable.C_MOD_TIME));
					sessionParcel.extId = c.getString(c.getColumnIndex(ImConversationsTable.C_EXTERNAL_ID));
					sessionParcel.gcParticipants = c.getString(c.getColumnIndex(ImConversationsTable.C_MUC_ROOM));
					sessionParcel.deleted = c.getLong(c.getColumnIndex(ImConversationsTable.C_DELETED)) == 1;

					// A failure reading one conversation's messages is logged and the scan goes on
					// with the next conversation.
					long sessionId = c.getLong(c.getColumnIndex(ImConversationsTable.C_ID));
					String [] conversationId = { String.valueOf( sessionId ) };
					try (Cursor msgC = db.query(ImMessagesTable.TABLE_NAME, null, ImMessagesTable.C_CONVERSATION_ID + " = ?",
							conversationId, null, null, ImMessagesTable.C_TIME + " ASC")) {
						if (msgC != null && msgC.moveToFirst()) {
							do {
								ImDbDirectSQLiteMigrationHelper.ImParcel imParcel = new ImDbDirectSQLiteMigrationHelper.ImParcel();
								sessionParcel.messages.add(imParcel);

								imParcel.type = msgC.getInt(msgC.getColumnIndex(ImMessagesTable.C_INCOMING));
								imParcel.read = msgC.getInt(msgC.getColumnIndex(ImMessagesTable.C_READ)) == 1;
								imParcel.time = msgC.getLong(msgC.getColumnIndex(ImMessagesTable.C_TIME));
								imParcel.modTime = msgC.getLong(msgC.getColumnIndex(ImMessagesTable.C_MOD_TIME));
								imParcel.message = msgC.getString(msgC.getColumnIndex(ImMessagesTable.C_MESSAGE));
								imParcel.extId = msgC.getString(msgC.getColumnIndex(ImMessagesTable.C_EXTERNAL_ID));
								imParcel.pending = msgC.getInt(msgC.getColumnIndex(ImMessagesTable.C_PENDING)) == 1;
								imParcel.delivery = msgC.getInt(msgC.getColumnIndex(ImMessagesTable.C_DELIVERY)) == 1;
								imParcel.deleted = msgC.getInt(msgC.getColumnIndex(ImMessagesTable.C_DELETED)) == 1;
								imParcel.error = msgC.getInt(msgC.getColumnIndex(ImMessagesTable.C_ERROR));

								imParcel.xmppServerId = msgC.getString(msgC.getColumnIndex(ImMessagesTable.C_SERVER_ID));
								imParcel.xmppThreadId = msgC.getString(msgC.getColumnIndex(ImMessagesTable.C_XMPP_THREAD_ID));
								imParcel.syncRev = msgC.getString(msgC.getColumnIndex(ImMessagesTable.C_SYNC_REV));
								imParcel.remoteAddr = msgC.getString(msgC.getColumnIndex(ImMessagesTable.C_REMOTE_ADDRESS));
							} while (msgC.moveToNext());
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, "error " + e.getMessage());
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		//read meta data
		try (Cursor c = db.query(ImMetadataTable.TABLE_NAME, null, null, null, null, null, null)) {
			if( c != null && c.moveToFirst() ) {
				do {
					ImDbDirectSQLiteMigrationHelper.ImMetadataParcel metaParcel = new ImDbDirectSQLiteMigrationHelper.ImMetadataParcel();
					dbParcel.metaParcels.add(metaParcel);
					metaParcel.name = c.getString(c.getColumnIndex(ImMetadataTable.C_NAME));
					metaParcel.value = c.getString(c.getColumnIndex(ImMetadataTable.C_VALUE));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error " + e.getMessage());
		}

		long time = System.currentTimeMillis() - start;
		Log.d(LOG_TAG, "migrationReadImSessions - end! time(ms): " + time);
		return dbParcel;
	}

	/**
	 * Inserts the parcel's conversations, their messages and metadata into this database, and
	 * returns false only for an incomplete parcel. Conversations are skipped when SMS is off and
	 * the type is SMS, or when the parcel is older than version 5 and the participants string
	 * equals the localized no-participants text. Messages are linked to the id each new
	 * conversation row receives.
	 */
	boolean migrationWriteImDb( @Nullable Context ctx, ImDbDirectSQLiteMigrationHelper.ImDbParcel dbParcel ) {
		if( dbParcel == null || dbParcel.sessionParcels == null || dbParcel.metaParcels == null ) {
			Log.w(LOG_TAG, "migrationWriteImDb - invalid params, abort migration for user: " + mOwner);
			return false;
		}
		Log.d(LOG_TAG, "migrationWriteImDb - start! No. of sessions for import: " + dbParcel.sessionParcels.size());
		long start = System.currentTimeMillis();

		int totalMessages = 0;
		SQLiteDatabase db = getWritableDatabase();
		// A parcel from before version 5 still holds the old "sender: text" format, which is
		// rewritten once everything is inserted.
		boolean db_ver_to_write_less_than_5 = ImDbDirectSQLiteMigrationHelper.getDbVersionString( dbParcel.dbVersion ) < 5;
		boolean smsEnabled = ImpsUtils.isSmsEnabled();
		// Without a context the comparison uses the fixed English text instead of the string
		// resource.
		String noParticipants = ctx == null ? "No participants" : ctx.getString(R.string.tNoParticipants);

		for( ImDbDirectSQLiteMigrationHelper.ImSessionParcel session_parcel: dbParcel.sessionParcels ) {

			// do not import if: (1. we don't allow SMS and  type is SMS)
			//                   (2. its a group chat without participants AND db_ver_to_write is < 5) 
            if( ( !smsEnabled && session_parcel.type == ImSession.ESessionType.eSMS.ordinal() ) ||
					( db_ver_to_write_less_than_5 && noParticipants.equals( session_parcel.gcParticipants ) ) )
                continue;

			ContentValues cv = new ContentValues();
			cv.put(ImConversationsTable.C_TYPE, session_parcel.type);
			cv.put(ImConversationsTable.C_IM_ADDRESS, session_parcel.imAddress);
			cv.put(ImConversationsTable.C_DISPLAY_NAME, session_parcel.displayName);
			cv.put(ImConversationsTable.C_CONTACT_ID, session_parcel.contactId);
			cv.put(ImConversationsTable.C_ACTUAL_ACCOUNT_ID, session_parcel.accountId);
			cv.put(ImConversationsTable.C_MOD_TIME, session_parcel.modTime);
			cv.put(ImConversationsTable.C_EXTERNAL_ID, session_parcel.extId);
			cv.put(ImConversationsTable.C_MUC_ROOM, session_parcel.gcParticipants);
			cv.put(ImConversationsTable.C_DELETED, session_parcel.deleted ? 1 : 0);

			// Insert returns -1 on failure; the messages below are then written with -1 as their
			// conversation id.
			long conversationId = db.insert(ImConversationsTable.TABLE_NAME, null, cv);
			totalMessages += session_parcel.messages.size();

			if (session_parcel.messages == null || session_parcel.messages.isEmpty()) {
				continue;
			}

			for (ImDbDirectSQLiteMigrationHelper.ImParcel message_parcel : session_parcel.messages) {
				cv = new ContentValues();
				cv.put(ImMessagesTable.C_INCOMING, message_parcel.type);
				cv.put(ImMessagesTable.C_READ, message_parcel.read ? 1 : 0);
				cv.put(ImMessagesTable.C_TIME, message_parcel.time);
				cv.put(ImMessagesTable.C_MOD_TIME, message_parcel.modTime);
				cv.put(ImMessagesTable.C_MESSAGE, message_parcel.message);
				cv.put(ImMessagesTable.C_EXTERNAL_ID, message_parcel.extId);
				cv.put(ImMessagesTable.C_PENDING, message_parcel.pending ? 1 : 0);
				cv.put(ImMessagesTable.C_DELIVERY, message_parcel.delivery ? 1 : 0);
				cv.put(ImMessagesTable.C_DELETED, message_parcel.deleted ? 1 : 0);
				cv.put(ImMessagesTable.C_ERROR, message_parcel.error);

				cv.put(ImMessagesTable.C_SERVER_ID, message_parcel.xmppServerId);
				cv.put(ImMessagesTable.C_XMPP_THREAD_ID, message_parcel.xmppThreadId);
				cv.put(ImMessagesTable.C_SYNC_REV, message_parcel.syncRev);

				//store the remote address without its domain
				cv.put(ImMessagesTable.C_REMOTE_ADDRESS, ImpsUtils.removeDomainFromAddress(message_parcel.remoteAddr));
				cv.put(ImMessagesTable.C_CONVERSATION_ID, conversationId);
				db.insert(ImMessagesTable.TABLE_NAME, null, cv);
			}
		}

		// Metadata rows are inserted, not merged; names already present are not updated here.
		for (ImDbDirectSQLiteMigrationHelper.ImMetadataParcel metaParcel : dbParcel.metaParcels) {
			ContentValues cv = new ContentValues( );
			cv.put(ImMetadataTable.C_NAME, metaParcel.name);
			cv.put(ImMetadataTable.C_VALUE, metaParcel.value);
			db.insert(ImMetadataTable.TABLE_NAME, null, cv);
		}

		// see if we need to upgrade again after copy
		if( db_ver_to_write_less_than_5 )
			upgradeFromVer4ToVer5( db );

		// Elapsed time and the message total counted from the parcel, for the log line only.
		long time = System.currentTimeMillis() - start;
		Log.d(LOG_TAG, "migrationWriteImDb - end! time(ms): " + time + ", total msgs: " + totalMessages );
		return true;
	}
	
}
