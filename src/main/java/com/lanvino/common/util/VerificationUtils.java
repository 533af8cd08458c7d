/*
 * Runs the startup and in-call checks that decide whether the app may go on and which dialog or
 * start screen it shows. checkLicense adds a configured number of trial days to the build date and
 * compares the result with today. Once that date has passed, it shows a blocking dialog whose OK
 * button runs a callback from the caller. checkBilling shows any pending billing notification now
 * and registers an observer so that later pending notifications open the same dialog. checkCrashes
 * hands saved crashes to HockeyApp, then picks one of four start screens from license, account and
 * crash state. checkCallGrab offers to move a native call to VoIP.
 */
package com.lanvino.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.billing.BillingNotification;
import com.lanvino.common.controller.billing.BillingObserverAdapter;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.screens.IScreenEnum;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

/**
 * Holds only static methods and no state of its own; every decision reads the shared Controllers,
 * Observables and settings singletons at the moment of the call.
 */
public class VerificationUtils
{
    private static final String TAG = "VerificationUtils";

    // ******************************************************************************
    // *
    // *     BILLING NOTIFICATION
    // *
    // ******************************************************************************

    @NonNull
    private static Dialog createBillingDialog(@NonNull Context context, @Nullable BillingNotification billingNotification)
    {
        // Runs CreateDialogThreadCheck before any view is built, as every dialog path in this
        // class does.
        CreateDialogThreadCheck.check();

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.billing_notification_p);
        // The dialog is not cancelable, so back or an outside tap cannot close it; the close
        // button is the only way out, and that is where the suppress choice is read.
        dialog.setCancelable(false);

