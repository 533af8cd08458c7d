package com.lanvino.common.controller.collaboration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsProviderObserverAdapter;
import com.lanvino.common.controller.accounts.EAccountResult;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsProviderObserver;
import com.lanvino.common.controller.collaboration.account.EAccountState;
import com.lanvino.common.controller.collaboration.account.SimpleVccsAccount;
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi;
import com.lanvino.common.controller.collaboration.rx.api.ConferenceEntityManager;
import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi;
import com.lanvino.common.controller.collaboration.rx.api.ReactiveCollabApi;
import com.lanvino.common.controller.collaboration.rx.entities.LinkInfo;
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest;
import com.lanvino.common.controller.collaboration.rx.impl.CollabAccountsSdkApiImpl;
import com.lanvino.common.controller.collaboration.rx.impl.ConferenceEntityManagerImpl;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.collaboration.rx.impl.ReactiveCollabApiImpl;
import com.lanvino.common.controller.collaboration.rx.impl.SipVccsConferenceApiImpl;
import com.lanvino.common.controller.collaboration.utils.CollabXmppChatInfo;
import com.lanvino.common.controller.collaboration.utils.ScreenShareConfig;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.reactive.impl.SchedulerProviderProduction;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipVccsAccountApi;
import com.rendator.sdk.SipVccsConferenceApi;
import com.rendator.sdk.handler.SipVccsConferenceHandler;
import com.rendator.sdk.pb.VccsAccount;
import com.rendator.sdk.pb.VccsConference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own ICollaborationActions, which getEvents returns, and also listens to network
 * changes through the weak observer that onStartCtrl attaches.
 */
public class CollaborationController extends RCtrlBase<ICollaborationObserver, ICollaborationActions> implements ICollaborationActions, INetworkObserver {

    /**
     * Account name of the direct SIP account used for the bridge call. onReadyCtrl deletes every
     * account with this name at startup, and the accounts listener logs extra detail when one
     * changes status.
     */
    public static final String COLLAB_ACCOUNT_NAME = "Collab SIP";

    private static final String TAG = "CollaborationController";
    /**
     * Milliseconds. startCollaboration drops any start request that comes within this window of
     * the previous accepted one.
     */
    private static final long DOUBLE_TAP_START_TIMEOUT = 4000L;
    private static final String ERROR_PIN_REQUIRED = "PIN_REQUIRED";
    private static final String ERROR_CONFERENCE_LOCKED = "CONFERENCE_LOCKED";

    /**
     * Sibling controller interfaces. onStartCtrl fills them and onDestroyCtrl sets them to null,
     * so nothing that uses them may run before start or after destroy.
     */
    private IPhoneCtrlEvents mPhoneC;
    private ISettingsCtrlActions mSettingsC;
    IAccountsCtrlActions mAccountsC;
    IImCtrlEvents mImC;
    private NetworkModule mNetworkModule;

    /**
     * Set at construction and on each accepted start. Because of that, a start request that comes
     * within 4000 ms of creating the controller is also treated as a double tap.
     */
    private long mLastStartRequest = System.currentTimeMillis();
    /**
     * Tri-state: null until an account is first enabled. enableCollabAccount sets it true, and
     * disableCollabAccount or the arrival of the conference call sets it false.
     * isCollabStatusConnecting reads null as false.
     */
    private Boolean mCollabConnecting;

    @NonNull
    SparseArray<VccsConference.OnVoiceActivityChanged> mVoiceActivityChanges;
    @Nullable
    ScreenShareConfig mScreenshareConfig; // If null, screenshare is not available
    @Nullable
    SimpleVccsAccount mVccsAccount; // "Current account", if null using VCCS is not possible
    /**
     * Filled by establishConference only when a conference with details is already monitored.
     * onPersistentAccountUnregistered promotes it to mMonitoredConference once the old account is
     * gone.
     */
    @Nullable
    private SimpleVccsConference mScheduledConference; // Scheduled conference if new conf arrives while on another conf
    @Nullable
    SimpleVccsConference mMonitoredConference; // Pointer to the current conference to track it, if null the user is not in a conference
    ImConversationData mPendingConversation; //Stored pending conversation object which is needed to create a conference from chat
    ChatRoom mPendingChatRoom; //Stored chatroom details for conference creation when from chatroom view
    /**
     * A participant-recording request held back by setRecordingCall until a moderator is present.
     * setLocalRecording runs it once and then clears it.
     */
    private Runnable mPendingActiveConference;

    /**
     * Raw SDK conference API, used for handlers, conference queries and Unsubscribe.
     * mVccsConferenceApi_rx wraps this same object. A null value makes isCollabAvailable false.
     */
    SipVccsConferenceApi mVccsConferenceApi_old; // VCCS conference API
    @Nullable
    Consumer<VccsConference.ConferenceDetails> mPendingAction; // Action to be executed as soon as the conference information is available
    CollabXmppChatInfo mCollabXmppChatInfo; // Xmpp info for the chat
    Disposable mInitCollabChatDisposable;

    private CollabAccountsSdkApi mAccountsApi;
    private ISipVccsConferenceApi mVccsConferenceApi_rx;
    private ReactiveCollabApi mRxApi;
    /**
     * Builds the conference, account and subscription-request objects and removes direct SIP
     * accounts. It is created in onStackManagerInitialized.
     */
    ConferenceEntityManager mEntityManager;

    /**
     * Each disposable holds the latest request of one kind. Setters that call dispose before
     * reassigning cancel any earlier request of the same kind, and onDestroyCtrl disposes all of
     * them.
     */
    private Disposable mAccountTrackerDisposable;
    private Disposable mUnsubscribeConferenceDisposable;
    private Disposable mConferenceConnectionInfoDisposable;
    private Disposable mSubscribeConferenceDisposable;
    private Disposable mKickParticipantDisposable;
    private Disposable mMuteParticipantDisposable;
    private Disposable mMuteOthersParticipantDisposable;
    private Disposable mScreenSharePresenterDisposable;
    private Disposable mChimeDisposable;
    private Disposable mLockConferenceDisposable;
    private Disposable mRecordingCallDisposable;
    private Disposable mNetworkRecordingDisposable;
    private Disposable mSetVideoLayoutDisposable;
    private Disposable mSetVideoFloorDisposable;
    private Disposable mLockBridgeMuteDisposable;
    private Disposable mXmppAccountInfoDisposable;

