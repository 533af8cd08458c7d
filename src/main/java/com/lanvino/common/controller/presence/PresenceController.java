/*
 * Keeps the user's own presence status and note, pushes it to the server over every active IM
 * account, and turns incoming SIP presence notifications and XMPP roster events into remote-party
 * presence callbacks for observers. Own presence lives in two fields: mPresence is the last value
 * actually pushed, while mForcedPresence holds what to show when no IM account can carry it, and
 * getPresence chooses between them. Account registration events drive the network side:
 * accountConnected creates SIP publications, buddy subscriptions and XMPP roster handlers, and
 * accountDisconnected tears them down and clears the per-account flags. Incoming buddy requests
 * are kept in an in-memory list that backs a data provider and is answered through the buddy
 * controller or a SOPI client on a worker thread. onStartCtrl must run before any other entry
 * point, since it caches the controllers and handlers everything else uses.
 */
package com.lanvino.common.controller.presence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EAutoAcceptRequestType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.pwa.PresenceAuthorizationSopiClient;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipPresenceApi;
import com.rendator.sdk.SipPresencePublication;
import com.rendator.sdk.SipPresenceSubscription;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppApiRoster;
import com.rendator.sdk.XmppRoster;
import com.rendator.sdk.XmppRosterJsonProxy;
import com.rendator.sdk.handler.SipPresencePublicationHandler;
import com.rendator.sdk.handler.SipPresenceSubscriptionHandler;
import com.rendator.sdk.handler.XmppRosterHandler;
import com.rendator.sdk.handler.XmppRosterJsonHandler;
import com.rendator.sdk.pb.Presence;
import com.rendator.sdk.pb.Xmpproster;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as its own events interface (getEvents returns this). It is registered with the SDK as
 * SIP subscription, SIP publication and XMPP roster handler, and with the other controllers as
 * account, provisioning and settings observer. SIP callbacks are processed on the calling thread,
 * while XMPP roster presence and roster reconnects are reposted to mHandler on the main looper.
 */
public class PresenceController extends RCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents> implements IPresenceCtrlEvents, SipPresenceSubscriptionHandler, SipPresencePublicationHandler, XmppRosterHandler, IAccountsCtrlObserver, IProvisioningCtrlObserver, ISettingsObserver {
    private static final String LOG_TAG = "PresenceController";
    /**
     * Persisted presence has the form status ordinal, this separator, then the URL-encoded note;
     * for example ordinal 3 with note "at lunch" becomes 3#!#!#at+lunch. savePresenceToSettings
     * and getPresenceFromSettings spell out the same literal, so any change to the format has to
     * be made in both.
     */
    private static final String FIELD_SEPARATOR = "#!#!#";
    /**
     * Subscription state values compared in onPresenceSubscriptionStateChangedEvent; Active and
     * any other value produce no remote-presence callback.
     */
    private static final int SipSubscriptionState_NotStarted = 1400;
    private static final int SipSubscriptionState_Pending = 1410;
    private static final int SipSubscriptionState_Active = 1420;
    private static final int SipSubscriptionState_Terminated = 1430;
    private IController mCtrl;
    private IAccountsCtrlActions mAccountsCtrl;
    private ISettingsCtrlActions mSettingsCtrl;
    private BuddyRequestsDataProvider mDataProvider;
    /**
     * Last own presence accepted by updatePresence, or adopted from a self-subscription in passive
     * mode; its status is used as the default when reading the persisted presence.
     */
    private OwnPresence mPresence;
    /**
     * Presence to report when its status differs from mPresence. Starts as Offline in onStartCtrl,
     * is set to Offline or DoNotDisturb when no IM account can publish, and is aliased to
     * mPresence whenever an update is committed.
     */
    private OwnPresence mForcedPresence;
    /**
     * Presence saved when a call switches the user to OnThePhone; restored and cleared when the
     * last call ends.
     */
    private OwnPresence preCallsPresence;
    private boolean mImpsEnabled;
    private boolean mFeaturePassivePresence;
    /**
     * Outcome of the latest updatePresence call; updateAndSavePresence persists only when it is
     * true.
     */
    private boolean mIsPresenceChanged;
    /**
     * Retry count for startAccountAndPresenceUpdateProcess, reset to 0 before each new retry
     * cycle. Attempt n waits n times 500 ms, so ten attempts span 500 + 1000 + ... + 5000 = 27500
     * ms.
     */
    private short mPresenceUpdateCounter;
    private static final int PRESENCE_UPDATE_INTERVAL_MS = 500;
    private Handler mHandler;
    /**
     * Every live SIP subscription the controller knows, keyed by the SDK object so event callbacks
     * can find their account and remote address. This covers outgoing ones created by sipSubscribe
     * (type 1310) and incoming ones accepted in onNewPresenceSubscriptionEvent (type 1300).
     */
    private Map<SipPresenceSubscription, PresenceSubInfo> subscriptions = new ConcurrentHashMap();
    /**
     * SIP publications mapped to their account nickname. They are created in accountConnected for
     * presence-agent accounts and dropped on publication failure or disconnect.
     */
    private Map<SipPresencePublication, String> publications = new ConcurrentHashMap();
    /**
     * Per-account flag that stops accountConnected from subscribing the same buddies twice.
     * accountDisconnected resets it, and a missing key counts as false.
     */
    private Map<String, Boolean> mAccBuddySubscribed = new HashMap();
    /**
     * Pending incoming buddy requests in arrival order, with no duplicates by equals.
     * BuddyRequestsDataProvider reads the list directly, while the getters return copies.
     */
    private List<BuddyRequest> mBuddyRequstsList = new ArrayList();
    /**
     * Last status and note sent by updateSipPresence. They are reused to answer a newly accepted
     * incoming subscription, so the subscriber gets the current state at once.
     */
    private EPresenceStatus mLastStatus;
    private String mLastCNote;
    /**
     * Last status taken from any SIP presence event. It is one value shared by all subscriptions,
     * used to drop an Unknown that follows Available, Connected or OnThePhone.
     */
    private EPresenceStatus mLastSipPresenceRecvd;
    private final Set<ESetting> mObservedSettings;
    private int publishFailRetry;
    private IPhoneCtrlObserver mPhoneListener;
    private Handler mPresenceUpdateHandler;
    private final Runnable mAccountAndPresenceUpdateRunnable;

    /**
     * Remembers the presence to restore after calls. OnThePhone is never stored, so a saved
     * Available survives repeated call-start events during the same call.
     */
    private void setPreCallPresence(OwnPresence presence) {
        if (presence != null && presence.getStatus() != EPresenceStatus.OnThePhone) {
            Log.d("PresenceController", "setting precallpres");
            this.preCallsPresence = presence;
        }

    }

    /**
     * Builds only what does not need the root controller. The phone listener made here is attached
     * in onReadyCtrl, and the settings-dependent fields are filled in onStartCtrl.
     */
    public PresenceController(@NonNull Context context) {
        super(context);
        this.mLastStatus = EPresenceStatus.Unknown;
        this.mLastCNote = "";
        this.mLastSipPresenceRecvd = EPresenceStatus.Unknown;
        this.mObservedSettings = EnumSet.of(ESetting.ImPresence);
        this.publishFailRetry = 0;
        // Moves own presence to OnThePhone while a call is up and restores the saved presence
        // after the last call. Both steps run only when the app manages presence itself and
        // passive presence is off.
        this.mPhoneListener = new PhoneObserverAdapter() {
            private void changePresence(boolean onCall) {
                if (ImpsUtils.isImpsFeatureEnabled() && ImpsUtils.isImpsEnabled() && mSettingsCtrl.getBool(ESetting.FeatureManagePresenceByApp) && !mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
                    Log.d("PresenceController", "onCallStarted updatePresence");
                    OwnPresence presence = getPresence();
                    if (onCall) {
                        // Only a plain Available or Connected with no custom note is replaced; a
                        // user who chose Away, or set a note, keeps that presence during the call.
                        if (presence != null && (presence.getStatus() == EPresenceStatus.Available || presence.getStatus() == EPresenceStatus.Connected) && TextUtils.isEmpty(presence.getRealPresenceNote())) {
                            setPreCallPresence(presence);
                            OwnPresence newPresence = new OwnPresence();
                            newPresence.setStatus(EPresenceStatus.OnThePhone);
                            updatePresence(newPresence, false);
                        }
                    } else if (presence != null && presence.getStatus() == EPresenceStatus.OnThePhone && TextUtils.isEmpty(presence.getRealPresenceNote()) && preCallsPresence != null) {
                        // Restores only if the status is still the automatic OnThePhone with no
                        // note; if the user picked another status mid-call, nothing is restored.
                        // Clearing preCallsPresence stops the same value being applied again.
                        updatePresence(preCallsPresence, false);
                        preCallsPresence = null;
                    }
                }

            }

            public void onCallStarted(int numberOfCalls) {
                Log.d("PresenceController", "onCallStarted");
                changePresence(true);
            }

            public void onCallEnded(int remainingCallCount) {
                Log.d("PresenceController", "onCallEnded");
                // With two calls up, ending one reports remainingCallCount 1 and the user stays
                // OnThePhone; only a count of 0 triggers the restore.
                if (remainingCallCount == 0) {
                    changePresence(false);
                }

            }

            // A second changePresence(true) after onCallStarted does nothing, since the status is
            // then OnThePhone and no longer Available or Connected.
            public void onCallConnected(int numberOfCalls) {
                Log.d("PresenceController", "onCallConnected");
                changePresence(true);
            }
        };
        this.mPresenceUpdateCounter = 0;
        this.mAccountAndPresenceUpdateRunnable = new Runnable() {
            public void run() {
                PresenceController.this.startAccountAndPresenceUpdateProcess();
            }
        };
    }

