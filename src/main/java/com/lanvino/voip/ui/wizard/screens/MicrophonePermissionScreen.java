/*
 * Requests the microphone (RECORD_AUDIO) permission through the base class's requestPermission.
 * The left button stores the dont-ask-again choice and advances. A result with the matching code
 * and permission advances when the permission was granted, or when the system will no longer show
 * a rationale. A plain denial keeps the user on this screen. The checkbox state is stored for
 * every matching result.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.MicrophonePermissionPresenter;

@Layout(R.layout.wizard_permission_layout)
public class MicrophonePermissionScreen<Presenter extends MicrophonePermissionPresenter> extends AbstractPermissionScreen<Presenter> {


    //    ************************************************** INITIALIZATION START **************************************************
    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) (Class) MicrophonePermissionPresenter.class;
    }


    //    ************************************************** LIFECYCLE START **************************************************
    @Override
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
    }


    //    ************************************************** USER ACTIONS START **************************************************
    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wizard_button_right) {
            // Passes the permission, the request code checked in onRequestPermissionsResult, and a
            // label for it.
            requestPermission(Manifest.permission.RECORD_AUDIO, PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE, getString(R.string.tPermissionMicrophone));
        } else if (id == R.id.wizard_button_left) {
            getPresenter().storeNeverShowScreen(mCheckBox.isChecked());
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        }
    }

    //    ************************************************** PERMISSIONS START *****************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All three checks must pass; empty arrays, which come from an interrupted request, are
        // ignored.
        if (requestCode == PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE && grantResults.length > 0 && permissions.length > 0
                && Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
            //granted -> go to next screen
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //prompt granted, go to next screen
                getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
            } else if (!shouldShowPermissionRationale()) {  //never ask again was set, move to next screen
                getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
            }
            // Runs for every matching result, including the case where the screen stays open.
            getPresenter().storeNeverShowScreen(mCheckBox.isChecked());
        }

    }

    //    ************************************************** P-XXX START *****************************************************
    @SuppressLint("NewApi")
    private boolean shouldShowPermissionRationale() {
        // Activity.shouldShowRequestPermissionRationale exists only from API 23, hence the NewApi
        // suppression.
        return getActivity().shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {}
}
