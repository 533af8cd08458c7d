/*
 * Builds a settings screen from four preference pages linked in a parent tree, and reacts to
 * presenter events, failed validations and clicks on particular preferences. Most alerts go
 * through showAlertDialog, which packs the text, buttons, cancel flag and the related GUI element
 * into a Bundle and shows dialog DIALOG_RANDOM_ALERT; createDialog then rebuilds an AlertDialog
 * from that Bundle, so its button handlers know which setting raised it. The Wi-Fi lock flow
 * involves the presenter: onResume asks it to check the system setting, a WIFI_LOCK_DISABLED event
 * raises an alert, and that alert's positive button opens Wi-Fi settings and stores true for the
 * setting. Call heads overlay permission ties onValidateError and onActivityResult together
 * through request code 2.
 */
package com.lanvino.voip.ui.main.settings.preferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcCheckBoxPreference;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.preference_screen)
public class PreferencesScreen extends AbstractPreferenceScreen<PreferencesPresenter> {

    /**
     * Dialog id shared by every alert built through showAlertDialog; createDialog builds an alert
     * only when it sees this id together with a non-null Bundle.
     */
    public static final int DIALOG_RANDOM_ALERT = 13631489;
    /**
     * These Bundle keys carry alert data from showAlertDialog to createAlertDialog, so both sides
     * must use the same constants.
     */
    private static final String KEY_ALERT_PREF_GUI_KEY_ID = "KEY_ALERT_PREFERENCE_ID";
    private static final String KEY_ALERT_TITLE = "KEY_ALERT_TITLE";
    private static final String KEY_ALERT_MESSAGE = "KEY_ALERT_MESSAGE";
    private static final String KEY_ALERT_POSITIVE = "KEY_ALERT_POSITIVE";
    private static final String KEY_ALERT_NEGATIVE = "KEY_ALERT_NEGATIVE";
    private static final String KEY_ALERT_CANCELABLE = "KEY_ALERT_CANCELABLE";

    @Override
    protected List<PreferencePage> getPreferencePages() {
        List<PreferencePage> pages = new ArrayList<>();

        // The last argument is the parent page (null for the root): decline options and LDAP
        // settings sit under user preferences, and LDAP filters sit under LDAP settings.
        PreferencePage userPreferences = new PreferencePage(EGuiElement.UserPrefsScreen, R.string.tUserPreferences, R.xml.preferences_v2, null);
        PreferencePage declinePreferences = new PreferencePage(EGuiElement.DeclineOptions, R.string.tDeclineOptions, R.xml.preferences_v2_quick_responses, userPreferences);
        PreferencePage ldapSettingsPreferences = new PreferencePage(EGuiElement.LdapSettingsScreen, R.string.tLdapSettings, R.xml.preferences_v2_ldap_settings, userPreferences);
        PreferencePage ldapSettingsFilterPreferences = new PreferencePage(EGuiElement.LdapFilters, R.string.tLdapFilters, R.xml.preferences_v2_ldap_settings_filters, ldapSettingsPreferences);
        pages.add(userPreferences);
        pages.add(declinePreferences);
        pages.add(ldapSettingsPreferences);
        pages.add(ldapSettingsFilterPreferences);
        return pages;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Only the Wi-Fi lock event gets extra handling here, a cancelable alert tied to WifiLock;
        // every event, this one included, is still passed to super afterwards.
        if (PreferencesPresenter.Events.WIFI_LOCK_DISABLED == event.getType()) {
            String options = getString(R.string.tWifiLock);
            String message = getString(R.string.tInformWiFiChange, options);
            showAlertDialog(getString(R.string.tWifiLock), message, true, getString(R.string.tOk),
                    getString(R.string.hockeyapp_crash_dialog_negative_button), EGuiElement.WifiLock);
        }
        super.onPresenterEvent(event);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a change made in the system Wi-Fi screen opened from the alert
        // is checked again once the user comes back.
        getPresenter().checkWifiLockSystemSetting();
    }


    @NonNull
    @Override
    public Class<? extends PreferencesPresenter> getPresenterClass() {
        return PreferencesPresenter.class;
    }

