/*
 * Drives the conversation list screen by wrapping a ConversationListDataProvider and turning
 * controller callbacks into list refreshes and view events. IM data, presence, settings, contact
 * and chat room changes mostly end in updateConversations, which refilters the provider. The
 * provider's loading and loaded callbacks come back as SESSIONS_LOADING and SESSIONS_UPDATED
 * events. Row actions take a list position, resolve the row with getItemAt, and fire presenter
 * events carrying Bundles for the view to act on. The constructor subscribes to chat room streams,
 * onCreate builds the provider and attaches observers, and onDestroy detaches and disposes both.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents.EBuddyFilterType;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImDataObserver;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.roomdb.LocalRoomInfo;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider.DataProviderListener;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.ConversationListItemData;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.Participant.EParticipantType;
import com.lanvino.common.util.im.ParticipantsSet;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.im.ConversationListDataProvider.FilterType;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;
import com.rendator.sdk.XmppAccount;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the observer for IM data, buddies, presence, accounts, settings and the data provider,
 * so one instance receives every callback listed below. Most position-based methods dereference
 * mDataProvider, so they expect onCreate to have run.
 */
public class ConversationListPresenter extends AbstractPresenter implements IImDataObserver, IBuddyCtrlObserver, IPresenceCtrlObserver, IAccountsCtrlObserver, ISettingsObserver, DataProviderListener {

    public final static String KEY_ACTION = "ACTION";
    public final static String KEY_SHOW_SESSION_TYPE = "SESSION_TYPE";
    public final static String KEY_DESELECT_ALL_CONVERSATIONS = "DESELECT_ALL_CONVERSATIONS";
    public final static String KEY_SELECT_ACTIVE_CONVERSATION = "SELECT_ACTIVE_CONVERSATION";

    /**
     * Each constant is its own event type, so the view can switch on the constant it receives.
     */
    public enum Events implements IPresenterEventTypeEnum {
        OPEN_PRESENCE_CHANGE_SCR, SHOW_BUDDY_SELECTOR, PRESENCE_UPDATE, REMOTE_PRESENCE_UPDATE, SHOW_ERROR, MESSAGE_RECEIVED,
        GO_TO_SESSION_DETAILS, FILTER_TYPE_CHANGED, SESSIONS_UPDATED, SHOW_XMPP_BUDDY_DISPLAY, SHOW_CONTACT_DISPLAY, SESSIONS_LOADING, SHOW_CONTACT_SELECTOR,
        GO_TO_CONTACT_EDIT_SCREEN, GO_TO_CHAT_ROOM_SCREEN, GO_TO_ADD_XMPP_BUDDY_SCREEN, SHOW_TOAST, UPDATE_FAB;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    private static final String TAG = "ConversationListPresenter";

    /**
     * Upper cap in milliseconds for getMessageDelFailedErrorTime.
     */
    private static final int MAX_ERROR_DISPLAY_TIME = 10000;

    /**
     * Created in onCreate and null before then; updateConversations checks for that null, but the
     * row methods do not.
     */
    private ConversationListDataProvider mDataProvider;
    /**
     * Cached SMS account, set by getSMSAccount only when exactly one candidate exists, or by
     * finishAccountSelection; nothing in this class clears it.
     */
    private Account mSMSAccount;
    /**
     * Settings whose changes reach onSettingsChanged, passed to attachObserver in onCreate.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ImPresence, ESetting.Sms);

    /**
     * Highest list position reported so far, used as the offset for loading conversations by
     * modification time. It is reset to 0 on owner change and when a changed account has remote
     * sync enabled.
     */
    int mCurrentOffset = 0;

    /**
     * Last text given to searchForRooms, so the view can restore it; empty until a search is made.
     */
    private String mActiveSearchString = "";

