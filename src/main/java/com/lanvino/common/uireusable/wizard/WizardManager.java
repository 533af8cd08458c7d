/*
 * Computes which setup screens are still pending and returns them as a list of integer step IDs,
 * built from runtime permission checks, the OS version and flags read through the settings
 * controller. get appends steps in a fixed sequence, so the list order is the insertion order
 * below, not the numeric order of the constants. The What's New step depends on a stored revision:
 * setWhatsNewComplete writes the current version code, and get then leaves that step out until the
 * version code changes.
 */
package com.lanvino.common.uireusable.wizard;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The int constants are only step IDs and their values imply no ordering; each get call adds a
 * given ID at most once.
 */
public class WizardManager {
    public static final int SUBSCRIPTION_PHONE_STATE = 2;
    private static final String TAG = "WizardManager";
    public static final int WHATS_NEW = 5;
    public static final int IMPORT = 6;
    public static final int WIZARD_EULA = 1;

    public static final int WIZARD_DOZE = 3;
    public static final int WIZARD_CALL_HEAD = 4;
    public static final int WIZARD_PHONE_STATE = 11;

    public static final int WIZARD_SUBSCRIPTION_INTRO = 7;
    public static final int WIZARD_SUBSCRIPTION = 8;
    public static final int WIZARD_LOCATION_SERVICES = 9;
    public static final int WIZARD_DATA_COLLECTION = 10;
    public static final int WIZARD_MICROPHONE_PERMISSION = 12;


    public WizardManager() {
    }

    /**
     * Returns an empty list when nothing is pending. The EULA step is added only when the EULA is
     * unaccepted, subscription licensing is off and the raw eula resource is not empty; with
     * licensing on, WIZARD_SUBSCRIPTION_INTRO is added instead.
     */
    public static List<Integer> get(Context context, ISettingsCtrlActions settings) {
        List<Integer> extras = new ArrayList<Integer>();

        boolean phoneStatePermGranted = PermissionHandler.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        boolean isEulaAccepted = settings.getBool(ESetting.EulaAccepted);
        boolean isEulaPresentOnDevice = !AndroidUtils.isRawResourceEmpty(context, R.raw.eula);
        boolean addGpsSipHeaderFeature = settings.getBool(ESetting.FeatureAddGpsSipHeader);
        boolean accessFineLocationPermGranted = PermissionHandler.checkPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean neverShowUseZello = settings.getBool(ESetting.DozeModeNeverShow);
        boolean neverShowMicPerm = settings.getBool(ESetting.MicrophonePermissionNeverShow);
        boolean neverShowCallHeadPerm = settings.getBool(ESetting.CallHeadNeverShow);
        boolean neversShowLocationService = settings.getBool(ESetting.LocationServiceNeverShow);
        // Licensing counts as enabled only when billing is available and the flag is on, so a
        // device without billing never gets the subscription steps.
        final boolean enableSubscriptionLicensing = BillingUtils.isBillingAvailable() && settings
                .getBool(ESetting.FeatureSubscriptionLicensing);
        boolean wasExpired = settings.getBool(ESetting.BillingWasSubscribed);

        // With subscription licensing the phone permission request uses the subscription screen
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Exactly one of the two phone-state IDs is added when READ_PHONE_STATE is missing,
            // chosen by whether licensing is enabled.
            if (enableSubscriptionLicensing) {
                if (!phoneStatePermGranted)
                    extras.add(SUBSCRIPTION_PHONE_STATE);
            } else {
                if (!phoneStatePermGranted)
                    extras.add(WIZARD_PHONE_STATE);
            }
        }

        // If subscription licensing is enabled and the user is neither licensed nor was subscribed - dialog step by step
        if (enableSubscriptionLicensing) {
            // A user who is licensed or was subscribed skips the purchase screen: for example,
            // licensed with the EULA unaccepted yields only the intro, while unlicensed and never
            // subscribed yields the intro followed by WIZARD_SUBSCRIPTION.
            if (!Controllers.get().license.isLicensed() && !wasExpired) {
                extras.add(WIZARD_SUBSCRIPTION_INTRO);
                extras.add(WIZARD_SUBSCRIPTION);
            } else {
                if (!isEulaAccepted)
                    extras.add(WIZARD_SUBSCRIPTION_INTRO);
            }
        }

