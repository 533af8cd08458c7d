package com.lanvino.common.controller.remotesync;

import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Static version of the timer helper; all callers share one map and one flag.
 */
public class RemoteSyncUtilOld
{
    private static Handler handler;

    /**
     *  Map which stores a timer key and the Runnable that removes it on timeout */
    private static Map<String, Runnable> runnables;


    /** Flag set while the start timer is running */
    private static boolean isAlreadyStarted;

    /**
     * Calling this again replaces the handler and the map, so callbacks posted before it are no
     * longer reachable through removeAllRunnables.
     */
    public static void initialize() {
        handler = new Handler(Looper.getMainLooper());
        runnables = new HashMap<>();
    }


    /** Creates timer that removes the key from the local Map after a timeout */
    public static void setTimer (final String flagKey){
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Runnable innerRunnable = runnables.remove(flagKey);
                if (innerRunnable != null) handler.removeCallbacks(innerRunnable);
            }
        };
        runnables.put(flagKey, timeoutRunnable);
        // Delay is 10000 ms, the same as in the instance version.
        handler.postDelayed(timeoutRunnable, 10 * 1000);
    }

    /** Create timer to remove "isAlreadyStarted" flag. */
    public static void setTimer () {
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                isAlreadyStarted = false;
            }
        };

        // Set before posting, so it reads true right away and false about 10 seconds later.
        isAlreadyStarted = true;
        handler.postDelayed(timeoutRunnable, 10 * 1000);
    }

    public static void removeTimer(String key)
    {
        Runnable remove = runnables.remove(key);

        if (remove != null) handler.removeCallbacks(remove);
    }

    public static boolean contains(String key)
    {
        return runnables.containsKey(key);
    }

    public static void removeAllRunnables() {
        handler.removeCallbacksAndMessages(null);
        runnables.clear();
    }

    public static boolean isAlreadyStarted()
    {
        return isAlreadyStarted;
    }

    public static void setIsAlreadyStarted(boolean isAlreadyStarted)
    {
        RemoteSyncUtilOld.isAlreadyStarted = isAlreadyStarted;
    }

    /** check @feature=true */
    public static boolean checkFeature() {
        return Controllers.get().settings.getBool(ESetting.FeatureRemoteSync);
    }

    /** Whether remote sync enabled. Checks registration, feature and account settings */
    public static boolean remoteSyncEnabled(final Account account) {
        // Unlike the instance version, this has no XMPP push-notification alternative; only the
        // RemoteSyncEnabled account setting counts.
        return account != null
                && account.isRegistered()
                && checkFeature()
                && account.getBool(EAccountSetting.RemoteSyncEnabled);
    }
}
