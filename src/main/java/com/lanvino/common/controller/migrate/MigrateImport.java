/*
 * Runs a client-side import of data from another installed app over a Messenger-based
 * request/response protocol. sendRequest resolves the other app's service component for its
 * installed version, sends a discover request and arms a 30-second timeout. Each reply arrives on
 * MessengerHandler, which checks the session ID and the current state. It writes the received data
 * through the settings store or the migration helpers, then calls sendNextRequest to ask for the
 * next queued block. When the queue is empty it ends the session and reports ImportSuccess. Every
 * state change is pushed synchronously to the single observer given to sendRequest.
 */
package com.lanvino.common.controller.migrate;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.calllog.db.migration.CallLogRoomDbMigrationHelper;
import com.lanvino.common.controller.commlog.db.CallLogDbMigrationHelper;
import com.lanvino.common.controller.contacts.local.data.ContactDbMigrationHelper;
import com.lanvino.common.controller.im.db.ImDbDirectSQLiteMigrationHelper;
import com.lanvino.common.controller.im.refactoring.migrate.ImDbStorioMigrationHelper;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeHelper;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingType_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingValue_v1;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.jsoup.helper.StringUtil;

public class MigrateImport {
    public static final String TAG = "MigrateImport";

    /**
     * States run in request order; each block goes RequestSent, ResponseReceived,
     * ResponseProcessed. Only RequestTimeout, RequestDenied and ImportSuccess are final, and
     * MessengerHandler drops every message once one of them is reached.
     */
    public enum EMigrateImportState {
        DiscoverRequestSent(false),
        DiscoverResponseReceived(false),
        GetSettingsRequestSent(false),
        GetSettingsResponseReceived(false),
        GetSettingsResponseProcessed(false),
        GetCallLogsRequestSent(false),
        GetCallLogsResponseReceived(false),
        GetCallLogsResponseProcessed(false),
        GetImRequestSent(false),
        GetImResponseReceived(false),
        GetImResponseProcessed(false),
        GetContactsRequestSent(false),
        GetContactsResponseReceived(false),
        GetContactsResponseProcessed(false),
        RequestTimeout(true),
        RequestDenied(true),
        ImportSuccess(true);

        private boolean mFinalState;

        EMigrateImportState(boolean isFinal) {
            this.mFinalState = isFinal;
        }

        public boolean isFinalState() {
            return mFinalState;
        }
    }

    /**
     * The order of these values doesn't matter; requests follow the order of the array passed to
     * sendRequest.
     */
    public enum EImportBlock {
        Settings,
        CallLog,
        Im,
        Contacts
    }

    /**
     * Called on the handler's thread for every transition, including intermediate ones, right
     * after the matching request is sent or the response is written.
     */
    public interface IMigrateImportStateObserver {
        void onImportStateChanged(EMigrateImportState aState);
    }

    /**
     * Held weakly so this object doesn't keep the context alive; every use dereferences it with
     * get().
     */
    private WeakReference<Context> mContextRef;
    /**
     * This app's own package name, read once in the constructor; sendGetSettingsRequest uses it to
     * choose how many settings to ask for.
     */
    private final String mPackageName;
    private IMigrateCtrlActions.EMigrateApp mImportApp;
    private ISettings<ESetting> mSettings;
    /**
     * Class name of the remote service for the installed version of the other app; null means no
     * version range matched.
     */
    private String mServicePath;
    /**
     * Set only by the discover response; its sessionKey is attached to every later request, so no
     * block request can be built before discovery succeeds.
     */
    private MigrateUtil.DiscoverResponse mDiscoverResponse;
    /**
     * Created once per sendRequest for the remote service component and reused for every later
     * send in the session.
     */
    PendingIntent mPendingIntent;
    /**
     * Fresh for each sendRequest; replies and timeout messages carrying any other ID are rejected,
     * so leftovers from an earlier session on the same instance are ignored.
     */
    private String mImportSessionId;
    /**
     * FIFO queue of blocks still to request, consumed from the front by sendNextRequest.
     */
    private ArrayList<EImportBlock> mImportBlocks;
    /**
     * Null until the first sendRequest; the handler ignores every message while it is null.
     */
    private EMigrateImportState mImportState;
    private IMigrateImportStateObserver mObserver;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so replies, timeouts and observer calls run on that thread.
     */
    private Handler mHandler = new MessengerHandler();
    /**
     * Sent to the remote service with each request so it can post its replies back into mHandler.
     */
    private Messenger mMessenger = new Messenger(mHandler);

