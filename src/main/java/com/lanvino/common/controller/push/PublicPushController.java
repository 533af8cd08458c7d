/*
 * Moves SIP accounts between local registration and server-side push. When the app stays in the
 * background, a timer disables the accounts locally and subscribes them on a push server through
 * JSON POST requests. When the app returns to the foreground, it unsubscribes them and enables
 * them again. Incoming push bundles wait in a queue until the controller is ready, then run one at
 * a time on a dedicated handler thread that dispatches invite, cancel, keep-alive, voicemail
 * notify, service error and test events; an invite logs in a tunnel account through the SIP
 * stack's registration manager. Account status callbacks create or delete the server push account
 * and schedule subscribe or unsubscribe steps, while during an exit a countdown of accounts
 * awaiting server replies decides when observers are told the shutdown may proceed.
 */
package com.lanvino.common.controller.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.phone.CallLogHelper;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.IRegistrationTunnelObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.lanvino.common.util.sip.SipUri;
import com.rendator.sdk.SipAccount;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own action interface, since getEvents returns this, and listens to network
 * changes, tunnel account callbacks from the SIP registration manager, and account events. Its
 * state is read and written from several threads: the push and test Timer threads, the
 * PublicPushHandler thread, AsyncTask callbacks and the io scheduler that delivers pushes. Only
 * the push queue and the synchronized enable/disable methods take a lock.
 */
public class PublicPushController extends RCtrlBase<IPushCtrlObserver, IPushCtrlActions> implements IPushCtrlActions, INetworkObserver, IRegistrationTunnelObserver, IAccountsCtrlObserver {
    private static final String TAG = "PublicPushController";
    public static final String LOGIN_ALL_PUSH = "loginAllPush";
    /**
     * Wait after going to the background before PushTimerTask moves accounts to push; it is also
     * the delay startPushTimer refuses to restart while pending.
     */
    private static final int BACKGROUND_DELAY_MS = 5000;
    private static final int PUSH_TEST_TO_SECONDS = 5;
    /**
     * 10 000 ms, twice the background delay; push event handlers restart the push timer with it
     * after handling a message.
     */
    private static final int PUSH_DELAYED_START_MS = 2 * BACKGROUND_DELAY_MS;
    /**
     * Attempts per request in postJsonInBackground: one try plus one retry after
     * BACKOFF_MILLI_SECONDS, so a request that throws twice gives up after one 2 s pause.
     */
    private static final int MAX_ATTEMPTS = 2;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Connect and read timeouts in seconds; post multiplies by 1000.
     */
    private static final int HTTP_CONNECTION_TO = 30;

