/*
 * Answers data-migration requests that arrive as Intents, replying through the Messenger carried
 * in the same Intent. A discover request opens a session: it stores the caller's session id,
 * creates a random session key and returns that key with the app revision and settings version.
 * Every later request must present that key, or it gets only a denied reply. Settings, call log,
 * IM and contact requests each read their data through a migration helper and send it back as
 * Parcelable data in a Bundle tagged with the session id. The session id and key are the only
 * state kept between requests, so discover must come before anything else.
 */
package com.lanvino.common.controller.migrate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.calllog.db.migration.CallLogRoomDbMigrationHelper;
import com.lanvino.common.controller.commlog.db.CallLogDbMigrationHelper;
import com.lanvino.common.controller.contacts.local.data.ContactDbMigrationHelper;
import com.lanvino.common.controller.im.db.ImDbDirectSQLiteMigrationHelper;
import com.lanvino.common.controller.im.refactoring.migrate.ImDbGeneralMigrationHelper;
import com.lanvino.common.controller.im.refactoring.migrate.ImDbStorioMigrationHelper;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class MigrateExport {

	private static final String TAG = "MigrateExport";
	
	/**
	 * Held weakly so this object does not keep the Context alive; get() returns null once it has
	 * been collected, and that value is passed straight on to the helpers and Utils.Build.
	 */
	private WeakReference<Context> mContextRef;
	/**
	 * Set on every discover request and cleared only when the discover reply cannot be delivered;
	 * a new discover replaces the old session.
	 */
	private String mExportSessionId;
	private String mExportSessionKey;

	MigrateExport(Context ctx) {
		mContextRef = new WeakReference<Context>(ctx);
	}

	/**
	 * Each request is handled synchronously on the calling thread, and the helper reads finish
	 * before the reply is sent.
	 */
	void handleRequest(ISettings<ESetting> settingsCtrl, Intent intent, IController ctrlApi) {
		String request = intent.getStringExtra("request");
		Messenger messenger = intent.getParcelableExtra("migrate_messenger");
		// Without a Messenger there is no way to reply, so the request is dropped, even a discover
		// request, and session state is left untouched.
		if (messenger == null) {
			Log.e(TAG,"handleRequest - Messenger not sent in request: " + request);
			return;
		}
		
		if ("request_discover".equals(request)) {
			// The id is stored before it is checked, so an empty id closes the previous session:
			// the old key survives, but the empty-id check on later requests then denies them all.
			mExportSessionId = intent.getStringExtra("migrate_session_id");
			if( TextUtils.isEmpty(mExportSessionId)) {
				Log.e(TAG, "handleRequest - Session ID not found");
				return;
			}
			mExportSessionKey = MigrateUtil.generateSessionKey(mExportSessionId);
			MigrateUtil.DiscoverResponse response = new MigrateUtil.DiscoverResponse();
			response.sessionKey = mExportSessionKey;
			response.appRevision = Utils.Build.getRevision(mContextRef.get());
			response.settingsVersion = ESetting.getSettingsVersion();

			sendDiscoverResponse(messenger, response);
		} else if ("request_get_settngs".equals(request)) {
			String sessionKey = intent.getStringExtra("migrate_session_key");
			// Denies when no session has been opened, or when the key differs or is absent; a null
			// sessionKey makes equals return false.
			if( TextUtils.isEmpty(mExportSessionId) || TextUtils.isEmpty(mExportSessionKey) || !mExportSessionKey.equals(sessionKey)) {
				sendRequestDeniedResponse(messenger);
				return;
			}
			
			// Get all setting name-value pairs included requested setting name with null value param.

			ArrayList<MigrateUtil.GetSettingsResponse_new> settings = new ArrayList<MigrateUtil.GetSettingsResponse_new>();
			// A missing array still produces a reply, with an empty list.
			String[] settingsNames = intent.getStringArrayExtra("migrate_settings");
			if( settingsNames != null) {
				for(String settingName: settingsNames) {
					ESetting setting = null; 
					// An unknown name is logged and still gets an entry with null type and value,
					// so the reply has one entry per requested name, in the same order; for
					// example ["A", "Bogus"] gives two entries, the second all null except its
					// name.
					try {setting = ESetting.valueOf(settingName);} 
					catch (IllegalArgumentException ex) { Log.w(TAG, "handleRequest - Setting not found: " + settingName);}
					MigrateUtil.GetSettingsResponse_new settingRsp = new MigrateUtil.GetSettingsResponse_new();
					settingRsp.setting = settingName;
					settingRsp.type = (setting != null) ? setting.getType().getTypeId() : null;
					settingRsp.value = (setting != null) ? settingsCtrl.getSettingValue(setting).serialize() : null; 
					settings.add(settingRsp);
				}
			}
			sendGetSettingsResponse(messenger, settings);
			
		} else if ("request_get_calllog".equals(request)) {
			Log.d(TAG, request + " start..." );
			String sessionKey = intent.getStringExtra("migrate_session_key");
			if( TextUtils.isEmpty(mExportSessionId) || TextUtils.isEmpty(mExportSessionKey) || !mExportSessionKey.equals(sessionKey)) {
				sendRequestDeniedResponse(messenger);
				return;
			}
			// The CallLogV2 flag picks the store to read from; the two paths send different parcel
			// types under different what codes (9 and 3), so the receiver can tell them apart.
			if(ctrlApi.getSettingsCtrl().getEvents().getBool(ESetting.CallLogV2) )
			{
				Log.d(TAG, request + " new call logs" );
				sendGetCallLogResponse(messenger, CallLogRoomDbMigrationHelper.migrateRead(mContextRef.get()));
			}
			else
			{
				Log.d(TAG, request + " old call logs" );
				sendGetCallLogOldResponse(messenger, CallLogDbMigrationHelper.migrateCallLogRead(mContextRef.get()));
			}
			Log.d(TAG, request + " done" );
		} else if ("request_get_im".equals(request)) {
			String sessionKey = intent.getStringExtra("migrate_session_key");
			if( TextUtils.isEmpty(mExportSessionId) || TextUtils.isEmpty(mExportSessionKey) || !mExportSessionKey.equals(sessionKey)) {
				sendRequestDeniedResponse(messenger);
				return;
			}
			// If any Storio IM users exist, the Storio reader is used and the reply is sent with
			// what 8; otherwise the direct SQLite reader is used and the reply uses what 4.
			if (ImDbGeneralMigrationHelper.getListOfStorioImUsers(mContextRef.get()).size() > 0) {
				sendGetImStorioResponse(messenger, ImDbStorioMigrationHelper.migrateImRead(mContextRef.get()));
			} else {
				sendGetImDirectSQLResponse(messenger, ImDbDirectSQLiteMigrationHelper.migrateImRead(mContextRef.get()));
			}
		} else if ("request_get_contacts".equals(request)) {
			String sessionKey = intent.getStringExtra("migrate_session_key");
			if( TextUtils.isEmpty(mExportSessionId) || TextUtils.isEmpty(mExportSessionKey) || !mExportSessionKey.equals(sessionKey)) {
				sendRequestDeniedResponse(messenger);
				return;
			}
			sendGetContactsResponse(messenger, ContactDbMigrationHelper.migrateContactsRead(mContextRef.get()));
		} else if ("request_end_session".equals(request)) {
			String sessionKey = intent.getStringExtra("migrate_session_key");
			if( TextUtils.isEmpty(mExportSessionId) || TextUtils.isEmpty(mExportSessionKey) || !mExportSessionKey.equals(sessionKey)) {
				sendRequestDeniedResponse(messenger);
				return;
			}
			
			// Ending the session disables all accounts on this side; the session id and key are
			// not cleared, so the same key is still accepted afterwards.
			ctrlApi.getAccountsCtrl().getEvents().disableAllAccounts();
		} else {
			Log.e(TAG, "handleRequest - Invalid request: " + request);
		}
	}

	/**
	 * The what codes used by these replies are: 1 discover, 2 settings, 3 old call log, 9 new call
	 * log, 4 SQLite IM, 8 Storio IM, 5 contacts, 6 denied; the receiver must map them the same
	 * way.
	 */
	private void sendDiscoverResponse(Messenger messenger, MigrateUtil.DiscoverResponse response) {
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		bundle.putParcelable("response_data", response);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendDiscoverResponse - Exception while sending response: " + e);
			// If the caller never receives the key, the session is dropped, so every later request
			// is denied until a new discover succeeds.
			mExportSessionId = null;
			mExportSessionKey = null;
		} finally {
			msg.recycle();
		}
	}
	
	private void sendRequestDeniedResponse(Messenger messenger) {
		Message msg = Message.obtain();
		msg.what = 6;
		Bundle bundle = new Bundle(1);
		// The id sent is whatever this side holds, which may be null or belong to another session
		// than the caller's.
		bundle.putString("response_session_id", mExportSessionId);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			// Unlike a failed discover reply, a failed denial leaves the session state as it was.
			Log.e(TAG, "handleRequest - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}
	
	private void sendGetSettingsResponse(Messenger messenger, ArrayList<MigrateUtil.GetSettingsResponse_new> settings) {
		Message msg = Message.obtain();
		msg.what = 2;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		bundle.putParcelableArrayList("response_data", settings);
		// Tells the receiver that the list holds GetSettingsResponse_new entries, each with one
		// serialized string value, rather than the array form.
		bundle.putBoolean("response_data_new_settings", true);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendGetSettingsResponse - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}
	
	private void sendGetCallLogOldResponse(Messenger messenger, ArrayList<CallLogDbMigrationHelper.CallLogParcel> log) {
		Message msg = Message.obtain();
		msg.what = 3;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		bundle.putParcelableArrayList("response_data", log);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendGetCalllogResponse - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}

	private void sendGetCallLogResponse(Messenger messenger, ArrayList<CallLogRoomDbMigrationHelper.CallLogParcel> log) {
		Message msg = Message.obtain();
		msg.what = 9;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		bundle.putParcelableArrayList("response_data", log);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendGetCalllogResponse - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}

	private void sendGetImDirectSQLResponse(Messenger messenger, ArrayList<ImDbDirectSQLiteMigrationHelper.ImDbParcel> im){
		Message msg = Message.obtain();
		msg.what = 4;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		bundle.putParcelableArrayList("response_data", im);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendGetImResponse - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}

	private void sendGetImStorioResponse(Messenger messenger, ArrayList<ImDbStorioMigrationHelper.ImDbStorioParcel> im){
		Message msg = Message.obtain();
		msg.what = 8;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		bundle.putParcelableArrayList("response_data", im);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendGetImResponse - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}

	private void sendGetContactsResponse(Messenger messenger, ContactDbMigrationHelper.ContactDbParcel contact) {
		Message msg = Message.obtain();
		msg.what = 5;
		Bundle bundle = new Bundle(2);
		bundle.putString("response_session_id", mExportSessionId);
		// Contacts arrive as one Parcelable holding all data, so they are put with putParcelable
		// instead of as a list.
		bundle.putParcelable("response_data", contact);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e(TAG, "sendGetContactsResponse - Exception while sending response: " + e);
		} finally {
			msg.recycle();
		}
	}
}