        // In case if EULA is not accepted -
        if (!isEulaAccepted) {
            // Even if billing is available, but disabled
            if (!enableSubscriptionLicensing) {
                // file for EULA is present on device
                if (isEulaPresentOnDevice) {
                    // then show up EULA screen.
                    extras.add(WIZARD_EULA);
                }
            }
        }

        // Each step in this block is skipped once its never-show flag is set, even if the
        // permission is still missing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AndroidUtils.checkDozeModeWhitelist(context) && !neverShowUseZello)
                extras.add(WIZARD_DOZE);

            // Inside this API 23+ block checkCallHeadsPermission reduces to
            // Settings.canDrawOverlays; Chromebooks never get this step.
            if (!checkCallHeadsPermission(context) && !neverShowCallHeadPerm && !Utils.System.isChromebook(context)) {
                Log.i(TAG, "WIZARD_CALL_HEAD: eval_start");
                Log.i(TAG, "checkCallHeadsPermission(): " + checkCallHeadsPermission(context));
                Log.i(TAG, "neverShowCallHead: " + neverShowCallHeadPerm);
                Log.i(TAG, "Utils.System.isChromebook(getContext()): " + Utils.System.isChromebook(context));
                extras.add(WIZARD_CALL_HEAD);
                Log.i(TAG, "WIZARD_CALL_HEAD: eval_stop");
            }

            if (!PermissionHandler.checkPermission(context, Manifest.permission.RECORD_AUDIO) && !neverShowMicPerm) {
                extras.add(WIZARD_MICROPHONE_PERMISSION);
            }

            // Without the GPS SIP header feature, a missing ACCESS_FINE_LOCATION adds nothing.
            if (addGpsSipHeaderFeature && !accessFineLocationPermGranted && !neversShowLocationService) {
                extras.add(WIZARD_LOCATION_SERVICES);
            }
        }

        boolean businessIntel = settings.getBool(ESetting.FeatureBusinessIntel);
        boolean provisioning = settings.getBool(ESetting.FeatureProvisioning);
        boolean dataCollectionNotShown = !settings.getBool(ESetting.DataCollectionScreenComplete);
        // Added until DataCollectionScreenComplete is set, and never when provisioning is on.
        if (businessIntel && dataCollectionNotShown && !provisioning)
            extras.add(WIZARD_DATA_COLLECTION);


        boolean whatsNewFeatureOn = settings.getBool(ESetting.WhatsNewFeature);
        if (whatsNewFeatureOn) {
            boolean pushFeatureOn = settings.getBool(ESetting.FeaturePush);
            String[] descrArray = context.getResources().getStringArray(R.array.whats_new_description_array);
            boolean hasDescr = false;
            // A description counts only if it is non-empty and, when it contains "Push", the push
            // feature is on; for example ["", "Push alerts"] with push off leaves hasDescr false
            // and adds no WHATS_NEW.
            for (String descr : descrArray) {
                if (!TextUtils.isEmpty(descr) && (!descr.contains("Push") || pushFeatureOn)) {
                    hasDescr = true;
                    break;
                }
            }
            if (!isWhatsNewComplete(context, settings) && hasDescr)
                extras.add(WHATS_NEW);
            Log.i(TAG, "whatsNewFeature = " + true);
            Log.i(TAG, "isWhatsNewComplete = " + isWhatsNewComplete(context, settings));
        }

        // The step stays while an import is in progress, not only while one is eligible.
        if (!settings.getBool(ESetting.FeatureProvisioning)) {
            boolean importEligible = Controllers.get().migrate.isImportEligible();
            boolean importInProgress = Controllers.get().migrate.isImportInProgress();
            if (importEligible || importInProgress) extras.add(IMPORT);
        }

        return extras;
    }

    /**
     * Returns true when no grant is needed or the app may draw overlays.
     */
    private static boolean checkCallHeadsPermission(Context context) {
        // Below API 23 drawing over other apps needs no runtime permission
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(context);
    }

    /**
     * String comparison: any stored revision that differs from the current version code, such as
     * after an app update, makes this false.
     */
    private static boolean isWhatsNewComplete(Context context, ISettingsCtrlActions settings) {
        return Utils.Build.getVersionCode(context).equals(settings.getStr(ESetting.WhatsNewRevision));
    }

    /**
     * Records the current version code as the seen revision, so get omits WHATS_NEW until that
     * code changes.
     */
    public static void setWhatsNewComplete(Context context, ISettingsCtrlActions settings) {
        settings.set(ESetting.WhatsNewRevision, Utils.Build.getVersionCode(context));
    }
}