    /**
     * Runs on the push timer's own thread when the delay expires. If the app came back to the
     * foreground meanwhile nothing is disabled, and in every case mPushDelay is cleared at the end
     * so startPushTimer accepts the next schedule.
     */
    private class PushTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isAppInBackground()) {
                Log.d(TAG, "App is in the foreground, not activating push");
            } else {
                Log.d(TAG, "App still in the background, activating push");
                // Save presence first
                saveLastPresenceStatus();

                // Shutdown is chosen only when at least one account uses push, no call is active
                // and KillAppInBackground is set; otherwise accounts move to push and the app
                // keeps running. With mDoShutdown set, disableAccounts arms the
                // mNumOfAccountsDisabled countdown whose end fires the shutdown.
                boolean noPushAccounts = mAccountsCtrl.getAccounts(account -> account.getBool(EAccountSetting.UsePushNotifications)).isEmpty();
                boolean callInProgress = mController.getPhoneCtrl().getEvents().getCallCount() > 0;

                // Kill App if preference set
                if (!noPushAccounts && !callInProgress && mSettingsCtrl.getBool(ESetting.KillAppInBackground)) {
                    Log.d(TAG, "Preparing to shutdown (KillAppInBackground = true)");
                    mDoShutdown = true;
                }
                // false keeps accounts that have active calls registered locally;
                // prepareAppShutdown passes true instead.
                disableAccounts(false);
                disableCloudService();
                Controllers.get().remoteSync.getRemoteSync().handleAppInBackground();
            }
            Log.d(TAG, "Clearing push_delay");
            mPushDelay = 0;
        }

    }

    /**
     * Reports a timeout failure to observers; the success and error paths call cancelPushTestTimer
     * so this task does not run after a finished test.
     */
    private class PushTestTimerTask extends TimerTask {

        @Override
        public void run() {
            Log.d(TAG, "Timeout waiting for Push test to complete");
            notifyObserver(observer -> observer.onPushTestStatus(false, getContext().getString(R.string.tPushTestFailureTimeout)));
        }
    }

    @SuppressWarnings("PackageVisibleField")
    IAccountsCtrlActions mAccountsCtrl;
    private IController mController;
    private String mApplicationId = "";
    private Timer mPushTimer;
    /**
     * Delay in ms of the currently scheduled push timer, or 0 when none is pending or it already
     * ran. startPushTimer compares it with BACKGROUND_DELAY_MS so a running 5 s background
     * countdown is not restarted.
     */
    private int mPushDelay;
    private Timer mPushTestTimer;

    /**
     * True while the app prepares to exit after push registration. prepareAppShutdown or the push
     * timer sets it, and performForegroundActions clears it. While it is set, registration results
     * count down mNumOfAccountsDisabled and onAppInBackground returns early. It also removes the
     * first of the two delete conditions in onAccountStatusChanged.
     */
    @SuppressWarnings("PackageVisibleField")
    boolean mDoShutdown;
    /**
     * Accounts enableAccounts has just re-enabled; a Registered status for one of them is consumed
     * by removing it here instead of scheduling a push subscribe.
     */
    private List<Account> mAccountsBeingEnabled = new ArrayList<>();
    /**
     * Accounts this controller disabled to move them onto push, so their Unregistered or Disabled
     * status is not read as a reason to delete the server account.
     */
    private List<Account> mAccountsBeingDisabled = new ArrayList<>();
    /**
     * Last seen EAccountStatus per account nickname, letting onAccountStatusChanged ignore
     * repeated reports of the same status; cleared in onDestroyCtrl.
     */
    private Map<String, EAccountStatus> mAccountStatusHashMap = new HashMap<>();
    /**
     * Accounts whose updateAccount request was deferred because they had tunnel calls; onCallEnded
     * sends it when a call on such an account ends.
     */
    private List<Account> mAccountsToBeRefreshed = new ArrayList<>();
    @SuppressWarnings("PackageVisibleField")
    ISettingsCtrlActions mSettingsCtrl;
    @SuppressWarnings("PackageVisibleField")
    String mPushServerUrl;
    @SuppressWarnings("PackageVisibleField")
    String mPushToken;
    /**
     * Handler on the PublicPushHandler thread; queued push events, foreground actions and tunnel
     * logins all run there one at a time in posting order.
     */
    private Handler mHandler;
    /**
     * Message codes for mHandler: a saved push bundle, the foreground actions, and a request to
     * delete a server push account named by nickname and authorization in the message data.
     */
    private final int SAVED_MSG = 1;
    private final int FOREGROUND_MSG = 2;
    private final int DELETE_OLD_SUBSCRIPTION = 3;
    /**
     * Push bundles that arrived before onReadyCtrl; every access synchronizes on the queue itself,
     * and processPushQueue drains it into mHandler.
     */
    private final Queue<Bundle> pushMsgQueue = new LinkedList<>();
    /**
     * SDK handle of the tunnel account logged in for a push test, or -1 when no test is waiting;
     * tunnel callbacks compare against it to tell test tunnels from call tunnels.
     */
    private int strettoTestHandle = -1;
    private LastHandleTunnelInvite mLastHandleTunnelInvite;
    /**
     * Primary account remembered in memory when going to the background so
     * performForegroundActions can restore it; its nickname is also persisted in
     * PrimaryAccountWhenPushEnabled for restarts.
     */
    private Account mSavedPrimaryAccount;
    private PowerManager.WakeLock incomingCallWakeLock;
    /**
     * Shared source of the random characters in getTestPushID.
     */
    static final Random RANDOM = new Random();
    private String mUserAgent;
    /**
     * Countdown of accounts still to finish push registration during shutdown. disableAccounts
     * sets it to the number of accounts it selected, and each counted subscribe or unsubscribe
     * outcome decrements it. Reaching zero calls fireOnPushInitiatedShutdown. For example, three
     * accounts start it at 3 and the third acknowledgement fires the shutdown.
     */
    @SuppressWarnings("PackageVisibleField")
    int mNumOfAccountsDisabled;
    /**
     * Last connection type seen, so onNetworkConnected reacts only to an actual change; set to
     * NONE on disconnect.
     */
    private ENetworkType mNetworkType;
    @Nullable
    private Disposable mPushMessageDisposable;
    @Nullable
    private Disposable mCallLogDisposable;

    @SuppressWarnings({"PackageVisibleField", "WeakerAccess"})
    NetworkModule mNetworkModule;
    /**
     * Volatile because they are written on one thread and read on Timer, handler and AsyncTask
     * threads. mReady is true between onReadyCtrl and onDestroyCtrl; before that pushes are queued
     * and the background and foreground paths return early.
     */
    volatile boolean mAppInBackground;
    volatile boolean mReady;

    public PublicPushController(@NonNull Context ctx) {
        super(ctx);
    }

    /**
     * Returns false without any check.
     */
    @Override
    public boolean checkPlayServices(@NonNull final Activity activity) {
        return false;
    }

    /**
     * Account list, voicemail number and primary changes need no action here; registration changes
     * arrive through onAccountStatusChanged instead.
     */
    @Override
    public void onAccountsChanged(AccountsChangeInfo accountsInfo) {
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {
    }

    ///////////////////////////////////////
    //            RCtrlBase              //
    ///////////////////////////////////////

    @Override
    public IPushCtrlActions getEvents() {
        return this;
    }

    /**
     * Wires dependencies and prepares what onReadyCtrl relies on: settings and accounts actions,
     * the push token, the wake lock and the handler thread. mReady is forced false so pushes
     * arriving before onReadyCtrl are queued rather than handled.
     */
    @Override
    public void onStartCtrl(IController rootController) {
        Log.i(TAG, "onStartCtrl");
        super.onStartCtrl(rootController);
        mReady = false;
        mController = rootController;
        mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
        mAccountsCtrl = mController.getAccountsCtrl().getEvents();

        // A token already set through savePushToken is kept; otherwise the stored registration id
        // is used.
        if (TextUtils.isEmpty(mPushToken)) {
            mPushToken = mSettingsCtrl.getStr(ESetting.GcmRegistrationId);
        }
        mApplicationId = getContext().getPackageName();

        // With push enabled, a 15 000 ms push timer starts, moving accounts to push if the app is
        // still in the background when it fires. Because mPushDelay becomes 15000, a later 5000 ms
        // background start replaces this timer instead of being ignored.
        if(mSettingsCtrl.getBool(ESetting.FeaturePush)) {
            startPushTimer(15000, null);
        }

        mController.getPhoneCtrl().getEvents().getCallsApi().addListener(mCallsListener);
        mSettingsCtrl.attachObserver(mSettingsListener, EnumSet.of(ESetting.GcmRegistrationId, ESetting.GcmAppVersion), true);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mNetworkModule.attachWeakObserver(this);

        // Account events are observed only when the client manages push accounts itself, the same
        // setting checkForPushAvailability requires.
        if (mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
            mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
        }

        PowerManager pwrmgr = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
        // Created once and kept across restarts of the controller until onDestroyCtrl nulls it.
        // The partial lock keeps the CPU running while an incoming push invite is handled.
        if (incomingCallWakeLock == null) {
            incomingCallWakeLock = pwrmgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, this.getClass().getName());
        }

        mPushServerUrl = mSettingsCtrl.getStr(ESetting.PushServerUrl);

        // Must run before onReadyCtrl, which drains the push queue and sends the foreground
        // message through mHandler.
        startPushMsgHandler();

        Log.d(TAG, "Enable TCP/TLS = " + mSettingsCtrl.getBool(ESetting.EnableTcpTlsTransport));

        // User-Agent sent in updateAccount requests: the branded SipUserAgent, preceded by
        // SipUserAgentPrefix and a space when a prefix is set, e.g. prefix P and agent A 1 give P
        // A 1.
        mUserAgent = mSettingsCtrl.getStr(ESetting.SipUserAgent);
        mUserAgent = LocalString.getBrandedString(getContext(), mUserAgent);
        if (!TextUtils.isEmpty(mSettingsCtrl.getStr(ESetting.SipUserAgentPrefix))) {
            mUserAgent = mSettingsCtrl.getStr(ESetting.SipUserAgentPrefix) + " " + mUserAgent;
        }

        Log.d(TAG, "User-Agent = " + mUserAgent);
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void onReadyCtrl() {
        Log.d(TAG, "onReadyCtrl");
        super.onReadyCtrl();
        // Set before the queue is drained so processPushNotify sends new bundles straight to
        // mHandler instead of queueing them.
        mReady = true;

        mNetworkType = mNetworkModule.getConnectionType();

        // Restores the primary account persisted by disableAccounts or the background path; a
        // nickname that no longer resolves to an account clears the setting so it is not tried
        // again.
        if (Controllers.get().settings != null) {
            String primaryAcc = Controllers.get().settings.getStr(ESetting.PrimaryAccountWhenPushEnabled);
            if (!TextUtils.isEmpty(primaryAcc)) {
                // check if this account is enabled still, if so set it as primary
                Account acc = Controllers.get().accounts.getAccount(primaryAcc);
                if (null != acc) {
                    mSavedPrimaryAccount = acc;
                    Log.d(TAG, "Setting primary account to " + primaryAcc);
                } else {
                    Log.e(TAG, "No primary account available");
                    Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, "");
                }
            }
        }

        processPushQueue();

        // Covers starting directly in the foreground, when no foreground event follows; the
        // actions run on the handler thread.
        if (!isAppInBackground()) {
            onAppInForeground();
        }
        final PublicPushController ctrl = this;
        // Incoming push bundles are delivered on the io scheduler to processPushNotify; the
        // subscription is disposed in onDestroyCtrl.
        mPushMessageDisposable = getPushMessageDispatcher()
                .getObservable()
                .observeOn(Schedulers.io())
                .subscribe(ctrl::processPushNotify);

        // When the configured User-Agent differs from the one last sent, every created push
        // account gets a fresh updateAccount 3 s later. The new value is saved right away so it is
        // sent only once.
        if (mSettingsCtrl.getBool(ESetting.SendPushUserAgent)) {
            final String saved_UserAgent = mSettingsCtrl.getStr(ESetting.PushUserAgent);
            Log.d(TAG, "Saved UA string - " + saved_UserAgent + " UA string - " + mUserAgent);
            if (TextUtils.isEmpty(saved_UserAgent) || !saved_UserAgent.equals(mUserAgent)) {
                post(ctrl::sendUpdateAccount, 3000);
                mSettingsCtrl.set(ESetting.PushUserAgent, mUserAgent);
            }
        }
    }

    /**
     * Registers for tunnel account callbacks and keeps PushUuid equal to the SIP instance id,
     * which buildJsonRegistrationObject falls back to when no stack manager is available.
     */
    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        Log.d(TAG, "onStackManagerInitialized");
        super.onStackManagerInitialized(stackManager);
        stackManager.getRegistrationManager().attachStrettoTunnelAccountObserver(this);
        String pushUuid = mSettingsCtrl.getStr(ESetting.PushUuid);
        if (TextUtils.isEmpty(pushUuid) || !TextUtils.equals(pushUuid, stackManager.getSipPhone().getInstanceId())) {
            mSettingsCtrl.set(ESetting.PushUuid, stackManager.getSipPhone().getInstanceId());
        }
    }

    /**
     * Teardown: timers and subscriptions first, then observers, the wake lock and finally the
     * handler thread. After the looper quits, mHandler takes no more work, and mReady false makes
     * the background, foreground and network callbacks return early.
     */
    @Override
    public void onDestroyCtrl() {
        Log.i(TAG, "onDestroyCtrl");
        // Perform cleanup
        cancelPushTimer();
        dispose(mPushMessageDisposable);
        dispose(mCallLogDisposable);

        SipStackManager stackManager = super.getStackManager();
        if (stackManager != null) {
            stackManager.getRegistrationManager().detachStrettoTunnelAccountObserver(this);
            super.onDestroyCtrl();
        }
        mSettingsCtrl.detachObserver(mSettingsListener);

        mController.getPhoneCtrl().getEvents().getCallsApi().removeListener(mCallsListener);
        mController.getAccountsCtrl().getObservable().detachObserver(this);
        mNetworkModule.detachObserver(this);
        releaseWakeLock();
        incomingCallWakeLock = null;
        // Pending messages and posted runnables are dropped before the thread's looper stops.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quit();
        mReady = false;
        mAccountStatusHashMap.clear();
    }

    /////////////////////////////////////////////////////////////////////
    // CallsApi Wrapper
    @SuppressWarnings("FieldCanBeLocal")
    private final ICallsApiListener mCallsListener = new CallsApiAdapter() {

        // Only logs; a call whose CallData carries a session id is a push tunnel call.
        @Override
        public void onNewCall(@NonNull CallInfo info, boolean onlyCall) {
            CallData callData = Controllers.get().phone.getCall(info.getCallId());

            if (callData != null && callData.getSessionId() != null) { // check if stretto call
                if (callData.getDirection() == CallData.DIRECTION_INCOMING) { // incoming
                    Log.d(TAG, "Incoming Push call for " + callData.getAccountNickname());
                } else {
                    Log.d(TAG, "Outgoing Push call for " + callData.getAccountNickname());
                }
            }
        }

        // When the last call ends, push is put back into effect. In the background the 5 s timer
        // restarts. In the foreground accounts are re-enabled after 700 ms, with the foreground
        // re-checked first because the state may change in between.
        @Override
        public void onCallEnded(@NonNull CallInfo info, boolean lastCall) {
            Account account = mAccountsCtrl.getAccount(info.getAccountId());
            if (lastCall) {
                // With push unavailable for this account the method returns here, which also skips
                // the deferred updateAccount below.
                if (!checkForPushAvailability(account)) {
                    return;
                }

                Log.d(TAG, "Phone state changed to idle");
                if (isAppInBackground()) {
                    startPushTimer(BACKGROUND_DELAY_MS, account);
                } else {
                    if (!post(() -> {
                        if (!isAppInBackground()) {
                            enableAccounts();
                        }
                    }, 700)) {
                        Log.e(TAG, "Unable to enable account");
                    }
                }
            }

            CallData callData = Controllers.get().phone.getCall(info.getCallId());

            if (callData != null && callData.getSessionId() != null) { // check if stretto call
                Log.d(TAG, "Push call ended for " + callData.getAccountNickname());
            }

            // Sends the updateAccount that sendUpdateAccount deferred while this account had
            // tunnel calls; the entry is removed first so it is sent only once.
            if (mAccountsToBeRefreshed.contains(account)) {
                Log.d(TAG, "updateAccount refresh being sent after end of call");
                String encodedUUIDAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" +
                        mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());
                mAccountsToBeRefreshed.remove(account);
                postUpdateAccount(account, encodedUUIDAuth);
            }
        }
    };

    private final ISettingsObserver mSettingsListener = new ISettingsObserver() {
        @Override
        public void onBeforeOwnerChange(String newOwnerId) {
            // When the new owner id is empty, each SIP account with a created server push account
            // is deleted on the server with reason normalClearing. Its push active and created
            // flags are then cleared locally, all before the owner change completes.
            if ("".equals(newOwnerId)) {
                Collection<Account> accounts = mAccountsCtrl.getAccounts(AccountsFilter.SIP);
                for (Account account : accounts) {
                    if (account.getBool(EAccountSetting.PushAccountCreated)) {
                        String UUID = getAccountUUID(account);
                        sendServerAccCreate(account, UUID, false);
                        mAccountsCtrl.updateAccountPushState(account, false, false);
                        mAccountsCtrl.updateAccountPushCreatedState(account, false);
                    }
                }
            }
        }
        @Override
        public void onOwnerChanged() {
        }
        @Override
        public void onSettingsChanged(Set<ESetting> changes) {
            // Check push settings
            if(changes.contains(ESetting.GcmRegistrationId) || changes.contains(ESetting.GcmAppVersion)) {
                // A changed registration id or app version means a new push token; it is read back
                // and held in memory for the next request bodies.
                savePushToken(PushMessageHelper.getPushToken(getContext()));
            }
        }
    };

    /**
     * delay is in seconds and converted to ms; any running test timer is cancelled first so only
     * one timeout can fire, and the timer thread is a daemon.
     */
    final void startPushTestTimer(final int delay) {
        cancelPushTestTimer();

        mPushTestTimer = new Timer(true);

        mPushTestTimer.schedule(new PushTestTimerTask(), delay * 1000);

        Log.i(TAG, "Starting push test timer with delay " + delay);
    }

    private void cancelPushTestTimer() {
        if (null != mPushTestTimer) {
            mPushTestTimer.cancel();
            mPushTestTimer = null;
            Log.i(TAG, "Canceling push test timer.");
        }
    }

    /**
     * Persists whether presence was Do Not Disturb before accounts are disabled; a null presence
     * is stored as not DND.
     */
    private void saveLastPresenceStatus() {
        OwnPresence ownPresence = mController.getPresenceCtrl().getEvents().getPresence();
        Log.i(TAG, "saveLastPresenceStatus: Presence status is " +  (ownPresence == null ? "null" : ownPresence.getStatus()));
        if(ownPresence != null && ownPresence.getStatus() == EPresenceStatus.DoNotDisturb) {
            mSettingsCtrl.set(ESetting.LastPresenceWasDnd, true);
        } else {
            mSettingsCtrl.set(ESetting.LastPresenceWasDnd, false);
        }
    }

    /**
     * Takes the incoming-call lock with a 30 s timeout, so it ends on its own even without a
     * tunnel callback. A lock already held is not acquired again, so its timeout is not extended.
     */
    private void acquireWakeLock() {
        if (incomingCallWakeLock != null) {
            if(!incomingCallWakeLock.isHeld()) {
                Log.d(TAG, "Acquiring incoming wakelock");
                incomingCallWakeLock.acquire(30000);// free wake lock after 30 seconds
            } else {
                Log.d(TAG, "Incoming wakelock already held");
            }
        } else {
            Log.d(TAG, "Incoming wakelock N/A");
        }
    }

    /**
     * Releases this controller's lock when held and, in every case, the shared
     * IncomingCallWakeLock.
     */
    private void releaseWakeLock() {
        if(incomingCallWakeLock != null) {
            if(incomingCallWakeLock.isHeld()) {
                Log.d(TAG, "Releasing incoming wakelock");
                incomingCallWakeLock.release();
            } else {
                Log.d(TAG, "Incoming wakelock already released");
            }
        } else {
            Log.d(TAG, "Incoming wakelock N/A");
        }
        IncomingCallWakeLock.INSTANCE.releaseWakeLock();
    }

    /**
     * Replays queued bundles in arrival order as SAVED_MSG messages under the queue lock, then
     * empties the queue; mHandler must already exist, which onStartCtrl ensures.
     */
    private void processPushQueue() {
        synchronized(pushMsgQueue) {
            for (Bundle bundle : pushMsgQueue) {
                final Message msg = mHandler.obtainMessage(SAVED_MSG);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
            pushMsgQueue.clear();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Push message handler
    private void startPushMsgHandler() {
        // The thread runs at Android priority -1 and lives until onDestroyCtrl quits its looper.
        final HandlerThread handlerThread = new HandlerThread("PublicPushHandler", -1);
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SAVED_MSG:
                        Bundle tmpPushMsgBundle = msg.getData();
                        String event = tmpPushMsgBundle.getString("event");
                        // A bundle without an event key is dropped without any action.
                        if (event != null) {
                            // Any event except tunnelTest cancels the pending push timer, so the
                            // background countdown does not disable accounts while a push is
                            // handled. The keep-alive, notify and error handlers restart it with
                            // PUSH_DELAYED_START_MS.
                            if (!"tunnelTest".equals(event)) {
                                cancelPushTimer();
                            }

                            if ("tunnelInvite".equals(event)) {
                                processTunnelInvitePush(tmpPushMsgBundle);
                            } else if ("pushKeepAlive".equals(event)) {
                                processKeepAlivePush(tmpPushMsgBundle);
                            } else if ("tunnelNotify".equals(event)) {
                                processTunnelNotify(tmpPushMsgBundle);
                            } else if ("cancel".equals(event)) {
                                processTunnelCancel(tmpPushMsgBundle);
                            } else if ("serviceError".equals(event)) {
                                processTunnelError(tmpPushMsgBundle);
                            } else if ("tunnelTest".equals(event)) { // Push Test event handling
                                processTunnelTest(tmpPushMsgBundle);
                            } else {
                                Log.d(TAG, "Unhandled Push Notification");
                            }
                        }
                        break;

                    case FOREGROUND_MSG:
                        performForegroundActions();
                        break;

                    // Deletes the server push account of the named account when one was created;
                    // the reason is networkDeregistered for SingleAlternate and normalClearing for
                    // every other mode.
                    case DELETE_OLD_SUBSCRIPTION: {
                        Bundle bundle = msg.getData();
                        String nickname = bundle.getString("nickName");
                        String encodedAuth = bundle.getString("authorization");
                        Account acc = mAccountsCtrl.getAccount(nickname);
                        String uuid = getAccountUUID(acc);
                        EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                        EPublicPushType pushType = acc.getEnum(pushSetting, EPublicPushType.class);
                        boolean single_reg = pushType == EPublicPushType.SingleAlternate;
                        if (acc.getBool(EAccountSetting.PushAccountCreated)) {
                            String json = buildJsonAccDeleteObject(uuid, !single_reg);
                            postJsonInBackground(encodedAuth, json, acc.getStr(EAccountSetting.Nickname), EPostJsonOperations.DELETE);
                        }
                    }
                }

            }

        };


    }

    /**
     * Cloud services are touched only when at least one XMPP account has push enabled; without a
     * stack manager the method only logs.
     */
    private void disableCloudService() {
        if (getStackManager() != null) {
            List<Account> xmppPushAccounts = Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Xmpp);
            if (!xmppPushAccounts.isEmpty()) {
                getStackManager().getRegistrationManager().disableCloudServices();
            }
        } else {
            Log.e(TAG, "Unable to retrieve SipStackManager, cannot disable cloud service");
        }

    }

    /**
     * Counterpart of disableCloudService, reconnecting cloud services under the same conditions.
     */
    private void enableCloudService() {
        if (getStackManager() != null) {
            List<Account> xmppPushAccounts = Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Xmpp);
            if (!xmppPushAccounts.isEmpty()) {
                getStackManager().getRegistrationManager().reconnectCloudServices();
            }
        } else {
            Log.e(TAG, "Unable to retrieve SipStackManager, cannot enable cloud service");
        }
    }

    /**
     * Re-sends updateAccount for every SIP account that uses push and has a created server
     * account. Accounts with tunnel calls are parked in mAccountsToBeRefreshed and sent when their
     * call ends, instead of being updated during a push call.
     */
    private void sendUpdateAccount() {
        Log.d(TAG, "sendUpdateAccount");
        Collection<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.SIP);
        String encodedAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" + mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());
        for (Account account : accounts) {
            if (account.getBool(EAccountSetting.UsePushNotifications) && account.getBool(EAccountSetting.PushAccountCreated)) {
                if (hasStrettoTunnelCalls(account)) {
                    mAccountsToBeRefreshed.add(account);
                } else {
                    postUpdateAccount(account, encodedAuth);
                }
            }
        }
    }

    /**
     * Posts the update to run later through the base class; the body uses the stored
     * PushAccountUUID as is, without generating one when it is empty.
     */
    private void postUpdateAccount(final Account account, final String encodedAuth) {
        Log.d(TAG, "postUpdateAccount");
        final PublicPushController ctrl = this;
        post(() -> {
            String saved_AcctUUID = account.getStr(EAccountSetting.PushAccountUUID);
            String json = ctrl.buildJsonAccCreateObject(account, saved_AcctUUID);
            ctrl.postJsonInBackground(encodedAuth, json, account, EPostJsonOperations.CREATE);
        });
    }

    /**
     * Runs on the handler thread via FOREGROUND_MSG, or directly from onNetworkConnected. The
     * order matters: shutdown is cancelled and the push timer stopped before accounts are
     * re-enabled, so a pending timer cannot disable them again.
     */
    @SuppressWarnings("WeakerAccess")
    private void performForegroundActions() {
        Log.d(TAG, "onAppInForeground()");
        // Log into all Push accounts again
        if (!mReady) {
            // Boot condition, Push Controller not completely initialization and is not ready yet.
            Log.d(TAG, "onAppInForeground(): Push Controller still not ready to register local account");
            return;
        }
        if (!checkForPushAvailability(null)) {
            return;
        }
        Log.d(TAG, "onAppInForeground(): Canceling the push timer and enabling local account");
        mDoShutdown = false;
        cancelPushTimer();

        // With WiFi-only registration on a non-WiFi link the accounts stay on push; the rest of
        // the method still runs.
        if (!mSettingsCtrl.getBool(ESetting.FeatureWifiOnlyRegistration) ||
                mNetworkModule.getConnectionType() == ENetworkType.WIFI) {
            enableAccounts();
        }

        // The in-memory primary from onAppInBackground wins and is consumed; otherwise the
        // persisted nickname is tried, which covers a restart. A remembered account that is no
        // longer enabled clears the setting only in the in-memory case.
        String savedPrimaryAccount = Controllers.get().settings.getStr(ESetting.PrimaryAccountWhenPushEnabled);
        if (mSavedPrimaryAccount != null) { // set account back to primary account
            if (mSavedPrimaryAccount.isEnabled()) {
                Log.d(TAG, "Setting primary acc to " + mSavedPrimaryAccount.getStr(EAccountSetting.AccountName));
                Controllers.get().accounts.setPrimaryAccount(mSavedPrimaryAccount);
            } else {
                Log.d(TAG, "Saved primary account is not enabled");
                Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, "");
            }
            mSavedPrimaryAccount = null;
        } else if (!TextUtils.isEmpty(savedPrimaryAccount)) { // set account back to primary account
            Account _account = Controllers.get().accounts.getAccount(savedPrimaryAccount);
            if (_account != null && _account.isEnabled()) {
                Log.d(TAG, "Setting primary acc to " + savedPrimaryAccount);
                Controllers.get().accounts.setPrimaryAccount(_account);
            } else {
                Log.d(TAG, "Saved primary account is not enabled");
            }
        } else {
            Log.d(TAG, "No saved primary account");
        }

        // System push notifications are removed only when XMPP push accounts exist.
        if (getContext() != null) {
            List<Account> xmppGcmAccounts = Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Xmpp);
            if (!xmppGcmAccounts.isEmpty()) {
                //remove all push notifications
                PushMessageHelper.removeSystemPushNotifications(getContext());
            }
        }
        enableCloudService();
        Controllers.get().remoteSync.getRemoteSync().handleAppInForeground();

        mAppInBackground = false;
    }

    /**
     * Hands the work to the handler thread so it runs in order with queued push events.
     */
    @Override
    public void onAppInForeground() {
        final Message msg = mHandler.obtainMessage(FOREGROUND_MSG);
        mHandler.sendMessage(msg);
    }

    /**
     * Remembers the primary account in memory and in PrimaryAccountWhenPushEnabled, writing the
     * setting only when it changed or must be cleared. It then starts the 5 s countdown after
     * which PushTimerTask moves accounts to push. Returns early before onReadyCtrl, when push is
     * unavailable, or during shutdown.
     */
    @Override
    public void onAppInBackground() {
        Log.d(TAG, "onAppInBackground");

        if (!mReady) {// Boot condition, Push Controller not completely initialization and is not ready yet.
            return;
        }

        if(!checkForPushAvailability(null)) {
            return;
        }

        if(mDoShutdown) {
            Log.d(TAG, "Controller is being shutdown");
            return;
        }

        mSavedPrimaryAccount = Controllers.get().accounts.getPrimaryAccount();
        String savedPrimaryAccount = Controllers.get().settings.getStr(ESetting.PrimaryAccountWhenPushEnabled);
        if(mSavedPrimaryAccount == null) { // no primary account available
            Log.i(TAG, "No primary account available");
            if (!TextUtils.isEmpty(savedPrimaryAccount)) {
                Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, "");
            }
        } else {
            String primaryAcc = mSavedPrimaryAccount.getStr(EAccountSetting.Nickname);
            if (!primaryAcc.equals(savedPrimaryAccount)) {
                Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, primaryAcc);
            }

            Log.i(TAG, "Saved primary account is - " + primaryAcc);
        }

        Log.d(TAG, "onAppInBackground, startPushTimer");
        startPushTimer(BACKGROUND_DELAY_MS, null);
        mAppInBackground = true;
    }

    /**
     * Only the push test tunnel is handled. Its tunnel account is logged out right away, the
     * handle reset to -1, the timeout cancelled and success reported; call tunnels need nothing
     * here.
     */
    @Override
    public void onTunnelCreatedForAccount(Account account, int sdkAccountHandle) {
        Log.d(TAG, "onTunnelCreatedForAccount");
        if (strettoTestHandle != -1 && strettoTestHandle == sdkAccountHandle) {
            SipAccount sipAccount = getStackManager().getRegistrationManager().getStrettoTunnelSipAccount(strettoTestHandle);
            if (sipAccount != null) {
                getStackManager().getRegistrationManager().logoutStrettoTunnelAccount(sipAccount);
            }
            Log.d(TAG, "Push Test successfully completed");
            strettoTestHandle = -1;
            cancelPushTestTimer();

            notifyObserver(observer -> observer.onPushTestStatus(true, ""));
        }

    }

    /**
     * Forgets the remembered invite when it belongs to this session and drops the wake lock taken
     * for the invite.
     */
    @Override
    public void onTunnelDeletedForAccount(Account account, int accountHandle, String sessionId) {
        Log.d(TAG, "onTunnelDeletedForAccount");
        cleanupSavedPushData(sessionId);
        releaseWakeLock();
    }

    /**
     * A failing test tunnel reports a test error. Any other failure drops the saved invite, logs
     * out the tunnel account for this handle, restarts the 5 s push timer and releases the wake
     * lock.
     */
    @Override
    public void onTunnelFailureForAccount(Account account, int accountHandle, int errorCode, String description, String sessionId) {
        Log.d(TAG, "onTunnelFailureForAccount");

        if (strettoTestHandle != -1 && strettoTestHandle == accountHandle) {
            strettoTestHandle = -1;
            cancelPushTestTimer();
            notifyObserver(observer -> observer.onPushTestStatus(false, getContext().getString(R.string.tPushTestErrorDescription)));
        } else {
            cleanupSavedPushData(sessionId);

            //delete the push stretto account..
            SipStackManager sipStackManager = getStackManager();
            if (sipStackManager != null) {
                SipAccount sipAccount = sipStackManager.getRegistrationManager().getStrettoTunnelSipAccount(accountHandle);
                if (sipAccount != null) {
                    sipStackManager.getRegistrationManager().logoutStrettoTunnelAccount(sipAccount);
                }
            }
            startPushTimer(BACKGROUND_DELAY_MS, null);
            releaseWakeLock();
        }
    }

    /**
     * Keeps the server push account and push subscription in step with registration status.
     * Repeats of the last seen status for a nickname return early, while the first report for a
     * nickname is always processed. It then decides whether to create or delete the server account
     * and, for Registered, whether to subscribe or unsubscribe after 3 s depending on foreground
     * state.
     */
    @Override
    public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
        String accName = account.getStr(EAccountSetting.Nickname);
        Log.d(TAG, "onAccountStatusChanged - " + accName);

        final EAccountStatus newState = account.getAccountStatus();
        String saved_AcctUUID = getAccountUUID(account);
        boolean accountInDisabledList = mAccountsBeingDisabled.contains(account);
        // accountInDeletedList is read from mAccountsBeingEnabled, so it means the account was
        // just re-enabled by enableAccounts.
        boolean accountInDeletedList = mAccountsBeingEnabled.contains(account);
        EAccountStatus prevState = mAccountStatusHashMap.get(accName);
        // Infer whether the AccountStatus has changed
        if (newState == EAccountStatus.Registered || newState == EAccountStatus.Unregistered || newState == EAccountStatus.Disabled) {
            Log.d(TAG, "AccountStatus changed for " + account.getStr(EAccountSetting.Nickname)
                    + ", new status = " + newState.toString() + ", old status = "
                    + (prevState == null ? "null" : prevState.toString()) + ", isPushTunnel = " + isPushTunnel);
        }
        // Example: Registered then Registered returns at the second report; Registered then
        // Unregistered stores Unregistered and continues.
        if (prevState != null) { // we have a prev state
            if (prevState != newState) {
                Log.d(TAG, "onAccountStatusChanged newStatus = " + newState.toString() + " old state = " + prevState.toString()
                + " isPushTunnel = " + isPushTunnel);
                mAccountStatusHashMap.put(accName, newState);
            } else {
                Log.d(TAG, "onAccountStatusChanged, account status same as earlier, ignoring...");
                return;
            }
        } else {
            prevState = newState;
            Log.d(TAG, "onAccountStatusChanged newStatus = " + newState.toString() + " old state = " + prevState.toString()
                    + " isPushTunnel = " + isPushTunnel);
            mAccountStatusHashMap.put(accName, newState);
        }
        // A server account is needed when push applies to the account, it has just registered, it
        // is not on push and no server account exists yet.
        boolean needCreate = checkForPushAvailability(account) && newState == EAccountStatus.Registered && !account.getBool(EAccountSetting.IsPushActive) && !account.getBool(EAccountSetting.PushAccountCreated);

        // For an existing server account, a stored UUID that differs from a freshly generated one
        // (username, domain or device serial changed) marks the account not created, so the create
        // below is sent again.
        if (!needCreate && newState == EAccountStatus.Registered && account.getBool(EAccountSetting.PushAccountCreated)) {
            // check whether the AcctUUID we just generated matches the saved one
            String recompute_AcctUUID = generateAccountUUID(account);
            if (!saved_AcctUUID.equals(recompute_AcctUUID)) {
                Log.d(TAG, "Saved account UUID " + saved_AcctUUID + " does not match generated UUID " + recompute_AcctUUID + ", using the newly generated UUID");
                needCreate = true;
                account.set(EAccountSetting.PushAccountCreated, false);
            }
        }
        // A delete follows Unregistered or Disabled in two cases. The first is when the account
        // was not disabled by this controller, is not on push and no shutdown runs. The second is
        // when a created server account exists but push no longer applies.
        boolean needDelete = (newState == EAccountStatus.Unregistered || newState == EAccountStatus.Disabled) && ((!accountInDisabledList && !account.getBool(EAccountSetting.IsPushActive) && !mDoShutdown) || (account.getBool(EAccountSetting.PushAccountCreated) && !checkForPushAvailability(account)));
        Log.d(TAG, "PushActive = "+ account.getBool(EAccountSetting.IsPushActive) + " Push Acc created = " + account.getBool(EAccountSetting.PushAccountCreated) + " accountInDeletedList = " + accountInDisabledList);

        // Push tunnel accounts never create or delete the server account; only the account's own
        // registration does.
        if (needCreate) {
            if (!isPushTunnel) {
                sendServerAccCreate(account, saved_AcctUUID, true);
            }
        } else if (needDelete) {
            if (!isPushTunnel) {
                sendServerAccCreate(account, saved_AcctUUID, false);
            }
        }

        // Everything below applies only to accounts that use push and allow incoming calls.
        if(!checkForPushAvailability(account)) {
            Log.e(TAG, "Push n/a for this account");
            return;
        }
        if (newState == EAccountStatus.Registered) {
            // A Registered that follows enableAccounts is consumed here and does not trigger a
            // subscribe.
            if (accountInDeletedList) {
                mAccountsBeingEnabled.remove(account);
            } else {
                if (!isPushTunnel) {
                    // In the background, a registered account not yet on push is disabled locally
                    // and subscribed after 3 s. The conditions are checked again inside the
                    // delayed task because the app may have come to the foreground by then.
                    if (isAppInBackground() && !account.getBool(EAccountSetting.IsPushActive)) {
                        if (
                                !post(() -> {
                                    if (isAppInBackground() && !account.getBool(EAccountSetting.IsPushActive)) {
                                        disableAccount(account.getStr(EAccountSetting.Nickname));

                                        Log.d(TAG, "Subscribing for push");
                                        registerToPushServer(true, true, account);
                                    }
                                }, 3 * 1000)) {
                            Log.e(TAG, "onAccountStatusChanged - failed to offload push subscription");
                        }
                    }
                }
            }
            if (!isPushTunnel) {
                // In the foreground, an account still on push is unsubscribed 3 s after it
                // registers, again re-checking the state when the task runs.
                if (!isAppInBackground() && account.getBool(EAccountSetting.IsPushActive)) { // Re-enable account,  unsubscribe from push
                    if (
                            !post(() -> {
                                if (!isAppInBackground() && account.getBool(EAccountSetting.IsPushActive)) {
                                    Log.d(TAG, "Un-subscribing from push");
                                    registerToPushServer(false, true, account);
                                }
                            }, 3 * 1000)) {
                        Log.e(TAG, "onAccountStatusChanged - failed to offload push un-subscription");
                    }
                }
            }
        } else if (newState == EAccountStatus.RegistrationFailed && prevState == EAccountStatus.Registered
                && mSettingsCtrl.getBool(ESetting.FeatureWifiOnlyRegistration)) {
            // A registration that fails after succeeding, with WiFi-only registration on, falls
            // back to push for this account right away.
            registerToPushServer(true, true, account);
        } else if (newState != EAccountStatus.TryingToRegister) {
            if (accountInDeletedList) {
                mAccountsBeingEnabled.remove(account);
            }
            if (accountInDisabledList) {
                mAccountsBeingDisabled.remove(account);
            }
        }
    }

    /**
     * True when FeaturePush and PushAccountsManagedByClient are both on and, for a non-null
     * account, it uses push notifications and allows incoming calls; a null account checks only
     * the global settings. For example, FeaturePush on but client management off gives false for
     * every account.
     */
    private boolean checkForPushAvailability(Account account) {
        return !(!Controllers.get().settings.getBool(ESetting.FeaturePush) || !Controllers.get().settings.getBool(ESetting.PushAccountsManagedByClient)) && (null == account || (account.getBool(EAccountSetting.UsePushNotifications) && account.getBool(EAccountSetting.AllowIncomingCalls)));
    }

    /**
     * Maps the configured transport to the codes buildJsonRegistrationObject reads: UDP 2, TCP 3,
     * TLS 4. Any other setting uses the account's actual transport, and a null account gives -1,
     * which the JSON builder sends as UDP.
     */
    final int getTransportType(Account a) {
        int transportType = -1;
        if (a != null) {
            ESipTransportType sipTransport = a.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
            switch (sipTransport) {
                case UDP:
                    transportType = 2;
                    break;
                case TCP:
                    transportType = 3;
                    break;
                case TLS:
                    transportType = 4;
                    break;
                default:
                    transportType = a.getActualTransportType();
                    break;
            }
        }
        return transportType;
    }


    /**
     * Subscribes or unsubscribes one account, unless it has calls and ignoreActiveCalls is false.
     * During shutdown with DisablePushOnExit the request is skipped but the account still counts
     * down mNumOfAccountsDisabled.
     */
    @Override
    public void registerToPushServer(boolean subscribe, boolean ignoreActiveCalls, Account account) {
        Log.d(TAG, "RegisterToPushServer called - " + subscribe);

        List<CallData> calls = mController.getPhoneCtrl().getEvents().getCallsForAccount(account.getStr(EAccountSetting.Nickname));
        if (ignoreActiveCalls || calls == null || calls.isEmpty()) {
            Log.d(TAG, "RegisterToPushServer: account: " + account.getId() + " ignoreCalls = " + ignoreActiveCalls);
            String saved_AcctUUID = getAccountUUID(account);

            // MWI is requested only with a voicemail number and MWI subscription on;
            // SingleTakeover turns an unsubscribe into a networkDeregistered request.
            boolean addMwi = !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber)) && account.getBool(EAccountSetting.MwiSubscription);
            EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
            EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
            boolean stealInstance = pushType == EPublicPushType.SingleTakeover;

            String json = buildJsonRegistrationObject(subscribe, saved_AcctUUID, getTransportType(account), !account.getBool(EAccountSetting.VerifyTlsCert), stealInstance, addMwi);
            String encodedAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" + mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());

            final boolean isAccountRegistered = account.getBool(EAccountSetting.IsPushActive);

            // Requested state already matches IsPushActive, so nothing is sent. During shutdown a
            // subscribe still counts down here, because no server reply will arrive to do it.
            if (subscribe == isAccountRegistered) {
                Log.d(TAG, subscribe ? "Push registered already" : "Push unregistered already");
                if (subscribe && mDoShutdown) {
                    if(mNumOfAccountsDisabled > 0) {
                        mNumOfAccountsDisabled--;
                    }

                    if (mNumOfAccountsDisabled == 0) {
                        Log.d(TAG, "All Push accounts have been registered, fire shutdown");
                        fireOnPushInitiatedShutdown();
                    }
                }
            } else {
                if (mDoShutdown) {
                    boolean disablePushOnExit = mSettingsCtrl.getBool(ESetting.DisablePushOnExit);
                    if (disablePushOnExit) {
                        Log.d(TAG, "Push disabled on exit for account: " + account.getStr(EAccountSetting.Nickname));
                        if(mNumOfAccountsDisabled > 0) {
                            mNumOfAccountsDisabled--;
                        }
                        if (mNumOfAccountsDisabled == 0) {
                            Log.d(TAG, "All Push accounts have been registered, fire shutdown");
                            fireOnPushInitiatedShutdown();
                        }

                    } else {
                        doRegistration(account.getStr(EAccountSetting.Nickname), encodedAuth, json, subscribe);
                    }
                } else {
                    doRegistration(account.getStr(EAccountSetting.Nickname), encodedAuth, json, subscribe);
                }
            }
        } else {
            Log.d(TAG, "There are active calls on account: " + account.getStr(EAccountSetting.Nickname));
        }
    }

    /**
     * Moves the enabled SIP push accounts onto push by disabling each locally and subscribing it
     * on the server; synchronized with enableAccounts so the two never interleave. With
     * ignoreActiveCalls true, accounts in calls are included and all active registrations are
     * logged out afterwards.
     */
    private synchronized void disableAccounts(boolean ignoreActiveCalls) {
        Log.d(TAG, "disableAccounts");
        List<Account> pushAccounts;

        pushAccounts = mAccountsCtrl.getEnabledPushAccounts(EAccountType.Sip);

        Iterator<Account> iterator = pushAccounts.iterator();

        // Filtering example: an account with no server account is dropped; one with a server
        // account that is disabled or RegistrationFailed is dropped; one that is enabled but still
        // registering is kept.
        while (iterator.hasNext()) { // remove disabled, non registered accounts
            Account account = iterator.next();
            if(!account.isRegistered() || !account.getBool(EAccountSetting.PushAccountCreated)) {
                if (!account.getBool(EAccountSetting.PushAccountCreated)) {
                    Log.d(TAG, "Push account not created for " + account.getStr(EAccountSetting.Nickname) + ", removing from the accounts to be registered for Push");
                    iterator.remove();
                } else if (!account.isEnabled() || account.getAccountStatus() == EAccountStatus.RegistrationFailed){
                    Log.d(TAG, "SIP account not registered for " + account.getStr(EAccountSetting.Nickname) + ", removing from the accounts to be registered for Push");
                    iterator.remove();
                } else {
                    Log.d(TAG, "SIP account is enabled but not registered");
                }
            }
        }

        // The countdown is set from the filtered count before any subscribe is sent, because a
        // subscribe already in place decrements it synchronously inside registerToPushServer.
        if (mDoShutdown) {
            mNumOfAccountsDisabled = pushAccounts.size();
            Log.d(TAG, "# of accounts to be disabled and push registered = " + mNumOfAccountsDisabled);
        }

        // save primary account to preferences, so that it can be retrieved at boot
        Account account = Controllers.get().accounts.getPrimaryAccount();
        // Persists the primary nickname so onReadyCtrl can restore it after a restart.
        if (account != null) {
            Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, account.getStr(EAccountSetting.Nickname));
        }

        for (Account acc : pushAccounts) {
            if (acc.getBool(EAccountSetting.AllowIncomingCalls)) {
                EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                EPublicPushType pushType = acc.getEnum(pushSetting, EPublicPushType.class);
                List<CallData> calls = mController.getPhoneCtrl().getEvents().getCallsForAccount(acc.getStr(EAccountSetting.Nickname));
                // Accounts with calls stay registered locally unless ignoreActiveCalls is set.
                if (ignoreActiveCalls || calls.isEmpty()) {
                    mAccountsBeingDisabled.add(acc);
                    Log.d(TAG, "Disabling account: " + acc.getStr(EAccountSetting.Nickname));
                    mAccountsCtrl.disableAccount(acc, false);
                    registerToPushServer(true, true, acc);
                } else {
                    Log.d(TAG, "Account has active calls");
                }
            }
        }

        if (ignoreActiveCalls) {
            final SipStackManager stackManager = getStackManager();
            if (stackManager != null) {
                stackManager.getRegistrationManager().logoutAllActive();
            }
        }
        // With nothing to register during shutdown, the shutdown fires at once instead of waiting
        // for server replies.
        if (mDoShutdown && mNumOfAccountsDisabled == 0) {
            Log.d(TAG, "No accounts to push register, shutting down");
            fireOnPushInitiatedShutdown();
        }
    }

    /**
     * True when any call on the account carries a session id, the marker this class uses for push
     * tunnel calls.
     */
    private boolean hasStrettoTunnelCalls(Account account) {
        List<CallData> calls = mController.getPhoneCtrl().getEvents().getCallsForAccount(account.getStr(EAccountSetting.Nickname));
        if (calls.isEmpty()) {
            return false;
        }

        for (CallData callData: calls) {
            if (callData.getSessionId() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Brings push accounts back to local registration. It collects accounts with active push, with
     * failed push registration, with IsPushActive set, or with a created server account that is
     * enabled or was enabled before. It then unsubscribes and enables each one that allows
     * incoming calls.
     */
    final synchronized void enableAccounts() {
        Log.d(TAG, "enableAccounts");

        List<Account> xmppPushInstances = Controllers.get().accounts.getAccountsWithActivePush(EAccountType.Sip);
        xmppPushInstances.addAll(Controllers.get().accounts.getPushRegistrationFailedAccounts(EAccountType.Sip));
        xmppPushInstances.addAll(getPushRegisteredAccounts(EAccountType.Sip));

        Collection<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.SIP);
        for (Account account : accounts) {
            // e.g. a disabled account with EnabledBefore set and a created server account is
            // included; a disabled one without EnabledBefore is not.
            if (account.getBool(EAccountSetting.UsePushNotifications) && account.getBool(EAccountSetting.PushAccountCreated) && ((!account.isEnabled() && account.getBool(EAccountSetting.EnabledBefore) || account.isEnabled()))) {
                xmppPushInstances.add(account);
            }
        }

        // Remove duplicates
        Set<Account> set = new HashSet<>(xmppPushInstances);
        // Duplicates are removed through a HashSet, so the iteration order afterwards does not
        // follow the collection order.
        xmppPushInstances.clear();
        xmppPushInstances.addAll(set);

        Log.d(TAG, "enableAccounts, accounts size = " + xmppPushInstances.size());
        for (Account account : xmppPushInstances) {
            if (account.getBool(EAccountSetting.AllowIncomingCalls)) {
                EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
                boolean strettoTunnelActive = account.isStrettoTunnelAccountEnabled() || hasStrettoTunnelCalls(account);
                boolean singleCallMode = pushType == EPublicPushType.SingleTakeover || pushType == EPublicPushType.SingleAlternate;

                // Skipped only when a tunnel is active and the mode is single registration; a
                // SingleTakeover account in a push call stays on the tunnel, while a DualAlternate
                // one is re-enabled alongside it.
                if (!strettoTunnelActive || !singleCallMode) { // not the case that account has active stretto tunnel and in single call instance mode
                    Log.d(TAG, "Registering SIP account, unsubscribe from Push");
                    mAccountsBeingEnabled.add(account);

                    // unsubscribe from push while registering SIP instance
                    if (pushType != EPublicPushType.DualPersistent) { // check if not dual persistent
                        // DualPersistent keeps the server subscription and only clears the local
                        // push flag; other modes send an unsubscribe.
                        Log.d(TAG,"Unsubscribing from Push");
                        registerToPushServer(false, true, account);
                    } else {
                        Log.d(TAG,"DualPersistent mode, skipping push unsubscribe");
                        mAccountsCtrl.updateAccountPushState(account, false, false);
                    }

                    Log.d(TAG, "Enabling account: " + account.getStr(EAccountSetting.Nickname));
                    mAccountsCtrl.enableAccount(account);

                    // The push registration failure flag and server logout mark are reset once the
                    // account is re-enabled.
                    if (account.getBool(EAccountSetting.IsPushRegistrationFailure)) {
                        mAccountsCtrl.updateAccountPushRegistrationFailureState(account, false);
                        account.setServerPushLogout(false);
                    }
                } else {
                    Log.d(TAG, "Account has stretto tunnel active and in single instance mode");
                }
            }
        }
    }

    /**
     * Creates the server push account only if not yet created, or deletes it only if created. The
     * stored UUID changes immediately, before the server replies: it is set on create and cleared
     * on delete. The created flag itself changes only in onPostExecute.
     */
    final void sendServerAccCreate(Account account, String acctUUID, final boolean create) {
        Log.d(TAG, "sendServerAccCreate create = " + create);
        String encodedAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" + mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());
        String json;
        if (create) {
            if (!account.getBool(EAccountSetting.PushAccountCreated)) {
                json = buildJsonAccCreateObject(account, acctUUID);
                postJsonInBackground(encodedAuth, json, account.getStr(EAccountSetting.Nickname), EPostJsonOperations.CREATE);
                mAccountsCtrl.updateAccountPushAccountUUID(account, acctUUID);
            }
        } else {
            if (account.getBool(EAccountSetting.PushAccountCreated)) {
                json = buildJsonAccDeleteObject(acctUUID, true);
                postJsonInBackground(encodedAuth, json, account, EPostJsonOperations.DELETE);
                mAccountsCtrl.updateAccountPushAccountUUID(account, "");
            }
        }
    }

    /**
     * Only the unregister direction is handled. A call with subscribe true does nothing.
     */
    @Override
    public void registerToPushServer(boolean subscribe, boolean ignoreActiveCalls) {
        // Covers each enabled push account without calls, or every one when ignoreActiveCalls is
        // set. An active subscription is cancelled and its flag cleared at once, then the server
        // account is deleted and marked not created. A null call list counts as busy unless
        // ignoreActiveCalls.
        if (!subscribe) {
            Log.d(TAG, "RegisterToPushServer called - " + subscribe);
            for (Account account : Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip)) {
                List<CallData> calls = mController.getPhoneCtrl().getEvents().getCallsForAccount(account.getStr(EAccountSetting.Nickname));
                if ((calls != null && calls.isEmpty()) || ignoreActiveCalls) {
                    String saved_AcctUUID = getAccountUUID(account);
                    // Unregister
                    if (account.getBool(EAccountSetting.IsPushActive)) {  // Account is registered for push, so we should unregister.
                        Log.d(TAG, "RegisterToPushServer: account: " + account.getId());
                        boolean addMwi = !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber)) && account.getBool(EAccountSetting.MwiSubscription);
                        EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                        EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
                        String json = buildJsonRegistrationObject(false, saved_AcctUUID, getTransportType(account), !account.getBool(EAccountSetting.VerifyTlsCert), pushType == EPublicPushType.SingleTakeover, addMwi);
                        String encodedAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" + mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());
                        doRegistration(account.getStr(EAccountSetting.Nickname), encodedAuth, json, false);
                        mAccountsCtrl.updateAccountPushState(account, false, false);
                    }
                    sendServerAccCreate(account, saved_AcctUUID, false);
                    mAccountsCtrl.updateAccountPushCreatedState(account, false);

                } else {
                    Log.d(TAG, "There are active calls on account: " + account.getStr(EAccountSetting.Nickname));
                }
            }
        }
    }

    /**
     * Selects the error key handlePostFailure reads and the state changes onPostExecute makes;
     * SUBSCRIBE and UNSUBSCRIBE come from doRegistration.
     */
    enum EPostJsonOperations {
        SUBSCRIBE,
        UNSUBSCRIBE,
        CREATE,
        DELETE,
        TEST
    }

    /**
     * Resolves the nickname to an account; an unknown nickname only logs and sends nothing.
     */
    private void postJsonInBackground(final String encodedAuth, final String json, final String nickName, final EPostJsonOperations op) {
        Account account = mAccountsCtrl.getAccount(nickName);
        if (account != null) {
            postJsonInBackground(encodedAuth, json, account, op);
        } else {
            Log.e(TAG, "Unable to post JSON request, missing account information");
        }
    }

    /**
     * Sends the JSON on an AsyncTask. doInBackground posts with one retry and runs
     * handlePostFailure for any non-200 reply. onPostExecute, on the main thread, applies the
     * result to account state and the shutdown countdown.
     */
    private void postJsonInBackground(final String encodedAuth, final String json, final Account account, final EPostJsonOperations op) {
        final String nickName = account.getStr(EAccountSetting.Nickname);
        AsyncTask<Void, Void, PostResponse> task = new AsyncTask<Void, Void, PostResponse>() {
            // Code shown in failure logs and the test message; set from handlePostFailure's
            // result.
            private int failureCode = 400;

            @Override
            protected PostResponse doInBackground(Void... unused) {
                PostResponse postResponse = new PostResponse(400, "");

                // The global push URL is used unless the account has a serving cluster URL. Even
                // then, a SUBSCRIBE for an account with an address of record goes to the global
                // URL; every other case goes to the cluster.
                String postUrl = mPushServerUrl;
                if (!TextUtils.isEmpty(account.getStr(EAccountSetting.ServingClusterUrl))) {
                    Log.d(TAG, "Push server URL present for account " + account.getStr(EAccountSetting.UserName));
                    if (op != EPostJsonOperations.SUBSCRIBE || TextUtils.isEmpty(account.getStr(EAccountSetting.AddressOfRecord))) {
                         postUrl = account.getStr(EAccountSetting.ServingClusterUrl);
                        Log.d(TAG, "Using serving cluster url");
                    }
                }

                // Send post request
                int retry = 0;
                boolean error = false;
                // Trace with MAX_ATTEMPTS 2: the first exception sets retry to 1, sleeps 2 s and
                // tries again; a second exception sets retry to 2, logs and leaves the loop with
                // code 400 and an empty body.
                do {
                    try {
                        postResponse = post(postUrl, encodedAuth, json);
                        error = false;
                    } catch (Exception e) {
                        error = true;
                        postResponse = new PostResponse(400, "");
                        if (++retry < MAX_ATTEMPTS) {
                            Log.d(TAG, "Attempting HTTP Post message to server");
                            long waitTime = BACKOFF_MILLI_SECONDS;
                            try {
                                Thread.sleep(waitTime);
                            } catch (InterruptedException ie) {
                                Log.e(TAG, "Failed to pause thread for " + waitTime + " msecs for retry.", ie);
                            }
                        } else {
                            Log.e(TAG, "Unable to connect to server");
                        }
                    }
                } while (error && (retry < MAX_ATTEMPTS));
                // A 200 skips failure handling; any other code, including the 400 from a request
                // that threw, goes through handlePostFailure on this background thread, which may
                // send further requests synchronously.
                if (postResponse.responseCode != HttpURLConnection.HTTP_OK) {
                    failureCode = handlePostFailure(postResponse.response, op, account, encodedAuth);
                }
                return postResponse;
            }

            @Override
            protected void onPostExecute(final PostResponse response) {

                // All result handling requires a non-empty body. Parsing it only checks that it is
                // JSON, and a non-JSON body lands in the outer catch, which resets state as for an
                // error.
                if (!TextUtils.isEmpty(response.response)) {
                    Log.d(TAG, "RECEIVED PAYLOAD = " + response.response);
                    try {
                        JSONObject serverResponse = new JSONObject(response.response);
                        if (op == EPostJsonOperations.CREATE) {
                            Log.d(TAG, "updateAccount result for " + nickName + 
                                    (response.responseCode == HttpURLConnection.HTTP_OK ? " is successful" : " failed with error code = " + response.responseCode));
                        } else if (op == EPostJsonOperations.DELETE) {
                            Log.d(TAG, "deleteAccount result for " + nickName + 
                                    (response.responseCode == HttpURLConnection.HTTP_OK ? " is successful" : " failed with error code = " + response.responseCode));
                        } else if (op == EPostJsonOperations.SUBSCRIBE) {
                            Log.d(TAG, "Registration result for " + nickName + 
                                    (response.responseCode == HttpURLConnection.HTTP_OK ? " is successful" : " failed with error code = " + response.responseCode));
                        } else if (op == EPostJsonOperations.UNSUBSCRIBE) {
                            Log.d(TAG, "Un-registration result for " + nickName + 
                                    (response.responseCode == HttpURLConnection.HTTP_OK ? " is successful" : " failed with error code = " + response.responseCode));
                        } else if (op == EPostJsonOperations.TEST) {
                            Log.d(TAG, "Test result for " + nickName + 
                                    (response.responseCode == HttpURLConnection.HTTP_OK ? " is successful" : " failed with error code = " + response.responseCode));
                        }

                        // On 200: CREATE marks the account created and, with no address of record,
                        // subscribes straight away; DELETE clears created; SUBSCRIBE sets push
                        // active; UNSUBSCRIBE clears it; TEST reports success.
                        if (response.responseCode == HttpURLConnection.HTTP_OK) {
                            try {
                                if (op == EPostJsonOperations.CREATE) {
                                    mAccountsCtrl.updateAccountPushCreatedState(account, true);
                                    // subscribe if auth name and password are not available
                                    if (TextUtils.isEmpty(account.getStr(EAccountSetting.AddressOfRecord))) {
                                        boolean addMwi = !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber)) && account.getBool(EAccountSetting.MwiSubscription);
                                        String accountUUID = getAccountUUID(account);
                                        EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                                        EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
                                        String json = buildJsonRegistrationObject(true, accountUUID, getTransportType(account), !account.getBool(EAccountSetting.VerifyTlsCert), pushType == EPublicPushType.SingleTakeover, addMwi);
                                        doRegistration(account.getStr(EAccountSetting.Nickname), encodedAuth, json, true);
                                    }
                                } else if (op == EPostJsonOperations.DELETE ) {
                                    mAccountsCtrl.updateAccountPushCreatedState(account, false);
                                } else if (op == EPostJsonOperations.SUBSCRIBE ) {
                                    mAccountsCtrl.updateAccountPushState(account, true, false);
                                    // Each subscribe confirmed during shutdown counts down, and
                                    // the one that reaches zero fires the shutdown.
                                    if(mDoShutdown) {
                                        Log.d(TAG, "Push Registration successful during shutdown");
                                        if (mNumOfAccountsDisabled > 0 && --mNumOfAccountsDisabled == 0) {
                                            Log.d(TAG, "All Push accounts have been registered, fire shutdown");
                                            fireOnPushInitiatedShutdown();
                                        }
                                    }

                                } else if (op == EPostJsonOperations.UNSUBSCRIBE ) {
                                    mAccountsCtrl.updateAccountPushState(account, false, false);

                                    // During shutdown, each confirmed unsubscribe counts down and
                                    // re-enables the account locally.
                                    if(mDoShutdown) {
                                        if (mNumOfAccountsDisabled > 0) {
                                            mNumOfAccountsDisabled--;
                                            mAccountsCtrl.enableAccount(account);

                                            Log.d(TAG,"Count of Accounts to be disabled = " + mNumOfAccountsDisabled);
                                        }

                                        if (mNumOfAccountsDisabled == 0) {
                                            Log.d(TAG, "All accounts Push unregistered, fire shutdown");
                                            fireOnPushInitiatedShutdown();

                                        }
                                    }
                                } else if (op == EPostJsonOperations.TEST ) {
                                    notifyObserver(observer -> observer.onPushTestStatus(true, ""));
                                }
                            } catch (Exception e) {
                                // Crash prevention. If exception occurs then remove push instance GCM bool
                                if (op == EPostJsonOperations.CREATE) {
                                    // If applying a success throws, push flags are cleared; an
                                    // unsubscribed account is re-enabled so it is not left without
                                    // any registration.
                                    mAccountsCtrl.updateAccountPushCreatedState(account, false);
                                }

                                mAccountsCtrl.updateAccountPushState(account, false, false);

                                if (op == EPostJsonOperations.UNSUBSCRIBE) {
                                    mAccountsCtrl.enableAccount(account);
                                }
                            }

                        } else {
                            // Non-200 reply: during shutdown an unsubscribe still counts down so
                            // the exit can proceed, and a test reports failure with the code from
                            // handlePostFailure.
                            int code = failureCode;

                            // mDoShutdown could be true in some cases here (for instance, when a logout is initiated
                            // by an inbound push instance and the server replies back with an unaccepting response. In
                            // these cases the client is free to logout
                            if (mDoShutdown && op == EPostJsonOperations.UNSUBSCRIBE) {
                                if (mNumOfAccountsDisabled > 0) {
                                    mNumOfAccountsDisabled--;

                                    Log.d(TAG,"Count of Push accounts being unregistered = " + mNumOfAccountsDisabled);
                                }

                                if (mNumOfAccountsDisabled == 0) {
                                    Log.d(TAG, "All accounts Push unregistered, fire shutdown");
                                    fireOnPushInitiatedShutdown();

                                }
                            } else if (op == EPostJsonOperations.TEST ) {
                                notifyObserver(observer -> observer.onPushTestStatus(false, TextUtils.isEmpty(response.response) ? getContext().getString(R.string.tPushTestErrorDescription) : getContext().getString(R.string.tPushTestErrorDescription) + " (" + code + ")"));
                            }

                            Log.e(TAG, "Post request failed with code = " + code);
                        }
                    } catch (Exception e1) {
                        // Reached when the body is not JSON or handling throws. Create and
                        // subscribe flags are cleared, a test fails, an unsubscribed account is
                        // re-enabled, and during shutdown the countdown still advances. A failed
                        // create during shutdown instead unsubscribes the account's UUID and fires
                        // the shutdown directly.
                        Log.e(TAG, "Exception while receiving the payload" + e1);

                        // Crash prevention. If exception occurs then remove push instance GCM bool
                        if (op == EPostJsonOperations.CREATE || op == EPostJsonOperations.SUBSCRIBE) {
                            mAccountsCtrl.updateAccountPushState(account, false, false);
                            if (op == EPostJsonOperations.CREATE) {
                                mAccountsCtrl.updateAccountPushCreatedState(account, false);
                            }
                        }

                        if (op == EPostJsonOperations.TEST) {
                            cancelPushTestTimer();
                            notifyObserver(observer -> observer.onPushTestStatus(false, TextUtils.isEmpty(response.response) ? getContext().getString(R.string.tPushTestErrorDescription) : getContext().getString(R.string.tPushTestErrorDescription) + " (" + response.responseCode + ")"));
                        }

                        if (op == EPostJsonOperations.UNSUBSCRIBE) {
                            mAccountsCtrl.enableAccount(account);
                        }

                        if (mDoShutdown) {
                            if (op == EPostJsonOperations.UNSUBSCRIBE) {
                                if (mNumOfAccountsDisabled > 0) {
                                    mNumOfAccountsDisabled--;

                                    Log.d(TAG,"Count of Push accounts being unregistered = " + mNumOfAccountsDisabled);
                                }

                                if (mNumOfAccountsDisabled == 0) {
                                    Log.d(TAG, "All accounts Push unregistered, fire shutdown");
                                    fireOnPushInitiatedShutdown();

                                }
                            } else if (op == EPostJsonOperations.CREATE) {
                                Log.d(TAG, "Local account unregistered Push, fire shutdown");
                                unregisterFromPushServer(getAccountUUID(account), nickName, encodedAuth);
                                fireOnPushInitiatedShutdown();
                            }
                        }
                    }
                }
            }
        };

        // Runs on AsyncTask's default executor; doInBackground ignores the three null arguments.
        task.execute((Void) null, (Void) null, (Void) null);
    }

    @SuppressWarnings("WeakerAccess")
    final int handlePostFailure(final String response, final EPostJsonOperations op, Account account, String encodedAuth) {
        String servingUrl;
        String currentServingUrl;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject accountRequest = null;
                if (op == EPostJsonOperations.CREATE) {
                    Log.d(TAG, "Push updateAccount failure");
                    accountRequest = json.getJSONObject("accountRequest");
                } else if (op == EPostJsonOperations.DELETE) {
                    Log.d(TAG, "Push deleteAccount failure");
                    accountRequest = json.getJSONObject("accountRequest");
                } else if (op == EPostJsonOperations.SUBSCRIBE) {
                    Log.d(TAG, "Push subscribe failure");
                    accountRequest = json.getJSONObject("publicPushRequest");
                } else if (op == EPostJsonOperations.UNSUBSCRIBE) {
                    Log.d(TAG, "Push unsubscribe failure");
                    accountRequest = json.getJSONObject("publicPushRequest");
                } else if (op == EPostJsonOperations.TEST) {
                    Log.d(TAG, "Push test failure");
                    accountRequest = json.getJSONObject("publicPushRequest");
                }

                if (null != accountRequest) {
                    final String errorCode = accountRequest.getString("errorCode");
                    final String errorMsg = accountRequest.getString("errorText");
                    Log.d(TAG, "Error code = " + errorCode + " msg = " + errorMsg + " error context = " + accountRequest.getString("errorContext"));
                    int code = Integer.parseInt(errorCode);

                    currentServingUrl = account.getStr(EAccountSetting.ServingClusterUrl);
                    // For CREATE and SUBSCRIBE, a servingClusterURL in the error moves the
                    // account. With no URL stored it is only saved. With a different one, the
                    // account is deleted at the old cluster, re-created at the new one and, for
                    // SUBSCRIBE, subscribed there, all synchronously.
                    if (op == EPostJsonOperations.CREATE || op == EPostJsonOperations.SUBSCRIBE) {
                        // check if a serving server URL has come
                        if (accountRequest.has("servingClusterURL")) {
                            servingUrl = accountRequest.getString("servingClusterURL");
                            Log.d(TAG, "Serving URL in response = " + servingUrl);
                            if (TextUtils.isEmpty(currentServingUrl)) {
                                mAccountsCtrl.updateAccountPushServingClusterUrl(account, servingUrl, true);
                            } else {
                                if (!servingUrl.equals(currentServingUrl) || TextUtils.isEmpty(servingUrl)) {
                                    Log.d(TAG, "Current serving URL is different from response, current = " + account.getStr(EAccountSetting.ServingClusterUrl));
                                    mAccountsCtrl.updateAccountPushServingClusterUrl(account, servingUrl, true);

                                    String saved_AcctUUID = getAccountUUID(account);
                                    boolean single_reg = false;
                                    EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                                    EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
                                    single_reg = pushType == EPublicPushType.SingleAlternate || pushType == EPublicPushType.SingleTakeover;

                                    // delete account from current URL
                                    if (account.getBool(EAccountSetting.PushAccountCreated)) {
                                        String json2 = buildJsonAccDeleteObject(saved_AcctUUID, !single_reg);
                                        try {
                                            post(currentServingUrl, encodedAuth, json2);
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                            return 400;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(servingUrl)) {
                                        String json2 = buildJsonAccCreateObject(account, saved_AcctUUID);
                                        PostResponse response2;
                                        try {
                                            response2 = post(servingUrl, encodedAuth, json2);
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                            // A failed re-create resets the created and active
                                            // flags and clears the stored cluster URL, so later
                                            // requests go to the global server.
                                            mAccountsCtrl.updateAccountPushCreatedState(account, false);
                                            mAccountsCtrl.updateAccountPushState(account, false, false);
                                            mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                                            return 400;
                                        }
                                        Log.d(TAG, "doInBackground: result for re-create = " + response2.responseCode + ": " + response2.response);
                                        if (response2.responseCode == HttpURLConnection.HTTP_OK) {
                                            if (op == EPostJsonOperations.SUBSCRIBE) {
                                                boolean addMwi = !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber)) && account.getBool(EAccountSetting.MwiSubscription);

                                                json2 = buildJsonRegistrationObject(true, saved_AcctUUID, getTransportType(account), !account.getBool(EAccountSetting.VerifyTlsCert), false, addMwi);
                                                response2 = post(servingUrl, encodedAuth, json2);
                                                Log.d(TAG, "doInBackground: result for re-subscribe = " + response2.responseCode + ": " + response2.response);
                                                if (response2.responseCode != HttpURLConnection.HTTP_OK) {
                                                    return response2.responseCode;
                                                }
                                                // A successful move reports 200 as the code, but the
                                                // response that led here still takes the failure
                                                // branch in onPostExecute.
                                                code = 200;
                                            }
                                        } else {
                                            mAccountsCtrl.updateAccountPushCreatedState(account, false);
                                            mAccountsCtrl.updateAccountPushState(account, false, false);
                                            mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                                            return 400;
                                        }
                                    }
                                }
                            }
                        } else {
                            // server didn't have a serving cluster URL in response now...
                            if (!TextUtils.isEmpty(currentServingUrl)) {
                                // Without a cluster URL in the error, a failed SUBSCRIBE deletes
                                // the account at the stored cluster; the stored URL itself stays
                                // unchanged.
                                if(op == EPostJsonOperations.SUBSCRIBE) {
                                    String saved_AcctUUID = getAccountUUID(account);
                                    boolean single_reg = false;
                                    EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
                                    EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
                                    single_reg = pushType == EPublicPushType.SingleAlternate || pushType == EPublicPushType.SingleTakeover;

                                    // delete account from current URL
                                    if (account.getBool(EAccountSetting.PushAccountCreated)) {
                                        String json2 = buildJsonAccDeleteObject(saved_AcctUUID, !single_reg);
                                        try {
                                            post(currentServingUrl, encodedAuth, json2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (op == EPostJsonOperations.TEST) {
                        // A failed test cancels its timeout and reports the server's text and
                        // code.
                        cancelPushTestTimer();
                        notifyObserver(observer -> observer.onPushTestStatus(false, errorMsg + " (" + errorCode + ")"));
                    }

                    return code;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 400;

    }

    /**
     * Maps register to SUBSCRIBE or UNSUBSCRIBE; the JSON must already be built for that
     * direction.
     */
    final void doRegistration(final String nickname, final String encodedAuth, final String json, final boolean register) {
        postJsonInBackground(encodedAuth, json, nickname, register ? EPostJsonOperations.SUBSCRIBE : EPostJsonOperations.UNSUBSCRIBE);
    }

    /**
     * Re-subscribes under the given UUID, always without instance takeover; keep-alive pushes use
     * it.
     */
    private void refreshPushServerRegistration(final String accountUUID, final Account account, final String encodedAuth) {
        Log.d(TAG, "refreshPushServerRegistration");
        boolean addMwi = !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber)) && account.getBool(EAccountSetting.MwiSubscription);
        EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
        EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
        final String json = buildJsonRegistrationObject(true, accountUUID, getTransportType(account), !account.getBool(EAccountSetting.VerifyTlsCert), false, addMwi);
        doRegistration(account.getStr(EAccountSetting.Nickname), encodedAuth, json, true);
    }

    /**
     * Transport, TLS and MWI arguments do not reach an unsubscribe body, which carries only method
     * and accountUUID.
     */
    private void unregisterFromPushServer(final String acctUUID, final String nickname, final String encodedAuth) {
        Log.d(TAG, "unregisterFromPushServer");
        String json = buildJsonRegistrationObject(false, acctUUID, getTransportType(null), true, false, false);
        doRegistration(nickname, encodedAuth, json, false);
    }

    /**
     * Status code and full body text of one HTTP request.
     */
    class PostResponse {
        int responseCode;
        String response;

        PostResponse(int code, String response) {
            responseCode = code;
            this.response = response;
        }
    }

    /**
     * Performs one synchronous POST with Basic auth when encodedAuth is non-empty, a JSON content
     * type, 30 s timeouts and no redirects. Any failure is rethrown wrapped in a new Exception,
     * and the connection is disconnected in every case.
     */
    final PostResponse post(String endpoint, String encodedAuth, String postPayload) throws Exception {
        URL url;
        CpcHttpConnection connection = null;
        try {
            StringBuilder sb = new StringBuilder();
            Log.d(TAG, "Sending push request to: " + endpoint);
            url = new URL(endpoint);

            connection = Factories.getHttpClientFactory().newHttpConnection(url);
            connection.setCustomCpcCertValidation(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            if (!TextUtils.isEmpty(encodedAuth)) {
                connection.setRequestProperty("Authorization", "Basic " + encodedAuth);
            }
            //Set to POST
            connection.setDoOutput(true);

            //set headers and method
            connection.setRequestProperty("Content-Type", "application/json");

            //Send request
            connection.setConnectTimeout(HTTP_CONNECTION_TO * 1000);
            connection.setReadTimeout(HTTP_CONNECTION_TO * 1000);

            // The logged copy masks the accountRequest password with asterisks. A body without
            // accountRequest, such as a registration request, throws JSONException here and is
            // logged unchanged.
            if (postPayload != null && !postPayload.isEmpty()) {
                JSONObject payloadJson;
                try {
                    payloadJson = new JSONObject(postPayload);
                    Object pushAccReq = payloadJson.getJSONObject("accountRequest");
                    if (pushAccReq != null && ((JSONObject)pushAccReq).has("password")) {
                        ((JSONObject)pushAccReq).put("password", "****");
                    }
                    Log.d(TAG, "Adding body to server request: " + payloadJson.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "Adding body to server request: " + postPayload);
                }
                // Fixed-length streaming uses the payload's byte count; a null payload skips this
                // and is sent as {} below.
                connection.setFixedLengthStreamingMode(postPayload.getBytes().length);
            }

            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write((postPayload != null ? postPayload : "{}").getBytes());
            out.flush();
            out.close();

            int responseCode = connection.getResponseCode();
            Log.d(TAG, connection.getResponseCode() + " : " + connection.getResponseMessage());

            InputStream in;
            BufferedReader reader;

            // Codes of 400 and above read the error stream, so server error bodies reach
            // handlePostFailure.
            if (responseCode >= 400) {
                in = connection.getErrorStream();
                reader = new BufferedReader(new InputStreamReader(in));
            } else {
                in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
            }

            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }

            reader.close();
            String response = sb.toString();
            Log.d(TAG, "RECEIVED PAYLOAD = " + response);
            return new PostResponse(responseCode, response);
        } catch(Exception e) {
            Log.e(TAG, "Exception trying to post - " + e.toString());
            throw new Exception(e);
        } finally {
            if (connection != null) {
                Log.d(TAG, "Push request - Closing connection.");
                connection.disconnect();
            }
        }
    }

    /**
     * Builds a publicPushRequest object. A subscribe carries push type, application id, token, SIP
     * instance, transport, TLS-verify flag and MWI flag. An unsubscribe carries only method and
     * accountUUID, with method networkDeregistered when stealInstance is set and unsubscribe
     * otherwise.
     */
    final String buildJsonRegistrationObject(boolean register,
                                               final String acctUUID, final int transportType, final boolean insecureSslConn, boolean stealInstance, boolean addMwi) {
        String regId = this.mPushToken;
        final SipStackManager stackManager = getStackManager();
        String instanceId;
        // Without a stack manager the stored PushUuid is used; if that is empty too, an object
        // holding only an error key is returned instead of a request.
        if (stackManager == null) {
            instanceId = mSettingsCtrl.getStr(ESetting.PushUuid);
            if (TextUtils.isEmpty(instanceId)) {
                return "{ \"error\": \"SipStackManager not initialized\"}";
            }
        } else {
            instanceId = stackManager.getSipPhone().getInstanceId();
        }

        // e.g. instance id abc becomes <urn:uuid:abc>.
        instanceId = "<urn:uuid:" + instanceId + ">";

        JSONObject rootObject = new JSONObject();
        String transportName = "UDP";

        JSONObject pushRequest = new JSONObject();
        String method = "unsubscribe";
        if (register) {
            method = "subscribe";
            transportName = "UDP";
        } else if (stealInstance) {
            method = "networkDeregistered";
        }

        try {
            rootObject.put("publicPushRequest", pushRequest);
            if (register) {
                pushRequest.put("pushType", "gcm");
                pushRequest.put("applicationId", mApplicationId);
                pushRequest.put("token", regId);
                pushRequest.put("sipInstance", instanceId);
                // Transport is UDP unless TCP/TLS transport is enabled, in which case code 4 sends
                // TLS and 3 sends TCP; a TCP account with the setting off still sends UDP.
                if (mSettingsCtrl.getBool(ESetting.EnableTcpTlsTransport)) {
                    if (transportType == 4) { // TLS
                        transportName = "TLS";
                    } else if (transportType == 3) { // TCP
                        transportName = "TCP";
                    }
                }
                pushRequest.put("sipTransport", transportName);
                pushRequest.put("ignoreTlsCertVerify", insecureSslConn);
                pushRequest.put("subscribeMWI", addMwi);
            }
            pushRequest.put("method", method);
            pushRequest.put("accountUUID", acctUUID);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON request: " + e.getMessage());
        }
        return rootObject.toString();
    }

    /**
     * Builds the updateAccount request under accountRequest from the account's SIP credentials,
     * push options and capabilities. Outbound proxy falls back from SipProxy to OutProxy to sip:
     * plus the domain, and authUser falls back to the username; e.g. domain d with no proxies
     * gives sip:d.
     */
    final String buildJsonAccCreateObject(final Account account, final String acctUUID) {
        String username = account.getStr(EAccountSetting.UserName);
        String password = account.getStr(EAccountSetting.Password);
        String domain = account.getStr(EAccountSetting.Domain);
        String outboundProxy = account.getStr(EAccountSetting.SipProxy);
        String authUser = account.getStr(EAccountSetting.AuthName);

        if (TextUtils.isEmpty(outboundProxy)) {
            outboundProxy = account.getStr(EAccountSetting.OutProxy);
        }

        JSONObject rootObject = new JSONObject();
        try {
            JSONObject accountRequest = new JSONObject();
            rootObject.put("accountRequest", accountRequest);
            accountRequest.put("publicPushNatEmulation", account.getBool(EAccountSetting.NatEmulation));
            EAccountSetting pushSetting = EAccountSetting.PublicPushMode;
            EPublicPushType pushType = account.getEnum(pushSetting, EPublicPushType.class);
            // publicPushSingleRegistration is false for the dual modes, true for the single modes,
            // and omitted for any other value.
            if (pushType == EPublicPushType.DualAlternate || pushType == EPublicPushType.DualPersistent) {
                accountRequest.put("publicPushSingleRegistration", false);
            } else if (pushType == EPublicPushType.SingleAlternate || pushType == EPublicPushType.SingleTakeover) {
                accountRequest.put("publicPushSingleRegistration", true);
            }

            accountRequest.put("publicPushInsertRInstance", account.getBool(EAccountSetting.PublicPushInsertRInstance));

            accountRequest.put("publicPushDisableHashToken", account.getBool(EAccountSetting.PublicPushDisableHashToken));

            accountRequest.put("publicPushAutoSend180", account.getBool(EAccountSetting.PublicPushAutoSend180));

            accountRequest.put("publicPushDisableOverrideDomain", account.getBool(EAccountSetting.PublicPushDisableOverrideDomain));

            accountRequest.put("publicPushRegistrationRefresh", account.getInt(EAccountSetting.PublicPushRegistrationRefresh));

            accountRequest.put("username", username);
            accountRequest.put("domain", domain);

            if (!TextUtils.isEmpty(outboundProxy)) {
                accountRequest.put("outboundProxy", outboundProxy);
            } else {
                accountRequest.put("outboundProxy", "sip:" + domain);
            }

            accountRequest.put("password", password);
            if (!TextUtils.isEmpty(authUser)) {
                accountRequest.put("authUser", authUser);
            } else {
                accountRequest.put("authUser", username);
            }
            accountRequest.put("method", "updateAccount");
            accountRequest.put("accountUUID", acctUUID);
            accountRequest.put("applicationId", mApplicationId);

            // Add parameters from Push Capability List
            List<String[]> capabilityList = account.getList(EAccountSetting.CapabilityList, String[].class);
            // Only entries with both a non-empty key and value are copied: [k, v] is added, while
            // [k] or [k, ""] are skipped. The capabilities object is left out when nothing
            // qualifies.
            if(capabilityList != null) {
                // We got a capability list. Construct a Capability list object and add all key values.
                JSONObject jsonCapabilityObject = new JSONObject();
                for (String[] capabilityRaw : capabilityList) {
                    String key = null;
                    String value = null;
                    if(capabilityRaw.length > 0 && !TextUtils.isEmpty(capabilityRaw[0])) {
                        key = capabilityRaw[0];
                    }
                    if(capabilityRaw.length > 1 && !TextUtils.isEmpty(capabilityRaw[1])) {
                        value = capabilityRaw[1];
                    }

                    if(key != null && value != null) {
                        //Add to json
                        jsonCapabilityObject.put(key, value);
                    }
                }

                // Add capability object
                if(jsonCapabilityObject.length() > 0) {
                    accountRequest.put("capabilities", jsonCapabilityObject);
                }
            }
            if (mSettingsCtrl.getBool(ESetting.SendPushUserAgent)) {
                accountRequest.put("userAgent", mUserAgent);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON request: " + e.getMessage());
        }
        return rootObject.toString();
    }

    /**
     * normalClearing true gives reason normalClearing, false gives networkDeregistered.
     */
    final String buildJsonAccDeleteObject(final String acctUUID, final boolean normalClearing) {
        JSONObject rootObject = new JSONObject();
        try {
            JSONObject accountRequest = new JSONObject();
            rootObject.put("accountRequest", accountRequest);

            accountRequest.put("method", "deleteAccount");
            accountRequest.put("accountUUID", acctUUID);
            if (normalClearing) {
                accountRequest.put("reason", "normalClearing");
            } else {
                accountRequest.put("reason", "networkDeregistered");
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON request: " + e.getMessage());
        }
        return rootObject.toString();
    }

    /**
     * Asks the server to send a test push after PUSH_TEST_TO_SECONDS (5) seconds, tagged with a
     * fresh random testPushID.
     */
    private String buildJsonAccTestObject(final String acctUUID) {
        JSONObject rootObject = new JSONObject();
        try {
            JSONObject testRequest = new JSONObject();
            rootObject.put("publicPushRequest", testRequest);

            testRequest.put("method", "testPush");
            testRequest.put("accountUUID", acctUUID);
            testRequest.put("applicationId", mApplicationId);
            testRequest.put("token", mPushToken);
            testRequest.put("pushType", "gcm");
            String testPushID = getTestPushID();
            testRequest.put("testPushID", testPushID);
            testRequest.put("delayInSeconds", PUSH_TEST_TO_SECONDS);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON request: " + e.getMessage());
        }
        return rootObject.toString();
    }

    /**
     * 18 characters from the 36-symbol alphabet: nextFloat in [0,1) times 36 lies from 0 to just
     * under 36, truncated to an index 0 to 35.
     */
    private String getTestPushID() {
        StringBuilder builder = new StringBuilder();

        // 18 char string
        while(builder.length() < 18) {
            float index = RANDOM.nextFloat() * "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".length();
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt((int) index));
        }

        return builder.toString();
    }

    /**
     * Replaces any pending push timer, except when the pending one is the 5 s background timer,
     * which keeps running so repeated signals do not postpone it. Example: with a 10 000 ms timer
     * pending, a 5 000 ms call replaces it; with a 5 000 ms timer pending, a 10 000 ms call is
     * ignored.
     */
    @Override
    public void startPushTimer(final int delayMs, Account account) {
        if (mPushDelay != BACKGROUND_DELAY_MS) {
            cancelPushTimer();
            mPushTimer = new Timer(true);
            mPushTimer.schedule(new PushTimerTask(), delayMs);
            mPushDelay = delayMs;
            Log.i(TAG, "Starting push timer with delay " + delayMs);
        } else {
            Log.d(TAG, "Backgrounding timer started already, ignoring reset");
        }
    }

    /**
     * Also clears mPushDelay, so the next startPushTimer is never ignored.
     */
    @Override
    public void cancelPushTimer() {
        if (null != mPushTimer) {
            mPushTimer.cancel();
            mPushTimer = null;
            Log.i(TAG, "Canceling push timer.");
        }
        mPushDelay = 0;
    }

    /**
     * Only LOGIN_ALL_PUSH is acted on; the enable is posted and skipped if the app is in the
     * background when it runs.
     */
    @Override
    public void enableAccounts(String reason) {
        if(LOGIN_ALL_PUSH.equals(reason)) {
            // Enable all accounts
            Log.d(TAG, "enableAccounts()");
            post(() -> {
                if(!isAppInBackground()) {
                    enableAccounts();
                }
            });
        }
    }

    /**
     * Records the account in mAccountsBeingDisabled before disabling it, so the Disabled status
     * that follows is not read as a reason to delete its server account while push still applies.
     */
    private void disableAccount(String acctName) {
        Account account = mAccountsCtrl.getAccount(acctName);
        if(account != null) {
            mAccountsBeingDisabled.add(account);
            Log.d(TAG, "Disabling account: " + account.getStr(EAccountSetting.Nickname));
            mAccountsCtrl.disableAccount(account, false);
        }
    }

    /**
     * Starts an exit that waits for push registration. It saves presence and the primary account,
     * sets mDoShutdown, then disables every push account including those in calls;
     * fireOnPushInitiatedShutdown runs when the countdown ends.
     */
    @Override
    public void prepareAppShutdown() {
        Log.d(TAG, "prepareAppShutdown");
        saveLastPresenceStatus();
        mDoShutdown = true;
        mSavedPrimaryAccount = Controllers.get().accounts.getPrimaryAccount();
        String savedPrimaryAccount = Controllers.get().settings.getStr(ESetting.PrimaryAccountWhenPushEnabled);

        if(mSavedPrimaryAccount == null) { // no primary account available
            Log.i(TAG, "No primary account available");
            if (!TextUtils.isEmpty(savedPrimaryAccount)) {
                Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, "");
            }
        } else {
            String primaryAcc = mSavedPrimaryAccount.getStr(EAccountSetting.Nickname);
            if (!primaryAcc.equals(savedPrimaryAccount)) {
                Controllers.get().settings.set(ESetting.PrimaryAccountWhenPushEnabled, primaryAcc);
            }

            Log.i(TAG, "Saved primary account is - " + primaryAcc);
        }

        disableAccounts(true);
        Log.d(TAG, "prepareAppShutdown finished");
    }

    /**
     * Notifies observers; with KillAppWhenPushRegistered set the application is also ended from a
     * posted task.
     */
    @SuppressLint("CheckResult")
    final void fireOnPushInitiatedShutdown() {
        Log.d(TAG, "fireOnPushInitiatedShutdown");
        notifyObserver(IPushCtrlObserver::onPushInitiatedShutdown);

        if (mSettingsCtrl.getBool(ESetting.KillAppWhenPushRegistered)) {
            Log.d(TAG, "Preparing to shutdown (KillAppWhenPushRegistered = true)");
            final PublicPushController ctrl = this;
            post(() -> ((BriaApplication)(ctrl.getContext().getApplicationContext())).die());
        }
    }

    /**
     * Held in memory only; later request bodies read mPushToken.
     */
    public void savePushToken(final String regId) {
        Log.i(TAG, "Saving GCM registration ID: regId: " + regId);
        mPushToken = regId;
    }

    @SuppressWarnings("WeakerAccess")
    private void processPushNotify(Bundle msgInfo) {
        // Only messages without a "cpc" payload are processed here
        final String encodedTunnelInviteData = msgInfo.getString("cpc");

        Log.d(TAG, "processPushNotify");
        if (TextUtils.isEmpty(encodedTunnelInviteData)) {
            Log.d(TAG, "Push message - Contents: " + msgInfo.toString());

            // Before onReadyCtrl bundles are queued; afterwards each goes to the handler thread as
            // SAVED_MSG.
            if(!mReady) {
                addToPushQueue(msgInfo);
            } else {
                final Message msg = mHandler.obtainMessage(SAVED_MSG);
                msg.setData(msgInfo);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Queues a bundle while pairing invites and cancels by sessionId. An invite whose cancel is
     * already queued is dropped, and a cancel removes a queued invite for its session but is still
     * queued itself. Other events are queued unchanged.
     */
    private void addToPushQueue(Bundle msgInfo) {
        String customAction = msgInfo.getString("event");

        synchronized(pushMsgQueue) {
            if ("tunnelInvite".equals(customAction) || "cancel".equals(customAction)) {
                // Check that we have call in queue
                String callId_arriving = msgInfo.getString("sessionId");
                Iterator<Bundle> iter = pushMsgQueue.iterator();

                while (iter.hasNext()) {
                    Bundle queuedBundle = iter.next();
                    String queuedMsgEvent = queuedBundle.getString("event");
                    if ("tunnelInvite".equals(queuedMsgEvent) || "cancel".equals(queuedMsgEvent)) {
                        String callId_queued = queuedBundle.getString("sessionId");
                        if (callId_queued != null && callId_queued.equals(callId_arriving)) {
                            if ("tunnelInvite".equals(customAction) && "cancel".equals(queuedMsgEvent)) {
                                Log.e(TAG, "Got tunnelInvite after cancel");
                                return;
                            } else if ("tunnelInvite".equals(queuedMsgEvent) && "cancel".equals(customAction)) {
                                // Remove invite since call has been cancelled while app was in the background
                                iter.remove();
                                Log.d(TAG, "Got cancel, tunnelInvite not processed, so removing it");
                            }
                        }
                    }
                }
            }

            pushMsgQueue.add(msgInfo);
        }
    }

    /**
     * True when pushes are still queued or any candidate account has an open tunnel. Candidates
     * are the accounts with active push; if there are none, those with IsPushActive plus any
     * enabled push accounts not already listed.
     */
    @Override
    public boolean isPushCallInProgress() {
        boolean inProgress;
        synchronized (pushMsgQueue) {
            inProgress = !pushMsgQueue.isEmpty();
        }
        if (!inProgress) {
            List<Account> pushAccInstances = Controllers.get().accounts.getAccountsWithActivePush(EAccountType.Sip);
            if (pushAccInstances == null || pushAccInstances.isEmpty()) {
                pushAccInstances = getPushRegisteredAccounts(EAccountType.Sip);
                if (pushAccInstances == null) {
                    pushAccInstances = Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip);
                } else {
                    List<Account> enabledAccounts = new ArrayList<>(Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip));
                    enabledAccounts.removeAll(pushAccInstances);
                    pushAccInstances.addAll(enabledAccounts);
                }
            }
            for (Account account : pushAccInstances) {
                if (account.numberOfTunnels() > 0) {
                    inProgress = true;
                    break;
                }
            }

        }
        return inProgress;
    }

    /**
     * Derives a name-based UUID from the device serial followed by username, @ and domain, so
     * equal inputs always give the same value. A change to any of them gives a different UUID,
     * which onAccountStatusChanged compares against the stored one.
     */
    private String generateAccountUUID(Account a) {
        String serial = Utils.System.getSystemSerialNumber();
        Log.d(TAG, "Acc " + a.getStr(EAccountSetting.Nickname) + " creating UUID, sn: " + serial);
        String key = serial +
                a.getStr(EAccountSetting.UserName) + "@" +
                a.getStr(EAccountSetting.Domain);
        return UUID.nameUUIDFromBytes(key.getBytes()).toString();
    }

    /**
     * Returns the stored UUID, or a generated one when none is stored; a generated value is not
     * saved here.
     */
    final String getAccountUUID(final Account a) {
        String saved_AcctUUID = a.getStr(EAccountSetting.PushAccountUUID);
        Log.d(TAG, "Saved account UUID = " + saved_AcctUUID);
        if (TextUtils.isEmpty(saved_AcctUUID)) { // no previous push account uuid, generate one
            saved_AcctUUID = generateAccountUUID(a);
        }

        return saved_AcctUUID;
    }

    /**
     * Matches only the stored PushAccountUUID, never a generated one; returns null when no account
     * has it.
     */
    private Account getAccountFromAccountUUID(String acctUUID) {
        Account account = null;
        Collection<Account> accounts = mAccountsCtrl.getAccounts(AccountsFilter.SIP);
        for (Account acc : accounts) {
            String key = acc.getStr(EAccountSetting.PushAccountUUID);
            if (acctUUID.equals(key)) {
                account = acc;
                break;
            }
        }

        return account;
    }


    /**
     * Records the cancelled push call as missed, on another thread. The caller is cut at ;tag,
     * e.g. <sip:a@b>;tag=x becomes <sip:a@b>. CallLogV2 uses the reactive call log API and keeps
     * the disposable for onDestroyCtrl; otherwise the CommLog path is used.
     */
    private void generateCallLog(final String caller, final Account account) {
        final String headerStr = caller.indexOf(";tag") < 0 ? caller : caller.substring(0, caller.indexOf(";tag"));
        if(!offloadLightWork(
                () -> {
                    if (Controllers.get().settings.getBool(ESetting.CallLogV2)) {
                        CallLogHelper helper = new CallLogHelper(getContext(), Controllers.get());
                        CallLogEntity entity = helper.generateMissedCallLogEntity(account, headerStr);
                        mCallLogDisposable = Controllers.get().callLog.getApi().put(entity)
                        .subscribe(id -> {
                                    Log.d(TAG, "New call log successfully added, id = " + id);
                                },
                                e -> Log.d(TAG, "CallLogApi error", e));
                    } else {
                        Log.d(TAG, "Call Log v2 disabled, old API is using");
                        CommLog commLog = Controllers.get().callLog.generateCallLog(account, headerStr);
                        Controllers.get().callLog.createNewLog(commLog);
                    }

                })
        ) {
            Log.e(TAG, "generateCallLog: unable to offload call log generation");
        }
    }

    /**
     * Sends the test request; the server's answer comes back as a tunnelTest push handled by
     * processTunnelTest.
     */
    @Override
    public void initiatePushTest(Account account) {
        String json = buildJsonAccTestObject(getAccountUUID(account));
        String encodedAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" + mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());
        postJsonInBackground(encodedAuth, json, account.getStr(EAccountSetting.Nickname), EPostJsonOperations.TEST);
    }

    /**
     * Handles the test push sent back by the server. It looks up the account by stored UUID,
     * registers the session and logs in a test tunnel on the handler thread. The handle is kept in
     * strettoTestHandle so the tunnel callbacks can finish the test.
     */
    private void processTunnelTest(Bundle msgInfo) {
        Log.d(TAG, "processTunnelTest");
        SipStackManager stackManager = getStackManager();
        String sessionId = msgInfo.getString("sessionId", "");
        String accountUUID = msgInfo.getString("accountUUID", "");
        String tunnelUrl = msgInfo.getString("tunnelURL", "");
        Account account = getAccountFromAccountUUID(accountUUID);
        if (stackManager != null && account != null) {
            account.setStrettoTunnelUrl(tunnelUrl);
            account.addStrettoSession(sessionId, -1);
            mHandler.post(() -> strettoTestHandle = stackManager.getRegistrationManager().loginStrettoTunnelAccount(account, sessionId, true));
        } else {
            Log.e(TAG, "Unable to retrieve account information");
            cancelPushTestTimer();
            notifyObserver(observer -> observer.onPushTestStatus(true, ""));
        }
    }

    /**
     * Finds the account whose UUID matches the message; for error code 3001 it marks push
     * registration failed and logged out by the server and clears push active. The status map
     * entry is seeded first when missing so later status reports compare against the current
     * status. The push timer restarts with 10 s in every case.
     */
    private void processTunnelError(final Bundle msgInfo) {
        Log.d(TAG, "processTunnelError");
        Account account = null;
        String accountUUID = null;

        String msgAccountUUID = msgInfo.getString("accountUUID");
        Collection<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.SIP);

        for (Account acc : accounts) {
            Log.d(TAG, "processTunnelError acc - " + acc.getStr(EAccountSetting.Nickname));
            accountUUID = getAccountUUID(acc);
            Log.d(TAG, "accountUUID = " + accountUUID + "; account UUID in push msg = " + msgAccountUUID);
            if (msgAccountUUID != null && msgAccountUUID.equals(accountUUID)) {
                account = acc;
                break;
            }
        }

        if (account != null) {
            final String errorCode = msgInfo.getString("errorCode");
            String errorMsg = msgInfo.getString("errorText");
            Log.d(TAG, "Service error reported for " + account.getStr(EAccountSetting.Nickname) + " error code = " + errorCode + " error msg = " + errorMsg);
            if ("3001".equals(errorCode)) {
                if (mAccountStatusHashMap.get(account.getStr(EAccountSetting.Nickname)) == null) {
                    mAccountStatusHashMap.put(account.getStr(EAccountSetting.Nickname), account.getAccountStatus());
                }
                mAccountsCtrl.updateAccountPushRegistrationFailureState(account, true);
                account.setServerPushLogout(true);
                mAccountsCtrl.updateAccountPushState(account, false, true);
            }
        }
        startPushTimer(PUSH_DELAYED_START_MS, null);
    }

    /**
     * Handles a cancelled push call: finds the account by UUID, then either ends the tunnel for a
     * known session or cleans up a session that never got a handle, and logs a missed call where
     * the call did not go ahead.
     */
    private void processTunnelCancel(final Bundle msgInfo) {
        Log.d(TAG, "processTunnelCancel");
        String msgAccountUUID = msgInfo.getString("accountUUID");
        String sessionId = msgInfo.getString("sessionId", "");
        String caller = msgInfo.getString("caller");
        Log.d(TAG, "processTunnelCancel, sessionId: " + sessionId);
        Account account = null;
        String accountUUID = null;
        Collection<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.SIP);
        for (Account acc : accounts) {
            Log.d(TAG, "processTunnelCancel acc - " + acc.getStr(EAccountSetting.Nickname));
            accountUUID = getAccountUUID(acc);
            Log.d(TAG, "accountUUID = " + accountUUID + "; account UUID in push msg = " + msgAccountUUID);
            if (msgAccountUUID != null && msgAccountUUID.equals(accountUUID)) {
                account = acc;
                break;
            }
        }

        // Known session: a cancel from a different cluster is ignored. If no call carries this
        // session, the tunnel account is logged out and a missed call logged; an answered call
        // keeps its tunnel.
        if (account != null && account.hasStrettoSessionId(sessionId)) {
            // check for serving server URL in msg (if available) with one stored in account
            String servingUrl = msgInfo.getString("servingClusterURL");
            String currentServingUrl = account.getStr(EAccountSetting.ServingClusterUrl);
            if (!TextUtils.isEmpty(servingUrl) && !TextUtils.isEmpty(currentServingUrl)) {
                if (!servingUrl.equals(currentServingUrl)) {
                    Log.d(TAG, "Push cancel from non-serving server url, current serving serverurl = " + currentServingUrl + ", msg from " + servingUrl);
                    return;
                }
            }

            // verify that a call with this sessionId is not in progress before destroying
            boolean callEnded = true;
            List<CallData> calls = mController.getPhoneCtrl().getEvents().getCallsForAccount(account.getStr(EAccountSetting.Nickname));
            if (calls != null && !calls.isEmpty()) {
                for (CallData call : calls) {
                    if (sessionId.equals(call.getSessionId())) {
                        callEnded = false;
                        break;
                    }
                }
            }

            if (callEnded) { // call has ended already
                SipStackManager stackManager = getStackManager();
                if (stackManager != null) {
                    SipAccount sipAccount = stackManager.getRegistrationManager().getAccountFromStrettoMap(account);
                    stackManager.getRegistrationManager().logoutStrettoTunnelAccount(sipAccount);
                }
                //Generate call log
                generateCallLog(caller, account);
            }
        } else {
            // Unknown session with no SDK handle: any tunnel account opened for it is logged out,
            // and the session, wake lock and saved invite are released. The missed call is logged
            // either way and the push timer restarts.
            if (account == null) {
                Log.e(TAG, "Unable to find account info for push cancel notification");
            } else {
                Log.d(TAG, "processTunnelCancel acc - " + account.getStr(EAccountSetting.Nickname) + ", could not find sessionId");

                // check if this sessionId is present in un-processed and processed invite stretto sessions
                int handle = account.getSdkHandleForSessionId(sessionId);
                if (handle == -1) { // sessionid not found
                    SipStackManager stackManager = getStackManager();
                    if (stackManager != null) {
                        SipAccount sipAccount = stackManager.getRegistrationManager().getStrettoTunnelSipAccount(sessionId);
                        if (sipAccount != null) {
                            stackManager.getRegistrationManager().logoutStrettoTunnelAccount(sipAccount);
                        }
                    }
                    // remove from map
                    account.removeStrettoSession(sessionId);
                    releaseWakeLock();
                    cleanupSavedPushData(sessionId);
                    Log.d(TAG, "Removing stretto session id for cancelled call");
                }
                generateCallLog(caller, account);
            }
            startPushTimer(PUSH_DELAYED_START_MS, null);
        }
    }

    /**
     * Turns an MWI push into a VoiceMail update. A missing or non-numeric count becomes 0, since
     * parseInt also throws NumberFormatException for null; e.g. newMessageCount 3 with no
     * oldMessageCount gives 3/0. UUID matching happens only with client-managed push accounts, and
     * the push timer restarts before the account checks.
     */
    @SuppressWarnings("WeakerAccess")
    private void processTunnelNotify(final Bundle msgInfo) {
        Log.d(TAG, "processTunnelNotify");
        String msgAccountUUID = msgInfo.getString("accountUUID");
        Collection<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.SIP);
        Account account = null;
        String accountUUID = null;
        int oldCount = 0;
        int newCount = 0;
        try {
            oldCount = Integer.parseInt(msgInfo.getString("oldMessageCount"));
        } catch(NumberFormatException nfe) {
            Log.e(TAG, nfe.toString());
        }

        try {
            newCount = Integer.parseInt(msgInfo.getString("newMessageCount"));
        } catch(NumberFormatException nfe) {
            Log.e(TAG, nfe.toString());
        }

        for (Account acc : accounts) {
            Log.d(TAG, "processTunnelNotify acc - " + acc.getStr(EAccountSetting.Nickname));
            if (Controllers.get().settings.getBool(ESetting.PushAccountsManagedByClient)) {
                accountUUID = getAccountUUID(acc);
                Log.d(TAG, "accountUUID = " + accountUUID + "; account UUID in push msg = " + msgAccountUUID);
                if (msgAccountUUID != null && msgAccountUUID.equals(accountUUID)) {
                    account = acc;
                    break;
                }
            }
        }

        startPushTimer(PUSH_DELAYED_START_MS, null);

        if (account == null) {
            Log.e(TAG, "Unable to find account info for push notification");
            return;
        }

        // check for serving server URL in msg (if available) with one stored in account
        String servingUrl = msgInfo.getString("servingClusterURL");
        String currentServingUrl = account.getStr(EAccountSetting.ServingClusterUrl);
        if (!TextUtils.isEmpty(servingUrl) && !TextUtils.isEmpty(currentServingUrl)) {
            if (!servingUrl.equals(currentServingUrl)) {
                Log.d(TAG, "Push mwi from non-serving server url, current serving serverurl = " + currentServingUrl + ", msg from " + servingUrl);
                return;
            }
        }

        VoiceMail vmail = new VoiceMail();
        vmail.setAccountID(account.getId());
        vmail.setAccountNickname(account.getStr(EAccountSetting.Nickname));
        vmail.setIsNumericValue(true);
        vmail.setMwiWaitingMsg("");
        vmail.setSavedMessageCount(oldCount);
        vmail.setNewMessageCount(newCount);

        Log.d(TAG, "Received incoming mwi status event for " + account.getStr(EAccountSetting.Nickname));
        Log.d(TAG, "Mwi : " + newCount + "/" + oldCount);

        mAccountsCtrl.updateMWIFromPush(vmail);
    }

    private void processKeepAlivePush(final Bundle msgInfo) {
        Log.d(TAG, "processKeepAlivePush");
        String msgAccountUUID = msgInfo.getString("accountUUID");
        Collection<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.SIP);
        Account account = null;
        String accountUUID = null;
        // UUID matching happens only with client-managed push accounts; otherwise account stays
        // null and the unknown-UUID path below runs.
        for (Account acc : accounts) {
            Log.d(TAG, "processKeepAlivePush acc - " + acc.getStr(EAccountSetting.Nickname));
            if (Controllers.get().settings.getBool(ESetting.PushAccountsManagedByClient)) {
                accountUUID = getAccountUUID(acc);
                Log.d(TAG, "accountUUID = " + accountUUID + "; account UUID in push msg = " + msgAccountUUID);
                if (msgAccountUUID != null && msgAccountUUID.equals(accountUUID)) {
                    account = acc;
                    break;
                }
            }
        }
        String encodedAuth = Base64.encodeBytes((mSettingsCtrl.getStr(ESetting.PushServerKey) + ":" + mSettingsCtrl.getStr(ESetting.PushServerSecret)).getBytes());
        // A keep-alive for an unknown UUID unsubscribes that UUID and deletes it on the server.
        // Both requests go to the global push server, since no account is left to name a cluster.
        if (account == null) { // probably the account registering has been deleted in the app
            final String unsubscribeJsonBody = buildJsonRegistrationObject(false, msgAccountUUID, getTransportType(null), true, false, false);
            final String deleteJsonBody = buildJsonAccDeleteObject(msgAccountUUID, true);
            if (!offloadLightWork(() -> {
                try {
                    post(mPushServerUrl, encodedAuth, unsubscribeJsonBody);
                    post(mPushServerUrl, encodedAuth, deleteJsonBody);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to remove unknown push account", e);
                }
            })) {
                Log.e(TAG, "processKeepAlivePush: unable to offload push account removal");
            }
        } else {
            // check for serving server URL in msg (if available) with one stored in account
            String servingUrl = msgInfo.getString("servingClusterURL");
            // A keep-alive from a cluster other than the stored one only restarts the timer.
            String currentServingUrl = account.getStr(EAccountSetting.ServingClusterUrl);
            if (!TextUtils.isEmpty(servingUrl) && !TextUtils.isEmpty(currentServingUrl)) {
                if (!servingUrl.equals(currentServingUrl)) {
                    Log.d(TAG, "Push KA from non-serving server url, current serving serverurl = " + currentServingUrl + ", msg from " + servingUrl);
                    startPushTimer(PUSH_DELAYED_START_MS, null);
                    return;
                }
            }

            // Call refresh and check for response codes
            refreshPushServerRegistration(msgAccountUUID, account, encodedAuth);
        }

        startPushTimer(PUSH_DELAYED_START_MS, null);
    }

    /**
     * Forgets the remembered invite only when it belongs to sessionId.
     */
    @SuppressWarnings("WeakerAccess")
    private void cleanupSavedPushData(String sessionId) {
        if (mLastHandleTunnelInvite != null) {
            String inviteSessionId = mLastHandleTunnelInvite.tunnelInviteBundle.getString("sessionId");
            if (inviteSessionId != null && inviteSessionId.equals(sessionId)) {
                Log.d(TAG, "Cleaning up saved push invite data");
                mLastHandleTunnelInvite = null;
            }
        }
    }

    /**
     * Handles an incoming call push. It finds the target account, drops duplicates and
     * wrong-cluster messages, and registers the session on the account. It then logs in a tunnel
     * account for it on the handler thread.
     */
    private void processTunnelInvitePush(final Bundle msgInfo) {
        // With WiFi-only registration off WiFi the invite is dropped before the wake lock is
        // taken.
        if (mSettingsCtrl.getBool(ESetting.FeatureWifiOnlyRegistration) && mNetworkModule.getConnectionType() != ENetworkType.WIFI) {
            return;
        }

        // The lock times out after 30 s; the duplicate and wrong-cluster paths below release it
        // explicitly, and tunnel deletion or failure releases it later.
        acquireWakeLock();

        Log.d(TAG, "processTunnelInvitePush");
        String callee = msgInfo.getString("callee");
        String caller = msgInfo.getString("caller");
        String sessionId = msgInfo.getString("sessionId");
        String tunnelURL = msgInfo.getString("tunnelURL");
        String accountUUID = msgInfo.getString("accountUUID");
        String servingUrl = msgInfo.getString("servingClusterURL");

        SipUri.ParsedSipContactInfos uri = SipUri.parseSipContact(callee);
        String username = "";
        String domain = "";
        if (uri != null) {
            username = uri.userName;
            domain = uri.domain;
        }

        // strip caller from extra params
        int index = caller.indexOf('<');
        // Keeps only the bracketed URI, e.g. "Name" <sip:n@h>;x=1 becomes <sip:n@h>.
        if(index != -1) {
            caller = caller.substring(index, caller.indexOf('>', index)+1);
        }

        Log.d(TAG, "processTunnelInvitePush: Call from " + caller + " to " + username + " domain = " +  domain + " id = " + sessionId + " tunnelURL = " + tunnelURL);

        // Call processing
        if(mNetworkModule != null) {
            Log.d(TAG, "Current connection type = " + mNetworkModule.getConnectionType());
        } else {
            Log.e(TAG, "Unable to retrieve network module");
        }

        Account l_acc = null;


        boolean isPushEnabled = Controllers.get().settings.getBool(ESetting.FeaturePush);
        // Try to find matching account among PushRegistered and OnCall accounts first
        List<Account> pushAccounts = Controllers.get().accounts.getAccountsWithActivePush(EAccountType.Sip);
        // Candidates are the accounts with active push; if there are none, those with IsPushActive
        // plus the enabled push accounts not already listed.
        if (pushAccounts == null || pushAccounts.isEmpty()) {
            pushAccounts = getPushRegisteredAccounts(EAccountType.Sip);
            if (pushAccounts == null) {
                pushAccounts = Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip);
            } else {
                List<Account> enabledAccounts = new ArrayList<>(Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip));
                enabledAccounts.removeAll(pushAccounts);
                pushAccounts.addAll(enabledAccounts);
            }
        }

        if (pushAccounts != null) {
            for (Account a : pushAccounts) {
                boolean isRegistered = a.isRegistered();
                Log.d(TAG, "processTunnelInvitePush acc - " + a.getStr(EAccountSetting.Nickname) + " username - " +
                        a.getStr(EAccountSetting.UserName) + " domain - " + a.getStr(EAccountSetting.Domain) +
                        " isPushEnabled - " + isPushEnabled + " SIP registered - " + isRegistered);
                // With client-managed push the message UUID selects the account; otherwise the
                // callee's username and domain must match. FeaturePush must be on in both cases.
                if (Controllers.get().settings.getBool(ESetting.PushAccountsManagedByClient)) {
                    String _accountUUID = getAccountUUID(a);
                    Log.d(TAG, "accountUUID = " + _accountUUID + "; account UUID in push msg = " + accountUUID);
                    if (accountUUID != null && accountUUID.equals(_accountUUID) && isPushEnabled) {
                        l_acc = a;
                        break;
                    }
                } else {
                    // Old school
                    if (a.getStr(EAccountSetting.UserName).equals(username) && a.getStr(EAccountSetting.Domain).equals(domain) && isPushEnabled) {
                        l_acc = a;
                        break;
                    }
                }
            }
        }



        if (l_acc != null) {
            String currentServingUrl = l_acc.getStr(EAccountSetting.ServingClusterUrl);
            if (!TextUtils.isEmpty(servingUrl) && !TextUtils.isEmpty(currentServingUrl)) {
                if (!servingUrl.equals(currentServingUrl)) {
                    Log.d(TAG, "Push invite from non-serving server url, current serving serverurl = " +
                            currentServingUrl + ", msg from " + servingUrl);
                    releaseWakeLock();
                    return;
                }
            }

            // A session already registered on the account is a repeated delivery.
            if (l_acc.hasStrettoSessionId(sessionId)) {
                Log.d(TAG, "Session-id " + sessionId + " was already handled, ignoring duplicate push message");
                releaseWakeLock();
                return;
            }

            // Same account and caller as the last invite: the same session is a repeat and
            // dropped, while a new session resets the remembered invite.
            if (mLastHandleTunnelInvite != null) {
                if (l_acc.getStr(EAccountSetting.Nickname).equals(mLastHandleTunnelInvite.accountNickName)) {
                    // check other details
                    String prevCaller = mLastHandleTunnelInvite.tunnelInviteBundle.getString("caller");
                    if (prevCaller != null && prevCaller.equals(caller)) {
                        Object saved_sessionId = mLastHandleTunnelInvite.tunnelInviteBundle.get("sessionId");
                        if (sessionId.equals(saved_sessionId)) {
                            Log.d(TAG, "Incoming call already received from this caller");
                            releaseWakeLock();
                            return;
                        } else {
                            Log.d(TAG, "New call from the same user as before");
                            mLastHandleTunnelInvite = null;
                        }
                    }
                }
            }

            // Handle -1 marks the session as not yet logged in. The bundle is remembered with the
            // stripped caller so repeats can be spotted before the login runs on the handler
            // thread.
            l_acc.setStrettoTunnelUrl(tunnelURL);
            l_acc.addStrettoSession(sessionId, -1);
            Log.d(TAG, "processTunnelInvitePush enable account to use stretto tunnel");
            SipStackManager stackManager = getStackManager();
            if (stackManager != null) {
                if (mLastHandleTunnelInvite == null) {
                    mLastHandleTunnelInvite = new LastHandleTunnelInvite();
                }
                mLastHandleTunnelInvite.tunnelInviteBundle = msgInfo;
                mLastHandleTunnelInvite.tunnelInviteBundle.putString("caller", caller);
                mLastHandleTunnelInvite.accountNickName = l_acc.getStr(EAccountSetting.Nickname);
                Account finalL_acc = l_acc;
                mHandler.post(() -> stackManager.getRegistrationManager().loginStrettoTunnelAccount(finalL_acc, sessionId, false));
            }
        }
    }

    /**
     * Last invite passed to a tunnel login, with its account nickname; cleared when that session's
     * tunnel is deleted or fails, or when the same caller starts a new session.
     */
    private class LastHandleTunnelInvite {
        String accountNickName;
        Bundle tunnelInviteBundle;
    }

    /**
     * Acts only after onReadyCtrl and only when the type differs from the last one seen. In the
     * background, accounts whose push registration failed and that were not logged out by the
     * server are reset and subscribed again. In the foreground the foreground actions run directly
     * on the calling thread.
     */
    @Override
    public void onNetworkConnected(ENetworkType connectionType, EMobileType mobType) {
        Log.d(TAG, "onNetworkConnected contype = " + connectionType.toString());
        if (mReady && mNetworkType != connectionType) {
            mNetworkType = connectionType;
            if (isAppInBackground()) {
                if (!mDoShutdown) {
                    // re-register for push for those that have failed due to no earlier connectivity
                    List<Account> failedAccounts = mAccountsCtrl.getPushRegistrationFailedAccounts(EAccountType.Sip);
                    for (Account account: failedAccounts) {
                        if (!account.isServerPushLogout()) { // ignore disabled accounts
                            mAccountsCtrl.updateAccountPushRegistrationFailureState(account, false); // reset failure state
                            account.setServerPushLogout(false);
                            registerToPushServer(true, true, account);
                        }
                    }
                }
            } else {
                // Perform performForegroundActions
                Log.d(TAG, "onNetworkConnected: App in fg, perform fg actions");
                performForegroundActions();
            }
        }
    }

    /**
     * Recording NONE makes the next connection always count as a change; e.g. WIFI, disconnect,
     * WIFI runs the reconnect path again.
     */
    @Override
    public void onNetworkDisconnected() {
        Log.d(TAG, "onNetworkDisconnected");
        if (mReady) {
            mNetworkType = ENetworkType.NONE;
        }
    }

    @Override
    public void onPhoneStateChanged(EPhoneMonitoring state) {
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {

    }

    /**
     * Accounts of the given types with IsPushActive set; with no types the filter set is empty and
     * nothing matches.
     */
    public List<Account> getPushRegisteredAccounts(EAccountType... types) {
        EnumSet<EAccountType> filterTypes = EnumSet.noneOf(EAccountType.class);
        Collections.addAll(filterTypes, types);

        return Controllers.get().accounts.getAccounts(
                account -> (filterTypes.contains(account.getType()) && account.getBool(EAccountSetting.IsPushActive)));
    }

    /**
     * Text for the push server's numeric error codes; any code not listed maps to a generic
     * message.
     */
    private String getReasonString(int errCode) {
        String msg;

        switch(errCode) {
            case 1001:
                msg = "Malformed Request";
                break;

            case 1002:
                msg = "Missing Parameter";
                break;

            case 1003:
                msg = "Invalid Parameter";
                break;

            case 1004:
                msg = "Invalid Parameter Value";
                break;

            case 1005:
                msg = "Account UUID Not Found";
                break;

            case 1006:
                msg = "Application ID Not Found";
                break;

            case 2001:
                msg = "Server Unavailable";
                break;

            case 2002:
                msg = "Server Misconfiguration";
                break;

            case 2003:
                msg = "Missing Credential";
                break;

            default:
                msg = "Unable to send command";
                break;
        }

        return msg;
    }

}
