/*
 * Shows the app's color list. Tapping a row opens a single-color picker as a bottom sheet, and the
 * result it sends back is saved through the presenter. A menu item resets all colors to their
 * defaults after a confirmation dialog. onCreate wires the adapter to the presenter's data
 * provider; between onStart and onStop the screen is subscribed to presenter events, and on
 * COLORS_CHANGED it redraws the list and recolors the status bar. The setting key and color travel
 * between the screens in bundles under the "SingleColorPickerPresenter.*" keys, with the setting
 * passed as its enum name.
 */
package com.lanvino.voip.ui.main.settings.colorpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.colorpicker.BriaColor;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

@Layout(R.layout.color_picker_screen_v2)
@Menu(R.menu.color_picker_screen_menu)
public class ColorPickerScreen extends AbstractScreen<ColorPickerPresenter>
        implements OnRecyclerItemClickListener {

    public static final String TAG = "ColorPickerScreen";
    /**
     * The dialog id is taken from the string's hash code; it only has to match between showDialog,
     * createDialog and dismissDialog.
     */
    private static final int COLOR_PICKER_CONFIRM_DIALOG = "COLOR_PICKER_CONFIRM_DIALOG".hashCode();

    private ColorPickerListAdapter mAdapter;

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter gets its rows from the presenter's provider rather than a copy, so later
        // refreshes only need notifyDataChanged.
        RecyclerView rv = (RecyclerView) mLayout.findViewById(R.id.color_picker_screen_list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ColorPickerListAdapter(rv);
        mAdapter.setDataProvider(getPresenter().getDataProvider());
        mAdapter.setOnItemClickListener(this);
        rv.setAdapter(mAdapter);
        super.onCreate(savedInstanceState);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Presenter events reach this screen only while it is subscribed, between onStart and
        // onStop.
        getPresenter().subscribe(this);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        if (event.getType() == ColorPickerPresenter.Events.COLORS_CHANGED) {
            mAdapter.notifyDataChanged();
            // The status bar is recolored because the change may include brand colors.
            getActivity().recolorStatusBar(R.string.app_name, R.drawable.icon_alert_dialog);
        }
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @NonNull
    @Override
    public Class<? extends ColorPickerPresenter> getPresenterClass() {
        return ColorPickerPresenter.class;
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tSelectColors);
    }

    @Override
    @MainThread
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.miResetColors) {
            Bundle data = new Bundle();
            // An empty bundle is enough; createDialog builds the confirmation from the id alone.
            showDialog(COLOR_PICKER_CONFIRM_DIALOG, data, true);
            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against taps arriving before a data provider is set; without this, getItemAt
        // would be called on null.
        if (mAdapter.getDataProvider() == null) {
            debug("There is no data provider available at #onItemClick()");
            return;
        }
        Bundle params = new Bundle();
        final BriaColor briaColor = mAdapter.getDataProvider().getItemAt(position);
        // These key names must match the ones onNewMessage reads back when the picker returns.
        params.putInt("SingleColorPickerPresenter.Color", briaColor.getValue());
        params.putString("SingleColorPickerPresenter.Setting", briaColor.getColorSetting().name());
        showScreenForResult(EScreenList.SINGLE_COLOR_PICKER, params);
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull final IScreenEnum screenToShow, @NonNull final Bundle params) {
        // Only the single-color picker is hosted as a bottom sheet; any other screen uses the base
        // dialog.
        if (screenToShow == EScreenList.SINGLE_COLOR_PICKER) {
            return ScreenHolderDialog.builder(getActivity())
                    .screen(screenToShow)
                    .style(ScreenHolderDialog.DIALOG_BOTTOM_SHEET)
                    .bundle(params)
                    .build();
        }
        return super.createDialogForResult(screenToShow, params);
    }

    @Override
    public void onNewMessage(@NonNull Bundle msg, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(msg, fromScreen);
        if (fromScreen == EScreenList.SINGLE_COLOR_PICKER) {
            // ESetting.valueOf throws if the name is missing (null) or matches no constant, and a
            // missing color key reads as 0 from getInt.
            ESetting colorSetting = ESetting.valueOf(msg.getString("SingleColorPickerPresenter.Setting"));
            int color = msg.getInt("SingleColorPickerPresenter.Color");
            getPresenter().saveColor(colorSetting, color);
        }
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle params) {
        // OK resets every color to its default and then dismisses; Cancel, or tapping outside the
        // dialog, only dismisses it.
        if (dialogId == COLOR_PICKER_CONFIRM_DIALOG) {
            final String title = getString(R.string.tResetColorTitle);
            final String message = getString(R.string.tResetColorMessage);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(COLOR_PICKER_CONFIRM_DIALOG))
                    .setPositiveButton(R.string.tOk, (dialog, which) -> {
                        getPresenter().resetColorsToDefaultValues();
                        dismissDialog(COLOR_PICKER_CONFIRM_DIALOG);
                    })
                    .setCancelable(true)
                    .create();
        }

        return super.createDialog(dialogId, params);
    }
}
