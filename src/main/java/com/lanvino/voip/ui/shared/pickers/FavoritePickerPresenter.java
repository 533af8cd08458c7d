/*
 * Turns the contacts the user picked into favorites. The base presenter passes the selection to
 * the background step, which rebuilds each contact as a FavoriteDataItem and hands the whole batch
 * to the favorites API in one call. When that call succeeds, a SHOW_INFO event carries a message
 * that FavoritePickerScreen shows as a toast. The step returns null, so the screen gets no result
 * data.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem;
import com.lanvino.common.uireusable.dataprovider.ContactDataChipsProvider;
import com.lanvino.common.uireusable.dataprovider.ContactDataProvider;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractAdvancedPickerPresenter;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerPresenter;

import java.util.List;

public class FavoritePickerPresenter extends AbstractAdvancedPickerPresenter<ContactDataItem> {

    /**
     * Built on the first call to getChipsDataProvider and reused after that. It wraps its own
     * ContactDataProvider, not the instance that createDataProvider returns.
     */
    private ContactDataChipsProvider mChipsDataProvider;

    @Override
    protected IFilterableDataProvider<ContactDataItem> createDataProvider() {
        return new ContactDataProvider(getContext());
    }

    @Override
    public IChipsViewDataProvider<ContactDataItem> getChipsDataProvider() {
        if (mChipsDataProvider == null) {
            mChipsDataProvider = new ContactDataChipsProvider(new ContactDataProvider(getContext()));
        }
        return mChipsDataProvider;
    }

    @Override
    protected Object processDataInBackground(@NonNull List<ContactDataItem> data) {
        FavoriteDataItem[] favoriteDataItems = new FavoriteDataItem[data.size()];

        for (int i = 0, favoriteDataItemsLength = data.size(); i < favoriteDataItemsLength; i++) {
            ContactDataItem item = data.get(i);
            // An empty contact id becomes -1, and any other id must parse as an int or
            // Integer.valueOf throws NumberFormatException. The array keeps the order of the
            // selection.
            FavoriteDataItem favoriteDataItem =
                    FavoriteDataItem.builder(TextUtils.isEmpty(item.getId()) ? -1 : Integer.valueOf(item.getId()), item.getDisplayName()).setImageUri(
                            item.getImageUri()).build();
            favoriteDataItems[i] = favoriteDataItem;
        }

        // Only a true result from addFavorites sends the success message. A false result sends no
        // event, and the method still returns null.
        if (mControllers.contacts.getFavoritesApi().addFavorites(favoriteDataItems)) {
            firePresenterEvent(AbstractPickerPresenter.PickerPresenterEvents.SHOW_INFO, getString(R.string.tFavoriteAddSuccess));
        }

        return null;
    }
}