    /**
     * Contacts subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable mContactsObserverDisposable;

    /**
     * Holds the room-join subscriptions from joinSelectedRooms until onDestroy.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();

        // The provider reads conversations from the current IM data. When IM presence is off, it
        // starts on the SMS filter, because the IM tab is not offered then.
        mDataProvider = new ConversationListDataProvider(mControllers.im.getImData(), getContext());
        if (!mControllers.settings.getBool(ESetting.ImPresence)) {
            mDataProvider.setFilterType(FilterType.SMS);
        }
        // Weak attachment routes provider progress to onDataLoading and onDataLoaded.
        mDataProvider.attachWeakListener(this);

        if (mControllers.im.getImData() != null) {
            mControllers.im.getImData().attachObserver(this);
        }
        mObservables.buddy.attachWeakObserver(this);
        mObservables.presence.attachWeakObserver(this);
        mControllers.settings.attachObserver(this, mObservedSettings, true);

        // Contact changes are throttled to the last event per second, so a burst of edits
        // triggers at most one SMS refresh per second, after the latest change in the window.
        mContactsObserverDisposable = mControllers.contacts.getContactsApi()
                .getObservable()
                .subscribeOn(Schedulers.io())
                .throttleLast(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        aVoid -> onContactListChanged(),
                        throwable -> Log.e(TAG, "Error: " + throwable.getMessage()));
    }

    @MainThread
    @Override
    public void onDestroy() {

        // Undoes each registration made in onCreate, plus the chat room subscription from the
        // constructor, before the base class tears down.
        if (mControllers.im.getImData() != null) {
            mControllers.im.getImData().detachObserver(this);
        }
        mObservables.buddy.detachObserver(this);
        mObservables.presence.detachObserver(this);
        mControllers.settings.detachObserver(this);
        dispose(mContactsObserverDisposable);
        dispose(chatRoomChanged);
        disposables.dispose();

        super.onDestroy();
    }

    /**
     * Returns false as soon as any key's account part equals "NO_ACCOUNT_ID". An empty list has
     * nothing to reject, so it returns true.
     */
    boolean isBuddyListValid(Iterable<String> buddiesList) {
        for (String buddy : buddiesList) {
            if (BuddyKeyUtils.getAccountFromNewBuddyKey(buddy).equals("NO_ACCOUNT_ID")) {
                return false;
            }
        }

        return true;
    }

    FilterType getCurrentFilterType() {
        return mDataProvider.getFilterType();
    }

    /**
     * The filter is changed first, so the view sees the new type when it handles
     * FILTER_TYPE_CHANGED.
     */
    void setCurrentFilterType(FilterType session) {
        mDataProvider.setFilterType(session);
        firePresenterEvent(Events.FILTER_TYPE_CHANGED);
    }

    /**
     * Arguments for the account selection screen, limited to active SMS accounts and titled for
     * SMS account choice.
     */
    Bundle getSelectSMSAccountData() {
        Bundle data = new Bundle(1);
        data.putInt("ACCOUNT_FILTER", AccountSelectScreen.FILTER_SMS_ACTIVE);
        data.putString("SCREEN_TITLE", getString(R.string.tSelectSMSAccount));
        return data;
    }

    /**
     * Counts active Sip and SmsApi accounts that have SMS enabled, using the same query as
     * getSMSAccount.
     */
    int getNoOfSMSAccounts() {
        List<Account> smsAccounts = mControllers.accounts.getActiveAccountsWithEnabledSMS(EAccountType.Sip, EAccountType.SmsApi);
        return smsAccounts.size();
    }

    /**
     * Opens the presence screen only when the status or the note can be changed and at least one
     * account is active. With the Genband feature on, the primary account's setting replaces the
     * global status flag. For example, global status allowed, primary account disabling it and
     * notes disabled means nothing opens, and only a debug log is written.
     */
    void presenceIconClicked() {

        boolean isStatusChangeDisabled = mControllers.settings.getBool(ESetting.FeatureDisableStatusChange);
        if (mControllers.settings.getBool(ESetting.FeatureGenband)) {
            Account primaryAccount = mControllers.accounts.getPrimaryAccount();
            if (primaryAccount != null) {
                isStatusChangeDisabled = primaryAccount.getBool(EAccountSetting.GenbandAccDisableChangeMyStatus);
            }
        }
        boolean isNoteChangeDisabled = mControllers.settings.getBool(ESetting.FeatureDisableMyStatusNote);
        IAccountsCtrlActions accAPI = mControllers.accounts;

        // if both are disabled - then there is no sense in opening dialog.
        if (isStatusChangeDisabled && isNoteChangeDisabled) {
            Log.d(TAG, "Both Status and CustomNote change are disabled, so no PresenceChangeScreen screen!");
        } else if (accAPI.getAccounts(AccountsFilter.ACTIVE).isEmpty()) {
            Log.d(TAG, "There are no registered accounts, so no PresenceChangeScreen screen!");
            Toast.makeText(getContext(), R.string.tPresenceCannotBeChanged, Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "Change presence status dialog! Number of registered IMPS accs: " + accAPI.getAccounts(AccountsFilter.ACTIVE_IM).size());
            firePresenterEvent(Events.OPEN_PRESENCE_CHANGE_SCR);
        }
    }

    /**
     * Central refresh used by nearly every observer callback. Before onCreate the provider is null
     * and the call does nothing, which covers early events from the constructor's chat room
     * subscription.
     */
    void updateConversations() {
        if (mDataProvider != null) {
            mDataProvider.refilter();
        }
    }