    // Account handling callbacks
    private IAccountsProviderObserver mAccountsListener = new AccountsProviderObserverAdapter() {
        @Override
        public void onAccountStatusChanged(Account account) {
            // Acts only while a conference account exists, and only for SIP-type accounts.
            if (null != mVccsAccount && EAccountType.Sip == account.getType()) {
                String accName = account.getStr(EAccountSetting.AccountName);
                String vccsName = mVccsAccount.getDirectAccountNickname();
                if (accName.equals(COLLAB_ACCOUNT_NAME)) {
                    Log.d(TAG, "onAccountStatusChanged Collab: Direct account status changed: " + account.getAccountStatus().toString());
                    Log.d(TAG, "onAccountStatusChanged Collab: Vccs account is " + vccsName);
                }
                // Looks the account up by nickname and then compares ids, so only the status of
                // this one direct account is handled. A null nickname never matches.
                Account vccsAccount = mAccountsC.getAccount(vccsName);
                if (vccsName != null && vccsAccount != null && vccsAccount.getId() == account.getId()) {
                    Log.d(TAG, "Direct account status changed: " + account.getAccountStatus().toString());
                    // Both registered states are enough to place the bridge call, because the
                    // outbound-only state can still dial.
                    if (account.getAccountStatus() == EAccountStatus.RegisteredOutboundOnly || account.getAccountStatus() == EAccountStatus.Registered) {
                        dialConference(account);
                    } else if (account.getAccountStatus() == EAccountStatus.RegistrationFailed) {
                        Log.e(TAG, "Direct account registration failed");
                        mVccsAccount.setDirectAccountNickname(null);
                        mVccsAccount.setDirectNumber("");
                        mAccountsC.removeAccount(account);
                        leaveConference();
                    }
                }
            }
        }
    };
    /**
     * Links phone call events to the conference: a new conference call ends the connecting phase,
     * and an ended conference call triggers the leave or unsubscribe path.
     */
    private ICallsApiListener mCallsApiListener = new CallsApiAdapter() {

        @SuppressLint("RxSubscribeOnError")
        @Override
        public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {
            if (!isCollabAvailable()) {
                Log.d(TAG, "Not VCCS-capable, ignoring..");
                return;
            }
            // Make sure that all conditions are right
            if (null == mVccsAccount || null == mMonitoredConference || (mMonitoredConference.getDetails() == null)) {
                Log.w(TAG, "No conference active, cannot end subscription");
                return;
            }
            // Only the call whose remote address matches the monitored conference counts. It stops
            // the connecting state and requests the XMPP chat info for the conference handle,
            // replacing any earlier request.
            if (isConferenceCall(call.getCallId())) {
                mCollabConnecting = false;
                dispose(mXmppAccountInfoDisposable);
                mXmppAccountInfoDisposable = mVccsConferenceApi_rx.getXmppAccountInfo(mVccsAccount == null ? -1 : mVccsAccount.getId(), mMonitoredConference.getHandle(), false).subscribe();
            }
        }

        @Override
        public void onCallEnded(@NonNull CallInfo call, boolean lastCall) {
            if (!isCollabAvailable()) {
                Log.d(TAG, "Not VCCS-capable, ignoring..");
                return;
            }
            // Ignores non-VCCS calls before it checks the other conditions.
            if (!call.isVccsCall()) {
                return;
            }
            // Make sure that all conditions are right
            if (null == mVccsAccount || null == mMonitoredConference || (mMonitoredConference.getDetails() == null)) {
                Log.w(TAG, "No conference active, cannot end subscription");
                return;
            }
            CallData conferenceCall = getConferenceCall();

            Log.d(TAG,"onCallEnded: Conference call = " + conferenceCall + ", endedCall = " + call);
            Log.d(TAG,"onCallEnded: VccsAccount State = " + mVccsAccount.getState());

            // If the conference call ends and the VCCS account is still valid,
            // or the current user is the active host we can unsubscribe from the conference until
            // the next one arrives. If neither the host has forcibly dropped the call and we
            // treat the network disconnection as a conference ending.
            if (conferenceCall != null && call.getCallId() == conferenceCall.getCallId()) {

                // Account not registered and user not host: the drop is treated as a kick.
                // Observers are told, and the local state is cleared through forceUnsubscribe
                // without an unsubscribe request.
                if (!(mVccsAccount.getState() == EAccountState.REGISTERED) && !mMonitoredConference.isHost()) {
                    Log.d(TAG, "onCallEnded: host removed you from the conference");
                    fireOnSelfKicked();
                    Log.d(TAG,"onCallEnded: vccs acc state is not registered,call force unsubscribe");
                    forceUnsubscribe(null);
                } else {
                    if (mVccsAccount.getState() == EAccountState.REGISTERED) {//if state registered then call can be subscribed. else call force unsubcribe event
                        // Recording is turned off first because setRecordingCall still needs the
                        // conference details and the self participant. leaveConference(true) then
                        // skips the hangup step and sends the unsubscribe.
                        setRecordingCall(false);
                        leaveConference(true);
                    } else {
                        Log.d(TAG,"onCallEnded: vccs acc state is not registered,call force unsubscribe");
                        forceUnsubscribe(null);
                    }
                }
            }
        }
    };

    /**
     * Conference event handler that gets this controller. onPersistentAccountRegistered adds it
     * per account, and removeAccount and onPersistentAccountUnregistered remove it.
     */
    private SipVccsConferenceHandler mConferenceListener = new ConferenceEventHandler(this);

