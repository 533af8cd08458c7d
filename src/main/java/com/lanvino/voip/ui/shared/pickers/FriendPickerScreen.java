/*
 * Screen for choosing one friend as an IM recipient, driven by FriendPickerPresenter. In onCreate
 * it fills the spinner with an all or online choice and sends the chosen position to the
 * presenter's filter methods. After the presenter turns the selection into friend keys,
 * onDataProcessed stores them under BUDDY_IDS and derives the IM conversation type from the key.
 * It publishes the bundle when shouldPublishResult allows, and closes the hosting dialog either
 * way.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.customelements.internal.SpinnerUtils;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uireusable.adapters.GbFriendsListAdapter;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerScreen;

import java.util.ArrayList;

@Layout(R.layout.picker_screen)
@Menu(R.menu.picker_screen_menu)
public class FriendPickerScreen extends AbstractPickerScreen<FriendPickerPresenter, GenbandFriendDataObject> {

    private static final int SPINNER_ALL_BUDDIES = 0;
    private static final int SPINNER_ONLINE_BUDDIES = 1;

    /**
     * Limits the selection to one friend. onDataProcessed relies on this, because it reads the
     * conversation type from the joined key string.
     */
    private static int MAX_FRIEND_SELECTIONS = 1;

    @NonNull
    @Override
    public Class<? extends FriendPickerPresenter> getPresenterClass() {
        return FriendPickerPresenter.class;
    }

    @Override
    protected void onDataProcessed(@Nullable Object data) {
        // Null data or a disallowed publish skips writing the bundle, but the dialog is still
        // dismissed below.
        if (data != null && shouldPublishResult()) {
            ArrayList<String> friendIds = (ArrayList<String>) data;
            mBundle.putStringArrayList("BUDDY_IDS", friendIds);

            // With one selection the list prints as "[key]", so cutting the first and last
            // character leaves the bare key. An empty list prints as "[]" and becomes an empty
            // string.
            String ids = friendIds.toString();
            ids = ids.substring(1, ids.length() - 1);  // removing first and last '[' & ']' char in string

            // adding IM conversation type to a bundle
            mBundle.putInt("CONVERSATION_TYPE", FriendUtils.getImTypeFromNewFriendKey(ids));
            publishResult(mBundle);
        }
        if (isInsideDialog()) {
            dismissScreenHolderDialog();
        }
    }

    @Override
    protected int getMaximumNumberOfSelections(Bundle args) {
        return MAX_FRIEND_SELECTIONS;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected AbstractMultiSelectRecyclerAdapter createAdapter() {
        return new GbFriendsListAdapter(mRecyclerView, getPresenter().getDataProvider(), R.layout.buddy_list_item_new);
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry order must match SPINNER_ALL_BUDDIES (0) and SPINNER_ONLINE_BUDDIES (1),
        // because the listener maps positions by those values.
        SpinnerUtils.populateSpinner(mSpinner, getString(R.string.tDisplayAllBuddies), getString(R.string.tDisplayOnlyOnlineBuddies));

        SpinnerUtils.setSpinnerListener(mSpinner, new SpinnerUtils.OnItemSelectedAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == SPINNER_ALL_BUDDIES) {
                    getPresenter().showAllFriends();
                } else if (position == SPINNER_ONLINE_BUDDIES) {
                    getPresenter().showOnlineFriends();
                }
            }
        });
        // The spinner is made visible only for this picker, after it is filled and has its
        // listener.
        mSpinner.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public String getTitle() {
        return getString(R.string.tChooseBuddyRecipient);
    }

    @Override
    protected int getNoDataString() {
        return R.string.tFriendsEmpty;
    }
}
