/*
 * Keeps the app's in-memory list of presence buddies. XMPP buddies come from SDK roster events and
 * vCard fetches, SIP buddies come from contacts-database extensions, and each XMPP account's own
 * vCard becomes a self-info entry. mBuddyMap holds both kinds of buddy under keys built by
 * ImpsUtils.getBuddyKey from account nickname and address, and it is touched from SDK callbacks,
 * the io-thread SIP loader and UI query methods. The lifecycle runs in order: onStartCtrl wires
 * the sibling controllers and observers, onReadyCtrl runs the first SIP load and starts the
 * debounced list-update pipeline, and onDestroyCtrl detaches and clears everything. Each per-item
 * change goes out through the collection-change observable, while bursts of list changes are
 * merged into one onBuddyListUpdated.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.IAccountsFilter;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlObserver;
import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.buddy.XmppBuddyObservables;
import com.lanvino.common.controller.contacts.buddy.v2.BuddyDataProvider;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.migrate.IMigrateCtrlObserver;
import com.lanvino.common.controller.migrate.MigrateImport;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.permission.PermissionsObservable;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.ICallable;
import com.lanvino.common.util.ICollectionChangeObserver;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.kotlin.ListUtils;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppApiRoster;
import com.rendator.sdk.XmppApiVCard;
import com.rendator.sdk.XmppRoster;
import com.rendator.sdk.XmppVCard;
import com.rendator.sdk.handler.XmppRosterHandler;
import com.rendator.sdk.handler.XmppRosterJsonHandler;
import com.rendator.sdk.handler.XmppVCardHandler;
import com.rendator.sdk.pb.Xmpproster;
import com.rendator.sdk.pb.Xmppvcard;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the buddy events API returned by getEvents and as a listener. It observes the
 * accounts, settings, presence, billing and migrate controllers, and it is registered as roster
 * and vCard handler on each connected XMPP SDK account.
 */