    public CollaborationController(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mPhoneC = rootController.getPhoneCtrl().getEvents();
        mSettingsC = rootController.getSettingsCtrl().getEvents();
        mAccountsC = rootController.getAccountsCtrl().getEvents();
        mImC = rootController.getImCtrl().getEvents();
        mVoiceActivityChanges = new SparseArray<>();
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mNetworkModule.attachWeakObserver(this);
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        super.onStackManagerInitialized(stackManager);
        mAccountsApi = new CollabAccountsSdkApiImpl(SipVccsAccountApi.get(stackManager.getSipPhone()));
        mVccsConferenceApi_old = SipVccsConferenceApi.get(stackManager.getSipPhone());
        mVccsConferenceApi_rx = new SipVccsConferenceApiImpl(mVccsConferenceApi_old);
        mEntityManager = new ConferenceEntityManagerImpl(getContext(), mSettingsC, mAccountsC, SipAccountApi.get(stackManager.getSipPhone()));
        mRxApi = new ReactiveCollabApiImpl(mAccountsApi, mVccsConferenceApi_rx, mEntityManager, new SchedulerProviderProduction());
        Log.d(TAG, "VCCS conference API is " + (mVccsConferenceApi_old == null ? "" : "not ") + "null.");

        // Local alias captured by the lambdas below. It refers to this controller.
        CollaborationController controller = this;
        // Disposes any earlier account-state subscription, so a second stack initialization does
        // not leave two trackers running.
        dispose(mAccountTrackerDisposable);
        mAccountTrackerDisposable = mAccountsApi.observeAccounts()
                .doOnError((e) -> {
                    Log.w(TAG, "Debug: Collab account error: " + e.getMessage(), e);
                    if (controller.mVccsAccount != null) {
                        Log.w(TAG, "Debug: Current account state is " + controller.mVccsAccount.getState());
                    }
                    controller.removeAccount(controller.mVccsAccount == null ? -1 : controller.mVccsAccount.getId());
                    controller.fireOnCollabError(R.string.tCollab_Error_ConnectionIssues);
                })
                .retry()
                .doOnNext((event) -> Log.d(TAG, "Debug: Collab account " + event.getVccsAccountHandle() + " state changed: " + EAccountState.findState(event.getNewState())))
                .debounce(250L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    EAccountState state = EAccountState.findState(event.getNewState());
                    Log.i(TAG, "Debug: Collab account " + event.getVccsAccountHandle() + " state is now " + state);
                    // Events for any handle other than the current account are dropped, including
                    // those that come after the account was removed.
                    if (controller.mVccsAccount == null || controller.mVccsAccount.getId() != event.getVccsAccountHandle()) {
                        // Not the active VCCS account - ignore
                        return;
                    }

                    controller.mVccsAccount.setState(state);
                    // Every state is stored on the account, but only REGISTERED and UNREGISTERED
                    // start further work.
                    switch (state) {
                        case REGISTERED:
                            controller.onPersistentAccountRegistered();
                            break;
                        case UNREGISTERED:
                            controller.onPersistentAccountUnregistered();
                            break;
                    }

                }, (e) -> {
                    Log.e(TAG, "Debug: Collab unknown error: " + e.getMessage(), e);
                });
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        if (isCollabFeatureEnabled()) { // Feature available in current branding
            Collection<Account> collabAccounts = mAccountsC.getAccounts(acc -> {
                return COLLAB_ACCOUNT_NAME
                        .equals(acc.getStr(EAccountSetting.AccountName));
            });
            // Any leftover direct bridge account from an earlier run is deleted before the
            // listeners are attached, so its status changes do not trigger a dial.
            for (Account acc : collabAccounts) {
                Log.w(TAG, "There is Collab sip acc on start app, acount id = " + acc.getId() + ", account nickname = " + acc.getStr(EAccountSetting.Nickname));

                boolean success = mAccountsC.removeAccount(acc) == EAccountResult.Success;
                Log.w(TAG, "Collab sip acc removed = " + success);
            }
            mPhoneC.getCallsApi().addListener(mCallsApiListener);
            mAccountsC.getAccountsProvider().attachWeakObserver(mAccountsListener);
        }
    }

    @NonNull
    @Override
    public ReactiveCollabApi rx() {
        // Null before onStackManagerInitialized and after onDestroyCtrl.
        return mRxApi;
    }

    // VCCS Account observer handling

    final void onPersistentAccountRegistered() {
        Preconditions.checkNotNull(mVccsAccount, "Account cannot be null at this point");
        int actId = mVccsAccount.getId();
        Log.d(TAG, "onPersistentAccountRegistered: mVccsConferenceApi.addHandler accID= " + actId);
        mVccsConferenceApi_old.addHandler(actId, mConferenceListener);
        CollaborationController controller = this;
        // With no conference the list is still queried. With a conference that has no details yet,
        // the pending action set by the caller, such as startCollaboration, is left in place.
        if (mMonitoredConference == null) {
            Log.d(TAG, "onPersistentAccountRegistered: mMonitoredConference == null ");
        } else if (mMonitoredConference.getDetails() != null) {
            mPendingAction = details -> {
                controller.mMonitoredConference.setUnsubscribed(false);
                controller.mMonitoredConference.setDetails(details);
                controller.subscribeToConference();
            };
        }
        mVccsConferenceApi_old.QueryConferenceList(actId); // Get list of available conferences list
    }

    /**
     * Three outcomes. With no conference, the account is removed and any scheduled conference is
     * dropped. With a still-subscribed conference on the same WebSocket URL, the leave is forced.
     * Otherwise the account is removed and any scheduled conference is started.
     */
    private void onPersistentAccountUnregistered() {
        Preconditions.checkNotNull(mVccsAccount, "Account cannot be null at this point");
        // Gives -1 when there is no account, but the precondition above already throws in that
        // case.
        int accId = mVccsAccount == null ? -1 : mVccsAccount.getId();
        // Chat info belongs to the ended session, so it is dropped before any branch runs.
        mCollabXmppChatInfo = null;

        // Determine what to do based on the current situation and current scheduled conference
        if (mMonitoredConference == null) {
            // If no local conference and there is an account, but nothing else is happening
            Log.w(TAG, "No conference available to leave");
            removeAccount(accId);
            mScheduledConference = null;
        } else if (mMonitoredConference.getWebSocketURL().equals(mVccsAccount.getWebSocketURL())
                && !mMonitoredConference.isUnsubscribed()) {
            // If the conference wasn't ended ahead of time, we have an unexpected unsubscription, forcing the rest of the tasks
            Log.d(TAG, "Forcing conference unsubscribe, account unregistered " + mMonitoredConference);
            leaveConference(true);
        } else {
            // Otherwise, continue as usual but remove the handler if the call didn't actually terminate/network disconnected
            mVccsConferenceApi_old.removeHandler(accId, mConferenceListener);
            CallData currentCall = getConferenceCall();
            // With a conference call still present and no network, the account is kept, so a
            // network loss during a call is not treated as the end of the conference.
            if (currentCall != null && mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
                Log.d(TAG, "Connection lost during call, not disconnecting collab account yet..");
            } else {
                Log.d(TAG, "Removing account " + mVccsAccount);
                removeAccount(accId);
                // Promotes the scheduled conference. If there is none, observers get
                // onCollabEnded.
                mMonitoredConference = mScheduledConference;
                mScheduledConference = null;
                if (mMonitoredConference == null) {
                    Log.d(TAG, "No other scheduled conferences");
                    fireOnCollabEnded();
                } else {
                    Log.d(TAG, "There is a scheduled conference: " + mMonitoredConference.toString());
                    // Starts the scheduled conference. mVccsAccount is null after removeAccount,
                    // so establishConference creates a new account for it.
                    establishConference(mMonitoredConference);
                }
            }
        }
    }

    @SuppressLint("RxSubscribeOnError")
    final void subscribeToConference() {
        Preconditions.checkNotNull(mVccsConferenceApi_old, "Cannot invoke this when VCCS API is unavailable");
        Preconditions.checkNotNull(mMonitoredConference, "Cannot invoke this when there is no conference");
        Preconditions.checkNotNull(mVccsAccount, "Cannot invoke this when there is no account");
        Log.d(TAG, "collab subscribeToConference");
        // The request carries the account id, bridge address, subscription code and PIN of the
        // monitored conference, with the default participant type. Throws if the API, conference
        // or account is null.
        SubscriptionRequest req = mEntityManager.createSubscriptionRequest(mVccsAccount.getId(), mMonitoredConference.getBridgeSip(), mMonitoredConference.getSubscriptionCode(), mMonitoredConference.getPin(), ISipVccsConferenceApi.PARTICIPANT_TYPE);
        // The outcome arrives through the SDK conference events rather than through this
        // subscription.
        mSubscribeConferenceDisposable = mVccsConferenceApi_rx.subscribe(req).subscribe();
    }

    @Override
    public void sendPinAuthentication(String pin) {
        Preconditions.checkNotNull(this.mMonitoredConference, "Cannot invoke this when there is no conference");
        mMonitoredConference.setPin(pin);
        //send pin to SDK
        subscribeToConference();
    }

    @Override
    public void startHostFromChat(ImConversationData conv) {
        mPendingConversation = conv;
        fetchConferenceInvite();
    }

    @Override
    public void startHostFromChatRoom(ChatRoom chatRoom) {
        mPendingChatRoom = chatRoom;
        fetchConferenceInvite();
    }

    @Override
    public void fetchConferenceInviteFromChat(ImConversationData conv) {
        mPendingConversation = conv;
        fetchConferenceInvite();
    }

    @Override
    public void fetchConferenceInviteFromChatRoom(ChatRoom chatRoom) {
        mPendingChatRoom = chatRoom;
        fetchConferenceInvite();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public boolean startCollaboration(@Nullable Uri link) {
        if (!isCollabAvailable()) {
            Log.e(TAG, "startCollaboration: Collab not configured, ignoring request..");
            return false;
        }
        if (mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
            fireOnCollabError(R.string.tCollab_Error_NetworkError);
            return false;
        }
        // For example, a previous start at 10000 ms and a new one at 13500 ms differ by 3500,
        // which is not above 4000, so the request is ignored. At 14001 ms it would be accepted.
        if ((System.currentTimeMillis() - mLastStartRequest) <= DOUBLE_TAP_START_TIMEOUT) {
            Log.w(TAG, "Start request posted too quickly, ignoring..");
            return true;
        }
        // The timestamp is updated before the link is parsed, so a link that fails to parse still
        // starts the double-tap window.
        mLastStartRequest = System.currentTimeMillis();

        SimpleVccsConference conference;
        // With no link, a new hosted conference is created, and the pending action only subscribes
        // once details arrive.
        if (link == null) {
            conference = mEntityManager.createConference(null);
            CollaborationController controller = this;
            mPendingAction = details -> {
                controller.subscribeToConference();
            };
        } else {
            SipVccsAccountApi.CrackVCCSURLResult info = parseLink(link.toString());
            // The link is rejected when the SDK cannot parse it or returns an empty subscription
            // code.
            if (info == null || info.outSubscriptionCode.isEmpty()) {
                Log.e(TAG, "Cracking URL failed for " + link);
                return false;
            }
            conference = mEntityManager.createConference(new LinkInfo(link.toString(), info));
            CollaborationController controller = this;
            // When joining by link, the pending action first copies the conference's own id into
            // its host conference id, which fetchConferenceInvite uses for guests, and then
            // requests connection info by subscription code. It leaves instead if the account or
            // conference has gone.
            mPendingAction = details -> {
                if (controller.mVccsAccount == null || controller.mMonitoredConference == null) {
                    controller.leaveConference();
                    return;
                }
                controller.mMonitoredConference.setHostConferenceId(controller.mMonitoredConference.getId());
                mConferenceConnectionInfoDisposable = controller.mVccsConferenceApi_rx.getConferenceConnectionInfo(controller.mVccsAccount.getId(), controller.mMonitoredConference.getSubscriptionCode()).subscribe();
            };
        }
        establishConference(conference);
        return true;
    }

    /**
     * The new conference replaces the monitored one unless that one already has details, in which
     * case it waits as the scheduled conference. With no account, a fresh account is created and
     * enabled. Otherwise the current session is torn down, and the unregistered handling later
     * starts the scheduled conference.
     */
    private void establishConference(@NonNull SimpleVccsConference conference) {
        if (mMonitoredConference == null || mMonitoredConference.getDetails() == null) {

            mMonitoredConference = conference;
        } else {
            mScheduledConference = conference;
        }

        if (mVccsAccount == null) {
            Log.d(TAG, "Connecting new VCCS account, no previous account available");
            SimpleVccsAccount newAccount = mEntityManager.createCollabAccount(conference);
            enableCollabAccount(newAccount);
        } else {
            // If the current conference is still subscribed, it is left first. If it is already
            // unsubscribed, only the account is disabled, and its UNREGISTERED event continues the
            // chain.
            if (!mMonitoredConference.isUnsubscribed()) {
                Log.d(TAG, "Dropping the active conference due to a new one");
                leaveConference();
            } else {
                Log.d(TAG, "Disabling old account due to new conference");
                disableCollabAccount();
            }
        }
    }

    @Override
    @Nullable
    public SipVccsAccountApi.CrackVCCSURLResult parseLink(@Nullable String link) {
        // Null or empty input returns null without calling the SDK.
        return TextUtils.isEmpty(link) ? null : mAccountsApi.parseUrl(link);
    }

    /**
     * With no current account, the given one is adopted and a new SDK account id is stored on it.
     * Otherwise the existing id is kept, and only the given account's SDK settings are applied to
     * it.
     */
    private void enableCollabAccount(@NonNull SimpleVccsAccount account) {
        int accountId;
        if (mVccsAccount == null) {
            setVccsAccount(account);
            accountId = mAccountsApi.createAccount();

            mVccsAccount.setId(accountId);
        } else {
            accountId = mVccsAccount.getId();
        }
        // Throws IllegalStateException when the SDK rejects the settings, before the account is
        // enabled.
        Preconditions.checkState(mAccountsApi.updateAccount(accountId, account.getSdkSettings()), "Account update failed");

        mAccountsApi.enableAccount(accountId, true);

        // Marks the connecting phase. onNewCall clears it when the conference call appears, and
        // disableCollabAccount clears it too.
        mCollabConnecting = true;
    }

    /**
     * Normally only asks the SDK to disable the account, and the UNREGISTERED event does the
     * cleanup. If the account is already unregistered, no such event will come, so the cleanup
     * runs directly.
     */
    final void disableCollabAccount() {
        if (mVccsAccount == null) {
            Log.w(TAG, "Disconnect collab account: no account available");
            return;
        }
        if (mVccsAccount.getState() == EAccountState.UNREGISTERED) {
            Log.w(TAG, "Disconnect collab account: account already unregistered");
            onPersistentAccountUnregistered();
            return;
        }
        mAccountsApi.disableAccount(mVccsAccount.getId(), true);
        mCollabConnecting = false;
    }

    /**
     * Removes every handler and the SDK account for the id, then the direct SIP account if one was
     * named. It clears mVccsAccount, which notifies observers that the connection changed, and
     * asks observers to close the call activity. An id of -1 is passed when there is no account.
     */
    private void removeAccount(int accId) {
        mVccsConferenceApi_old.removeAllHandlers(accId);
        boolean removedAccount = mAccountsApi.deleteAccount(accId);
        Log.d(TAG, (removedAccount ? "Removed " : "Failed to remove") + "VCCS account " + accId);

        if (mVccsAccount != null && mVccsAccount.getDirectAccountNickname() != null) {
            Log.d(TAG, "Removing Collab SIP account, nickName: " + mVccsAccount.getDirectAccountNickname());
            boolean success = mEntityManager.removeSipAccount(mVccsAccount.getDirectAccountNickname()) == EAccountResult.Success;
            Log.d(TAG, "Collab sip acc removed = " + success);

        }

        setVccsAccount(null);
        fireKillCallActivity();
    }

    /**
     * Every change of the current account goes through here, so observers always learn whether a
     * VCCS connection exists.
     */
    private void setVccsAccount(@Nullable SimpleVccsAccount account) {
        mVccsAccount = account;
        fireOnVccsConnectionChanged(account != null);
    }

    @Override
    @Nullable
    public SimpleVccsConference getMonitoredConference() {
        return mMonitoredConference;
    }

    @Override
    public boolean isConferenceCall(int callId){
        CallData callData = mPhoneC.getCall(callId);
        return callData != null ? isConferenceCall(callData) : false;
    }

    @Override
    public boolean isConferenceCall(@NonNull CallData call) {
        if (null != mMonitoredConference && (mMonitoredConference.getDetails() != null) && (mMonitoredConference.getDetails().getSipAddress() != null)) {
            String confNumber = mMonitoredConference.getDetails().getSipAddress();
            confNumber = confNumber.contains("@") ? confNumber : confNumber + "@" + call.getRemoteDomain();
            return confNumber.equals(call.getRemoteUserWithDomain()) && call.isVccsCall();
        } else {
            return false;
        }
    }

    @Override
    @Nullable
    public CallData getConferenceCall() {
        // Scans a copy of the call list and returns the first conference call, or null.
        for (CallData call : mPhoneC.getCallListCopy()) {
            if (isConferenceCall(call)) {
                return call;
            }
        }
        return null;
    }

    @Override
    public boolean hasConferenceCall() {
        return getConferenceCall() != null;
    }

    @Override
    public boolean hasVccsConnection() {
        return mVccsAccount != null;
    }

    @Override
    public boolean isCollabStatusConnecting() {
        // Null-safe read of the tri-state flag.
        return mCollabConnecting != null && mCollabConnecting;
    }

    @Override
    public CollabXmppChatInfo getConferenceChatInfo() {
        return mCollabXmppChatInfo;
    }

    @NonNull
    @Override
    public SparseArray<VccsConference.OnVoiceActivityChanged> getVoiceActivityChangeList() {
        return mVoiceActivityChanges;
    }

    @Override
    public boolean equalsVccsLink(String s) {
        String link = (mMonitoredConference != null ? mMonitoredConference.getSubscriptionCode() : "");
        return !link.isEmpty() && s.contains(link);
    }

    @Override
    public boolean hasAssignedVideoFloor() {
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        return self != null && self.getHasVideoFloor();
    }

    @Override
    public boolean isScreenshareActive() {
        return    mMonitoredConference != null
               && mMonitoredConference.getDetails() != null
               && mScreenshareConfig != null
               ? mScreenshareConfig.isActive()
               : false;
    }

    @Override
    public boolean isConferenceLive() {
        if(    mMonitoredConference == null
                || mMonitoredConference.getDetails() == null) {
            return false;
        }
        if(isCollabAvailable() && ParticipantManager.isEmpty()){
            return false;
        }
        return mMonitoredConference.getDetails().getIsConferenceLive()
                && ParticipantManager.getHasModerators();
    }

    @Override
    public String getScreenshareUrl() {
        return    mMonitoredConference != null
               && mMonitoredConference.getDetails() != null
               && mScreenshareConfig != null
               && mScreenshareConfig.isActive()
               ? mScreenshareConfig.getUrl()
               : null;
    }

    @Override
    public ScreenShareConfig GetScreenShareConfig() {
        return mScreenshareConfig;
    }

    @Override
    public boolean isAlternativeScreenshareAvailable() {
        return    mMonitoredConference != null
                && mMonitoredConference.getDetails() != null
                && mScreenshareConfig != null
                ? mScreenshareConfig.hasAlternativeUrl()
                : false;
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void networkMute(boolean doMute) {
        Preconditions.checkNotNull(mVccsConferenceApi_old, "Conference API is not available");

        if(    mMonitoredConference == null
            || mMonitoredConference.getDetails() == null) {
            fireOnCollabError(R.string.tCollab_Error_ConferenceNetworkMuteFailure);
            Log.w(TAG, "No active conference available");
            return;
        }
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        if (self == null) {
            fireOnCollabError(R.string.tCollab_Error_ConferenceNetworkMuteFailure);
            Log.w(TAG, "Cannot find the currently active participant");
            return;
        }
        if (mVccsAccount == null || mVccsAccount.getState() != EAccountState.REGISTERED) {
            fireOnCollabError(R.string.tCollab_Error_ConferenceNetworkMuteFailure);
            Log.w(TAG, "Cannot use this account to network mute: " + mVccsAccount);
            return;
        }

        dispose(mMuteParticipantDisposable);
        // Shares its disposable with muteParticipant, so a new mute request of either kind cancels
        // the previous one.
        mMuteParticipantDisposable = mVccsConferenceApi_rx.muteParticipant(mVccsAccount.getId(), mMonitoredConference.getHandle(), self.getParticipantNumber(), doMute)
                .doOnError( e -> Log.e(TAG, "Mute participant failed. Reason: " + e))
                .subscribe();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void muteParticipant(boolean doMute, int participantNumber) {
        Preconditions.checkNotNull(mVccsAccount, "VCCS account cannot be null at this point");
        if(    mMonitoredConference == null
            || mMonitoredConference.getDetails() == null) {
            Log.w(TAG, "No active conference available");
            return;
        }
        dispose(mMuteParticipantDisposable);
        mMuteParticipantDisposable = mVccsConferenceApi_rx.muteParticipant(mVccsAccount.getId(), mMonitoredConference.getHandle(), participantNumber, doMute).subscribe();
    }

    @Override
    public boolean isNetworkMuted() {
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        return self != null && self.getIsMuted();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setRecordingCall(boolean enable) {
        Preconditions.checkNotNull(mVccsConferenceApi_old, "Conference API is not available");
        if(    mMonitoredConference == null
            || mMonitoredConference.getDetails() == null) {
            Log.w(TAG, "No active conference available");
            return;
        }
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        if (self == null) {
            Log.w(TAG, "Cannot find the currently active participant");
            return;
        }
        if (mVccsAccount == null || mVccsAccount.getState() != EAccountState.REGISTERED) {
            Log.w(TAG, "Cannot use this account to set call recording: " + mVccsAccount);
            return;
        }
        if(mPhoneC.getCallsApi().canStopRecording()) {
            mMonitoredConference.setLocalRecording(enable);
            // Runs before both branches, so even a deferred request cancels any earlier one that
            // is still running.
            dispose(mRecordingCallDisposable);
            if (mMonitoredConference.isHost() || isConferenceLive()) {
                mRecordingCallDisposable = mVccsConferenceApi_rx.setParticipantRecording(mVccsAccount.getId(), mMonitoredConference.getHandle(), self.getParticipantNumber(), enable).subscribe();
            } else {
                // The lambda captures self and enable as they are now. When it runs later, it
                // reads the account and conference fields again at that time.
                mPendingActiveConference = () -> {
                    mRecordingCallDisposable = mVccsConferenceApi_rx.setParticipantRecording(mVccsAccount.getId(), mMonitoredConference.getHandle(), self.getParticipantNumber(), enable).subscribe();
                };
            }
        }
    }

    /**
     * ParticipantManager computes the diff against the current details. Then the list events, self
     * changes, moderator changes and presenter changes are fired from it in that order.
     */
    final void updateParticipants(@Nullable List<VccsConference.ParticipantStatus> list) {
        VccsConference.ConferenceDetails conferenceDetails = mMonitoredConference == null ? null : mMonitoredConference.getDetails();
        ParticipantManager.Diff diff = ParticipantManager.updateParticipants(list, conferenceDetails);
        Log.d(TAG, "Participants list diff calculated: " + diff);
        Log.i(TAG, "updateParticipants: SocketParticipantNumber = " + (conferenceDetails != null ? conferenceDetails.getSocketParticipantNumber() : -1));
        // A brand-new list is announced only once the details carry a known socket participant
        // number.
        if (diff.isNewList()) {
            if(conferenceDetails != null && conferenceDetails.getSocketParticipantNumber() != ParticipantManager.UNKNOWN_ID) {
                fireOnNewParticipantList(diff.getJoined());
            }
        } else {
            // fireOnParticipantListChanged drops the event when there is no conference call or
            // when all three lists are empty.
            fireOnParticipantListChanged(diff.getJoined(), diff.getLeft(), diff.getUpdated());
        }
        // Every self change fires a mute-change event, whether or not the mute state changed.
        if (diff.isSelfChanged()) {
            VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
            fireOnSelfNetworkMuteChanged();
            // Call status 3: the local participant was kicked
            if (self != null && self.getCallStatus() == 3) {
                leaveGroupChat();
                fireOnSelfKicked();
            }

        }
        if (diff.getHasSelfJustJoined()) {
            fireOnSelfJoinedConference();
        }
        if (diff.getModeratorsChanged()) {
            // When a moderator appears, any recording request deferred by setRecordingCall is run.
            if (ParticipantManager.getHasModerators()) {
                Log.d(TAG, "updateParticipants: host has joined the conference");
                setLocalRecording();
            } else {
                Log.d(TAG, "updateParticipants: host has left the conference");
            }
        }
        // Presenter changes matter only while a screenshare config exists. A presenter that has
        // left drops the config and also fires screenshare-stopped.
        if (diff.isPresenterChanged() && mScreenshareConfig != null) {
            if (ParticipantManager.getPresenter() == null) {
                mScreenshareConfig = null;
                fireOnPresenterInfoChanged();
                fireOnScreenshareStopped();
            } else {
                fireOnPresenterInfoChanged();
            }
        }
    }

    private void setLocalRecording(){
        // Runs only when a request is deferred and the conference's local recording flag is still
        // true. It then clears the request, so the request runs at most once.
        if(mPendingActiveConference != null && mMonitoredConference.getLocalRecording()) {
            Log.d(TAG, "Executing host is in conference");
            mPendingActiveConference.run();
            Log.d(TAG, "host is in conference action executed");
            mPendingActiveConference = null;
        }
    }

    /**
     * Clears the local subscription state: participants, screenshare config and the unsubscribed
     * flag, then disables the account. It returns 0 on every path. A second call is a no-op,
     * because it returns early once the conference is marked unsubscribed.
     */
    final int forceUnsubscribe(@Nullable VccsConference.OnUnsubscribe callback) {
        Preconditions.checkNotNull(mVccsConferenceApi_old, "Conference API is not available");

        // Cancels the 1000 ms timer set by leaveConference, so an earlier direct call is not
        // repeated by the timer.
        dispose(mUnsubscribeConferenceDisposable);
        // With no SDK callback the id is taken from the current account, or -1. It is used only in
        // the log below.
        int unsubscribedAccountId = callback == null ? (mVccsAccount == null ? -1 : mVccsAccount.getId()) :
                callback.getVccsAccountHandle();

        if (mVccsAccount == null) {
            Log.w(TAG, "Unsubscribed from conference with no active account");
        } else {
            Log.d(TAG, "Unsubscribed from conference with account " + mVccsAccount.getDisplayName());
        }

        if (mMonitoredConference == null) {
            Log.w(TAG, "Conference is null in #onUnsubscribe()");
            return 0;
        }
        if (mMonitoredConference.isUnsubscribed()) {
            Log.w(TAG, "Conference is already unsubscribed!");
            return 0;
        }

        ParticipantManager.clear(true);
        mScreenshareConfig = null;
        mMonitoredConference.setUnsubscribed(true);
        // Normal operation: Clear conference info after successfully unsubscribing
        Log.d(TAG, "Conference unsubscribed for " + (mVccsAccount == null ? "NULL" : mVccsAccount.getUsername()));

        // Send out the request to disable the VCCS account
        Log.d(TAG, "Disabling VCCS account " + unsubscribedAccountId);
        disableCollabAccount();
        return 0;
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setMuteAllParticipant(boolean mute) {
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        int accountId = ((self != null && self.getIsModerator()) && mVccsAccount != null) ? mVccsAccount.getId() : -1;

        if (mMonitoredConference != null && accountId != -1) {
            mMonitoredConference.setMuteAllParticipant(mute);
            dispose(mMuteOthersParticipantDisposable);
            mMuteOthersParticipantDisposable = mVccsConferenceApi_rx.setMuteOthers(accountId, mMonitoredConference.getHandle(), mute).subscribe();
        }
    }

    @Override
    public boolean isMuteAllParticipants() {
        return mMonitoredConference != null && mMonitoredConference.isMuteAllParticipant();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setLockBridgeMute(boolean lock) {
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        int accountId = (self != null && self.getIsModerator()) && (mVccsAccount != null) ? mVccsAccount.getId() : -1;

        if (mMonitoredConference != null && accountId != -1) {
            mMonitoredConference.setLockBridgeMute(lock);
            dispose(mLockBridgeMuteDisposable);
            mLockBridgeMuteDisposable = mVccsConferenceApi_rx.setMuteLock(accountId, mMonitoredConference.getHandle(), lock).subscribe();
        }
    }

    @Override
    public boolean isLockBridgeMute() {
        return mMonitoredConference != null && mMonitoredConference.isLockBridgeMute();
    }

    @Override
    public boolean isChimeActive() {
        return mMonitoredConference != null && mMonitoredConference.isChime();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setChime(boolean enable) {
        // Stores the chime flag on the conference before the request, so isChimeActive reflects it
        // at once.
        if(mMonitoredConference != null && mVccsAccount != null) {
            mMonitoredConference.setChime(enable);
            dispose(mChimeDisposable);
            mChimeDisposable = mVccsConferenceApi_rx.setChimeStatus(mVccsAccount.getId(), mMonitoredConference.getHandle(), enable).subscribe();
        }
    }

    @Override
    public int getVideoLayout() {
        if (mMonitoredConference != null) {
            return mMonitoredConference.getVideoLayout();
        }
        return -1;
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setNetworkRecording(boolean enable) {
        // Returns silently without a conference or account. getNetworkRecordingStatus reads the
        // flag stored on the conference.
        if (mMonitoredConference == null || mVccsAccount == null) {
            return;
        }

        dispose(mNetworkRecordingDisposable);
        mNetworkRecordingDisposable = mVccsConferenceApi_rx.setNetworkRecording(mVccsAccount.getId(), mMonitoredConference.getHandle(), enable).subscribe();
    }

    @Override
    public boolean getNetworkRecordingStatus() {
        return mMonitoredConference != null && mMonitoredConference.isNetworkRecording();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setVideoLayout(VccsConference.VideoLayout layout) {
        if(mMonitoredConference != null && mVccsAccount != null) {
            // The conference stores the layout's int value, which getVideoLayout returns.
            mMonitoredConference.setVideoLayout(layout.getValue());
            dispose(mSetVideoLayoutDisposable);
            mSetVideoLayoutDisposable = mVccsConferenceApi_rx.setVideoLayout(mVccsAccount.getId(), mMonitoredConference.getHandle(), layout).subscribe();
        }
    }

    @Override
    public boolean isConferenceLocked() {
        return mMonitoredConference != null && mMonitoredConference.isConferenceLock();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setLockConference(boolean enable) {
        if (mMonitoredConference == null || mVccsAccount == null) {
            return;
        }

        mMonitoredConference.setConferenceLock(enable);
        dispose(mLockConferenceDisposable);
        mLockConferenceDisposable = mVccsConferenceApi_rx.setParticipantsLock(mVccsAccount.getId(), mMonitoredConference.getHandle(), enable).subscribe();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setScreenSharePresenter(int participantId) {
        if (mMonitoredConference != null && mVccsAccount != null) {
            dispose(mScreenSharePresenterDisposable);
            mScreenSharePresenterDisposable = mVccsConferenceApi_rx.setScreenSharePresenter(mVccsAccount.getId(), mMonitoredConference.getHandle(), participantId).subscribe();
        }
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void setVideoFloor(int participantNumber) {
        if(mMonitoredConference != null && mVccsAccount != null) {
            dispose(mSetVideoFloorDisposable);
            mSetVideoFloorDisposable = mVccsConferenceApi_rx.setVideoFloorParticipant(mVccsAccount.getId(), mMonitoredConference.getHandle(), participantNumber).subscribe();
        }
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void kickParticipant(int participantNumber) {
        if(mMonitoredConference != null && mVccsAccount != null) {
            mKickParticipantDisposable = mVccsConferenceApi_rx.kickParticipant(mVccsAccount.getId(), mMonitoredConference.getHandle(), participantNumber).subscribe();
        }
    }

    @Override
    public void fetchConferenceInvite() {
        if(mMonitoredConference == null) {
            CollaborationController controller = this;
            // No conference, start one without an account
            mPendingAction = details -> {
                int accountId = controller.mVccsAccount == null ? -1 : controller.mVccsAccount.getId();
                int conferenceId = details.getId();
                if (conferenceId == -1 || accountId == -1) {
                    Log.w(TAG, "fetchConferenceInvite: No conference or no account");
                    return;
                }
                controller.mVccsConferenceApi_old.QueryConferenceInvite(accountId, conferenceId);
            };
            // If an account already exists, enableCollabAccount keeps its id and applies the new
            // account's settings to it.
            enableCollabAccount(mEntityManager.createCollabAccount(null));
        } else {
            int accountId = mVccsAccount == null ? -1 : mVccsAccount.getId();
            int conferenceId = mMonitoredConference.isHost()
                    ? mMonitoredConference.getHandle()
                    : mMonitoredConference.getHostConferenceId();
            if (conferenceId == -1 || accountId == -1) {
                Log.w(TAG, "fetchConferenceInvite: No conference or no account");
                return;
            }
            mVccsConferenceApi_old.QueryConferenceInvite(accountId, conferenceId);
        }
    }

    @SuppressLint("RxSubscribeOnError")
    private boolean leaveConference(boolean force) {
        CallData conferenceCall = getConferenceCall();

        if (!force && conferenceCall != null && conferenceCall.getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
            Log.d(TAG, "leaveConference: Dropping call " + conferenceCall);
            mPhoneC.getCallsApi().hangup(conferenceCall.getCallId());
            return true;
        } else if (mVccsConferenceApi_old == null || mVccsAccount == null || mMonitoredConference == null || mMonitoredConference.isUnsubscribed()) {
            Log.d(TAG, "leaveConference: Conditions not met, skipping leave command");
            return false;
        }
        Log.d(TAG, "leaveConference: Unsubscribing from conference " + mMonitoredConference);

        if(mMonitoredConference.getDetails() != null) {
            // The SDK unsubscribe takes the bridge number as a string conference id.
            String conferenceId = String.valueOf(mMonitoredConference.getDetails().getBridgeNumber());
            mVccsConferenceApi_old.Unsubscribe(mVccsAccount.getId(), conferenceId);
        } else {
            // Save until later
            CollaborationController controller = this;
            // Without details there is nothing to unsubscribe yet, so the leave is retried once
            // details arrive. This replaces any other pending action.
            mPendingAction = details -> controller.leaveConference();
        }
        dispose(mUnsubscribeConferenceDisposable);
        CollaborationController controller = this;
        // After 1000 ms on the main thread, forceUnsubscribe clears the local state and disables
        // the account. Disposing this timer, as forceUnsubscribe and onDestroyCtrl do, cancels
        // that step.
        mUnsubscribeConferenceDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> controller.forceUnsubscribe(null));
        // Leave the group chat after telling the conference we want to leave
        leaveGroupChat();
        return true;
    }

    /**
     * Utility method for disconnecting from the group chat. This depends on other aspects of
     * the app's brand and which features it supports:
     *      A) If the app doesn't support persistent chat rooms, leaving a conference call means
     *         disconnecting from the conference's group chat.
     *      B) If the app does support persistent chat rooms, leaving a conference call means
     *         leaving the conference's group chat room.
     */
    private void leaveGroupChat() {
        if (mCollabXmppChatInfo != null) {
            // Option B needs both the user setting and the feature flag. If either is off, the
            // group chat is left instead.
            if (mSettingsC.getBool(ESetting.PersistentChatRoomsEnabled) && mSettingsC.getBool(ESetting.FeaturePersistentChatRooms)) { // Option B
                mImC.getChatApi().getChatRoomApi().deleteCollabChatRoom(mCollabXmppChatInfo.getChatRoomJid());
            } else {
                mImC.getChatApi().leaveGroupChat(mCollabXmppChatInfo.getChatRoomJid()); // Option A
            }
        }
    }

    @Override
    public boolean leaveConference() {
        return leaveConference(false);
    }

    /**
     * Dials the bridge once the direct account registers. With a null account the conference SIP
     * address is dialed, otherwise the stored direct number. On failure an error is fired and the
     * conference is left.
     */
    private void dialConference(Account account) {
        Preconditions.checkNotNull(mVccsAccount, "Collab account cannot be null at this point");
        if(mMonitoredConference == null || mMonitoredConference.getDetails() == null) {
            Log.w(TAG, "Local conference info is missing");
            fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateInvalid);
            return;
        }

        String bridgeSip = account == null
                ? mMonitoredConference.getDetails().getSipAddress()
                : mVccsAccount.getDirectNumber();


        CallData activeCall = mPhoneC.getActiveCall();
        Log.d(TAG, "Attempting to call " + bridgeSip + ". Currently active call is: '" + (activeCall == null ? "" : activeCall.getRemoteUserWithDomain()) + "'");

        boolean isAlreadyCalled = mMonitoredConference.isCalled();
        boolean callInitSuccess = true;
        // The number is checked only before the first dial. A value that is neither a valid user
        // name nor a valid phone number fires an error and leaves the conference.
        if(!isAlreadyCalled && !Validator.isValidUserName(bridgeSip) && !Validator.isValidPhoneNumber(bridgeSip)) {
            Log.e(TAG, "Invalid bridge number: " + bridgeSip);
            fireOnCollabError(R.string.tCollab_Error_ConferenceCallInvalidNumber);
            Log.e(TAG, "Failed to call bridge: " + bridgeSip);
            leaveConference();
            return;
        }
        if(!isAlreadyCalled) {
            // Video is used only when the video feature and the video setting are both on. The
            // nickname selects the SIP account that places the call.
            boolean isVideo = mSettingsC.getBool(ESetting.FeatureVideo) && mSettingsC.getBool(ESetting.VideoEnabled);
            if (isVideo) {
                callInitSuccess = mPhoneC.callVideo(bridgeSip, account == null ? "" : account.getStr(EAccountSetting.Nickname), true);
            } else {
                callInitSuccess = mPhoneC.call(bridgeSip, account == null ? "" : account.getStr(EAccountSetting.Nickname), "", CallData.ECallType.Generic, true);
            }

            // Records whether the call started, so a later status change of the same account does
            // not dial again after a success.
            mMonitoredConference.setCalled(callInitSuccess);
        } else {
            Log.w(TAG, "Bridge already called, not calling again..");
        }

        //No longer needed
        mVccsAccount.setDirectNumber("");

        // The failure reported to observers comes from the phone controller's last error.
        if (!callInitSuccess) {
            Log.e(TAG, "Failed to call bridge: " + bridgeSip);
            fireOnCollabCallError(mPhoneC.getLastError());
            leaveConference();
        } else {
            Log.d(TAG, "Successfully finished bridge call task for: " + bridgeSip);
        }
    }

    /**
     * Appends a displayName query parameter: the primary account's display name, or Imposter_
     * followed by a random number from 0 to 999. For example, the fallback could append
     * ?displayName=Imposter_42.
     */
    final String addDisplayNameToUrl(@NonNull String discoveryUrl) {
        Account primaryAccount = mEntityManager.findPrimaryAccount();
        // Fallback name used when there is no primary account
        String displayName = "Imposter_" + new Random().nextInt(1000);

        return discoveryUrl + "?displayName=" + (primaryAccount != null ?
                primaryAccount.getStr(EAccountSetting.DisplayName) : displayName);
    }

    @Override
    public void onNetworkConnected(INetworkObserver.ENetworkType aType, INetworkObserver.EMobileType aMobileType) {
        if (mScreenshareConfig != null && mScreenshareConfig.isActive()) {
            fireOnScreenshareUpdate();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        // While offline, an active screenshare config is reset with an empty URL but keeps its
        // presenter handle, and observers are told.
        if (mScreenshareConfig != null && mScreenshareConfig.isActive()) {
            mScreenshareConfig.updateValues(false, "", false, mScreenshareConfig.getPresenterHandle());
            fireOnScreenshareUpdate();
        }
    }

    @Override
    public void onPhoneStateChanged(INetworkObserver.EPhoneMonitoring aMonitoring) {}

    // Observer notifying methods

    private void fireOnVccsConnectionChanged(boolean connected) {
        notifyObserver((observer) -> observer.onVccsConnectionChanged(connected));
    }

    final void fireOnConferenceChanged(@NonNull SimpleVccsConference conference) {
        notifyObserver((observer) -> observer.onConferenceChanged(conference));
    }

    private void fireOnParticipantListChanged(@NonNull List<VccsConference.ParticipantStatus> joined, @NonNull List<VccsConference.ParticipantStatus> left, @NonNull List<VccsConference.ParticipantStatus> updated) {
        // Skips the event when there is no conference call or when all three lists are empty. Each
        // observer gets its own copies of the lists.
        if (getConferenceCall() == null || (joined.isEmpty() && left.isEmpty() && updated.isEmpty())) {
            return;
        }
        notifyObserver((observer) -> observer.onParticipantListChanged(new ArrayList<>(joined), new ArrayList<>(left), new ArrayList<>(updated)));
    }

    private void fireOnNewParticipantList(@NonNull List<VccsConference.ParticipantStatus> participants) {
        notifyObserver((observer) -> observer.onNewParticipantList(new ArrayList<>(participants)));
        }

    final void fireOnCollabError(@StringRes int message) {
        notifyObserver((observer) -> observer.onCollabError(message));
        }

    private void fireOnCollabCallError(BriaError error) {
        notifyObserver((observer) -> observer.onCollabCallError(error));
    }

    final void fireOnCollabSubscribeFail(String message) {
        notifyObserver((observer) -> observer.OnCollabSubscribeFail(message));
    }

    private void fireOnCollabEnded() {
        notifyObserver(ICollaborationObserver::onCollabEnded);
    }

    final void fireOnScreenshareStarted(String url) {
        notifyObserver((observer) -> observer.onScreenshareStarted(url));
    }

    final void fireOnScreenshareStopped() {
        notifyObserver(ICollaborationObserver::onScreenshareStopped);
    }

    private void fireOnScreenshareUpdate() {
        notifyObserver(ICollaborationObserver::onScreenshareUpdate);
    }

    final void fireOnPresenterInfoChanged() {
        notifyObserver(ICollaborationObserver::onPresenterInfoChanged);
    }

    private void fireOnSelfKicked() {
        notifyObserver(ICollaborationObserver::onSelfKicked);
    }

    private void fireOnSelfJoinedConference() {
        notifyObserver(ICollaborationObserver::onSelfJoinedConference);
    }

    final void fireOnSelfNetworkMuteChanged() {
        notifyObserver(ICollaborationObserver::onSelfNetworkMuteChanged);
    }

    final void fireOnCollabChatStarted() {
        notifyObserver(ICollaborationObserver::onCollabChatStarted);
    }

    final void fireOnParticipantVoiceActivityChanged(@NonNull VccsConference.OnVoiceActivityChanged callback) {
        notifyObserver((observer) -> observer.onParticipantVoiceActivityChanged(callback));
    }

    final void fireOnConferenceInviteFetched(@NonNull VccsConference.OnQueryConferenceInvite onQueryConferenceInvite) {
        notifyObserver((observer) -> observer.onConferenceInviteFetched(onQueryConferenceInvite));
    }

    final void fireOnPinSubscriptionFailed(@NonNull String pin) {
        notifyObserver((observer) -> observer.onPinSubscriptionFailed(pin));
    }

    final void fireOnPinSubscriptionSuccess(@NonNull String pin) {
        notifyObserver((observer) -> observer.onPinSubscriptionSuccess(pin));
    }

    final void fireOnConferenceLockedSubscribeFailed() {
        notifyObserver(ICollaborationObserver::onConferenceLockedSubscribeFailed);
    }

    final void fireOnNetworkRecordingChanged(boolean enable) {
        notifyObserver((observer) -> observer.onNetworkRecordingChanged(enable));
    }

    final void fireOnConferenceIsLocked() {
        notifyObserver(ICollaborationObserver::onConferenceIsLocked);
    }

    final void fireonPinRequired() {
        notifyObserver(ICollaborationObserver::onPinRequired);
    }

    private void fireKillCallActivity() {
        notifyObserver(ICollaborationObserver::onCollabKillActivity);
    }

    // Feature toggles

    private boolean isCollabFeatureEnabled() {
        // Reads the branding feature flag. isCollabAvailable also needs the SDK conference API and
        // the user's collaboration setting.
        return Settings.get(getContext()).getBool(ESetting.FeatureCollaboration);
    }

    @Override
    public boolean isCollabAvailable() {
        return isCollabFeatureEnabled() && mVccsConferenceApi_old != null && Settings.get(getContext()).getBool(ESetting.CollaborationEnabled);
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        this.leaveConference();
        this.disableCollabAccount(); // Disconnect the VCCS instance if there is one active
        dispose(mAccountTrackerDisposable);
        dispose(mUnsubscribeConferenceDisposable);
        dispose(mConferenceConnectionInfoDisposable);
        dispose(mSubscribeConferenceDisposable);
        dispose(mKickParticipantDisposable);
        dispose(mMuteParticipantDisposable);
        dispose(mMuteOthersParticipantDisposable);
        dispose(mChimeDisposable);
        dispose(mLockConferenceDisposable);
        dispose(mRecordingCallDisposable);
        dispose(mSetVideoLayoutDisposable);
        dispose(mSetVideoFloorDisposable);
        dispose(mLockBridgeMuteDisposable);
        dispose(mNetworkRecordingDisposable);
        dispose(mScreenSharePresenterDisposable);
        dispose(mXmppAccountInfoDisposable);
        if (mRxApi != null) {
            mRxApi.disconnectAll();
        }
        // Participants are held statically, so they are cleared here rather than left for the next
        // controller.
        ParticipantManager.clear(true);
        mVoiceActivityChanges.clear();
        mPhoneC.getCallsApi().removeListener(mCallsApiListener);
        mAccountsC.getAccountsProvider().detachObserver(mAccountsListener);
        // Set objects to null (device memory control)
        mPhoneC = null;
        mImC = null;
        mSettingsC = null;
        mAccountsC = null;
        mMonitoredConference = null;
        mScheduledConference = null;
        mVccsConferenceApi_old = null;
        mAccountsApi = null;
        mVccsConferenceApi_rx = null;
        mRxApi = null;
        mEntityManager = null;
        mCollabXmppChatInfo = null;
        mCallsApiListener = null;
        mConferenceListener = null;
    }

    @Override
    public ICollaborationActions getEvents() {
        return this;
    }
}
