/*
 * Keeps one SIP account reachable by moving its registration between a SIP channel and a push
 * channel as the app and account change state, and opens per-call tunnel channels from push
 * messages. The push mode, chosen from account and global settings, decides which push channel
 * exists. Lifecycle callbacks from AbstractRegistrationManager create, register, unregister and
 * tear down these channels. Going to background arms a one-shot timer that unregisters SIP and
 * registers the push channel, and returning to foreground cancels it and re-registers SIP. Push
 * bundles are dispatched on their "event" entry and checked against the account's push UUID and
 * serving cluster URL. Every channel state change reaches the MWI handler and call monitor after
 * the SIP/push handover logic.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.legacy_push.ELegacyPushRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.stretto_tunnel.StrettoTunnelRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.modules.calls.CallMonitor;
import com.lanvino.common.controller.accounts_v2.core.registration.modules.mwi.MwiHandler;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SipRegistrationManager extends AbstractRegistrationManager {

    private static final String TAG = "SipRegistrationManager";
    /**
     * Delay between going to background and the push timer moving registration from SIP to the
     * push channel.
     */
    private static final int BACKGROUND_DELAY_MS = 5000;
    /**
     * Delay used to re-arm the push timer after a push message arrives in background; at 10 s it
     * is twice the background delay.
     */
    private static final int PUSH_DELAYED_START_MS = 10000;

    /**
     * Values for mPushMode: none when account push is off, otherwise legacy or public depending on
     * whether the client manages push accounts.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_LEGACY = 1;
    private static final int MODE_PUBLIC = 2;

    /**
     * Lint-only restriction of annotated ints to the three MODE constants; with SOURCE retention
     * nothing is kept at runtime.
     */
    @IntDef(value = {MODE_NONE, MODE_LEGACY, MODE_PUBLIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushMode {
    }

    /**
     * Held weakly, and every get() below is dereferenced without a null check, so the AccountData
     * must stay reachable while any callback or timer task can run.
     */
    private WeakReference<AccountData> mAccountDataRef;

    private NetworkModule mNetworkModule;
    private MwiHandler mMwiHandler;
    private CallMonitor mCallMonitor;

    /**
     * Set by setupPushMode on construction, on onCreate and whenever UsePushNotifications changes.
     */
    private @PushMode int mPushMode;

    /**
     * Pending background handoff, or null when none is armed; replaced on each start because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer mPushTimer;

    //Session IDs of pushed calls that were not handled because the SIP account was already registered
    //with a push mode that keeps SIP registered; the matching cancel messages are ignored as well.
    private List<String> mSessionIdsToBeIgnored = new ArrayList<>();

    /**
     * The call monitor gets a lambda whose qualified super call runs the superclass
     * onAllCallsEnded when all calls end.
     */
    public SipRegistrationManager(@NonNull Context context, @NonNull SipPhoneAndroid sipPhone, @NonNull IRegistrationManagerObserver observer, @NonNull AccountData accountData, boolean isPush) {
        super(context, sipPhone, observer, accountData, isPush);
        mAccountDataRef = new WeakReference<>(accountData);

        // Must follow the mAccountDataRef assignment, because setupPushMode dereferences it.
        setupPushMode();

        mMwiHandler = new MwiHandler(accountData, observer);
        mCallMonitor = new CallMonitor(accountData, () -> SipRegistrationManager.super.onAllCallsEnded());
        // Used only for the Wi-Fi-only check on tunnel invites.
        mNetworkModule =  BriaGraph.INSTANCE.getNetworkModule();
    }

    /**
     * Example: UsePushNotifications true with PushAccountsManagedByClient false gives MODE_LEGACY;
     * UsePushNotifications false gives MODE_NONE whatever the global setting is.
     */
    private void setupPushMode() {
        if (mAccountDataRef.get().getBool(EAccountSetting.UsePushNotifications)) {
            if (Settings.get(mContextRef.get()).getBool(ESetting.PushAccountsManagedByClient)) {
                mPushMode = MODE_PUBLIC;
            } else {
                mPushMode = MODE_LEGACY;
            }
        } else {
            mPushMode = MODE_NONE;
        }
    }

    /**
     * When SIP reaches Registered in foreground, any registered public or legacy push channel is
     * unregistered. In background both stay registered. When the public push channel reaches
     * Created in background, it is registered immediately.
     */
    @Override
    protected void onChannelStateChanged(AbstractRegistrationChannel channel) {
        super.onChannelStateChanged(channel);
        Log.d(TAG, "123qwe onChannelStateChanged - channel: " + channel.getChannel().name() + " state: " + channel.getState().getName());
        IRegistrationChannelState newState = channel.getState();
        if (channel.getChannel() == ERegistrationChannel.Sip) {
            if (newState.getState() == ERegistrationState.Registered) {
                // SIP channel state changed to registered
                IRegistrationChannelState publicPushState = getChannelState(ERegistrationChannel.PublicPush);
                if(publicPushState != null && publicPushState == EPublicPushRegistrationState.Registered) {
                    // Push is dropped only in foreground; in background SIP and push stay
                    // registered together until the timer runs.
                    if(!mIsAppInBackground) {
                        getChannel(ERegistrationChannel.PublicPush).unregister();
                    }
                }
                IRegistrationChannelState legacyPushState = getChannelState(ERegistrationChannel.LegacyPush);
                if(legacyPushState != null && legacyPushState == ELegacyPushRegistrationState.Registered) {
                    if(!mIsAppInBackground) {
                        getChannel(ERegistrationChannel.LegacyPush).unregister();
                    }
                }
            }
        } else if (channel.getChannel() == ERegistrationChannel.PublicPush) {
            // Public push channel state changed to created
            IRegistrationChannelState publicPushState = getChannelState(ERegistrationChannel.PublicPush);
            if(publicPushState != null && publicPushState == EPublicPushRegistrationState.Created) {
                // Covers a public push channel whose creation finishes while the app is already in
                // background.
                if(mIsAppInBackground) {
                    getChannel(ERegistrationChannel.PublicPush).register();
                }
            }
        }

        // Forwarded for every channel type, after the handover steps above.
        mMwiHandler.onChannelStateChanged(channel);
        mCallMonitor.onChannelStateChanged(channel);
    }

    /**
     * Push channels are recreated for the new mode before the superclass handles the rest of the
     * changed settings.
     */
    @Override
    public void onUpdate(Set<EAccountSetting> aSettings) {
        if (aSettings.contains(EAccountSetting.UsePushNotifications)) {
            setupPushMode();
            createPushChannels();
        }
        super.onUpdate(aSettings);
    }

    /**
     * Push channels are set up before the SIP channel. The SIP channel is always created but
     * registered only for an enabled account.
     */
    @Override
    public void onCreate() {
        setupPushMode();
        createPushChannels();
        Log.d(TAG, "onCreate() - Creating SIP channel");
        getChannel(ERegistrationChannel.Sip).create();
        if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.Sip).register();
        }
    }

    /**
     * Leaves at most the current mode's push channel. Example: MODE_LEGACY deletes the public
     * channel and creates the legacy one; MODE_NONE deletes both.
     */
    private void createPushChannels() {
        if (mPushMode == MODE_PUBLIC) {
            Log.d(TAG, "onCreate() - Creating public push channel");
            getChannel(ERegistrationChannel.PublicPush).create();
        } else {
            deletePublicPushChannel();
        }
        if (mPushMode == MODE_LEGACY) {
            Log.d(TAG, "onCreate() - Creating legacy push channel");
            getChannel(ERegistrationChannel.LegacyPush).create();
        } else {
            deleteLegacyPushChannel();
        }
    }

    @Override
    public void onEnable() {
        // An enable call on an account whose Enabled setting is false is a no-op.
        if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.Sip).register();
        }
    }

    /**
     * Only unregisters; no channel is deleted. A push channel is touched only when it matches the
     * current mode and channelExists reports it.
     */
    @Override
    public void onDisable() {
        getChannel(ERegistrationChannel.Sip).unregister();
        if (mPushMode == MODE_PUBLIC && channelExists(ERegistrationChannel.PublicPush)) {
            getChannel(ERegistrationChannel.PublicPush).unregister();
        }
        if (mPushMode == MODE_LEGACY && channelExists(ERegistrationChannel.LegacyPush)) {
            getChannel(ERegistrationChannel.LegacyPush).unregister();
        }
    }

    /**
     * Tears down legacy push, then public push, then SIP, each with the unregister/delete/destroy
     * sequence.
     */
    @Override
    public void onDelete() {
        deleteLegacyPushChannel();
        deletePublicPushChannel();
        deleteSipChannel();
    }

    @Override
    public void onShutdown() {
        // The pending timer is cancelled first, so it cannot fire against the SIP channel deleted
        // below. An enabled account leaves its push channel registered; a disabled one has it
        // deleted.
        if (mPushMode == MODE_PUBLIC) {
            cancelPushTimer();
            if(mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
                getChannel(ERegistrationChannel.PublicPush).register();
            } else {
                deletePublicPushChannel();
            }
        }
        else if (mPushMode == MODE_LEGACY) {
            cancelPushTimer();
            if(mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
                getChannel(ERegistrationChannel.LegacyPush).register();
            } else {
                deleteLegacyPushChannel();
            }
        }
        // The SIP channel is torn down in every mode, after the push handling.
        deleteSipChannel();

    }

    /**
     * SIP is not unregistered here. The timer does that after 5 s, and a return to foreground
     * before then cancels it, so SIP never drops.
     */
    @Override
    public void onBackground() {
        mIsAppInBackground = true;
        if (mPushMode != MODE_NONE) {
            startPushTimer(BACKGROUND_DELAY_MS);
        }
    }

    /**
     * SIP is re-registered only for an enabled account in a push mode; in MODE_NONE background
     * never unregisters SIP, so nothing is needed. Example: public mode with SingleTakeover and an
     * active call skips SIP; DualPersistent always registers it.
     */
    @Override
    public void onForeground() {
        mIsAppInBackground = false;
        cancelPushTimer();
        if(mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
            AbstractRegistrationChannel pushChannel = null;
            if (mPushMode == MODE_PUBLIC) {
                pushChannel = getChannel(ERegistrationChannel.PublicPush);
            } else if (mPushMode == MODE_LEGACY) {
                pushChannel = getChannel(ERegistrationChannel.LegacyPush);
            }
            if (pushChannel != null) {
                if (mPushMode == MODE_PUBLIC) {
                    EPublicPushType pushMode = mAccountDataRef.get().getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
                    // SingleAlternate never re-registers SIP here. SingleTakeover skips it only
                    // while the call monitor reports a call.
                    if (pushMode == EPublicPushType.SingleAlternate || (pushMode == EPublicPushType.SingleTakeover && mCallMonitor.haveCall()/*have call in push*/)) {
                        Log.d(TAG, "Push call in progress, not registering the SIP account");
                    }
                    else {
                        getChannel(ERegistrationChannel.Sip).register();
                    }
                }
                else
                    getChannel(ERegistrationChannel.Sip).register();
            }
        }
    }

    /**
     * Returns false unconditionally; it does not consult mCallMonitor.
     */
    @Override
    public boolean haveCall() {
        return false;
    }

    /**
     * Bundles whose "cpc" string is null or empty are handled here. A bundle with no "event" is
     * ignored without touching the timer.
     */
    @Override
    public void onPushMessage(Bundle aBundle) {
        // Only messages without a "cpc" entry are handled here
        if(TextUtils.isEmpty(aBundle.getString("cpc"))) {
            String event = aBundle.getString("event");
            Log.d(TAG, "onPushMessage - event: " + event);
            if (event != null) {
                // The pending handoff is stopped while the message is processed and restarted
                // afterwards with PUSH_DELAYED_START_MS, for any event, handled or not, when the
                // app is in the background.
                cancelPushTimer();

                if ("tunnelInvite".equals(event)) {
                    processTunnelInvitePush(aBundle);
                } else if ("pushKeepAlive".equals(event)) {
                    processKeepAlivePush(aBundle);
                } else if ("tunnelNotify".equals(event)) {
                    mMwiHandler.onPushMessage(aBundle);
                } else if ("cancel".equals(event)) {
                    processTunnelCancel(aBundle);
                } else if ("serviceError".equals(event)) {
                    processServiceError(aBundle);
                } else if ("tunnelTest".equals(event)) {
                    processTunnelTest(aBundle);
                } else if ("gcmInvite".equals(event)) {
                    processGcmInvitePush(aBundle);
                } else {
                    Log.d(TAG, "onPushMessage - unhandled push message");
                }

                if (mIsAppInBackground) {
                    startPushTimer(PUSH_DELAYED_START_MS);
                }
            }
        }
    }

    /**
     * The unregister, delete, destroy order is the same teardown used for the push and tunnel
     * channels.
     */
    private void deleteSipChannel() {
        getChannel(ERegistrationChannel.Sip).unregister();
        getChannel(ERegistrationChannel.Sip).delete();
        getChannel(ERegistrationChannel.Sip).destroy();
    }

    /**
     * The channel is torn down only when the guard finds a state. removeChannel runs either way,
     * so the entry is dropped even for a channel that was never created.
     */
    private void deleteLegacyPushChannel() {
        if(getChannel(ERegistrationChannel.PublicPush) != null && getChannelState(ERegistrationChannel.LegacyPush) != null) {
            // Cancelled first because the timer task would otherwise register the push channel
            // being deleted.
            cancelPushTimer();
            getChannel(ERegistrationChannel.LegacyPush).unregister();
            getChannel(ERegistrationChannel.LegacyPush).delete();
            getChannel(ERegistrationChannel.LegacyPush).destroy();
        }
        removeChannel(ERegistrationChannel.LegacyPush);
    }

    /**
     * Same teardown as the legacy channel, guarded on the public push channel and its state.
     */
    private void deletePublicPushChannel() {
        if(getChannel(ERegistrationChannel.PublicPush) != null && getChannelState(ERegistrationChannel.PublicPush) != null) {
            cancelPushTimer();
            getChannel(ERegistrationChannel.PublicPush).unregister();
            getChannel(ERegistrationChannel.PublicPush).delete();
            getChannel(ERegistrationChannel.PublicPush).destroy();
        }
        removeChannel(ERegistrationChannel.PublicPush);
    }

    /**
     * Cancelling first keeps at most one pending handoff. The daemon Timer does not keep the JVM
     * alive, and the task runs once after the delay.
     */
    private void startPushTimer(int delay) {
        cancelPushTimer();
        mPushTimer = new Timer(true);
        mPushTimer.schedule(new PushTimerTask(), delay);
        Log.i(TAG, "Starting push timer with delay " + delay);
    }

    /**
     * Idempotent; nulling the field makes later calls no-ops and lets startPushTimer build a fresh
     * Timer.
     */
    private void cancelPushTimer() {
        if (mPushTimer != null) {
            mPushTimer.cancel();
            mPushTimer = null;
            Log.i(TAG, "Canceling push timer.");
        }
    }

    /**
     * Runs on the Timer's own thread and reads mPushMode and the Enabled setting when it fires,
     * not when it was scheduled. For an enabled account, SIP is unregistered and the current
     * mode's push channel is registered.
     */
    private class PushTimerTask extends TimerTask {
        @Override
        public void run() {
            if(mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
                getChannel(ERegistrationChannel.Sip).unregister();
                if (mPushMode == MODE_PUBLIC) {
                    getChannel(ERegistrationChannel.PublicPush).register();
                } else if (mPushMode == MODE_LEGACY) {
                    getChannel(ERegistrationChannel.LegacyPush).register();
                }
            }
        }
    }

    /**
     * Dropped when Wi-Fi-only registration is on and the connection is not Wi-Fi, or when
     * sanityCheck fails. Otherwise the invite either goes to the ignore list or opens a tunnel
     * channel keyed by its session ID.
     */
    private void processTunnelInvitePush(Bundle aBundle) {
        Log.d(TAG, "processTunnelInvitePush");
        if(Settings.get(mContextRef.get()).getBool(ESetting.FeatureWifiOnlyRegistration) &&
                mNetworkModule.getConnectionType() != INetworkObserver.ENetworkType.WIFI) {
            return;
        }

        String accountName = aBundle.getString("callee");
        String calledFrom = aBundle.getString("caller");
        String sessionId = aBundle.getString("sessionId");
        String tunnelUrl = aBundle.getString("tunnelURL");
        String accountUUID = aBundle.getString("accountUUID");
        String servingClusterUrl = aBundle.getString("servingClusterURL");

        if (!sanityCheck(accountUUID, servingClusterUrl)) {
            Log.e(TAG, "Push notification sanity check failure");
            return;
        }

        Log.d(TAG, "processTunnelInvitePush: Call from " + calledFrom + " to " + accountName + " sessionid = " + sessionId + " tunnelURL = " + tunnelUrl);


        Log.d(TAG, "Current connection type = " + mNetworkModule.getConnectionType());
        boolean sipChannelRegistered = false;

        IRegistrationChannelState sipState = getChannelState(ERegistrationChannel.Sip);
        if(sipState != null) {
            // The cast assumes the SIP channel reports ESipRegistrationState values.
            ESipRegistrationState iProvState = (ESipRegistrationState)sipState;
            if (iProvState == ESipRegistrationState.Registered) {
                sipChannelRegistered = true;
            }
        }

        Log.d(TAG, "processTunnelInvitePush acc - " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) +
                " username - " + mAccountDataRef.get().getStr(EAccountSetting.UserName)+
                " domain - " + mAccountDataRef.get().getStr(EAccountSetting.Domain)+
                " SIP registered - " + sipChannelRegistered);

        EPublicPushType pushMode = (EPublicPushType)mAccountDataRef.get().getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
        // Example: SingleTakeover with SIP registered only records the session ID;
        // SingleAlternate, or SIP not registered, opens a tunnel channel.
        if((pushMode == EPublicPushType.SingleTakeover || pushMode == EPublicPushType.DualPersistent) && sipChannelRegistered) {
            Log.d(TAG, "Adding " + sessionId + " to the list of sessions to be ignored");
            mSessionIdsToBeIgnored.add(sessionId);
        } else {
            // A second invite with the same session ID would otherwise create and register a
            // second call on that channel.
            if(channelExists(ERegistrationChannel.StrettoTunnel, sessionId)) {
                Log.e(TAG, "Duplicate call, sessionid " + sessionId + " has already been handled");
                return;
            }
            StrettoTunnelRegistrationChannelImpl strettoChannel = (StrettoTunnelRegistrationChannelImpl)getChannel(ERegistrationChannel.StrettoTunnel, sessionId);
            // The tunnel URL from the bundle is set before create and register.
            strettoChannel.setStrettoTunnelUrl(tunnelUrl);
            strettoChannel.create();
            strettoChannel.register();
        }
    }

    /**
     * A missing sessionId becomes "". A cancel whose ID is in the ignore list removes that one
     * entry and stops. Any other cancel tears down the tunnel channel for that session, if one
     * exists. Example: invite "s1" ignored while SIP was registered, then cancel "s1" removes "s1"
     * and leaves channels untouched.
     */
    private void processTunnelCancel(Bundle aBundle) {
        Log.d(TAG, "processTunnelCancel");
        String accountUUID = aBundle.getString("accountUUID");
        String servingClusterUrl = aBundle.getString("servingClusterURL");
        String sessionId = aBundle.getString("sessionId", "");

        if (!sanityCheck(accountUUID, servingClusterUrl)) {
            Log.e(TAG, "Push notification sanity check failure");
            return;
        }

        Log.d(TAG, "processTunnelCancel, sessionId: " + sessionId);

        if(!mSessionIdsToBeIgnored.isEmpty()) {
            Iterator<String> iterator = mSessionIdsToBeIgnored.iterator();
            while (iterator.hasNext()) {
                String sessionIdInList = iterator.next();
                if (sessionIdInList.equals(sessionId)) {
                    Log.d(TAG, "processTunnelCancel, sessionId: " + sessionId + " in ignore list, ignoring the push cancel message");
                    // messages with this session id should be ignored, removing this session id now from the ignore list
                    iterator.remove();
                    return;
                }
            }
        }
        if(channelExists(ERegistrationChannel.StrettoTunnel, sessionId)) {
            StrettoTunnelRegistrationChannelImpl strettoChannel = (StrettoTunnelRegistrationChannelImpl)getChannel(ERegistrationChannel.StrettoTunnel, sessionId);
            strettoChannel.unregister();
            strettoChannel.delete();
            strettoChannel.destroy();
        }
    }

    /**
     * Has no sanity check and does not read the bundle. It creates and registers the SIP channel.
     */
    private void processGcmInvitePush(Bundle aBundle) {
        Log.d(TAG, "processGcmInvitePush");

        getChannel(ERegistrationChannel.Sip).create();
        getChannel(ERegistrationChannel.Sip).register();

    }

    /**
     * Acts only when public push is on. Matching UUID and serving URL re-register the public push
     * channel. A matching UUID with a different URL is ignored. A different or missing UUID
     * deletes the public push channel.
     */
    private void processKeepAlivePush(Bundle aBundle) {
        Log.d(TAG, "processKeepAlivePush");
        String accountUUID = aBundle.getString("accountUUID");
        if (isPublicPushOn()) {
            Log.d(TAG, "accountUUID = " + mAccountDataRef.get().getStr(EAccountSetting.PushAccountUUID) + "; account UUID in push msg = " + accountUUID);
            if (accountUUIDsMatch(accountUUID)) {
                String servingClusterUrl = aBundle.getString("servingClusterURL");
                if(!servingClusterUrlsMatch(servingClusterUrl)) {
                    Log.e(TAG, "Push keep alive from non-serving server url");
                    return ;
                }
                getChannel(ERegistrationChannel.PublicPush).register();
            }
            else {
                deletePublicPushChannel();
            }
        }
    }

    /**
     * After sanityCheck passes, the error code and text are logged.
     */
    private void processServiceError(Bundle aBundle) {
        Log.d(TAG, "processServiceError");
        String accountUUID = aBundle.getString("accountUUID");
        String servingClusterUrl = aBundle.getString("servingClusterURL");

        if (!sanityCheck(accountUUID, servingClusterUrl)) {
            Log.e(TAG, "Push notification sanity check failure");
            return;
        }

        String errorCode = aBundle.getString("errorCode");
        String errorDescription = aBundle.getString("errorText");
        Log.d(TAG, "Service error reported for " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) + " error code = " + errorCode + " error msg = " + errorDescription);

        if ("3001".equals(errorCode)) {

        }
    }

    /**
     * Missing entries default to "". After sanityCheck, a tunnel channel keyed by the session ID
     * is set up with the URL and registered.
     */
    private void processTunnelTest(Bundle aBundle) {
        Log.d(TAG, "processTunnelTest");

        String sessionId = aBundle.getString("sessionId", "");
        String accountUUID = aBundle.getString("accountUUID", "");
        String tunnelUrl = aBundle.getString("tunnelURL", "");
        String servingClusterUrl = aBundle.getString("servingClusterURL");


        if (!sanityCheck(accountUUID, servingClusterUrl)) {
            Log.e(TAG, "Push notification sanity check failure");
            return;
        }

        StrettoTunnelRegistrationChannelImpl strettoChannel =
                (StrettoTunnelRegistrationChannelImpl)this.getChannel(ERegistrationChannel.StrettoTunnel, sessionId);

        strettoChannel.setStrettoTunnelUrl(tunnelUrl);
        strettoChannel.create();
        strettoChannel.register();
    }

    /**
     * Both global settings must be true; push for an account alone does not enable this.
     */
    private boolean isPublicPushOn() {
        return Settings.get(mContextRef.get()).getBool(ESetting.FeaturePush) &&
                Settings.get(mContextRef.get()).getBool(ESetting.PushAccountsManagedByClient);
    }

    /**
     * A null UUID from the bundle never matches. A null stored UUID makes equals return false.
     */
    private boolean accountUUIDsMatch(String accountUUID) {
        String accountUUIDFromSet = mAccountDataRef.get().getStr(EAccountSetting.PushAccountUUID);
        Log.d(TAG, "accountUUID = " + accountUUIDFromSet + "; checking against account UUID = " + accountUUID);

        return (accountUUID != null && accountUUID.equals(accountUUIDFromSet)) ? true : false;
    }

    /**
     * Both URLs must be non-empty and equal. Example: "" against "" fails, and a null current URL
     * fails.
     */
    private boolean servingClusterUrlsMatch(String servingClusterUrl) {
        String currentServerUrl = mAccountDataRef.get().getStr(EAccountSetting.ServingClusterUrl);
        Log.d(TAG, "Current serving serverurl = " + currentServerUrl + ", checking against url = " + servingClusterUrl);
        return !TextUtils.isEmpty(servingClusterUrl) && !TextUtils.isEmpty(currentServerUrl) && servingClusterUrl.equals(currentServerUrl);
    }

    /**
     * The checks run in order and the first failure returns false. Keep-alive handling uses its
     * own checks, so it can delete the channel on a UUID mismatch.
     */
    private boolean sanityCheck(String accountUUID, String servingClusterUrl) {
        if (!isPublicPushOn()) {
            Log.e(TAG, "Received public push notification when the setting is turned off");
            return false;
        }

        if (!accountUUIDsMatch(accountUUID)) {
            Log.e(TAG, "Push test has invalid account id");
            return false;
        }

        if (!servingClusterUrlsMatch(servingClusterUrl)) {
            Log.e(TAG, "Push test from non-serving server url");
            return false;
        }

        return true;
    }
}
