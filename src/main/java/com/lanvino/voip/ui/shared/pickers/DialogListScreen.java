/*
 * Shows a titled list in a dialog and publishes the name of the row the user taps. Both the create
 * bundle and any later config bundle pass through applyScreenConfig, which sets the title and has
 * the presenter rebuild its item list. The adapter reads the presenter's data provider directly,
 * and the screen subscribes to the presenter while resumed. A tap calls selectItem, the
 * ITEM_CHOSEN event comes back, and the selected name is published under KEY_ITEM_CLICKED before
 * the dialog closes.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

@Layout(R.layout.dialog_list_screen)
public class DialogListScreen extends AbstractScreen<DialogListPresenter> implements OnRecyclerItemClickListener {

    public static final String TAG = "DialogListScreen";

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_LIST = "KEY_LIST";
    public static final String KEY_ITEM_CLICKED = "KEY_ITEM_CLICKED";

    @Inject(col = false, id = R.id.dialog_screen_title)
    private TextView mTitleView;
    @Inject(col = false, id = R.id.dialog_list)
    private RecyclerView mList;

    @Nullable
    private String mTitle;
    @Nullable
    private IconizedListAdapter mAdapter;

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The cast assumes the presenter only fires its own Events values.
        DialogListPresenter.Events type = (DialogListPresenter.Events) event.getType();

        switch(type) {
            case LIST_CHANGED:
                // The null check is needed because applyScreenConfig runs in onCreate before the
                // adapter exists, and updateConfig fires LIST_CHANGED right away.
                if(mAdapter != null) {
                    mAdapter.notifyDataChanged();
                }
                break;
            case ITEM_CHOSEN:
                if (shouldPublishResult()) {
                    Bundle result = new Bundle(1);
                    // Choosing the "none" row publishes an empty string here.
                    result.putString(KEY_ITEM_CLICKED, getPresenter().getSelectedName());
                    publishResult(result);
                }

                // The dialog closes even when no result is published.
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                }
                break;
        }
    }

    // ======== BASE METHODS ========

    @NonNull
    @Override
    public Class<? extends DialogListPresenter> getPresenterClass() {
        return DialogListPresenter.class;
    }

    @Nullable
    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    // ======== LIFECYCLE ========


    @Override
    @MainThread
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is filled before the adapter is built, so the adapter sees the full list when
        // it is attached.
        applyScreenConfig(savedInstanceState);

        mAdapter = new IconizedListAdapter(mList);
        mAdapter.setDataProvider(getPresenter().getListDataProvider());
        mAdapter.setOnItemClickListener(this);

        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(mAdapter);
    }

    @Override
    @MainThread
    public void onNewConfig(@Nullable Bundle configBundle) {
        super.onNewConfig(configBundle);

        // A new config replaces both the title and the list, and the title view is then refreshed
        // to match.
        applyScreenConfig(configBundle);

        updateTitle();
    }

    private void applyScreenConfig(@Nullable Bundle configBundle) {
        // A null bundle gives an empty title and a list holding only the "none" entry.
        mTitle = configBundle != null ? configBundle.getString(KEY_TITLE) : "";

        getPresenter().updateConfig(configBundle != null ? configBundle.getStringArrayList(KEY_LIST) : null);
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();

        // Subscribing here and unsubscribing in onPause ties the presenter link to the resumed
        // period.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);

        getPresenter().unsubscribe();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is passed on as is and includes the "none" row at index 0.
        getPresenter().selectItem(position);
    }
}
