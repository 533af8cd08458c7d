/*
 * Asks the user to exempt the app from battery optimizations (doze). The right button sends the
 * system request for this package, through a chooser when no activity resolves it directly.
 * onActivityResult advances only when that request returns RESULT_OK. The left button stores the
 * dont-ask-again choice and advances, and toggling the checkbox disables or re-enables the right
 * button. The lifecycle overrides only pass on to the base class.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.DozeModePresenter;

@Layout(R.layout.wizard_permission_layout)
public class DozeModeScreen<Presenter extends DozeModePresenter> extends AbstractPermissionScreen<Presenter> {

    private static final String TAG = "DozeModeScreen";

    private static final int DOZE_RESULT_OK = Activity.RESULT_OK;
    /**
     * Results with a different request code, or with any result code other than RESULT_OK, leave
     * the user on this screen.
     */
    private static final int REQ_CODE_DOZE_PERMISSION = 1;

    //    ************************************************** INITIALIZATION **************************************************
    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) (Class) DozeModePresenter.class;
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }


    //    ************************************************** LIFECYCLE **************************************************
    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle inState) {
        super.onStart(inState);
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
    }


    //    ************************************************** USER ACTIONS **************************************************
    @SuppressLint("BatteryLife")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wizard_button_right) {
            Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target
            // activity instead of stacking a new copy on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // resolveActivity returns null when no installed activity handles the intent, so the
            // direct start is tried only when one does.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivityForResult(intent, REQ_CODE_DOZE_PERMISSION);
            } else {
                //no activity resolves the intent directly -> use chooser
                Log.i(TAG, "onClick: request doze permission using chooser");
                getActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.tIntentAppChooserTitle)), REQ_CODE_DOZE_PERMISSION);
            }
        } else if (id == R.id.wizard_button_left) {
            getPresenter().storeNeverShowScreen(mCheckBox.isChecked());
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        } else if (id == R.id.wizard_dont_ask_again) {
            updateButtonState(mRightButton, mCheckBox.isChecked());
        }
    }

    //    ************************************************** ACTIVITY RESULT **************************************************
    @Override
    @MainThread
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // A cancelled or refused request keeps the screen open, so the user can try again or
        // decline with the left button.
        if (requestCode == REQ_CODE_DOZE_PERMISSION && resultCode == DOZE_RESULT_OK) {
            // The dont-ask-again state is stored on approval too, the same as for the left button.
            getPresenter().storeNeverShowScreen(mCheckBox.isChecked());
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        }
    }

    //    ************************************************** P-XXX **************************************************
    private void updateButtonState(Button button, boolean modifyState) {
        // A checked box (true) gives a disabled button faded to 0.6 alpha; an unchecked box
        // restores it to enabled at 1.0.
        if (modifyState) {
            button.setEnabled(false);
            button.setAlpha(FADED_ALPHA);
        } else {
            button.setEnabled(true);
            button.setAlpha(FULL_ALPHA);
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {}
}