    /**
     * Caches the settings and accounts controllers used everywhere else and loads the persisted
     * presence. IMPS counts as enabled only when the license feature and the ImPresence setting
     * are both on.
     */
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        this.mCtrl = rootController;
        this.mSettingsCtrl = this.mCtrl.getSettingsCtrl().getEvents();
        this.mAccountsCtrl = this.mCtrl.getAccountsCtrl().getEvents();
        this.mDataProvider = new BuddyRequestsDataProvider();
        this.mImpsEnabled = ((ILicenseCtrlActions)this.mCtrl.getLicenseCtrl().getEvents()).checkFeature(EFeature.IMPS) && this.mSettingsCtrl.getBool(ESetting.ImPresence);
        this.mForcedPresence = new OwnPresence();
        // Stays Offline until the first committed update, so getPresence reports Offline while the
        // restored mPresence has a different status.
        this.mForcedPresence.setStatus(EPresenceStatus.Offline);
        this.mFeaturePassivePresence = this.mSettingsCtrl.getBool(ESetting.FeaturePassivePresence);
        // When nothing usable is stored, the default is Connected if the feature flag is set and
        // Available otherwise.
        this.mPresence = this.getPresenceFromSettings(this.mSettingsCtrl.getBool(ESetting.FeatureGenband) ? EPresenceStatus.Connected : EPresenceStatus.Available);
        // Both handlers run on the main looper. mPresenceUpdateHandler carries only the presence
        // retry runnable, and mHandler carries the other delayed and reposted work.
        this.mPresenceUpdateHandler = new Handler(Looper.getMainLooper());
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void onReadyCtrl() {
        super.onReadyCtrl();
        // Observers are attached here rather than in onStartCtrl; the settings observer is limited
        // to the ImPresence key set in the constructor.
        this.mCtrl.getProvisioningCtrl().getObservable().attachWeakObserver(this);
        this.mCtrl.getAccountsCtrl().getObservable().attachWeakObserver(this);
        this.mCtrl.getSettingsCtrl().getEvents().attachObserver(this, this.mObservedSettings);
        this.mCtrl.getPhoneCtrl().getObservable().attachWeakObserver(this.mPhoneListener);
        // Billing restores the store's purchases on ready, before this controller observes the settings
        this.mImpsEnabled = ((ILicenseCtrlActions)this.mCtrl.getLicenseCtrl().getEvents()).checkFeature(EFeature.IMPS) && this.mSettingsCtrl.getBool(ESetting.ImPresence);
    }

