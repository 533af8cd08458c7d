/*
 * Handles boot broadcasts and starts the VoIP service when the AutoStartOnBoot setting is on.
 * LOCKED_BOOT_COMPLETED arrives before the user unlocks the device (direct boot) and
 * BOOT_COMPLETED arrives after, and the unlocked flag records which one came. On Android N and
 * later, the "settings" preferences are moved into the storage usable at that moment and read from
 * there. If the service is already up, only the controllers' storage is switched, and the service
 * is not started again.
 */
package com.lanvino.voip.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.os.BuildCompat;
import android.support.v4.os.UserManagerCompat;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.ControllersService;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

public class BriaBootReceiver extends BroadcastReceiver {

    private static final String TAG = "BriaBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is only logged, and nothing is started.
        boolean hasActionToProcess = false;
        boolean unlocked = false;
        if(Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            hasActionToProcess = true;
        } else if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            hasActionToProcess = true;
            unlocked = true;
        }

        Log.i(TAG, "Received action: " + action);
        Log.i(TAG, "isUserUnlocked: " + UserManagerCompat.isUserUnlocked(context));

        if (hasActionToProcess) {

            Log.i(TAG, "BuildCompat.isAtLeastN(): " + BuildCompat.isAtLeastN() + ", unlocked: " + unlocked);

            Context sharedPreferencesContext = switchSharedPreferences(context, unlocked);
            boolean autoStartOnBoot = getAutoStartOnBoot(sharedPreferencesContext);
            Log.d(TAG, "AutoStartOnBoot = " + autoStartOnBoot);


            if (autoStartOnBoot) {
                if (ControllersService.get() == null) {
                    Log.d(TAG, "Starting services");
                    startService(context, unlocked);
                } else {
                    // Storage is switched only when the controllers still exist; on older versions
                    // there is no split storage to switch.
                    if (BuildCompat.isAtLeastN() && !Controllers.isDestroyed()) {
                        Controllers.get().base.switchStorage(unlocked);
                    }
                }
            }
        }
    }

    @CheckResult
    private Context switchSharedPreferences(Context context, boolean unlocked) {
        // For example, a locked boot moves settings from credential storage to device-protected
        // storage, and the later unlocked boot moves them back. The destination context is
        // returned even when the move fails.
        if (BuildCompat.isAtLeastN()) {
            Context deviceContext = context.createDeviceProtectedStorageContext();
            Context from = unlocked ? deviceContext : context;
            Context to = unlocked ? context : deviceContext;

            if (!to.moveSharedPreferencesFrom(from, "settings")) {
                Log.w(TAG, "Failed to move shared preferences.");
            }
            return to;
        }
        return context;
    }

    private boolean getAutoStartOnBoot(Context context) {
        // Checked before reading settings, so those builds return false whatever the stored value
        // is.
        if (Utils.Build.isGoodDynamicsBuild(context)) {
            // GoodDynamics builds never auto-start on boot.
            return false;
        }

        return Settings.get(context).getBool(ESetting.AutoStartOnBoot);
    }

    private void startService(@NonNull Context context, boolean unlocked) {
        Intent i = new Intent(context, ModuleClassFinder.instance.getServiceClass());
        i.putExtra("EXTRA_INTENT_SOURCE", "BriaBootReceiver intSrcThis=" + this);
        // Carries the unlocked flag, which is true for BOOT_COMPLETED and false for
        // LOCKED_BOOT_COMPLETED.
        i.putExtra("DIRECT_BOOT_MODE", unlocked);
        AndroidUtils.startServiceCompat(context, i);
    }
}
