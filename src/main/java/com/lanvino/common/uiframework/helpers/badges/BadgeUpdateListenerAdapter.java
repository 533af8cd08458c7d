/*
 * Turns controller events into badge ids for a BadgeChangeListener, passing no event data along.
 * The constructor registers weak observers on several observables, an observer on RemoteSync, a
 * settings observer limited to four settings and up to two Rx subscriptions. destroy detaches and
 * disposes all of them and then drops the listener. Each callback maps its event to one or two
 * fixed badge ids. The constructor chooses the call-log source once from the CallLogV2 setting.
 * Chat data changes are throttled to at most one notification per 500 ms window.
 */
package com.lanvino.common.uiframework.helpers.badges;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.callmanagement.CallManagementItem;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlObserver;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.remotesync.IRemoteSyncObserver;
import com.lanvino.common.controller.remotesync.RemoteSync;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.ssm.ISsmControllerObserver;
import com.lanvino.common.controller.ssm.SsmUpdate;
import com.lanvino.common.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for Controllers notifications, that must be translated to UI
 * When some update happened in controller, adapter send notification that some badge must be updated
 * No data is passed
 */
public class BadgeUpdateListenerAdapter implements
    IAccountsCtrlObserver,
    IPresenceCtrlObserver,
    ISsmControllerObserver,
    ICommLogCtrlObserver,
    ISettingsObserver,
    IBuddyCtrlObserver,
    ICallManagementCtrlObserver,
	IRemoteSyncObserver
{
    private static final String TAG = "BadgeUpdateListenerAdapter";

    /**
     * Receives every badge id. It is set in the constructor and cleared last in destroy, after
     * every source has been detached.
     */
    private BadgeChangeListener mListener;

    /**
     * Stays null when IM data was absent at construction.
     */
    @Nullable
    private Disposable mImDataChangedDisposable;

    /**
     * Stays null when CallLogV2 was off at construction, since the comm log observers are used
     * instead.
     */
    @Nullable
    private Disposable mCountOfUnreadMissedCallsDisposable;

    public BadgeUpdateListenerAdapter(@NonNull BadgeChangeListener listener, @NonNull Observables observables, @NonNull Controllers controllers){

        mListener = listener;

        observables.accounts.attachWeakObserver(this);

        observables.presence.attachWeakObserver(this);

        observables.ssm.attachWeakObserver(this);

        observables.buddy.attachWeakObserver(this);

        observables.callManagement.attachWeakObserver(this);

        // The setting is read only here, so toggling it later does not switch sources until a new
        // adapter is built. With CallLogV2 on, each new unread-missed count emitted raises
        // BADGE_HISTORY and the count itself is ignored.
        if(controllers.settings.getBool(ESetting.CallLogV2)){
            mCountOfUnreadMissedCallsDisposable = controllers.callLog.getApi().getCountOfUnreadMissedCalls().subscribe(integer -> mListener.onBadgeInfoChanged(BadgeManager.BADGE_HISTORY), throwable -> Log.e(TAG,"CallLogApi error", throwable));
        } else {
            // Legacy source: onLogListUpdated and onMissedCallListUpdated raise BADGE_HISTORY
            // instead.
            observables.localCommLog.attachWeakObserver(this);
            observables.broadWorksCommLog.attachWeakObserver(this);
        }

        RemoteSync.attachObserver(this);

        // mObservedSettings is declared further down, but instance field initializers run before
        // the constructor body, so it is already filled here.
        controllers.settings.attachObserver(this, mObservedSettings);

        if (controllers.im.getImData() != null) {
            // Three IM change streams are merged and sampled on the computation scheduler, which
            // emits only the latest item of each 500 ms window that had one. For example, 20
            // changes within one window yield a single BADGE_CHAT call. observeOn(io) makes the
            // listener run on an io thread. After an error the stream ends, so chat changes stop
            // being reported from it.
            mImDataChangedDisposable = controllers.im.getImData().getObservableOnDataChanged()
                    .mergeWith(Controllers.get().im.getImData().getChatRoomRepo().getDataChangedObservable())
                    .mergeWith(Controllers.get().im.getImData().getObservableOnCounterChanged())
                    .sample(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> mListener.onBadgeInfoChanged(BadgeManager.BADGE_CHAT),
                            throwable -> Log.e(TAG,"Throwable: " + throwable.getMessage()));
        }
    }

    /**
     * Both comm log observers are detached whichever call-log path the constructor took.
     */
    public void destroy(@NonNull Observables observables, @NonNull Controllers controllers) {

        observables.accounts.detachObserver(this);

        observables.presence.detachObserver(this);

        observables.ssm.detachObserver(this);

        observables.localCommLog.detachObserver(this);

        observables.broadWorksCommLog.detachObserver(this);

        observables.buddy.detachObserver(this);

        observables.callManagement.detachObserver(this);

        RemoteSync.detachObserver(this);

        controllers.settings.detachObserver(this);

        // The helper tolerates the null disposables left by skipped subscriptions.
        dispose(mImDataChangedDisposable);

        dispose(mCountOfUnreadMissedCallsDisposable);

        mListener = null;
    }

    /**
     * Account status feeds two badges, so one event produces two listener calls in this order.
     */
    @Override
    public void onAccountStatusChanged(Account aAccount, boolean isPushTunnel) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_PHONE);
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo aChangeInfo) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
    }

    @Override
    public void onRegisterSmsApiAccount() {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_PHONE);
    }

    /**
     * Any own-presence change refreshes chat. Both presence values are ignored.
     */
    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_CHAT);
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus aStatus, String note) {

    }

    @Override
    public void onBuddyPresenceChanged(Buddy aBuddy) {
    }

    @Override
    public void onSubscriptionRequest() {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_CONTACTS);
    }

    /**
     * The counts are ignored. The listener only learns that the contacts badge may have changed.
     */
    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_CONTACTS);
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {
    }

    @Override
    public void onRefreshWebView(CallManagementItem aCallInfo) {
    }

    @Override
    public void onSsmUpdate(SsmUpdate aUpdate) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
    }

    @Override
    public void onLogListUpdated() {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_HISTORY);
    }

    /**
     * missedCallCount is dropped. The listener re-reads whatever it needs.
     */
    @Override
    public void onMissedCallListUpdated(int missedCallCount) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_HISTORY);
    }

    @Override
    public void onCallLogCursorRefreshed(){

    }

    @Override
    public void onFetchRangeCompleted() {

    }

    @Override
    public void onBuddyListUpdated() {
    }

    /**
     * Only these four settings are delivered to onSettingsChanged. A setting added to the checks
     * below also has to be added here, or its changes never arrive.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(
            ESetting.ForwardCalls,
            ESetting.ForwardToNumber,
            ESetting.ImPresence,
            ESetting.Sms
    );

    /**
     * One change set can raise both badges. {ForwardCalls, Sms} gives SETTINGS then CHAT, while
     * {ForwardCalls, ForwardToNumber} gives a single SETTINGS.
     */
    @Override
    public void onSettingsChanged(Set<ESetting> aChangedSettings) {
        if (aChangedSettings.contains(ESetting.ForwardCalls) || aChangedSettings.contains(ESetting.ForwardToNumber)) {
            mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
        }

        if (aChangedSettings.contains(ESetting.ImPresence) || aChangedSettings.contains(ESetting.Sms)) {
            mListener.onBadgeInfoChanged(BadgeManager.BADGE_CHAT);
        }
    }

    @Override
    public void onCallReminder(String name, String date, String content) {
    }

    @Override
    public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType aType) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_CONTACTS);
    }

    @Override
    public void onActiveRuleUpdated(boolean isFromTitleHash) {
        mListener.onBadgeInfoChanged(BadgeManager.BADGE_PHONE);
    }

    /**
     * Null-tolerant so destroy can call it for subscriptions that were never made.
     */
    private void dispose(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onE911WebViewDisplayRequested() {
    }
    @Override
    public void onOwnerChanged() {
    }
    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
    }

	/**
	 * Completion of a remote sync refreshes chat, while the other RemoteSync events below all
	 * refresh settings.
	 */
	@Override
	public void onRemoteSyncCompleted() {
		mListener.onBadgeInfoChanged(BadgeManager.BADGE_CHAT);
	}

	@Override
	public void onSyncableAccountsChanged() {
		mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
	}

	@Override
	public void onSyncError(String errorCode, String errorMessage) {
		// The error code and message are not inspected. Every sync error is treated the same way.
		mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
	}

	@Override
	public void onConnected() {
		mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
	}

	@Override
	public void onDisconnected() {
		mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);
	}

	@Override
	public void onSyncAccountsDisabled() {
		mListener.onBadgeInfoChanged(BadgeManager.BADGE_SETTINGS);

	}

    /**
     * Callback target for this adapter. It receives only a BadgeManager id, never the data behind
     * the change.
     */
    public interface BadgeChangeListener {
        void onBadgeInfoChanged(@BadgeManager.BadgeId int badgeId);
    }
}
