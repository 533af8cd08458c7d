/*
 * Keeps SIP accounts reachable through a push server while the app is in the background, and turns
 * them back on when the user returns or a push arrives. Going to the background or ending the last
 * call arms a timer; when it fires, activatePush posts a subscribe request for each enabled SIP
 * push account and disables each account that subscribed, if the app is still in the background.
 * Coming to the foreground, or a call push arriving on the message dispatcher, re-enables the
 * accounts, and a call push also turns the screen on with a wake lock. prepareAppShutdown reuses
 * the subscribe path and counts the accounts down so that observers hear onPushInitiatedShutdown
 * once after the last account reports back.
 */
package com.lanvino.common.controller.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes/unsubscribes accounts at the push server, and
 * enables/disables accounts when user leaves and comes back to the app.
 */
public class PushController extends RCtrlBase<IPushCtrlObserver, IPushCtrlActions> implements IPushCtrlActions {
    private static final String TAG = "PushController";
    /**
     * doRegistration makes at most this many POST attempts per account before it reports failure.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base of the retry backoff, plus up to 999 ms of random jitter. With a jitter of 500, the
     * sleeps before attempts 2 to 5 are 2500, 5000, 10000 and 20000 ms.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random RANDOM = new Random();
    /**
     * Delay between onStartCtrl and the first activatePush run.
     */
    private static final int PUSH_DELAYED_START_MS = 10000;

    private IController mController;

    private IAccountsCtrlActions mAccountsCtrl;
    private ISettingsCtrlActions mSettingsCtrl;
    /**
     * Sent as "token" in the registration body. While it is null or empty, doRegistration fails
     * without touching the network. It is loaded from settings in onStartCtrl and replaced by
     * savePushToken.
     */
    private String mPushToken = null;
    /**
     * Used to build the sip.instance URN. It is filled in onStackManagerInitialized, or lazily in
     * buildJsonRegistrationObject.
     */
    private String mInstanceId;
    /**
     * At most one timer is live, because startPushTimer cancels the previous one before it
     * schedules a new one.
     */
    private Timer mPushTimer;
    /**
     * Created once in onStartCtrl, acquired for a call push, and released when a call ends or the
     * controller is destroyed.
     */
    private PowerManager.WakeLock mIncomingCallWakeLock;
    /**
     * Set by prepareAppShutdown. It is cleared by an unsubscribe call and by enableAccounts, so a
     * foreground or push event aborts a pending shutdown.
     */
    private boolean mDoShutdown;
    /**
     * Incremented on each successful subscribe and decremented on each successful unsubscribe,
     * never below zero. prepareAppShutdown resets it.
     */
    private int mNumOfRegisteredAccounts;
    /**
     * Countdown of accounts still pending during a shutdown. It reaches zero either when an
     * account is skipped for active calls or when its registration task finishes.
     */
    private int mNumOfAccounts;
    private Disposable mPushMessageDisposable;
    /**
     * Set when onAppInForeground ran before the stack manager existed, so
     * onStackManagerInitialized can replay it.
     */
    private boolean mWaitingForStackManager;

    /**
     * Sent as "applicationId"; read from settings in onStartCtrl.
     */
    private String mApiKey = "";

    private final ICallsApiListener mCallsListener = new CallsApiAdapter() {
        @Override
        public void onCallEnded(@NonNull CallInfo callInfo, boolean lastCall) {
            // Only when the last call ends: the push timer is re-armed, so push is reactivated 3 s
            // later if the app is in the background.
            if (lastCall && mSettingsCtrl.getBool(ESetting.FeaturePush)) {
                Log.d(TAG, "Phone state changed to idle, starting the push timer.");
                startPushTimer(3000, null);
            }
            // Released on every call end, not only the last, so a call-push wake lock lasts no
            // longer than the first call that finishes.
            releaseWakeLock();
        }
    };

    private final ISettingsObserver mSettingsListener = new ISettingsObserver() {

        @Override
        public void onBeforeOwnerChange(String newOwnerId) {
        }

        @Override
        public void onOwnerChanged() {
        }

        @Override
        public void onSettingsChanged(Set<ESetting> modifiedSettings) {
            // The observer is attached only for these two settings, so the token is re-read from
            // PushMessageHelper whenever the stored registration changes.
            if (modifiedSettings.contains(ESetting.GcmRegistrationId) || modifiedSettings.contains(ESetting.GcmAppVersion)) {
                savePushToken(PushMessageHelper.getPushToken(getContext()));
            }
        }
    };