    /**
     * Detaches from the controllers attached in onReadyCtrl and cancels the pending retry. It also
     * drops every pending mHandler task, such as delayed buddy subscriptions and reposted roster
     * events.
     */
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        this.mCtrl.getProvisioningCtrl().getObservable().detachObserver(this);
        this.mCtrl.getAccountsCtrl().getObservable().detachObserver(this);
        this.mCtrl.getSettingsCtrl().getEvents().detachObserver(this);
        this.mCtrl.getPhoneCtrl().getObservable().detachObserver(this.mPhoneListener);
        this.mPresenceUpdateHandler.removeCallbacks(this.mAccountAndPresenceUpdateRunnable);
        this.mPresenceUpdateHandler = null;
        this.mHandler.removeCallbacksAndMessages((Object)null);
    }

    /**
     * Pushes the presence to each active IM account, SIP through updateSipPresence and XMPP
     * through updateXmppPresence. It then commits it locally only if at least one account accepted
     * it. forceUpdate is only logged.
     */
    public void updatePresence(OwnPresence presence, boolean forceUpdate) {
        Log.d("PresenceController", "updatePresence - " + forceUpdate + " " + presence.getStatus().getString(this.getContext()) + " " + presence.getRealPresenceNote());
        // DoNotDisturb and Offline are committed even with no IM account, as long as some account
        // is active. Example: with one active account without IM, status Offline gives true and is
        // committed, while status Available with the same accounts is not.
        boolean imAccountIsEnabled = (presence.getStatus() == EPresenceStatus.DoNotDisturb || presence.getStatus() == EPresenceStatus.Offline) && !this.mAccountsCtrl.getAccounts(AccountsFilter.ACTIVE).isEmpty();
        boolean presenceResult = false;
        Iterator iterator = this.mAccountsCtrl.getAccounts(AccountsFilter.ACTIVE_IM).iterator();

        while(iterator.hasNext()) {
            Account acc = (Account)iterator.next();
            EAccountType type = acc.getType();
            Log.d("PresenceController", "updatePresence " + acc.getId() + " " + acc.getStr(EAccountSetting.Nickname) + " type: " + type);
            if (type == EAccountType.Sip) {
                // The update call comes first in the condition, so every account is still updated
                // after the flag has become true.
                if (this.updateSipPresence(acc, presence) || presenceResult) {
                    presenceResult = true;
                }
            } else if (type == EAccountType.Xmpp && (this.updateXmppPresence(acc, presence) || presenceResult)) {
                presenceResult = true;
            }
        }

        // On failure mPresence stays as it was and observers are not told.
        if (!presenceResult && !imAccountIsEnabled) {
            this.mIsPresenceChanged = false;
        } else {
            // A copy of the old value is taken before the fields change. mForcedPresence is
            // aliased to the new value, so getPresence sees equal statuses and returns a copy of
            // it.
            OwnPresence prevPresence = new OwnPresence(this.mPresence);
            this.mPresence = presence;
            this.mForcedPresence = this.mPresence;
            this.fireOnPresenceUpdate(presence, prevPresence);
            this.mIsPresenceChanged = true;
        }

    }

    public boolean isPresenceChanged() {
        return this.mIsPresenceChanged;
    }

    /**
     * Stores the presence by enum ordinal, so reordering EPresenceStatus changes the meaning of
     * values already saved. A null presence is ignored, and a null note is stored as empty.
     */
    public void savePresenceToSettings(OwnPresence presence) {
        if (presence != null) {
            int resIdx = presence.getStatus().ordinal();
            String status = "" + resIdx;
            String note = "";
            if (presence.getRealPresenceNote() != null) {
                note = presence.getRealPresenceNote();
            }

            try {
                // URLEncoder turns '#' and '!' into %23 and %21, so an encoded note can never
                // contain the separator. Example: note a#!b becomes a%23%21b.
                note = URLEncoder.encode(note, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("PresenceController", "UnsupportedEncodingException");
            }

            String presenceData = String.format("%s%s%s", status, "#!#!#", note);

            Settings.Transaction transaction = this.mSettingsCtrl.startTransaction();
            transaction.set(ESetting.ImPresenceData, presenceData);
            transaction.commitUpdates();
        }

    }

    /**
     * Reads the stored value back into a new OwnPresence. It falls back to defaultStatus with an
     * empty note when the value is empty, is only the separator, or has no separator. Example:
     * 4#!#!#at+lunch gives ordinal 4 with note "at lunch", and 2#!#!# gives ordinal 2 with an
     * empty note, since String.split drops the trailing empty part.
     */
    @NonNull
    public OwnPresence getPresenceFromSettings(EPresenceStatus defaultStatus) {
        OwnPresence ownPresence = new OwnPresence();
        ownPresence.setStatus(defaultStatus);
        ownPresence.setPresenceNote("");
        String presenceData = this.mSettingsCtrl.getStr(ESetting.ImPresenceData);
        if (!TextUtils.isEmpty(presenceData) && !presenceData.equals("#!#!#") && presenceData.contains("#!#!#")) {
            String[] parts = presenceData.split("#!#!#");
            // A value starting with the separator leaves parts[0] empty, which getPresenceStatus
            // maps to Unknown rather than to the default.
            ownPresence.setStatus(this.getPresenceStatus(parts[0]));
            if (parts.length > 1) {
                try {
                    parts[1] = URLDecoder.decode(parts[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.w("PresenceController", "UnsupportedEncodingException");
                }

                ownPresence.setPresenceNote(parts[1]);
            }
        }

        return ownPresence;
    }

    /**
     * Returns a copy of mPresence when its status equals the forced one, otherwise the forced
     * presence object itself. Example: after the last IM account unregisters,
     * parseImEnabledAccounts forces Offline while mPresence still says Available, so Offline is
     * returned.
     */
    @Nullable
    public OwnPresence getPresence() {
        return this.mPresence != null && this.mPresence.getStatus() == this.mForcedPresence.getStatus() ? new OwnPresence(this.mPresence) : this.mForcedPresence;
    }

    /**
     * Disabling is handled exactly like losing registration.
     */
    public void accountIsBeingDisabled(Account account) {
        this.accountDisconnected(account);
    }

    /**
     * Starts an outgoing SIP presence subscription from the account to addr, or reuses an existing
     * one with the same API, account and address. Returns false when IMPS is off, the stack is
     * missing, an argument is empty, or the SDK has no account of that nickname. Otherwise it
     * returns true, including in the reuse case.
     */
    public boolean sipSubscribe(String accountNickname, String addr) {
        SipStackManager stackMgr = this.getStackManager();
        if (this.mImpsEnabled && stackMgr != null && !TextUtils.isEmpty(accountNickname) && !TextUtils.isEmpty(addr)) {
            SipAccount srcSdkAcc = stackMgr.getRegistrationManager().getSipAccount(accountNickname);
            if (srcSdkAcc == null) {
                return false;
            } else {
                SipPresenceApi api = SipPresenceApi.get(srcSdkAcc);
                SipPresenceSubscription sub = this.findSub(api, accountNickname, addr, 1310);
                if (sub == null) {
                    Account acc = stackMgr.getRegistrationManager().getAccount(srcSdkAcc);
                    sub = api.createSubscription();
                    Presence.PresenceSubscriptionSettings subSettings = new Presence.PresenceSubscriptionSettings();
                    // Expiry and both resubscribe bounds are all set to the account's
                    // SubscribeRefresh, so renewal happens at one fixed interval.
                    int subRefresh = acc.getInt(EAccountSetting.SubscribeRefresh);
                    subSettings.setExpiresSeconds(subRefresh);
                    subSettings.setMinTimeBeforeResubscribeInSeconds(subRefresh);
                    subSettings.setMaxTimeBeforeResubscribeInSeconds(subRefresh);
                    sub.applySubscriptionSettings(subSettings);
                    PresenceSubInfo subInfo = new PresenceSubInfo(accountNickname, addr, 1310);
                    String toAddr = ImpsUtils.toSipAddress(addr);
                    sub.addParticipant(toAddr);
                    sub.start();
                    // Stored in the map after start, so later state and status events for this
                    // subscription can be matched to its account and address.
                    this.subscriptions.put(sub, subInfo);
                    // Observers get Unknown at once, so the buddy shows as pending until a real
                    // status arrives. The address goes through toSipAddress and back through
                    // unSipAddress so it matches the form used in later events.
                    this.fireOnRemotePartyPresenceStatusChanged(accountNickname, ImpsUtils.unSipAddress(toAddr), EPresenceStatus.Unknown, "");
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Ends the outgoing subscription for the account and address on any SDK API and reports the
     * buddy Offline. It is not gated on mImpsEnabled, so it also works after IMPS is switched off.
     * Returns false when no such subscription or no stack exists.
     */
    public boolean sipUnsubscribe(String accountNickname, String buddyAddress) {
        SipStackManager stackMgr = this.getStackManager();
        SipPresenceSubscription sub = this.findSub((SipPresenceApi)null, accountNickname, buddyAddress, 1310);
        if (sub != null && stackMgr != null) {
            sub.end();
            PresenceSubInfo subInfo = this.subscriptions.remove(sub);
            Account acc = stackMgr.getRegistrationManager().getAccount(sub.getApi().getAccount());
            if (acc != null && subInfo != null) {
                this.fireOnRemotePartyPresenceStatusChanged(acc.getStr(EAccountSetting.Nickname), subInfo.mRemoteAddress, EPresenceStatus.Offline, "");
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the account's XMPP roster to subscribe to addr with no groups; true means the request
     * was issued, not that it was granted. displayName must be non-null, and an empty one is
     * replaced by addr.
     */
    public boolean xmppSubscribe(String accountNickname, String addr, String displayName) {
        if (this.mImpsEnabled && !TextUtils.isEmpty(accountNickname) && !TextUtils.isEmpty(addr)) {
            XmppRoster roster = ImpsUtils.getXmppRoster(accountNickname);
            if (roster != null) {
                Log.d("PresenceController", "xmppSubscribe " + roster.hashCode() + " acc:" + accountNickname + " jid: " + addr + "display_name: " + displayName);
                ArrayList<String> groups = new ArrayList<>();
                roster.subscribePresence(addr, displayName.isEmpty() ? addr : displayName, "", groups);
                return true;
            } else {
                Log.e("PresenceController", "xmppSubscribe error - xmppRoster is null!");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Calls both unsubscribePresence and cancelAcceptedSubscription for the same address, so the
     * link is removed in both directions.
     */
    public boolean xmppUnsubscribe(String accountNickname, String buddyAddress) {
        if (this.mImpsEnabled && !TextUtils.isEmpty(accountNickname) && !TextUtils.isEmpty(buddyAddress)) {
            XmppRoster roster = ImpsUtils.getXmppRoster(accountNickname);
            if (roster != null) {
                Log.d("PresenceController", "xmppUnsubscribe " + roster.hashCode() + " acc:" + accountNickname + " jid: " + buddyAddress);
                roster.unsubscribePresence(buddyAddress);
                roster.cancelAcceptedSubscription(buddyAddress, "");
                return true;
            } else {
                Log.e("PresenceController", "xmppUnsubscribe error - xmppRoster is null!");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns a copy so callers can keep it while requests are added or removed. When IMPS is off
     * the result is empty even if requests are stored.
     */
    public List<BuddyRequest> getBuddyRequestsList() {
        return !this.mImpsEnabled ? new ArrayList() : new ArrayList(this.mBuddyRequstsList);
    }

    /**
     * Same IMPS gate, filtered by request type and kept in arrival order.
     */
    public List<BuddyRequest> getBuddyRequestsList(IBuddyRequest.EBuddyRequestType type) {
        if (!this.mImpsEnabled) {
            return new ArrayList();
        } else {
            Log.d("PresenceController", "getBuddyRequestsList() called for type: " + type.toString());
            List<BuddyRequest> reqsList = new ArrayList();

            for (BuddyRequest aReqsList : this.mBuddyRequstsList) {
                BuddyRequest req = aReqsList;
                if (req.getType() == type) {
                    reqsList.add(req);
                }
            }

            return reqsList;
        }
    }

    /**
     * The request is added before auto-accept is checked because handleXmppResponse removes it
     * through removeRequestFromList, which only acts on requests already in the list. Observers
     * hear about a new request only when it stays pending and showReqNotif is true.
     */
    public void addNewBuddyRequest(BuddyRequest request, boolean showReqNotif) {
        Log.d("PresenceController", "Adding request to list: " + request.getUri());
        if (!this.mImpsEnabled) {
            Log.d("PresenceController", "Adding request to list - IMPS disabled, ignore");
        } else {
            if (!this.isRequestInList(request)) {
                request.setIsNewRequest(true);
                this.mBuddyRequstsList.add(request);
                if (handleAutoAccept(request, showReqNotif)) {
                    this.fireOnBuddyRequestNumberChanged(this.getNewRequestsCount(), this.getBuddyRequestsCount());
                    this.fireOnSubscriptionRequest();
                }
            }

        }
    }

    /**
     * Returns true when the request should be announced, that is, when it was not auto-accepted
     * and showReqNotif is set. An accepted request always goes through the XMPP response path. The
     * account for the nickname must exist, since its setting is read without a null check.
     */
    private boolean handleAutoAccept(final BuddyRequest request, boolean showReqNotif) {
        String accNickname = request.getAccountNickname();
        Account acc = this.mAccountsCtrl.getAccount(accNickname);
        String address = request.getUri();
        EAutoAcceptRequestType autoAcceptType = (EAutoAcceptRequestType)acc.getEnum(EAccountSetting.AutoAcceptSubscriptionRequests, EAutoAcceptRequestType.class);
        boolean removeNotif = showReqNotif;
        if (autoAcceptType == EAutoAcceptRequestType.ALWAYS) {
            removeNotif = false;
            this.handleXmppResponse(request, IBuddyRequest.EXmppResponseType.Accept);
        } else if (autoAcceptType == EAutoAcceptRequestType.SAME_DOMAIN) {
            String[] subTokens = address.split("@");
            if (subTokens.length == 2) {
                String reqHost = subTokens[1];
                String accDomain = acc.getStr(EAccountSetting.Domain);
                if (TextUtils.equals(reqHost != null ? reqHost.toLowerCase() : reqHost, accDomain != null ? accDomain.toLowerCase() : accDomain)) {
                    removeNotif = false;
                    this.handleXmppResponse(request, IBuddyRequest.EXmppResponseType.Accept);
                }
            }
        }

        return removeNotif;
    }

    /**
     * Only a request present by equals is removed and announced, so removing it twice fires one
     * count change.
     */
    public void removeRequestFromList(BuddyRequest request) {
        Log.d("PresenceController", "Removing request from list: " + request.getUri());
        if (this.isRequestInList(request)) {
            this.mBuddyRequstsList.remove(request);
            this.fireOnBuddyRequestNumberChanged(this.getNewRequestsCount(), this.getBuddyRequestsCount());
        }

    }

    /**
     * Reports 0 while IMPS is off, whatever the stored list holds.
     */
    public int getBuddyRequestsCount() {
        if (!this.mImpsEnabled) {
            return 0;
        } else {
            Log.d("PresenceController", "getBuddyRequestsCount() called : " + this.mBuddyRequstsList.size());
            return this.mBuddyRequstsList.size();
        }
    }

    /**
     * Counts requests still flagged as new; also 0 while IMPS is off.
     */
    public int getNewRequestsCount() {
        if (!this.mImpsEnabled) {
            return 0;
        } else {
            int count = 0;

            for (BuddyRequest aMBuddyRequstsList : this.mBuddyRequstsList) {
                BuddyRequest req = aMBuddyRequstsList;
                if (req.isNewRequest()) {
                    ++count;
                }
            }

            Log.d("PresenceController", "getNewRequestsCount() called: " + count);
            return count;
        }
    }

    /**
     * Clears every new flag and reports (0, total). Nothing fires when there are no new requests,
     * which also covers IMPS being off, since the count is then 0.
     */
    public void setAllBuddyRequestsSeen() {
        int newRequestCount = this.getNewRequestsCount();
        if (newRequestCount > 0) {

            for (BuddyRequest aMBuddyRequstsList : this.mBuddyRequstsList) {
                aMBuddyRequstsList.setIsNewRequest(false);
            }

            this.fireOnBuddyRequestNumberChanged(0, this.mBuddyRequstsList.size());
        }
    }

    /**
     * Answers a request through the SOPI client. Credentials and user agent are read on the
     * calling thread, the network call runs on its own thread, and the request leaves the list at
     * once, so a server error is only logged and the request is not restored. Approve and
     * ApproveAndAdd both add an authorized user, Decline adds a banned one and ShowOffline a
     * politely blocked one.
     */
    public void handleGenbandResponse(BuddyRequest request, final IBuddyRequest.EGenbandResponseType responseType) {
        Account account = this.mAccountsCtrl.getAccount(request.getAccountNickname());
        if (account == null) {
            Log.e("PresenceController", "Genband account not defined!");
        } else {
            final String username = account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain);
            final String password = account.getStr(EAccountSetting.Password);
            final String server = account.getStr(EAccountSetting.GenbandAccSopiServer);
            final String URI = request.getUri();
            final String httpUserAgent = LocalString.getBrandedString(this.getContext(), this.mCtrl.getSettingsCtrl().getEvents().getStr(ESetting.HttpUserAgent));
            final boolean ignoreSopiCertVerify = account.getBool(EAccountSetting.GenbandAccIgnoreSopiCertVerify);
            Runnable respServerRunnable = new Runnable() {
                public void run() {
                    try {
                        switch(responseType) {
                            case Approve:
                            case ApproveAndAdd:
                                PresenceAuthorizationSopiClient.addAuthorizedUserRequest(PresenceController.this.getContext(), username, password, server, URI, httpUserAgent, ignoreSopiCertVerify);
                                break;
                            case Decline:
                                PresenceAuthorizationSopiClient.addBannedUserRequest(PresenceController.this.getContext(), username, password, server, URI, httpUserAgent, ignoreSopiCertVerify);
                                break;
                            case ShowOffline:
                                PresenceAuthorizationSopiClient.addPoliteBlockedUserRequest(PresenceController.this.getContext(), username, password, server, URI, httpUserAgent, ignoreSopiCertVerify);
                                break;
                            default:
                                Log.d("PresenceController", "Unknown response type!");
                        }
                    } catch (GenbandException e) {
                        Log.d("PresenceController", "Error executing SOPI request: " + e.getMessage());
                    }

                }
            };
            (new Thread(respServerRunnable, "RespServerThread")).start();
            this.removeRequestFromList(request);
        }

    }

    /**
     * Hands the answer to the buddy controller and drops the request from the list; a null request
     * is logged and ignored.
     */
    public void handleXmppResponse(final BuddyRequest request, final IBuddyRequest.EXmppResponseType responseType) {
        if (request == null) {
            Log.e("PresenceController", "handleXmppResponse error, request is null!");
        } else {
            IBuddyCtrlEvents buddyCtrl = this.mCtrl.getBuddyCtrl().getEvents();
            buddyCtrl.acknowledgeSubscriptionRequest(request, responseType);
            this.removeRequestFromList(request);
        }

    }

    /**
     * Iterates a copy because each handler removes the request from mBuddyRequstsList, and
     * changing an ArrayList while iterating it would throw ConcurrentModificationException.
     * Requests of any other type stay in the list.
     */
    public void acceptAllBuddyRequests() {
        List<BuddyRequest> requests = new ArrayList();
        requests.addAll(this.mBuddyRequstsList);

        for (final BuddyRequest request : requests) {
            if (request.getType() == IBuddyRequest.EBuddyRequestType.Genband) {
                this.handleGenbandResponse(request, IBuddyRequest.EGenbandResponseType.Approve);
                // For a request approved through handleGenbandResponse, an address-book buddy
                // entry is created only when none exists yet for that URI and account. Its name
                // falls back to the URI when the display name is empty.
                List<GenbandFriendDataObject> addressBookEntries = this.mCtrl.getGenbandContactCtrl().getEvents().getContactByAddress(request.getUri(), request.getAccountNickname());
                if (addressBookEntries == null || addressBookEntries.isEmpty()) {
                    GenbandFriendDataObject absData = new GenbandFriendDataObject();
                    absData.setAccountId(request.getAccountNickname());
                    absData.setPrimaryContact(request.getUri());
                    absData.setName(TextUtils.isEmpty(request.getDisplayName()) ? request.getUri() : request.getDisplayName());
                    absData.setType(GenbandFriendDataObject.ContactType.ePab);
                    absData.setBuddy(true);
                    this.mCtrl.getGenbandContactCtrl().getEvents().addAddressBookEntry(absData);
                }
            } else if (request.getType() == IBuddyRequest.EBuddyRequestType.Xmpp) {
                this.handleXmppResponse(request, IBuddyRequest.EXmppResponseType.Accept);
            }
        }

    }

    /**
     * Same snapshot approach as acceptAllBuddyRequests: requests answered through
     * handleGenbandResponse get Decline, and XMPP ones get Block.
     */
    public void declineAllBuddyRequests() {
        List<BuddyRequest> requests = new ArrayList();
        requests.addAll(this.mBuddyRequstsList);

        for (BuddyRequest request : requests) {
            if (request.getType() == IBuddyRequest.EBuddyRequestType.Genband) {
                this.handleGenbandResponse(request, IBuddyRequest.EGenbandResponseType.Decline);
            } else if (request.getType() == IBuddyRequest.EBuddyRequestType.Xmpp) {
                this.handleXmppResponse(request, IBuddyRequest.EXmppResponseType.Block);
            }
        }

    }

    public ISimpleDataProvider<IBuddyRequest> getDataProvider() {
        return this.mDataProvider;
    }

    /**
     * Persists only a committed update, so a presence no account accepted never overwrites the
     * stored one. updateSipPresence may already have replaced the note on this same object, and
     * that note is what gets saved.
     */
    public void updateAndSavePresence(OwnPresence presence, boolean forceUpdate) {
        this.updatePresence(presence, forceUpdate);
        if (this.isPresenceChanged()) {
            this.savePresenceToSettings(presence);
        }

    }

    /**
     * TryingToRegister returns before anything else. Registered connects, the four failure or off
     * states disconnect, and any other status does neither. Every status except TryingToRegister
     * then recomputes own presence.
     */
    public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
        EAccountStatus status = account.getAccountStatus();
        if (status == EAccountStatus.TryingToRegister) {
            return;
        }

        if (status == EAccountStatus.Registered) {
            this.accountConnected(account);
        } else if (status == EAccountStatus.Unregistered || status == EAccountStatus.Disabled || status == EAccountStatus.Deregistered || status == EAccountStatus.RegistrationFailed) {
            this.accountDisconnected(account);
        }
        parseImEnabledAccounts();
    }

    /**
     * Recomputes own presence from settings, using the current status as default. With IM accounts
     * and active presence, a stored Offline becomes Connected or Available and is pushed; with
     * passive presence it is only adopted locally. Without IM accounts, the forced presence
     * becomes Offline unless IMPS is on, some account is active and the stored status is
     * DoNotDisturb. Example: stored DoNotDisturb, IMPS on and one active account without IM give a
     * forced DoNotDisturb.
     */
    private void parseImEnabledAccounts() {
        boolean imAccountsExists = !this.mImpsEnabled ? false : !this.mAccountsCtrl.getAccounts(AccountsFilter.ACTIVE_IM).isEmpty();
        OwnPresence currentPresence = this.getPresenceFromSettings(mPresence.getStatus());
        EPresenceStatus currentStatus = currentPresence.getStatus();
        if (imAccountsExists) {
            if (!this.mFeaturePassivePresence) {
                if (currentStatus == EPresenceStatus.Offline) {
                    currentPresence.setStatus(this.mSettingsCtrl.getBool(ESetting.FeatureGenband) ? EPresenceStatus.Connected : EPresenceStatus.Available);
                }

                this.updatePresence(currentPresence, false);
            } else {
                // Passive mode publishes nothing. The value is adopted locally, and a later
                // self-subscription event can replace it.
                OwnPresence prevPresence = new OwnPresence(this.mPresence);
                this.mPresence = currentPresence;
                this.mForcedPresence = this.mPresence;
                this.fireOnPresenceUpdate(currentPresence, prevPresence);
            }
        } else {
            boolean allAccountsDisabled = this.mAccountsCtrl.getAccounts(AccountsFilter.ACTIVE).isEmpty();
            if (!this.mImpsEnabled || allAccountsDisabled || currentStatus != EPresenceStatus.DoNotDisturb) {
                currentStatus = EPresenceStatus.Offline;
            }

            // mPresence is left as it was, and the old presence is passed as null. getPresence
            // returns this forced value until an update is committed.
            this.mForcedPresence = new OwnPresence();
            this.mForcedPresence.setStatus(currentStatus);
            this.mIsPresenceChanged = true;
            this.fireOnPresenceUpdate(this.mForcedPresence, (OwnPresence)null);
        }
    }

    /**
     * Any change to the account set re-evaluates own presence.
     */
    public void onAccountsChanged(AccountsChangeInfo accountsChangeInfo) {
        parseImEnabledAccounts();
    }

    /**
     * The remaining account and provisioning callbacks are left empty; own presence reacts only to
     * status, account list and login-state changes.
     */
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    public void onPrimaryAccountChanged(Account newPrimary) {
    }

    public void onBeforeOwnerChange(String newOwnerId) {
    }

    public void onOwnerChanged() {
    }

    public void onProvisioningError(ProvisioningError error) {
    }

    public void onServiceConnectionStatusChanged(boolean isConnected) {
    }

    /**
     * Turns a SIP presence status into a remote-presence callback. A canned Other or Unknown falls
     * back to parsing the raw XML, whose result also replaces the note. In passive mode an event
     * about the user's own address also becomes the own presence.
     */
    public void onIncomingPresenceStatusEvent(SipPresenceSubscription subscription, Presence.PresenceEvents.IncomingPresenceStatusEvent e) {
        Log.d("PresenceController", "onIncomingPresenceStatusEvent h:" + subscription.handle() + " s:" + e.getStatus());
        PresenceSubInfo subInfo = this.subscriptions.get(subscription);
        SipStackManager stackMgr = this.getStackManager();
        if (subInfo != null && stackMgr != null) {
            String note = "";
            EPresenceStatus presenceStatus = TypeMapping.mapCannedStatus(e.getStatus());
            if (e.getStatusUpdate() != null && e.getStatusUpdate().getNano() != null) {
                note = e.getStatusUpdate().getNano().note;
            }

            // An Unknown that survives the XML fallback is dropped when the last received status
            // was OnThePhone, Available or Connected. The check uses the one shared last value, so
            // another buddy's earlier status can also trigger it.
            if (presenceStatus == EPresenceStatus.Other || presenceStatus == EPresenceStatus.Unknown) {
                Pair<EPresenceStatus, String> mappingResult = this.mapOtherPresenceFromXml(e.getXml());
                presenceStatus = mappingResult.first;
                note = mappingResult.second;
            }

            if (presenceStatus == EPresenceStatus.Unknown && (this.mLastSipPresenceRecvd == EPresenceStatus.OnThePhone || this.mLastSipPresenceRecvd == EPresenceStatus.Available || this.mLastSipPresenceRecvd == EPresenceStatus.Connected)) {
                return;
            }

            this.mLastSipPresenceRecvd = presenceStatus;
            Account acc = stackMgr.getRegistrationManager().getAccount(subscription.getApi().getAccount());
            String accNickname = acc.getStr(EAccountSetting.Nickname);
            String sipAddress = ImpsUtils.unSipAddress(subInfo.mRemoteAddress);
            if (this.mFeaturePassivePresence && TextUtils.equals(ImpsUtils.getAddressWithDomain(acc), sipAddress)) {
                Log.d("PresenceController", "onIncomingPresenceStatusEvent - incoming self presence, a:" + sipAddress + " acc:" + accNickname);
                // A note equal to the status label is cleared. Example: status Away with note
                // "away" stores an empty note, while the note "back at 3" is kept.
                if (note != null && TextUtils.equals(presenceStatus.getString(this.getContext()).toLowerCase(), note.toLowerCase())) {
                    note = "";
                }

                OwnPresence newPresence = new OwnPresence();
                newPresence.setStatus(presenceStatus);
                newPresence.setPresenceNote(note);
                OwnPresence prevPresence = new OwnPresence(this.mPresence);
                this.mPresence = newPresence;
                this.mForcedPresence = this.mPresence;
                this.fireOnPresenceUpdate(newPresence, prevPresence);
                this.mIsPresenceChanged = true;
            }

            Log.d("PresenceController", "incoming presence a:" + sipAddress + " s:" + presenceStatus.getString(this.getContext()) + " n:" + note + " acc:" + accNickname);
            // Observers are told for every recognized subscription, including the
            // self-subscription.
            this.fireOnRemotePartyPresenceStatusChanged(accNickname, sipAddress, presenceStatus, note);
        } else {
            Log.w("PresenceController", "Incoming presence status for unrecognized subscription " + subscription.handle());
        }
    }

    /**
     * Handles only incoming subscriptions of type 1300; other types are ignored, neither accepted
     * nor rejected. A subscriber in the account's domain on an IMPS account is accepted with the
     * last published status and subscribed back. Anyone else gets 404 (Not Found).
     */
    public void onNewPresenceSubscriptionEvent(SipPresenceSubscription subscription, Presence.PresenceEvents.NewPresenceSubscriptionEvent e) {
        Log.d("PresenceController", "onNewPresenceSubscriptionEvent t:" + e.getSubscriptionType() + " h:" + subscription.handle());
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr != null) {
            if (e.getSubscriptionType() == 1300) {
                Account acc = stackMgr.getRegistrationManager().getAccount(subscription.getApi().getAccount());
                PresenceSubInfo subInfo = new PresenceSubInfo(acc.getStr(EAccountSetting.Nickname), e.getRemoteAddress(), 1300);
                if (this.isInDomain(subInfo.mRemoteAddress, acc.getStr(EAccountSetting.Domain)) && acc.getBool(EAccountSetting.IsIMPresence)) {
                    this.subscriptions.put(subscription, subInfo);
                    subscription.accept(TypeMapping.mapPresenceStatus(this.mLastStatus), this.mLastCNote);
                    Log.d("PresenceController", "Subscription accepted, subscribing to remoteAddress: " + e.getRemoteAddress());
                    this.sipSubscribe(acc.getStr(EAccountSetting.Nickname), e.getRemoteAddress());
                } else {
                    subscription.reject(404);
                }
            }

        }
    }

    /**
     * Cleans up after a subscription ends. An incoming one (1300) ended with retryTime 0 is
     * removed, and the matching outgoing subscription to the same party is ended too. An outgoing
     * one (1310) stays in the map and its buddy is reported Offline. Subscriptions not in the map
     * are ignored.
     */
    private void handleSubscriptionEnded(SipPresenceSubscription subscription, int retryTime) {
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr != null) {
            PresenceSubInfo subInfo = this.subscriptions.get(subscription);
            if (subInfo != null) {
                Log.d("PresenceController", "handleSubscriptionEnded a:" + subInfo.mRemoteAddress + " t:" + subInfo.mType);
                if (retryTime == 0 && subInfo.mType == 1300) {
                    this.subscriptions.remove(subscription);
                    this.sipUnsubscribe(subInfo.mAccountId, subInfo.mRemoteAddress);
                }

                if (subInfo.mType == 1310) {
                    String accountID = stackMgr.getRegistrationManager().getAccount(subscription.getApi().getAccount()).getStr(EAccountSetting.Nickname);
                    this.fireOnRemotePartyPresenceStatusChanged(accountID, subInfo.mRemoteAddress, EPresenceStatus.Offline, "");
                }
            }

        }
    }

    public void onPresenceSubscriptionEndedEvent(SipPresenceSubscription subscription, Presence.PresenceEvents.PresenceSubscriptionEndedEvent e) {
        Log.i("PresenceController", "onPresenceSubscriptionEndedEvent end reason:" + e.getEndReason() + " h:" + subscription.handle());
        this.handleSubscriptionEnded(subscription, e.getRetryTime());
    }

    public void onPresenceReadyToSendEvent(SipPresenceSubscription subscription, Presence.PresenceEvents.PresenceReadyToSendEvent e) {
    }

    /**
     * Maps subscription states to remote presence: NotStarted and Terminated give Unknown, and
     * Pending gives PendingAuthorization. Active gives no callback, since the real status arrives
     * through status events.
     */
    public void onPresenceSubscriptionStateChangedEvent(SipPresenceSubscription subscription, Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent e) {
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr != null) {
            Log.i("PresenceController", "onPresenceSubscriptionStateChangedEvent = " + e.getSubscriptionState());
            if (this.subscriptions.containsKey(subscription)) {
                Account acc = stackMgr.getRegistrationManager().getAccount(subscription.getApi().getAccount());
                String accountID = acc.getStr(EAccountSetting.Nickname);
                EPresenceStatus status = null;
                PresenceSubInfo subInfo = this.subscriptions.get(subscription);
                switch(e.getSubscriptionState()) {
                    case SipSubscriptionState_NotStarted:
                        status = EPresenceStatus.Unknown;
                        break;
                    case SipSubscriptionState_Pending:
                        status = EPresenceStatus.PendingAuthorization;
                        break;
                    case SipSubscriptionState_Active:
                    default:
                        break;
                    case SipSubscriptionState_Terminated:
                        status = EPresenceStatus.Unknown;
                }

                if (status != null) {
                    this.fireOnRemotePartyPresenceStatusChanged(accountID, subInfo.mRemoteAddress, status, "");
                }
            }

        }
    }

    public void onPublicationSuccess(SipPresencePublication publication, Presence.PresenceEvents.PresencePublicationSuccessEvent e) {
        Log.i("PresenceController", "PublishPresence: publication success = " + e);
    }

    /**
     * Drops and ends the failed publication. Publications are created only in accountConnected, so
     * the account publishes nothing more until it connects again.
     */
    public void onPublicationFailure(SipPresencePublication publication, Presence.PresenceEvents.PresencePublicationFailureEvent e) {
        Log.i("PresenceController", "PublishPresence: publication failure = " + e.getReason());
        this.publications.remove(publication);
        publication.end();
    }

    public void onPublicationRemove(SipPresencePublication publication, Presence.PresenceEvents.PresencePublicationRemoveEvent e) {
        Log.i("PresenceController", "PublishPresence: publication remove = " + e);
        this.publishFailRetry = 0;
    }

    /**
     * Processes roster presence on the main looper, and only for an account registered both with
     * the stack and in the accounts controller. The composite canned presence wins when present;
     * otherwise resources are aggregated by ImpsUtils priority.
     */
    public void onXmppRosterPresenceEvent(XmppRoster roster, Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent e) {
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr != null) {
            this.mHandler.post(() -> {
                Account acc = this.getRegisteredXmppAcc(roster.getApi().getAccount());
                if (acc == null) {
                    Log.d("PresenceController", "onXmppRosterPresenceEvent - acc null or not registered, skip operation");
                } else {
                    String accountID = acc.getStr(EAccountSetting.Nickname);
                    Xmpproster.RosterItem rosterItem = e.getRosterItem();
                    String jid = ImpsUtils.getRemoteAddress(rosterItem.getAddress());
                    EPresenceStatus status = EPresenceStatus.Offline;
                    String note = "";
                    if (e.getCompositeCannedPresence() != null) {
                        Xmpproster.XmppCannedPresence cannedPresence = e.getCompositeCannedPresence();
                        status = ImpsUtils.getXmppUIPresenceStatusFromSDKCannedStatus(cannedPresence.getStatus());
                        note = cannedPresence.getNote();
                        Log.d("PresenceController", "onXmppRosterPresenceEvent - acc:" + accountID + " jid:" + jid + " " + cannedPresence.getStatus() + " " + status + " " + note);
                    } else {
                        StringBuilder sb = new StringBuilder("jid: " + jid + ", res: " + e.getResource() + ", resCount:" + rosterItem.getResourceCount());
                        if (rosterItem.getResourceCount() > 0) {

                            for (Xmpproster.ResourceItem res : rosterItem.getResourceList()) {

                                String resourceNote = res.getPresenceStatusText();
                                int presenceType = res.getPresenceType();
                                int generalActivity = res.getUserActivityGeneralType();
                                int specificActivity = res.getUserActivitySpecificType();
                                EPresenceStatus resourceStatus = ImpsUtils.getXmppUIPresenceStatusFromJni(presenceType, generalActivity, specificActivity);
                                sb.append("[res: ");
                                sb.append(res.getResource());
                                sb.append(" - ");
                                sb.append(resourceStatus.getString(this.getContext()));
                                sb.append(" (pt:");
                                sb.append(presenceType);
                                sb.append(", ga:");
                                sb.append(generalActivity);
                                sb.append(", sa: ");
                                sb.append(specificActivity);
                                sb.append(")] ");
                                int resourcePriority = ImpsUtils.getAggregationPriority(resourceStatus);
                                int currentPriority = ImpsUtils.getAggregationPriority(status);
                                // Strictly greater priority wins, starting from Offline, so on a
                                // tie the earlier resource keeps its status and note. Example:
                                // priorities 2, 5 and 5 in that order leave the first resource of
                                // priority 5 in place.
                                if (resourcePriority > currentPriority) {
                                    status = resourceStatus;
                                    note = resourceNote;
                                }
                            }
                        }

                        Log.d("PresenceController", "onXmppRosterPresenceEvent " + sb.toString());
                    }

                    // AppearOffline is reported to observers as plain Offline.
                    if (status == EPresenceStatus.AppearOffline) {
                        status = EPresenceStatus.Offline;
                    }

                    this.fireOnRemotePartyPresenceStatusChanged(accountID, jid, status, note);
                }
            });
        }

    }

    /**
     * Roster request, error and update events are only logged; XMPP subscription requests do not
     * add entries to the buddy request list here.
     */
    public void onXmppRosterSubscriptionRequestEvent(XmppRoster roster, Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent e) {
        String address = e.getAddress();
        Log.d("PresenceController", "onXmppRosterSubscriptionRequestEvent " + address);
    }

    public void onXmppRosterUnsubscriptionRequestEvent(XmppRoster roster, Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent e) {
        Log.d("PresenceController", "onXmppRosterUnsubscriptionRequestEvent");
    }

    public void onXmppRosterErrorEvent(XmppRoster roster, Xmpproster.XmppRosterEvents.XmppRosterErrorEvent e) {
        Log.d("PresenceController", "onXmppRosterErrorEvent");
    }

    public void onXmppRosterUpdateEvent(XmppRoster rstr, Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent ure) {
    }

    public void onXmppRosterUpdateFailedEvent(XmppRoster rstr, Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent urfe) {
    }

    /**
     * Reacts only to logout. It clears the buddy requests and forces Offline, or keeps a stored
     * DoNotDisturb when IMPS is on and some account is still active, by the same rule as
     * parseImEnabledAccounts. mPresence is left unchanged and passed as the old value.
     */
    public void onProvisioningStateChanged() {
        if (this.getController().getProvisioningCtrl().getEvents().getLoginState() == EProvisioningState.LoggedOut) {
            this.clearBuddyRequestsList();
            OwnPresence persistedPresence = this.getPresenceFromSettings(this.mPresence.getStatus());
            EPresenceStatus newStatus = persistedPresence.getStatus();
            boolean allAccountsDisabled = this.mAccountsCtrl.getAccounts(AccountsFilter.ACTIVE).isEmpty();
            if (!this.mImpsEnabled || allAccountsDisabled || newStatus != EPresenceStatus.DoNotDisturb) {
                newStatus = EPresenceStatus.Offline;
            }

            this.mForcedPresence = new OwnPresence();
            this.mForcedPresence.setStatus(newStatus);
            this.mIsPresenceChanged = true;
            this.fireOnPresenceUpdate(this.mForcedPresence, this.mPresence);
        }

    }

    /**
     * Both blocks run on an ImPresence change. The first refreshes mImpsEnabled and restores the
     * stored presence if own presence was Offline. The second pushes Offline when the setting goes
     * off, disabling XMPP accounts and marking them EnabledBefore. When the setting goes on, it
     * re-enables those accounts and republishes.
     */
    public void onSettingsChanged(Set<ESetting> settings) {
        if (settings.contains(ESetting.ImPresence)) {
            this.mImpsEnabled = ((ILicenseCtrlActions)this.mCtrl.getLicenseCtrl().getEvents()).checkFeature(EFeature.IMPS) && this.mSettingsCtrl.getBool(ESetting.ImPresence);
            if (this.mImpsEnabled && this.mPresence != null && this.mPresence.getStatus() == EPresenceStatus.Offline) {
                OwnPresence prevPresence = new OwnPresence(this.mPresence);
                this.mPresence = this.getPresenceFromSettings(this.mSettingsCtrl.getBool(ESetting.FeatureGenband) ? EPresenceStatus.Connected : EPresenceStatus.Available);
                this.fireOnPresenceUpdate(this.mPresence, prevPresence);
            }
        }

        if (settings.contains(ESetting.ImPresence)) {
            boolean imPres = this.mSettingsCtrl.getBool(ESetting.ImPresence);
            Log.d("PresenceController", "ImPresence is now " + imPres);
            if (!imPres) {
                // Each updatePresence call pushes to all active IM accounts, not only acc. An XMPP
                // account pushes Offline before being disabled, while it can still send it; in
                // passive mode nothing is pushed.
                for (Account acc : this.mAccountsCtrl.getAccounts()) {
                    if (acc.isEnabled()) {
                        OwnPresence newPres = new OwnPresence();
                        newPres.setStatus(EPresenceStatus.Offline);
                        newPres.setPresenceNote("");
                        if (acc.getType() == EAccountType.Xmpp) {
                            if (!this.mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
                                this.updatePresence(newPres, false);
                            }

                            this.mAccountsCtrl.disableAccount(acc, false);
                            // EnabledBefore marks the accounts that the re-enable branch below may
                            // turn back on.
                            acc.set(EAccountSetting.EnabledBefore, Boolean.TRUE);
                        } else if (acc.getBool(EAccountSetting.IsIMPresence) && !this.mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
                            this.updatePresence(newPres, false);
                        }
                    }
                }
            } else {
                for (Account acc : this.mAccountsCtrl.getAccounts()) {
                    OwnPresence newPres = this.getPresenceFromSettings(this.mSettingsCtrl.getBool(ESetting.FeatureGenband) ? EPresenceStatus.Connected : EPresenceStatus.Available);
                    // Only disabled accounts marked EnabledBefore are considered. Non-XMPP
                    // accounts are not re-enabled; they only get the stored presence when they
                    // carry IM presence.
                    if (!acc.isEnabled() && acc.getBool(EAccountSetting.EnabledBefore)) {
                        if (acc.getType() == EAccountType.Xmpp) {
                            acc.enable();
                            acc.set(EAccountSetting.EnabledBefore, Boolean.TRUE);
                            this.mAccountsCtrl.enableAccount(acc);
                            SipStackManager stackMgr = this.getStackManager();
                            boolean accountIsRegistered = stackMgr != null ? stackMgr.getRegistrationManager().isConnected(acc.getStr(EAccountSetting.Nickname)) : false;
                            if (accountIsRegistered) {
                                if (!this.mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
                                    this.updatePresence(newPres, false);
                                }
                            } else {
                                // An XMPP account that is not connected yet starts a new retry
                                // cycle from count 0, which publishes once some account is up.
                                this.mPresenceUpdateCounter = 0;
                                this.startAccountAndPresenceUpdateProcess();
                            }
                        } else if (acc.getBool(EAccountSetting.IsIMPresence) && !this.mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
                            this.updatePresence(newPres, false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Sets up presence for a newly registered account. A SIP account with IMPS gets a publication
     * if it is a presence agent, then the subscription handler, and once per connection the
     * subscriptions to its buddies. An XMPP account gets the roster handler on first connection,
     * or a roster refresh if the handler is already there and push notifications are on.
     */
    private void accountConnected(Account account) {
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr != null) {
            String accountID = account.getStr(EAccountSetting.Nickname);
            Log.i("PresenceController", "accountConnected " + accountID);
            if (!account.isEnabled()) {
                Log.e("PresenceController", "accountConnected - Unexpected case, account is disabled " + accountID);
            } else {
                if (account.getType() == EAccountType.Sip) {
                    boolean impsEnabled = ImpsUtils.isImpsEnabled(account);
                    Log.d("PresenceController", "accountConnected - IMPS: " + impsEnabled + " SMS: " + account.getBool(EAccountSetting.IsSMS));
                    if (!impsEnabled) {
                        return;
                    }

                    SipAccount srcSdkAcc = stackMgr.getRegistrationManager().getSdkSipAccount(account);
                    if (srcSdkAcc == null) {
                        Log.e("PresenceController", "Unable to retrieve SIP account");
                        return;
                    }

                    Log.d("PresenceController", "IMPS is enabled for account: " + accountID);
                    if (account.getBool(EAccountSetting.IsPresenceAgent)) {
                        Log.i("PresenceController", "PublishPresence:  Attempt to create publication");
                        int publishRefresh = account.getInt(EAccountSetting.PublishRefresh);
                        SipPresencePublication publication = SipPresenceApi.get(srcSdkAcc).createPublication(publishRefresh);
                        SipPresenceApi.get(srcSdkAcc).addPublicationHandler(this);
                        Log.i("PresenceController", "PublishPresence: create publication finished");
                        this.publications.put(publication, accountID);
                    }

                    SipPresenceApi.get(srcSdkAcc).addSubscriptionHandler(this);
                    if (this.getAccountBuddySubscribed(accountID)) {
                        Log.d("PresenceController", "accountConnected - buddies already subscribed.");
                        return;
                    }

                    this.subscribeSipBuddies(account);
                    // In passive mode own presence comes from subscribing to the account's own
                    // address; sipSubscribe reuses an existing subscription only when the address
                    // string is identical.
                    if (this.mFeaturePassivePresence) {
                        String myAddress = account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain);
                        Log.d("PresenceController", "accountConnected - Subscribing to self " + myAddress + " on account " + accountID);
                        this.sipSubscribe(accountID, myAddress);
                    }

                    // Set now, before the delayed subscribeSipBuddies runs, so a second Registered
                    // event within that delay returns early instead of scheduling another round.
                    this.setAccountBuddySubscribed(accountID, true);
                } else if (account.getType() == EAccountType.Xmpp) {
                    XmppAccount srcSdkXmppAcc = stackMgr.getRegistrationManager().getXmppAccount(account);
                    if (srcSdkXmppAcc != null) {
                        XmppApiRoster roster = XmppApiRoster.get(srcSdkXmppAcc);
                        if (!roster.getHandlers().contains(this)) {
                            roster.addHandler(this);
                        } else if (account.getBool(EAccountSetting.UsePushNotifications)) {
                            Log.d("PresenceController", "accountConnected - reconnectRoster");
                            this.reConnectRoster(stackMgr, account, srcSdkXmppAcc);
                        }
                    }
                }

            }
        }
    }

    /**
     * Tears down presence for an account, removing its buddy requests first whatever the account
     * type. For SIP, publications and handlers are removed; if buddies were subscribed, every
     * subscription on this account's API is ended, reported and removed, and the flag is reset so
     * the next connect subscribes again. For XMPP the roster handler is removed, so the next
     * connect adds it again instead of refreshing.
     */
    private void accountDisconnected(Account account) {
        SipStackManager stackMgr = this.getStackManager();
        if (account != null && stackMgr != null) {
            String accountId = account.getStr(EAccountSetting.Nickname);
            this.removeRequestsForDisconectedAccount(accountId);
            if (account.getType() == EAccountType.Sip) {
                Log.i("PresenceController", "accountDisConnected. Reset buddy subscribe flag for account: " + accountId);
                SipAccount srcSdkAcc = stackMgr.getRegistrationManager().getSdkSipAccount(account);
                if (srcSdkAcc == null || SipPresenceApi.get(srcSdkAcc) == null) {
                    return;
                }

                if (account.getBool(EAccountSetting.IsPresenceAgent)) {
                    Log.i("PresenceController", "accountDisConnected - remove publication");
                    this.removePublication(account.getStr(EAccountSetting.Nickname));
                    SipPresenceApi.get(srcSdkAcc).removePublicationHandler(this);
                }

                SipPresenceApi.get(srcSdkAcc).removeSubscriptionHandler(this);
                if (!this.getAccountBuddySubscribed(accountId)) {
                    return;
                }

                // Works on a copy of the keys because handleSubscriptionEnded may also remove
                // other entries from the map during the loop.
                ArrayList allSubs = new ArrayList(this.subscriptions.keySet());
                Iterator iterator = allSubs.iterator();

                while(iterator.hasNext()) {
                    SipPresenceSubscription subscription = (SipPresenceSubscription)iterator.next();
                    if (subscription.getApi() == SipPresenceApi.get(srcSdkAcc)) {
                        subscription.end();
                        this.handleSubscriptionEnded(subscription, 0);
                        this.subscriptions.remove(subscription);
                    }
                }

                this.setAccountBuddySubscribed(accountId, false);
            } else if (account.getType() == EAccountType.Xmpp) {
                XmppAccount acc = stackMgr.getRegistrationManager().getXmppAccount(account);
                if (acc != null) {
                    XmppApiRoster roster = XmppApiRoster.get(acc);
                    if (roster != null && roster.getHandlers().contains(this)) {
                        roster.removeHandler(this);
                    }
                }
            }

        }
    }

    /**
     * Refreshes roster presence for a push-enabled XMPP account. On the main looper, a one-shot
     * JSON handler is registered before the request is sent, so the reply is not missed, and it
     * removes itself on its first state or items event. Without a roster proxy for the account,
     * all roster state is requested; otherwise only this account's.
     */
    private void reConnectRoster(final SipStackManager stackMgr, final Account acc, final XmppAccount xmppAcc) {
        final XmppRosterJsonProxy accRosterJsonProxy = (XmppRosterJsonProxy)ImpsUtils.getXmppRoster(acc.getStr(EAccountSetting.Nickname));
        this.mHandler.post( () -> {
            XmppRosterJsonHandler.XmppRosterJsonHandlerAdapter rosterJsonHandlerAdapter = new XmppRosterJsonHandler.XmppRosterJsonHandlerAdapter() {

                @Override
                public void onRosterState(Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent e) {
                    XmppApiRoster.removeHandler(this);
                    List<Xmpproster.XmppRosterJsonEvents.XmppRosterState> rosterStates = e.getXmppRosterStates();
                    Log.d("PresenceController", "Roster state count = " + rosterStates.size());

                    for (Xmpproster.XmppRosterJsonEvents.XmppRosterState rosterState : rosterStates) {
                        // State for other XMPP accounts is skipped. A missing roster mapping is
                        // created from the reported handle before the items are reported.
                        int accountHandle = rosterState.getXmppAccountHandle();
                        if (accountHandle != xmppAcc.handle().get()) {
                            Log.d("PresenceController", "Account handles do not match, accountHandle = " + accountHandle + " xmppAcc.handle().get() = " + xmppAcc.handle().get());
                            continue;
                        }

                        XmppRoster existingXmppRoster = ImpsUtils.getXmppRoster(acc.getStr(EAccountSetting.Nickname));
                        if (existingXmppRoster == null) {
                            ImpsUtils.createXmppRoster(acc.getStr(EAccountSetting.Nickname), XmppApiRoster.get(xmppAcc), rosterState.getXmppRosterHandle());
                        }

                        List<Xmpproster.RosterItem> rosterItems = rosterState.getRosterItems();
                        Log.d("PresenceController", "Roster item count = " + rosterItems.size());
                        PresenceController.this.updateXmppPushRosterPresence(rosterItems, acc);
                    }
                }

                @Override
                public void onRosterItems(Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent e) {
                    XmppApiRoster.removeHandler(this);
                    List<Xmpproster.RosterItem> rosterItems = e.getRosterItems();
                    Log.d("PresenceController", "Roster item count = " + rosterItems.size());
                    PresenceController.this.updateXmppPushRosterPresence(rosterItems, acc);
                }
            };

            XmppApiRoster.addHandler(stackMgr.getRegistrationManager().getXmppProxySdk(), rosterJsonHandlerAdapter);

            if (accRosterJsonProxy == null) {
                Log.d("PresenceController", "requestAllRosterState");
                XmppRosterJsonProxy.requestAllRosterState(stackMgr.getRegistrationManager().getXmppProxySdk().handle());
            } else {
                Log.d("PresenceController", "requestRosterStateForAccount");
                accRosterJsonProxy.requestRosterStateForAccount();
            }
        });
    }

    /**
     * Reports each roster item's aggregated presence. Items without resources are reported Offline
     * with an empty note. Otherwise the same strictly-greater priority rule as
     * onXmppRosterPresenceEvent picks the status and note, and AppearOffline is reported as
     * Offline.
     */
    final void updateXmppPushRosterPresence(List<Xmpproster.RosterItem> rosterItems, Account acc) {
        for(Xmpproster.RosterItem ri : rosterItems) {
            String accountID = acc.getStr(EAccountSetting.Nickname);
            String jid = ImpsUtils.getRemoteAddress(ri.getAddress());
            EPresenceStatus status = EPresenceStatus.Offline;
            String note = "";
            // getResource(0) is called only when the item has at least one resource.
            StringBuilder sb = new StringBuilder("jid: " + jid + ", res: " + (ri.getResourceCount() > 0 ? ri.getResource(0) : null) + ", resCount:" + ri.getResourceCount());

            if (ri.getResourceCount() > 0) {
                for (Xmpproster.ResourceItem res : ri.getResourceList()) {
                    String resourceNote = res.getPresenceStatusText();
                    int presenceType = res.getPresenceType();
                    int generalActivity = res.getUserActivityGeneralType();
                    int specificActivity = res.getUserActivitySpecificType();
                    EPresenceStatus resourceStatus = ImpsUtils.getXmppUIPresenceStatusFromJni(presenceType, generalActivity, specificActivity);
                    sb.append("[res: ");
                    sb.append(res.getResource());
                    sb.append(" - ");
                    sb.append(resourceStatus.getString(this.getContext()));
                    sb.append(" (pt:");
                    sb.append(presenceType);
                    sb.append(", ga:");
                    sb.append(generalActivity);
                    sb.append(", sa: ");
                    sb.append(specificActivity);
                    sb.append(")] ");
                    int resourcePriority = ImpsUtils.getAggregationPriority(resourceStatus);
                    int currentPriority = ImpsUtils.getAggregationPriority(status);
                    if (resourcePriority > currentPriority) {
                        status = resourceStatus;
                        note = resourceNote;
                    }
                }
            }

            Log.d("PresenceController", "getRosterState() " + sb.toString());
            if (status == EPresenceStatus.AppearOffline) {
                status = EPresenceStatus.Offline;
            }

            Log.d("PresenceController", "firing remote presence changed");
            this.fireOnRemotePartyPresenceStatusChanged(accountID, jid, status, note);
        }
    }

    /**
     * Runs 100 ms later on the main looper. It subscribes to every extension stored in ContactsDB
     * for the account's nickname and domain, then to the own address in passive mode, and sets the
     * subscribed flag again.
     */
    private void subscribeSipBuddies(final Account acc) {
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                String accountID = acc.getStr(EAccountSetting.Nickname);
                Log.d("PresenceController", "subscribeSipBuddies - connecting on all buddies, acc " + accountID);
                ContactsDB db = ContactsDB.get(PresenceController.this.getContext());
                List<String> extensions = db.getExtensions(accountID, acc.getStr(EAccountSetting.Domain));

                for (String buddy : extensions) {
                    Log.d("PresenceController", "subscribeSipBuddies - subscribing to " + buddy + " on account " + accountID);
                    PresenceController.this.sipSubscribe(accountID, buddy);
                }

                if (PresenceController.this.mFeaturePassivePresence) {
                    String myAddress = ImpsUtils.getAddressWithDomain(acc);
                    Log.d("PresenceController", "subscribeSipBuddies - subscribing to self " + myAddress + " on account " + accountID);
                    PresenceController.this.sipSubscribe(accountID, myAddress);
                }

                PresenceController.this.setAccountBuddySubscribed(accountID, true);
            }
        }, 100L);
    }

    /**
     * Linear search over subscriptions. A null presenceApi matches any API and type -1 matches any
     * type, while address and account must match exactly, case included. remoteAddress must not be
     * null. With several matches, the first found in ConcurrentHashMap order is returned.
     */
    private SipPresenceSubscription findSub(SipPresenceApi presenceApi, String accountId, String remoteAddress, int type) {
        Iterator<Map.Entry<SipPresenceSubscription, PresenceSubInfo>> iterator = this.subscriptions.entrySet().iterator();

        Map.Entry<SipPresenceSubscription, PresenceSubInfo> e;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            e = iterator.next();
        } while((presenceApi != null && !presenceApi.equals(e.getKey().getApi())) || (type != -1 && e.getValue().mType != type) || !remoteAddress.equals(e.getValue().mRemoteAddress) || !e.getValue().mAccountId.equals(accountId));

        return e.getKey();
    }

    /**
     * Ends and removes each publication of the account; removing from a ConcurrentHashMap while
     * iterating its entry set does not throw. Matching here is case-sensitive, while
     * findPublicationsForAcountId ignores case.
     */
    private void removePublication(String accountId) {
        Iterator<Map.Entry<SipPresencePublication, String>> iterator = this.publications.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<SipPresencePublication, String> e = iterator.next();
            if (accountId.equals(e.getValue())) {
                SipPresencePublication publication = e.getKey();
                publication.end();
                this.publications.remove(publication);
            }
        }

    }

    private List<SipPresencePublication> findPublicationsForAcountId(String accountId) {
        List<SipPresencePublication> resultList = new ArrayList();
        Iterator<Map.Entry<SipPresencePublication, String>> iterator = this.publications.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<SipPresencePublication, String> e = iterator.next();
            if (accountId.equalsIgnoreCase(e.getValue())) {
                resultList.add(e.getKey());
            }
        }

        return resultList;
    }

    private boolean isPublicationExist() {
        return !this.publications.isEmpty();
    }

    private boolean isInDomain(String address, String domain) {
        String host = this.hostPart(address);
        String domainHost = this.hostPart(domain);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domainHost)) {
            return false;
        }

        return host.equals(domainHost) || host.endsWith("." + domainHost);
    }

    private String hostPart(String address) {
        if (address == null) {
            return "";
        }

        String host = address.trim();
        int at = host.lastIndexOf('@');
        if (at != -1) {
            host = host.substring(at + 1);
        } else {
            if (host.startsWith("<")) {
                host = host.substring(1);
            }
            String lower = host.toLowerCase();
            if (lower.startsWith("sips:")) {
                host = host.substring(5);
            } else if (lower.startsWith("sip:")) {
                host = host.substring(4);
            }
        }

        // The host ends at the earliest of these delimiters, which strips port, parameters,
        // closing bracket, headers and path.
        int end = host.length();
        for (char c : new char[]{':', ';', '>', '?', '/'}) {
            int idx = host.indexOf(c);
            if (idx != -1 && idx < end) {
                end = idx;
            }
        }

        return host.substring(0, end).trim().toLowerCase();
    }

    /**
     * Records the status and note for later incoming subscriptions and publishes them on the
     * account's publications. It then sends a notify to every incoming subscriber whose address is
     * in the account's domain. Always returns true, so any SIP account among the active IM
     * accounts makes updatePresence commit.
     */
    private boolean updateSipPresence(Account account, OwnPresence presence) {
        // For either of the two GlobalConstants presence modes checked, the note on the caller's
        // object is replaced with a fixed note from GlobalConstants before anything is sent.
        boolean isTelephonicaPresence = account.getInt(EAccountSetting.GenbandPresenceMode) == GlobalConstants.GENBAND_PRESENCE_MODE_TELEFONICA || account.getInt(EAccountSetting.GenbandPresenceMode) == GlobalConstants.GENBAND_PRESENCE_MODE_TELEFONICA_MULTI_PRESENCE;
        if (isTelephonicaPresence) {
            presence.setPresenceNote(GlobalConstants.TELEFONICA_DND_TEXT);
        }

        this.mLastStatus = presence.getStatus();
        int cannedStatus = TypeMapping.mapPresenceStatus(this.mLastStatus);
        this.mLastCNote = presence.getRealPresenceNote();
        // The note is sent empty when status notes are disabled or the status is AppearOffline.
        if (this.mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.FeatureDisableMyStatusNote) || this.mLastStatus == EPresenceStatus.AppearOffline) {
            this.mLastCNote = "";
        }

        if (this.isPublicationExist()) {
            Log.i("PresenceController", "PublishPresence publish status = " + cannedStatus);

            for (SipPresencePublication pub : this.findPublicationsForAcountId(account.getStr(EAccountSetting.Nickname))) {
                if (pub != null) {
                    pub.publish(cannedStatus, this.mLastCNote);
                }
            }
        }

        for(Map.Entry<SipPresenceSubscription, PresenceSubInfo> e : this.subscriptions.entrySet()) {
            if (e.getValue().mType == 1300 && this.isInDomain(e.getValue().mRemoteAddress, account.getStr(EAccountSetting.Domain))) {
                e.getKey().notify(cannedStatus, this.mLastCNote);
            }
        }

        return true;
    }

    /**
     * Publishes the canned XMPP status and note for the account. The note is cleared for
     * AppearOffline, for disabled notes or when it is null. Returns false when there is no stack
     * or no SDK XMPP account of that nickname.
     */
    private boolean updateXmppPresence(Account account, OwnPresence presence) {
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr == null) {
            return false;
        } else {
            String accNickname = account.getStr(EAccountSetting.Nickname);
            Log.i("PresenceController", "updateXmppPresence " + accNickname + " " + presence.getStatus() + "  " + presence.getPresenceNote(this.getContext()));
            String note = presence.getPresenceNote(this.getContext());
            if (presence.getStatus() == EPresenceStatus.AppearOffline) {
                note = "";
            }

            if (this.mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.FeatureDisableMyStatusNote) || note == null) {
                note = "";
            }

            XmppAccount acc = stackMgr.getRegistrationManager().getXmppAccount(accNickname);
            if (acc != null) {
                int cannedStatus = ImpsUtils.getXmppSDKCannedPresenceFromUiPresence(presence.getStatus());
                Log.i("PresenceController", "updateXmppPresence " + cannedStatus + " " + note);
                acc.publishCannedPresence(cannedStatus, note);
                return true;
            } else {
                Log.i("PresenceController", "updateXmppPresence no account");
                return false;
            }
        }
    }

    /**
     * Maps a stored ordinal back to its status. Example: "99" with fewer constants, or "abc",
     * which makes parseInt throw, both give Unknown.
     */
    private EPresenceStatus getPresenceStatus(String value) {
        EPresenceStatus presenceStatus = EPresenceStatus.Unknown;

        try {
            int orderId = Integer.parseInt(value);
            EPresenceStatus[] values = EPresenceStatus.values();

            for (EPresenceStatus status : values) {
                if (status.ordinal() == orderId) {
                    presenceStatus = status;
                    break;
                }
            }

            return presenceStatus;
        } catch (Exception e) {
            Log.e("PresenceController", "getPresenceStatus from " + value + " - error: " + e.getLocalizedMessage());
            return presenceStatus;
        }
    }

    /**
     * Used on logout; observers are told the list is empty.
     */
    private void clearBuddyRequestsList() {
        Log.d("PresenceController", "Deleting buddy requests list!");
        this.mBuddyRequstsList.clear();
        this.fireOnBuddyRequestNumberChanged(0, 0);
    }

    /**
     * Removes through the iterator so the ArrayList is not changed under the loop, and fires one
     * count change only if something was removed. Every request must have a non-null account
     * nickname.
     */
    private void removeRequestsForDisconectedAccount(String accName) {
        boolean modified = false;

        Iterator<BuddyRequest> iterator = this.mBuddyRequstsList.iterator();
        while (iterator.hasNext()) {
            BuddyRequest request = iterator.next();
            if (request.getAccountNickname().equals(accName)) {
                iterator.remove();
                modified = true;
            }
        }

        if (modified) {
            this.fireOnBuddyRequestNumberChanged(this.getNewRequestsCount(), this.getBuddyRequestsCount());
        }

    }

    /**
     * Membership is by equals, so BuddyRequest.equals decides what counts as a duplicate.
     */
    private boolean isRequestInList(BuddyRequest request) {
        Iterator<BuddyRequest> iterator = this.mBuddyRequstsList.iterator();

        BuddyRequest req;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            req = iterator.next();
        } while(!req.equals(request));

        return true;
    }

    private boolean getAccountBuddySubscribed(String accountName) {
        Boolean result = this.mAccBuddySubscribed.get(accountName);
        return result == null ? false : result;
    }

    private void setAccountBuddySubscribed(String accountName, boolean subscribed) {
        this.mAccBuddySubscribed.put(accountName, subscribed);
    }

    /**
     * Maps an SDK XMPP account to the accounts controller's current Account by nickname and
     * returns it only if that one is registered; any missing step gives null.
     */
    private Account getRegisteredXmppAcc(XmppAccount xmppAcc) {
        SipStackManager stackMgr = this.getStackManager();
        if (stackMgr != null && xmppAcc != null) {
            Account acc = stackMgr.getRegistrationManager().getAccount(xmppAcc);
            if (acc == null) {
                return null;
            } else {
                acc = this.mAccountsCtrl.getAccount(acc.getStr(EAccountSetting.Nickname));
                return acc != null && acc.isRegistered() ? acc : null;
            }
        } else {
            return null;
        }
    }

    /**
     * The fire methods pass the captured values to notifyObserver, which calls the matching
     * observer method.
     */
    private void fireOnRemotePartyPresenceStatusChanged(final String accountID, final String remoteAddress, final EPresenceStatus status, final String note) {
        this.notifyObserver((observer) -> {
            observer.onRemoteEndPresenceChanged(accountID, remoteAddress, status, note);
        });
    }

    private void fireOnPresenceUpdate(final OwnPresence newPresence, final OwnPresence oldPresence) {
        this.notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {
            public void execute(IPresenceCtrlObserver observer) {
                observer.onPresenceUpdate(newPresence, oldPresence);
            }
        });
    }

    private void fireOnSubscriptionRequest() {
        this.notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {
            public void execute(IPresenceCtrlObserver observer) {
                observer.onSubscriptionRequest();
            }
        });
    }

    /**
     * Delegates to buddyReqNoChangedNotifyObservers; the first count is new requests, the second
     * all requests.
     */
    private void fireOnBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
        this.buddyReqNoChangedNotifyObservers(newRequestCount, allRequestsCount);
    }

    private void buddyReqNoChangedNotifyObservers(final int newRequestCount, final int allRequestsCount) {
        this.notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {
            public void execute(IPresenceCtrlObserver observer) {
                observer.onBuddyRequestNumberChanged(newRequestCount, allRequestsCount);
            }
        });
    }

    /**
     * Maps a raw presence XML body when the canned status is Other or Unknown. A non-empty
     * rpid:other equal to the localized be-right-back string gives BeRightBack. With the feature
     * flag set, other text with basic open gives Away and with closed gives DoNotDisturb, using
     * the text as note. Anything else gives Unknown with an empty note.
     */
    private Pair<EPresenceStatus, String> mapOtherPresenceFromXml(String xml) {
        String other = this.findTagValueInXml(xml, "rpid:other");
        if (!TextUtils.isEmpty(other)) {
            if (other.equalsIgnoreCase(this.getContext().getString(R.string.pr_status_be_right_back))) {
                return new Pair(EPresenceStatus.BeRightBack, "");
            }

            if (this.mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
                String basic = this.findTagValueInXml(xml, "basic");
                if (basic.equalsIgnoreCase("open")) {
                    return new Pair(EPresenceStatus.Away, other);
                }

                if (basic.equalsIgnoreCase("closed")) {
                    return new Pair(EPresenceStatus.DoNotDisturb, other);
                }
            }
        } else if (xml.contains("<tuple")) {
            // Without rpid:other, a body with a tuple maps basic open to Available and closed to
            // Away. Example: <tuple id="t"><status><basic>open</basic></status></tuple> gives
            // Available.
            String basic = this.findTagValueInXml(xml, "basic");
            if (!TextUtils.isEmpty(basic)) {
                if (basic.equalsIgnoreCase("open")) {
                    return new Pair(EPresenceStatus.Available, "");
                }

                if (basic.equalsIgnoreCase("closed")) {
                    return new Pair(EPresenceStatus.Away, "");
                }
            }
        }

        return new Pair(EPresenceStatus.Unknown, "");
    }

    /**
     * Returns the text between the first <tag> and the next </tag>, or an empty string. The
     * opening tag must match literally, so one with attributes is not found. Example: tag basic in
     * <basic>closed</basic> gives closed.
     */
    private String findTagValueInXml(String xml, String tag) {
        String tagStart = "<" + tag + ">";
        String tagFinish = "</" + tag + ">";
        int start = xml.indexOf(tagStart);
        String content = null;
        if (start != -1) {
            int finish = xml.indexOf(tagFinish, tagStart.length() + start);
            if (finish != -1) {
                content = xml.substring(start + tagStart.length(), finish);
            }
        }

        return content == null ? "" : content;
    }

    /**
     * Publishes the stored presence once an account can carry it, retrying while XMPP accounts are
     * not connected. It acts only when own status is Unknown or Offline; an exception while
     * reading it leaves Unknown.
     */
    private void startAccountAndPresenceUpdateProcess() {
        EPresenceStatus currentStatus = EPresenceStatus.Unknown;

        try {
            currentStatus = this.getPresence().getStatus();
        } catch (Exception e) {
        }

        boolean shouldRetryLater = false;
        boolean shouldUpdate = false;
        if (currentStatus == EPresenceStatus.Unknown || currentStatus == EPresenceStatus.Offline) {
            Iterator<Account> iterator = this.mAccountsCtrl.getAccounts().iterator();

            // The first connected XMPP account, or the first IMPS-enabled non-XMPP account, stops
            // the scan with an update. An unconnected XMPP account only marks a retry, and the
            // scan goes on.
            while(iterator.hasNext()) {
                Account acc = iterator.next();
                if (acc.isEnabled()) {
                    if (acc.getType() == EAccountType.Xmpp) {
                        SipStackManager stackManager = this.getStackManager();
                        boolean accountIsRegistered = stackManager != null ? stackManager.getRegistrationManager().isConnected(acc.getStr(EAccountSetting.Nickname)) : false;
                        if (!accountIsRegistered) {
                            shouldRetryLater = true;
                            continue;
                        }

                        shouldUpdate = true;
                        break;
                    }

                    if (acc.getBool(EAccountSetting.IsIMPresence)) {
                        shouldUpdate = true;
                        break;
                    }
                }
            }
        }

        if (shouldUpdate) {
            OwnPresence newStatus = this.getPresenceFromSettings(this.mSettingsCtrl.getBool(ESetting.FeatureGenband) ? EPresenceStatus.Connected : EPresenceStatus.Available);
            if (!this.mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
                this.updatePresence(newStatus, false);
            }
        } else if (shouldRetryLater) {
            // Attempt n waits n times 500 ms: 500 ms after the first failure, 5000 ms after the
            // tenth, and no attempt after that.
            ++this.mPresenceUpdateCounter;
            if (this.mPresenceUpdateCounter <= 10) {
                this.mPresenceUpdateHandler.postDelayed(this.mAccountAndPresenceUpdateRunnable, (long)(this.mPresenceUpdateCounter * 500));
            } else {
                Log.d("PresenceController", "Unable to update presence after 10 attempts");
            }
        }

    }

    /**
     * Immutable record of one SIP subscription: the account nickname, the remote address as given,
     * and the subscription type value, 1300 for incoming and 1310 for outgoing here.
     */
    private final class PresenceSubInfo {
        public final String mRemoteAddress;
        public final int mType;
        public final String mAccountId;

        private PresenceSubInfo(String accountId, String remoteAddress, int type) {
            this.mAccountId = accountId;
            this.mRemoteAddress = remoteAddress;
            this.mType = type;
        }
    }

    /**
     * Live view of the request list for UI adapters, with no copy and no IMPS gate. Positions
     * shift as requests are removed, and an out-of-range position throws as ArrayList.get does.
     */
    private class BuddyRequestsDataProvider implements ISimpleDataProvider<IBuddyRequest> {
        public int getItemsCount() {
            return PresenceController.this.mBuddyRequstsList.size();
        }

        public IBuddyRequest getItemAt(int position) {
            return (IBuddyRequest) PresenceController.this.mBuddyRequstsList.get(position);
        }

        public void clean() {
        }
    }

    /**
     * The controller implements IPresenceCtrlEvents itself.
     */
    public IPresenceCtrlEvents getEvents(){
        return this;
    }
}
