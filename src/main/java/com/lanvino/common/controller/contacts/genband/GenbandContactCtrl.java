/*
 * Maintains the friends list and directory search results for the primary SIP account. Personal
 * address book (PAB) entries arrive from the SOPI client, are merged with buddies from the buddy
 * controller, and drive SIP presence subscriptions for those friends. Once the user is logged in
 * and a SIP account registers, onAccountStatusChanged creates and subscribes the SOPI client. Each
 * onPersonalAddressBookUpdated event then runs reloadPabsData on a computation thread. That method
 * diffs the entries against mPabMap, works through the mFriendsToSubscribe and
 * mFriendsToUnSubscribe queues, and calls reloadBuddyList to rebuild mFriendsMap. Observers learn
 * of changes through mRefreshFriendsRunnable, and two inner providers hand snapshots to list
 * views. Deregistration and logout end subscriptions and clear the lists.
 */
package com.lanvino.common.controller.contacts.genband;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.PresenceWatcherSubsClient;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uireusable.dataprovider.IFilterableSimpleDataProvider;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.PabAvatarCache;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipGenbandSopiApi;
import com.rendator.sdk.SipPresenceCfgApi;
import com.rendator.sdk.handler.SipGenbandSopiHandler;
import com.rendator.sdk.pb.Genbandsopi;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GenbandContactCtrl extends RCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents>
        implements IGenbandContactCtrlEvents, SipGenbandSopiHandler, IPresenceCtrlObserver, IAccountsCtrlObserver, IProvisioningCtrlObserver,
        IBuddyCtrlObserver {

    /**
     * Set to true by initSubscription whenever the primary account has a non-blank presence list
     * URI; this class never sets it back to false. While true, initSubscription replaces a
     * friend's presence with Offline only when the friend has no presence object yet.
     */
    public static boolean PRESENCE_LIST_ENABLED = false;

    private static final String LOG_TAG = "GenbandContactCtrl";
    private IController mController;
    private IAccountsCtrlActions mAccountsCtrl;
    private ISettingsCtrlActions mSettingsCtrl;
    private IBuddyCtrlEvents mBuddyCtrl;
    private IPresenceCtrlEvents mPresenceCtrl;
    private EProvisioningState mLoginState;

    private SipGenbandSopiApi mSopiApi;
    /**
     * Handle returned by createClient; onDestroyCtrl sets it to -1. It starts at 0, so before any
     * client exists isSopiDetach relies on mSopiApi being null.
     */
    private int mSopiHandle;
    /**
     * PAB entries keyed by FriendUtils.getFriendKey. reloadPabsData replaces this field with a
     * newly built map instead of editing the old one in place.
     */
    private ConcurrentHashMap<String, GenbandFriendDataObject> mPabMap;
    /**
     * Union of mPabMap and the buddy list, rebuilt by reloadBuddyList. Every lookup, search and
     * provider list reads this map.
     */
    private ConcurrentHashMap<String, GenbandFriendDataObject> mFriendsMap;
    private GbFriendDataProvider mFriendDataProvider;
    private GbDirectoryDataProvider mDirectoryDataProvider;
    private IBuddyCtrlEvents.EBuddyFilterType mFriendFilterType;
    private PresenceWatcherSubsClient mPresenceWatcherSubs;

    private Disposable subscribeFriendListDisposable;
    private Disposable reloadBuddyListDisposable;
    private Disposable reloadPabsDataDisposable;
    private Disposable deleteAddressBookDisposable;
    private Disposable loadDataProviderDisposable;
    private Disposable modifyAddressBookDisposable;

    /**
     * Copied from the account's GenbandAccEnablePersonalAddressBook setting on registration. It
     * gates subscribeFriendList, PAB event handling and the loading indicators.
     */
    private boolean mFriendsEnabled;
    /**
     * Checked by the batch loops in reloadPabsData and subscribeGdoList to stop early;
     * reloadPabsData resets it to false before each batch.
     */
    private boolean mBatchSubscribeToStop;
    /**
     * Cap compared against mPresenceSubscrCounter before a real subscription. It stays 0 until a
     * registration sets it, so initSubscription subscribes nobody before that.
     */
    private int mAccMaxSubsc;

    /**
     * Contacts waiting for endSubscription, keyed like mPabMap; filled by reloadPabsData and
     * unsubscribeFriendList.
     */
    private ConcurrentHashMap<String, GenbandFriendDataObject> mFriendsToUnSubscribe;
    /**
     * Contacts waiting for initSubscription; drained by reloadPabsData and cleared by the
     * unsubscribe thread.
     */
    private ConcurrentHashMap<String, GenbandFriendDataObject> mFriendsToSubscribe;
    /**
     * Last global directory search result, sorted; GbDirectoryDataProvider copies it on each
     * updateList.
     */
    private ArrayList<GenbandFriendDataObject> mDirectorySearchData;

    /**
     * Free-text search applied by getFriendsList. Here it is only ever reset to an empty string,
     * and TextUtils.isEmpty also covers its initial null.
     */
    private String mFriendsSearchString;

    /**
     * False until the first PAB event has been processed. reloadPabsData uses it to choose between
     * a full load and a diff.
     */
    private boolean mPabFriendsInitialised;
    /**
     * While true, onRemoteEndPresenceChanged updates presence silently, so a batch of
     * subscriptions does not trigger one refresh per contact.
     */
    private boolean mPreventRefresh;
    private boolean mAllFriendsUnsubscribedInBackground;
    /**
     * Guard read by reloadBuddyList; it is set and cleared inside the background task.
     */
    private boolean mReloadBuddyListThreadRunning;
    /**
     * A non-null value makes onPersonalAddressBookUpdated ignore events; this class only ever
     * assigns null to it.
     */
    private Thread mLoadingFriendsCdThread;
    /**
     * Number of real SIP presence subscriptions. It rises on each successful sipSubscribe and
     * falls when an unsubscribe of a subscribed contact succeeds. It is reset to 0 on
     * registration, on a full PAB load and in cleanFriendList.
     */
    private AtomicInteger mPresenceSubscrCounter = new AtomicInteger(0);
    /**
     * Set when a refresh was requested while isFriendsUpdateDelayed was true, so the delayed check
     * knows it must refresh again.
     */
    private AtomicBoolean friendsShouldBeUpdated = new AtomicBoolean();
    /**
     * Accumulates whether list membership changed, as opposed to presence only; it decides which
     * observer callback mRefreshFriendsRunnable fires.
     */
    private AtomicBoolean friendsListChanged = new AtomicBoolean();
    /**
     * While true, fireOnFriendsContactListUpdated only records the request in
     * friendsShouldBeUpdated instead of refreshing at once.
     */
    private AtomicBoolean isFriendsUpdateDelayed = new AtomicBoolean();

    /**
     * Moves from Uninitialised to InProgress on the first PAB event and to Finished once
     * reloadPabsData completes; cleanFriendList and registration set it back to Uninitialised.
     */
    private SearchingStatusProcess friendStatusProcess = SearchingStatusProcess.Uninitialised;
    private SearchingStatusProcess directoryStatusProcess = SearchingStatusProcess.Uninitialised;

    /**
     * Called directly with run() rather than posted, so it executes on the calling thread. It
     * rebuilds the friend provider and sends a full list update when friendsListChanged was set;
     * otherwise it sends only a presence-changed notice.
     */
    private Runnable mRefreshFriendsRunnable = new Runnable() {

        @Override
        public void run() {
            // The pending flag is cleared before observers are notified, so a request that arrives
            // during notification is recorded again.
            friendsShouldBeUpdated.set(false);
            if(friendsListChanged.get()) {
                friendsListChanged.set(false);

                mFriendDataProvider.updateList();

                notifyObserver(observer -> observer.onFriendsContactListUpdated());
            } else {
                notifyObserver(observer -> observer.onFriendsContactListPresenceChanged());
            }
        }
    };

    /**
     * Run straight after the refresh in refreshFriendsListAndDelayCheck. It lifts the delay and
     * refreshes once more if a request came in while the delay was active.
     */
    private Runnable delayedCheckForFriendsUpdate = new Runnable() {

        @Override
        public void run() {
            isFriendsUpdateDelayed.set(false);
            if (friendsShouldBeUpdated.get()) {
                refreshFriendsListAndDelayCheck();
            }
        }
    };

    public GenbandContactCtrl(@NonNull Context context){
        super(context);
    }

    /**
     * Collects the sibling controllers and creates all maps. It also registers this object as an
     * observer, but only when FeatureGenband is on; onDestroyCtrl detaches under the same
     * condition.
     */
    @SuppressLint("RxSubscribeOnError")
    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);

        mController = rootController;
        mAccountsCtrl = mController.getAccountsCtrl().getEvents();
        mSettingsCtrl = mController.getSettingsCtrl().getEvents();
        mBuddyCtrl = mController.getBuddyCtrl().getEvents();
        mPresenceCtrl = mController.getPresenceCtrl().getEvents();
        if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
            mController.getPresenceCtrl().getObservable().attachWeakObserver(this);
            mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
            mController.getProvisioningCtrl().getObservable().attachWeakObserver(this);
            mController.getBuddyCtrl().getObservable().attachWeakObserver(this);
        }

        // The provider constructors read mFriendsMap and mDirectorySearchData, so these must exist
        // before the Completable below builds the providers.
        mPabMap = new ConcurrentHashMap<>();
        mFriendsMap = new ConcurrentHashMap<>();
        mFriendsToSubscribe = new ConcurrentHashMap<>();
        mFriendsToUnSubscribe = new ConcurrentHashMap<>();
        mDirectorySearchData = new ArrayList<>();
        mFriendFilterType = IBuddyCtrlEvents.EBuddyFilterType.ALL;

        // The providers are built asynchronously on the main thread. Until that runs,
        // getFriendsDataProvider and getDirectoryDataProvider return null.
        loadDataProviderDisposable = Completable.fromRunnable(
                () -> {
                    mFriendDataProvider = new GbFriendDataProvider();
                    mDirectoryDataProvider = new GbDirectoryDataProvider();
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        super.onStackManagerInitialized(stackManager);

        // May be null. subscribeFriendList and unsubscribeFriendList skip the watcher calls in
        // that case.
        mPresenceWatcherSubs = PresenceWatcherSubsClient.getInstance(stackManager, mController);
        if (mPresenceWatcherSubs == null)  {
            Log.e(LOG_TAG, "Failed to get instance of PresenceWatcherSubsClient");
        }
    }

    @Override
    public void onDestroyCtrl() {
        // Destroys the SOPI client and sets the handle to -1 so isSopiDetach reports detached. It
        // then clears both maps and disposes the most recent Rx work of each kind.
        super.onDestroyCtrl();
        if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
            if (mSopiApi != null) {
                mSopiApi.destroy(mSopiHandle);
                mSopiApi = null;
                mSopiHandle = -1;
            }
            mController.getPresenceCtrl().getObservable().detachObserver(this);
            mController.getAccountsCtrl().getObservable().detachObserver(this);
            mController.getProvisioningCtrl().getObservable().detachObserver(this);
            mController.getBuddyCtrl().getObservable().detachObserver(this);
        }

        mPabMap.clear();
        mFriendsMap.clear();

        dispose(subscribeFriendListDisposable);
        dispose(reloadBuddyListDisposable);
        dispose(reloadPabsDataDisposable);
        dispose(deleteAddressBookDisposable);
        dispose(loadDataProviderDisposable);
        dispose(modifyAddressBookDisposable);
    }

    @Override
    public IFilterableSimpleDataProvider<GenbandFriendDataObject> getFriendsDataProvider() {
        return mFriendDataProvider;
    }

    @Override
    public IFilterableSimpleDataProvider<GenbandFriendDataObject> getDirectoryDataProvider() {
        return mDirectoryDataProvider;
    }

    @Override
    public void setFriendFilterType(IBuddyCtrlEvents.EBuddyFilterType type) {
        // The filter type affects only getFriendsList_, which backs GbFriendDataProvider;
        // getFriendsList ignores it.
        mFriendFilterType = type;
        mFriendDataProvider.updateList();
        refreshFrendListNow();
    }

    @Override
    public IBuddyCtrlEvents.EBuddyFilterType getFriendFilterType() {
        return mFriendFilterType;
    }

    @Override
    public List<GenbandFriendDataObject> getFriendsList() {
        // All friends, including offline ones, narrowed by mFriendsSearchString when that is set.
        return getFriendsList(true, false);
    }

    @Override
    public List<GenbandFriendDataObject> getFriendsOnlineList() {
        // Only friends whose presence is non-null and not offline, still narrowed by the search
        // string.
        return getFriendsList(false, false);
    }

    @Override
    public GenbandFriendDataObject getContactByNickname(String nickName, String accountId) {
        // Exact key lookup in mFriendsMap. Returns null if the map is empty or either argument is
        // empty.
        return getGContactByNickname(mFriendsMap, nickName, accountId);
    }

    @Override
    public ArrayList<GenbandFriendDataObject> getContactByAddress(String primaryAddress, String accountNickname) {
        // Every friend whose primary contact equals the address under the given account; several
        // entries can match.
        return getGContactByAddress(mFriendsMap, primaryAddress, accountNickname);
    }

    @Override
    public ArrayList<GenbandFriendDataObject> getContactByAddressAndPhone(String phoneNumberInAnyField, String accountNickname) {
        return getGContactByAddressAndPhone(mFriendsMap, phoneNumberInAnyField, accountNickname);
    }

    @Override
    public void setGenbandSubscription(SipAccount account, Account accountCfg) {
        SipStackManager mStackManager = getStackManager();
        if (mStackManager == null)  {
            return;
        }
        mSopiApi = SipGenbandSopiApi.get(mStackManager.getSipPhone());
        mSopiApi.setSubscriptionHandler(account.handle());

        Genbandsopi.GenbandSopiClientSettings clientSettings = new Genbandsopi.GenbandSopiClientSettings();
        clientSettings.setUsername(
                accountCfg.getStr(EAccountSetting.UserName) + "@" + accountCfg.getStr(EAccountSetting.Domain));
        clientSettings.setPassword(accountCfg.getStr(EAccountSetting.Password));
        if (Utils.Build.getBrandName(getContext()).equals("GENBAND-BTSpain")) {
            clientSettings.setUserAgent(mSettingsCtrl.getStr(ESetting.HttpUserAgent));
        }
        clientSettings.setServerUrl(accountCfg.getStr(EAccountSetting.GenbandAccSopiServer));
        clientSettings.ignoreCertValidation(accountCfg.getBool(EAccountSetting.GenbandAccIgnoreSopiCertVerify));

        mSopiHandle = mSopiApi.createClient(clientSettings);
    }

    @Override
    public synchronized void addAddressBookEntry(final GenbandFriendDataObject contact) {
        try {
            Account account = Controllers.get().accounts.getPrimaryAccount();

            if (isSopiDetach() || account == null) {
                return;
            }
            contact.setAccountId(account.getStr(EAccountSetting.Nickname));

            // A missing display name is built from first and last name. For example, first name
            // "Ann" with no last name gives "Ann " after the append and "Ann" after trim.
            if (TextUtils.isEmpty(contact.getName())) {
                StringBuilder builder = new StringBuilder();
                if (contact.getFirstName() != null) {
                    builder.append(contact.getFirstName());
                    builder.append(" ");
                }

                if (contact.getLastName() != null) {
                    builder.append(contact.getLastName());
                }
                contact.setName(builder.toString().trim());
            }

            // With no primary contact, the first non-empty number is used, checked in the order
            // home, business, mobile. If all three are empty, the primary contact stays empty.
            if (TextUtils.isEmpty(contact.getPrimaryContact())) {
                if (!TextUtils.isEmpty(contact.getHomePhoneNumber())) {
                    contact.setPrimaryContact(contact.getHomePhoneNumber());
                } else if (!TextUtils.isEmpty(contact.getBusinessPhoneNumber())) {
                    contact.setPrimaryContact(contact.getBusinessPhoneNumber());
                } else if (!TextUtils.isEmpty(contact.getMobile())) {
                    contact.setPrimaryContact(contact.getMobile());
                }
            } else if (mSettingsCtrl.getBool(ESetting.ShowUriDomain)) {
                if (!contact.getPrimaryContact().contains("@")) {
                    String domain = account.getStr(EAccountSetting.Domain);
                    contact.setPrimaryContact(contact.getPrimaryContact() + "@" + domain);
                }
            }
            contact.setType(GenbandFriendDataObject.ContactType.ePab);

            Genbandsopi.AddressBookEntry entry = GenbandContactDataConversion.getAddressBookEntry(contact);
            mSopiApi.addAddressBookEntry(mSopiHandle, entry);
        } catch (Exception e) {
            Log.e(LOG_TAG, "addAddrBookEntry error: " + e);
            mSopiApi.requestAddressBook(mSopiHandle);
        }
        refreshFrendListNow();
    }

    @Override
    @SuppressLint("RxSubscribeOnError")
    public void modifyAddressBookEntryService(final String oldNick, final GenbandFriendDataObject newContact) {
        // The entry is modified on a computation thread. Each call overwrites the stored
        // disposable, so onDestroyCtrl disposes only the latest one.
        if (isSopiDetach()) {
            return;
        }
        modifyAddressBookDisposable = Completable.fromRunnable(
                () -> modifyAddrBookEntry(oldNick, newContact)).subscribeOn(Schedulers.computation()).subscribe();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void deleteAddressBookEntryService(final GenbandFriendDataObject contact) {
        // The entry is deleted on a computation thread; the disposable is replaced on each call,
        // as for modify.
        if (isSopiDetach()) {
            return;
        }
        deleteAddressBookDisposable = Completable.fromRunnable(
                () -> deleteAddrBookEntry(contact)).subscribeOn(Schedulers.computation()).subscribe();
    }

    @Override
    @SuppressLint("RxSubscribeOnError")
    public void subscribeFriendList() {
        Log.d(LOG_TAG, "subscribeFriendList");
        // Acts only when there are friends and PAB is enabled for the account. Subscriptions run
        // in the background, while presence watcher subscriptions start right away for each
        // account that passes getAccountsWithEnabledPWA.
        if((mFriendsMap != null) && (!mFriendsMap.isEmpty()) && mFriendsEnabled) {

            subscribeFriendListDisposable = Completable
                    .fromRunnable(() -> subscribeGdoList(mFriendsMap.values()))
                    .subscribeOn(Schedulers.computation()).subscribe();

            mAllFriendsUnsubscribedInBackground = false;

            if (mPresenceWatcherSubs != null) {
                List<Account> accFriendsWatcher =  getAccountsWithEnabledPWA();
                for(Account account : accFriendsWatcher) {
                    mPresenceWatcherSubs.startPresenceWatcherSubscription(account);
                }
            }
        }
    }

    private List<Account> getAccountsWithEnabledPWA() {
        Log.d(LOG_TAG, "getAccountsWithActivePWA() called.");
        // Accounts must be enabled and have both the presence watcher and the personal address
        // book settings switched on.
        return mAccountsCtrl.getAccounts((Account a) ->
                a.isEnabled()
                        && a.getBool(EAccountSetting.GenbandAccEnablePresenceWatcher)
                        && a.getBool(EAccountSetting.GenbandAccEnablePersonalAddressBook));
    }

    @Override
    public void unsubscribeFriendList(final boolean dueToBackground) {
        Log.d(LOG_TAG, "unsubscribeFriendList; dueToBG =" + dueToBackground);
        // Copies the whole friends map into the queue on the calling thread, before the worker
        // starts. That is why accountDisconnected can clear mFriendsMap immediately after calling
        // this method.
        mFriendsToUnSubscribe.putAll(mFriendsMap);

        if (mFriendsToUnSubscribe != null && !mFriendsToUnSubscribe.isEmpty()) {
            Runnable mUnsubscribeFriendListRun = new Runnable() {

                public void run() {
                    synchronized (this) {
                        HashMap<String, Account> emptyExcludeSet = new HashMap<>();
                        // Clears any queued subscriptions first, so contacts queued earlier are
                        // not subscribed after this teardown.
                        mFriendsToSubscribe.clear();
                        for (GenbandFriendDataObject contact : mFriendsToUnSubscribe.values()) {
                            // The continue also skips the removal below, so eXmpp contacts stay in
                            // mFriendsToUnSubscribe.
                            if (contact.getType() == GenbandFriendDataObject.ContactType.eXmpp) {
                                continue;
                            }

                            if (contact.isSubscribed()) {
                                // dueToBackground is passed on so that endSubscription can keep
                                // presence for presence-list accounts across a background and
                                // foreground cycle.
                                endSubscription(contact, emptyExcludeSet, dueToBackground);
                            }

                            mFriendsToUnSubscribe.remove(FriendUtils.getFriendKey(contact));
                        }
                        Log.d(LOG_TAG, " done unsubscribeFriendList ");
                    }
                }
            };
            Thread t = new Thread(mUnsubscribeFriendListRun, "UnsubscFriendListThread");
            t.start();
            Log.d(LOG_TAG, "unsubscribeFriendList end =" + dueToBackground);

            // The watcher stop and the flag below happen as soon as the thread has started, not
            // when it has finished.
            if (mPresenceWatcherSubs != null) {
                mPresenceWatcherSubs.stopPresenceWatcherSubscription();
            }
            mAllFriendsUnsubscribedInBackground = true;
        }
    }

    @Override
    public boolean getAllFriendsUnsubscribedInBackground() {
        return mAllFriendsUnsubscribedInBackground;
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void reloadBuddyList() {
        // Skips the call while an earlier reload is converting buddies.
        if (mReloadBuddyListThreadRunning == true) {
            return;
        }
        final ArrayList<GenbandFriendDataObject> mAllBuddyContacts = new ArrayList<>();

        reloadBuddyListDisposable = Completable.fromRunnable(
                () -> {
                    mReloadBuddyListThreadRunning = true;
                    Log.d(LOG_TAG, "reloadBuddyList start");
                    List<Buddy> buddyContacts = Controllers.get().buddy.getListOfAllBuddiesSorted();
                    for (Buddy contact : buddyContacts) {
                        mAllBuddyContacts.add(GenbandContactDataConversion.getDataObject(contact));
                    }
                    Log.d(LOG_TAG, "reloadBuddyList end, no of buddies: " + mAllBuddyContacts.size());

                    // The guard is cleared before the merge below, so a new reload can start while
                    // this one is still merging.
                    mReloadBuddyListThreadRunning = false;

                    // PAB entries are copied first and buddies are put afterwards, so a buddy
                    // whose key matches a PAB entry replaces it. The finished map is then swapped
                    // in with one assignment.
                    ConcurrentHashMap<String, GenbandFriendDataObject> mTempMap = new ConcurrentHashMap<>();
                    mTempMap.putAll(mPabMap);

                    for (GenbandFriendDataObject bBuddy : mAllBuddyContacts) {
                        mTempMap.put(FriendUtils.getFriendKey(bBuddy), bBuddy);
                    }
                    mFriendsMap = mTempMap;

                    mFriendDataProvider.updateList();

                    refreshFrendListNow();
                }).subscribeOn(Schedulers.computation())
                  .subscribe();
    }

    @Override
    public void setDirectorySearchString(String searchStr) {
        if(searchStr.isEmpty()) {
            directoryStatusProcess = SearchingStatusProcess.Finished;
            mDirectorySearchData.clear();
            fireOnDirectorySearchListUpdated();
            return;
        }
        directoryStatusProcess = SearchingStatusProcess.InProgress;
        mSopiApi.searchGlobalDirectory(mSopiHandle, searchStr, 100);
    }

    @Override
    public boolean isFriendStatusLoading() {
        // Reports loading only while PAB is enabled and the first address book load is still
        // running.
        return mFriendsEnabled && friendStatusProcess == SearchingStatusProcess.InProgress;
    }

    @Override
    public boolean isDirectoryStatusLoading() {
        return directoryStatusProcess == SearchingStatusProcess.InProgress;
    }

    @Override
    public boolean areFriendsLoaded() {
        // True once reloadPabsData has run after the last reset and PAB is enabled.
        return mPabFriendsInitialised && mFriendsEnabled;
    }

    @Override
    public void acceptFriend(final String accountId, final String friendAddress) {
       // Both accept and reject delegate to the presence watcher client.
       mPresenceWatcherSubs.acceptSubscription(accountId, friendAddress);
    }

    @Override
    public void rejectFriend(final String friendAddress) {
        mPresenceWatcherSubs.rejectSubscription(friendAddress);
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public int onPersonalAddressBookUpdated(SipGenbandSopiApi clientHandler, final Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated event) {
        // The SOPI callback converts the entries on its own thread, using the primary account's
        // nickname as the account id, then hands the diff to reloadPabsData on a computation
        // thread. It returns 0 in every case.
        Log.d(LOG_TAG, "onPersonalAddressBookUpdated, count: " + event.getAddressBookUpdatedEvent().getAddressEntriesCount());
        Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
        // Events are dropped while PAB is disabled, while mLoadingFriendsCdThread is set, or when
        // there is no primary account.
        if (!mFriendsEnabled || mLoadingFriendsCdThread != null || primaryAccount == null) {
            return 0;
        }
        final String nickname = primaryAccount.getStr(EAccountSetting.Nickname);

        if (friendStatusProcess == SearchingStatusProcess.Uninitialised) {
            friendStatusProcess = SearchingStatusProcess.InProgress;
        }

        // Observers are notified while friendStatusProcess is InProgress, so isFriendStatusLoading
        // reports true to them until reloadPabsData finishes.
        refreshFrendListNow();

        final ArrayList<GenbandFriendDataObject> newPab = GenbandContactDataConversion.getDataObjectList(
                event.getAddressBookUpdatedEvent().getAddressEntriesList(), nickname, true);

        reloadPabsDataDisposable = Completable.fromRunnable(
                () -> reloadPabsData(newPab)).subscribeOn(Schedulers.computation()).subscribe();

        return 0;
    }

    @Override
    public int onPersonalAddressBookGroupsUpdated(SipGenbandSopiApi clientHandler, Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated event) {
        Log.d(LOG_TAG, "onPersonalAddressBookGroupsUpdated, count: " + event.getAddressBookGroupsUpdatedEvent().getGroupsCount());
        return 0;
    }

    @Override
    public int onGlobalAddressBookSearchResult(SipGenbandSopiApi clientHandler, final Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult event) {
        // Builds the new directory list and rebuilds the directory provider. Putting the entries
        // through a HashSet removes those that are equal under GenbandFriendDataObject's equals
        // and hashCode, before sorting in natural order. For example, three entries of which two
        // are equal leave two, and 2 is returned.
        Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
        if (primaryAccount == null) {
            Log.e(LOG_TAG, "onGlobalAddressBookSearchResult error, no genband account");
            return 0;
        }
        final String nickname = primaryAccount.getStr(EAccountSetting.Nickname);

        ArrayList<GenbandFriendDataObject> dir = GenbandContactDataConversion.getDataObjectList(
                event.getSearchGlobalAddressBookResultEvent().getAddressBookEntryList(), nickname, false);

        Collection<GenbandFriendDataObject> filteredResult = new HashSet<>();
        filteredResult.addAll(dir);

        dir.clear();
        dir.addAll(filteredResult);
        Collections.sort(dir);

        mDirectorySearchData = dir;
        directoryStatusProcess = SearchingStatusProcess.Finished;

        fireOnDirectorySearchListUpdated();
        return mDirectorySearchData.size();
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note) {
        // Updates each matching friend in place. A friend counts as changed only if it is a buddy,
        // already has a presence object, and either its status differs or a non-empty note
        // differs. The same status with an empty note changes nothing. Setter exceptions are
        // swallowed.
        if ((TextUtils.isEmpty(accountNickname)) || (TextUtils.isEmpty(remoteAddress)) || (status == null)) {
            Log.e(LOG_TAG, "onPresenceStatusChanged error, acc is null or addr is null/empty or presence is null");
            return;
        }
        boolean updated = false;
        for (GenbandFriendDataObject dataRec : getContactByAddress(remoteAddress, accountNickname)) {
            if (dataRec.isBuddy()
                       && (dataRec.getPresence() != null)
                       && (!dataRec.getPresence().getStatus().equals(status)
                           || (!TextUtils.isEmpty(note)
                               && !TextUtils.equals(dataRec.getPresence().getRealPresenceNote(), note)))) {
                try {
                    dataRec.getPresence().setStatus(status);
                    dataRec.getPresence().setPresenceNote(note);
                } catch (Exception e) {}
                updated = true;
            }
        }

        // Observers are notified as a presence-only change, and the notice is skipped during a
        // batch subscription, which refreshes on its own schedule.
        if (updated && !mPreventRefresh) {
            fireOnFriendsContactListUpdated(false);
        }
    }

    @Override
    public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
        // Reacts to SIP accounts only. A registration while logged in resets friend state, creates
        // the SOPI client once, adds this handler once and subscribes the client when PAB is
        // enabled. Unregistered, Disabled, Deregistered and RegistrationFailed all tear down
        // through accountDisconnected.
        Log.d(LOG_TAG, "onAccountStatusChanged " + account.getAccountStatus().toString());
        if (account.getType() != EAccountType.Sip) {
            return;
        }

        if (account.getAccountStatus().isRegistered() && mLoginState == EProvisioningState.LoggedIn) {

            Log.d(LOG_TAG, "onAccountStatusChanged primary account " + account.getStr(EAccountSetting.Nickname) + " registered");
            mPabFriendsInitialised = false;
            friendStatusProcess = SearchingStatusProcess.Uninitialised;
            mPresenceSubscrCounter.set(0);
            mFriendsEnabled = account.getBool(EAccountSetting.GenbandAccEnablePersonalAddressBook);
            // Raises the cap from its starting value of 0 so that initSubscription can start
            // subscribing.
            mAccMaxSubsc = 99999;
            SipStackManager mStackManager = getStackManager();
            if (mStackManager == null)  {
                return;
            }
            SipAccount sipAcc = mStackManager.getRegistrationManager().getSdkSipAccount(account);
            if (sipAcc == null) {
                Log.e(LOG_TAG, "Unable to retrieve SIP account");
                return;
            }


            if (mSopiApi == null) {
                setGenbandSubscription(sipAcc, account);
            }
            // The contains check keeps repeated registrations from adding this handler twice;
            // accountDisconnected removes it again.
            if (!mSopiApi.getHandlers().contains(this)) {
                mSopiApi.addHandler(this);
            }
            if (mFriendsEnabled) {
                mSopiApi.subscribe(mSopiHandle, sipAcc.handle());
                SipPresenceCfgApi api = SipPresenceCfgApi.get(mStackManager.getSipPhone());
                if (api != null) {
                    api.setSipPresenceModel(1);
                }
            }
        } else if ((account.getAccountStatus() == EAccountStatus.Unregistered)
                   || (account.getAccountStatus() == EAccountStatus.Disabled)
                   || (account.getAccountStatus() == EAccountStatus.Deregistered)
                   || (account.getAccountStatus() == EAccountStatus.RegistrationFailed)) {
            accountDisconnected();
        }

        // A disabled account also loses its cached avatars; this runs after the teardown above.
        if (account.getAccountStatus() == EAccountStatus.Disabled) {
            PabAvatarCache.clearCache();
        }
    }

    /**
     * Friends are unsubscribed before the list is cleaned, because unsubscribeFriendList takes its
     * snapshot of mFriendsMap. Cleaning keeps eXmpp contacts. The SOPI client is then unsubscribed
     * and this handler removed, so PAB events stop until the next registration.
     */
    private void accountDisconnected() {
        unsubscribeFriendList(false);
        cleanFriendList(true);
        refreshFrendListNow();
        if (mSopiApi != null) {
            mSopiApi.unsubscribe(mSopiHandle);
            if (mSopiApi.getHandlers().contains(this)) {
                mSopiApi.removeHandler(this);
            }
        }
    }

    @Override
    public void onProvisioningStateChanged() {
        // Stores the login state that onAccountStatusChanged requires to be LoggedIn. On logout it
        // clears directory results, every friend including eXmpp ones, and the avatar cache.
        mLoginState = getController().getProvisioningCtrl().getEvents().getLoginState();
        if (mLoginState == EProvisioningState.LoggedOut) {
            mDirectoryDataProvider.clean();
            cleanFriendList(false);
            PabAvatarCache.clearCache();
        }
    }


    @Override
    public void onAccountsChanged(AccountsChangeInfo info) {
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {
    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
    }

    @Override
    public void onSubscriptionRequest() {
    }

    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {
    }

    @Override
    public void onBuddyListUpdated() {
        // The friends map is rebuilt whenever the buddy list changes, so buddies stay merged with
        // PAB entries.
        if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
            reloadBuddyList();
        }
    }

    @Override
    public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType filterType) {
    }

    @Override
    public void onBuddyPresenceChanged(Buddy buddy) {
    }

    @Override
    public void onProvisioningError(ProvisioningError e) {
    }

    @Override
    public boolean subscribeNativeNumbers(Map<Integer, List<PhoneNumber>> m) throws GenbandException {
        // Always returns false without subscribing anything.
        return false;
    }

    /**
     * Backs GbFriendDataProvider. ALL returns every friend, ONLINE keeps those with a non-offline
     * presence, and any other filter type yields an empty list. The search string is ignored and
     * the result is sorted in natural order.
     */
    private List<GenbandFriendDataObject> getFriendsList_() {
        List<GenbandFriendDataObject> result;

        if (mFriendFilterType == IBuddyCtrlEvents.EBuddyFilterType.ALL) {
            result = new ArrayList<>(mFriendsMap.values());
        } else if (mFriendFilterType == IBuddyCtrlEvents.EBuddyFilterType.ONLINE) {
            result = new ArrayList<>();
            Collection<GenbandFriendDataObject> values = mFriendsMap.values();
            for (GenbandFriendDataObject value:values) {
                BuddyPresence presence = value.getPresence();
                if ((presence != null) && (!presence.isStatusOffline())) {
                    result.add(value);
                }
            }
        } else {
            result = new ArrayList<>();
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Applies mFriendsSearchString unless ignoreFilter is set. Without withOfflineUsers, friends
     * with no presence or an offline presence are dropped. For example, the search "an" keeps a
     * friend with first name "Anna". The result is sorted.
     */
    private List<GenbandFriendDataObject> getFriendsList(boolean withOfflineUsers, boolean ignoreFilter) {
        List<GenbandFriendDataObject> result;
        if (ignoreFilter || TextUtils.isEmpty(mFriendsSearchString)) {
            if (withOfflineUsers) {
                result = new ArrayList<>(mFriendsMap.values());
            } else {
                result = new ArrayList<>();
                Collection<GenbandFriendDataObject> values = mFriendsMap.values();
                for (GenbandFriendDataObject value : values) {
                    BuddyPresence presence = value.getPresence();
                    if ((presence != null) && (!presence.isStatusOffline())) {
                        result.add(value);
                    }
                }
            }
        } else {
            result = new ArrayList<>();
            for (GenbandFriendDataObject value : mFriendsMap.values()) {
                BuddyPresence presence = value.getPresence();
                if (!withOfflineUsers && ((presence == null) || (presence.isStatusOffline()))) {
                    continue;
                }
                if (isMatchingSearchedFilter(value)) {
                    result.add(value);
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    private boolean isMatchingSearchedFilter(GenbandFriendDataObject data) {
        // Case-insensitive substring match, using Locale.US, against first name, last name or
        // display name. Callers reach it only when the search string is non-empty.
        return  (data.getFirstName() != null && data.getFirstName().toLowerCase(Locale.US).contains(mFriendsSearchString.toLowerCase(Locale.US)))
                || (data.getLastName() != null && data.getLastName().toLowerCase(Locale.US).contains(mFriendsSearchString.toLowerCase(Locale.US)))
                || (data.getName() != null && data.getName().toLowerCase(Locale.US).contains(mFriendsSearchString.toLowerCase(Locale.US)));
    }

    private boolean isMatchingFilter(GenbandFriendDataObject data, final String filterWord) {
        // filterWord must already be lower-case, as performFiltering makes it; the names are
        // lower-cased with the default locale.
        return   (data.getFirstName() != null && data.getFirstName().toLowerCase().contains(filterWord))
                || (data.getLastName() != null && data.getLastName().toLowerCase().contains(filterWord))
                || (data.getName() != null && data.getName().toLowerCase().contains(filterWord));
    }

    /**
     * Builds the map key from the two strings and returns the entry stored under it. Returns null
     * for an empty map, an empty argument or a missing key.
     */
    private GenbandFriendDataObject getGContactByNickname(ConcurrentHashMap<String, GenbandFriendDataObject> sourceMap, String nickName, String primaryContact) {
        GenbandFriendDataObject result = null;
        if ((sourceMap.isEmpty()) || (TextUtils.isEmpty(nickName)) || (TextUtils.isEmpty(primaryContact))) {
            return null;
        }
        String key = FriendUtils.getFriendKey(primaryContact, nickName);
        if (sourceMap.containsKey(key)) {
            result = sourceMap.get(key);
        }
        return result;
    }

    private ArrayList<GenbandFriendDataObject> getGContactByAddress(ConcurrentHashMap<String, GenbandFriendDataObject> sourceMap, String primaryContact, String nickName) {
        ArrayList<GenbandFriendDataObject> result = new ArrayList<>();
        if ((sourceMap == null) || (sourceMap.isEmpty()) || (TextUtils.isEmpty(primaryContact))) {
            return result;
        }
        // When no account nickname is given, the primary account's nickname is used; without
        // either, the result is an empty list.
        if (TextUtils.isEmpty(nickName)) {
            nickName = Controllers.get().accounts.getPrimaryAccount() != null
                ? Controllers.get().accounts.getPrimaryAccount().getStr(EAccountSetting.Nickname)
                : null;
            if (TextUtils.isEmpty(nickName)) {
                return result;
            }
        }

        for (GenbandFriendDataObject contact : sourceMap.values()) {
            if (TextUtils.equals(primaryContact, contact.getPrimaryContact())
                && TextUtils.equals(nickName, contact.getAccountId())) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Exact string equality against the primary contact, business, home, mobile and fax fields,
     * within one account. No number normalisation is done, so "+1 555" does not match "1555".
     */
    private ArrayList<GenbandFriendDataObject> getGContactByAddressAndPhone(ConcurrentHashMap<String, GenbandFriendDataObject> sourceMap, String phone, String nickName) {
        ArrayList<GenbandFriendDataObject> result = new ArrayList<>();
        if ((sourceMap.isEmpty()) || (TextUtils.isEmpty(nickName)) || (TextUtils.isEmpty(phone))) {
            return result;
        }

        for (GenbandFriendDataObject contact : sourceMap.values()) {
            if (nickName.equals(contact.getAccountId())
                    && (phone.equals(contact.getPrimaryContact())
                        || phone.equals(contact.getBusinessPhoneNumber())
                        || phone.equals(contact.getHomePhoneNumber())
                        || phone.equals(contact.getMobile())
                        || phone.equals(contact.getFax()))) {
                result.add(contact);
            }
        }
        return result;
    }

    private GenbandFriendDataObject getPabContactByNickname(String nickName, String primaryContact) {
        return getGContactByNickname(mPabMap, nickName, primaryContact);
    }

    /**
     * Synchronized on the controller, so it runs one at a time with the other synchronized address
     * book methods. The first load queues every entry for subscription. Later loads diff by key:
     * for example, an old {A, B} and a new {B', C} queue A for unsubscription and C for
     * subscription, and B' takes over B's presence.
     */
    private synchronized void reloadPabsData(ArrayList<GenbandFriendDataObject> newPab) {
        ArrayList<Buddy> pabContactsToAdd = new ArrayList<>();
        ArrayList<Buddy> pabContactsToDelete = new ArrayList<>();
        ArrayList<Buddy> pabContactsToUpdate = new ArrayList<>();

        // Full load: earlier pending unsubscriptions are dropped, and avatars are taken from the
        // cache, which is then pruned to the new keys.
        if (!mPabFriendsInitialised) {
            mFriendsToUnSubscribe.clear();
            Log.d(LOG_TAG, "New PAB received");

            mPresenceSubscrCounter.set(0);
            ConcurrentHashMap<String, GenbandFriendDataObject> tmpPabMap = new ConcurrentHashMap<>();
            for (GenbandFriendDataObject contact : newPab) {
                String key = FriendUtils.getFriendKey(contact);
                tmpPabMap.put(key, contact);
                mFriendsToSubscribe.put(key, contact);
                PabAvatarCache.loadAvatarFromCache(contact);
            }
            mPabMap = tmpPabMap;
            PabAvatarCache.removeRedundantFromCache(tmpPabMap);
        } else {
            Log.d(LOG_TAG, "PAB Updated");
            for (GenbandFriendDataObject pab : newPab) {
                String friendKey = FriendUtils.getFriendKey(pab);
                if (mPabMap.containsKey(friendKey)) {
                    GenbandFriendDataObject oldPab = mPabMap.get(friendKey);
                    // A changed entry whose primary contact also changed swaps subscriptions
                    // between the old and new address. With the same address, only a change of the
                    // buddy flag queues work; otherwise presence is carried over.
                    if (oldPab.compareFull(pab) != 0) {
                        pabContactsToUpdate.add(GenbandContactDataConversion.getSipBuddy(pab));
                        if (!TextUtils.equals(oldPab.getPrimaryContact(), pab.getPrimaryContact())) {
                            if (pab.isBuddy()) {
                                mFriendsToSubscribe.put(friendKey, pab);
                            }
                            if (oldPab.isBuddy()) {
                                mFriendsToUnSubscribe.put(friendKey, oldPab);
                            }
                        } else {
                            if (oldPab.isBuddy() && pab.isBuddy()) {
                                pab.setPresence(oldPab.getPresence());
                            } else if (oldPab.isBuddy() && !pab.isBuddy()) {
                                mFriendsToUnSubscribe.put(friendKey, oldPab);
                            } else if (!oldPab.isBuddy() && pab.isBuddy()) {
                                mFriendsToSubscribe.put(friendKey, pab);
                            }
                        }
                    } else {
                        // An entry identical to the stored one keeps its subscribed flag, so it is
                        // not subscribed again.
                        pab.setSubscribed(oldPab.isSubscribed());
                    }
                    if ((oldPab.getPresence() != null) && (oldPab.isBuddy())) {
                        pab.setPresence(oldPab.getPresence());
                    }
                    // The loaded bitmap is reused only when the photo URL is unchanged; otherwise
                    // the avatar is read from the cache.
                    if ((pab.getPhotoURL() != null) && TextUtils.equals(pab.getPhotoURL(), oldPab.getPhotoURL()) && (oldPab.getLoadedPhotoBitmap() != null)) {
                        pab.setPhotoBitmap(oldPab.getLoadedPhotoBitmap());
                    } else {
                        PabAvatarCache.loadAvatarFromCache(pab);
                    }
                } else {
                    mFriendsToSubscribe.put(friendKey, pab);
                    pabContactsToAdd.add(GenbandContactDataConversion.getSipBuddy(pab));
                }
            }

            ConcurrentHashMap<String, GenbandFriendDataObject> newPabMap = new ConcurrentHashMap<>();
            for (GenbandFriendDataObject pab : newPab) {
                newPabMap.put(FriendUtils.getFriendKey(pab), pab);
            }

            // Keys present in the old map but missing from the new one are queued for
            // unsubscription.
            for (GenbandFriendDataObject pab : mPabMap.values()) {
                String key = FriendUtils.getFriendKey(pab);
                if (!newPabMap.containsKey(key)) {
                    mFriendsToUnSubscribe.put(key, pab);
                    pabContactsToDelete.add(GenbandContactDataConversion.getSipBuddy(pab));
                }
            }
            mPabMap = newPabMap;
        }

        mBatchSubscribeToStop = false;
        mLoadingFriendsCdThread = null;
        if (friendStatusProcess == SearchingStatusProcess.InProgress) {
            friendStatusProcess = SearchingStatusProcess.Finished;
        }
        // Marking the load finished before reloadBuddyList lets the rebuilt friends list report
        // that friends are loaded.
        mPabFriendsInitialised = true;
        reloadBuddyList();

        // Unsubscriptions run before subscriptions. mPreventRefresh holds back per-contact
        // presence refreshes until the batch is done.
        if (!mBatchSubscribeToStop && (!mFriendsToUnSubscribe.isEmpty() || !mFriendsToSubscribe.isEmpty())) {
            mPreventRefresh = true;
            if (!mFriendsToUnSubscribe.isEmpty()) {
                HashMap<String, Account> excludeSet = new HashMap<>();
                Log.d(LOG_TAG, "Number of contacts to unsubscribe: " + mFriendsToUnSubscribe.size());

                for (GenbandFriendDataObject contact : mFriendsToUnSubscribe.values()) {
                    if (mBatchSubscribeToStop) {
                        break;
                    } else {
                        endSubscription(contact, excludeSet, false);
                    }
                }
                mFriendsToUnSubscribe.clear();
                Log.d(LOG_TAG, "Done unsubscribing contacts");
            }

            if (!mFriendsToSubscribe.isEmpty()) {
                Log.d(LOG_TAG, "Number of friends to subscribe: " + mFriendsToSubscribe.size());
                subscribeGdoList(mFriendsToSubscribe.values());

                mFriendsToSubscribe.clear();
                Log.d(LOG_TAG, "Done subscribing friends");
            }

            mPreventRefresh = false;
        }
        mAllFriendsUnsubscribedInBackground = false;
    }

    /**
     * Sends the update to the server first, then reconciles the stored entry's subscription and
     * presence. If no PAB entry matches oldNick, the dereference below throws and the catch block
     * requests the full address book.
     */
    private synchronized void modifyAddrBookEntry(String oldNick, GenbandFriendDataObject newContact) {
        try {
            Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
            if (primaryAccount == null) {
                Log.e(LOG_TAG, "modifyAddrBookEntry error, no genband account");
                return;
            }
            Log.d(LOG_TAG, "modifyAddrBookEntry " + newContact.getName());
            Genbandsopi.AddressBookEntry bookEntry = GenbandContactDataConversion.getAddressBookEntry(newContact);

            mSopiApi.updateAddressBookEntry(mSopiHandle, oldNick, bookEntry);

            GenbandFriendDataObject oldPab = getPabContactByNickname(oldNick, newContact.getAccountId());
            // A changed address ends the old subscription and starts one for the new address.
            if (!TextUtils.equals(oldPab.getPrimaryContact(), newContact.getPrimaryContact())) {
                if (oldPab.isBuddy() && oldPab.isSubscribed()) {
                    endSubscription(oldPab, false);
                }
                if (newContact.isBuddy() && !newContact.isSubscribed()) {
                    initSubscription(newContact);
                }
            } else if (!TextUtils.isEmpty(oldPab.getPrimaryContact())) {
                // Same address: presence and subscription carry over while the contact stays a
                // buddy, end when it stops being one, and start when it becomes one.
                if (oldPab.isBuddy() && oldPab.isSubscribed()) {
                    newContact.setPresence(oldPab.getPresence());

                    if (newContact.isBuddy()) {
                        newContact.setSubscribed(true);
                    } else {
                        endSubscription(oldPab, false);
                        newContact.setSubscribed(false);
                    }
                } else if (newContact.isBuddy() && !newContact.isSubscribed()) {
                    initSubscription(newContact);
                }
            }
            // A renamed entry is removed under the key computed from the stored object before that
            // object is updated.
            if (!TextUtils.equals(oldNick, newContact.getName())) {
                Log.d(LOG_TAG, "Old name: " + oldNick + " new: " + oldPab.getName());

                String oldFriendKey = FriendUtils.getFriendKey(oldPab);
                mPabMap.remove(oldFriendKey);
                mFriendsMap.remove(oldFriendKey);
            }

            // The stored photo URL replaces the incoming one. The existing object is then updated
            // in place and stored again under its current key.
            newContact.setPhotoURL(oldPab.getPhotoURL());
            oldPab.clone(newContact, true);

            String key = FriendUtils.getFriendKey(oldPab);
            mPabMap.put(key, oldPab);
            mFriendsMap.put(key, oldPab);

            ArrayList<Buddy> pabContactsToUpdate = new ArrayList<>();
            pabContactsToUpdate.add(GenbandContactDataConversion.getSipBuddy(oldPab));

        } catch (Exception e) {
            Log.e(LOG_TAG, "modifyAddrBookEntry error: " + e.getMessage());
            mSopiApi.requestAddressBook(mSopiHandle);
        }
        refreshFrendListNow();
    }

    /**
     * Deletes on the server first, then ends the contact's subscription. If the count is still
     * below the cap, the first other unsubscribed buddy in mPabMap is subscribed instead. Local
     * maps are cleared here only when this was the last PAB entry.
     */
    private synchronized void deleteAddrBookEntry(GenbandFriendDataObject contact) {
        try {
            Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
            Log.d(LOG_TAG, "deleteAddrBookEntry " + contact.getName());
            if (primaryAccount == null) {
                Log.e(LOG_TAG, "deleteAddrBookEntry error, no genband account");
                return;
            }

            final String oldNick = contact.getName();
            final String accountId = contact.getAccountId();

            mSopiApi.deleteAddressBookEntry(mSopiHandle, oldNick);

            GenbandFriendDataObject pab = getPabContactByNickname(oldNick, accountId);

            if (pab != null) {
                if (pab.isBuddy() && pab.isSubscribed()) {
                    endSubscription(pab, false);
                    if (mAccMaxSubsc > mPresenceSubscrCounter.get()) {
                        for (GenbandFriendDataObject validFriend : mPabMap.values()) {
                            // compareFull != 0 skips the entry being deleted itself.
                            if (validFriend.isBuddy() && !validFriend.isSubscribed() && validFriend.compareFull(pab) != 0) {
                                initSubscription(validFriend);
                                break;
                            }
                        }
                    }
                }

                if (mPabMap.size() == 1) {
                    mPabMap.clear();
                    mFriendsMap.remove(FriendUtils.getFriendKey(pab));
                }

                ArrayList<Buddy> pabContactsToDelete = new ArrayList<>();
                pabContactsToDelete.add(GenbandContactDataConversion.getSipBuddy(pab));
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "deleteAddrBookEntry error: " + e.getMessage());
            mSopiApi.requestAddressBook(mSopiHandle);
        }
        refreshFrendListNow();
    }

    /**
     * Walks the contacts, skipping eXmpp contacts, non-buddies and those already subscribed. A -1
     * from initSubscription, meaning logout-all or an unregistered primary account, abandons the
     * rest.
     */
    private synchronized void subscribeGdoList(Collection<GenbandFriendDataObject> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        int subscribedCount = 0;

        mPreventRefresh = true;

        contactLoop:
        for (GenbandFriendDataObject contact : contacts) {
            if (mBatchSubscribeToStop) {
                break;
            }

            if (contact.getType() != GenbandFriendDataObject.ContactType.eXmpp && contact.isBuddy() && !contact.isSubscribed()) {
                int subscription = initSubscription(contact);
                switch (subscription) {
                    // initSubscription returns 1 after any sipSubscribe attempt, successful or
                    // not. After every fifth such result, refreshes are allowed for 500 ms; for
                    // example, 12 attempts pause after the 5th and the 10th.
                    case 1:
                        subscribedCount++;
                        // pause every few subscriptions and let the list refresh in between
                        if (subscribedCount % 5 == 0) {
                            mPreventRefresh = false;
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                            mPreventRefresh = true;
                        }
                        break;
                    case -1:
                        Log.w(LOG_TAG, "App wide failure. Abandon2");
                        break contactLoop;
                    default:
                        Log.w(LOG_TAG, "Failed to subscribe friend: " + contact.getName() + " rc =" + subscription);
                        break;
                }
            }
        }
        mPreventRefresh = false;

        Log.d(LOG_TAG, "Done subscribeGdoList");
        refreshFrendListNow();
    }

    /**
     * Returns -1 on logout-all or when the primary account is not Registered. Returns 1 after
     * calling sipSubscribe. Returns 0 when the contact is already subscribed, the cap is reached,
     * a presence list handles it locally, or an exception occurs. On success the counter rises,
     * for example from 3 to 4.
     */
    private int initSubscription(GenbandFriendDataObject friend) {
        if (RegistrationManager.getToLogoutAll()) {
            Log.d(LOG_TAG, "Client to logout all");
            return -1;
        }

        if (friend.isSubscribed()) {
            Log.d(LOG_TAG, "Already subscribed - " + friend.getDisplayName());
            return 0;
        }

        Account account = Controllers.get().accounts.getPrimaryAccount();
        if (account == null || account.getAccountStatus() != EAccountStatus.Registered) {
            Log.w(LOG_TAG, "initSubscription - account not registered");
            return -1;
        }

        String presenceListUri = account.getStr(EAccountSetting.GenbandPresenceListUri);
        boolean realSubNeeded;

        Log.d(LOG_TAG, "initSubscription - presenceListUri:" + presenceListUri
                       + ", addr:" + friend.getPrimaryContact() + ", buddy:" + friend.isBuddy()
                       + ", subscribed:" + friend.isSubscribed());

        // A blank or missing presence list URI means each friend needs its own SIP subscription.
        if (presenceListUri == null || presenceListUri.trim().equals("")) {
            realSubNeeded = true;
        } else {
            realSubNeeded = false;
            PRESENCE_LIST_ENABLED = true;
        }

        if (friend.isBuddy() && !friend.isSubscribed() && (mAccMaxSubsc > mPresenceSubscrCounter.get())) {
            try {
                if (!PRESENCE_LIST_ENABLED || friend.getPresence() == null) {
                    BuddyPresence newPresence = new BuddyPresence();
                    newPresence.setStatus(EPresenceStatus.Offline);
                    friend.setPresence(newPresence);
                    // Presence-list case: the friend is marked subscribed with Offline presence
                    // and no SIP request is sent.
                    if (!realSubNeeded) {
                        friend.setSubscribed(true);
                        return 0;
                    }
                }

                boolean cVal = friend.isSubscribed();
                if (mPresenceCtrl.sipSubscribe(account.getStr(EAccountSetting.Nickname), friend.getPrimaryContact())) {
                    mPresenceSubscrCounter.incrementAndGet();
                    friend.setSubscribed(true);
                } else {
                    // On a failed subscribe, the presence is cleared and the contact is left
                    // unsubscribed.
                    friend.setPresence(null);
                    if (cVal) {
                        mPresenceSubscrCounter.decrementAndGet();
                    }
                    friend.setSubscribed(false);
                }
                return 1;
            } catch (Exception e) {
                Log.w(LOG_TAG, e.getMessage());
            }
        }

        return 0;
    }

    private void endSubscription(GenbandFriendDataObject friend, boolean dueToBackground) {
        endSubscription(friend, null, dueToBackground);
    }

    /**
     * Skips eXmpp contacts. With no presence list URI, or no primary account, the contact is
     * marked unsubscribed and a real SIP unsubscribe is needed, which is sent only when a primary
     * account exists. The counter drops only when that unsubscribe succeeds and the contact had
     * been subscribed.
     */
    private void endSubscription(GenbandFriendDataObject contact, HashMap<String, Account> excludeSet, boolean dueToBackground) {
        if (contact.getType() == GenbandFriendDataObject.ContactType.eXmpp) {
            return;
        }

        Account account = Controllers.get().accounts.getPrimaryAccount();

        boolean realUnSubNeeded;

        if (account == null || TextUtils.isEmpty(account.getStr(EAccountSetting.GenbandPresenceListUri))) {
            realUnSubNeeded = true;
        } else {
            // presence list
            realUnSubNeeded = false;
        }

        Log.d(LOG_TAG, "endSubscription - realEndSub:" + realUnSubNeeded + ", addr:" + contact.getPrimaryContact());
        // Presence is cleared in every case except a presence-list account going to the
        // background.
        if (realUnSubNeeded || !dueToBackground) {
            contact.setPresence(null);
            // so we keep the presence state for presence list after bg/fg
        }

        boolean cVal = contact.isSubscribed();
        contact.setSubscribed(false);

        if (realUnSubNeeded && account != null) {
            if (mPresenceCtrl.sipUnsubscribe(account.getStr(EAccountSetting.Nickname), contact.getPrimaryContact())
                    && cVal) {
                mPresenceSubscrCounter.decrementAndGet();
            }
        }
    }

    /**
     * keepXmpp true, used on disconnect, removes only non-eXmpp friends. False, used on logout,
     * clears everything and the search string. Keys are collected first and removed afterwards.
     * Every PAB contact is then also removed from the buddy controller, and load state is reset.
     */
    private void cleanFriendList(boolean keepXmpp) {
        if (!keepXmpp) {
            mFriendsMap.clear();
            mFriendsSearchString = "";
        } else {
            ArrayList<String> toDelete = new ArrayList<>();
            for (GenbandFriendDataObject friend : mFriendsMap.values()) {
                if (friend.getType() != GenbandFriendDataObject.ContactType.eXmpp) {
                    toDelete.add(FriendUtils.getFriendKey(friend));
                }
            }
            for (String key : toDelete) {
                mFriendsMap.remove(key);
            }
        }

        // Observers are refreshed from the already cleaned mFriendsMap, before mPabMap is walked
        // and cleared.
        mFriendDataProvider.updateList();

        refreshFrendListNow();

        for (GenbandFriendDataObject contact : mPabMap.values()) {
            mBuddyCtrl.removeBuddy(contact.getAccountId(), contact.getPrimaryContact(), true);
        }

        mPabMap.clear();
        mDirectorySearchData.clear();

        mPabFriendsInitialised = false;
        mPresenceSubscrCounter.set(0);
        friendStatusProcess = SearchingStatusProcess.Uninitialised;
    }

    @Override
    public int addAuthorizedUser(String userName) {
        // Returns -1 without a SOPI client; otherwise the SOPI call's own result.
        if (isSopiDetach()) {
            return -1;
        }
        return mSopiApi.AddAuthorizedUser(mSopiHandle, userName);
    }

    @Override
    public void removeAuthorizedUser(String userName) {
        if (isSopiDetach()) {
            return;
        }
        mSopiApi.RemoveAuthorizedUser(mSopiHandle, userName);
    }

    @Override
    public void addBannedUser(String userName) {
        if (isSopiDetach()) {
            return;
        }
        mSopiApi.AddBannedUser(mSopiHandle, userName);
    }

    /**
     * SOPI error and user-list events are accepted and ignored, returning 0.
     */
    @Override
    public int onError(SipGenbandSopiApi clientHandler, Genbandsopi.GenbandSopiEvents.onErrorEvent event) { return 0; }

    @Override
    public int onGetAuthorizedUsers(SipGenbandSopiApi clientHandler, Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers event) { return 0; }

    @Override
    public int onGetBannedUsers(SipGenbandSopiApi clientHandler, Genbandsopi.GenbandSopiEvents.GetBannedUsers event) { return 0; }

    @Override
    public int onGetPoliteBlockedUsers(SipGenbandSopiApi clientHandler, Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers event) { return 0; }

    /**
     * Rebuilds the directory provider's copy first, so observers read the new results.
     */
    private void fireOnDirectorySearchListUpdated() {
        mDirectoryDataProvider.updateList();
        notifyObserver(new INotificationAction<IGenbandContactCtrlObserver>() {
            @Override
            public void execute(IGenbandContactCtrlObserver observer) {
                observer.onDirectoryContactListUpdated();
            }
        });
    }

    /**
     * Forces a full list update and runs the refresh synchronously on the caller's thread.
     */
    private void refreshFrendListNow() {
        friendsListChanged.set(true);
        mRefreshFriendsRunnable.run();
    }

    /**
     * The delay flag is set during the refresh and cleared straight afterwards by
     * delayedCheckForFriendsUpdate, which repeats the refresh if requests arrived meanwhile.
     */
    private void refreshFriendsListAndDelayCheck() {
        isFriendsUpdateDelayed.set(true);
        mRefreshFriendsRunnable.run();
        delayedCheckForFriendsUpdate.run();
    }

    @Override
    public void fireOnFriendsContactListUpdated(boolean listChanged) {
        // OR-ing keeps an earlier list change from being lost to a later presence-only call;
        // pending true plus a call with false stays true. The immediate path sets the flag to true
        // anyway, so only the delayed path can end in a presence-only notice.
        friendsListChanged.set(listChanged | friendsListChanged.get());
        if (!isFriendsUpdateDelayed.get()) {
            refreshFrendListNow();
        } else {
            friendsShouldBeUpdated.set(true);
        }
    }

    /**
     * Holds its own copy of mDirectorySearchData, taken at construction and on updateList; later
     * changes to the source list are not seen until updateList runs. clean empties only this copy,
     * and getFilter returns null.
     */
    public class GbDirectoryDataProvider implements IFilterableSimpleDataProvider<GenbandFriendDataObject> {
        private List<GenbandFriendDataObject> mSearchList;

        public GbDirectoryDataProvider() {
            mSearchList = getListForProvider();
        }

        @Override
        public void clean() {
            mSearchList.clear();
        }

        @Override
        public int getItemsCount() {
            return mSearchList.size();
        }

        @Override
        public GenbandFriendDataObject getItemAt(int position) {
            return mSearchList.get(position);
        }

        public void updateList() {
            mSearchList = getListForProvider();
        }

        private List<GenbandFriendDataObject> getListForProvider() {
            int size = mDirectorySearchData.size();
            List<GenbandFriendDataObject> outputList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                outputList.add(mDirectorySearchData.get(i));
            }
            return outputList;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Acts as its own Android Filter. mlastFilter keeps the last text so that updateList can
     * reapply it. Android's Filter runs performFiltering on a worker thread and publishResults on
     * the UI thread.
     */
    public class GbFriendDataProvider extends Filter implements IFilterableSimpleDataProvider<GenbandFriendDataObject>, Filterable {
        private List<GenbandFriendDataObject> mFriendsList;
        private CharSequence mlastFilter = "";

        public GbFriendDataProvider() {
            mFriendsList = getListForProvider();
        }

        /**
         * Does nothing; the friend list is cleared through cleanFriendList instead.
         */
        @Override
        public void clean() {

        }

        @Override
        public int getItemsCount() {
            return mFriendsList.size();
        }

        @Override
        public GenbandFriendDataObject getItemAt(int position) {
            return mFriendsList.get(position);
        }

        /**
         * With no filter text the list is rebuilt at once. Otherwise the rebuild is asynchronous,
         * and mFriendsList changes only when publishResults runs.
         */
        public void updateList() {
            if (TextUtils.isEmpty(mlastFilter)) {
                mFriendsList = getListForProvider();
            } else {
                getFilter().filter(mlastFilter);
            }
        }

        private List<GenbandFriendDataObject> getListForProvider() {
            return getFriendsList_();
        }

        /**
         * The provider filters its list itself.
         */
        @Override
        public Filter getFilter() {
            return this;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // The constraint is stored before the empty check, so an empty filter also clears
            // mlastFilter and sends updateList back to the direct path.
            mlastFilter = constraint;

            FilterResults results = null;
            if (constraint.length() == 0) {
                return null;
            }

            List<GenbandFriendDataObject> friendList = new ArrayList<>();

            // Every whitespace-separated word must match first name, last name or display name;
            // empty words are skipped. For example, "jo sm" keeps first name "John" with last name
            // "Smith", while "jo xx" drops it.
            String[] searchFilters = constraint.toString().toLowerCase().split("\\s"); // split any whitespace
            boolean isMatched;

            for (GenbandFriendDataObject friend : getListForProvider()) {
                isMatched = false;
                for (String filter : searchFilters) {
                    if (!TextUtils.isEmpty(filter)) {
                        isMatched = false;
                        if (isMatchingFilter(friend, filter)) {
                            isMatched = true;
                        } else {
                            break;
                        }
                    }
                }
                if (isMatched) {
                    friendList.add(friend);
                }
            }

            results = new FilterResults();
            results.values = friendList;
            results.count = friendList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // For an empty constraint the results are not read and the unfiltered list is rebuilt;
            // observers get a full list update either way.
            if (constraint.length() == 0) {
                mFriendsList = getListForProvider();
            } else {
                mFriendsList = (List<GenbandFriendDataObject>) results.values;
            }

            notifyObserver(new INotificationAction<IGenbandContactCtrlObserver>() {
                @Override
                public void execute(IGenbandContactCtrlObserver observer) {
                    observer.onFriendsContactListUpdated();
                }
            });
        }

    }

    private boolean isSopiDetach() {
        // True when no SOPI API object exists or the handle has been reset to -1 by onDestroyCtrl.
        return (mSopiHandle == -1) || (mSopiApi == null);
    }

    @Override
    @SuppressLint({"RxSubscribeOnError", "RxLeakedSubscription", "CheckResult"})
    public Single<GenbandFriendDataObject> calculateIsAlreadyFriend(String friendAddress) {
        // The list is taken when this method is called, not when the Single is subscribed, and
        // comes from getFriendsList, so the current search string narrows it. Emits the first
        // friend whose primary contact matches case-insensitively; if none matches, firstOrError
        // emits NoSuchElementException.
        return Observable.fromIterable(getFriendsList())
                .filter(item -> item.getPrimaryContact().equalsIgnoreCase(friendAddress))
                .firstOrError()
                .subscribeOn(Schedulers.computation());
    }

    /**
     * This object serves as its own events interface.
     */
    @Override
    public IGenbandContactCtrlEvents getEvents() {
        return this;
    }

    /**
     * Progress of the first friend load and of directory searches; only InProgress counts as
     * loading.
     */
    private enum SearchingStatusProcess {
        Uninitialised,
        InProgress,
        Finished
    }
}
