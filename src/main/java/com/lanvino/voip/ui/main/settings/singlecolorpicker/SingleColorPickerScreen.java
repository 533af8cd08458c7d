/*
 * Lets the user pick one colour for a named setting and hands it back as a screen result. onCreate
 * passes the incoming bundle to parseBundle, which seeds the picker with the original colour and
 * then with any colour kept in saved state. onSaveState writes the picker's current colour under
 * the UI-state key, so a recreated screen reopens on that colour. Tapping the save menu item
 * publishes the colour together with the unchanged setting name and closes the holding dialog.
 */
package com.lanvino.voip.ui.main.settings.singlecolorpicker;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.voip.R;
import com.rarepebble.colorpicker.ColorPickerView;

@Layout(R.layout.single_color_picker_screen)
@Menu(R.menu.single_color_picker_menu)
public class SingleColorPickerScreen extends AbstractScreen<SingleColorPickerPresenter> {

    public static final String TAG = "SingleColorPickerScreen";

    /**
     * Bundle keys shared with callers: both are read from the arguments and written back into the
     * published result.
     */
    public static final String KEY_COLOR = "SingleColorPickerPresenter.Color";
    public static final String KEY_SETTING = "SingleColorPickerPresenter.Setting";

    /**
     * Written only by onSaveState and read by parseBundle, so an unsaved pick survives recreation
     * of the screen.
     */
    private static final String UI_STATE_COLOR = "SingleColorPickerPresenter.UIState.Color";

    @Inject(R.id.single_color_picker_screen_color_picker_view)
    private ColorPickerView mColorPicker;

    private int mOriginalColor;
    private String mSettingName;

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        parseBundle(bundle);
    }

    @Override
    public void onSaveState(@NonNull Bundle state) {
        state.putInt(UI_STATE_COLOR, mColorPicker.getColor());
        super.onSaveState(state);
    }

    @NonNull
    @Override
    public Class<? extends SingleColorPickerPresenter> getPresenterClass() {
        return SingleColorPickerPresenter.class;
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tSelectColors);
    }

    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every other menu item goes to the base handling; only the save item produces a result.
        if (item.getItemId() != R.id.mi_single_color_picker_save) {
            return super.onMenuItemClick(item);
        }
        Bundle result = new Bundle();
        result.putInt(KEY_COLOR, mColorPicker.getColor());
        result.putString(KEY_SETTING, mSettingName);
        publishResult(result);
        dismissScreenHolderDialog();
        return true;
    }

    /**
     * The seeding order matters: the original colour is applied first and the saved UI colour
     * last, so after recreation the in-progress pick wins over the original. With no KEY_COLOR,
     * the field keeps its current value (0 on first use), and that value is still applied as the
     * current colour.
     */
    public void parseBundle(Bundle args) {

        if(args == null) {
            CrashInDebug.with(TAG, "Bundle is null.");
            return;
        }

        if (args.containsKey(KEY_COLOR)) {
            mOriginalColor = args.getInt(KEY_COLOR);
            mColorPicker.setOriginalColor(mOriginalColor);
        }
        if (args.containsKey(KEY_SETTING)) {
            mSettingName = args.getString(KEY_SETTING);
        }
        mColorPicker.setCurrentColor(mOriginalColor);

        if (args.containsKey(UI_STATE_COLOR)) {
            mColorPicker.setCurrentColor(args.getInt(UI_STATE_COLOR));
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
    }
}
