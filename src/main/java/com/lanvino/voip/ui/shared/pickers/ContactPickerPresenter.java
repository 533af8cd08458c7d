/*
 * Supplies contact data to the generic picker: one provider for the list, a separate one for the
 * chips view, and a background step that reduces the chosen contacts to their ids.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.support.annotation.NonNull;

import com.lanvino.common.uireusable.dataprovider.ContactDataChipsProvider;
import com.lanvino.common.uireusable.dataprovider.ContactDataProvider;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractAdvancedPickerPresenter;

import java.util.ArrayList;
import java.util.List;

public class ContactPickerPresenter extends AbstractAdvancedPickerPresenter<ContactDataItem> {

    private ContactDataChipsProvider mChipsDataProvider;

    // ======== BASE METHODS ========

    @Override
    protected IFilterableDataProvider<ContactDataItem> createDataProvider() {
        // A new provider is built on each call; unlike the chips provider, nothing is cached here.
        return new ContactDataProvider(getContext());
    }

    @Override
    public IChipsViewDataProvider<ContactDataItem> getChipsDataProvider() {
        if (mChipsDataProvider == null) {
            // The chips provider wraps its own ContactDataProvider instead of the one the list
            // uses.
            mChipsDataProvider = new ContactDataChipsProvider(new ContactDataProvider(getContext()));
        }

        return mChipsDataProvider;
    }

    @Override
    protected Object processDataInBackground(@NonNull List<ContactDataItem> availableItems) {
        // Ids keep the order of availableItems; an empty selection gives an empty list, not null.
        ArrayList<String> selectionIds = new ArrayList<>();
        for (ContactDataItem item : availableItems) {
            selectionIds.add(item.getId());
        }
        return selectionIds;
    }
}
