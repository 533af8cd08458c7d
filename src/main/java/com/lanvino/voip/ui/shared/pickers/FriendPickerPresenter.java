/*
 * Backs the friend picker: it lists friends through a FriendPickerProvider, offers chip
 * suggestions through a FriendPickerChipsProvider, and maps the final selection to friend keys.
 * The list provider is cached in mDataProvider. That lets showAllFriends and showOnlineFriends,
 * called from the screen's spinner, change the availability filter and refilter the same instance
 * the list uses.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.uireusable.dataprovider.FriendPickerChipsProvider;
import com.lanvino.common.uireusable.dataprovider.FriendPickerProvider;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractAdvancedPickerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link AbstractAdvancedPickerPresenter} to choose a BuddyRecipient (or more). Will be used for IMs.
 */
public class FriendPickerPresenter extends AbstractAdvancedPickerPresenter<GenbandFriendDataObject> {

    private FriendPickerChipsProvider mFriendPickerChipsProvider;
    @Nullable
    private FriendPickerProvider mDataProvider;

    @Override
    protected IFilterableDataProvider createDataProvider() {
        // We do init the provider only when needed.
        if (mDataProvider == null) {
            mDataProvider = new FriendPickerProvider();
        }
        return mDataProvider;
    }

    @Override
    public IChipsViewDataProvider<GenbandFriendDataObject> getChipsDataProvider() {
        if (mFriendPickerChipsProvider == null) {
            mFriendPickerChipsProvider = new FriendPickerChipsProvider();
        }
        return mFriendPickerChipsProvider;
    }

    /**
     * Returns an ArrayList of friend keys, one per picked friend, in selection order.
     * FriendPickerScreen casts it back to ArrayList<String>.
     */
    @Override
    protected Object processDataInBackground(@NonNull List<GenbandFriendDataObject> data) {
        List<String> listOfIds = new ArrayList<>();
        for (GenbandFriendDataObject item : data) {
            listOfIds.add(FriendUtils.getNewFriendKey(item));
        }
        return listOfIds;
    }

    /**
     * Does nothing until createDataProvider has run, because mDataProvider is null before that.
     * The same holds for showOnlineFriends.
     */
    void showAllFriends() {
        if (mDataProvider != null) {
            mDataProvider.setAvailabilityQuery(BuddyAvailability.All);
            mDataProvider.refilter();
        }
    }

    void showOnlineFriends() {
        if (mDataProvider != null) {
            mDataProvider.setAvailabilityQuery(BuddyAvailability.Online);
            mDataProvider.refilter();
        }
    }
}