    /**
     * With IM presence on, the title is the status label, a space, and the own presence note. If
     * there is no presence, only the label and the trailing space remain. With presence off, it is
     * the text messages label.
     */
    public String getTitle() {
        if (mControllers.settings.getBool(ESetting.ImPresence)) {
            OwnPresence ownPresence = mControllers.presence.getPresence();
            String title = getString(R.string.tMyPresenceStatus) + " "
                    + ((ownPresence != null) ? ownPresence.getPresenceNote(getContext()) : "");
            return title;
        } else {
            return getContext().getString(R.string.tTextMessages);
        }
    }

    /**
     * Returns 0 when presence is off or unknown, so the view must treat 0 as no icon.
     */
    public int getPresenceIcon() {
        return (mControllers.settings.getBool(ESetting.ImPresence) && mControllers.presence.getPresence() != null) ?
                mControllers.presence.getPresence().getStatus().getIconResourceId() : 0;
    }

    public ISimpleDataProvider<ConversationListItemData> getDataProvider() {
        return mDataProvider;
    }

    void listItemClicked(int position) {
        ConversationListItemData conversationData = mDataProvider.getItemAt(position);
        Bundle data = new Bundle(1);
        // Rows of type -10 open as chat rooms under CHAT_ROOM. All other rows pass their id as
        // CONVERSATION_ID.
        if (conversationData.type == -10) {
            data.putLong("CHAT_ROOM", conversationData.id);
        } else {
            data.putLong("CONVERSATION_ID", conversationData.id);
        }
        firePresenterEvent(Events.GO_TO_SESSION_DETAILS, data);
    }

    /**
     * Resolves lazily. With zero or several SMS accounts it stays null, so callers must ask the
     * user to pick one (see finishAccountSelection). Once set, the cached account is returned even
     * if accounts change later.
     */
    Account getSMSAccount() {
        if (mSMSAccount == null) {
            List<Account> smsAccounts = mControllers.accounts.getActiveAccountsWithEnabledSMS(EAccountType.Sip, EAccountType.SmsApi);
            if (smsAccounts.size() == 1) {
                mSMSAccount = smsAccounts.get(0);
            }
        }
        return mSMSAccount;
    }

