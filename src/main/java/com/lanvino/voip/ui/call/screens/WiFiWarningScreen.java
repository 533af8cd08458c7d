/*
 * Shows a WiFi warning dialog with an OK button and a "don't ask again" checkbox. Each time the
 * screen starts, the description is rewritten with LocalString.getBrandedString, using its current
 * text. The OK button closes the holding dialog; the checkbox passes its checked state on to the
 * presenter.
 */
package com.lanvino.voip.ui.call.screens;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.presenters.WiFiWarningPresenter;

@Layout(R.layout.wifi_warning_dialog)
public class WiFiWarningScreen extends AbstractScreen<WiFiWarningPresenter> {
    @Inject(R.id.txt_description)
    private TextView mDescription;

    @Clickable
    @Inject(R.id.dont_ask_again)
    private TextView mDontAskCheckBox;

    @Clickable
    @Inject(R.id.btn_ok)
    private TextView mBtnOk;

    /**
     * The dialog ignores every presenter event.
     */
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle savedInstanceState ) {
        super.onStart(savedInstanceState);

        // Takes the text currently shown, not a fixed resource, and replaces it with the branded
        // result on every start.
        mDescription.setText(LocalString.getBrandedString(getActivity(), mDescription.getText().toString()));
    }
    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
    }

    @NonNull
    @Override
    public Class<? extends WiFiWarningPresenter> getPresenterClass() {
        return WiFiWarningPresenter.class;
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle state) {
        super.onSaveState(state);
    }

    @MainThread
    @Override
    public void onRestoreState(@NonNull Bundle state) {
        super.onRestoreState(state);
    }

    @MainThread
    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_ok: {
                // Outside a dialog host, OK does nothing.
                if(isInsideDialog()) {
                    dismissScreenHolderDialog();
                }
                break;
            }
            case R.id.dont_ask_again: {
                // The clicked view is cast to CheckBox, so the layout's R.id.dont_ask_again view
                // must be a CheckBox, even though the field is typed as TextView.
                CheckBox checkBox = (CheckBox) view;
                // Each click passes the new checked state, so unchecking the box passes false.
                getPresenter().dontShowDialogAgain(checkBox.isChecked());
                break;
            }
        }
    }

    @Override
    public String getTitle() {
        return "WiFi Warning";
    }
}
