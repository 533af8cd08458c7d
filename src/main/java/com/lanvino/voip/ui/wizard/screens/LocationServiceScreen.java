/*
 * Requests the fine location permission. The right button opens the system prompt, and the left
 * button advances without asking. The result handler checks that the first permission is fine
 * location. On a denial it stores never-show when the system would no longer show a rationale. It
 * advances the wizard whether the permission was granted or not. The checkbox is hidden because
 * the choice comes from the system prompt.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.LocationServicePresenter;

@Layout(R.layout.wizard_permission_layout)
public class LocationServiceScreen extends AbstractPermissionScreen<LocationServicePresenter> {

//    ************************************** LIFECYCLE **************************************************


    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) { /* empty */ }

    @Override
    @NonNull
    public Class<? extends LocationServicePresenter> getPresenterClass() {
        // The presenter type is fixed in this class, so the class literal is returned without the
        // cast the other screens need.
        return LocationServicePresenter.class;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);

        mCheckBox.setVisibility(View.GONE);
    }



//    ************************************* USER ACTIONS *******************************************

    @Override
    @SuppressLint("InlinedApi")
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wizard_button_right) {
            // The result arrives in onRequestPermissionsResult, which matches on the permission
            // name.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionRequestCode.CP_PERMISSION_ACCESS_FINE_LOCATION);
        } else if (id == R.id.wizard_button_left) {
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        }

    }

//    ************************************ PERMISSIONS *****************************************************

    @Override
    @MainThread
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays are skipped; Android returns them when the permission request is
        // interrupted.
        if (grantResults.length > 0 && permissions.length > 0
                && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) { //prompt denied
                // After a denial with "don't ask again", shouldShowRequestPermissionRationale
                // returns false, so true is stored and the screen is not shown again. A plain
                // denial returns true, and false is stored.
                getPresenter().storeNeverShowScreen(!getActivity().shouldShowRequestPermissionRationale(permissions[0]));
            }
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        }
    }

}