        View button = dialog.findViewById(R.id.billing_notification_close);
        button.setOnClickListener((view) -> {
            // The checkbox is read at click time, so its final state decides suppression; with a
            // null notification the box is ignored and the dialog just closes.
            CheckBox checkBox = dialog.findViewById(R.id.billing_notification_suppress_checkbox);

            if (billingNotification != null && checkBox.isChecked())
            {
                // Suppression is recorded per notification type, so notifications of other types
                // still show.
                Controllers.get().billing.suppressNotifications(billingNotification.getNotificationType(), true);
            }

            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Returns true only when a notification was pending and its dialog was shown; returns false
     * when nothing is pending or show() throws, and callers treat false as nothing blocking.
     */
    @CheckResult
    private static boolean showBillingNotification(@NonNull Context context)
    {
        BillingNotification billingNotification = Controllers.get().billing.getPendingNotification();
        if (billingNotification != null)
        {
            Dialog dialog = createBillingDialog(context, billingNotification);
            dialog.setTitle(getBillingDialogTitle(billingNotification));

            TextView defaultMessage = dialog.findViewById(R.id.billing_notification_default_message);

            String defaultMessageText = getBillingDefaultMessage(context, billingNotification);
            // The built-in text and the notification's own message each have their own view,
            // hidden when empty; a notification with neither shows only the title and the close
            // button.
            if (TextUtils.isEmpty(defaultMessageText))
            {
                defaultMessage.setVisibility(View.GONE);
            }
            else
            {
                defaultMessage.setVisibility(View.VISIBLE);
                defaultMessage.setText(defaultMessageText);
            }

            TextView customMessage = dialog.findViewById(R.id.billing_notification_custom_message);

            String customMessageText = billingNotification.getMessage();
            if (TextUtils.isEmpty(customMessageText))
            {
                customMessage.setVisibility(View.GONE);
            }
            else
            {
                customMessage.setVisibility(View.VISIBLE);
                customMessage.setText(customMessageText);
            }

            // A failure to show is logged and reported as not shown instead of being propagated to
            // the startup code.
            try
            {
                dialog.show();
                return true;
            }
            catch (Exception e)
            {
                Log.e(TAG, "What could possibly fail here?!", e);
                return false;
            }
        }

        return false;
    }

    private static int getBillingDialogTitle(BillingNotification billingNotification)
    {
        // Maps the severity of the notification's type to a title string resource.
        switch (billingNotification.getNotificationType().getSeverity())
        {
            case Info:
                return R.string.tBillingInfoTitle;
            case Warning:
                return R.string.tBillingWarningTitle;
            case Error:
                return R.string.tBillingErrorTitle;
            default:
                return -1;
        }
    }

    @NonNull
    private static String getBillingDefaultMessage(@NonNull Context context, @NonNull BillingNotification billingNotification)
    {
        // Only the two Google billing types have built-in text; every other type gets an empty
        // string, which hides the default message view.
        switch (billingNotification.getNotificationType())
        {
            case GoogleBillingNotSupported:
                return context.getString(R.string.tGoogleBillingNotificationBillingNotSupportedMessage);
            case GoogleCouldNotRestoreTransactions:
                return context.getString(R.string.tGoogleBillingNotificationCouldNotRestoreTransactionsMessage);
            default:
                return "";
        }
    }



    // ******************************************************************************
    // *
    // *     PUBLIC
    // *
    // ******************************************************************************

    /**
     * Show dialog explaining a trial-license has expired.
     *
     * @param context
     * @param titleId
     * @param messageId
     * @return true if license OK, false if expired
     */
    public static boolean checkLicense(@NonNull Context context, @StringRes int titleId, @StringRes int messageId, @NonNull Runnable okCallback)
    {
        // Trial expiry is skipped entirely when the brand name matches either of these two
        // entries.
        final List<String> showOverrideTrialLicense = Arrays.asList("USArmy", "Cricket");

        boolean licenseOk = true;
        if (LicenseUtil.getAppBaseLicenseType(context) == EBaseLicenseType.eTrial
                && !showOverrideTrialLicense.contains(Utils.Build.getBrandName(context)))
        {


            try
            {
                // Parse build-date
                String date = Utils.Build.getBuildDate(context);
                // The build date is read by fixed character positions: year from 0–3, month from
                // 5–6, day from 8–9. A string that is too short or not numeric throws into the
                // outer catch.
                int y = Integer.parseInt(date.substring(0, 4));
                int m = Integer.parseInt(date.substring(5, 7));
                int d = Integer.parseInt(date.substring(8, 10));

                // Get todays date
                Calendar greg = new GregorianCalendar();
                // Today is captured before the same calendar instance is reset to the build date.
                Date today = greg.getTime();

                // Get build-date + trial validity period
                greg.set(y, m-1, d, 0, 0, 0);
                // The month was stored zero-based (a parsed 3 becomes index 2) and the time set to
                // midnight. Adding TrialDays rolls across month and year ends: day 20 of a 31-day
                // month plus 30 days lands on day 19 of the next month.
                int valid = Integer.parseInt(Controllers.get().settings.getStr(ESetting.TrialDays));
                greg.add(Calendar.DAY_OF_MONTH, valid);
                Date expires = greg.getTime();

                // The license counts as expired only at a moment strictly after midnight of build
                // date plus TrialDays.
                if (today.after(expires))
                {
                    try
                    {
                        String title = context.getString(titleId);
                        // The message resource is a format string that is filled with the vendor
                        // name.
                        String message = String.format(context.getString(messageId), Utils.Build.getVendorName(context));

                        CreateDialogThreadCheck.check();

                        new AlertDialog.Builder(context)
                                .setTitle(title)
                                .setMessage(message)
                                .setCancelable(false)
                                .setNeutralButton(android.R.string.ok, (dialog, which) -> okCallback.run())
                                .show();
                        // Returns false as soon as the dialog is up; okCallback runs later, and
                        // only when the user presses OK.
                        return false;
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Exception", e);
                        // If building or showing the dialog fails, the license is still reported
                        // as expired, just without a dialog.
                        licenseOk = false;
                    }
                }
            }
            catch (Exception e)
            {
                // A build date or trial period that cannot be parsed leaves the license valid
                Log.e(TAG, "Exception", e);
            }
        }

        Log.d(TAG, "checkLicense(): valid = " + licenseOk);
        return licenseOk;
    }

    public static boolean checkBilling(@NonNull Context context)
    {
        // When billing is unavailable nothing is checked, and the caller may go on.
        if (BillingUtils.isBillingAvailable())
        {
            final BillingObserverAdapter billingObserverAdapter = new BillingObserverAdapter() {
                @Override
                public void onBillingNotificationPending()
                {
                    // Each later pending notification opens a dialog through the same path;
                    // whether it was shown is ignored here.
                    super.onBillingNotificationPending();

                    showBillingNotification(context);
                }
            };

            Observables.get().billing.attachWeakObserver(billingObserverAdapter);
            // Returns false when a notification dialog is now showing, and true when there was
            // nothing to show.
            return !showBillingNotification(context);
        }

        return true;
    }

    /**
     * Returns one of the four caller-supplied screens: [3] for a subscription build without a
     * license, [1] when no accounts exist and provisioning is off, [2] after a detected crash when
     * HockeyApp is off, and [0] otherwise.
     */
    @NonNull
    public static IScreenEnum checkCrashes(@NonNull AppCompatActivity activity, @NonNull @Size(4) IScreenEnum[] startScreen)
    {
        Log.d(TAG, "checkCrashes()");

        boolean hockeyAppEnabled = Utils.Build.isHockeyAppEnabled(activity.getApplicationContext());
        final String hockeyAppId = Controllers.get().settings.getStr(ESetting.HockeyAppPublicId);

        if (hockeyAppEnabled)
        {
            // send crash reports
            final int numStackTraces = CrashManager.hasStackTraces(new WeakReference<>(activity.getApplicationContext()));
            if (numStackTraces > 0)
            {
                CrashManager.execute(activity, new CrashManagerListener()
                {

                    @Override
                    public boolean shouldAutoUploadCrashes()
                    {
                        Log.d(TAG, "shouldAutoUploadCrashes() called");

                        // Debug builds never upload automatically; other builds upload
                        // automatically unless the FeatureCrashDialog setting is on.
                        if (Utils.Build.isDebug(activity))
                        {
                            return false;
                        }

                        return !Controllers.get().settings.getBool(ESetting.FeatureCrashDialog);
                    }

                });
            }

            // check NDK crashes
            if (Utils.Build.isNdkCrashHandlerEnabled(activity))
            {
                NativeCrashManager.handleDumpFiles(activity, hockeyAppId);
            }

        }

        // check for updates
        boolean trialLicense = LicenseUtil.getAppBaseLicenseType(activity) == EBaseLicenseType.eTrial;
        final boolean isEclipse = Utils.Build.isEclipse(activity);

        // Update checks are registered only for HockeyApp-enabled trial builds that are not
        // isEclipse builds.
        if (hockeyAppEnabled && trialLicense && !isEclipse)
        {
            UpdateManager.register(activity, hockeyAppId);
        }

        // check for crash reports
        final boolean subscriptionLicensingEnabled = Controllers.get().billing.isSubscriptionLicensingEnabled();
        final boolean provEnabled = Controllers.get().settings.getBool(ESetting.FeatureProvisioning);

        // The order matters: an unlicensed subscription build goes to startScreen[3] before any
        // account or crash check runs.
        if (subscriptionLicensingEnabled && !Controllers.get().license.isLicensed())
        {
            // no valid license
            return startScreen[3];
        }
        else if (provEnabled ? true : Controllers.get().license.isLicensed())
        {
            // Reaching this point means provisioning is on or the app is licensed, since the
            // condition above equals provEnabled || isLicensed(). Without provisioning, an empty
            // account list sends the user to startScreen[1] first.
            if (!provEnabled)
            {
                if (Controllers.get().accounts.getAccounts().isEmpty())
                {
                    return startScreen[1];
                }
            }

            // Records whether any enabled crash handler reports a crash. The non-short-circuit |=
            // still calls every handler's check after one has returned true.
            boolean crashReportingEuabled = false;

            if (Utils.Build.isCpcCrashHandlerEnabled(activity))
            {
                crashReportingEuabled |= CpcExceptionHandler.checkIfCrashedAndResetStatus();
            }

            if (Utils.Build.isNdkCrashHandlerEnabled(activity))
            {
                // With HockeyApp on, handleDumpFiles above has already received the dump files, so
                // only the plain check runs here; otherwise the variant that deletes the files is
                // used.
                if (hockeyAppEnabled)
                {
                    crashReportingEuabled |= NativeCrashManager.checkIfCrashed();
                }
                else
                {
                    crashReportingEuabled |= NativeCrashManager.checkIfCrashedAndDeleteDumpFiles();
                }
            }

            if (crashReportingEuabled)
            {
                // The crash analytics event is logged whichever screen is chosen below.
                GenericAnalyticsController.getInstance().collectAnalyticsData(AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_Application_Crash);
            }

            // start app without dialog if crash reporting is enabled
            if (crashReportingEuabled && !hockeyAppEnabled)
            {
                // start crash report screen
                return startScreen[2];
            }
            else
            {
                // With HockeyApp on, crashes are handled through its own flow, so a detected crash
                // still leads to the normal startScreen[0].
                return startScreen[0];
            }
        }
        else
        {
            return startScreen[0];
        }
    }

    /**
     * Returns true only when the grab prompt was shown. The move to VoIP happens later, and only
     * if the user answers yes; every failed condition below leaves the result false.
     */
    public static boolean checkCallGrab(@NonNull Context context, @StringRes int messageId)
    {
        Account account = Controllers.get().accounts.getPrimaryAccount();

        if (account == null)
        {
            Log.e(TAG, "No valid primary account!");
            return false;
        }

        boolean result = false;
        boolean enabled;

        if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
            // For GenBand version, GrabCall flag is controlled by the account.
            enabled = account.getBool(EAccountSetting.GenbandAccGrabCallEnabled);
        }
        else {
            // For non-GenBand version, GrabCall flag is controlled by the "Enable Grab Call" setting in Settings screen.
            enabled = Controllers.get().settings.getBool(ESetting.GrabCallEnabled);
        }

        // The grab-call flag and the GrabCallPrompt setting must both be on.
        if (enabled && Controllers.get().settings.getBool(ESetting.GrabCallPrompt))
        {
            if (accountCanMakeCall(account, context))
            {
                // The prompt is offered only while the VoIP side is idle and a native call is in
                // progress.
                if (Controllers.get().phone.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIdle)
                {
                    //Are we currently in a native call?
                    if (Controllers.get().phone.isNativeCallInProgress())
                    {
                        //Are we connected to home network?
                        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        // getNetworkOperator gives the numeric MCC+MNC of the current network,
                        // which is compared as a string with the configured home value; if either
                        // value is empty, no prompt is shown.
                        String currentOpId = telephonyManager.getNetworkOperator();
                        String homeOpId = Controllers.get().settings.getStr(ESetting.NetworkOperatorNumericName);

                        if (!TextUtils.isEmpty(currentOpId) && !TextUtils.isEmpty(homeOpId) && currentOpId.equals(homeOpId))
                        {
                            //OK - we'll prompt user to grab the call
                            result = true;

                            // Yes pushes the native call to VoIP on the primary account,
                            // identified by its nickname; No only closes the dialog.
                            final DialogInterface.OnClickListener clickListener = (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                {
                                    dialog.dismiss();
                                    Controllers.get().phone.pushToVoIP(account.getStr(EAccountSetting.Nickname));
                                }
                                else
                                {
                                    dialog.dismiss();
                                }
                            };

                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            CreateDialogThreadCheck.check();

                            builder.setMessage(LocalString.getBrandedString(context, context.getString(messageId)))
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.yes, clickListener)
                                    .setNegativeButton(android.R.string.no, clickListener)
                                    .create()
                                    .show();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * A null, disabled or unregistered account cannot call. On any network other than MOBILE that
     * check is enough; on MOBILE, both 3G and VoIP calls must be allowed in the global settings
     * and on the account.
     */
    private static boolean accountCanMakeCall(Account account, Context context)
    {
        if (account == null)
        {
            return false;
        }

        if (!account.isEnabled())
        {
            return false;
        }

        if (!account.isRegistered())
        {
            return false;
        }

        INetworkObserver.ENetworkType connectionType = BriaGraph.INSTANCE.getNetworkModule().getConnectionType();

        boolean settings3G = Controllers.get().settings.getBool(ESetting.Allow3gCall) && Controllers.get().settings.getBool(ESetting.AllowVoipCalls);
        boolean account3G = account.getAllow3gCallAcc(context) && account.getAllowVoipCallAcc(context);

        return connectionType != INetworkObserver.ENetworkType.MOBILE || (settings3G && account3G);
    }
}
