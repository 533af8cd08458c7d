/*
 * Keeps the app's local call history in a database reached through CallLogDBHelper and serves it
 * to observers of this controller. onStartCtrl, onReadyCtrl and onDestroyCtrl set up and tear down
 * the helper, the observer registrations and a receiver for call-reminder alarms scheduled through
 * AlarmManager. New calls pass through createNewLog and addOneLogToDB, which choose a name,
 * contact id, number type and status before inserting a row. The update methods later rematch
 * stored rows to local contacts, connector friends, XMPP buddies or voicemail numbers. Reads
 * either query the database directly or use one shared filtered cursor, which is guarded by
 * mLockCallLogCursor and rebuilt by refreshCallList after changes.
 */
package com.lanvino.common.controller.commlog.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.calllog.CallLogApi;
import com.lanvino.common.controller.calllog.CallLogApiImpl;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.commlog.ICommLog;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.commlog.db.CallLogColumns;
import com.lanvino.common.controller.commlog.db.CallLogDBHelper;
import com.lanvino.common.controller.commlog.db.LocalCallLogConversion;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.VCard;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.ContactsApi;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.migrate.IMigrateCtrlObserver;
import com.lanvino.common.controller.migrate.MigrateImport;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.notification.NotificationsHandler;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.common.util.sip.SipUri;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own events object, since getEvents returns this. It observes the accounts and
 * migration controllers, and the provisioning controller when FeatureProvisioning is on, so
 * voicemail labels, per-user filtering and reminders follow their changes.
 */
