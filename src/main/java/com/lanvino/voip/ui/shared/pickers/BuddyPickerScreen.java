/*
 * Shows a buddy list with a chips view and a spinner that switches between all and only online
 * buddies, with the filtering itself done in BuddyPickerPresenter. On create it wires the spinner,
 * passes the saved bundle to the presenter to hide existing participants, and restores the type
 * filter, spinner position and opaque payload. Item taps are blocked while offline or loading, and
 * presenter events clear chips on network loss, refresh a single row on presence change or force a
 * submit. Once the presenter has turned the selection into a Bundle of ids, names and addresses,
 * it is merged into mBundle with the opaque payload and published.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;

import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.customelements.internal.SpinnerUtils;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uireusable.adapters.BuddyListAdapter;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerScreen;
import com.seraphim.chips.Chip;

import java.io.Serializable;

@Layout(R.layout.picker_screen)
@Menu(R.menu.picker_screen_menu)
public class BuddyPickerScreen extends AbstractPickerScreen<BuddyPickerPresenter, Buddy> {

    /**
     * Read from the saved bundle in onCreate and must hold a Buddy.EBuddyType instance to take
     * effect.
     */
    public static final String BUDDY_TYPE = "BUDDY_TYPE";
    /**
     * Read by the presenter both to hide those participants and to lower the participant limit.
     */
    public static final String ALREADY_PRESENT_PARTICIPANTS = "present";
    public static final String KEY_OPAQUE_PAYLOAD_BUNDLE = "KEY_OPAQUE_PAYLOAD_BUNDLE";
    /**
     * These three keys are filled in parallel by the presenter's processDataInBackground, so index
     * i in each list describes the same buddy.
     */
    public static final String CHOSEN_BUDDY_IDS = "chosen";
    public static final String CHOSEN_BUDDY_NAMES = "chosen_names";
    public static final String CHOSEN_BUDDY_ADDRESSES = "chosen_addresses";

    /**
     * These positions must match the order of the two strings passed to populateSpinner in
     * onCreate.
     */
    private static final int SPINNER_ALL_BUDDIES = 0;
    private static final int SPINNER_ONLINE_BUDDIES = 1;

    private static final String SPINNER_STATE = "buddy_picker_spinner_state";

    /**
     * Taken from the incoming bundle and returned unchanged in the result and the saved state;
     * this screen never reads its contents.
     */
    private Bundle mOpaquePayload;

    // ======== LIFECYCLE ========

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpinnerUtils.populateSpinner(mSpinner, getString(R.string.tDisplayAllBuddies), getString(R.string.tDisplayOnlyOnlineBuddies));
        SpinnerUtils.setSpinnerListener(mSpinner, new SpinnerUtils.OnItemSelectedAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Freezes the recycler layout before the availability filter changes and the
                // presenter refilters.
                mRecyclerView.setLayoutFrozen(true);
                // Positions other than these two are ignored.
                if (position == SPINNER_ALL_BUDDIES) {
                    getPresenter().showAllBuddies();
                } else if (position == SPINNER_ONLINE_BUDDIES) {
                    getPresenter().showOnlineBuddies();
                }
            }
        });

        // Runs before the type filter and spinner restore; a missing bundle counts as empty.
        getPresenter().removeAlreadyPresentBuddies(savedInstanceState != null ? savedInstanceState : new Bundle());

        mSpinner.setVisibility(View.VISIBLE);

        // apply our custom buddy type filter, if there is one defined
        if(savedInstanceState != null) {
            Serializable buddyType = savedInstanceState.getSerializable(BUDDY_TYPE);
            // A missing key or a value of another type leaves the default buddy type.
            if(buddyType instanceof Buddy.EBuddyType) {
                Buddy.EBuddyType valueType = (Buddy.EBuddyType) buddyType;
                getPresenter().setBuddyTypeFilter(valueType);
            }

            // -1 marks "nothing saved", so the spinner keeps its default selection.
            int selected = savedInstanceState.getInt(SPINNER_STATE, -1);
            if(selected != -1) {
                mSpinner.setSelection(selected);
            }

            // getBundle returns null when the key is absent, and that null is then passed on in
            // onSaveState and onDataProcessed.
            mOpaquePayload = savedInstanceState.getBundle(KEY_OPAQUE_PAYLOAD_BUNDLE);
        }
    }

    @Override
    @MainThread
    public void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(SPINNER_STATE, mSpinner.getSelectedItemPosition());
        outState.putBundle(KEY_OPAQUE_PAYLOAD_BUNDLE, mOpaquePayload);
    }

    @Override
    @NonNull
    public Class<? extends BuddyPickerPresenter> getPresenterClass() {
        return BuddyPickerPresenter.class;
    }

    // ======== ABSTRACT METHODS ========

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tAddParticipants);
    }

    @Override
    protected int getMaximumNumberOfSelections(Bundle initBundle) {
        // With no max_number_of_choices key and 3 present participants the limit is 10 - 3 = 7; a
        // null bundle becomes empty and gives 10.
        return getPresenter().calculateParticipantLimit(initBundle != null ? initBundle : new Bundle());
    }

    @Override
    protected AbstractMultiSelectRecyclerAdapter<Buddy, ?> createAdapter() {
        // The adapter reads the same data provider the presenter filters, so a refilter changes
        // what the rows show.
        return new BuddyListAdapter(mRecyclerView, getPresenter().getDataProvider(), R.layout.buddy_list_item_new);
    }

    @Override
    protected int getNoDataString() {
        return R.string.tBuddiesEmpty;
    }

    @Override
    protected int getNoMatchesFoundString() {
        // The presenter also reports "not capable" while its data provider is still null.
        return getPresenter().isGroupChatNotCapable() ? R.string.tBuddiesGroupChatNotCapable : R.string.tNoMatchesFound;
    }

    @Override
    protected void onDataProcessed(@Nullable Object processedData) {
        // Only a Bundle result is published; putAll keeps any keys already in mBundle that the
        // result does not overwrite.
        if (shouldPublishResult() && processedData instanceof Bundle) {
            mBundle.putAll((Bundle) processedData);
            mBundle.putBundle(KEY_OPAQUE_PAYLOAD_BUNDLE, mOpaquePayload);
            publishResult(mBundle);
        }

        // The dialog closes whether or not a result was published.
        if (isInsideDialog()) {
            dismissScreenHolderDialog();
        }
    }

    // ======== CHIP VIEW LISTENER ========

    @Override
    public void onChipAdded(Chip<Buddy> chip) {
        // Only the first chip is sent to the presenter; if that buddy cannot join group chats, the
        // presenter fires SUBMIT and selection ends at once.
        if(mChipsView.getChips().size() == 1) {
            // after first successfully added chip into the view, presenter should be notified
            // so it can update the SINGLE selection
            getPresenter().setFirstSelectedBuddy(chip.getEntry());
            getPresenter().refilter();
        }
        super.onChipAdded(chip);
    }

    @Override
    public void onChipDeleted(Chip<Buddy> chip) {
        // The base class removes the chip first, so the empty check sees the count after deletion.
        super.onChipDeleted(chip);
        if(mChipsView.getChips().isEmpty()) {
            // after there is not a single chip in the view, presenter should be notified
            // so it can update the SINGLE selection
            getPresenter().setFirstSelectedBuddy(null);
            getPresenter().refilter();
        }
    }

    // ======== ADAPTER LISTENER ========


    @Override
    @MainThread
    public void onItemClick(View view, int position) {
        // The network check comes before the loading check, so offline wins when both apply; only
        // otherwise does the base class toggle the selection.
        if (!getPresenter().isNetworkAvailable()) {
            Snackbar.make(getLayout(), R.string.tNoInternetConnection, Snackbar.LENGTH_SHORT).show();
        } else if (getPresenter().isDataLoading()) {
            Snackbar.make(getLayout(), R.string.tBuddiesLoading, Snackbar.LENGTH_SHORT).show();
        } else {
            super.onItemClick(view, position);
        }
    }

    // ======== PRESENTER EVENTS ========


    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        if (event.getType() == BuddyPickerPresenter.BuddyPickerPresenterEvents.NETWORK_CONNECTION_LOST) {
            // The listener is removed while clearing and restored afterwards, which keeps
            // onChipDeleted and its presenter calls out of the bulk removal.
            mChipsView.setChipsListener(null);
            mChipsView.clearAllChips();
            mChipsView.setChipsListener(this);
            mAdapter.clearSelections();
        } else if (event.getType() == BuddyPickerPresenter.BuddyPickerPresenterEvents.PRESENCE_CHANGED) {
            // The data is the row index the presenter found by matching the buddy's unique
            // identifier.
            mAdapter.notifyItemChanged((int)event.getData());
        } else if (event.getType() == BuddyPickerPresenter.BuddyPickerPresenterEvents.SUBMIT) {
            submitData();
        } else {
            super.onPresenterEvent(event);
        }
    }

}
