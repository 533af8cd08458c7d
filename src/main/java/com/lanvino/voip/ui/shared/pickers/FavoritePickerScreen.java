/*
 * Screen for picking up to 20 contacts to add as favorites, driven by FavoritePickerPresenter. The
 * adapter lists items from the presenter's data provider and shows a message once the cap is
 * reached. The presenter does the adding and reports success through a SHOW_INFO event, which this
 * screen turns into a short toast. Because the presenter returns no data, onDataProcessed
 * publishes nothing and only closes the hosting dialog.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uireusable.adapters.ContactSearchListAdapter;
import com.lanvino.common.util.LoaderFactory;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerPresenter;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerScreen;

@Layout(R.layout.picker_screen)
@Menu(R.menu.picker_screen_menu)
public class FavoritePickerScreen extends AbstractPickerScreen<FavoritePickerPresenter, ContactDataItem> {

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter.setMaximumReachedMessage(R.string.tMaximumSelectionsReached);
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        // Runs before super.onDestroy, so the presenter's data provider is initialized again ahead
        // of the base teardown.
        getPresenter().getDataProvider().initialize();
        super.onDestroy(isFinishing);
    }

    @Override
    protected void onDataProcessed(@Nullable final Object data) {
        // The presenter returns null here, so there is no result to publish. The screen only
        // closes itself when it is shown in a dialog.
        if (isInsideDialog()) {
            dismissScreenHolderDialog();
        }
    }

    @Override
    protected int getMaximumNumberOfSelections(Bundle args) {
        // Cap passed to the base screen. When the user goes past it, the adapter shows
        // tMaximumSelectionsReached, set in onCreate.
        return 20;
    }

    @Override
    protected AbstractMultiSelectRecyclerAdapter<ContactDataItem, ?> createAdapter() {
        return new ContactSearchListAdapter(mRecyclerView, getPresenter().getDataProvider(),
                LoaderFactory.createContactImageLoader(getActivity()));
    }

    @NonNull
    @Override
    public Class<? extends FavoritePickerPresenter> getPresenterClass() {
        return FavoritePickerPresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tAddFavorites);
    }

    @Override
    protected int getNoDataString() {
        return R.string.tContactsEmpty;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        if (event.getType() == AbstractPickerPresenter.PickerPresenterEvents.SHOW_INFO) {
            // SHOW_INFO events without a message are ignored. Every other event type goes to the
            // base handler.
            if (event.getData() != null) {
                toastShort((String) event.getData());
            }
        } else {
            super.onPresenterEvent(event);
        }
    }
}
