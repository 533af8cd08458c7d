/*
 * Asks for the READ_PHONE_STATE permission as a standalone wizard screen with its own layout and
 * injected views. It fills the description text from the presenter. The right button takes one of
 * three paths: a rationale dialog when Android asks for one, the app's system settings page when
 * the presenter reports permissionPresented, or a direct request. A granted result notifies the
 * phone-state observable, has the presenter register the device and advances the wizard. A denial
 * is passed to the presenter and leaves the screen in place. Back presses are swallowed, and the
 * left button sends the wizard to PAGE_KILL.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.permission.PhoneStatePermissionObservable;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.SubscriptionPhoneStatePresenter;

@Layout(R.layout.subscription_phone_state_layout)
public class SubscriptionPhoneStateScreen extends AbstractScreen<SubscriptionPhoneStatePresenter> {

    /**
     * Dialog id shared by showDialog in onClick and the switch in createDialog.
     */
    private static final int DIALOG = 13631591;

    @Inject(fore = ESetting.ColorWhite, id = R.id.wizard_small_logo, tag = 9)
    private ImageView mSmallLogo;

    @Inject(fore = ESetting.ColorWhite, id = R.id.wizard_title, inv = true)
    protected TextView mTitle;

    @Inject(col = false, id = R.id.wizard_desc)
    private TextView mDescription;

    @Inject(fore = ESetting.ColorWhite, id = R.id.wizard_logo, tag = 9)
    private ImageView mLogo;

    @Clickable
    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_button_left, tag = 9)
    private Button mLeftButton;

    @Clickable
    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_button_right, tag = 9)
    private Button mRightButton;

    @Inject(back = ESetting.ColorNavBar, id = R.id.wizard_button_container, tag = 5)
    protected RelativeLayout mButtonContainer;

    @NonNull
    @Override
    public Class<? extends SubscriptionPhoneStatePresenter> getPresenterClass() {
        return SubscriptionPhoneStatePresenter.class;
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate runs; the description comes from the presenter, not from the
        // layout.
        mDescription.setText(getPresenter().getDescription());
    }

    @MainThread
    @Override
    public void onClick(@NonNull View v) {
        // The base handler runs first for every click, then the view id decides the permission
        // flow.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.wizard_button_right) {
            // True after an earlier denial without "don't ask again", so the explanation dialog
            // comes first and its OK button makes the request.
            if (shouldShowPermissionRationale()) {
                showDialog(DIALOG);
            }
            else {
                // No rationale means either no request yet or a lasting denial. The presenter's
                // flag separates the two, and the second case needs the settings page because the
                // system prompt will not appear again.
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

    @MainThread
    @Override
    public boolean onBackPressed(boolean systemBackButton) {
        // Returns true for every back press, whether from the system button or not, and never
        // reaches the base handler.
        return true;
    }

    @MainThread
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is checked and requestCode is ignored; the length checks cover
        // the empty arrays Android delivers when a request is interrupted.
        if (grantResults.length > 0 && permissions.length > 0 && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Observers learn of the grant before the presenter registers the device and the
                // wizard advances.
                PhoneStatePermissionObservable.setNewValue(true);
                getPresenter().registerOnboardingDevice();
                getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
            }
            else {
                // On a denial the screen stays; storeRequestPermission informs the presenter,
                // whose permissionPresented answer steers the next right-button press.
                getPresenter().storeRequestPermission();
            }
        }
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle arguments) {
        switch (dialogId) {
            case DIALOG:
                // The dialog is not cancelable, so OK is the only exit; it issues the system
                // request, whose result arrives in onRequestPermissionsResult.
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tPhonePermission)
                        .setMessage(LocalString.getExtStr(getActivity(), R.string.tPhoneStateDescription))
                        .setCancelable(false)
                        .setPositiveButton(R.string.tOk,
                                (dialog, which) -> ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                                        PermissionRequestCode.CP_PERMISSION_READ_PHONE_STATE))
                        .create();
            default:
                // Any other dialog id is built by the base screen.
                return super.createDialog(dialogId, arguments);
        }
    }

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

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent ev) { }
}
