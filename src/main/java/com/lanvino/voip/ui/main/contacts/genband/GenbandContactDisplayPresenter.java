/*
 * Contact detail presenter that adds handling for friend and directory contacts and SIP buddies,
 * and leaves other contacts to the base. The incoming bundle decides the mode: prepareContact sets
 * the SIP and friend flags, and getGenbandContact fills the friend id, name, type and directory
 * index. Those same fields later drive presence, IM, menus, deletion and the add-friend check.
 * getCurrentContactInfo writes them back into a bundle that the same loading path can read.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactDisplayPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class GenbandContactDisplayPresenter extends ContactDisplayPresenter {
    private static final String TAG = "GenbandContactDisplayPresenter";
    /**
     * Friend data the contact was built from; it stays null until a lookup succeeds, and the IM
     * and add-friend paths need it.
     */
    private GenbandFriendDataObject mGenbandFriendDataObject;
    private String mFriendId;
    private String mFriendName;
    private Serializable mFriendType;
    /**
     * True when the bundle named a FRIENDS or DIRECTORY contact; many overrides choose between
     * friend logic and the base on this flag.
     */
    private boolean mIsFriend;
    private int mDirectoryListIndex;
    /**
     * Set whenever the FRIEND_SIP key is present, whatever its value; it takes priority over the
     * friend flag when deleting.
     */
    private boolean mFriendIsSip;
    private NetworkModule mNetworkModule;

    private Disposable calculateIsAlreadyFriendDisposable;

    @Override
    public void onCreate() {
        super.onCreate();

        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    @Override
    public void start(@Nullable Bundle args) {
        // A bundle with FORCE_GO_UP makes the screen leave at once with GO_UP (data 1) and skips
        // the base start, so no contact is loaded.
        if (args != null && args.containsKey("FORCE_GO_UP")) {
            firePresenterEvent(ContactDisplayPresenter.Events.GO_UP, 1);
            return;
        } else {
            super.start(args);
        }
    }

    @Override
    protected void prepareContact(@NonNull Bundle extras) {
        // Read before the branch so a SIP marker is recorded for both friend and base contacts.
        mFriendIsSip = extras.containsKey("FRIEND_SIP");

        if (validKeyForScreen(extras)) {
            mIsFriend = true;
            // The lookup runs now on the calling thread, while the deferred conversion runs on the
            // io scheduler and the result is handled on the main thread. A failed lookup or
            // conversion reaches handleContactChanged as null.
            mContactDisposable = getGenbandContact(extras)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contact -> {
                        handleContactChanged(contact);
                    }, throwable -> {
                        handleContactChanged(null);
                    });
        } else {
            mIsFriend = false;
            super.prepareContact(extras);
        }
    }

    @Override
    public boolean validBundle(@NonNull Bundle extras) {
        return validKeyForScreen(extras) || super.validBundle(extras);
    }

    private boolean validKeyForScreen(Bundle extras) {
        // Enum constants compare by reference; any other CONTACT_TYPE, or none at all, sends the
        // bundle down the base path.
        return extras != null && (extras.getSerializable("CONTACT_TYPE") == GlobalConstants.EContactsFilterType.FRIENDS
                || extras.getSerializable("CONTACT_TYPE") == GlobalConstants.EContactsFilterType.DIRECTORY);
    }

    @NonNull
    private Observable<Contact> getGenbandContact(@NonNull Bundle extras) {
        if (extras.containsKey("CONTACT_TYPE")) {
            // A friend key takes precedence over the separate id, name and type keys; this path
            // leaves the directory index and filter type untouched.
            if (extras.containsKey("FRIEND_KEY")) {
                mGenbandFriendDataObject = FriendUtils.getFriendByNewKey(extras.getString("FRIEND_KEY"));

                if (mGenbandFriendDataObject != null) {
                    mFriendId = mGenbandFriendDataObject.getAccountId();
                    mFriendName = mGenbandFriendDataObject.getName();
                    mFriendType = mGenbandFriendDataObject.getType();

                    return Observable.fromCallable(() -> GenbandContactDataConversion.getFriendsContact(mGenbandFriendDataObject));
                } else {
                    return Observable.error(new NullPointerException());
                }
            } else {
                // The cast and the switch are safe because prepareContact only gets here after
                // validKeyForScreen accepted FRIENDS or DIRECTORY. The fields are stored before
                // the lookup, so they hold the bundle values even when the lookup fails.
                mContactFilterType = (GlobalConstants.EContactsFilterType) extras.getSerializable("CONTACT_TYPE");
                mDirectoryListIndex = extras.getInt("DIRECTORY_LIST_INDEX");
                mFriendId = extras.getString("FRIEND_ACCOUNT_ID");
                mFriendName = extras.getString("FRIEND_NAME");
                mFriendType = extras.getSerializable("FRIEND_TYPE");

                // Example: with FRIENDS and a non-empty account id, the friend is looked up by
                // name and id. With DIRECTORY, the item at DIRECTORY_LIST_INDEX is used, and the
                // id only has to be non-empty. An empty id or a missing item falls through to the
                // error below.
                switch (mContactFilterType) {
                    case FRIENDS:
                        if (!TextUtils.isEmpty(mFriendId)) {
                            mGenbandFriendDataObject = mControllers.genbandContact.getContactByNickname(mFriendName, mFriendId);

                            if (mGenbandFriendDataObject != null) {
                                return Observable.fromCallable(() -> GenbandContactDataConversion.getFriendsContact(mGenbandFriendDataObject));
                            }
                        }
                        break;
                    case DIRECTORY:
                        if (!TextUtils.isEmpty(mFriendId)) {
                            mGenbandFriendDataObject = mControllers.genbandContact.getDirectoryDataProvider().getItemAt(mDirectoryListIndex);

                            if (mGenbandFriendDataObject != null) {
                                return Observable.fromCallable(() -> GenbandContactDataConversion.getDirectoryContact(mGenbandFriendDataObject));
                            }
                        }
                        break;
                }
            }
        }

        return Observable.error(new NullPointerException());
    }

    @NonNull
    @Override
    public Bundle getCurrentContactInfo(@Nullable Bundle origin) {
        // Builds a bundle from which this screen can reload the same contact; its keys match what
        // getGenbandContact's bundle branch reads.
        Bundle bundle = new Bundle();

        if (mIsFriend) {
            // ePab friends are saved as FRIENDS and looked up again by name and id; eGab friends
            // are saved as DIRECTORY with the list index. Any other friend type falls through to
            // the SIP check and then to the base.
            if (mFriendType == GenbandFriendDataObject.ContactType.ePab) {
                bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.FRIENDS);
                bundle.putSerializable("FRIEND_TYPE", mFriendType);
                bundle.putString("FRIEND_NAME", mFriendName);
                bundle.putString("FRIEND_ACCOUNT_ID", mFriendId);
                return bundle;
            } else if (mFriendType == GenbandFriendDataObject.ContactType.eGab) {
                bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.DIRECTORY);
                bundle.putSerializable("FRIEND_TYPE", mFriendType);
                bundle.putString("FRIEND_NAME", mFriendName);
                bundle.putInt("DIRECTORY_LIST_INDEX", mDirectoryListIndex);
                bundle.putString("FRIEND_ACCOUNT_ID", mFriendId);
                return bundle;
            }
        }
        // The SIP form needs mContact loaded, since its id is stored as CONTACT_ID.
        if (mFriendIsSip) {
            bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
            bundle.putString("CONTACT_SUB_TYPE", "SIP");
            bundle.putString("CONTACT_ID", mContact.getId());
            bundle.putString("FRIEND_SIP", "SIP");
            return bundle;
        }

        return super.getCurrentContactInfo(origin);
    }

    public boolean isDirectoryContact() {
        return mFriendType == GenbandFriendDataObject.ContactType.eGab;
    }

    private boolean isXmppFriend() {
        return mFriendType == GenbandFriendDataObject.ContactType.eXmpp;
    }

    @Override
    protected void updatePresence() {
        if (mIsFriend) {
            // Presence is cleared first, so a friend that is not a buddy, or whose contact has not
            // loaded, shows none. The event fires in every case so the screen refreshes.
            mContactPresence = null;
            if (isBuddy() && mContact != null) {
                mContactPresence = mContact.getPresence();
            }
            firePresenterEvent(ContactDisplayPresenter.Events.PRESENCE_UPDATED);
        } else {
            super.updatePresence();
        }
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus presence, String note) {
        // The arguments are ignored: a friend re-reads presence from its contact, while for other
        // contacts this override does nothing and skips the base method.
        if (mIsFriend) {
            updatePresence();
        }
    }

    @Override
    protected void showImScreenWithData() {
        if (mIsFriend) {
            // The conversation type is derived from the friend key, and that key is the single
            // entry in BUDDY_IDS; directory contacts also carry their list index.
            String friendKey = FriendUtils.getNewFriendKey(mGenbandFriendDataObject);
            Bundle data = new Bundle();
            if (isDirectoryContact()) {
                data.putInt("DIRECTORY_LIST_INDEX", mDirectoryListIndex);
            }
            data.putInt("CONVERSATION_TYPE", FriendUtils.getImTypeFromNewFriendKey(friendKey));
            ArrayList<String> names = new ArrayList<String>();
            names.add(friendKey);
            data.putStringArrayList("BUDDY_IDS", names);

            firePresenterEvent(ContactDisplayPresenter.Events.SHOW_IM_CONVERSATION, data);
        } else {
            super.showImScreenWithData();
        }
    }

    @Override
    public boolean shouldDisplayDeleteContactMenu() {
        // Shown only on tablets and never for eGab contacts, without consulting the base.
        return AndroidUtils.Screen.isTablet(getContext()) && !isDirectoryContact();
    }

    @Override
    public boolean shouldDisplayEditContactMenu() {
        // Friends of eGab or eXmpp type never get the edit menu; all other contacts get whatever
        // the base allows.
        return !(mIsFriend && (isDirectoryContact() || isXmppFriend())) && super.shouldDisplayEditContactMenu();
    }

    @Override
    public boolean canDisplayFavoriteToggle() {
        return !mIsFriend && super.canDisplayFavoriteToggle();
    }

    @Override
    public void handleDeleteContact() {
        // The SIP flag is checked before the friend flag, so a contact carrying both is removed as
        // a buddy.
        if (mFriendIsSip) {
            handleDeleteBuddy();
        } else if (mIsFriend) {
            handleDeleteFriend();
        } else {
            super.handleDeleteContact();
        }
    }

    private void handleDeleteBuddy() {
        // Needs at least one buddy and a loaded contact; otherwise only a debug log is written and
        // the screen stays open.
        int buddiesCount = mControllers.buddy.getAllBuddies().size();
        if (buddiesCount > 0 && mContact != null) {
            String id = mContact.getExtensionWithDomain();
            String accId = mContact.getAccountId();
            if (!TextUtils.isEmpty(id)) {
                mControllers.buddy.removeBuddy(accId, id, true);
            }
            firePresenterEvent(ContactDisplayPresenter.Events.SHOW_INFO_LONG, getString(R.string.tContactDeleted));
            firePresenterEvent(ContactDisplayPresenter.Events.GO_UP);
            Log.i(TAG, "handleDeleteBuddy: successful");
        } else {
            com.lanvino.common.util.Log.d(TAG, "handleDeleteBuddy: NOT DELETED");
        }
    }

    private void handleDeleteFriend() {
        // The entry is looked up again by the stored name and id rather than taken from the loaded
        // friend data. If there is no match, the cannot-delete message is shown and the screen
        // stays open.
        GenbandFriendDataObject friendData = mControllers.genbandContact.getContactByNickname(mFriendName, mFriendId);
        if (friendData != null) {
            mControllers.genbandContact.deleteAddressBookEntryService(friendData);
            firePresenterEvent(ContactDisplayPresenter.Events.SHOW_INFO_LONG, getString(R.string.tContactDeleted));
            firePresenterEvent(ContactDisplayPresenter.Events.GO_UP);
            Log.i(TAG, "handleDeleteFriend: successful");
        } else {
            firePresenterEvent(ContactDisplayPresenter.Events.SHOW_INFO_LONG, getString(R.string.tCannotDeleteContact));
        }
    }

    @SuppressLint("RxSubscribeOnError")
    public void calculateIsAlreadyFriend() {
        // Requires the friend data to be loaded. An emitted result fires FIRE_UPDATE_CALCULATE
        // with true, while an error first fires it with false and is then logged; the disposable
        // is kept so onDestroy can dispose it.
        calculateIsAlreadyFriendDisposable = mControllers.genbandContact.calculateIsAlreadyFriend(mGenbandFriendDataObject.getPrimaryContact())
                .doOnError(error -> {
                    firePresenterEvent(Events.FIRE_UPDATE_CALCULATE, false);
                })
                .subscribe((result) -> {
                    firePresenterEvent(Events.FIRE_UPDATE_CALCULATE, true);
                }, error -> Log.w(TAG, "calculateIsAlreadyFriend: error", error));
    }

    public boolean isFriend() {
        return mIsFriend;
    }

    public boolean canAddFiend() {
        // Only eGab friends, the directory contacts, can be added as friends.
        return mIsFriend && isDirectoryContact();
    }

    public boolean isPresenceOffline() {
        OwnPresence presence = mControllers.presence.getPresence();
        return presence == null || presence.isStatusOffline();
    }

    public boolean isNetworkOffline() {
        // Relies on onCreate having set the network module; only the NONE connection type counts
        // as offline.
        INetworkObserver.ENetworkType connType = mNetworkModule.getConnectionType();
        return connType == INetworkObserver.ENetworkType.NONE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dispose(calculateIsAlreadyFriendDisposable);
    }

    public enum Events implements IPresenterEventTypeEnum {
        FIRE_UPDATE_CALCULATE;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }
}
