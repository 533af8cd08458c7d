/*
 * Contact picker screen that pairs ContactPickerPresenter with a contact search adapter. When the
 * presenter hands back the list of chosen contact ids, it stores them under SELECTED_CONTACT_IDS
 * in mBundle, publishes that bundle and closes the dialog if it is in one.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uireusable.adapters.ContactSearchListAdapter;
import com.lanvino.common.util.LoaderFactory;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerScreen;

import java.util.ArrayList;

@Layout(R.layout.picker_screen)
@Menu(R.menu.picker_screen_menu)
public class ContactPickerScreen extends AbstractPickerScreen<ContactPickerPresenter, ContactDataItem> {

    public static final String SELECTED_CONTACT_IDS = "contacts_ids";

    @Override
    protected void onDataProcessed(@Nullable Object processedData) {
        // The unchecked cast relies on the presenter's processDataInBackground returning an
        // ArrayList of ids; null skips publishing.
        if (processedData != null && shouldPublishResult()) {
            ArrayList<String> selectionIds = (ArrayList<String>) processedData;
            mBundle.putStringArrayList(SELECTED_CONTACT_IDS, selectionIds);
            publishResult(mBundle);
        }

        // Dismissal happens whether or not a result was published.
        if (isInsideDialog()) {
            dismissScreenHolderDialog();
        }
    }

    @Override
    protected AbstractMultiSelectRecyclerAdapter<ContactDataItem, ?> createAdapter() {
        // The adapter shares the presenter's data provider and loads contact pictures through the
        // image loader.
        return new ContactSearchListAdapter(mRecyclerView, getPresenter().getDataProvider(), LoaderFactory.createContactImageLoader(getActivity()));
    }

    @Override
    @NonNull
    public Class<? extends ContactPickerPresenter> getPresenterClass() {
        return ContactPickerPresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tSelectContact);
    }

    @Override
    protected int getNoDataString() {
        return R.string.tContactsEmpty;
    }
}