public class BuddyController extends RCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents> implements IBuddyCtrlEvents,
        XmppRosterHandler,
        XmppVCardHandler,
        IAccountsCtrlObserver,
        ISettingsObserver,
        IPresenceCtrlObserver,
        IBillingCtrlObserver,
        IMigrateCtrlObserver,
        XmppRosterJsonHandler {
    private static final String LOG_TAG = "BuddyController";
    /**
     * Largest avatar edge, in pixels, that onVCardFetched aims for when it picks a sample size for
     * decoding the vCard photo.
     */
    private static final int DESIRED_AVATAR_DIM = 96;

    /**
     * Main buddy store, keyed by ImpsUtils.getBuddyKey(account nickname, address). A SIP buddy
     * whose extension matches no account is stored under the nickname "unknownAcc". Roster
     * callbacks, the io-thread SIP loader and delayed main-thread work all read and write it.
     */
    private final ConcurrentHashMap<String, Buddy> mBuddyMap = new ConcurrentHashMap<>();
    /**
     * Self-info buddies keyed by the account's UserName setting. Only onVCardFetched adds entries,
     * when a fetched JID is not in mBuddyMap but contains that user name; getBuddy(String) falls
     * back to this map.
     */
    private final ConcurrentHashMap<String, Buddy> mSelfInfo = new ConcurrentHashMap<>();
    /**
     * Maps an SDK XMPP account handle to the handle of the single XmppVCard object reused for that
     * account. Lookups and inserts run inside synchronized (this), so two roster paths cannot
     * create two vCard objects for one account.
     */
    private final SparseIntArray mVCardMap = new SparseIntArray();

    /**
     * Current list filter. It is set to ALL in onStartCtrl. With ONLINE,
     * getListOfBuddiesSorted(type) drops offline buddies and every remote presence change re-fires
     * the list update.
     */
    private EBuddyFilterType mBuddyFilterType;
    /**
     * Created through a post to the main looper in onStartCtrl, so it stays null until that
     * runnable has run. The SIP loader and the debounced observer check for null before
     * refiltering.
     */
    private BuddyDataProvider mDataProvider;
    /**
     * Only ImPresence changes are delivered to onSettingsChanged.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ImPresence);
    /**
     * Main-thread handler used to create the data provider and to run the delayed SIP account
     * switch. onDestroyCtrl clears its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Collects the READ_CONTACTS permission subscription and the debounced list-update
     * subscription, so onDestroyCtrl can dispose both together.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Each fireOnBuddyListUpdated pushes a new Object here. subscribeOnBuddyListChanged debounces
     * these pushes into observer callbacks.
     */
    private Subject<Object> mBuddyListChangedSubject = PublishSubject.create();
    /**
     * Observers are called only when addXmppBuddy ends with AddNewXmppBuddyResult.OK.
     */
    private SyncObservableDelegate<ICallable> mUserAddedBuddyObservable = new SyncObservableDelegate<>();
    /**
     * Carries per-buddy itemAdded, itemChanged and itemRemoved events, plus collectionChanged
     * after bulk operations such as a SIP reload or an account cleanup.
     */
    private SyncObservableDelegate<ICollectionChangeObserver<Buddy>> mCollectionChangedObservable = new SyncObservableDelegate<>();
    /**
     * Emits the text of each roster error event. A null text is sent as an empty string.
     */
    private PublishSubject<String> mXmppRosterErrorEventSubject = PublishSubject.create();
    private IContactsCtrlEvents mContactsCtrl;

    private IAccountsCtrlActions mAccountsCtrl;
    private IPresenceCtrlEvents mPresenceController;
    private IController mCtrl;

    @Nullable
    private Disposable mContactsObserverDisposable;

    @Nullable
    private Disposable mLoadSipBuddiesFromDbDisposable;

    public BuddyController(@NonNull Context aContext) {
        super(aContext);
    }

    /**
     * Converts a buddy key in the new format to the old nickname-based key. It reads the account
     * user@domain and the account type from the key, finds the matching Account, and combines that
     * account's Nickname with the IM address held in the key. It returns null when no account
     * matches, so callers must handle null.
     */
    public static String getOldKeyByNew(String bkNew) {
        String accountFromNewBuddyKey = BuddyKeyUtils.getAccountFromNewBuddyKey(bkNew);
        EAccountType accountType = BuddyKeyUtils.getAccountTypeFromBuddyKey(bkNew);
        Account acc = Controllers.get().accounts.getAccountForUserAtDomain(accountFromNewBuddyKey, accountType);
        if (acc != null) {
            String nickName = acc.getStr(EAccountSetting.Nickname);
            String imAddr = BuddyKeyUtils.getImAdressFromNewBuddyKey(bkNew);
            return ImpsUtils.getBuddyKey(nickName, imAddr);
        }
        return null;
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mCtrl = rootController;
        mAccountsCtrl = mCtrl.getAccountsCtrl().getEvents();
        mContactsCtrl = mCtrl.getContactsCtrl().getEvents();
        mPresenceController = mCtrl.getPresenceCtrl().getEvents();

        mCtrl.getPresenceCtrl().getObservable().attachWeakObserver(this);
        mCtrl.getAccountsCtrl().getObservable().attachWeakObserver(this);
        mCtrl.getSettingsCtrl().getEvents().attachObserver(this, mObservedSettings);
        mCtrl.getBillingCtrl().getObservable().attachWeakObserver(this);
        mCtrl.getMigrateCtrl().getObservable().attachWeakObserver(this);


        // Any emission from the contacts API, whatever URIs it carries, reloads every SIP buddy on
        // the io scheduler. An error is logged, and it ends this subscription.
        mContactsObserverDisposable = mCtrl.getContactsCtrl().getEvents().getContactsApi()
                .getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aUris -> loadSipBuddiesFromDB(),
                        aE -> Log.e(LOG_TAG, "Error ", aE));

        mBuddyFilterType = EBuddyFilterType.ALL;
        // The provider is built on the main thread. Until this runnable runs, getDataProvider
        // returns null.
        mHandler.post(() -> mDataProvider = new BuddyDataProvider());
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        if (mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence))
            loadSipBuddiesFromDB();
        // The subject is a PublishSubject, which does not replay. List-update signals pushed
        // before this subscription reach no observer.
        subscribeOnBuddyListChanged();
        // Granting READ_CONTACTS at runtime triggers a SIP reload, because extensions whose
        // contact cannot be read are skipped during loading. Other permissions and denials are
        // filtered out.
        mSubscriptions.add(
                PermissionsObservable.INSTANCE.getObservable()
                        .filter(permission -> TextUtils.equals(Manifest.permission.READ_CONTACTS, permission.getPermission()))
                        .filter(permission -> permission.getGranted())
                        .subscribe(
                                permission -> loadSipBuddiesFromDB(),
                                error -> CrashInDebug.with(LOG_TAG, error)
                        )
        );
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        Log.d(LOG_TAG, "shutdown()");
        mCtrl.getPresenceCtrl().getObservable().detachObserver(this);
        mCtrl.getAccountsCtrl().getObservable().detachObserver(this);
        mCtrl.getSettingsCtrl().getEvents().detachObserver(this);
        mCtrl.getBillingCtrl().getObservable().detachObserver(this);
        mCtrl.getMigrateCtrl().getObservable().detachObserver(this);

        dispose(mContactsObserverDisposable);
        dispose(mLoadSipBuddiesFromDbDisposable);

        mBuddyMap.clear();
        mVCardMap.clear();

        mSubscriptions.dispose();
        // A null token removes every pending runnable and message, including the provider creation
        // and any delayed switchSipBuddies2NewAcc run.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus aStatus, String note) {
        String buddyKey = ImpsUtils.getBuddyKey(accountNickname, ImpsUtils.unSipAddress(remoteAddress));
        if (mBuddyMap.containsKey(buddyKey)) {
            Buddy buddy = mBuddyMap.get(buddyKey);
            BuddyPresence presence = buddy.getPresence();
            if (presence == null)
                presence = new BuddyPresence();
            presence.setStatus(aStatus);
            presence.setPresenceNote(note);
            buddy.setPresence(presence);
            fireOnBuddyPresenceChanged(buddy);
            mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(buddy));
        }
        // Under the ONLINE filter a status change can move a buddy in or out of the visible list,
        // so the list update fires even when no buddy matched.
        if (getBuddyFilterType() == EBuddyFilterType.ONLINE)
            fireOnBuddyListUpdated();
    }

    /* ************************** ************************** ************************** **************************
     *
     * **************************            IBuddyCtrlEvents API             ***********************************
     *
     * ************************** ************************** ************************** *************************/

    /**
     * Handles a request FROM any contact TO this client.
     *
     */
    @Override
    public boolean acknowledgeSubscriptionRequest(BuddyRequest request, IBuddyRequest.EXmppResponseType aResponse) {
        Log.d(LOG_TAG, "acknowledgeSubscriptionRequest " + request + " " + aResponse);

        XmppRoster r = ImpsUtils.getXmppRoster(request.getAccountNickname());

        if(r != null) {
            String nick = request.getAccountNickname();
            String address = request.getUri();
            String displayName = request.getDisplayName();
            // A buddy already present decides whether the roster item is updated or added, and its
            // local display name replaces the one in the request.
            Buddy b = getBuddy(address, nick);

            if(aResponse == IBuddyRequest.EXmppResponseType.Accept) {
                r.acceptSubscriptionRequest(address);
                if (b != null) {
                    // If requester is present, pass along visible display name, notably of the SIP contact as name may have been updated locally
                    displayName = b.getDisplayName();
                    updateXmppRoster(nick, address, displayName);
                } else
                    addXmppRoster(nick, address, displayName);

                // After accepting, the client also subscribes to the requester's presence, so that
                // presence flows in both directions.
                mPresenceController.xmppSubscribe(nick, address, displayName);
            } else if(aResponse == IBuddyRequest.EXmppResponseType.Block) {
                // Block first removes the buddy from the map and the roster and unsubscribes, and
                // then rejects the request.
                removeBuddy(nick, address, true);
                r.rejectSubscriptionRequest(address);
            }
        } else {
            Log.e(LOG_TAG, "acknowledgeSubscriptionRequest - unexpected case, xmppRoaster is null!");
        }

        return true;
    }

    /**
     * Adds a new xmpp buddy to the roster
     */
    @Override
    public AddNewXmppBuddyResult addXmppBuddy(String accountNickname, String buddyAddress, String displayName) {
        Log.d(LOG_TAG, "addNewBuddy("+accountNickname+", "+buddyAddress+", "+displayName);
        AddNewXmppBuddyResult result = addNewXmppBuddyWithName(accountNickname, buddyAddress,displayName);

        if (result == AddNewXmppBuddyResult.OK)
            mUserAddedBuddyObservable.notifyObservers(ICallable::call);

        return result;
    }

    private AddNewXmppBuddyResult addNewXmppBuddyWithName(String aAccountNickname,
                                                         String aImUri, String aDisplayName) {
        // A null display name becomes an empty string and is then trimmed. For example, "  Bob "
        // is stored in the roster as "Bob".
        String displayName = aDisplayName == null ? "" : aDisplayName;
        displayName = displayName.trim();
        Account account;
        // With no nickname, getAccountFromImUri finds an account only when it already has a buddy
        // with this address. A new address therefore usually gives AccountNotFound unless a
        // nickname is passed.
        if (TextUtils.isEmpty(aAccountNickname))
        {
            account = getAccountFromImUri(aImUri);
            if (account != null)
                aAccountNickname = account.getStr(EAccountSetting.Nickname);
        }
        else
            account = mAccountsCtrl.getAccount(aAccountNickname);

        if (account == null)
            return AddNewXmppBuddyResult.AccountNotFound;

        if (!account.isRegistered())
            return AddNewXmppBuddyResult.AccountNotRegistered;

        String domain = account.getStr(EAccountSetting.Domain);

        if (!aImUri.contains("@")) {
            if(!TextUtils.isEmpty(domain)) {
                aImUri = String.format("%s@%s", aImUri, domain);
            } else {
                Log.e(LOG_TAG, "addNewXmppBuddyWithName - unexpected case, domain for: "+aImUri+" is NULL!");
            }
        }

        final String imUri = aImUri;
        // The duplicate check ignores case and covers the XMPP buddies of every account, not only
        // the target account.
        Buddy buddy = ListUtils.firstOrNull(ListUtils.filter(mBuddyMap.values(), buddy1
                -> buddy1.getBuddyType() == Buddy.EBuddyType.XMPP), b -> imUri.equalsIgnoreCase(b.getImAddress()));

        if (buddy != null)
            return AddNewXmppBuddyResult.BuddyAlreadyExists;

        // The roster item is added before pending requests are checked, so it exists even if the
        // subscription step later fails with OtherError.
        addXmppRoster(aAccountNickname, aImUri, displayName);

        List<BuddyRequest> requestList = mPresenceController.getBuddyRequestsList();

        // If the same address on the same account already has a pending incoming request,
        // accepting it replaces sending a new subscribe. Only the first match is handled.
        boolean handle = false;
        for (BuddyRequest request : requestList) {
            String accNickname = request.getAccountNickname();
            if (TextUtils.equals(accNickname, aAccountNickname))
                if (TextUtils.equals(request.getUri(), aImUri)) {
                    mPresenceController.handleXmppResponse(request, IBuddyRequest.EXmppResponseType.Accept);
                    handle = true;
                    break;
                }
        }
        if(handle)
            return AddNewXmppBuddyResult.OK;

        // OtherError is returned only when xmppSubscribe reports failure. The roster item added
        // above stays in place.
        if(!mPresenceController.xmppSubscribe(aAccountNickname, aImUri, displayName))
            return AddNewXmppBuddyResult.OtherError;
        return AddNewXmppBuddyResult.OK;

    }


    @Override
    public void removeBuddy(String accountNickname, String buddyAddress, boolean removeFromRoster) {
        Log.d(LOG_TAG, "removeBuddy " + accountNickname + " " +buddyAddress + " " + removeFromRoster);
        // With no nickname the account is resolved from the address, which works only if some
        // account already holds a buddy with that address.
        if (TextUtils.isEmpty(accountNickname)) {
            Account account = getAccountFromImUri(buddyAddress);
            if (account != null)
                accountNickname = account.getStr(EAccountSetting.Nickname);
        }

        String buddyKey = ImpsUtils.getBuddyKey(accountNickname, buddyAddress);

        // Nothing is removed unless removeFromRoster is true; the list update fires either way.
        if (mBuddyMap.containsKey(buddyKey) && removeFromRoster) {
            Buddy buddy = mBuddyMap.get(buddyKey);

            // For XMPP, presence is unsubscribed first. The local entry is dropped only when the
            // account has a roster, after the roster item is removed from it.
            if (buddy.getBuddyType() == Buddy.EBuddyType.XMPP) {
                mPresenceController.xmppUnsubscribe(accountNickname, buddyAddress);
                XmppRoster xmppRoaster = ImpsUtils.getXmppRoster(accountNickname);
                if (xmppRoaster != null) {
                    xmppRoaster.removeRosterItem(buddyAddress);
                    Buddy buddyRemoved = mBuddyMap.remove(buddyKey);

                    if(buddyRemoved != null)
                        mCollectionChangedObservable.notifyObservers(observer -> observer.itemRemoved(buddyRemoved));

                    mDataProvider.refilter();
                } else {
                    Log.e(LOG_TAG, "removeBuddy xmpp 1 - xmppRoaster is null!");
                }
            } else if (buddy.getBuddyType() == Buddy.EBuddyType.SIP) {
                // For SIP, presence is unsubscribed and the entry removed. A SipBuddy also has its
                // extension deleted from the contacts database through its contact id, so a later
                // reload does not bring it back.
                mPresenceController.sipUnsubscribe(accountNickname, buddyAddress);
                Buddy buddyRemoved = mBuddyMap.remove(buddyKey);
                if(buddyRemoved != null)
                    mCollectionChangedObservable.notifyObservers(observer -> observer.itemRemoved(buddyRemoved));
                if(buddyRemoved instanceof SipBuddy)
                    ContactsDB.get(getContext()).deleteExtension(((SipBuddy)buddyRemoved).getContactId());
                mDataProvider.refilter();
            }
        }
        fireOnBuddyListUpdated();
    }

    /**
     * Changes the display name.
     */
    @Override
    public void editBuddyName(String accountNickname, String buddyAddress, String displayName) {
        String buddyKey = ImpsUtils.getBuddyKey(accountNickname, buddyAddress);
        if (mBuddyMap.containsKey(buddyKey))    {
            Buddy buddy = mBuddyMap.get(buddyKey);
            buddy.setDisplayName(displayName);

            Account account = mAccountsCtrl.getAccount(accountNickname);
            if(account != null && account.isRegistered()) {
                //sdk method updateRosterItem(imuser, addressbook name, groups - an arraylist of strings)
                updateXmppRoster(accountNickname, buddyAddress, displayName);
                fireOnBuddyListUpdated();
                List<Buddy> list = new ArrayList<>();
                list.add(buddy);
            }
            //notify observer
            mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(buddy));
        }
    }

    @Override
    public Collection<Buddy> getAllBuddies() {
        return mBuddyMap.values();
    }

    @Override
    public ArrayList<Buddy> getListOfAllBuddiesSorted() {
        return getListOfBuddiesSorted(Buddy.EBuddyType.ALL, BuddyAvailability.All);
    }

    @Override
    public ArrayList<Buddy> getListOfBuddiesSorted(Buddy.EBuddyType aType) {
        BuddyAvailability avail = (mBuddyFilterType == EBuddyFilterType.ONLINE) ? BuddyAvailability.Online : BuddyAvailability.All;
        return getListOfBuddiesSorted(aType, avail);
    }

    @Override
    public ArrayList<Buddy> getListOfBuddiesSorted(@NonNull Buddy.EBuddyType aBuddyType,
                                                   @NonNull BuddyAvailability aAvailability) {
        ArrayList<Buddy> list = new ArrayList<>();
        for (Buddy buddy : mBuddyMap.values()) {
            if (aBuddyType.applyFilter(buddy)) {
                if (aAvailability != BuddyAvailability.All && !buddy.isOnline())
                    continue;
                list.add(buddy);
            }
        }
        Collections.sort(list);
        return list;
    }

    @Override
    public Buddy getBuddy(String aImUri) {
        Buddy buddy = mBuddyMap.get(aImUri);
        if (buddy == null)
            buddy = mSelfInfo.get(ImpsUtils.getJidFromBuddyKey(aImUri));
        return buddy;
    }

    @Override
    public Buddy getBuddyByNewKey(String newKey) {
        String oldKey = getOldKeyByNew(newKey);
        return oldKey != null ? getBuddy(oldKey) : null;
    }

    @Override
    public Buddy getBuddy(String aImUri, String aAccountNickname) {
        if (TextUtils.isEmpty(aAccountNickname))
        {
            Account account = getAccountFromImUri(aImUri);
            if (account != null)
                aAccountNickname = account.getStr(EAccountSetting.Nickname);
        }
        Buddy buddy = getBuddy(ImpsUtils.getBuddyKey(aAccountNickname, aImUri));

        if(buddy != null && TextUtils.equals(aAccountNickname, "unknownAcc")
                && !TextUtils.equals(buddy.getImAddress(), aImUri) &&  !(buddy instanceof SipBuddy)) {
            return null;
        }

        return buddy;
    }

    @Nullable
    @Override
    public Buddy getBuddy(@NonNull Buddy.EBuddyType aType, @NonNull String address,
                          @Nullable String aDisplayName) {
        List<Buddy> buddies = getListOfBuddiesSorted(aType);

        if (!buddies.isEmpty()) {

            List<Buddy> validBuddies = new ArrayList<>();
            List<Buddy> vcardBuddies = new ArrayList<>();

            // 1st: Look for exact address matches
            for (Buddy buddy : buddies) {
                if (TextUtils.equals(buddy.getImAddress(), address)) {
                    validBuddies.add(buddy);
                } else {
                    // Only buddies whose address differs are checked against their vCard numbers,
                    // so a buddy is never in both lists.
                    if (matchVCardNumber(address, buddy)) {
                        vcardBuddies.add(buddy);
                    }
                }
            }

            // 2nd: When matching addresses were found, select first one, matching its display name
            for (Buddy buddy : validBuddies) {
                if (TextUtils.isEmpty(aDisplayName)
                        || TextUtils.equals(buddy.getDisplayName(), aDisplayName)) {
                    return buddy;
                }
            }

            // 3rd: consider vcard non-matching numbers, allow select by vcard's formated name

            for (Buddy buddy : vcardBuddies) {
                String vCardFormattedName = buddy.getDisplayName();
                // The cast holds because matchVCardNumber returns true only for XmppBuddy
                // instances.
                XmppBuddy xmppBuddy = (XmppBuddy) buddy;
                VCard vcard = xmppBuddy.getVCard();
                // The formatted name replaces the display name only when it is non-empty.
                if(vcard != null && !TextUtils.isEmpty(vcard.getFormattedName()))
                    vCardFormattedName = vcard.getFormattedName();
                if (TextUtils.isEmpty(aDisplayName)
                        || TextUtils.equals(vCardFormattedName, aDisplayName)) {
                    return buddy;
                }
            }

        }
        return null;
    }

    /**
     * True when any phone on the buddy's vCard, after sanitizing, matches the address. A non-XMPP
     * buddy or a missing vCard gives false.
     */
    private static boolean matchVCardNumber(@NonNull String aAddress, @Nullable Buddy aBuddy) {
        if(aBuddy instanceof XmppBuddy) {
            XmppBuddy xmppBuddy = (XmppBuddy) aBuddy;
            VCard vcard = xmppBuddy.getVCard();
            if (vcard != null) {
                List<VCard.PhoneNumberType> numbers = vcard.getPhoneList();
                for (VCard.PhoneNumberType number : numbers) {
                    String sanitized = Validator.getSanitizedPhoneNumber(number.number);
                    if (matchNumbers(aAddress, sanitized))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the raw address first, then the address with its domain removed and sanitized. For
     * example, "5551234@host" can match a vCard number that sanitizes to "5551234".
     */
    private static boolean matchNumbers(@NonNull String aAddress, @Nullable String aVCardNumber) {
        return aAddress.equals(aVCardNumber)
                || Validator.getSanitizedPhoneNumber(ImpsUtils.removeDomainFromAddress(aAddress)).equals(aVCardNumber);
    }

    //Get address book contact with xmpp properties which have the aNumber in one of their phone numbers
    //Number is sanitized to match VCard too
    @Override
    public XmppBuddy getXmppBuddyByPhoneNumber(String aNumber) {
        if (TextUtils.isEmpty(aNumber)) {
            Log.e(LOG_TAG, "getXmppBuddyByPhoneNumber number is null/empty");
            return null;
        }

        String normNumb = Validator.getSanitizedPhoneNumber(aNumber);
        for (Buddy buddy : mBuddyMap.values()) {
            if (buddy.getBuddyType() == Buddy.EBuddyType.XMPP) {
                XmppBuddy xmppBuddy = (XmppBuddy) buddy;
                if (xmppBuddy.getVCard() != null) {
                    List<VCard.PhoneNumberType> list = xmppBuddy.getVCard().getPhoneList();
                    for (VCard.PhoneNumberType p : list) {
                        if (normNumb.equals(Validator.getSanitizedPhoneNumber(p.number)))
                            return xmppBuddy;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<XmppBuddy> getXmppBuddiesByPhoneNumber(String aPhoneNumber) {
        ArrayList<XmppBuddy> list = new ArrayList<>();
        if (TextUtils.isEmpty(aPhoneNumber))
            return list;

        String normNumb = Validator.getSanitizedPhoneNumber(aPhoneNumber);
        for (Buddy buddy : mBuddyMap.values()) {
            if (buddy.getBuddyType() == Buddy.EBuddyType.XMPP) {
                XmppBuddy xmppBuddy = (XmppBuddy) buddy;
                if (xmppBuddy.getVCard() != null) {
                    List<VCard.PhoneNumberType> phones = xmppBuddy.getVCard().getPhoneList();
                    for (VCard.PhoneNumberType p : phones) {
                        if (normNumb.equals(Validator.getSanitizedPhoneNumber(p.number))) {
                            list.add(xmppBuddy);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the XmppBuddy with the given display name, null if not found
     */
    @Override
    @Nullable
    public XmppBuddy getXmppBuddyByDisplayName(String aName) {
        if(TextUtils.isEmpty(aName)) return null;
        final String name = aName.trim();
        Buddy foundBuddy = ListUtils.firstOrNull(mBuddyMap.values(), b -> {
            if(TextUtils.isEmpty(b.getDisplayName()))
                return false;
            return ((b instanceof XmppBuddy) && name.equalsIgnoreCase(b.getDisplayName().trim()));
        });

        if(foundBuddy == null)
            return null;

        XmppBuddy xmppBuddy = (XmppBuddy) foundBuddy;

        return xmppBuddy;
    }

    @Override
    public Buddy getSelfInfo(Account aAcc) {
        if(aAcc == null)
            return null;
        return mSelfInfo.get(aAcc.getSettingValue(EAccountSetting.UserName));
    }

    @NonNull
    @Override
    public Collection<Buddy> getSelfInfos() {
        return mSelfInfo.values();
    }

    @Override
    public IFilterableDataProvider<Buddy> getDataProvider()
    {
        return mDataProvider;
    }

    @Override
    public EBuddyFilterType getBuddyFilterType() {
        return mBuddyFilterType;
    }

    @Override
    public void setBuddyFilterType(EBuddyFilterType aType) {
        mBuddyFilterType = aType;
        mDataProvider.refilter();
        fireOnBuddyFilterChanged();
    }

    @Override
    public int getNumberOfContactsWithPresence() {
        return mBuddyMap.size();
    }

    /* ************************** ************************** ************************** **************************
     *
     * **************************       IXmppRosterEvents events     ********************************
     *
     * ************************** ************************** ************************** *************************/

    /**
     * Applies roster additions, removals and updates; processed asynchronously.
     */
    @Override
    public void onXmppRosterUpdateEvent(XmppRoster aRoster, Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent aEvent) {
        offloadLightWork(() -> {

            int addedCount = aEvent.getAddedCount(), removedCount = aEvent.getRemovedCount(), updatedCount = aEvent.getUpdatedCount();

            Log.inDebug(LOG_TAG, "onXmppRosterUpdateEvent - added: " + addedCount + ", removed: " + removedCount + ", updated: " + updatedCount);

            XmppAccount sdkAccount = aRoster.getApi().getAccount();
            XmppApiVCard xmppApiVCard = XmppApiVCard.get(sdkAccount);
            // Registration is checked first so the controller is never added twice as a handler.
            if(!xmppApiVCard.getHandlers().contains(BuddyController.this)) {
                xmppApiVCard.addHandler(BuddyController.this);
            }
            Integer vCardHandle = null;
            XmppVCard xmppVCard;
            // Either reuses the account's existing vCard handle or creates one and records it.
            // This is done under the same lock as updateBuddyList.
            synchronized (BuddyController.this) {
                for(int i = 0; i < BuddyController.this.mVCardMap.size(); i++) {
                    if(BuddyController.this.mVCardMap.keyAt(i) == sdkAccount.handle().get()) {
                        vCardHandle = BuddyController.this.mVCardMap.valueAt(i);
                        break;
                    }
                }
                if(vCardHandle == null) {
                    xmppVCard = xmppApiVCard.newVCard();
                    vCardHandle = xmppVCard.handle();
                    BuddyController.this.mVCardMap.put(sdkAccount.handle().get(), vCardHandle );
                } else {
                    xmppVCard = xmppApiVCard.getVCard(vCardHandle);
                }
            }
            SipStackManager stackManager = getStackManager();
            // After shutdown, or for an SDK account with no matching Account, the event is
            // dropped, including its roster changes.
            if (stackManager == null) {
                return;
            }

            Account owner = stackManager.getRegistrationManager().getAccount(sdkAccount);
            if (owner == null) {
                return;
            }

            String nickName = owner.getStr(EAccountSetting.Nickname);
            // Fetches the account's own vCard; onVCardFetched turns it into the self-info entry.
            xmppVCard.fetchVCard(ImpsUtils.getAddressWithDomain(owner));

            for (int i = 0; i < addedCount; i++) {
                Xmpproster.RosterItem item = aEvent.getAdded(i).getItem();
                String userid = ImpsUtils.getRemoteAddress(item.getAddress());
                XmppBuddy buddy = new XmppBuddy();
                buddy.setSubscription(item.getSubscription());
                buddy.setAccountNickname(nickName);
                buddy.setImAddress(userid);
                buddy.setDisplayName(item.getDisplayName());
                BuddyPresence presence = new BuddyPresence();
                // A new buddy starts Offline when subscribed and Blocked otherwise, until presence
                // events arrive.
                presence.setStatus(buddy.isSubscribed() ? EPresenceStatus.Offline : EPresenceStatus.Blocked);
                buddy.setPresence(presence);

                // The key comes from the buddy itself, so an item that arrives again replaces the
                // earlier entry under the same key.
                String buddyKey = ImpsUtils.getBuddyKey(buddy);
                mBuddyMap.put(buddyKey, buddy);

                // No vCard is requested for empty addresses or for items whose subscription is
                // S10nNone.
                if (!TextUtils.isEmpty(userid) && buddy.getSubscription() != BuddySubscription.S10nNone)
                    xmppVCard.fetchVCard(userid);

                mCollectionChangedObservable.notifyObservers(observer -> observer.itemAdded(buddy));

                XmppBuddyObservables.INSTANCE.notifyNewBuddy(buddy);

                Log.inDebug(LOG_TAG, "onXmppRosterUpdateEvent - added " + userid + ", subscription: " + buddy.getSubscription());
            }

            for (int i = 0; i < removedCount; i++) {
                String userid = ImpsUtils.getRemoteAddress(aEvent.getRemoved(i).getAddress());

                Log.inDebug(LOG_TAG, "onXmppRosterUpdateEvent - removed " + userid);
                // Removal uses the owner's nickname. An address missing from the map is logged and
                // skipped.
                if (TextUtils.isEmpty(userid))
                    continue;

                String buddyKey = ImpsUtils.getBuddyKey(nickName, userid);
                Buddy removedBuddy = mBuddyMap.remove(buddyKey);
                if (removedBuddy == null) {
                    Log.e(LOG_TAG, "onXmppRosterUpdateEvent - unexpected case, " + userid + " NOT in buddy list!");
                } else {
                    mCollectionChangedObservable.notifyObservers(observer -> observer.itemRemoved(removedBuddy));
                }
            }

            for (int i = 0; i < updatedCount; i++) {
                Xmpproster.RosterItem item = aEvent.getUpdated(i).getItem();
                String userid = ImpsUtils.getRemoteAddress(item.getAddress());
                int subscription = item.getSubscription();
                String buddyKey = ImpsUtils.getBuddyKey(nickName, userid);
                Buddy buddy = mBuddyMap.get(buddyKey);
                if (buddy != null) {
                    buddy.setSubscription(subscription);
                    buddy.setDisplayName(item.getDisplayName());
                    BuddyPresence presence = buddy.getPresence();
                    if (presence == null)
                        presence = new BuddyPresence();

                    // An update that makes the buddy unsubscribed sets its status to Blocked. A
                    // still-subscribed buddy keeps its current status.
                    if (!buddy.isSubscribed())
                        presence.setStatus(EPresenceStatus.Blocked);
                    mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(buddy));
                }
                // The vCard is fetched again even for an address not in the map, so onVCardFetched
                // may still handle it (for example as self info).
                if (!TextUtils.isEmpty(userid)) {
                    if (subscription != BuddySubscription.S10nNone)
                        xmppVCard.fetchVCard(userid);
                }

                Log.inDebug(LOG_TAG, "onXmppRosterUpdateEvent - updated " + userid + ", subsription: " + subscription);
            }

            fireOnBuddyListUpdated();
        });
    }

    @Override
    public void onXmppRosterUpdateFailedEvent(XmppRoster aRoster, Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent aEvent) {
        Log.d(LOG_TAG, "onXmppRosterUpdateFailedEvent");
    }

    @Override
    public Observable<String> getXmppRosterErrorEventObservable() {
        return mXmppRosterErrorEventSubject;
    }

    @Override
    public void onXmppRosterErrorEvent(XmppRoster aRoster, Xmpproster.XmppRosterEvents.XmppRosterErrorEvent aEvent) {
        Log.d(LOG_TAG, "onXmppRosterErrorEvent: " + aEvent.getErrorText());
        String errorText = aEvent.getErrorText();
        errorText = errorText == null ? "" : errorText;
        mXmppRosterErrorEventSubject.onNext(errorText);
    }


    @Override
    public void onXmppRosterSubscriptionRequestEvent(XmppRoster aRoster, Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent aEvent) {
        Log.d(LOG_TAG, "onXmppRosterSubscriptionRequestEvent " + aEvent.getAddress());
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }

        String userId = ImpsUtils.getRemoteAddress(aEvent.getAddress());
        XmppAccount sdkAccount = aRoster.getApi().getAccount();
        Account account = stackManager.getRegistrationManager().getAccount(sdkAccount);
        String accNick = account.getStr(EAccountSetting.Nickname);
        String buddyKey = ImpsUtils.getBuddyKey(accNick, userId);
        Buddy buddy = mBuddyMap.get(buddyKey);

        if (buddy == null) {
            buddy = new XmppBuddy();
            buddy.setAccountNickname(accNick);
            buddy.setImAddress(userId);
        }

        // A presence of Blocked is set only when the buddy has none yet. An existing status is
        // left as it is.
        if (buddy.getPresence() == null) {
            BuddyPresence presence = new BuddyPresence();
            presence.setStatus(EPresenceStatus.Blocked);
            buddy.setPresence(presence);

            Buddy changedBuddy = buddy;
            mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(changedBuddy));
        }

        // Add as Buddy Request
        BuddyRequest request = new BuddyRequest(userId, buddy.getDisplayName(), accNick, IBuddyRequest.EBuddyRequestType.Xmpp, true);
        mPresenceController.addNewBuddyRequest(request, true);

        fireOnBuddyListUpdated();
    }

    @Override
    public void onXmppRosterPresenceEvent(XmppRoster aRoster, Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent aEvent) {
    }

    @Override
    public void onXmppRosterUnsubscriptionRequestEvent(XmppRoster aRoster, Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent aEvent) {
    }

    /* ************************** ************************** ************************** **************************
     *
     * **************************        IXmppRosterJsonHandler events       ********************************
     *
     * ************************** ************************** ************************** *************************/

    @Override
    public void onRosterState(final Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent stateEvent) {
        Log.d(LOG_TAG, "onRosterState");

        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }

        for (Xmpproster.XmppRosterJsonEvents.XmppRosterState state : stateEvent.getXmppRosterStates()) {
            int accountHandle = state.getXmppAccountHandle();
            Account account = stackManager.getRegistrationManager().getXmppAccount(accountHandle);
            XmppAccount xmppAccount = stackManager.getRegistrationManager().getXmppAccount(account);

            if (xmppAccount == null || accountHandle != xmppAccount.handle().get()) {
                if (xmppAccount == null)
                    Log.d(LOG_TAG, "No sdk xmpp account for the saved handle " + accountHandle);
                else
                    Log.d(LOG_TAG, "Account handles do not match, accountHandle = " + accountHandle + " xmppAcc.handle().get() = " + xmppAccount.handle().get());
                continue;
            }

            if (ImpsUtils.getXmppRoster(account.getStr(EAccountSetting.Nickname)) == null)
                ImpsUtils.createXmppRoster(account.getStr(EAccountSetting.Nickname), XmppApiRoster.get(xmppAccount), state.getXmppRosterHandle());

            List<Xmpproster.RosterItem> items = state.getRosterItems();
            Log.d(LOG_TAG, "Roster item count = " + items.size());
            updateBuddyList(items, account, xmppAccount);
        }
    }

    @Override
    public void onRosterItems(Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent rosterItemsEvent) {

    }

    /**
     * Runs only while mBuddyMap is empty. Once any buddy exists, including SIP buddies, full
     * roster states are ignored here and only incremental roster update events add items.
     */
    private void updateBuddyList(List<Xmpproster.RosterItem> iRosterItems, Account iAccount, XmppAccount iXmppAcc) {
        if (!mBuddyMap.isEmpty())
        {
            return;
        }

        SipStackManager stackManager = getStackManager();
        if (stackManager == null)
        {
            return;
        }

        if (iAccount == null)
        {
            return;
        }

        XmppApiVCard xmppApiVCard = XmppApiVCard.get(iXmppAcc);
        if(!xmppApiVCard.getHandlers().contains(BuddyController.this)) {
            xmppApiVCard.addHandler(BuddyController.this);
        }
        Integer vCardHandle = null;
        XmppVCard xmppVCard;
        synchronized (BuddyController.this) {
            for(int i = 0; i < BuddyController.this.mVCardMap.size(); i++) {
                if(BuddyController.this.mVCardMap.keyAt(i) == iXmppAcc.handle().get()) {
                    vCardHandle = BuddyController.this.mVCardMap.valueAt(i);
                    break;
                }
            }
            if(vCardHandle == null) {
                xmppVCard = xmppApiVCard.newVCard();
                vCardHandle = xmppVCard.handle();
                BuddyController.this.mVCardMap.put(iXmppAcc.handle().get(), vCardHandle );
            } else {
                xmppVCard = xmppApiVCard.getVCard(vCardHandle);
            }
        }
        // The account's own vCard is fetched along with those of the buddies, as in
        // onXmppRosterUpdateEvent.
        xmppVCard.fetchVCard(ImpsUtils.getAddressWithDomain(iAccount));

        for (Xmpproster.RosterItem item : iRosterItems) {
            String userId = ImpsUtils.getRemoteAddress(item.getAddress());

            XmppBuddy buddy = new XmppBuddy();
            buddy.setSubscription(item.getSubscription());
            buddy.setAccountNickname(iAccount.getStr(EAccountSetting.Nickname));
            buddy.setImAddress(userId);
            buddy.setDisplayName(item.getDisplayName());

            // Add an offline presence to the buddy
            // set its presence to BLOCKED if subscription is denied
            BuddyPresence presence = new BuddyPresence();
            presence.setStatus(buddy.isSubscribed() ? EPresenceStatus.Offline : EPresenceStatus.Blocked);
            buddy.setPresence(presence);

            String buddyKey = ImpsUtils.getBuddyKey(buddy);
            mBuddyMap.put(buddyKey, buddy);

            // As with incremental additions, no vCard is requested for empty addresses or S10nNone
            // items.
            if (!TextUtils.isEmpty(userId) && buddy.getSubscription() != BuddySubscription.S10nNone)
                xmppVCard.fetchVCard(userId);

            mCollectionChangedObservable.notifyObservers(observer -> observer.itemAdded(buddy));

            XmppBuddyObservables.INSTANCE.notifyNewBuddy(buddy);

        }

        fireOnBuddyListUpdated();
    }

    /* ************************** ************************** ************************** **************************
     *
     * **************************         IXmppVCardEvents                   ********************************
     *
     * ************************** ************************** ************************** *************************/

    @Override
    public void onVCardFetched(XmppVCard aCard, Xmppvcard.XmppVCardEvents.VCardFetchedEvent aEvent) {
        // The vCard is dropped after shutdown, when the global ImPresence setting is off, or when
        // its account is no longer registered.
        if (getStackManager() == null)  { Log.e(LOG_TAG, "onVCardFetched - after shutdown"); return; }

        if(!mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence)) {
            Log.e(LOG_TAG, "onVCardFetched - global IMPS disabled");
            return;
        }

        XmppAccount acc = aCard.getApi().getAccount();

        Account account = getRegisteredXmppAcc(acc);
        if(account == null) {
            Log.d(LOG_TAG, "onVCardFetched - acc is null or not registered, skip operation");
            return;
        }

        String nickName = account.getStr(EAccountSetting.Nickname);
        Log.d(LOG_TAG, "onVCardFetched - jid: " + aEvent.getJid() + ", acc: " + nickName);

        Xmppvcard.XmppVCardDetail detail = aEvent.getDetail();

        VCard c = new VCard();
        c.setAccount(nickName);
        c.setJid(aEvent.getJid());

        //organization name
        c.setOrganization(detail.getOrganization().getName());

        //formatted name
        String formattedName = detail.getFormattedname();
        // A null formatted name becomes an empty string, which the name-splitting steps below rely
        // on.
        if(formattedName!=null) formattedName = formattedName.trim();
        c.setFormattedName(formattedName != null ? formattedName : "");

        //family name
        c.setFamilyName(detail.getName().getFamily());
        //url
        c.setUrl(detail.getUrl());
        // A missing family name is taken from everything after the first space of the formatted
        // name. "Jane Ann Doe" gives "Ann Doe", and a name with no space leaves the family name
        // empty.
        if (TextUtils.isEmpty(c.getFamilyName())) {
            String name = c.getFormattedName();
            if (name.contains(" ")) {
                int first = name.indexOf(" ");
                name = name.substring(first + 1, name.length());
                c.setFamilyName(name);
            }
        }

        //given name
        c.setGivenName(detail.getName().getGiven());
        // A missing given name is taken from the text before the first space. "Jane Ann Doe" gives
        // "Jane", and a name with no space is used whole.
        if (TextUtils.isEmpty(c.getGivenName())) {
            String name = c.getFormattedName();
            if (!name.contains(" ")) {
                c.setGivenName(name);
            } else {
                int first = name.indexOf(" ");
                name = name.substring(0, first);
                c.setGivenName(name);
            }
        }
        c.setCollab(detail.getCpCollab());

        c.setSoftphone(detail.getNano().cpsoftphone);

        //telephone numbers
        for (Xmppvcard.XmppVCardDetail.Telephone tel : detail.getTelephoneListList()) {
            if (TextUtils.isEmpty(tel.getNumber()))
                continue;
            if (tel.getFax())
                c.insertPhoneNumber(VCard.EPhoneType.Fax, tel.getNumber(), tel.getPref());
            else if (tel.getPager())
                c.insertPhoneNumber(VCard.EPhoneType.PagerVCard, tel.getNumber(), tel.getPref());
            else if (tel.getCell())
                c.insertPhoneNumber(VCard.EPhoneType.Cell, tel.getNumber(), tel.getPref());
            else if (tel.getVideo())
                c.insertPhoneNumber(VCard.EPhoneType.Video, tel.getNumber(), tel.getPref());
            else if (tel.getBbs())
                c.insertPhoneNumber(VCard.EPhoneType.Bbs, tel.getNumber(), tel.getPref());
            else if (tel.getModem())
                c.insertPhoneNumber(VCard.EPhoneType.Modem, tel.getNumber(), tel.getPref());
            else if (tel.getIsdn())
                c.insertPhoneNumber(VCard.EPhoneType.Isdn, tel.getNumber(), tel.getPref());
            else if (tel.getPcs())
                c.insertPhoneNumber(VCard.EPhoneType.Pcs, tel.getNumber(), tel.getPref());
            else if (tel.getHome())
                c.insertPhoneNumber(VCard.EPhoneType.Home, tel.getNumber(), tel.getPref());
            else if (tel.getWork())
                c.insertPhoneNumber(VCard.EPhoneType.Work, tel.getNumber(), tel.getPref());
            else if (tel.getVoice())
                c.insertPhoneNumber(VCard.EPhoneType.Voice, tel.getNumber(), tel.getPref());
        }

        // email
        for (Xmppvcard.XmppVCardDetail.Email email : detail.getEmailListList()) {
            if (TextUtils.isEmpty(email.getUserid()))
                continue;
            // the last matching email wins
            if (email.getX400() || email.getPref() || email.getInternet() || email.getWork()
                    || email.getHome()) {
                c.setEmail(email.getUserid());
            }
        }

        // avatar
        try {
            byte[] avatarBinary =  detail.getPhoto().getBinval();
            c.setRawAvatar(avatarBinary);

            // Sample size per axis is the ceiling of the size divided by 96, and 1 when the side
            // is at most 96. The larger of the two is used. For a 200x150 photo: width 200/96=2
            // plus 1 for the remainder gives 3, and height 150/96=1 plus 1 gives 2, so the sample
            // size is 3.
            if (avatarBinary.length > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
                scaledOptions.inJustDecodeBounds = true;
                options.inJustDecodeBounds = true;
                // This first pass only reads the photo's dimensions into options; no bitmap is
                // allocated.
                BitmapFactory.decodeByteArray(avatarBinary, 00, avatarBinary.length, options);

                int heightSample = (options.outHeight > DESIRED_AVATAR_DIM ) ?  options.outHeight/ DESIRED_AVATAR_DIM + (options.outHeight % DESIRED_AVATAR_DIM > 0 ?  1 : 0): 1;
                int widthSample = (options.outWidth > DESIRED_AVATAR_DIM ) ?  options.outWidth/ DESIRED_AVATAR_DIM + (options.outWidth % DESIRED_AVATAR_DIM > 0 ?  1 : 0): 1;
                int finalSample= (widthSample > heightSample ) ? widthSample : heightSample ;

                if (finalSample!= 1)
                    Log.i(LOG_TAG, "xmpp avatar dimensions are too large w:" + options.outWidth + ", h:" + options.outHeight + "; new scale" + finalSample);

                scaledOptions.inSampleSize = finalSample;
                scaledOptions.inJustDecodeBounds = false;
                c.setAvatar(BitmapFactory.decodeByteArray(avatarBinary, 00, avatarBinary.length, scaledOptions));
            }


        } catch (Exception e) {
            Log.e(LOG_TAG, "Avatar decode problem " + e);
        }

        // A buddy in the map gets the vCard and any avatar. Otherwise a JID containing the
        // account's user name becomes the account's self-info buddy, which starts Offline. Any
        // other JID is ignored apart from the list update.
        String buddyKey = ImpsUtils.getBuddyKey(nickName, c.getJid());
        if (mBuddyMap.containsKey(buddyKey)) {
            XmppBuddy buddy = (XmppBuddy) mBuddyMap.get(buddyKey);

            if (c.getAvatar() != null)
                buddy.setImage(c.getAvatar());
            buddy.setVCard(c);

            mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(buddy));
        } else if (c.getJid().contains(account.getStr(EAccountSetting.UserName))) {
            XmppBuddy buddy = new XmppBuddy();
            buddy.setAccountNickname(nickName);
            buddy.setImAddress(ImpsUtils.getAddressWithDomain(account));
            buddy.setDisplayName(c.getFormattedName());
            BuddyPresence presence = new BuddyPresence();
            presence.setStatus(EPresenceStatus.Offline);
            buddy.setPresence(presence);
            if (c.getAvatar() != null)
                buddy.setImage(c.getAvatar());

            mSelfInfo.put(account.getStr(EAccountSetting.UserName), buddy);
        }
        fireOnBuddyListUpdated();
    }

    @Override
    public void onVCardOperationResult(XmppVCard aCard, Xmppvcard.XmppVCardEvents.VCardOperationResultEvent aEvent) {
        Log.d(LOG_TAG, "onVCardOperationResult");
    }

    @Override
    public void onError(XmppVCard aCard, Xmppvcard.XmppVCardEvents.ErrorEvent aEvent) {
        Log.d(LOG_TAG, "onError");
    }

    /* ************************** ************************** ************************** **************************
     *
     * **************************         IAccountsCtrlObserver / ISettingsObserver / IBillingCtrlObserver / IMigrateCtrlObserver              ********************************
     *
     * ************************** ************************** ************************** *************************/

    @Override
    public void onAccountStatusChanged(Account aAcc, boolean isPushTunnel) {
        EAccountStatus status = aAcc.getAccountStatus();
        if (status.isRegistered())
            accountConnected(aAcc);
        else if (status == EAccountStatus.Unregistered || status == EAccountStatus.Disabled
                || status == EAccountStatus.Deregistered || status == EAccountStatus.RegistrationFailed)
        {
            accountDisconnected(aAcc);
            // TODO should be request to get this rather than relying on change to go unregistered
            removeAccountPresenceChange(aAcc);

            if (status == EAccountStatus.Disabled)
                switchSipBuddies2NewAcc(aAcc);
        }
    }

    @Override
    public void onOwnerChanged() {}
    @Override
    public void onBeforeOwnerChange(String newOwnerId) {}
    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {}

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo aChanges) {

        boolean refreshSip = false;
        for (Account acc : aChanges.getAddedAccounts()) {
            if (acc.getType() == EAccountType.Sip)
                refreshSip = true;
        }
        if (!aChanges.getRemovedAccounts().isEmpty()) {
            for (Account acc : aChanges.getRemovedAccounts()) {
                if (acc.getType() == EAccountType.Sip) {
                    removeAccountPresenceChange(acc);
                    switchSipBuddies2NewAcc(acc);
                } else if (acc.getType() == EAccountType.Xmpp) {
                    removeXmppBuddies4Acc(acc);
                }
            }
        }
        for (Account acc : aChanges.getChangedAccounts()) {
            if (acc.getType() == EAccountType.Sip) { refreshSip = true; }
        }

        if (refreshSip)
            loadSipBuddiesFromDB();
    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) { }
    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) { }
    @Override
    public void onSubscriptionStateChanged() { }
    @Override
    public void onSubscriptionRequest() { }
    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) { }

    @Override
    public void onSettingsChanged(Set<ESetting> aChangedSettings) {
        refreshBuddyStuff(aChangedSettings, false);
    }

    /**
     * With forceRefresh the change set is ignored and may be null. Without it, a null set means
     * nothing to do.
     */
    private void refreshBuddyStuff(Set<ESetting> aChangedSettings, boolean forceRefresh) {
        if(!forceRefresh && aChangedSettings == null)
            return;
        Log.d(LOG_TAG, "onSettingsChanged()");
        if(forceRefresh || aChangedSettings.contains(ESetting.ImPresence)) {
            // Turning presence off sets every known status to Unknown and keeps the buddies.
            // Turning it on, or forcing a refresh while it is on, clears every buddy, XMPP
            // included, and reloads only SIP. XMPP entries come back only through later roster
            // events.
            if(!mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence)) {
                boolean changed = false;
                for(Buddy buddy : mBuddyMap.values()) {
                    BuddyPresence presence = buddy.getPresence();
                    if(presence != null && presence.getStatus() != EPresenceStatus.Unknown) {
                        presence.setStatus(EPresenceStatus.Unknown);
                        changed = true;
                        mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(buddy));
                    }
                }
                if(changed){
                    fireOnBuddyListUpdated();
                }

            } else {
                mBuddyMap.clear();
                mCollectionChangedObservable.notifyObservers(observer -> observer.collectionChanged());
                loadSipBuddiesFromDB();
            }
        }
    }

    @Override
    public void onBillingNotificationPending() {
        //No-op
    }

    @Override
    public void onItemPurchasedStateChange(EBillingItem aItem, boolean aNewState) {
        try {
            Log.v(LOG_TAG, "onItemPurchasedStateChange");
            if (aItem == EBillingItem.IMPSFeature) {
                Log.v(LOG_TAG, "IMPS");
                refreshBuddyStuff(null, true);
            }
        } catch (Exception e) {
            Log.v(LOG_TAG , "e: " + e);
        }
    }

    @Override
    public void onInitialisationFinished() {
        //default
    }

    @Override
    public void onImportStateChanged(MigrateImport.EMigrateImportState aNewState) {
        if(aNewState == MigrateImport.EMigrateImportState.ImportSuccess) {
            loadSipBuddiesFromDB();
        }
    }

    /* ************************** ************************** ************************** **************************
     *
     * **************************                 functions                 ********************************
     *
     * ************************** ************************** ************************** *************************/

    private void accountConnected(Account iAccount) {
        Log.d(LOG_TAG, "accountConnected " + iAccount.getStr(EAccountSetting.Nickname));
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }

        if (iAccount.getType() == EAccountType.Xmpp) {
            XmppAccount sdkAccount = stackManager.getRegistrationManager().getXmppAccount(iAccount);

            if (sdkAccount != null) {
                XmppApiVCard xmppApiVCard = XmppApiVCard.get(sdkAccount);
                if(!xmppApiVCard.getHandlers().contains(BuddyController.this)) {
                    xmppApiVCard.addHandler(BuddyController.this);
                }
                XmppApiRoster roster = XmppApiRoster.get(sdkAccount);
                if(!roster.getHandlers().contains(BuddyController.this)) {
                    roster.addHandler(BuddyController.this);
                }
            }
        } else
        if (iAccount.getType() == EAccountType.Sip) {
            if (iAccount.getBool(EAccountSetting.IsIMPresence)) {
                ContactsDB contactsDB = ContactsDB.get(getContext());
                if (contactsDB.hasExtensionsWithUnknownAccount(iAccount.getStr(EAccountSetting.Domain)))
                    loadSipBuddiesFromDB();
            }
        }
    }

    /**
     * Removes this controller as vCard and roster handler for the XMPP account, then drops its
     * buddies. The list update fires only when at least one buddy was removed. SIP accounts are
     * not handled here.
     */
    private void accountDisconnected(Account iAccount) {
        if (iAccount == null) {
            return;
        }

        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }

        if (iAccount.getType() == EAccountType.Xmpp) {
            XmppAccount sdkAccount = stackManager.getRegistrationManager().getXmppAccount(iAccount);

            if (sdkAccount != null) {
                XmppApiVCard xmppApiVCard = XmppApiVCard.get(sdkAccount);
                if ( xmppApiVCard != null && xmppApiVCard.getHandlers().contains(BuddyController.this)) {
                    xmppApiVCard.removeHandler(BuddyController.this);
                }
                XmppApiRoster roster = XmppApiRoster.get(sdkAccount);
                if (roster != null && roster.getHandlers().contains(BuddyController.this)) {
                    roster.removeHandler((XmppRosterHandler) BuddyController.this);
                }
            }

            if (removeXmppBuddies4Acc(iAccount) > 0) {
                fireOnBuddyListUpdated();
            }
        }
    }

    /**
     * Removes every buddy whose nickname matches the account, whatever its type. collectionChanged
     * fires even when nothing was removed. It returns 0 without changes for non-XMPP accounts.
     */
    private int removeXmppBuddies4Acc(@NonNull Account iAcc) {
        String nick = iAcc.getStr(EAccountSetting.Nickname);
        if (iAcc.getType() != EAccountType.Xmpp) {
            Log.w(LOG_TAG, "removeXmppBuddies4Acc, acc " + nick + " is not XMPP type");
            return 0;
        }

        int removedCount = 0;
        for (Iterator<Buddy> it = mBuddyMap.values().iterator(); it.hasNext(); ) {
            Buddy buddy = it.next();
            if (buddy.getAccountNickname().equals(nick))
            {
                it.remove();
                removedCount++;
            }
        }
        mCollectionChangedObservable.notifyObservers(observer -> observer.collectionChanged());
        return removedCount;
    }

    /**
     * Rebuilds all SIP buddies on the io scheduler. The previous load is cancelled first, and the
     * many isDisposed checks let a cancelled run stop between steps. The final callback runs on
     * the main thread and fires the debounced list update.
     */
    private synchronized void loadSipBuddiesFromDB() {
       Log.d(LOG_TAG, "loadSipBuddiesFromDB called");
       dispose(mLoadSipBuddiesFromDbDisposable);
        mLoadSipBuddiesFromDbDisposable = Completable.create(e -> {
                Log.d(LOG_TAG, "loadSipBuddiesFromDB asyncTask started");

                HashMap<String, Account> accountsMap = getSipImAccMap();
                if(e.isDisposed()) return;

                ContactsDB contactsDB = ContactsDB.get(getContext());
                ArrayList<ContactsDB.Extension> sipDataList = contactsDB.getAllExtensionsData();
                if(e.isDisposed()) return;

                SipBuddy b;

                // Every SIP buddy is taken out of the map up front. Entries whose key comes back
                // are reused, and those left in this map at the end are unsubscribed.
                HashMap<String, Buddy> removed = removeBuddies(Buddy.EBuddyType.SIP);

                for (ContactsDB.Extension ext : sipDataList) {
                    if(e.isDisposed()) return;
                    // Extensions without a number or a domain cannot form an IM address and are
                    // skipped.
                    if (TextUtils.isEmpty(ext.number) || TextUtils.isEmpty(ext.domain))
                        continue;

                    String imAddr = ImpsUtils.getAddressWithDomain(ext.number, ext.domain);
                    // Blocking database lookups are allowed here because the work runs on the io
                    // scheduler. Extensions whose contact no longer exists are skipped.
                    Contact contact = mContactsCtrl.getContactsApi().getContact().byId(ext.contactId)
                            .asMaybe().blockingGet();

                    if (contact == null)
                        continue;

                    if(e.isDisposed()) return;
                    Account acc = getAccForBuddy(ext, accountsMap);
                    if(e.isDisposed()) return;
                    String accNick = "unknownAcc";
                    boolean isPresenceEnabled = false;
                    if (acc != null) {
                        accNick = acc.getStr(EAccountSetting.Nickname);
                        isPresenceEnabled = acc.getBool(EAccountSetting.IsIMPresence);
                    }

                    if(e.isDisposed()) return;
                    // The key uses the bare extension number, while the stored IM address has the
                    // domain added, so later lookups must build the key the same way.
                    String buddyKey = ImpsUtils.getBuddyKey(accNick, ext.number);
                    Buddy existingBuddy = getBuddy(buddyKey);
                    BuddyPresence presence = null;
                    if (existingBuddy != null && existingBuddy.getPresence() != null) {
                        presence = existingBuddy.getPresence();
                    }
                    boolean exists = false;
                    if (removed.containsKey(buddyKey)) {
                        exists = true;
                        b = (SipBuddy) removed.remove(buddyKey);
                    } else {
                        b = new SipBuddy();
                    }

                    if(e.isDisposed()) return;
                    b.setContactId(ext.contactId);
                    b.setImAddress(imAddr);
                    b.setAccountNickname(accNick);
                    b.setFirstName(contact.getFirstName());
                    b.setLastName(contact.getLastName());
                    b.setDisplayName(contact.getDisplayName());

                    // A reused buddy keeps its presence and subscription. It gets fresh contact
                    // names, and a fresh photo only when it already has a presence, and it is not
                    // subscribed again.
                    if (exists) {
                        // just update
                        if (b.getPresence() != null) {
                            b.setImage(contact.getPhotoAsMaybe(getContext()).blockingGet());
                        }
                        mBuddyMap.put(buddyKey, b);
                        continue;
                    }

                    if(e.isDisposed()) return;
                    // With IM presence on, any presence carried over is kept; a new presence is
                    // Unknown only if the account is disabled. Without an account, or with
                    // presence off, the status is always Unknown.
                    if (isPresenceEnabled) {
                        if (presence == null) {
                            presence = new BuddyPresence();
                            if (!acc.isEnabled())
                                presence.setStatus(EPresenceStatus.Unknown);
                        }
                    } else {
                        presence = new BuddyPresence();
                        presence.setStatus(EPresenceStatus.Unknown);
                    }
                    b.setPresence(presence);

                    b.setImage(contact.getPhotoAsMaybe(getContext()).blockingGet());

                    // A new buddy enters the map only when the SIP subscription succeeds.
                    // Extensions that cannot be subscribed produce no buddy.
                    if (mPresenceController.sipSubscribe(accNick, imAddr)) {
                        mBuddyMap.put(buddyKey, b);
                    }
                }

                for (Buddy buddy : removed.values()) {
                    if (e.isDisposed()) return;
                    mPresenceController.sipUnsubscribe(buddy.getAccountNickname(), buddy.getImAddress());
                }

                if(e.isDisposed()) return;

                if (mDataProvider != null)
                    mDataProvider.refilter();
                Log.d(LOG_TAG, "loadSipBuddiesFromDB asyncTask ended");

                // collectionChanged is sent from the io thread, before the main-thread completion
                // callback fires the debounced list update.
                if(!e.isDisposed()) e.onComplete();
                mCollectionChangedObservable.notifyObservers(observer -> observer.collectionChanged());
           }
       ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                () -> fireOnBuddyListUpdated(),
               error -> Log.e(LOG_TAG, "Error ", error)
       );
    }

    /**
     * Includes only SIP accounts that have IM presence on and are enabled, keyed by nickname.
     */
    private HashMap<String, Account> getSipImAccMap() {
        HashMap<String, Account> accountsMap = new HashMap<>();
        List<Account> sipAccounts = mAccountsCtrl.getAccounts(new IAccountsFilter(){
            @Override
            public boolean pass(@NonNull Account aAccount){
                return (aAccount.getType() == EAccountType.Sip
                        && aAccount.getBool(EAccountSetting.IsIMPresence)
                        && aAccount.isEnabled());
            }
        });
        if (sipAccounts != null && !sipAccounts.isEmpty()) {
            for (Account acc : sipAccounts) {
                accountsMap.put(acc.getStr(EAccountSetting.Nickname), acc);
            }
        }
        return accountsMap;
    }

    /**
     * Tries the account stored on the extension first, unless it is empty or "unknownAcc", and
     * then the first account with the same domain. Any match is written back to the extension in
     * the database, so later loads find it directly.
     */
    private Account getAccForBuddy(ContactsDB.Extension aExt, HashMap<String, Account> aAccountsMap) {
        Account acc = null;
        if (!TextUtils.isEmpty(aExt.accountId) && !TextUtils.equals(aExt.accountId, "unknownAcc")) {
            acc = aAccountsMap.get(aExt.accountId);
        }
        if (acc == null) {
            for (Account a : aAccountsMap.values()) {
                if (TextUtils.equals(aExt.domain, a.getStr(EAccountSetting.Domain))) {
                    acc = a;
                    break;
                }
            }
        }
        if (acc != null && !TextUtils.equals(acc.getStr(EAccountSetting.Nickname), "unknownAcc")) {
            {
                aExt.accountId = acc.getStr(EAccountSetting.Nickname);
                ContactsDB.get(getContext()).updateExtension(aExt);
            }
        }
        return acc;
    }

    @Override
    public Account getAccountFromImUri(String aImFrom) {
        IImCtrlEvents.SplittedAddress addr = new IImCtrlEvents.SplittedAddress(aImFrom);
        if (addr.hasDomain()) {
            String domain = addr.Domain;
            for (Account acc : mAccountsCtrl.getAccounts()) {
                if (TextUtils.equals(ImpsUtils.removePortFromDomain(acc.getStr(EAccountSetting.Domain)), ImpsUtils.removePortFromDomain(domain))) {
                    String buddyKey = ImpsUtils.getBuddyKey(acc.getStr(EAccountSetting.Nickname), aImFrom);
                    if (mBuddyMap.containsKey(buddyKey)) {
                        return acc;
                    }
                }
            }
        }
        return null;
    }

    @Override
    @Nullable
    public Account getFirstImAccount() {
        List<Account> accounts = mAccountsCtrl.getAccounts(AccountsFilter.ACTIVE_XMPP);
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * For SIP accounts, every buddy of that nickname with a presence gets Unknown status and an
     * empty note. A per-buddy presence callback and itemChanged fire for each, and one list update
     * follows if any changed.
     */
    private void removeAccountPresenceChange(Account iAccount) {
        if (iAccount.getType() == EAccountType.Sip) {
            boolean needUpdate = false;
            for (Buddy buddy : mBuddyMap.values()) {
                if (buddy.getAccountNickname().equals(iAccount.getStr(EAccountSetting.Nickname))) {
                    BuddyPresence presence = buddy.getPresence();
                    if (presence != null) {
                        presence.setStatus(EPresenceStatus.Unknown);
                        presence.setPresenceNote("");
                        fireOnBuddyPresenceChanged(buddy);
                        needUpdate = true;
                        mCollectionChangedObservable.notifyObservers(observer -> observer.itemChanged(buddy));
                    }
                }
            }

            if (needUpdate)
                fireOnBuddyListUpdated();
        }
    }

    /**
     * Adds the item with no groups. Nothing happens when the account has no roster, and the caller
     * is not told.
     */
    private void addXmppRoster(String aAccNickname, String aImAddress, String aDisplayName) {
        if (aDisplayName == null)
        {
            aDisplayName = "";
        }

        //sdk method addRosterItem(imuser, addressbook name, groups - an arraylist of strings)
        XmppRoster xmppRoaster = ImpsUtils.getXmppRoster(aAccNickname);
        if(xmppRoaster != null) {
            xmppRoaster.addRosterItem(aImAddress, aDisplayName, new ArrayList<>());
        }
    }

    /**
     * Same as addXmppRoster but updates an existing item. It is also a no-op when no roster
     * exists.
     */
    private void updateXmppRoster(String aAccNickname, String aImAddress, String aDisplayName) {
        if (aDisplayName == null)
            aDisplayName = "";

        //sdk method updateRosterItem(imuser, addressbook name, groups - an arraylist of strings)
        XmppRoster xmppRoaster = ImpsUtils.getXmppRoster(aAccNickname);

        if(xmppRoaster != null) {
            xmppRoaster.updateRosterItem(aImAddress, aDisplayName, new ArrayList<>());
        }
    }

    /**
     * Removes every buddy of the given type from the map and returns them keyed by their own buddy
     * key.
     */
    private HashMap<String, Buddy> removeBuddies(Buddy.EBuddyType aType) {
        HashMap<String, Buddy> removedBuddies = new HashMap<>();
        for (Iterator<Buddy> it = mBuddyMap.values().iterator(); it.hasNext(); ) {
            Buddy buddy = it.next();
            if (buddy.getBuddyType() == aType)
            {
                String buddyKey = ImpsUtils.getBuddyKey(buddy);
                removedBuddies.put(buddyKey, buddy);
                it.remove();
            }
        }
        return removedBuddies;
    }

  /*****************************************************************************************************
     * switchSipBuddies2NewAcc
     * Moves the SIP buddies of oldAcc to the first account with the same domain,
     * or to the unknown account if there is none.
     *
     * @param oldAcc - SIP account whose buddies are moved; nothing happens if null or not SIP
     *****************************************************************************************************/
    private void switchSipBuddies2NewAcc(final Account oldAcc) {
        if (oldAcc == null || oldAcc.getType() != EAccountType.Sip)
            return;
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Account newAcc = null;
                String newAccNick = "unknownAcc";

                boolean needUpdate = false;
                List<Account> accsWithSameDomain = ImpsUtils.getAccListWithSameDomain(mAccountsCtrl, oldAcc);
                if (accsWithSameDomain != null && !accsWithSameDomain.isEmpty()) {
                    newAcc = accsWithSameDomain.get(0);
                    newAccNick = newAcc.getStr(EAccountSetting.Nickname);
                }
                StringBuilder sb = new StringBuilder("newAcc:" + newAccNick);

                String oldAccNick = oldAcc.getStr(EAccountSetting.Nickname);
                //first keep sip buddies, that will be updated. then update contacts db, then change extensions accountIds
                ArrayList<Buddy> sipBuddies = getListOfBuddiesSorted(Buddy.EBuddyType.SIP, BuddyAvailability.All);
                int noOfExtensionsChanged=0;

                if (sipBuddies != null && !sipBuddies.isEmpty()) {
                    for (Buddy buddy : sipBuddies) {
                        // Only buddies under the old nickname move. Other SIP buddies are left
                        // unchanged.
                        if (buddy.getBuddyType() == Buddy.EBuddyType.SIP && buddy.getAccountNickname().equals(oldAccNick)) {
                            String oldBuddyKey = ImpsUtils.getBuddyKey(buddy);

                            mPresenceController.sipUnsubscribe(buddy.getAccountNickname(), buddy.getImAddress());

                            // old buddy removing old
                            mBuddyMap.remove(oldBuddyKey);
                            // replacing in old buddy old account with new (almost the same)
                            buddy.setAccountNickname(newAccNick);
                            // new presence, that will be calculated
                            BuddyPresence presence = new BuddyPresence();
                            // A buddy moved to a real account starts with a default presence until
                            // a subscription result arrives. With no target account it is marked
                            // Unknown.
                            if (newAcc == null)
                                presence.setStatus(EPresenceStatus.Unknown);
                            buddy.setPresence(presence);
                            String buddyKey = ImpsUtils.getBuddyKey(buddy);
                            // added new buddy with correct compound key
                            mBuddyMap.put(buddyKey, buddy);
                            // no need to notify collectionChangeObservable as we will notify it just after for list refresh
                            needUpdate = true;
                            if (!newAccNick.equals("unknownAcc"))
                                mPresenceController.sipSubscribe(newAccNick, buddy.getImAddress());
                        }
                    }

                    ContactsDB c = ContactsDB.get(getContext());
                    // Database extensions are rewritten only when some SIP buddy existed in
                    // memory. When the map held none, stored extensions keep the old account id.
                    noOfExtensionsChanged = c.replaceExtensionsAccountId(oldAccNick, newAccNick);
                }
                Log.d(LOG_TAG, "switchSipBuddies2NewAcc - " + sb + " noOfExtensionsChanged:"+noOfExtensionsChanged);
                if (needUpdate) {
                    fireOnBuddyListUpdated();
                    mCollectionChangedObservable.notifyObservers(observer -> observer.collectionChanged());
                }
            }
        }, 200);
    }

    /**
     * Maps the SDK account to an Account and then re-fetches it by nickname from the accounts
     * controller. It returns null after shutdown, for unknown accounts, or when that account is
     * not registered.
     */
    private Account getRegisteredXmppAcc(XmppAccount aXmppAccount) {
        SipStackManager stackManager = getStackManager();
        if (stackManager == null || aXmppAccount == null) {
            return null;
        }

        Account account = stackManager.getRegistrationManager().getAccount(aXmppAccount);
        if (account == null) {
            return null;
        }

        String nick = account.getStr(EAccountSetting.Nickname);
        Account ret = mAccountsCtrl.getAccount(nick);
        if (ret == null || !ret.isRegistered()) {
            return null;
        }
        return ret;
    }

    /**
     * Only pushes a signal; observers hear about it later through the debounced subscription.
     */
    private void fireOnBuddyListUpdated() {
        Log.inDebug(LOG_TAG, "fireOnBuddyListUpdated: internally");
        mBuddyListChangedSubject.onNext(new Object());
    }

    /**
     * Observers are notified only after 50 ms pass with no new signal. Three signals 10 ms apart
     * produce one refilter and one onBuddyListUpdated, 50 ms after the last one. Each signal is a
     * new Object, so distinctUntilChanged lets every debounced value through.
     */
    private void subscribeOnBuddyListChanged() {
        mBuddyListChangedSubject.debounce(50, TimeUnit.MILLISECONDS).distinctUntilChanged().subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mSubscriptions.add(d);
            }

            @Override
            public void onNext(@NonNull Object o) {
                Log.d(LOG_TAG, "fireOnBuddyListUpdated: ");
                if (mDataProvider != null)
                    mDataProvider.refilter();
                notifyObserver(IBuddyCtrlObserver::onBuddyListUpdated);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Notifies observers right away, without the debounce, with the changed buddy.
     */
    private void fireOnBuddyPresenceChanged(final Buddy b) {
        notifyObserver(new INotificationAction<IBuddyCtrlObserver>() {
            @Override
            public void execute(IBuddyCtrlObserver aObserver) {
                aObserver.onBuddyPresenceChanged(b);
            }
        });
    }

    /**
     * Package-level access to the raw signal subject, the same one fireOnBuddyListUpdated pushes
     * to.
     */
    Subject<Object> getBuddyListChangedSubject() {
        return mBuddyListChangedSubject;
    }

    void fireOnBuddyFilterChanged() {
        notifyObserver(new INotificationAction<IBuddyCtrlObserver>() {
            @Override
            public void execute(IBuddyCtrlObserver aObserver) {
                aObserver.onBuddyFilterChanged(mBuddyFilterType);
            }
        });
    }

    /**
     * Calls onBuddyListUpdated right away, skipping the debounce and the refilter.
     */
    void fireOnBuddyListResult() {
        notifyObserver(new INotificationAction<IBuddyCtrlObserver>() {
            @Override
            public void execute(IBuddyCtrlObserver aObserver) {
                aObserver.onBuddyListUpdated();
            }
        });
    }


    @Override
    public IObservable<ICallable> getUserAddedBuddyObservable() {
        return mUserAddedBuddyObservable;
    }

    @Override
    public IObservable<ICollectionChangeObserver<Buddy>> getCollectionChangedObservable() {
        return mCollectionChangedObservable;
    }

    @Override
    public IBuddyCtrlEvents getEvents() {
        return this;
    }
}