    /**
     * Only the package name is resolved here; the remote app and its service path are resolved
     * later in sendRequest.
     */
    public MigrateImport(Context context) {
        this.mContextRef = new WeakReference<Context>(context);
        this.mPackageName = context.getApplicationContext().getPackageName();
    }

    /**
     * Starts a new session and returns right after sending the discover request; the outcome
     * arrives later through the observer. The blocks are requested one at a time in array order.
     * For example, [Settings, Contacts] gives discover, then settings, then contacts, then end
     * session and ImportSuccess. An empty array goes straight from the discover response to end
     * session and ImportSuccess.
     */
    public void sendRequest(IMigrateCtrlActions.EMigrateApp app, ISettings<ESetting> aSettings, IMigrateImportStateObserver observer, EImportBlock[] aImportBlocks) {
        // A null array returns before any field is set, so the observer is never told anything.
        if (aImportBlocks == null) {
            return;
        }
        // Copied into a new list so removals in sendNextRequest don't touch the caller's array.
        mImportBlocks = new ArrayList<EImportBlock>(aImportBlocks.length);
        mImportBlocks.addAll(Arrays.asList(aImportBlocks));

        this.mImportApp = app;
        PackageManager pm = mContextRef.get().getPackageManager();
        // The installed version of the other app chooses which service path it answers on.
        int versionNumber = MigrateUtil.getVersionNumber(pm, mImportApp.getPackageName());
        this.mServicePath = mImportApp.getServicePath(versionNumber);
        this.mSettings = aSettings;
        this.mObserver = observer;
        // No service path serves that version of the app (ServicePath.isInRange), so nothing is asked.
        if (mServicePath == null) {
            setImportState(EMigrateImportState.RequestDenied);
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mImportApp.getPackageName(), mServicePath));

        // Created before the action and extras are set, so it targets only the component; every
        // send passes a fill-in intent that supplies the action and extras.
        mPendingIntent = PendingIntent.getService(mContextRef.get(), 0, intent, 0);

        intent.setAction("migrate");
        intent.putExtra("request", "request_discover");
        intent.putExtra("migrate_messenger", mMessenger);
        // Generated before the first send, so the discover reply and the timeout armed below carry
        // the same ID.
        mImportSessionId = MigrateUtil.generateSessionId();
        intent.putExtra("migrate_session_id", mImportSessionId);

        Log.d(TAG, "Sending request with: " + intent + ", extras: " + intent.getExtras());
        // A cancelled pending intent is only logged; the state still becomes DiscoverRequestSent,
        // so the session ends as RequestTimeout 30 seconds later.
        try {
            mPendingIntent.send(mContextRef.get(), 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "sendRequest - exception while sending pending intent: " + e);
        }