    public PushController(@NonNull Context hostActivity) {
        super(hostActivity);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        Log.i(TAG, "onStartCtrl");
        super.onStartCtrl(rootController);

        mController = rootController;
        // The settings actions must be fetched before getApiKey runs below, because getApiKey
        // reads mSettingsCtrl.
        mSettingsCtrl = mController.getSettingsCtrl().getEvents();
        mAccountsCtrl = mController.getAccountsCtrl().getEvents();

        // get token from previous execution of App
        if (TextUtils.isEmpty(mPushToken)) {
            // Keeps a token already supplied by savePushToken; otherwise it uses the one stored by
            // an earlier run.
            mPushToken = mSettingsCtrl.getStr(ESetting.GcmRegistrationId);
        }
        mApiKey = getApiKey();

        // setup heads-up call notification wakelock
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

        if (mIncomingCallWakeLock == null) {
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, so an incoming
            // call can be shown while the device is idle.
            mIncomingCallWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());
        }

        if (mSettingsCtrl.getBool(ESetting.FeaturePush)) {
            // activatePush checks the background state itself, so starting in the foreground only
            // logs and does nothing.
            startPushTimer(PUSH_DELAYED_START_MS, null);
        }

        mController.getPhoneCtrl().getEvents().getCallsApi().addListener(mCallsListener);
        mSettingsCtrl.attachObserver(mSettingsListener, EnumSet.of(
                ESetting.GcmRegistrationId,
                ESetting.GcmAppVersion));
    }

    @Override
    @SuppressLint("RxSubscribeOnError")
    public void onReadyCtrl() {
        super.onReadyCtrl();
        // Messages are handled on an io thread; processCallPush then hands the account work to the
        // main looper.
        mPushMessageDisposable = getPushMessageDispatcher().getObservable()
            .observeOn(Schedulers.io())
            .subscribe(message -> processPushNotify(message));
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        Log.d(TAG, "onStackManagerInitialized");
        super.onStackManagerInitialized(stackManager);
        mInstanceId = stackManager.getSipPhone().getInstanceId();
        // Replays a foreground transition that arrived before the stack manager, because
        // onAppInForeground does nothing without one.
        if (mWaitingForStackManager) {
            onAppInForeground();
            mWaitingForStackManager = false;
        }
    }

    @Override
    public void onDestroyCtrl() {
        Log.i(TAG, "onDestroyCtrl");
        super.onDestroyCtrl();
        dispose(mPushMessageDisposable);
        cancelPushTimer();
        releaseWakeLock();
        // After this, acquireWakeLock and releaseWakeLock only log, so late callbacks cannot touch
        // a released lock.
        mIncomingCallWakeLock = null;
        mSettingsCtrl.detachObserver(mSettingsListener);
        mController.getPhoneCtrl().getEvents().getCallsApi().removeListener(mCallsListener);
    }

    @Override
    public void onAppInForeground() {
        Log.d(TAG, "onAppInForeground");
        if (getStackManager() != null) {
            if (isControllerStarted()) {
                // A pending activation is cancelled only while the push feature is on and
                // PushRegistered is false.
                if (mController.getSettingsCtrl().getEvents().getBool(ESetting.FeaturePush) && !mController.getSettingsCtrl().getEvents().getBool(ESetting.PushRegistered)) {
                    mController.getPushCtrl().getEvents().cancelPushTimer();
                }
                // A null reason enables every account with active push and clears mDoShutdown.
                mController.getPushCtrl().getEvents().enableAccounts(null);

                // System push notifications are cleared only when at least one enabled XMPP push
                // account exists.
                if (getContext() != null && !Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Xmpp).isEmpty())
                    PushMessageHelper.removeSystemPushNotifications(getContext());

                enableCloudService();
                Controllers.get().remoteSync.getRemoteSync().handleAppInForeground();
            }
        } else {
            // Nothing else happens until onStackManagerInitialized sees this flag and calls back
            // here.
            mWaitingForStackManager = true;
        }
    }

    @Override
    public void onAppInBackground() {
        Log.d(TAG, "onAppInBackground");
        if (isControllerStarted() && mController.getSettingsCtrl().getEvents().getBool(ESetting.FeaturePush)) {
            // Arms the same 3 s timer used after the last call ends; activatePush runs when it
            // fires.
            startPushTimer(3000, null);
        }
    }

    private void activatePush() {
        // Runs on the Timer thread. The background state is checked again because the app may have
        // returned to the foreground during the delay.
        if (isAppInBackground()) {
            // Subscribes; the accounts themselves are disabled in doRegistration's onPostExecute
            // once each subscribe succeeds.
            registerToPushServer(true, false);
            disableCloudService();
            Controllers.get().remoteSync.getRemoteSync().handleAppInBackground();
        } else {
            Log.d(TAG, "Not activating push since the app is not in the background");
        }
    }

    private void disableCloudService() {
        if (getStackManager() != null) {
            // Cloud services are touched only when an enabled XMPP push account exists.
            if (!Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Xmpp).isEmpty()) {
                getStackManager().getRegistrationManager().disableCloudServices();
            }
        } else {
            Log.e(TAG, "Unable to retrieve SipStackManager, cannot disable cloud service");
        }
    }

    private void enableCloudService() {
        if (getStackManager() != null) {
            if (!Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Xmpp).isEmpty()) {
                getStackManager().getRegistrationManager().reconnectCloudServices();
            }
        } else {
            Log.e(TAG, "Unable to retrieve SipStackManager, cannot enable cloud service");
        }
    }

    @Override
    public void registerToPushServer(boolean subscribe, boolean ignoreActiveCalls) {
        // An unsubscribe cancels a pending shutdown, so its callbacks will not fire
        // onPushInitiatedShutdown.
        if (subscribe == false)
            mDoShutdown = false;

        Log.d(TAG, "RegisterToPushServer called - " + subscribe);
        List<Account> enabledPushAccounts = Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip);
        for (Account account : enabledPushAccounts) {
            List<?> activeCalls = mController.getPhoneCtrl().getEvents().getCallsForAccount(account.getStr(EAccountSetting.Nickname));

            // A null call list counts as having calls. During a shutdown, a skipped account is
            // counted down here because no task will do it. For example, with two accounts and one
            // in a call, the count goes 2 to 1 here and 1 to 0 in the other account's task.
            if (activeCalls == null || !activeCalls.isEmpty()) {
                Log.d(TAG, "There are active calls on account: " + account.getStr(EAccountSetting.Nickname));
                if (mDoShutdown && --mNumOfAccounts == 0) {
                    fireOnPushInitiatedShutdown();
                }
                continue;
            }

            Log.d(TAG, "RegisterToPushServer: account: " + account.getId());

            // prepare HTTP body
            String jsonRequest = buildJsonRegistrationObject(account.getStr(EAccountSetting.UserName), subscribe);

            // prepare credentials
            String userPw = account.getStr(EAccountSetting.UserName) + ':' + account.getStr(EAccountSetting.Password);
            // Basic-auth credentials are "user:password" Base64-encoded; post adds the "Basic "
            // prefix. getBytes uses the platform default charset.
            String loginPw = Base64.encodeBytes(userPw.getBytes());

            // Starts one independent background task per account, so the accounts finish in any
            // order.
            doRegistration(account.getStr(EAccountSetting.Nickname), loginPw, jsonRequest, subscribe);
        }
    }

    private void doRegistration(final String nickname, final String loginPw, final String jsonRequest, final boolean subscribe) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = false;
                // A missing token makes the task report failure at once. onPostExecute still runs
                // the shutdown countdown.
                if (mPushToken == null || mPushToken.isEmpty()) {
                    Log.i(TAG, "Register to backend failed, regId is NULL.");
                    success = false;
                } else {
                    Log.d(TAG, "Push " + (subscribe ? "registering" : "un-registering") + " device (regId = " + mPushToken + ")");

                    String pushUrl = mSettingsCtrl.getStr(ESetting.PushServerUrl);
                    int attempts = 1;
                    long backoff = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000);
                    while (attempts <= MAX_ATTEMPTS) {
                        Log.d(TAG, "Attempt #" + attempts + " to register account: " + nickname);
                        try {
                            post(pushUrl, loginPw, jsonRequest);
                            success = true;
                            break;
                        } catch (Exception e) {
                            Log.i(TAG, "Failed to register account: " + nickname + " , on attempt " + attempts + "/" + MAX_ATTEMPTS, e);
                            // No sleep after the final failed attempt; the loop ends and the task
                            // reports failure.
                            if (attempts == MAX_ATTEMPTS)
                                break;

                            try {
                                Thread.sleep(backoff);
                            } catch (InterruptedException e1) {
                                // Restores the interrupt flag and reports failure without further
                                // attempts.
                                Thread.currentThread().interrupt();
                                return false;
                            }

                            // increase backoff exponentially
                            backoff *= 2;
                        }
                        attempts++;
                    }
                }
                return success;
            }

            protected void onPostExecute(Boolean success) {
                // Read after the network work has finished, so the disable decision reflects the
                // app's state at that moment.
                boolean isBackground = isAppInBackground();
                if (success) {
                    Log.i(TAG, "Registered to push server: " + subscribe + ",  account: " + nickname);
                    // A single global flag holding the subscribe value of the latest successful
                    // request from any account.
                    mSettingsCtrl.set(ESetting.PushRegistered, subscribe);

                    if (subscribe) {
                        mNumOfRegisteredAccounts++;

                        // Disables the account when the app is still in the background or shutting
                        // down. If the user came back meanwhile, the account stays enabled.
                        if (isBackground || mDoShutdown) {
                            if (isBackground) {
                                Log.i(TAG, "App still in background, disabling account");
                            } else {
                                Log.i(TAG, "App not in background anymore but being shutdown, disabling account");
                            }
                            disableAccount(nickname);
                        } else {
                            Log.i(TAG, "App not in background anymore, leaving the account in enabled state");
                        }
                    } else {
                        if (mNumOfRegisteredAccounts > 0)
                            mNumOfRegisteredAccounts--;
                    }
                } else {
                    Log.e(TAG, "Registration to push server failed.");
                }
                // In the foreground, and outside a shutdown, every push account is re-enabled,
                // whether the request succeeded or failed.
                if (!isBackground && !mDoShutdown) {
                    enableAccounts(null);
                }

                mNumOfAccounts--;
                // Every per-account task decrements mNumOfAccounts, success or failure, so the
                // shutdown observer fires once after the last account set in prepareAppShutdown
                // reports back. Accounts skipped for active calls never start a task; they are
                // counted down when they are skipped.
                if (mDoShutdown && mNumOfAccounts == 0) {
                    fireOnPushInitiatedShutdown();
                }
            }
        }.execute(null, null, null);
    }


    /**
     * Returns normally only on HTTP 200. Any other status, any I/O error and any 3xx (redirects
     * are not followed) is rethrown as a wrapping Exception. The connection is disconnected in
     * every case.
     */
    private void post(String endpoint, String authorization, String jsonRequest) throws Exception {
        URL url;
        CpcHttpConnection conn = null;
        try {
            Log.d(TAG, "Sending push request to: " + endpoint);
            url = new URL(endpoint);

            conn = Factories.getHttpClientFactory().newHttpConnection(url);
            conn.setCustomCpcCertValidation(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + authorization);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream out = null;
            if (jsonRequest != null && !jsonRequest.isEmpty()) {
                Log.d(TAG, "Adding body to server registration request: " + jsonRequest);

                // The declared length is the byte count of the same getBytes result that is
                // written below, so the two agree.
                conn.setFixedLengthStreamingMode(jsonRequest
                        .getBytes().length);
            }
            out = new BufferedOutputStream(conn.getOutputStream());

            if (jsonRequest == null) {
                // A null body is sent as "{}" in chunked or default mode, because no fixed length
                // was set for it.
                jsonRequest = "{}";
            }
            out.write(jsonRequest.getBytes());
            out.flush();
            out.close();
            // Only 200 counts as success; 201 or 204 make post throw.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Registration to push server failed. Response code: " + status);
                Log.i(TAG, "Registration to push server failed: " + conn.getResponseMessage());
                throw new Exception();
            }
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (conn != null) {
                Log.d(TAG, "Push request - Closing connection.");
                conn.disconnect();
            }
        }
    }

    /**
     * Builds
     * {"pushRequest":{"type":"gcm","applicationId":..,"token":..,"sipUser":..,"sip.instance":"<urn:uuid:ID>","subscribe":true|false}}.
     * Without a stack manager it returns a fixed error object instead, and the caller posts that
     * object as the body.
     */
    private String buildJsonRegistrationObject(String sipUser, boolean subscribe) {
        SipStackManager sipStackManager = getStackManager();
        if (sipStackManager == null) {
            return "{ \"error\": \"SipStackManager not initialized\"}";
        }

        if (mInstanceId == null)
            mInstanceId = sipStackManager.getSipPhone().getInstanceId();
        String instanceUrn = "<urn:uuid:" + mInstanceId + ">";

        // prepare JSON object
        JSONObject json = new JSONObject();
        try {
            JSONObject pushRequest = new JSONObject();
            json.put("pushRequest", pushRequest);
            pushRequest.put("type", "gcm");
            pushRequest.put("applicationId", mApiKey);
            pushRequest.put("token", mPushToken);
            pushRequest.put("sipUser", sipUser);
            pushRequest.put("sip.instance", instanceUrn);
            pushRequest.put("subscribe", subscribe);
        } catch (JSONException e) {
            // When a put fails, the object built so far is still returned and sent.
            Log.e(TAG, "Error parsing JSON request: " + e.getMessage());
        }

        return json.toString();
    }

    /*****************************************************
     *              Push Implementation
     *****************************************************/

    private class PushTimerTask extends TimerTask {
        public void run() {
            // Runs on the Timer's daemon thread, not the main thread.
            activatePush();
        }
    }

    public boolean checkPlayServices(@NonNull Activity activity) {
        return false;
    }

    public void startPushTimer(int delayMs, Account account) {
        // Re-arming replaces any pending run. For example, a 3000 ms call during a 10000 ms
        // startup delay leaves only the 3000 ms run.
        cancelPushTimer();
        mPushTimer = new Timer(true);
        mPushTimer.schedule(new PushTimerTask(), delayMs);
        Log.i(TAG, "Starting push timer with delay " + delayMs);
    }

    public void cancelPushTimer() {
        if (mPushTimer != null) {
            // Discards the scheduled task; a run already in progress is not stopped.
            mPushTimer.cancel();
            mPushTimer = null;
            Log.i(TAG, "Canceling push timer.");
        }
    }

    public void enableAccounts(String reason) {
        // Clearing this aborts a pending shutdown, so later callbacks do not fire
        // onPushInitiatedShutdown.
        mDoShutdown = false;
        List<Account> accounts = Controllers.get().accounts.getAccountsWithActivePush(EAccountType.Sip);
        for (Account acct : accounts) {
            // For a call push, accounts that do not allow incoming calls are skipped. Accounts
            // after them in the set are still enabled.
            if (reason != null && reason.equals("Call") && !acct.getBool(EAccountSetting.AllowIncomingCalls)) {
                continue;
            }
            mAccountsCtrl.enableAccount(acct);
            // Clears the push state that disableAccount set before disabling the account.
            mAccountsCtrl.updateAccountPushState(acct, false, false);
            Log.d(TAG, "Enabling account: " + acct.getStr(EAccountSetting.Nickname));
        }
        Log.d(TAG, "Accounts are enabled.");
    }

    public void initiatePushTest(Account acct) {
        Log.e(TAG, "initiatePushTest() not implemented");
    }

    private void disableAccount(String acctNickname) {
        // Lookup is by nickname; an unknown nickname leaves every account unchanged.
        Account acct = mAccountsCtrl.getAccount(acctNickname);
        if (acct != null) {
            Log.d(TAG, "Disabling account: " + acct.getStr(EAccountSetting.Nickname));
            // The push state is marked before the account is disabled, which is the reverse of the
            // order in enableAccounts.
            mAccountsCtrl.updateAccountPushState(acct, true, false);
            mAccountsCtrl.disableAccount(acct, false);
        }
        Iterator<Account> iter = mAccountsCtrl.getActiveAccounts(EAccountType.Sip).iterator();
        while (iter.hasNext()) {
            Account account = iter.next();
            if (account.getBool(EAccountSetting.UsePushNotifications)) {
                break;
            }
        }
        Log.d(TAG, "Accounts are disabled.");
    }

    public boolean isPushCallInProgress() {
        return false;
    }

    @Override
    public void prepareAppShutdown() {
        // Shutdown sets one count per account; registerToPushServer and doRegistration's callbacks
        // decrement it, and the observer fires at zero. With no accounts it fires at once.
        mNumOfAccounts = mAccountsCtrl.getEnabledPushAccounts(EAccountType.Sip).size();
        if (mNumOfAccounts > 0) {
            mNumOfRegisteredAccounts = 0;
            mDoShutdown = true;
            // Each account that subscribes successfully is disabled in onPostExecute because
            // mDoShutdown is true.
            registerToPushServer(true, false);  // they will be disabled in callback
        } else {
            fireOnPushInitiatedShutdown();
        }
    }

    @Override
    public void registerToPushServer(boolean subscribe, boolean ignoreActiveCalls, Account account) {
    }

    private void fireOnPushInitiatedShutdown() {
        // Delivers onPushInitiatedShutdown to the registered IPushCtrlObservers.
        notifyObserver(new INotificationAction<IPushCtrlObserver>() {
            @Override
            public void execute(IPushCtrlObserver aObserver) {
                aObserver.onPushInitiatedShutdown();
            }
        });
    }

    public void savePushToken(String regId) {
        Log.i(TAG, "Saving GCM registration ID: regId: " + regId);
        // Not validated: a null or empty token makes later registrations fail before any request
        // is sent.
        mPushToken = regId;
    }

    private String getApiKey() {
        // Read once in onStartCtrl; a change to the setting after that is not picked up.
        return mSettingsCtrl.getStr(ESetting.PushGcmApiKey);
    }

    private void acquireWakeLock() {
        if (mIncomingCallWakeLock != null) {
            if (!mIncomingCallWakeLock.isHeld()) {
                Log.d(TAG, "Acquiring incoming wakelock");
                // The 60 s timeout lets the lock expire by itself if no call ends to release it.
                mIncomingCallWakeLock.acquire(1000 * 60);
            } else {
                Log.d(TAG, "Incoming wakelock already held");
            }
        } else {
            Log.d(TAG, "Incoming wakelock N/A");
        }
    }

    private void releaseWakeLock() {
        if (mIncomingCallWakeLock != null) {
            if (mIncomingCallWakeLock.isHeld()) {
                Log.d(TAG, "Releasing incoming wakelock");
                mIncomingCallWakeLock.release();
            } else {
                Log.d(TAG, "Incoming wakelock already released");
            }
        } else {
            Log.d(TAG, "Incoming wakelock N/A");
        }
    }

    private void processPushNotify(Bundle bundle) {
        // Handles only bundles whose "cpc" value is empty and whose event is "gcmInvite"; all
        // other messages are ignored.
        if (TextUtils.isEmpty(bundle.getString("cpc"))) {
            String eventName = bundle.getString("event");

            if (eventName != null && ("gcmInvite").equals(eventName)) {
                Log.d(TAG, "GCM message - Contents: " + bundle.toString());
                Log.d(TAG, "posting account-enable procedure to queue");
                // Acquired on the io thread before the hop to the main looper, so the screen turns
                // on right away.
                acquireWakeLock();
                processCallPush(bundle);
            }
        }
    }

    private void processCallPush(Bundle bundle) {
        Log.d(TAG,"Controllers available, posting account-enable procedure to queue");
            // The mere presence of a "Call" key selects the call reason, whatever its value.
            final boolean hasCall = bundle.containsKey("Call");
            Handler handler = new Handler(Looper.getMainLooper());
            // The account work runs on the main thread, after any main-thread work already queued.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(Controllers.isDestroyed()) {
                        // The wake lock stays held here until a call ends or the 60 s timeout
                        // passes.
                        Log.e(TAG,"Controllers are destroyed too early");
                    } else {
                        boolean isRegistered = Controllers.get().settings.getBool(ESetting.PushRegistered);
                        boolean pushEnabled = Controllers.get().settings.getBool(ESetting.FeaturePush);
                        if (pushEnabled) {
                            Log.d(TAG, "Enabling accounts due to push");

                            enableAccounts(hasCall ? "Call" : null);
                            // If the app is still in the background 40 s later, activatePush
                            // subscribes again and disables the accounts again.
                            startPushTimer(40000, null);
                        } else {
                            Log.d(TAG, "Push message arrived, not enabling accounts");
                            // Logs a literal false, because this branch is reached only when the
                            // push feature is off.
                            Log.d(TAG, String.format("Push enabled: %s, Is push registered (from setting): %s", false, isRegistered));
                        }
                    }
                }
            });
    }

    @Override
    public IPushCtrlActions getEvents() {
        // The controller serves as its own action interface.
        return this;
    }

}