    @Override
    protected void onValidateError(CpcPreferenceFragment.PrefInfo info, String errorMessage) {
        // A failed WifiLock validation shows a non-cancelable Yes/No alert with no title; a null
        // title ends up as an empty string and the title is left out.
        if (info.guiElement == EGuiElement.WifiLock) {
            String message = getString(R.string.tRequestWiFiChange);
            showAlertDialog(null, message, false, getString(R.string.tYes), getString(R.string.tNo), info.guiElement);
        } else if (info.guiElement == EGuiElement.UseCallHeads) {
            // With a call in progress only a short toast shows. Otherwise, if overlays can't be
            // drawn, a long toast shows and on API 23 or later the system overlay permission
            // screen opens. If both checks pass, nothing happens and super is not called.
            if (!getPresenter().hasNoCalls()) {
                toastShort(errorMessage);
                return;
            }
            if (!getPresenter().canDrawOverlays()) {
                toastLong(errorMessage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // Request code 2 is the value onActivityResult looks for to re-check the
                    // overlay permission.
                    getActivity().startActivityForResult(intent, 2);
                }
            }
        } else {
            super.onValidateError(info, errorMessage);
        }
    }

    @Override
    @MainThread
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The overlay check is posted to run 1000 ms later instead of straight away, and the toast
        // appears only if drawing overlays is allowed by then; if not, nothing is shown.
        if (requestCode == 2) {
            post(() -> {
                if (getPresenter().canDrawOverlays()) {
                    toastShort(R.string.tCallHeadsPermissionGranted);
                }
            }, 1000);
        }
    }

    @Override
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo info) {
        // Every handled element returns true and so skips super, except UseCallHeads off a
        // Chromebook, which falls through to super.onPreferenceClick.
        if (info.guiElement == EGuiElement.ViewRecordings) {
            toastShort("Unsupported operation");
            // This preference has no action, so a click shows a toast.
            return true;
        } else if (info.guiElement == EGuiElement.DeleteRecordings) {
            // Deletes all recordings at once, with no confirmation dialog.
            RecordingUtils.deleteAll(getActivity());
            return true;
        } else if (info.guiElement == EGuiElement.CustomColor) {
            getCoordinator().flow().goTo(EScreenList.COLOR_PICKER);
            return true;
        } else if (info.guiElement == EGuiElement.UsePhoneticSorting) {
            // Reads the checkbox state at click time; the alert shows only when it reads checked,
            // and nothing happens when it is unchecked.
            boolean usePhoneticSorting = ((CpcCheckBoxPreference) info.preference).isChecked();
            if (usePhoneticSorting) {
                showAlertDialog(getString(R.string.tEnablingPhoneticTitle), getString(R.string.tEnablingPhoneticMessage), false,
                        getString(R.string.tOk), null, info.guiElement);
            }
            return true;

        } else if (info.guiElement == EGuiElement.AutoRecordOnOff) {
            boolean checked = ((CpcCheckBoxPreference) info.preference).isChecked();
            // Both conditions are needed: the box is checked and the presenter reports that the
            // auto-record warning applies.
            if (checked && getPresenter().showAutoRecordCellWarning()) {
                showAlertDialog(getString(R.string.tWarning), getString(R.string.tAutoRecordCallWarning), false,
                        getString(R.string.tOk), null, info.guiElement);
            }
            return true;
        } else if (info.guiElement == EGuiElement.UseCallHeads) {
            if (Utils.System.isChromebook(getActivity())) {
                toastLong(R.string.tCallHeadsChromebooks);
                return true;
            }
        } else if (info.guiElement == EGuiElement.ImNotificationChannelSettings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                // EXTRA_CHANNEL_ID names the app's notification channel whose system settings page
                // opens, so this id must match the id the channel was registered with.
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "im_summary_channel_id");
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                getActivity().startActivity(intent);
            } else {
                // Below API 26 no settings screen opens; only the debug-crash helper is called,
                // and the click still counts as handled.
                CrashInDebug.with(PreferencesScreen.class.getSimpleName(), "How did you get here? This should be hidden for devices running an OS lower than O.");
            }
            return true;
        } else if (info.guiElement == EGuiElement.RingtoneNotificationChannel) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                // Same system channel settings screen as above, opened here for the channel with
                // this id.
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "incoming_calls_channel_id_updated");
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                getActivity().startActivity(intent);
            } else {
                CrashInDebug.with(PreferencesScreen.class.getSimpleName(), "How did you get here? This should be hidden for devices running an OS lower than O.");
            }
            return true;
        } else if (info.guiElement == EGuiElement.EnableBiometricAuthentication) {
            boolean checked = ((CpcCheckBoxPreference) info.preference).isChecked();
            if (checked) {
                // The message goes through LocalString.getBrandedString before it is shown, and
                // the alert appears only when the box reads checked.
                showAlertDialog(getString(R.string.tWarning), LocalString.getBrandedString(getActivity(), getString(R.string.tUseFingerprintWaiver)), false,
                        getString(R.string.tOk), null, info.guiElement);
            }
            return true;
        }
        return super.onPreferenceClick(info);
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle args) {
        // A matching id with a null Bundle is not handled here and goes to super instead.
        if (dialogId == DIALOG_RANDOM_ALERT && args != null) {
            return createAlertDialog(args);
        }
        return super.createDialog(dialogId, args);
    }

    private Dialog createAlertDialog(@NonNull Bundle args) {
        // Each value falls back to a default when its key is missing or its stored value is null,
        // so a null negative from showAlertDialog becomes "" and that button is left out.
        IGuiElement guiElement = EGuiElement.getValue(args.getString(KEY_ALERT_PREF_GUI_KEY_ID, ""));
        String title = args.getString(KEY_ALERT_TITLE, "");
        String message = args.getString(KEY_ALERT_MESSAGE, "");
        String positive = args.getString(KEY_ALERT_POSITIVE, "");
        String negative = args.getString(KEY_ALERT_NEGATIVE, "");
        boolean cancelable = args.getBoolean(KEY_ALERT_CANCELABLE, false);

        CreateDialogThreadCheck.check();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // An empty title or button label leaves that part out; for example, the phonetic sorting
        // alert has no negative button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, id) -> {
                // Only WifiLock acts on the positive button; for any other element it just
                // dismisses. Samsung devices get the Wi-Fi IP settings screen and other devices
                // the Wi-Fi settings screen.
                if (guiElement == EGuiElement.WifiLock) {
                    Intent intent;
                    if (Utils.getDevice(getActivity()).getManufacturer() == Device.EManufacturer.Samsung) {
                        intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
                    } else {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    }
                    // The settings screen opens only if some activity can handle the intent, but
                    // the setting is still stored as true and the preferences refreshed either
                    // way.
                    if (AndroidUtils.canHandleIntent(intent, getActivity())) {
                        getActivity().startActivity(intent);
                    }
                    getPresenter().updateBoolValue(guiElement, true);
                    refreshPreferences();
                }
                dialog.dismiss();
            });
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                if (guiElement == EGuiElement.WifiLock) {
                    // Declining the WifiLock alert only shows a toast; nothing is stored.
                    toastLong(getString(R.string.tWifiRemainsSame, getString(R.string.tWifiLock)));
                }
                dialog.dismiss();
            });
        }
        return builder.create();
    }

    private void showAlertDialog(String title, String message, boolean cancelable, String positive, String negative, IGuiElement guiElement) {
        // Capacity 6 matches the six entries put below.
        Bundle args = new Bundle(6);
        // guiElement must not be null here, because its name is stored so that createAlertDialog
        // can look the element up again.
        args.putString(KEY_ALERT_PREF_GUI_KEY_ID, guiElement.getName());
        args.putString(KEY_ALERT_TITLE, title);
        args.putString(KEY_ALERT_MESSAGE, message);
        args.putString(KEY_ALERT_POSITIVE, positive);
        args.putString(KEY_ALERT_NEGATIVE, negative);
        args.putBoolean(KEY_ALERT_CANCELABLE, cancelable);
        showDialog(DIALOG_RANDOM_ALERT, args);
    }

    /**
     * Returns the same XML resource as the root user preferences page.
     */
    protected int getPreferencesXmlResId() {
        return R.xml.preferences_v2;
    }
}
