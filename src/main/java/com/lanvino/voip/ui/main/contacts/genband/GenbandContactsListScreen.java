/*
 * Adapts the shared contacts list screen to two filter modes, friends and directory. It picks the
 * list adapter, menu items, popup menu, search behaviour and add action from the presenter's
 * active filter type, and from whether the presenter shows buddy requests. For other filter types,
 * initAdapter and setupSearchSettings change nothing after their parent call, and the other
 * overrides defer to the parent. Buddy-request menu clicks read the request at the presenter's
 * active item position from the current adapter's data provider and send it to the presenter with
 * the chosen response type.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.annotation.SuppressLint;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;

import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uireusable.adapters.BuddyRequestsListAdapter;
import com.lanvino.common.uireusable.adapters.GbDirectoryListAdapter;
import com.lanvino.common.uireusable.adapters.GbFriendsListAdapter;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter;
import com.lanvino.voip.ui.main.contacts.ContactsListScreen;

@Layout(R.layout.contacts_list_screen)
@Menu(R.menu.contact_list_menu)
public class GenbandContactsListScreen extends ContactsListScreen<GenbandContactsListPresenter> {

    /**
     * Supplies the presenter type for this screen; it must match the generic parameter of the
     * parent class.
     */
    @Override
    @NonNull
    public Class<GenbandContactsListPresenter> getPresenterClass() {
        return GenbandContactsListPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The parent handles its own events first; only the presenter's own Events type is handled
        // below.
        super.onPresenterEvent(event);

        // The instanceof check keeps the cast on the next line from failing for event types that
        // belong to the base screen.
        if (event.getType() instanceof GenbandContactsListPresenter.Events) {
            GenbandContactsListPresenter.Events type = (GenbandContactsListPresenter.Events) event.getType();
            switch (type) {
                case NETWORK_LOST:
                    toastLong(getString(R.string.tNoInternetConnection));
                    mSearchView.close();
                    break;
            }
        }
    }

    @Override
    protected void initAdapter() {
        // The parent builds its adapter first; the switch then replaces mAdapter only for friends
        // and directory, and any other filter type keeps the parent's adapter.
        super.initAdapter();
        Log.d(GenbandContactsListScreen.class.getSimpleName(), "initAdapter" + getPresenter().getActiveFilterType());
        switch (getPresenter().getActiveFilterType()) {
            case FRIENDS:
                // In friends mode the presenter chooses between pending buddy requests and the
                // friends list; the requests adapter gets its data provider through a setter, the
                // friends adapter through its constructor.
                if (getPresenter().isRequestsAdapter()) {
                    mAdapter = new BuddyRequestsListAdapter(mPersonsList, R.layout.buddy_request_list_item_new);
                    mAdapter.setDataProvider(getPresenter().getDataProvider());
                } else {
                    mAdapter = new GbFriendsListAdapter(mPersonsList, getPresenter().getDataProvider(), R.layout.buddy_list_item_new);
                }
                break;
            case DIRECTORY:
                mAdapter = new GbDirectoryListAdapter(mPersonsList);
                break;
        }
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        setupSpinner();
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        if (getPresenter().getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS || getPresenter().getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY) {
            // For any non-empty tag other than MENU_INFLATION_NORMAL and MENU_INFLATION_UPDATE,
            // favourite and call options go in both modes, directory entries also lose edit,
            // delete, SMS and IM, and friends lose add-friend.
            if (!TextUtils.isEmpty(inflatorTag) && !"MENU_INFLATION_NORMAL".equals(inflatorTag) && !"MENU_INFLATION_UPDATE".equals(inflatorTag)) {
                menu.removeItem(R.id.contact_option_add_favorite);
                menu.removeItem(R.id.contact_option_remove_favorite);
                menu.removeItem(R.id.contact_option_call);
                if (getPresenter().getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY) {
                    menu.removeItem(R.id.contact_option_edit);
                    menu.removeItem(R.id.contact_option_delete);
                    menu.removeItem(R.id.contact_option_sms);
                    menu.removeItem(R.id.contact_option_im);
                } else {
                    menu.removeItem(R.id.contact_option_add_friend);
                }
            } else {
                // For an empty, normal or update tag, search is dropped only while buddy requests
                // are shown, while add-contact and clear-favourites are removed in both modes.
                if (getPresenter().isRequestsAdapter()) {
                    menu.removeItem(R.id.mi_search);
                }
                menu.removeItem(R.id.mi_add_contact);
                menu.removeItem(R.id.mi_favorites_clear);
            }
        } else {
            super.updateMenuItems(menu, inflatorTag);
        }
    }

    @Override
    @SuppressLint("RxSubscribeOnError")
    @MainThread
    public boolean onMenuItemClick(MenuItem item) {
        // Adding a contact while presence is offline is refused only when the presenter reports a
        // valid screen; returning false here skips the parent click handling.
        if (item.getItemId() == R.id.mi_add_contact
                && getPresenter().isValidScreen()
                && getPresenter().isPresenceOffline()) {
            toastLong(getString(R.string.tCantAddFriendWhileOfflineMsg));
            return false;
        }

        // Unlike add-contact, add-friend still reaches the parent handler after the toast or the
        // edit action.
        if (item.getItemId() == R.id.contact_option_add_friend) {
            if (getPresenter().isPresenceOffline()) {
                toastLong(getString(R.string.tCantAddFriendWhileOfflineMsg));
            } else {
                getPresenter().screenAction(ContactsListPresenter.EScreenActions.EDIT);
            }
        }

        // The four buddy-request options differ only in the response type sent, and each still
        // falls through to the parent handler at the end.
        if (item.getItemId() == R.id.buddy_option_approve) {
            getPresenter().handleFriendRequestResponse(getBuddyRequest(), IBuddyRequest.EGenbandResponseType.Approve);
        }

        if (item.getItemId() == R.id.buddy_option_approve_as_friend) {
            getPresenter().handleFriendRequestResponse(getBuddyRequest(), IBuddyRequest.EGenbandResponseType.ApproveAndAdd);
        }

        if (item.getItemId() == R.id.buddy_option_decline) {
            getPresenter().handleFriendRequestResponse(getBuddyRequest(), IBuddyRequest.EGenbandResponseType.Decline);
        }

        if (item.getItemId() == R.id.buddy_option_show_offline) {
            getPresenter().handleFriendRequestResponse(getBuddyRequest(), IBuddyRequest.EGenbandResponseType.ShowOffline);
        }

        return super.onMenuItemClick(item);
    }

    private BuddyRequest getBuddyRequest() {
        // Valid only while the requests adapter is active, since the cast needs the item at the
        // active position to be a BuddyRequest.
        return (BuddyRequest) mAdapter.getDataProvider().getItemAt(getPresenter().getActiveItemPosition());
    }

    @Override
    protected void addPerson() {
        // In friends mode the presenter's enabled flag decides between starting a new friend and
        // showing the disabled-address-book toast; other modes use the parent's add flow.
        if (getPresenter().getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
            if (getPresenter().isEnabledAddFriend()) {
                getPresenter().addNewFriend();
            } else {
                toastLong(getString(R.string.tPersonalAddressBookDisabled));
            }
        } else {
            super.addPerson();
        }
    }

    @Override
    protected void setupSearchSettings() {
        super.setupSearchSettings();
        switch (getPresenter().getActiveFilterType()) {
            case FRIENDS:
                // A buddy-request list has no search, so the search view is closed there.
                if (getPresenter().isRequestsAdapter()) {
                    mSearchView.close();
                }
                break;
            case DIRECTORY:
                // Directory mode hides the tabs and opens search at once, with a delayed-search
                // interval of 1500 so searches wait for a pause in typing.
                hideTabWidget();
                mSearchView.setDelayedSearchInterval(1500);
                mSearchView.open(true);
                break;
        }
    }

    @Override
    protected void showPopupWithOptions() {
        // Friends mode shows request operations or contact operations depending on the adapter in
        // use; the popup is anchored below the active item's view, centred horizontally.
        if (getPresenter().getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
            if (getPresenter().isRequestsAdapter()) {
                showPopupMenu(R.menu.buddy_request_operations, getActiveItemView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                showPopupMenu(R.menu.contact_list_operations, getActiveItemView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        } else {
            super.showPopupWithOptions();
        }
    }
}
