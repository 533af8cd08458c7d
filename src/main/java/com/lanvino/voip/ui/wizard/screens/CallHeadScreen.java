/*
 * Asks the user for the draw-over-other-apps permission that call heads need. The right button
 * opens the system overlay settings for this app and disables itself. When the result comes back,
 * onActivityResult polls canDrawOverlays on the main thread for about a second. goToNextScreen
 * then stores whether call heads are used and the dont-ask-again choice, advances the wizard and
 * disposes the poll that the field holds. The left button turns call heads off, stores the
 * checkbox and advances; toggling the checkbox greys out the right button and also turns call
 * heads off.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.CallHeadPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Layout(R.layout.wizard_permission_layout)
public class CallHeadScreen<Presenter extends CallHeadPresenter> extends AbstractPermissionScreen<Presenter> {

    /**
     * Request code used to open the overlay settings; onActivityResult ignores results that carry
     * any other code.
     */
    public static final int REQ_CODE_DRAW_OVERLAYS = 2;

    /**
     * Holds the poll started in onActivityResult so that goToNextScreen can stop it once the
     * screen moves on.
     */
    private Disposable disposablePermissionResult;

    //    ************************************************** INITIALIZATION **************************************************
    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        // The cast through the raw Class type lets the plain class literal stand in for the
        // generic Presenter type.
        return (Class<Presenter>) (Class) CallHeadPresenter.class;
    }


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


    //    ************************************************** USER ACTIONS **************************************************
    @Override
    @SuppressLint("InlinedApi")
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wizard_button_right) {
            //open the overlay permission settings
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI points the settings page at this app's own entry instead of the
            // full list of apps.
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            getActivity().startActivityForResult(intent, REQ_CODE_DRAW_OVERLAYS);
            // Keeps a second tap from opening settings again while the first request is pending;
            // goToNextScreen enables the button again.
            mRightButton.setEnabled(false);
        } else if (id == R.id.wizard_button_left) {
            //store and go to next
            getPresenter().storeNeverShowScreen(mCheckBox.isChecked());
            getPresenter().setUseCallHeads(false);
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        } else if (id == R.id.wizard_dont_ask_again) {
            // A checked box disables and fades the right button, so the user can only move on with
            // the left one.
            updateButtonState(mRightButton, mCheckBox.isChecked());
            getPresenter().setUseCallHeads(false);
        }
    }

    @SuppressLint("NewApi")
    private boolean canDrawOverlays() {
        // Below API 23 (M), overlays need no runtime grant, so they count as allowed and
        // Settings.canDrawOverlays, which exists only from API 23, is never called there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getActivity());
    }


    //    ************************************************** ACTIVITY RESULT **************************************************
    @Override
    @SuppressLint({"RxSubscribeOnError", "RxLeakedSubscription"})
    @MainThread
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == REQ_CODE_DRAW_OVERLAYS) {
            // poll the permission state for a short while after returning from settings
            disposablePermissionResult = Observable.intervalRange(1, 10, 0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        // Runs only if no tick has disposed the stream; if the permission is still
                        // missing after the last tick, the screen moves on anyway, with call heads
                        // off.
                        if(!canDrawOverlays()) {
                            goToNextScreen();
                        }
                    }).subscribe(tick -> {
                        if (canDrawOverlays()) {
                            goToNextScreen();
                        }
                    });
        }
    }

    private void goToNextScreen() {
        mRightButton.setEnabled(true);
        // Call heads are enabled only if the permission is actually present at this moment,
        // whichever path led here.
        getPresenter().setUseCallHeads(canDrawOverlays());
        getPresenter().storeNeverShowScreen(mCheckBox.isChecked());
        getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        // Disposing stops any remaining ticks and the completion check, so this method does not
        // run a second time for the same request.
        dispose(disposablePermissionResult);
    }

    //    ************************************************** P-XXX **************************************************
    private void updateButtonState(Button button, boolean modifyState) {
        // For example, a checked box gives a disabled button at alpha 0.6, and an unchecked box
        // gives an enabled one at 1.0.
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
