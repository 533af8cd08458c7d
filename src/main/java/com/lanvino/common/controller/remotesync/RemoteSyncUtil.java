/*
 * Holds main-thread timers for remote sync and decides whether sync applies to an account or
 * conversation. initialize() must run before any timer method, since it creates the main-looper
 * Handler and the key map. A keyed timer keeps its key present for 10 seconds; contains() reports
 * it, and removeTimer or removeAllRunnables end it early. An unkeyed timer holds isAlreadyStarted
 * true for 10 seconds.
 */
package com.lanvino.common.controller.remotesync;

import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;

import java.util.HashMap;
import java.util.Map;

public class RemoteSyncUtil
{
    /**
     * It is bound to the main looper, so every timeout Runnable runs on the UI thread.
     */
    private Handler handler;

    /**
     *  Map which stores a timer key and the Runnable that removes it on timeout */
    private Map<String, Runnable> runnables;


    /** Flag set while the start timer is running */
    private boolean isAlreadyStarted;

    public void initialize() {
        // Until this runs, handler and runnables are null and every timer method throws
        // NullPointerException.
        handler = new Handler(Looper.getMainLooper());
        runnables = new HashMap<>();
    }


    /** Creates timer that removes the key from the local Map after a timeout */
    public void setTimer (final String flagKey){
        // If the same key is set twice, the map keeps only the second Runnable. The first still
        // fires 10 s after the first call, removes the key and cancels the second.
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Runnable innerRunnable = runnables.remove(flagKey);
                if (innerRunnable != null) handler.removeCallbacks(innerRunnable);
            }
        };
        runnables.put(flagKey, timeoutRunnable);
        // 10 * 1000 ms gives a 10 second timeout.
        handler.postDelayed(timeoutRunnable, 10 * 1000);
    }

    /** Create timer to remove "isAlreadyStarted" flag. */
    public void setTimer () {
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                isAlreadyStarted = false;
            }
        };

        isAlreadyStarted = true;
        // Earlier posts are not cancelled: calls at t=0 and t=5 s drop the flag at t=10 s, when
        // the first timeout fires.
        handler.postDelayed(timeoutRunnable, 10 * 1000);
    }

    public void removeTimer(String key)
    {
        Runnable remove = runnables.remove(key);

        // Only a still-pending timeout is cancelled; an unknown key does nothing.
        if (remove != null) handler.removeCallbacks(remove);
    }

    public boolean contains(String key)
    {
        return runnables.containsKey(key);
    }

    public void removeAllRunnables() {
        // Passing null clears every pending post on this handler, including the unkeyed timeout,
        // so isAlreadyStarted stays true until setIsAlreadyStarted(false).
        handler.removeCallbacksAndMessages(null);
        runnables.clear();
    }

    public boolean isAlreadyStarted()
    {
        return isAlreadyStarted;
    }

    public void setIsAlreadyStarted(boolean isAlreadyStarted)
    {
        this.isAlreadyStarted = isAlreadyStarted;
    }

    /** check @feature=true */
    public static boolean checkFeature() {
        return Controllers.get().settings.getBool(ESetting.FeatureRemoteSync);
    }

    /** Whether remote sync enabled. Checks feature and account settings */
    public static boolean remoteSyncEnabled(final Account account) {
        // A null account returns false before any setting is read. With the feature on, a
        // registered XMPP account with RemoteSyncEnabled false but UsePushNotifications true
        // returns true; other account types need RemoteSyncEnabled.
        return account != null && checkFeature() && account.isRegistered() &&
            ((account.getBool(EAccountSetting.RemoteSyncEnabled)
                || (account.getType() == EAccountType.Xmpp
                    && account.getBool(EAccountSetting.UsePushNotifications))));
    }

    private boolean remoteSyncEnabled(String conversationid, EAccountType type) {
        // A lookup that finds no account makes the static check return false.
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(conversationid, type);

        return remoteSyncEnabled(account);
    }

    public boolean remoteSyncEnabled(ImConversationData conversationData)
    {
        if (conversationData == null || conversationData.isGroupChat())
            return false;

        // only IM_XMPP and SMS_API conversations are synced
        if (conversationData.getType() != ImConversationData.IM_XMPP
                && conversationData.getType() != ImConversationData.SMS_API)
            return false;

        // The conversation type selects the account type, so the lookup searches the matching kind
        // of account.
        EAccountType accountType = ImpsUtils.getAccountTypeFromConversationType(conversationData.getType());

        return remoteSyncEnabled(conversationData.getAccountId(), accountType);
    }


    public static boolean xmppPushEnabledWithNoProvisioning(Account account) {
        // The global provisioning feature being on makes this false whatever the account settings
        // are.
        boolean provisioning = Controllers.get().settings.getBool(ESetting.FeatureProvisioning);
        // Unlike remoteSyncEnabled, this has no null guard, so the account must be non-null.
        return account.getType() == EAccountType.Xmpp
                && account.getBool(EAccountSetting.UsePushNotifications)
                && !provisioning;
    }
}
