/*
 * Shows the do-not-disturb permission dialog. On each start its description is passed through
 * brand-specific string lookup. OK dismisses the dialog and asks the presenter to open the
 * do-not-disturb settings, Cancel only dismisses it, and the "don't ask again" box passes its
 * checked state to the presenter. Presenter events are ignored.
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
import com.lanvino.voip.ui.call.presenters.DoNotDisturbPresenter;

@Layout(R.layout.dnd_permission_dialog)
public class DoNotDisturbScreen extends AbstractScreen<DoNotDisturbPresenter> {
    @Inject(R.id.btn_ok) 
    @Clickable
    private TextView mBtnOk;

    @Inject(R.id.btn_cancel)
    @Clickable
    private TextView mBtnCancel;

    /**
     * Declared as a TextView, but onClick casts the clicked view to CheckBox, so the layout view
     * with this id must be a CheckBox.
     */
    @Inject(R.id.dont_ask_again) 
    @Clickable 
    private TextView mDontAskCheckBox;

    @Inject(R.id.txt_description)
    private TextView mDescription;

    @Override
    @NonNull
    public Class<? extends DoNotDisturbPresenter> getPresenterClass() {
        return DoNotDisturbPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // do nothing
    }

    @Override
    public String getTitle() {
        return "Do not disturb";
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @MainThread @Override public void onStart(@Nullable Bundle extras){
        super.onStart(extras);
        // The layout's text is read back from the view and replaced with its branded form on every
        // start.
        mDescription.setText(LocalString.getBrandedString(getActivity(), mDescription.getText().toString()));
    }
	
	@MainThread @Override public void onStop(boolean isFinishing){
		super.onStop(isFinishing);
	}

    @MainThread @Override public void onSaveState(@NonNull Bundle out){
        super.onSaveState(out);
    }

    @MainThread @Override public void onRestoreState(@NonNull Bundle in){
        super.onRestoreState(in);
    }

    @MainThread
	@Override
	public void onClick(@NonNull View v) {
		// The base screen sees every click before the switch here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_cancel:
                // Dismissal only applies when the screen is hosted in a dialog; shown as a plain
                // screen, Cancel does nothing.
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                }
				break;
			case R.id.btn_ok:
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                }
                // The settings are opened whether or not a dialog was dismissed first.
                getPresenter().showDnDSettingsActivity();
				break;
            case R.id.dont_ask_again:
                // A CheckBox toggles before its click listener runs, so isChecked gives the state
                // the user just chose.
                CheckBox checkBoxDontAskAgain = (CheckBox) v;
                getPresenter().dontShowDnDDialogAgain(checkBoxDontAskAgain.isChecked());
                break;
		}
	}
}
