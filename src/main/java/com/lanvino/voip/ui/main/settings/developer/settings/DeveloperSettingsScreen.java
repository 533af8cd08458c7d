/*
 * Shows the developer settings list, swaps the progress bar for the list once the presenter
 * reports the load, and passes row clicks back to the presenter. The presenter is both the data
 * provider of the adapter built in onCreate and the event source that onStart subscribes to and
 * onStop leaves, which starts and stops the load. Boolean rows toggle directly. Other rows open a
 * text dialog whose input type comes from the presenter and whose Save button hands the text to
 * saveSettingValue. The layout manager's state is saved and restored with the screen's state.
 */
package com.lanvino.voip.ui.main.settings.developer.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.PatchedLinearLayoutManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.developer.settings.list.DevSettingsAdapter;
import com.lanvino.voip.ui.main.settings.developer.settings.list.DevSettingsAdapterItem;

@Layout(R.layout.developer_settings_screen)
public final class DeveloperSettingsScreen extends AbstractScreen<DeveloperSettingsPresenter>
        implements DevSettingsAdapter.OnToggleClickListener, OnRecyclerItemClickListener {
    private static final String TAG = "DeveloperSettingsScreen";

    private static final String KEY_ITEM_CLICKED = "KEY_ITEM_CLICKED";
    private static final String KEY_LIST_STATE = "KEY_LIST_STATE";
    /**
     * The value-change dialog uses a resource id as its dialog id.
     */
    private static final int DIALOG_VALUE_CHANGE = R.id.DEVELOPER_SETTINGS_EDIT_VALUE_DIALOG;

    @Inject(R.id.developer_settings_list)
    private RecyclerView mList;

    @Inject(R.id.developer_settings_progress)
    private ProgressBar mProgressBar;

    private DevSettingsAdapter mListAdapter;

    @Override
    public void onPresenterEvent(@NonNull final IPresenterEvent event) {
        // An event from another enum is logged with an exception to capture a stack trace, and
        // then ignored.
        if (! (event.getType() instanceof DeveloperSettingsPresenter.Events)) {
            Log.e(TAG, "onPresenterEvent: " + event, new IllegalArgumentException("Event type unknown: " + event.getType()));
            return;
        }

        final DeveloperSettingsPresenter.Events type = (DeveloperSettingsPresenter.Events) event.getType();
        switch (type) {
            case SETTING_CHANGED:
                // The event data is the row position sent by the presenter, so only that row is
                // redrawn.
                mListAdapter.notifyDataChanged((int) event.getData());
                break;
            case SETTINGS_LOADED:
                // After a full load every row is redrawn and the progress bar gives way to the
                // list.
                mListAdapter.notifyDataChanged();
                mProgressBar.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                break;
        }
    }


    //region ############ Lifecycle ###############

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter reads its rows straight from the presenter, which is its data provider.
        mListAdapter = new DevSettingsAdapter(mList, R.layout.developer_setting_item);
        mListAdapter.setDataProvider(getPresenter());
        mListAdapter.setOnItemClickListener(this);
        mListAdapter.setOnToggleClickListener(this);

        mList.setLayoutManager(new PatchedLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mList.setHasFixedSize(true);
        mList.setAdapter(mListAdapter);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Subscribing starts the presenter's load, and the SETTINGS_LOADED event that follows
        // reveals the list.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        // Unsubscribing disposes a load that has not finished yet.
        getPresenter().unsubscribe();
    }

    //endregion


    //region ############ Dialogs ###############

    @Override
    @Nullable
    protected Dialog createDialog(int dialogId, @Nullable final Bundle args) {
        // Dialog ids other than the value-change dialog go to the base class.
        if (dialogId != DIALOG_VALUE_CHANGE) {
            return super.createDialog(dialogId, args);
        }

        // Without arguments there is no clicked position, so no dialog is created.
        if (args == null) {
            return null;
        }

        final int itemClicked = args.getInt(KEY_ITEM_CLICKED, -1);
        final DevSettingsAdapterItem item = getPresenter().getItemAt(itemClicked);

        // The edit box starts with the current value as its text and the setting name as its hint.
        final AppCompatEditText et = new AppCompatEditText(getActivity());
        et.setInputType(getPresenter().getInputType(itemClicked));
        et.setHint(item.getSettingName());
        et.setText(item.getCurrentValue());
        AndroidUtils.setPadding(et, getResources().getDimensionPixelSize(R.dimen.spacing_normal));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Change value for " + item.getSettingName())
                .setView(et)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(DIALOG_VALUE_CHANGE))
                .setPositiveButton(R.string.tSave, (dialog, which) -> {
                    // The text is passed on as typed; parsing it, and showing the stored value
                    // again after bad input, happen in the presenter.
                    getPresenter().saveSettingValue(itemClicked, et.getText().toString());
                    dismissDialog(DIALOG_VALUE_CHANGE);
                })
                .setCancelable(true)
                .create();
    }

    //endregion

    //region ############ Recycler view data state ###############

    @Override
    @MainThread
    public void onRestoreState(@NonNull Bundle bundle) {
        super.onRestoreState(bundle);

        // No saved state exists on a first start; in that case the list keeps its default
        // position.
        Parcelable state = bundle.getParcelable(KEY_LIST_STATE);
        if (state != null) {
            mList.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    @Override
    @MainThread
    public void onSaveState(@NonNull Bundle bundle) {
        // The layout manager's state goes into the same bundle as the base class's state, under
        // its own key.
        bundle.putParcelable(KEY_LIST_STATE, mList.getLayoutManager().onSaveInstanceState());
        super.onSaveState(bundle);
    }

    //endregion


    //region ############ Recycler view events ###############

    @Override
    public void onItemToggleClicked(int position, @NonNull ESetting setting) {
        getPresenter().toggleSetting(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A clickable row carries its position to createDialog in a one-entry bundle; Boolean rows
        // are toggled instead.
        if (getPresenter().isItemClickable(position)) {
            final Bundle args = new Bundle(1);
            args.putInt(KEY_ITEM_CLICKED, position);
            showDialog(DIALOG_VALUE_CHANGE, args);
        } else {
            getPresenter().toggleSetting(position);
        }
    }

    //endregion


    //region ############ Other Overrides ###############

    @Override
    @NonNull
    public Class<? extends DeveloperSettingsPresenter> getPresenterClass() {
        return DeveloperSettingsPresenter.class;
    }

    @Override
    @Nullable
    public String getTitle() {
        return "Developer Settings";
    }

    //endregion
}