    /**
     * Plain conversations are removed at once on the calling thread. Chat rooms are looked up and
     * deleted in offloaded work, so the toast is fired before that work finishes and whatever its
     * result. The list itself refreshes through the removal observers, not here.
     */
    void deleteSession(int position) {
        ConversationListItemData conversationData = mDataProvider.getItemAt(position);
        if (!conversationData.isChatRoom) {
            ImConversationData data = mControllers.im.getImData().getConversationById(conversationData.id);
            mControllers.im.getImData().removeConversation(data);

        } else { // chat room
            offloadLightWork(() -> {
                ChatRoom chatRoom = mControllers.im.getImData().getChatRoomRepo().getChatRoom(conversationData.id);
                if (chatRoom != null) {
                    mControllers.im.getChatApi().getChatRoomApi().deleteRoom(chatRoom);
                }
            });
        }

        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSessionDeleted));
    }

    /**
     * Same shape as deleteSession. A plain conversation is removed outright, while a chat room is
     * left rather than deleted, in offloaded work after the lookup.
     */
    void leaveSession(int position) {
        ConversationListItemData conversationData = mDataProvider.getItemAt(position);
        if (!conversationData.isChatRoom) {
            ImConversationData imConversationData = mControllers.im.getImData().getConversationById(conversationData.id);
            mControllers.im.getImData().removeConversation(imConversationData);
        } else { // chat room
            offloadLightWork(() -> {
                ChatRoom room = mControllers.im.getImData().getChatRoomRepo().getChatRoom(conversationData.id);
                if (room != null) {
                    mControllers.im.getChatApi().getChatRoomApi().leaveRoom(room);
                }
            });
        }
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tArchivedChatRoom));

    }

    /**
     * Reads ownership straight from the row data, with no call to the chat room API.
     */
    boolean isUserChatRoomOwner(int position) {
        ConversationListItemData conversationData = mDataProvider.getItemAt(position);
        return conversationData.isUserOwner;
    }

    boolean isChatRoomLeft(int position) {
        ConversationListItemData conversationData = mDataProvider.getItemAt(position);
        return conversationData.state == ChatRoomState.LEFT;
    }

    /**
     * XMPP conversations open the XMPP buddy display and every other type opens the contact
     * display, both with getContactInfo's Bundle. The conversation looked up by id is used without
     * a null check.
     */
    void viewContactForSession(int position) {
        ConversationListItemData conversationData = mDataProvider.getItemAt(position);
        ImConversationData data = mControllers.im.getImData().getConversationById(conversationData.id);

        if (data.getType() == ImConversationData.IM_XMPP) {
            firePresenterEvent(Events.SHOW_XMPP_BUDDY_DISPLAY, getContactInfo(data));
        } else {
            firePresenterEvent(Events.SHOW_CONTACT_DISPLAY, getContactInfo(data));
        }
    }

    /**
     * Treats the conversation's participants string as a buddy key. XMPP buddies add their buddy
     * key, and SIP buddies add their contact id. When no buddy is found, or the buddy is of
     * another type, only CONTACT_TYPE is set.
     */
    private Bundle getContactInfo(ImConversationData data) {
        Bundle contactInfo = new Bundle();
        contactInfo.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
        String buddyKey = data.getParticipants();
        Buddy buddy = mControllers.buddy.getBuddyByNewKey(buddyKey);
        if (buddy instanceof XmppBuddy) {
            contactInfo.putString("CONTACT_SUB_TYPE", "XMPPBuddy");
            String buddyId = ImpsUtils.getBuddyKey(buddy);
            contactInfo.putString("KEY_BUDDY_ID", buddyId);
        } else if (buddy instanceof SipBuddy) {
            contactInfo.putString("CONTACT_SUB_TYPE", "SIPBuddy");
            String contactId = ((SipBuddy) buddy).getContactId();
            contactInfo.putString("CONTACT_ID", contactId);
        }
        return contactInfo;
    }

    /**
     * A position that resolves to no account leaves the cached SMS account and the view unchanged.
     * Otherwise the account becomes the SMS account and the contact selector is requested with the
     * integer shown, passed through unchanged.
     */
    public void finishAccountSelection(int selectedAccountPosition) {
        Account account = mControllers.accounts.getAccount(selectedAccountPosition);
        if (account != null) {
            mSMSAccount = account;
            firePresenterEvent(Events.SHOW_CONTACT_SELECTOR, 100);
        }
    }

    boolean isSessionTypeIM() {
        return mDataProvider.getFilterType() == FilterType.IM;
    }

    boolean isSessionTypeSMS() {
        return mDataProvider.getFilterType() == FilterType.SMS;
    }

    boolean isSessionTypeChatRoom() {
        return mDataProvider.getFilterType() == FilterType.CHAT_ROOM;
    }

    // IM data observable

    @Override
    public void onConversationAdded(ImConversationData conversation) {
        updateConversations();
    }


    /**
     * A new message only signals the view here and does not refilter, unlike most other IM
     * callbacks.
     */
    @Override
    public void onMessageAdded(Long messageId, InstantMessageData message) {
        firePresenterEvent(Events.MESSAGE_RECEIVED);
    }

    /**
     * Bulk arrivals cause one refilter for the whole batch.
     */
    @Override
    public void onBulkMessagesAdded(HashMap<Long, InstantMessageData> messages) {
        updateConversations();
    }

    @Override
    public void onSubscriptionRequest() {
    }

    @Override
    public void onConversationRemoved(ImConversationData imConversationData) {
        updateConversations();
    }

    @Override
    public void onMessageRemoved(InstantMessageData message) {
        updateConversations();
    }

    @Override
    public void onMessageUpdated(InstantMessageData message) {
        updateConversations();
    }

    @Override
    public void onConversationUpdated(Long convId) {
        updateConversations();
    }

    @Override
    public void onComposingEvent(Long convId, boolean isComposing) {
        // do not care
    }

    @Override
    public void onMessagesFetched() {
        // do not care
    }

    @Override
    public void onBulkConversationsAdded(HashMap<Long, ImConversationData> conversation) {
        // do not care
    }

    @Override
    public void onBulkMessagesRemoved(List<InstantMessageData> message) {
        updateConversations();
    }

    @Override
    public void onMessagesMarkedRead(Integer count) {
        updateConversations();
    }

    @Override
    public void onMessagesUpdated(List<InstantMessageData> messageData) {
        //not used
    }

    @Override
    public void onMessagesRead(List<InstantMessageData> messages) {
        updateConversations();
    }

    @Override
    public void onConversationMarkedRead(ImConversationData conversation) {
        updateConversations();
    }

    @Override
    public void onOwnerIsChanged() {
        // currently doesn't care
    }

    // buddy controller observable
    @Override
    public void onBuddyListUpdated() {
    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
        // do not care
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {

    }

    @Override
    public void onBuddyPresenceChanged(Buddy buddy) {
        // no action needed, assuming everything handled through remote end presence changed
    }

    @Override
    public void onBuddyFilterChanged(EBuddyFilterType filterType) {
        // do not care
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
        // do not care
    }

    @Override
    public void onCounterUpdated() {

    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {
    }

    /**
     * Rebuilds the buddy key from the account type, the account's own user@domain and the remote
     * address. It refilters only when a conversation with that key exists, so presence changes of
     * buddies without a conversation do not reload the list. Unknown account nicknames are
     * ignored.
     */
    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus presence, String note) {

        Account account = mControllers.accounts.getAccount(accountNickname);
        if (account != null) {
            String buddyKey = BuddyKeyUtils.getNewBuddyKey(account.getType(), ImpsUtils.getUserAtDomainForAccount(account), remoteAddress);
            ImConversationData conversation = Controllers.get().im.getImData().getConversationByParticipants(buddyKey);
            if (conversation != null) {
                updateConversations();
            }
        }

    }

    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
        // keep presence icon updated
        firePresenterEvent(Events.PRESENCE_UPDATE);
    }

    /**
     * Runs on an IO thread from the throttled contacts stream. Posting to the main looper moves
     * the filter check and the refilter onto the main thread. Only the SMS list shows
     * contact-matched numbers, so other filters skip the refresh.
     */
    private void onContactListChanged() {
        // only the SMS list is refreshed on contact changes
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getCurrentFilterType() == FilterType.SMS) {
                updateConversations();
            }
        });
    }

    // accounts observable
    @Override
    public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
        // Account status changes can alter how rows show, so the list is refiltered.
        updateConversations();
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo changeInfo) {
        // Refilters first, then resets the paging offset if any added, removed or changed account
        // has remote sync enabled. Several matches only reset it to 0 again. The combined list is
        // built by adding to the list returned for added accounts.
        updateConversations();
        List<Account> accounts = changeInfo.getAddedAccounts();
        accounts.addAll(changeInfo.getRemovedAccounts());
        accounts.addAll(changeInfo.getChangedAccounts());
        for (Account account : accounts) {
            if (account.getBool(EAccountSetting.RemoteSyncEnabled)) {
                mCurrentOffset = 0;
                Log.d(TAG, "mCurrentOffset: " + mCurrentOffset);
            }
        }
    }

    // settings

    @Override
    public void onSettingsChanged(Set<ESetting> set) {
        // Reacts only to IM presence or SMS changes. If the shown tab's feature was turned off, it
        // switches to the other tab. For example, IM showing and presence turned off goes to SMS.
        // The chat room filter is never switched here.
        if (set.contains(ESetting.ImPresence) || set.contains(ESetting.Sms)) {
            if (isSessionTypeIM() && !mControllers.settings.getBool(ESetting.ImPresence)) {
                setCurrentFilterType(FilterType.SMS);
            } else if (isSessionTypeSMS() && !mControllers.settings.getBool(ESetting.Sms)) {
                setCurrentFilterType(FilterType.IM);
            }
        }
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {

    }

    @Override
    public void onOwnerChanged() {
        // A new owner means a new conversation set, so paging starts again from position 0.
        mCurrentOffset = 0;
        Log.d(TAG, "mCurrentOffset: " + mCurrentOffset);

    }

    /**
     * The setting is read as seconds. Two are subtracted, the result is turned into milliseconds
     * and 10 is added, and only the top is capped. For example, 5 gives 3010, 20 gives 18010 which
     * is capped to 10000, and 1 gives -990.
     */
    int getMessageDelFailedErrorTime() {
        int errDisTime = mControllers.settings.getInt(ESetting.MsgDelErrorDisplayTime) - 2;
        errDisTime = errDisTime * 1000 + 10;
        if (errDisTime > MAX_ERROR_DISPLAY_TIME) {
            return MAX_ERROR_DISPLAY_TIME;
        } else {
            return errDisTime;
        }
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // The isEmpty flag is not used; the view rechecks the provider after SESSIONS_UPDATED.
        Log.d(TAG, "onDataLoaded: ");
        firePresenterEvent(Events.SESSIONS_UPDATED);
    }

    @Override
    public void onDataLoading() {
        firePresenterEvent(Events.SESSIONS_LOADING);
    }

    /**
     * Moves the offset forward only. For example, with the offset at 20, position 15 is ignored,
     * while 25 sets the offset to 25 and requests conversations from there. An equal position
     * requests the same offset again.
     */
    void updateLastVisibleItem(int position) {
        if (position >= mCurrentOffset) {
            mCurrentOffset = position;
            Log.d(TAG, "mCurrentOffset: " + mCurrentOffset);

            Controllers.get().im.getImData().getAllImConversationsByModTime(mCurrentOffset);
        }
    }

    /**
     * Group chats and SMS rows can never save a buddy, and a missing row returns false. Other rows
     * need the owning account, found by the row's account id and the type derived from the
     * conversation type, to exist and be registered. The row must also not already have a buddy.
     */
    boolean canSaveBuddy(int position) {
        ConversationListItemData item = mDataProvider.getItemAt(position);

        if (item == null) return false;

        // if is group chat it's not supposed to save multi user chat participant
        if (item.isMultiUserChat) {
            return false;
        }

        // if is Sms it's not supposed to save buddy
        if (item.isSMS) {
            return false;
        }

        // if is sip / SMS API conversation with registered owner and buddy is not added
        Account owner = Controllers.get().accounts.getAccountForUserAtDomain(item.accountId, ImpsUtils.getAccountTypeFromConversationType(item.type));
        if (owner != null && owner.isRegistered()) {
            return !item.hasBuddy;
        }

        return false;
    }

    /**
     * True only for SMS rows whose number matches no contact; the row is used without a null
     * check.
     */
    boolean canSaveContact(int position) {
        ConversationListItemData item = mDataProvider.getItemAt(position);
        if (item.isSMS && !item.isContactMatched()) {
            return true;
        }
        return false;
    }

    /**
     * Adding to an existing contact is offered only for SIP or SMS API participants, and only
     * where canSaveBuddy also allows it.
     */
    boolean canAddToExisting(int position) {
        Participant participant = getFirstParticipantBy(position);
        if (participant != null) {
            if ((participant.getType() == EParticipantType.SIP || participant.getType() == EParticipantType.SMSAPI) && canSaveBuddy(position)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The participant lookup and Bundle building run in offloaded work, and the participant is
     * used there without a null check. The phone type comes from getPhoneTypeForContacts.
     */
    void handleSaveContact(int position) {
        offloadLightWork(() -> {
            Participant participant = getFirstParticipantBy(position);
            Bundle args = new Bundle(4);
            args.putSerializable("SCREEN_ACTION", "ACTION_ADD");
            args.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS);
            args.putString("CONTACT_PHONE_NUMBER", participant.getNumberForContact());
            args.putInt("PHONE_TYPE", getPhoneTypeForContacts(participant.getNumberForContact()));

            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, args);
        });
    }

    /**
     * Uses the softphone type only when that setting is on and the number is not numeric. For
     * example, "alice" gives the softphone code and "12345" gives mobile.
     */
    private int getPhoneTypeForContacts(String number) {
        boolean haveSoftphoneType = mControllers.settings.getBool(ESetting.HaveSoftphoneType) && !Validator.isNumeric(number);
        return haveSoftphoneType ? PhoneNumber.SOFTPHONE_CODE : ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
    }

    /**
     * The offline check runs on the calling thread, so adding an XMPP buddy while the own status
     * is offline only shows a toast. SIP participants open contact edit as a buddy, and XMPP
     * participants open the add XMPP buddy screen. Other participant types, such as SMS API, fire
     * nothing. The account nickname is added only when the owning account is found.
     */
    void handleSaveBuddy(int position) {
        Participant participant = getFirstParticipantBy(position);
        if (mControllers.presence.getPresence() != null && mControllers.presence.getPresence().isStatusOffline()
                && participant != null && participant.getType() == EParticipantType.XMPP) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tBuddyAddUnabledWhenOffline));
            return;
        }

        offloadLightWork(() -> {
            if (participant != null) {
                Bundle args = new Bundle();
                Account account = Controllers.get().accounts.getAccountForUserAtDomain(participant.getAccount(), BuddyKeyUtils.getAccountTypeFromBuddyKey(participant.getKey()));
                if (account != null) {
                    args.putString("ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname));
                }
                if (participant.getType() == EParticipantType.SIP) { // SIPBuddy
                    args.putSerializable("SCREEN_ACTION", "ACTION_ADD");
                    args.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
                    args.putString("CONTACT_PHONE_NUMBER", participant.getRemoteAddress());
                    args.putInt("PHONE_TYPE", PhoneNumber.SOFTPHONE_CODE);

                    firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, args);
                } else if (participant.getType() == EParticipantType.XMPP) { // XMPP buddy
                    args.putString("KEY_PHONE_NUMBER", participant.getRemoteAddress());
                    if (account != null) {
                        args.putString("KEY_ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname));
                    }
                    firePresenterEvent(Events.GO_TO_ADD_XMPP_BUDDY_SCREEN, args);
                }
            }
        });
    }

    /**
     * Opens contact edit for the given contact id and adds the participant's remote address as a
     * softphone number. Participants other than SIP or SMS API, or a missing participant, produce
     * no event.
     */
    void handleAddToExisting(String contactId, int position) {
        Participant participant = getFirstParticipantBy(position);
        if (participant != null) {
            if (participant.getType() == EParticipantType.SIP || participant.getType() == EParticipantType.SMSAPI) { // SIPBuddy
                Bundle args = new Bundle(7);
                Account account = Controllers.get().accounts.getAccountForUserAtDomain(participant.getAccount(), BuddyKeyUtils.getAccountTypeFromBuddyKey(participant.getKey()));
                if (account != null) {
                    args.putString("ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname));
                }
                args.putSerializable("SCREEN_ACTION", "ACTION_EDIT");
                args.putString("CONTACT_ID", contactId);
                args.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
                args.putString("CONTACT_PHONE_NUMBER", participant.getRemoteAddress());
                args.putInt("PHONE_TYPE", PhoneNumber.SOFTPHONE_CODE);

                firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, args);
            }
        }
    }

    /**
     * Parses the conversation's participants string into a ParticipantsSet and returns the first
     * element its iterator yields. Returns null when the row, the conversation or any participant
     * is missing.
     */
    @Nullable
    private Participant getFirstParticipantBy(int position) {
        ConversationListItemData item = mDataProvider.getItemAt(position);
        if (item != null) {
            ImConversationData data = mControllers.im.getImData().getConversationById(item.id);

            if (data != null) {
                ParticipantsSet participants = new ParticipantsSet(data.getParticipants());
                if (participants.iterator().hasNext()) {
                    return participants.iterator().next();
                }
            }
        }

        return null;
    }

    public boolean isImTabVisible() {
        return mControllers.settings.getBool(ESetting.ImPresence);
    }

    public boolean isSMSTabVisible() {
        // whether the "Text messages" feature setting is enabled
        return mControllers.settings.getBool(ESetting.Sms);
    }

    /**
     * Emits the current SMS visibility on subscribe, then again on each SMS settings notification.
     * A disposed subscriber's observer stays attached until the next notification, when it
     * detaches itself and emits nothing. Its owner change handler resets the paging offset like
     * the presenter's own.
     */
    public io.reactivex.Observable<Boolean> getIsSmsTabVisibleObservable() {
        return io.reactivex.Observable.create(emitter -> {
            emitter.onNext(isSMSTabVisible());
            ISettingsObserver settingsObserver = new ISettingsObserver() {
                @Override
                public void onSettingsChanged(Set<ESetting> settingsChangeSets) {
                    if (emitter.isDisposed()) {
                        mControllers.settings.detachObserver(this);
                    } else {
                        emitter.onNext(isSMSTabVisible());
                    }
                }

                @Override
                public void onBeforeOwnerChange(String newOwnerId) {
                }

                @Override
                public void onOwnerChanged() {
                    mCurrentOffset = 0;
                    Log.d(TAG, "mCurrentOffset: " + mCurrentOffset);
                }
            };
            mControllers.settings.attachObserver(settingsObserver, EnumSet.of(ESetting.Sms), true);
        });
    }

    /**
     * Chat room availability comes from the chat API, not from a setting.
     */
    public boolean isChatRoomTabVisible() {
        return mControllers.im.getChatApi().chatRoomsEnabled();
    }

    /**
     * The filter bar is shown only when at least two of the three tabs are visible. For example,
     * IM and SMS on with chat rooms off gives 2, so it is shown.
     */
    boolean isFilterBarVisible() {
        int conversationTabsVisible = (isImTabVisible() ? 1 : 0) + (isSMSTabVisible() ? 1 : 0) + (isChatRoomTabVisible() ? 1 : 0);
        return conversationTabsVisible > 1;
    }

    public String getActiveSearchString() {
        return mActiveSearchString;
    }

    /**
     * Always uses the first XMPP account. With none, it stops after the joining toast, and with no
     * SDK account it shows an error. Each jid is looked up as room info, all are joined in one
     * call, and a copy of the list tracks rooms still pending.
     */
    public void joinSelectedRooms(ArrayList<String> jids) {
        firePresenterEvent(Events.SHOW_TOAST, getContext().getString(R.string.tJoining));

        List<Account> xmppAccounts = Controllers.get().accounts.getAccounts(AccountsFilter.XMPP);
        if (xmppAccounts.isEmpty()) {
            return;
        }

        Account account = xmppAccounts.get(0);
        XmppAccount xmppAccount = Controllers.get().im.getChatApi().getXmppAccount(account);
        if (xmppAccount == null) {
            firePresenterEvent(Events.SHOW_TOAST, getContext().getString(R.string.tErrorJoiningChatRoom));
            return;
        }

        List<LocalRoomInfo> roomInfos = new ArrayList<>();
        for (String jid : jids) {
            roomInfos.add(Controllers.get().im.getImData().getChatRoomRepo().getRoomInfoByJid(jid));
        }
        Controllers.get().im.getChatApi().getChatRoomApi().joinRooms(roomInfos, xmppAccount);

        List<LocalRoomInfo> joinedRoomInfos = new ArrayList<>(roomInfos);

        disposables.add(Controllers.get().im.getImData().getChatRoomRepo().getOnRoomAddedObservable()
                .map(rooms -> {
                    for (LocalRoomInfo joinedRoomInfo : joinedRoomInfos) {
                        for (ChatRoom room : rooms) {
                            if (joinedRoomInfo.getCleanedJid().equals(room.getChatKey())) {
                                return room;
                            }
                        }
                    }
                    return new ChatRoom();
                })
                .subscribe(
                        room -> {
                            if (room.getChatKey().isEmpty()) {
                                return;
                            }

                            firePresenterEvent(Events.SHOW_TOAST, getContext().getString(R.string.tChatRoomJoinedInfo, room.getName()));

                            // The chat room screen opens only when one room is left pending. For a
                            // single room that is the room itself, and when joining A then B it is
                            // B, the last to arrive.
                            if (joinedRoomInfos.size() == 1) {
                                firePresenterEvent(Events.GO_TO_CHAT_ROOM_SCREEN, room.getId());
                            }

                            LocalRoomInfo foundRoom = null;
                            for (LocalRoomInfo item : joinedRoomInfos) {
                                if (item.getCleanedJid().equals(room.getChatKey())) {
                                    foundRoom = item;
                                }
                            }
                            // Removing the matched room keeps later batches from announcing it
                            // again. The subscription stays in disposables until onDestroy, even
                            // after every room has matched.
                            if (foundRoom != null) {
                                joinedRoomInfos.remove(foundRoom);
                            }

                        },
                        error -> CrashInDebug.with(TAG, error.getMessage())
                )
        );
    }

    /**
     * Delete is offered only on the chat room filter, for rooms the user owns that the chat API
     * reports as active.
     */
    public boolean shouldShowDeleteChatRoom(int position) {
        if (!isSessionTypeChatRoom()) {
            return false;
        }

        ConversationListItemData item = mDataProvider.getItemAt(position);
        boolean available = mControllers.im.getChatApi().getChatRoomApi().isChatRoomActive(item.sessionKey);

        return item.isUserOwner && available;
    }

    /**
     * Leave is offered to non-owners of active rooms. It is also offered, regardless of ownership,
     * for rooms in the REMOTELY_DELETED or OFFLINE state.
     */
    public boolean shouldShowLeaveChatRoom(int position) {
        if (!isSessionTypeChatRoom()) {
            return false;
        }

        ConversationListItemData item = mDataProvider.getItemAt(position);
        boolean active = mControllers.im.getChatApi().getChatRoomApi().isChatRoomActive(item.sessionKey);

        return (!item.isUserOwner && active) || item.state == ChatRoomState.REMOTELY_DELETED || item.state == ChatRoomState.OFFLINE;
    }

    public boolean canCreateChatRoom() {
        return mControllers.im.getChatApi().getChatRoomApi().isServiceAvailableForAnyAccount();
    }

    /**
     * Only chat room rows are affected. The room lookup and the forceOffline call by chat key run
     * in offloaded work, and other rows are ignored.
     */
    public void forceOffline(int position) {
        ConversationListItemData item = mDataProvider.getItemAt(position);

        if (item.isChatRoom) {
            offloadLightWork(() -> {
                ChatRoom chatRoom = mControllers.im.getImData().getChatRoomRepo().getChatRoom(item.id);
                if (chatRoom != null) {
                    mControllers.im.getChatApi().getChatRoomApi().forceOffline(chatRoom.getChatKey());
                }
            });
        }
    }

    /**
     * The text is stored before filtering so that getActiveSearchString matches what the provider
     * shows. It is applied whichever filter type is active.
     */
    public void searchForRooms(String text) {
        mActiveSearchString = text;
        mDataProvider.filter(text);
    }

    /**
     * Only the chat room filter asks for an update. The results come back through the room streams
     * subscribed in the constructor, not through a direct refilter.
     */
    public void refreshConversations() {
        if (isSessionTypeChatRoom()) {
            mControllers.im.getChatApi().getChatRoomApi().updateJoinedRooms();
        }
    }

    public ConversationListPresenter() {
        // Room added, updated, deleted and messages-read events are merged and debounced by 500
        // ms, so a burst of chat room changes causes one refilter after the stream has been quiet
        // for half a second. This subscription is made in the constructor and kept in
        // chatRoomChanged, not in disposables; onDestroy disposes it separately.
        chatRoomChanged = Controllers.get().im.getImData().getChatRoomRepo().getOnRoomAddedObservable()
                .map(chatRooms -> true)
                .mergeWith(Controllers.get().im.getImData().getChatRoomRepo().getOnRoomUpdatedObservable()
                        .map(chatRooms -> true))
                .mergeWith(Controllers.get().im.getImData().getChatRoomRepo().getOnRoomDeletedObservable()
                        .map(chatRooms -> true))
                .mergeWith(Controllers.get().im.getImData().getChatRoomRepo().getOnMessagesReadObservable()
                        .map(conversations -> true))
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(aBoolean -> updateConversations(), e -> Log.e(TAG, "Error: " + e.getMessage()));
    }

    /**
     * Subscription made in the constructor, disposed on its own in onDestroy because it is kept
     * outside disposables.
     */
    Disposable chatRoomChanged;
}