public class LocalCallLogController extends RCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents>
		implements ICommLogCtrlEvents, IAccountsCtrlObserver, IProvisioningCtrlObserver, IMigrateCtrlObserver {
	private static final String TAG = "LocalCallLogController";
	private CallLogApiImpl mCallLogApi;
	private IController mController;
	private CallLogDBHelper mCallLogDBHelper;
	/**
	 * Chooses which rows refreshCallList puts in mFilteredCursor. It is set only through
	 * setCallLogFilterType, which rebuilds the cursor at once.
	 */
	private ECallLogFilterType mCallLogFilterType;
	/**
	 * Provisioning username seen at the last LoggedIn event; a change in it triggers a cursor
	 * rebuild.
	 */
	private String mOwner = null;
	/**
	 * Row count of mFilteredCursor as of the last refreshCallList that produced a usable cursor;
	 * getListSize reads it under mLockCallLogCursor.
	 */
	private int mFilterSize = 0;
	/**
	 * Maps account nickname to voicemail number for SIP accounts with a non-empty VMNumber.
	 * getAllVoiceMailNumbers replaces it only when it sees a different set.
	 */
	private HashMap<String, String> mVoiceMailNumbersPerAccount;
	/**
	 * Guards mFilteredCursor and mFilterSize. refreshCallList closes and replaces the cursor while
	 * getCommLogItem and getCommLogItemPositionByID read and move it.
	 */
	private final Object mLockCallLogCursor = new Object();
	private Cursor mFilteredCursor;
	/**
	 * Read once in onStartCtrl. When true, queries are limited to rows whose user column matches
	 * the provisioning username or is null or empty, and inserts stamp that username.
	 */
	private boolean mFeatureProvisioning;
	/**
	 * Contact types registered per number through addContactTypeForNumber and read by
	 * addOneLogToDB; LDAP and GENBAND_DIRECTORY entries are removed once used.
	 */
	private HashMap<String, Contact.Type> mContactTypeForNumber;
	private IContactsCtrlEvents mContactsCtrl;
	private NotificationsHandler mNotificationsHandler;

	private static final String ACTION_CALL_REMINDER = "ACTION_CALL_REMINDER";
	public static final String KEY_CALL_REMINDER_NAME = "KEY_CALL_REMINDER_NAME";
	public static final String KEY_CALL_REMINDER_DATE = "KEY_CALL_REMINDER_DATE";
	private static final String KEY_CALL_REMINDER_CONTENT = "KEY_CALL_REMINDER_CONTENT";
	private static final String KEY_CALL_REMINDER_ID = "KEY_CALL_REMINDER_ID";
	private static final String KEY_CALL_REMINDER_PACKAGE_NAME = "KEY_CALL_REMINDER_PACKAGE_NAME";
	/**
	 * Request codes of alarms set by scheduleCallReminder that have not yet fired.
	 * clearAllCallReminders rebuilds matching PendingIntents from these codes to cancel them.
	 */
	private Set<Integer> mCallReminderAlarmIds = new HashSet<>();

	/**
	 * Receives the reminder broadcast and passes its name, date and text to observers through
	 * onCallReminder. It then drops the alarm's request code from the tracked set.
	 */
	private BroadcastReceiver mCallReminderAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only ACTION_CALL_REMINDER is in this receiver's filter, so any other action fails
			// this precondition.
			Preconditions.checkArgument(ACTION_CALL_REMINDER.equals(intent.getAction()), "Invalid call reminder action");

			Log.d(TAG, "Call reminder alarm goes off! Intent = " + intent);
			if (intent.getExtras() != null) {
				String unknown = getContext().getString(R.string.pr_status_unknown);
				String undetermined = getContext().getString(R.string.pr_status_undetermined);
				// Broadcasts whose package extra differs from this app's package name are ignored
				// before any observer is told.
				String packageName = intent.getExtras().getString(KEY_CALL_REMINDER_PACKAGE_NAME, unknown);
				if (!packageName.equals(getContext().getApplicationContext().getPackageName())) {
					return;
				}
				String name = intent.getExtras().getString(KEY_CALL_REMINDER_NAME, unknown);
				String date = intent.getExtras().getString(KEY_CALL_REMINDER_DATE, unknown);
				String content = intent.getExtras().getString(KEY_CALL_REMINDER_CONTENT, undetermined);
				fireOnCallReminder(name, date, content);

				// The id extra holds the same value used as the PendingIntent request code, so
				// removing it leaves mCallReminderAlarmIds holding only alarms still pending.
				int id = intent.getExtras().getInt(KEY_CALL_REMINDER_ID, 0);
				Log.d(TAG, "Sent notification request for: Name = " + name + ", Date = " + date + ", Content = "
						+ content + ", " + "ID = " + id + ", request code = " + id);
				mCallReminderAlarmIds.remove(id);
			}
		}
	};

	/**
	 * Captures only the notifications handler; everything that needs the root controller waits for
	 * onStartCtrl.
	 */
	public LocalCallLogController(@NonNull Context ctx) {
		super(ctx);
		mNotificationsHandler = BriaGraph.INSTANCE.getNotificationsHandler();
	}

	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);

		// A new CallLogApiImpl is built on each start and released in onDestroyCtrl through
		// destroy.
		mCallLogApi = new CallLogApiImpl(getContext(), rootController);
		mController = rootController;
		mContactsCtrl = mController.getContactsCtrl().getEvents();
		mCallLogDBHelper = CallLogDBHelper.getInstance(getContext());

		mVoiceMailNumbersPerAccount = new HashMap<String, String>();

		ISettingsCtrlActions settingCtrlActions = mController.getSettingsCtrl().getEvents();
		// The flag is assigned only here, so a later change to FeatureProvisioning takes effect
		// only after the controller starts again.
		mFeatureProvisioning = settingCtrlActions.getBool(ESetting.FeatureProvisioning);
		mContactTypeForNumber = new HashMap<String, Contact.Type>();

		// These are weak observers, and onDestroyCtrl detaches them explicitly.
		mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
		mController.getMigrateCtrl().getObservable().attachWeakObserver(this);

		// Attached only when provisioning is on. onDestroyCtrl checks the same flag before
		// detaching, which matches because the flag never changes after this point.
		if (mFeatureProvisioning) {
			mController.getProvisioningCtrl().getObservable().attachWeakObserver(this);
		}

		// Must follow the assignments above, because this runs refreshCallList, which queries
		// through mCallLogDBHelper and reads mFeatureProvisioning and the settings controller.
		setCallLogFilterType(ECallLogFilterType.ALL);

		// Not exported where Android allows it, so only the app's own reminder alarms reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().getApplicationContext().registerReceiver(mCallReminderAlarmReceiver,
					new IntentFilter(ACTION_CALL_REMINDER), Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().getApplicationContext().registerReceiver(mCallReminderAlarmReceiver,
					new IntentFilter(ACTION_CALL_REMINDER));
		}
	}

	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();
		// Loads the voicemail number map once accounts are available. Its boolean result is
		// ignored, so no rows are relabelled here.
		getAllVoiceMailNumbers();
	}

	@Override
	public void onDestroyCtrl() {
		super.onDestroyCtrl();
		Log.d(TAG, "shutdown()");

		mCallLogApi.destroy();

		// Releases the filtered cursor opened by the last refreshCallList.
		if (mFilteredCursor != null && !mFilteredCursor.isClosed()) {
			mFilteredCursor.close();
		}

		mController.getAccountsCtrl().getObservable().detachObserver(this);
		mController.getMigrateCtrl().getObservable().detachObserver(this);
        // Pending reminder alarms are cancelled here, because once the receiver below is
        // unregistered nothing would deliver them to observers.
        clearAllCallReminders();
		getContext().getApplicationContext().unregisterReceiver(mCallReminderAlarmReceiver);
		mNotificationsHandler = null;
		
		if (mFeatureProvisioning) {
			mController.getProvisioningCtrl().getObservable().detachObserver(this);
		}
	}

	@Override
	public CallLogApi getApi() { 
		return mCallLogApi; 
	}

	/**
	 * Sets a one-shot alarm that later broadcasts ACTION_CALL_REMINDER with the reminder details
	 * to the receiver above. The delay runs on the elapsed-realtime clock, so changes to the wall
	 * clock do not move it, and ELAPSED_REALTIME_WAKEUP wakes the device when the alarm is due.
	 */
	@Override
	public void scheduleCallReminder(@NonNull String displayName,
									 @NonNull String scheduledDate,
									 @NonNull String reminderText,
									 @Size(min = 1000) int delayInMilliseconds) {
		Log.d(TAG, "Scheduling... Name = " + displayName + ", Date = " + scheduledDate + ", Content = "
				+ reminderText + ", Delay = " + delayInMilliseconds);
		// The id is the current time in milliseconds modulo 1023, giving a value from 0 to 1022.
		// For example, 5000 ms gives 5000 - 4*1023 = 908. The same value serves as the request
		// code and as the id extra.
		int newId = (int) (System.currentTimeMillis() % 1023);
		
		int requestCode = newId;
		Intent intent = new Intent(ACTION_CALL_REMINDER);
		intent.putExtra(KEY_CALL_REMINDER_NAME, displayName);
		intent.putExtra(KEY_CALL_REMINDER_DATE, scheduledDate);
		intent.putExtra(KEY_CALL_REMINDER_CONTENT, reminderText);
		intent.putExtra(KEY_CALL_REMINDER_ID, requestCode);
		intent.putExtra(KEY_CALL_REMINDER_PACKAGE_NAME, getContext().getApplicationContext().getPackageName());
		Context appContext = getContext().getApplicationContext();
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code and
		// action take the new extras.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(appContext, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		long currentTime = SystemClock.elapsedRealtime();
		long alarmTime = currentTime + delayInMilliseconds;
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// The id is tracked only when an AlarmManager was obtained, so clearAllCallReminders
		// cancels only alarms that were actually set.
		if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, alarmIntent);
            mCallReminderAlarmIds.add(requestCode);
			Log.d(TAG, "Scheduled call reminder alarm with ID " + requestCode +
					", request code = " + requestCode);
		}
	}

	/**
	 * Rebuilds each PendingIntent from a tracked request code and a bare ACTION_CALL_REMINDER
	 * intent. Extras take no part in PendingIntent matching, so each rebuilt intent matches the
	 * scheduled one and cancel removes that alarm. The set is emptied even when no AlarmManager
	 * was found.
	 */
	private void clearAllCallReminders() {
        Log.d(TAG, "Clearing all call reminders...");
        Intent intent = new Intent(ACTION_CALL_REMINDER);
		Context appContext = getContext().getApplicationContext();
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            for (Integer id : mCallReminderAlarmIds) {
                PendingIntent alarmIntent = PendingIntent.getBroadcast(appContext, id,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(alarmIntent);
                Log.d(TAG, "Cleared reminder with request code = " + id);
            }
        }
        mCallReminderAlarmIds.clear();
    }

	/**
	 * Each fire method hands a single observer callback to notifyObserver from the base class.
	 */
	private void fireOnLogListUpdated() {
		notifyObserver((obs) -> obs.onLogListUpdated());
	}
	
	/**
	 * num is the count passed to observers. Callers pass getMissedCallCount(), or 0 after
	 * markAllRead.
	 */
	private void fireOnMissedCallListUpdated(int num) {
		notifyObserver((obs) -> obs.onMissedCallListUpdated(num));
	}

	private void fireOnCallReminder(String name, String date, String content) {
		notifyObserver((obs) -> obs.onCallReminder(name, date, content));
	}
	
	/**
	 * Sent at the end of every refreshCallList, after the lock has been released.
	 */
	private void fireOnCallLogCursorRefreshed() {
		notifyObserver((obs)-> obs.onCallLogCursorRefreshed());
	}


	@Override
	public void deleteAllLog() {
		final String TAG = "LocalCallLogController";
		Log.d(TAG, "Delete all from call log");
		final Uri contentUri = CallLogColumns.getContentUri(getContext());
		try {
			try (Cursor cur = mCallLogDBHelper.query(getContext(), contentUri, new String[] { "_id" },
					null, null, null)) {
				if (cur != null && cur.moveToFirst()) {
					do {
						final int id = cur.getInt(cur.getColumnIndex("_id"));
						mCallLogDBHelper.delete(getContext(), contentUri, "_id=" + id, null);
					} while (cur.moveToNext());
					IPhoneCtrlEvents phone = mController.getPhoneCtrl().getEvents();
					if (phone.callRecordingEnabled()) {
						RecordingUtils.deleteAllRecordings(getContext());
					}
					
					refreshCallList();
					fireOnLogListUpdated();
					fireOnMissedCallListUpdated(getMissedCallCount());
				}
			}
		} catch (final Exception e) {
			Log.d(TAG, "Exception while deleting all call logs: " + e.toString());
		}
	}

	@Override
	public void deleteLog(int id, String recordingFile, int callStatus) {
        Log.d(TAG, "deleteLog: id = " + id);
		
		try {
			mCallLogDBHelper.delete(getContext(), CallLogColumns.getContentUri(getContext()), "_id=" + id, null);
			refreshCallList();
			fireOnLogListUpdated();
			// 2 is the missed call status
			if (callStatus == 2) {
				fireOnMissedCallListUpdated(getMissedCallCount());
			}
			IPhoneCtrlEvents phone = mController.getPhoneCtrl().getEvents();
			if (phone.callRecordingEnabled()) {
				// The recording file is removed after the row, so a failure here leaves the row
				// already deleted. Both steps share one catch.
				RecordingUtils.deleteFile(getContext(), recordingFile);
			}
		} 
		catch(Exception e) {
			Log.d(TAG, "Nonfatal exception", e);
		}
	}

	@Override
	public void deleteCallLogByStatus(int callStatus) {
		final String TAG = "LocalCallLogController";
		Log.d(TAG, "Delete" + callStatus + " calls log");
		Cursor cur = null;
		try {
			cur = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()),
					new String[] { "_id", "recording_file" }, "callstat=" + callStatus,
					null, null);
			IPhoneCtrlEvents phone = mController.getPhoneCtrl().getEvents();
			boolean callRecordingEnabled = phone.callRecordingEnabled();
			if (cur != null && cur.moveToFirst()) {
				do {
					final int id = cur.getInt(cur.getColumnIndex("_id"));
					if (callRecordingEnabled) {
						String recordingFile = cur.getString(cur.getColumnIndex("recording_file"));
						RecordingUtils.deleteFile(getContext(), recordingFile);
					}
					mCallLogDBHelper.delete(getContext(), CallLogColumns.getContentUri(getContext()), "_id=" + id, null);
				}
				while (cur.moveToNext());
				refreshCallList();
				fireOnLogListUpdated();
				if (callStatus == 2) {
					fireOnMissedCallListUpdated(getMissedCallCount());
				}
			} else {
				Log.d(TAG, "Call log is empty");
			}
		} catch (final Exception e) {
			Log.d(TAG, "Exception while deleting" + callStatus + " missed call logs: " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	@Override
	public boolean deleteRecordingFile(int id, String recordingFile) {
        boolean ret = false;
		try {
			ret = RecordingUtils.deleteFile(getContext(), recordingFile);
			ContentValues values = new ContentValues();
			values.put("recording_file", "");
			mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()),
					values, "_id=" + id, null);
			fireOnLogListUpdated();
		}
		catch(Exception e) {
			Log.d(TAG, "Nonfatal exception", e);
			ret = false;
		}

		return ret;
	}

	@Override
	public int markAllRead() {
		int updated = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("newlog", 0);
			updated = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()),
					values, "newlog=1", null);
			if (updated > 0) {
				fireOnLogListUpdated();
				fireOnMissedCallListUpdated(0);
			}
		} catch (Exception e) {
			Log.d(TAG, "Nonfatal exception", e);
			updated = 0;
		}

		return updated;
	}

	@Override
	public CallLogDataObject getCommLogItemById(final int id) {
		Cursor cursor = null;
		String selection = "_id=" + id;
		CallLogDataObject obj = null;
		try {
			cursor = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), null, selection, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					obj = LocalCallLogConversion.getDataObject(cursor);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		updateAccount(obj);
		return obj;
	}

	@Override
	public CallLogDataObject getCommLogItem(int position) {
		CallLogDataObject dataObj;
		synchronized (mLockCallLogCursor) {
			dataObj = LocalCallLogConversion.getDataObject(mFilteredCursor, position);
		}
		updateAccount(dataObj);
		return dataObj;
	}

	/**
	 * Sets the display account to the nickname of the first SIP account whose domain and user name
	 * both match the row. It falls back to the primary account's nickname, else null. For example,
	 * a row for user 100 on domain d with no such SIP account shows the primary account.
	 */
	private void updateAccount(@Nullable CallLogDataObject dataObj) {
		if (dataObj == null) {
			return;
		}

		String accountDomain = dataObj.getAccountDomain();
		String accountUsername = dataObj.getAccountUsername();
		IAccountsCtrlActions accountsCtrl = mController.getAccountsCtrl().getEvents();

		List<Account> accounts = accountsCtrl.getAccounts(account -> TextUtils.equals(accountDomain, account.getStr(EAccountSetting.Domain))
				&& TextUtils.equals(accountUsername, account.getStr(EAccountSetting.UserName))
				&& account.getType() == EAccountType.Sip);

		boolean hasSameHistory = !accounts.isEmpty();
		String primaryAccountHistory = !hasSameHistory && accountsCtrl.getPrimaryAccount() != null
				? accountsCtrl.getPrimaryAccount().getStr(EAccountSetting.Nickname) : null;

		String account = hasSameHistory ? accounts.get(0).getStr(EAccountSetting.Nickname) : primaryAccountHistory;
		dataObj.setAccount(account);
	}

	@Override
	public int getCommLogItemPositionByID(int id) {
		synchronized (mLockCallLogCursor) {
			if (mFilteredCursor != null && mFilteredCursor.moveToFirst()) {
				do {
					int _id = mFilteredCursor.getInt(mFilteredCursor.getColumnIndex("_id"));
					if (_id == id) {
						return mFilteredCursor.getPosition();
					}
				} while (mFilteredCursor.moveToNext());
			}
		}
		return -1;
	}

	@Override
	public CallLogDataObject getLastMissedCall() {
		Cursor missedLogCursor = null;
		CallLogDataObject obj = null;
		try {
			missedLogCursor = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()),
					null, "callstat=2", null, null);
			if (missedLogCursor != null) {
				if (missedLogCursor.moveToFirst()) {
					obj = LocalCallLogConversion.getDataObject(missedLogCursor);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
		} finally {
			if (missedLogCursor != null) {
				missedLogCursor.close();
			}
		}
		return obj;
	}

	@Override
	public CallLogDataObject getLastDialedItem() {
		Cursor dialedLogCursor = null;
		CallLogDataObject obj = null;
		String selectionStr = "callstat=1";
		String[] selectionArgs = null;
		if (mFeatureProvisioning) {
			String userName = mController.getSettingsCtrl().getEvents().getStr(ESetting.ProvisioningUsername);
			selectionStr = "( user = ? OR user IS NULL OR user = '' ) AND (" + selectionStr + ")";
			// String.valueOf turns a null username into the text null, so the bound argument
			// itself is never null.
			selectionArgs = new String[] { String.valueOf(userName) };
		}
		try {
			dialedLogCursor = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), null, selectionStr, selectionArgs, null);
			if (dialedLogCursor != null) {
				if (dialedLogCursor.moveToFirst()) {
					obj = LocalCallLogConversion.getDataObject(dialedLogCursor);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
		} finally {
			if (dialedLogCursor != null) {
				dialedLogCursor.close();
			}
		}
		return obj;
	}

	@Override
	public int getListSize() {
		synchronized (mLockCallLogCursor) {
			return (mFilterSize);
		}
	}
	
	/**
	 * Sets commlog_contact_id on every row whose number equals the given one and returns how many
	 * rows changed. Double quotes become single quotes, and then all single quotes are dropped
	 * before the number goes into the quoted literal; for example, 1"2'3 becomes 123. A null
	 * number is concatenated as the text null.
	 */
	private int updateContactIdByPhoneNumber(String number, @NonNull String commlogContactId) {
		int result = 0;
		
		ContentValues values = new ContentValues(1);
		values.put("commlog_contact_id", commlogContactId);
		if (number != null) {
			number = number.replace('"', '\'');
			number = number.replaceAll("'", "");
		}
		try {
			result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "number='"+ number + "'", null);
		} catch (Exception e) {
			Log.w(TAG, "Exception while updating call info: ", e);
		}
		
		return result;
	}

	@Override
	public int updateContactNameById(String name, @NonNull String commlogContactId) {
		int result = 0;
		
		ContentValues values = new ContentValues(1);
		values.put("name", name);
		try {
			if (commlogContactId.isEmpty()) {
				ContentValues emptyNameValues = new ContentValues(1);
				emptyNameValues.put("name", "");
				result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), emptyNameValues, "commlog_contact_id=?",
						new String[] { String.valueOf(commlogContactId) });
				updateVoiceMailLogsNames(false, false);
			} else {
				result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "commlog_contact_id=?",
						new String[] { String.valueOf(commlogContactId) });
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception while updating call info: ", e);
		}
		
		return result;
	}

	@Override
	public int updateContactIdByPhoneNameAndNumber(String name, String number, @NonNull String contactId) {
		Log.i("LocalCallLogController", "updateContactIdByPhoneNameAndNumber name: " + name + ", number: " + number + ", contactId: " + contactId);
		int result = 0;

		ContentValues values = new ContentValues(1);
		values.put("commlog_contact_id", contactId);
		if (number != null) {
			number = number.replace('"', '\'');
			number = number.replaceAll("'", "");
		}
		if (name != null) {
			name = name.replace('"', '\'');
			name = name.replaceAll("'", "");
		}
		try {
			result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "number='"+ number + "' AND name='" + name + "'", null);
		} catch (Exception e) {
			Log.w(TAG, "Exception while updating call info: ", e);
		}
		
		return result;
	}
	
	/**
	 * Renames every row with this number. Quotes are stripped from the number only, because the
	 * name goes in through ContentValues.
	 */
	private int updateCallLogNameByPhoneNumber(String name, String number) {
		int result = 0;
		
		ContentValues values = new ContentValues(1);
		values.put("name", name);
		if (number != null) {
			number = number.replace('"', '\'');
			number = number.replaceAll("'", "");
		}
		try {
			result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "number='"+ number + "'", null);
		} catch (Exception e) {
			Log.w(TAG, "Exception while updating call info: ", e);
		}
		
		return result;
	}

	@Override
	public int updateNumberType(String numberType, @NonNull String commlogContactId) {
		int result = 0;
		
		ContentValues values = new ContentValues(1);
		values.put("number_type", numberType);
		try {
			result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "commlog_contact_id=?",
					new String[] { String.valueOf(commlogContactId) });
		}
		catch (Exception e) {
			Log.w(TAG,"Exception while updating calllog info: ", e);
		}
		
		return result;
	}
	
	/**
	 * Used for XMPP and connector-friend matches, where rows are identified by the number and the
	 * name written earlier rather than by contact id.
	 */
	private int updateNumberTypeByNumberAndName(String numberType, String number, String name) {
		int result = 0;
		
		ContentValues values = new ContentValues(1);
		values.put("number_type", numberType);
		try {
			result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "number=? AND name=?",
					new String[] { String.valueOf(number), String.valueOf(name) });
		}
		catch (Exception e) {
			Log.w(TAG,"Exception while updating calllog info: ", e);
		}
		
		return result;
	}
	
	/**
	 * Limits the type to one contact's rows for one number, so that contact's other numbers keep
	 * their own types.
	 */
	private int updateNumberTypeByContactIdAndNumber(String numberType, @NonNull String commlogContactId, String number) {
		int result = 0;
		
		ContentValues values = new ContentValues(1);
		values.put("number_type", numberType);
		try {
			result = mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "commlog_contact_id=? AND number=?",
					new String[] { String.valueOf(commlogContactId), String.valueOf(number) });
		}
		catch (Exception e) {
			Log.w(TAG,"Exception while updating calllog info: ", e);
		}
		
		return result;
	}
	
	@Override
	public int getMissedCallCount() {
		Cursor cur = null;
		int missedCount = 0;
		
		ISettingsCtrlActions settingCtrlActions = mController.getSettingsCtrl().getEvents();
        String userName = settingCtrlActions.getStr(ESetting.ProvisioningUsername);
		String where = null;
		String[] whereArgs = null;
		if (mFeatureProvisioning) {
			where = "( user = ? OR user IS NULL OR user = '' )";
			whereArgs = new String[] { String.valueOf(userName) };
		}
		try {
			cur = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), new String[] { "newlog" }, where, whereArgs, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					int newLogField = cur.getInt(cur.getColumnIndex("newlog"));
					missedCount += newLogField;
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return missedCount;
	}

	@Override
	public void createNewLog(ICommLog log) {
		
		if( log.validateCallLog() == false ) {
			return;
		}
		
		int id = 0;
		Cursor c = null;
		try {
			// The new id is one more than the highest _id found by scanning every row, so an empty
			// table or a failed query gives 1.
			c = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), new String[] { "_id" }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					int idcol = c.getColumnIndex("_id");
					do {
						int rowId = c.getInt(idcol);
						if (rowId > id) {
							id = rowId;
						}
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		log.setId(id + 1);
		
		IPhoneCtrlEvents phoneCtrlEvents = mController.getPhoneCtrl().getEvents();
		if(phoneCtrlEvents.callRecordingEnabled()) {
			// Recording is stopped only if the stack reports this original call id as part of an
			// active recording. The temporary file keyed by that call id is then renamed to the
			// name derived from the new row id, and the log points to the file only if the rename
			// succeeded.
			int origCallId = log.getOrigCallId();
			boolean stopped = false;
			SipStackManager sipStackManager = getStackManager();
			if (sipStackManager != null && sipStackManager.getCallManager().isPartOfActiveCallRecording(origCallId)) {
				stopped = sipStackManager.getCallManager().stopCallRecording(origCallId);
			}
			if (stopped) {
				String newFileName = RecordingUtils.getFileNameFromCallLogId(id + 1);
				boolean renamed = RecordingUtils.renameTempFile(getContext(), origCallId, newFileName);
				if (renamed) {
					log.setRecordingFile(newFileName);
				}
			}
		}
		
		try {
			ContentValues values = new ContentValues();
			addOneLogToDB(log, values);
			mCallLogDBHelper.insert(getContext(), CallLogColumns.getContentUri(getContext()), values);
			if (log.getCallStatus() == ICommLog.ECallStatus.CALL_STATUS_MISSED) {
				fireOnMissedCallListUpdated(getMissedCallCount());
			}
			
			refreshCallList();
		}
		catch (Exception e) {
			Log.d(TAG, "Nonfatal exception", e);
		}
	}

	@Override
	public void setCallLogFilterType(ECallLogFilterType logFilterType) {
		mCallLogFilterType =  logFilterType;
		refreshCallList();
	}

	@Override
	public void refreshCallList() {
		synchronized (mLockCallLogCursor) {
			if (mFilteredCursor != null && !mFilteredCursor.isClosed()) {
				mFilteredCursor.close();
				mFilteredCursor = null;
			}

			String selectionStr = "";
			String[] selectionArgs = null;
			if (mFeatureProvisioning) {
				String userName = mController.getSettingsCtrl().getEvents().getStr(ESetting.ProvisioningUsername);
				selectionStr += "( user = ? OR user IS NULL OR user = '' )";
				selectionArgs = new String[] { String.valueOf(userName) };
			}

			if (mFeatureProvisioning && mCallLogFilterType != ECallLogFilterType.ALL) {
				selectionStr += " AND ";
			}

			switch (mCallLogFilterType) {
			case ALL:
				break;
			case MISSED:
				selectionStr += "callstat=2";
				break;
			case CONFERENCE:
				selectionStr += "callstat=3";
				break;
			default:
				selectionStr = null;
				selectionArgs = null;
				break;
			}

			// The first query asks only for LocalCallLogConversion.DesiredColumns. If it throws or
			// yields null, the query is retried with all columns and the same selection.
			try {
				mFilteredCursor = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), LocalCallLogConversion.DesiredColumns, selectionStr
						, selectionArgs,
						null);
			} catch (Exception e) {
				Log.e(TAG, "error " + e.getMessage());
				if (mFilteredCursor != null) {
					mFilteredCursor.close();
					mFilteredCursor = null;
				}
			}
			if (mFilteredCursor == null) {
				try {
					mFilteredCursor = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), null
                            , selectionStr, selectionArgs, null);
				} catch (Exception e) {
					Log.e(TAG, "error " + e.getMessage());
					if (mFilteredCursor != null) {
						mFilteredCursor.close();
						mFilteredCursor = null;
					}
				}
			}
			// mFilterSize is updated only when a usable cursor exists.
			if (mFilteredCursor != null && !mFilteredCursor.isClosed()) {
				try {
					mFilterSize = mFilteredCursor.getCount();
				}
				catch (RuntimeException e) {
					Log.fail(TAG,"RuntimeException: " + e);
				}
			}
		}

		fireOnCallLogCursorRefreshed();
	}
	
	/**
	 * Fills ContentValues for one row. The contact id is chosen in this order: -4 for an LDAP or
	 * GENBAND_DIRECTORY type registered for the number, -6 for a collaboration call, and
	 * otherwise, when the id is empty, a local contact lookup by number and display name. The name
	 * and number_type then come from the local contact, a connector friend, an XMPP buddy, the
	 * conference title or the log's display name, in that order of precedence.
	 */
	private void addOneLogToDB(ICommLog log, ContentValues values) {
		values.put("account", log.getAccountNickname());
		SimpleVccsConference monitoredConference = mController.getCollaborationCtrl().getEvents().getMonitoredConference();
		// A call counts as collaboration only while a monitored conference exists and the log has
		// a collab URL or is hosted.
		boolean isCollabCall = monitoredConference != null && (!TextUtils.isEmpty(log.getCollabUrl()) || log.isHostedCollab());
		
		Contact.Type contactType =  mContactTypeForNumber.get(log.getRemoteExtension());
		if (contactType == null) {
			// some numbers came with expanded form as "1 (234) 567-890"
			contactType = mContactTypeForNumber.get(Validator.getNumericPhoneNumber(log.getRemoteExtension()));
		}
		String commLogContactId = log.getContactId();
		if (contactType != null && (contactType == Contact.Type.LDAP || contactType == Contact.Type.GENBAND_DIRECTORY)) {
			commLogContactId = "-4";
			// The type entry is consumed, so later calls from the same number are matched afresh.
			mContactTypeForNumber.remove(log.getRemoteExtension());
		}
		else if (isCollabCall) {
			commLogContactId = "-6";
		}
		else if(commLogContactId.isEmpty())
		{
			// Try to find matching contact id, if the commLogContactId is not set.
			commLogContactId = mContactsCtrl.getContactsApi().getContact()
					.byNumber(log.getRemoteExtension()).andDisplayName(log.getDisplayName()).asMaybe()
					.map(Contact::getId).blockingGet("");
		}
		values.put("commlog_contact_id", commLogContactId);
		
		if (!commLogContactId.isEmpty() 
				&& !commLogContactId.equals("-4") 
				&& !commLogContactId.equals("-6")) {
			// blockingGet waits on the contacts query. If the id no longer resolves, the result is
			// null and the name is stored empty.
			Contact contact = mContactsCtrl.getContactsApi().getContact().byId(commLogContactId)
					.withPhones().withSoftPhones().asMaybe().blockingGet();
			values.put("name", contact != null ? contact.getDisplayName() : "");

			// Set number_type field
			String numberType = "";
			if (contact != null) {
				try {
					// number_type is the subtype of the first contact phone whose sanitized form
					// exactly equals the remote extension. No match, or a failure, leaves it
					// empty.
					numberType = Observable.fromIterable(contact.getAllPhoneNumbers())
							.filter(phoneNumber ->
									log.getRemoteExtension().equals(Validator.getSanitizedPhoneNumber(phoneNumber.getNumber())))
							.map(phoneNumber -> phoneNumber.getSubTypeString(getContext()))
							.blockingFirst("");
				} catch (Exception e) {
					// Empty number type
					numberType = "";
				}
			}
			values.put("number_type", numberType);
		}
		else if (mController.getSettingsCtrl().getEvents().getBool(ESetting.FeatureGenband) == true) {
			IGenbandContactCtrlEvents connector = mController.getGenbandContactCtrl().getEvents();
			String domain = log.getAccountNickname();
			String remoteName = log.getRemoteExtension();
			String sanitizedNum = Validator.sanitizeNumber(remoteName);
			if (sanitizedNum != null) {
				int pos = sanitizedNum.indexOf("@");
				if ( pos > 0) {
					remoteName = sanitizedNum.subSequence(0, pos).toString();
					// With ShowUriDomain off, the sanitized form also loses its domain; for
					// example, 100@d gives both remoteName and sanitizedNum as 100.
					if (mController.getSettingsCtrl().getEvents().getBool(ESetting.ShowUriDomain) == false) {
						sanitizedNum = remoteName;
					}
				}
			}
			
			String addressWithDomain;
			// The account is looked up by its nickname. Without that account, the address keeps no
			// domain.
			if(mController != null && mController.getAccountsCtrl() != null && mController.getAccountsCtrl().getEvents() != null
				&& mController.getAccountsCtrl().getEvents().getAccount(domain) != null)
			{
				addressWithDomain = remoteName + "@" +
					mController.getAccountsCtrl().getEvents().getAccount(domain).getStr(EAccountSetting.Domain);
			}else{
				Log.i(TAG, "Unexpected case");
				addressWithDomain = remoteName;
			}
			
			List<GenbandFriendDataObject> friends = connector.getContactByAddressAndPhone(remoteName, domain);
			if (friends.size() == 0) {
				friends = connector.getContactByAddressAndPhone(sanitizedNum, domain);
			}

			if (friends.size() == 0) {
				friends = connector.getContactByAddressAndPhone(addressWithDomain, domain);
			}

			if (friends.size() == 0) {
				friends = connector.getContactByAddressAndPhone(remoteName, domain);
			}
			
			if (friends.size() == 0 || friends.get(0) == null) {
				values.put("name", log.getDisplayName());				
			}
			else {
				values.put("commlog_contact_id", Integer.valueOf(-3));
				values.put("name", friends.get(0).getDisplayName());
				String phoneType = FriendUtils.getPhoneTypeForFriend(getContext(), sanitizedNum, friends.get(0));
				values.put("number_type", phoneType);
			}
		}
		else if (mController.getBuddyCtrl().getEvents().getXmppBuddyByPhoneNumber(log.getRemoteExtension()) != null) {
			XmppBuddy xmppBuddy = mController.getBuddyCtrl().getEvents().getXmppBuddyByPhoneNumber(log.getRemoteExtension());
			values.put("name", xmppBuddy.getDisplayName());
			values.put("commlog_contact_id", "-5");
			if (xmppBuddy.getVCard() != null) {
				String phoneNumber = Validator.getSanitizedPhoneNumber(log.getRemoteExtension());
				
				for (VCard.PhoneNumberType phoneTypeNumber : xmppBuddy.getVCard().getPhoneList()) {
					String numberFromVCard = Validator.getSanitizedPhoneNumber(phoneTypeNumber.number);
					if (phoneNumber.equals(numberFromVCard)) {
						values.put("number_type", phoneTypeNumber.phoneType.name());
						break;
					}
				}
			}
		}
		else if (isCollabCall && monitoredConference.getDetails() != null) {
			values.put("name", monitoredConference.getDetails().getTitle());
		}
		else {
			values.put("name", log.getDisplayName());
		}
		values.put("remote_name", log.getRemoteName());
		String number = log.getRemoteExtension();
		String remoteHost = "";
		// The remote extension is split at the first @ when that @ is not the first character. For
		// example, 100@host stores number 100 and keeps host as a fallback remote_host, used only
		// when the log's own remote domain is empty.
		if (number.contains("@")) {
			int pos = number.indexOf("@");
			if( pos > 0 ) {
				remoteHost = number.substring(pos + 1);
				number = number.substring(0, pos);
			}
		}
		if(TextUtils.isEmpty(log.getRemoteDomain()) && !TextUtils.isEmpty(remoteHost)){
			values.put("remote_host", remoteHost);
		}else{
			values.put("remote_host", log.getRemoteDomain());
		}
		// Collaboration rows store #HostedCollab or the collab URL in the number column in place
		// of the caller's number.
		if (isCollabCall) {
			values.put("number", log.isHostedCollab() ? "#HostedCollab" : log.getCollabUrl());
		}
		else {
			values.put("number", number);
		}

		// call status: 0 non-enterprise, 1 outgoing/incoming, 2 missed, 3 conference
		int calstat = 3;
		values.put("action", 3);
		values.put("transfer", 4);
		// _id comes from createNewLog, which set it to the next free id before calling here.
		values.put("_id", log.getId());
		// Outgoing calls get 1, or keep 3 for collaboration. Incoming calls get 2 when missed, 0
		// when not enterprise, and 1 otherwise. For example, an answered incoming enterprise call
		// gives 1 with newlog 0, and an incoming missed call gives 2 with newlog 1.
		if(log.getDirection() == ICommLog.DIRECTION_OUTGOING)
		{
			if (!isCollabCall) {
				calstat = 1;
			}
		}else{
			if(log.getCallStatus().equals(ICommLog.ECallStatus.CALL_STATUS_MISSED)){
					calstat = 2;
			}else if(!log.isEnterpriseCall()){
				calstat = 0;
			}else{
				calstat = 1;
			}
		}
		values.put("callstat", calstat);
		if(calstat == 2){
			values.put("newlog", 1);
		}else{
			values.put("newlog", 0);
		}
		
		values.put("dtime", log.getTime().getTime());
		values.put("duration", log.getCallDuration());
		values.put("recording_file", log.getRecordingFile());
		values.put("forwarded_to", log.getForwardTo());
		values.put("account_domain", log.getAccountDomain());
		values.put("account_username", log.getAccountUsername());
		// Stamps the provisioning username so that the per-user clauses in the queries match this
		// row.
		if (mFeatureProvisioning) {
			String userName = mController.getSettingsCtrl().getEvents().getStr(ESetting.ProvisioningUsername);
			values.put("user", userName);
		}
	}

	@Override
	public void onAccountVMNumberChanged(VoiceMail voiceMail) {
		if (getAllVoiceMailNumbers()) {
			updateVoiceMailLogsNames(true /* clearLegacy */, true /* refresh */);
		}
	}

	@Override
	public void onAccountsChanged(AccountsChangeInfo info) {
		if (getAllVoiceMailNumbers()) {
			updateVoiceMailLogsNames(true /* clearLegacy */, true /* refresh */);
		}
	}
	
	/**
	 * Builds the nickname-to-voicemail-number map from SIP accounts with a non-empty VMNumber and
	 * stores it when it differs from the current map. Returns true only on a change, so with no
	 * voicemail numbers and an empty map already stored it returns false.
	 */
	private boolean getAllVoiceMailNumbers() {
		boolean result = true;
		HashMap<String, String> voiceMailNumbersPerAccount = new HashMap<String, String>();
		
		List<Account> accounts = mController.getAccountsCtrl().getEvents().getAccounts(AccountsFilter.SIP);
		
		for (Account acc : accounts) {
			if (!TextUtils.isEmpty(acc.getStr(EAccountSetting.VMNumber))) {
				String vmNumber = acc.getStr(EAccountSetting.VMNumber);
				voiceMailNumbersPerAccount.put(acc.getStr(EAccountSetting.Nickname), vmNumber);
			}
		}
		if (!compareMaps(voiceMailNumbersPerAccount, mVoiceMailNumbersPerAccount)) {
			mVoiceMailNumbersPerAccount = voiceMailNumbersPerAccount;
		}
		else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Builds the clause appended to the voicemail update, or returns an empty string when no
	 * account has a voicemail number. For a single entry Work mapped to 800 it returns AND
	 * ((number=='800' AND account=='Work')), after the trailing OR is cut at its last occurrence.
	 */
	private String getVoiceMailQueryString() {
		String result = "";
		String number;
		String account;
		
		if (mVoiceMailNumbersPerAccount.isEmpty()) {
			getAllVoiceMailNumbers();
		}
		
		if (!mVoiceMailNumbersPerAccount.isEmpty()) {
			result += (result + " AND (");
			for (String accName : mVoiceMailNumbersPerAccount.keySet()) {
				number = mVoiceMailNumbersPerAccount.get(accName);
				if (number != null) {
					number = number.replace('"', '\'');
					number = number.replaceAll("'", "");
				}
				account = accName;
				if (account != null) {
					account = account.replace('"', '\'');
					account = account.replaceAll("'", "");
				}
				result += "(number=='" + number + "' AND account=='" + account + "') OR ";
			}
			result = result.substring(0, result.lastIndexOf(" OR ")) + ")";
		}
		
		return result;
	}

	/**
	 * Makes two passes over rows with a negative commlog_contact_id. With clearLegacy, rows named
	 * with the current voicemail string lose that name. Then rows with an empty name whose number
	 * and account match a voicemail entry are given that name. Both passes share one
	 * ContentValues, so the second put replaces the blank name.
	 */
	private void updateVoiceMailLogsNames(boolean clearLegacy, boolean refresh) {
		try {
			if (mVoiceMailNumbersPerAccount.isEmpty()) {
				getAllVoiceMailNumbers();
			}

			int modifications = 0;

			ContentValues values = new ContentValues();
			if (clearLegacy) {
				String voiceMail = getContext().getString(R.string.tVoiceMail);
				if (voiceMail != null) {
					voiceMail = voiceMail.replace('"', '\'');
					voiceMail = voiceMail.replaceAll("'", "");
				}
				values.put("name", "");
				// The voicemail string is compared after quote stripping, so the match is against
				// the stripped text.
				modifications +=  mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "commlog_contact_id<0" + " AND " + "name='" + voiceMail + "'", null);
			}

			String voiceMailNumbersString = getVoiceMailQueryString();
			if (!TextUtils.isEmpty(voiceMailNumbersString)) {
				values.put("name", getContext().getString(R.string.tVoiceMail));
				modifications += mCallLogDBHelper.update(getContext(), CallLogColumns.getContentUri(getContext()), values, "commlog_contact_id<0" + " AND " + "name=''" + voiceMailNumbersString, null);
			}

			// Rebuilds and notifies only when the caller asked for it and at least one row
			// changed.
			if (refresh && modifications != 0) {
				refreshCallList();
				fireOnLogListUpdated();
			}
		} catch (Exception e) {
			Log.d(TAG, "Nonfatal exception", e);
		}
	}

	/**
	 * Maps are equal when their sizes match and every key from either map is present in both with
	 * values equal under equal(). The size check returns early, so maps with 1 and 2 entries
	 * differ at once.
	 */
	private static <K, V> boolean compareMaps(Map<K, V> map1, Map<K, V> map2) {
		if (map1.size() != map2.size())
			return false;
		Set<K> keys = new HashSet<K>();
		keys.addAll(map1.keySet());
		keys.addAll(map2.keySet());
		boolean result = true;
		for (K key : keys)
			if (!(map1.containsKey(key) == map2.containsKey(key) && equal(map1.get(key), map2.get(key)))) {
				result = false;
				break;
			}
		return result;
	}

	/**
	 * Null-tolerant equality: two nulls are equal, but a null and a value are not.
	 */
	private static boolean equal(Object o1, Object o2) {
		return (o1 == o2 || (o1 != null && o1.equals(o2)));
	}

	@Override
	public List<GenbandFriendDataObject> checkGenbandOnly(CallLogDataObject item) {
		List<GenbandFriendDataObject> friend = new ArrayList<GenbandFriendDataObject>();
		
		if (mController.getSettingsCtrl().getEvents().getBool(ESetting.FeatureGenband) == true) {
			String account = item.getAccount();

			if (TextUtils.isEmpty(account)) {
				Log.d(TAG, "There is a problem with getting the account from the CommLogItem. Use Primary Account");
				if(mController.getAccountsCtrl().getEvents().getPrimaryAccount()!=null) {
					account = mController.getAccountsCtrl().getEvents().getPrimaryAccount().getStr(EAccountSetting.Nickname);
				}
			}
			if (TextUtils.isEmpty(account)) {
				return friend;
			}

			IGenbandContactCtrlEvents connector = mController.getGenbandContactCtrl().getEvents();
			
			if (!connector.areFriendsLoaded()) {
				Log.d(TAG, "Genband Contacts not loaded yet do not update");
				return friend;
			}
			friend = connector.getContactByAddressAndPhone(getSanitizedNumberWithDomain(item), account);
			
			if (friend.size() == 0) {
				friend = connector.getContactByAddressAndPhone(getSanitizedNumberWithoutDomain(item), account);
			}
			if (friend.size() == 0) {
				friend = connector.getContactByAddressAndPhone(getNumberWithoutDomain(item), account);
			}
			if (friend.size() == 0) {
				friend = connector.getContactByAddressAndPhone(getNumberWithDomain(item), account);
			}
		}
		
		return friend;
	}
	
	@Override
	public ArrayList<XmppBuddy> checkXMPPBuddiesOnly(CallLogDataObject pLogObject) {
		// The first non-empty list wins. Each later form is tried only after every earlier one
		// found nothing, and the last lookup's empty list is returned if none match.
		IBuddyCtrlEvents buddyCtrl = mController.getBuddyCtrl().getEvents();
		// First case: check the exact number if it is with domain - userName@domain
		ArrayList<XmppBuddy> xmppBuddies = buddyCtrl.getXmppBuddiesByPhoneNumber(pLogObject.getNumber());
		
		// Second case: check the number without domain.
		if (xmppBuddies.size() == 0) {
			xmppBuddies = buddyCtrl.getXmppBuddiesByPhoneNumber(getNumberWithoutDomain(pLogObject));
		}
		
		// Third case: check the number with domain.
		if (xmppBuddies.size() == 0) {
			xmppBuddies = buddyCtrl.getXmppBuddiesByPhoneNumber(getNumberWithDomain(pLogObject));
		}
		
		// Fourth case: check the sanitized number without domain.
		if (xmppBuddies.size() == 0) {
			xmppBuddies = buddyCtrl.getXmppBuddiesByPhoneNumber(getSanitizedNumberWithoutDomain(pLogObject));
		}
		
		// Fifth case: check the sanitized number with domain.
		if (xmppBuddies.size() == 0) {
			xmppBuddies = buddyCtrl.getXmppBuddiesByPhoneNumber(getSanitizedNumberWithDomain(pLogObject));
		}

		return xmppBuddies;
	}
	
	@Override
	public String getNumberWithDomain(CallLogDataObject item) {
		String result = item.getNumber();
	
		if (!result.contains("@")) {
			if (!TextUtils.isEmpty(item.getRemoteHost())) {
				result += "@" + item.getRemoteHost();
			} else {
				result += "@" + item.getAccountDomain();
			}
		}
		return result;
	}
	
	@Override
	public String getNumberWithoutDomain(CallLogDataObject item) {
		String result = item.getNumber(); 
		if (result != null) {
			int pos = result.indexOf("@");
			if( pos > 0 ) {
				result = result.subSequence(0, pos).toString();
			}
		}
		
		return result;
	}

	@Override
	public String getSanitizedNumberWithoutDomain(CallLogDataObject item) {
		return sanitizeNumber(getNumberWithoutDomain(item));
	}
	
	@Override
	public String getSanitizedNumberWithDomain(CallLogDataObject item) {
		return sanitizeNumber(getNumberWithDomain(item));
	}

	@Override
	public int updateGenericList(CallLogDataObject item) {
		int result = 0;
		String name = item.getName();
		
		ContactsApi api = mContactsCtrl.getContactsApi();
		Contact itemContact = api
				.getContact().byId(item.getContactId()).withAllData().asMaybe()
				.switchIfEmpty(api.getContact().byNumber(getNumberWithoutDomain(item)).andDisplayName(name).withAllData().asMaybe())
				.switchIfEmpty(api.getContact().byNumber(getSanitizedNumberWithDomain(item)).andDisplayName(name).withAllData().asMaybe())
				.switchIfEmpty(api.getContact().byNumber(getNumberWithDomain(item)).andDisplayName(name).withAllData().asMaybe())
				.switchIfEmpty(api.getContact().byNumber(getSanitizedNumberWithoutDomain(item)).andDisplayName(name).withAllData().asMaybe())
				.blockingGet();

		if (itemContact != null) {
			if (!itemContact.getId().equals(item.getContactId())) {
				result += updateContactIdByPhoneNumber(item.getNumber(), itemContact.getId());
			}

			result += updateContactNameById(itemContact.getDisplayName(), itemContact.getId());

			result += updatePhoneType(itemContact, item);
		}
		return result;
	}

	/**
	 * Takes the first contact phone whose raw text equals any of the five forms of the item
	 * number. Only this contact's rows for the item's exact number receive that phone's subtype.
	 */
	private int updatePhoneType(@NonNull Contact contact, @NonNull CallLogDataObject item) {

		String ldapNumberWithoutDomain = getNumberWithoutDomain(item);
		String ldapNumberWithDomain = getNumberWithDomain(item);
		String sanitizedLdapNumberWithoutDomain = getSanitizedNumberWithoutDomain(item);
		String sanitizedLdapNumberWithDomain = getSanitizedNumberWithDomain(item);

		List<PhoneNumber> numbersList = contact.getAllPhoneNumbers();
		// If no exact match could be found in the number list, skip updating phone type.
		for (PhoneNumber number : numbersList) {
			String numberFromPhoneList = number.getNumber();
			if (!TextUtils.isEmpty(numberFromPhoneList)) {
				if (((numberFromPhoneList.equals(item.getNumber())) ||
						(numberFromPhoneList.equals(ldapNumberWithoutDomain)) ||
						(numberFromPhoneList.equals(ldapNumberWithDomain)) ||
						(numberFromPhoneList.equals(sanitizedLdapNumberWithoutDomain)) ||
						(numberFromPhoneList.equals(sanitizedLdapNumberWithDomain)))) {
					return updateNumberTypeByContactIdAndNumber(number.getSubTypeString(getContext()), contact.getId(), item.getNumber());
				}
			}
		}
		return 0;
	}

	@Override
	public int updateGenband(List<GenbandFriendDataObject> friends, CallLogDataObject pLogObject) {
		int result = 0;
		
		HashSet<String> numbers = new HashSet<String>();
		numbers.add(getSanitizedNumberWithDomain(pLogObject));
		numbers.add(getNumberWithDomain(pLogObject));

		if (friends.get(0).getId().isEmpty()) {
			// For rows without a contact id, the first number form whose rows can be renamed gets
			// -3 and the friend's phone type, and the return is that id update's count. For rows
			// with an id, every form gets -3 where number and name match and is then renamed and
			// typed; the return is the last form's id update count.
			if (pLogObject.getContactId().isEmpty()) {
				for (String number : numbers) {
					result = updateCallLogNameByPhoneNumber(friends.get(0).getDisplayName(), number);
					if (result > 0) {
						result = updateContactIdByPhoneNumber(number, "-3");
						updatePhoneTypeForGenbandFriend(friends.get(0), number);

						break;
					}
				}
			}
			else {
				for (String number : numbers) {
					result = updateContactIdByPhoneNameAndNumber(friends.get(0).getDisplayName(), number, "-3");
					updateCallLogNameByPhoneNumber(friends.get(0).getDisplayName(), number);
					updatePhoneTypeForGenbandFriend(friends.get(0), number);
				}
			}
			Log.d(TAG, "update: " + result);
		}

		return result;
	}

	@Override
	public int updateXMPPBuddies(ArrayList<XmppBuddy> xmppBuddies, CallLogDataObject pLogObject) {
		int result = 0;
		// Renaming runs first, so the id update that follows, which also matches on name, finds
		// the rows just renamed to the buddy.
		result += updateCallLogNameByPhoneNumber(xmppBuddies.get(0).getDisplayName(), pLogObject.getNumber());
		result += updateContactIdByPhoneNameAndNumber(xmppBuddies.get(0).getDisplayName(), pLogObject.getNumber(), "-5");
		result += updatePhoneTypeForXMPPFriend(xmppBuddies.get(0), pLogObject.getNumber());
		
		if (result == 0) {
			result += updateCallLogNameByPhoneNumber(xmppBuddies.get(0).getDisplayName(), getSanitizedNumberWithDomain(pLogObject));
			result += updateContactIdByPhoneNameAndNumber(xmppBuddies.get(0).getDisplayName(), getSanitizedNumberWithDomain(pLogObject), "-5");
			result += updatePhoneTypeForXMPPFriend(xmppBuddies.get(0), getSanitizedNumberWithDomain(pLogObject));
		}
		
		if (result == 0) {
			result += updateCallLogNameByPhoneNumber(xmppBuddies.get(0).getDisplayName(), getSanitizedNumberWithoutDomain(pLogObject));
			result += updateContactIdByPhoneNameAndNumber(xmppBuddies.get(0).getDisplayName(), getSanitizedNumberWithoutDomain(pLogObject), "-5");
			result += updatePhoneTypeForXMPPFriend(xmppBuddies.get(0), getSanitizedNumberWithoutDomain(pLogObject));
		}
		
		if (result == 0) {
			result += updateCallLogNameByPhoneNumber(xmppBuddies.get(0).getDisplayName(), getNumberWithoutDomain(pLogObject));
			result += updateContactIdByPhoneNameAndNumber(xmppBuddies.get(0).getDisplayName(), getNumberWithoutDomain(pLogObject), "-5");
			result += updatePhoneTypeForXMPPFriend(xmppBuddies.get(0), getNumberWithoutDomain(pLogObject));
		}
		
		if (result == 0) {
			result += updateCallLogNameByPhoneNumber(xmppBuddies.get(0).getDisplayName(), getNumberWithDomain(pLogObject));
			result += updateContactIdByPhoneNameAndNumber(xmppBuddies.get(0).getDisplayName(), getNumberWithDomain(pLogObject), "-5");
			result += updatePhoneTypeForXMPPFriend(xmppBuddies.get(0), getNumberWithDomain(pLogObject));
		}
		
		Log.d(TAG, "update: " + result);
		
		return result;
	}
	
	/**
	 * Compares the sanitized number with each sanitized vCard phone. On the first match it writes
	 * that phone's type to rows matching the raw number and the buddy's name. It returns 0 when
	 * there is no vCard or no match.
	 */
	private int updatePhoneTypeForXMPPFriend(XmppBuddy xmppBuddy, String number) {
		int result = 0;
		
		if (xmppBuddy.getVCard() != null) {
			String phoneNumber = Validator.getSanitizedPhoneNumber(number);

			for (VCard.PhoneNumberType phoneTypeNumber : xmppBuddy.getVCard().getPhoneList()) {
				String numberFromVCard = Validator.getSanitizedPhoneNumber(phoneTypeNumber.number);
				if (phoneNumber.equals(numberFromVCard)) {
					result = updateNumberTypeByNumberAndName(phoneTypeNumber.phoneType.name(), number, xmppBuddy.getDisplayName());
					break;
				}
			}
		}

		return result;
	}
	
	/**
	 * When FeatureGenband is on, writes the friend's phone type to rows with this number and name,
	 * and retries once with the domain removed if no row matched.
	 */
	private int updatePhoneTypeForGenbandFriend(GenbandFriendDataObject friend, String number) {
		if (mController.getSettingsCtrl().getEvents().getBool(ESetting.FeatureGenband) == true) {
			String phoneType = FriendUtils.getPhoneTypeForFriend(getContext(), number, friend);
			int result = updateNumberTypeByNumberAndName(phoneType, number, friend.getDisplayName());
			
			if (result == 0) {
				number = ImpsUtils.removeDomainFromAddress(number);
				updateNumberTypeByNumberAndName(phoneType, number, friend.getDisplayName());
			}
		}
		
		return 0;
	}

	/**
	 * Drops every plus sign, space and hyphen and keeps the other characters in order; for
	 * example, +1 234-567 becomes 1234567. A string containing none of the three is returned as it
	 * is.
	 */
	private String sanitizeNumber(String number) {
		String result = "";
		
		if (number.contains("+") || number.contains(" ") || number.contains("-")) {
			for (int i = 0; i < number.length(); ++i) {
				if ((number.substring(i, i + 1).compareTo("+") != 0)
						&& (number.substring(i, i + 1).compareTo(" ") != 0)
						&& (number.substring(i, i + 1).compareTo("-") != 0)) {
					result = result.concat(number.substring(i, i + 1));
				}
			}
		}
		else {
			result = number;
		}
		
		return result;
	}

	@Override
	public void onProvisioningStateChanged() {
		if(mController.getProvisioningCtrl().getEvents().getLoginState() == EProvisioningState.LoggedIn){
			String lastOwner = mOwner;
			mOwner = mController.getSettingsCtrl().getEvents().getStr(ESetting.ProvisioningUsername);
			if(!TextUtils.equals(lastOwner, mOwner)){
				refreshCallList();
			}
		}else if(mController.getProvisioningCtrl().getEvents().getLoginState() == EProvisioningState.LoggedOut){
            clearAllCallReminders();
		}
	}
	
	@Override
	public void addContactTypeForNumber(String number, Contact.Type type) {
		mContactTypeForNumber.put(number, type);
	}

	//Get all Call Logs
	@Override
	public List<CallLogDataObject> getAllCallLogs() {
		Cursor cursor = null;
		List<CallLogDataObject> list = new ArrayList<>();
		String where ="";
		String[] whereArgs = null;
		if (mFeatureProvisioning) {
			String userName = mController.getSettingsCtrl().getEvents().getStr(ESetting.ProvisioningUsername);
			where += "( user = ? OR user IS NULL OR user = '' )";
			whereArgs = new String[] { String.valueOf(userName) };
		}

		try {
			cursor = mCallLogDBHelper.query(getContext(), CallLogColumns.getContentUri(getContext()), null, where, whereArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						list.add(LocalCallLogConversion.getDataObject(cursor));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public CommLog generateCallLog(Account account, String remoteContact) {

		String userName = "";
		String domain = "";
		String displayName = "";

		SipUri.ParsedSipContactInfos sipContactInfo = SipUri.parseSipContact(remoteContact);

		if (sipContactInfo != null) {
			userName = sipContactInfo.userName;
			domain = sipContactInfo.domain;
			displayName = sipContactInfo.displayName;
		}

		CommLog log = new CommLog();
		log.setCallDuration(0);
		log.setEnterpriseCall(false);
		log.setCallStatus(ICommLog.ECallStatus.CALL_STATUS_MISSED);
		log.setDirection(ICommLog.DIRECTION_INCOMING);
		log.setRemoteExtension(userName);
		if (!TextUtils.isEmpty(displayName)) {
			log.setDisplayName(displayName);
			log.setRemoteName(displayName);
		}

		// Try to find matching contact id, if the commLogContactId is not set.
		log.setContactId(Controllers.get().contacts.getContactsApi().getContact()
						.byNumber(userName).andDisplayName(displayName).asMaybe()
						.map(Contact::getId).blockingGet(""));

		log.setStatus(ICommLog.STATUS_UNREAD);
		log.setTime(new Date(System.currentTimeMillis()));
		log.setAccountNickname(account.getStr(EAccountSetting.Nickname));
		log.setOrigCallId(-1);
		log.setRecordingFile("");
		log.setForwardTo("");
		log.setAccountDomain(account.getStr(EAccountSetting.Domain));
		log.setAccountUsername(account.getStr(EAccountSetting.UserName));
		log.setCallFilterType(ECallLogFilterType.MISSED);

		log.setRemoteDomain(domain);
		return log;
	}

	@Override
	public void onImportStateChanged(MigrateImport.EMigrateImportState state) {
		if (state == MigrateImport.EMigrateImportState.ImportSuccess) {
			fireOnLogListUpdated();
		}
	}

	@Override
	public void onAccountStatusChanged(Account acc, boolean isPushTunnel) {
    }

	@Override
	public void onPrimaryAccountChanged(Account newPrimary) {
    }

	@Override
	public void onProvisioningError(ProvisioningError error) {
    }

	@Override
	public void onServiceConnectionStatusChanged(boolean isConnected) {
    }

	@Override
	public void reloadCommLogData() {
    }

	@Override
	public ICommLogCtrlEvents getEvents() {
		return this;
	}

	/**
	 * Filters applied by refreshCallList: ALL adds no callstat test, MISSED selects callstat 2,
	 * and CONFERENCE selects callstat 3.
	 */
	public enum ECallLogFilterType {
		ALL,
		MISSED,
		CONFERENCE
	}
}
