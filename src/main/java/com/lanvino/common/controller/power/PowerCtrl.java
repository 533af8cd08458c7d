/*
 * Schedules an automatic logout on the main looper when a charger is connected and the
 * LogoutWhenCharging setting is on. It cancels that logout when power is removed or the controller
 * is destroyed. mLogoutScheduled tracks whether the runnable is pending. Observers are notified on
 * every reported connection change, and notified again with true after the logout has run.
 */
package com.lanvino.common.controller.power;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;

public class PowerCtrl extends RCtrlBase<IPowerCtrlObserver, IPowerCtrlActions> implements IPowerCtrlActions {
    private static final String TAG = "PowerCtrl";

    private boolean mLogoutScheduled;
    /**
     * Runs on the main thread through mHandler. It logs out via the provisioning controller,
     * clears the pending flag, then notifies observers.
     */
    private Runnable mLogoutRunnable = new Runnable() {
        @Override
        public void run() {
            getController()
                    .getProvisioningCtrl()
                    .getEvents()
                    .logOut();

            mLogoutScheduled = false;
            notifyObserver(observer -> observer.onPowerConnectionStateChanged(true));
        }
    };
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PowerCtrl(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void onDestroyCtrl() {
        // Cancelling before teardown keeps a pending logout from firing after the controller is
        // destroyed.
        cancelLogout();
        super.onDestroyCtrl();
    }

    @Override
    public void setPowerConnectionState(boolean isConnected) {
        boolean logoutWhenCharging = getController().getSettingsCtrl().getEvents()
                .getBool(ESetting.LogoutWhenCharging);

        if (logoutWhenCharging) {
            if (isConnected) {
                int delay = getController().getSettingsCtrl().getEvents()
                        .getInt(ESetting.LogoutWhenChargingTimeInterval);

                // The interval setting is in seconds and is converted to milliseconds; for
                // example, 30 gives a delay of 30000 ms.
                mHandler.postDelayed(mLogoutRunnable, delay * 1000);
                mLogoutScheduled = true;

                Log.d(TAG, "The device is charging");
            } else {
                cancelLogout();

                Log.d(TAG, "The device is not charging");
            }
        }

        // Observers are notified even when the logout setting is off.
        notifyObserver(observer -> observer.onPowerConnectionStateChanged(isConnected));
    }

    @Override
    public boolean isLogoutScheduled() {
        return mLogoutScheduled;
    }

    @Override
    public void cancelLogout() {
        mHandler.removeCallbacks(mLogoutRunnable);
        mLogoutScheduled = false;
    }

    @Override
    public IPowerCtrlActions getEvents() {
        return this;
    }
}
