/*
 * Runs the wizard step that asks for the READ_PHONE_STATE permission. It reuses the permission
 * screen base with its checkbox hidden. The right button takes one of three paths: a rationale
 * dialog when Android says one is due, the app's system settings page when the presenter reports
 * permissionPresented, or a direct permission request otherwise. The permission result either
 * advances the wizard, after notifying the phone-state observable and having the presenter
 * register the device, or hands the denial to the presenter. The left button sends the wizard to
 * PAGE_KILL.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.permission.PhoneStatePermissionObservable;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.PhoneStatePresenter;

@Layout(R.layout.wizard_permission_layout)
public class PhoneStateScreen<Presenter extends PhoneStatePresenter> extends AbstractPermissionScreen<Presenter> {

    /**
     * Dialog id shared by showDialog in onClick and the switch in createDialog.
     */
    private static final int DIALOG = 13631590;

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited checkbox is not used here, so it is set to GONE and removed from layout
        // rather than just hidden.
        mCheckBox.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public Class<Presenter> getPresenterClass() {
        // PhoneStatePresenter.class is typed Class<PhoneStatePresenter>, so it is cast through the
        // raw Class to reach the type parameter; the cast is unchecked.
        return (Class<Presenter>) (Class) PhoneStatePresenter.class;
    }

    @Override
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.wizard_button_right) {
            // Android returns true here after an earlier denial without "don't ask again", so the
            // explanation dialog comes first and its OK button makes the request.
            if (shouldShowPermissionRationale()) {
                showDialog(DIALOG);
            }
            else {
                // With no rationale due, either no request has been made yet or the system will no
                // longer show its prompt; the presenter's flag tells these apart, and only the
                // second case goes to settings.
                if (getPresenter().permissionPresented()) {
                    toastLong(getString(R.string.tPleaseAllowPhoneState));
                    propagateToSettingsActivity();
                }
                else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                            PermissionRequestCode.CP_PERMISSION_READ_PHONE_STATE);
                }
            }
        }
        else if (i == R.id.wizard_button_left) {
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_KILL);
        }
    }

    @Override
    @MainThread
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked and requestCode is not compared; the length checks guard
        // against the empty arrays Android delivers when a request is interrupted.
        if (grantResults.length > 0 && permissions.length > 0 && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, observers of the phone-state observable are notified before the
                // presenter registers the device and the wizard moves on.
                PhoneStatePermissionObservable.setNewValue(true);
                getPresenter().registerOnboardingDevice();
                getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
            }
            else {
                // On a denial the screen stays in place; the presenter is told through
                // storeRequestPermission, and permissionPresented is what onClick consults on the
                // next press.
                getPresenter().storeRequestPermission();
            }
        }
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle arguments) {
        switch (dialogId) {
            case DIALOG:
                // The dialog is not cancelable, so OK is the only way out; it issues the system
                // request, whose result comes back to onRequestPermissionsResult.
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tPhonePermission)
                        .setMessage(LocalString.getExtStr(getActivity(), R.string.tPhoneStateDescription))
                        .setCancelable(false)
                        .setPositiveButton(R.string.tOk,
                                (dialog, which) -> ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                                        PermissionRequestCode.CP_PERMISSION_READ_PHONE_STATE))
                        .create();
            default:
                // Ids other than DIALOG are left to the base screen.
                return super.createDialog(dialogId, arguments);
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent ev) {}

    @Override
    public String getTitle() {
        return null;
    }

    @SuppressLint("NewApi")
    private boolean shouldShowPermissionRationale() {
        return getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
    }

    private void propagateToSettingsActivity() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        getActivity().startActivity(intent);
        // Opens this app's details page in system settings through a package: URI, then finishes
        // the hosting activity.
        getActivity().finish();
    }
}