        // The state is set after the send, so the observer sees DiscoverRequestSent only once the
        // intent has gone out.
        setImportState(EMigrateImportState.DiscoverRequestSent);
        setupTimeout();
    }

    /**
     * Posts a what = 7 message to this object's own handler after 30000 ms. Every handled response
     * removes pending what = 7 messages before moving on, so only a request left unanswered for 30
     * seconds reaches the timeout case.
     */
    private void setupTimeout() {
        Message msg = Message.obtain();
        // timeout message
        msg.what = 7;
        Bundle data = new Bundle(1);
        // Tagged with the current session ID so the handler's session check accepts it only for
        // this session.
        data.putString("response_session_id", mImportSessionId);
        msg.setData(data);

        mHandler.sendMessageDelayed(msg, 30000);
    }

    /**
     * Stores the state before notifying, so an observer that reads back through this object sees
     * the new value.
     */
    private void setImportState(EMigrateImportState aImportState) {
        mImportState = aImportState;
        if (mObserver != null) {
            mObserver.onImportStateChanged(mImportState);
        }
    }

    /**
     * Called after discovery and after each processed block. It sends one request, sets the
     * matching RequestSent state the handler checks for, and arms a new timeout. An empty queue
     * ends the session instead and arms no timeout.
     */
    private void sendNextRequest() {
        if (mImportBlocks.size() == 0) {
            sendEndSessionRequest();
            setImportState(EMigrateImportState.ImportSuccess);
        } else {
            // remove(0) pops the front, so blocks go out in the order given to sendRequest; a
            // block listed twice is requested twice.
            EImportBlock block = mImportBlocks.remove(0);
            switch (block) {
                case Settings:
                    sendGetSettingsRequest();
                    setImportState(EMigrateImportState.GetSettingsRequestSent);
                    break;
                case CallLog:
                    sendGetCallLogRequest();
                    setImportState(EMigrateImportState.GetCallLogsRequestSent);
                    break;
                case Im:
                    sendGetImRequest();
                    setImportState(EMigrateImportState.GetImRequestSent);
                    break;
                case Contacts:
                    sendGetContactsRequest();
                    setImportState(EMigrateImportState.GetContactsRequestSent);
                    break;
            }
            // Armed for every block request; the end-session request is never timed out.
            setupTimeout();
        }
    }


    /**
     * Sends the names of the settings to fetch in the migrate_settings extra. The list is either
     * USER_SETTINGS alone or USER_SETTINGS followed by GENERIC_USER_SETTINGS.
     */
    private void sendGetSettingsRequest() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mImportApp.getPackageName(), mServicePath));
        intent.setAction("migrate");
        intent.putExtra("request", "request_get_settngs");
        intent.putExtra("migrate_messenger", mMessenger);
        intent.putExtra("migrate_session_id", mImportSessionId);
        // Each block request carries both the session ID and the key returned by discovery.
        intent.putExtra("migrate_session_key", mDiscoverResponse.sessionKey);

        String[] settings;
        // A blank package name falls back to the smaller set, and the error is logged.
        boolean doesNotHavePerm = StringUtil.isBlank(mPackageName);
        if (doesNotHavePerm) {
            Log.e(TAG, "The package name of the importing application could not have been obtained. Importing the smallest set of settings.");
        }
        // Only when this app's own package name equals this exact string are the generic settings
        // added after the user settings.
        if (!doesNotHavePerm && mPackageName.equals("com.rendator.bria")) {
            settings = new String[MigrateConst.USER_SETTINGS.length + MigrateConst.GENERIC_USER_SETTINGS.length];
            for (int i = 0; i < MigrateConst.USER_SETTINGS.length; i++) {
                settings[i] = MigrateConst.USER_SETTINGS[i].name();
            }
            // The second loop continues the index where the first stopped. With 3 user and 2
            // generic settings, i runs 3..4 and reads generic entries 0..1 through i - 3.
            int i = MigrateConst.USER_SETTINGS.length;
            int j = i + MigrateConst.GENERIC_USER_SETTINGS.length;
            for (; i < j; i++) {
                settings[i] = MigrateConst.GENERIC_USER_SETTINGS[i - MigrateConst.USER_SETTINGS.length].name();
            }
        } else {
            // Every other package name, or a blank one, asks for the user settings only.
            settings = new String[MigrateConst.USER_SETTINGS.length];
            for (int i = 0; i < MigrateConst.USER_SETTINGS.length; i++) {
                settings[i] = MigrateConst.USER_SETTINGS[i].name();
            }
        }
        intent.putExtra("migrate_settings", settings);
        try {
            mPendingIntent.send(mContextRef.get(), 0, intent);

        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "sendGetSettingsRequest - exception while sending pending intent: " + e);
        }
    }

    private void sendGetCallLogRequest() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mImportApp.getPackageName(), mServicePath));
        intent.setAction("migrate");
        intent.putExtra("request", "request_get_calllog");
        intent.putExtra("migrate_messenger", mMessenger);
        intent.putExtra("migrate_session_id", mImportSessionId);
        intent.putExtra("migrate_session_key", mDiscoverResponse.sessionKey);

        try {
            mPendingIntent.send(mContextRef.get(), 0, intent);

        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "sendGetCallLogRequest - exception while sending pending intent: " + e);
        }
    }

    private void sendGetImRequest() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mImportApp.getPackageName(), mServicePath));
        intent.setAction("migrate");
        intent.putExtra("request", "request_get_im");
        intent.putExtra("migrate_messenger", mMessenger);
        intent.putExtra("migrate_session_id", mImportSessionId);
        intent.putExtra("migrate_session_key", mDiscoverResponse.sessionKey);

        try {
            mPendingIntent.send(mContextRef.get(), 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "sendGetCallLogRequest - exception while sending pending intent: " + e);
        }
    }

    private void sendGetContactsRequest() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mImportApp.getPackageName(), mServicePath));
        intent.setAction("migrate");
        intent.putExtra("request", "request_get_contacts");
        intent.putExtra("migrate_messenger", mMessenger);
        intent.putExtra("migrate_session_id", mImportSessionId);
        intent.putExtra("migrate_session_key", mDiscoverResponse.sessionKey);

        try {
            mPendingIntent.send(mContextRef.get(), 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "sendGetCallLogRequest - exception while sending pending intent: " + e);
        }
    }

    private void sendEndSessionRequest() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mImportApp.getPackageName(), mServicePath));
        intent.setAction("migrate");
        intent.putExtra("request", "request_end_session");
        intent.putExtra("migrate_messenger", mMessenger);
        intent.putExtra("migrate_session_id", mImportSessionId);
        intent.putExtra("migrate_session_key", mDiscoverResponse.sessionKey);

        try {
            mPendingIntent.send(mContextRef.get(), 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "sendEndSessionRequest - exception while sending pending intent: " + e);
        }
    }

    /**
     * Handles the older response format. Each value is deserialized through its SettingType_v1
     * type and then converted to the type that the matching ESetting declares. Entries with no
     * type, or whose value fails to deserialize, are logged and skipped while the rest are still
     * imported.
     */
    private void importSettings(Bundle aResponseData) {
        // Needed so getParcelableArrayList can rebuild the response objects with this app's class
        // loader.
        aResponseData.setClassLoader(MigrateUtil.GetSettingsResponse.class.getClassLoader());
        ArrayList<MigrateUtil.GetSettingsResponse> response = aResponseData.getParcelableArrayList("response_data");
        if (response == null) {
            Log.e(TAG, "importSettings - Invalid get settings response");
            return;
        }
        for (MigrateUtil.GetSettingsResponse settingResponse : response) {
            // A null type marks a setting the other app doesn't have, so there is nothing to
            // deserialize.
            if (settingResponse.type == null) {
                Log.w(TAG, "importSettings - setting do not exist in remote app: " + settingResponse.setting);
                continue;
            }
            // The v1 value object is created from the type name the other app reported, not from
            // the local setting's type.
            SettingValue_v1 value = SettingType_v1.getType(settingResponse.type).getInstance();
            try {
                value.deserialize(settingResponse.value);
            } catch (Exception e) {
                Log.w(TAG, "importSettings - could not deserialize setting value for setting: " + settingResponse.setting);
                Log.w(TAG, "importSettings - exception: " + e);
                continue;
            }
            // The name must match an ESetting constant exactly, since Enum.valueOf throws for any
            // other name and nothing here catches it.
            ESetting id = ESetting.valueOf(settingResponse.setting);
            // Converts the v1 value into the local setting's own value type before storing it.
            AbstractSettingValue convertedValue = value.newSettingValue(id.getType());
            mSettings.set(id, convertedValue);
        }
        // Runs once after all entries are stored, even when the list was empty; it does not run
        // when the response list is missing.
        SettingsUpgradeHelper.addMissingAccSettingDefaultValuesFromBranding(mSettings, Controllers.get().settings.getAccountTemplates());
    }

    /**
     * Handles the newer format, selected when the response sets response_data_new_settings. The
     * type name maps to a current SettingType, so the deserialized value is stored as is with no
     * conversion step. Skips, logging and the closing helper call match importSettings.
     */
    private void importSettings_new(Bundle aResponseData) {
        aResponseData.setClassLoader(MigrateUtil.GetSettingsResponse_new.class.getClassLoader());
        ArrayList<MigrateUtil.GetSettingsResponse_new> response = aResponseData.getParcelableArrayList("response_data");
        if (response == null) {
            Log.e(TAG, "importSettings_new - Invalid get settings response");
            return;
        }
        for (MigrateUtil.GetSettingsResponse_new settingResponse : response) {
            if (settingResponse.type == null) {
                Log.w(TAG, "importSettings_new - setting do not exist in remote app: " + settingResponse.setting);
                continue;
            }
            // The value instance comes from the reported type name, so it must already be a type
            // the local store accepts for that setting.
            AbstractSettingValue value = SettingType.getType(settingResponse.type).getInstance();
            try {
                value.deserialize(settingResponse.value);
            } catch (Exception e) {
                Log.w(TAG, "importSettings_new - could not deserialize setting value for setting: " + settingResponse.setting);
                Log.w(TAG, "importSettings_new - exception: " + e);
                continue;
            }
            // Same valueOf rule as the older format: an unknown setting name throws.
            ESetting id = ESetting.valueOf(settingResponse.setting);
            mSettings.set(id, value);
        }
        SettingsUpgradeHelper.addMissingAccSettingDefaultValuesFromBranding(mSettings, Controllers.get().settings.getAccountTemplates());
    }


    /**
     * Handles every message on the thread that created this object, both remote replies and the
     * self-posted timeout. The checks run in this order: state, then session ID, then the state
     * expected for the message kind, then payload. A message that fails any check returns without
     * changing state and leaves the pending timeout in place.
     */
    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drops anything arriving before sendRequest or after a final state, such as a late
            // reply after a timeout.
            if (mImportState == null || mImportState.isFinalState()) {
                Log.e(TAG, "handleMessage - Can not handle message in sate: " + mImportState);
                return;
            }
            Bundle data = msg.getData();
            // Set before reading the session ID because touching the bundle unparcels it; some
            // cases reset the loader for their own parcel type.
            data.setClassLoader(MigrateUtil.DiscoverResponse.class.getClassLoader());
            String sessionId = data.getString("response_session_id");
            // A message without a session ID fails this check too, since equals(null) is false.
            if (mImportSessionId == null || !mImportSessionId.equals(sessionId)) {
                Log.e(TAG, "handleMessage - Invalid response session ID");
                return;
            }
            switch (msg.what) {
                case 1: // discover response
                    // A discover reply counts only while DiscoverRequestSent; a duplicate reply
                    // arrives in a later state and is dropped.
                    if (mImportState != EMigrateImportState.DiscoverRequestSent) {
                        Log.e(TAG, "handleMessage - Discover response received in invalid state: " + mImportState);
                        return;
                    }
                    MigrateUtil.DiscoverResponse response = data.getParcelable("response_data");
                    if (response == null) {
                        Log.e(TAG, "handleMessage - Invalid discover response");
                        return;
                    }
                    // Cancels the discover timeout before sendNextRequest arms the one for the
                    // first block.
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.DiscoverResponseReceived);
                    // Stored before sendNextRequest, because every block request reads its
                    // sessionKey.
                    mDiscoverResponse = response;
                    sendNextRequest();
                    break;

                case 2: // settings response
                    if (mImportState != EMigrateImportState.GetSettingsRequestSent) {
                        Log.e(TAG, "handleMessage - Get settings response received in invalid state: " + mImportState);
                        return;
                    }
                    // Missing flag defaults to false, which selects the older settings format.
                    boolean isNewVersion = data.getBoolean("response_data_new_settings", false);
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.GetSettingsResponseReceived);
                    if (isNewVersion) {
                        importSettings_new(data);
                    } else {
                        importSettings(data);
                    }
                    setImportState(EMigrateImportState.GetSettingsResponseProcessed);
                    sendNextRequest();
                    break;

                case 3: // call log response, old format
                    Log.d(TAG, "MSG_GET_CALLLOG_OLD_RESPONSE start...");
                    // The class loader is set for the old call-log parcel before the state check;
                    // a message in the wrong state is still dropped.
                    data.setClassLoader(CallLogDbMigrationHelper.CallLogParcel.class.getClassLoader());
                    if (mImportState != EMigrateImportState.GetCallLogsRequestSent) {
                        Log.e(TAG, "handleMessage - MSG_GET_CALLLOG_OLD_RESPONSE received in invalid state: " + mImportState);
                        return;
                    }
                    // The list must be present; an empty list still counts as a valid response.
                    ArrayList<CallLogDbMigrationHelper.CallLogParcel> callLogs = data.getParcelableArrayList("response_data");
                    if (callLogs == null) {
                        Log.e(TAG, "handleMessage - MSG_GET_CALLLOG_OLD_RESPONSE invalid RESPONSE_DATA");
                        return;
                    }
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.GetCallLogsResponseReceived);

                    // Call logs are written synchronously on the handler thread. Only the
                    // recording upgrade that follows is moved to an io thread, and its result
                    // comes back to the main thread.
                    CallLogRoomDbMigrationHelper.migrateWriteOld(mContextRef.get(), callLogs);
                    Observable<Boolean> upgradeRecordingIds = Observable.fromCallable(() ->
                            RecordingUtils.upgradeFromBria(mContextRef.get(), mImportApp.getAppName())
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());


                    // The state advances and the next block is requested only after the recording
                    // upgrade finishes on the io thread; if it fails the error is logged and the
                    // import still moves on to the next block.
                    upgradeRecordingIds.subscribe(res -> {
                                setImportState(EMigrateImportState.GetCallLogsResponseProcessed);
                                sendNextRequest();
                            }
                            , e -> {
                                Log.e(TAG, "MSG_GET_CALLLOG_OLD_RESPONSE error", e);
                                setImportState(EMigrateImportState.GetCallLogsResponseProcessed);
                                sendNextRequest();
                            });
                    Log.d(TAG, "MSG_GET_CALLLOG_OLD_RESPONSE done");
                    break;

                case 9: // call log response
                    Log.d(TAG, "MSG_GET_CALLLOG_RESPONSE start...");
                    data.setClassLoader(CallLogRoomDbMigrationHelper.CallLogParcel.class.getClassLoader());
                    if (mImportState != EMigrateImportState.GetCallLogsRequestSent) {
                        Log.e(TAG, "handleMessage - MSG_GET_CALLLOG_RESPONSE received in invalid state: " + mImportState);
                        return;
                    }
                    ArrayList<CallLogRoomDbMigrationHelper.CallLogParcel> callLog = data.getParcelableArrayList("response_data");
                    if (callLog == null) {
                        Log.e(TAG, "handleMessage - MSG_GET_CALLLOG_RESPONSE invalid RESPONSE_DATA");
                        return;
                    }
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.GetCallLogsResponseReceived);

                    // Same flow as the old format, except the entries are written with
                    // migrateWrite from the newer parcel class. No timeout is armed while the
                    // upgrade runs, since the state is GetCallLogsResponseReceived.
                    CallLogRoomDbMigrationHelper.migrateWrite(mContextRef.get(), callLog);
                    Observable<Boolean> upgrade = Observable.fromCallable(() ->
                            RecordingUtils.upgradeFromBria(mContextRef.get(), mImportApp.getAppName())
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());


                    // Same as the old format: the next request is sent once the upgrade finishes,
                    // and an error is logged before moving on.
                    upgrade.subscribe(res -> {
                                setImportState(EMigrateImportState.GetCallLogsResponseProcessed);
                                sendNextRequest();
                            }
                            , e -> {
                                Log.e(TAG, "MSG_GET_CALLLOG_RESPONSE error", e);
                                setImportState(EMigrateImportState.GetCallLogsResponseProcessed);
                                sendNextRequest();
                            });
                    Log.d(TAG, "MSG_GET_CALLLOG_RESPONSE done");
                    break;

                case 4: // IM response, direct SQLite format
                    // IM replies come in two formats, what = 4 and what = 8, and both are accepted
                    // only while GetImRequestSent.
                    data.setClassLoader(ImDbDirectSQLiteMigrationHelper.ImDbParcel.class.getClassLoader());
                    if (mImportState != EMigrateImportState.GetImRequestSent) {
                        Log.e(TAG, "handleMessage - Get IM response received in invalid state: " + mImportState);
                        return;
                    }
                    ArrayList<ImDbDirectSQLiteMigrationHelper.ImDbParcel> im = data.getParcelableArrayList("response_data");
                    if (im == null) {
                        Log.e(TAG, "handleMessage - Invalid get IM response");
                        return;
                    }
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.GetImResponseReceived);
                    // Written synchronously on the handler thread before the state moves to
                    // processed and the next block is asked for.
                    ImDbDirectSQLiteMigrationHelper.migrateImWrite(mContextRef.get(), im, mImportApp);
                    setImportState(EMigrateImportState.GetImResponseProcessed);
                    sendNextRequest();
                    break;
                case 8: // IM response, StorIO format
                    // The StorIO format uses its own parcel class and its own write helper; the
                    // state steps are the same as what = 4.
                    data.setClassLoader(ImDbStorioMigrationHelper.ImDbStorioParcel.class.getClassLoader());
                    if (mImportState != EMigrateImportState.GetImRequestSent) {
                        Log.e(TAG, "handleMessage - Get IM response received in invalid state: " + mImportState);
                        return;
                    }
                    ArrayList<ImDbStorioMigrationHelper.ImDbStorioParcel> imMessages = data.getParcelableArrayList("response_data");
                    if (imMessages == null) {
                        Log.e(TAG, "handleMessage - Invalid get IM response");
                        return;
                    }
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.GetImResponseReceived);
                    ImDbStorioMigrationHelper.migrateImWrite(mContextRef.get(), imMessages, mImportApp);
                    setImportState(EMigrateImportState.GetImResponseProcessed);
                    sendNextRequest();
                    break;

                case 5: // contacts response
                    // Contacts arrive as one parcel, not a list, so getParcelable is used below.
                    data.setClassLoader(ContactDbMigrationHelper.ContactDbParcel.class.getClassLoader());
                    if (mImportState != EMigrateImportState.GetContactsRequestSent) {
                        Log.e(TAG, "handleMessage - Get IM response received in invalid state: " + mImportState);
                        return;
                    }
                    // A missing parcel leaves the state unchanged, so the pending timeout will
                    // still fire.
                    ContactDbMigrationHelper.ContactDbParcel contactParcel = data.getParcelable("response_data");
                    if (contactParcel == null) {
                        Log.e(TAG, "handleMessage - Invalid get IM response");
                        return;
                    }
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.GetContactsResponseReceived);
                    ContactDbMigrationHelper.migrateContactsWrite(mContextRef.get(), contactParcel);
                    setImportState(EMigrateImportState.GetContactsResponseProcessed);
                    sendNextRequest();
                    break;

                case 6: // request denied
                    // A denial is accepted only while the settings request is pending; in any
                    // other state it is logged and ignored.
                    if (mImportState != EMigrateImportState.GetSettingsRequestSent) {
                        Log.e(TAG, "handleMessage - Denied response received in invalid state: " + mImportState);
                        return;
                    }
                    mHandler.removeMessages(7);
                    setImportState(EMigrateImportState.RequestDenied);
                    break;

                case 7: // timeout
                    // Only the five RequestSent states can time out. In the ResponseReceived
                    // states the timeout has already been removed, so one arriving there is logged
                    // and ignored.
                    if (mImportState != EMigrateImportState.DiscoverRequestSent
                            && mImportState != EMigrateImportState.GetSettingsRequestSent
                            && mImportState != EMigrateImportState.GetCallLogsRequestSent
                            && mImportState != EMigrateImportState.GetContactsRequestSent
                            && mImportState != EMigrateImportState.GetImRequestSent) {
                        Log.e(TAG, "handleMessage - Timeout received in invalid state: " + mImportState);
                        return;
                    }
                    Log.e(TAG, "handleMessage - Request timed out in state: " + mImportState);
                    setImportState(EMigrateImportState.RequestTimeout);
                    break;

                // Message codes not listed above are logged and change nothing.
                default:
                    Log.e(TAG, "handleMessage - Unknown message: " + msg.what);
                    break;
            }
        }
    }
}
