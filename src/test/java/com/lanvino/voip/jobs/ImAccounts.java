package com.lanvino.voip.jobs;

import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.voip.AppBoot;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the messaging, buddy and presence jobs: the user's purchase of IM and presence and an
 * account added as the account screen saves one.
 */
public final class ImAccounts {

    private ImAccounts() {
    }

    /** The user buys IM and presence on the premium features screen (the store stand-in lets it through). */
    public static void buyImAndPresence() {
        InAppBillingService.setOwned(EBillingItem.IMPSFeature.name(), true);
        Controllers.get().billing.purchase(EBillingItem.IMPSFeature, RuntimeEnvironment.getApplication());
        AppBoot.waitFor("IM and presence on", () -> Controllers.get().settings.getBool(ESetting.ImPresence));
        shadowOf(Looper.getMainLooper()).idle(); // the app takes the changed settings in (the stack restarts)
    }

    /**
     * Adds an account from the named template as AccountDetailsPresenter.saveData does and waits until it
     * registers and the presence controller has taken it in (own presence goes online).
     */
    public static Account addRegistered(String templateName, String user, boolean imPresence) {
        Controllers c = Controllers.get();
        add(templateName, user, imPresence);
        AppBoot.waitFor(templateName + " registration", () -> !c.accounts.getAccounts().isEmpty() && c.accounts.getAccounts().get(0).isRegistered()
                && c.presence.getPresence().getStatus() == EPresenceStatus.Available);
        return c.accounts.getAccounts().get(0);
    }

    /** Adds an account from the named template as AccountDetailsPresenter.saveData does. */
    public static Account add(String templateName, String user, boolean imPresence) {
        Controllers c = Controllers.get();
        AccountTemplate generic = c.settings.getAccountTemplateByName(templateName);
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, user);
        edited.set(EAccountSetting.UserName, user);
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "example.com");
        if (imPresence) {
            edited.set(EAccountSetting.IsIMPresence, true);
        }
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.applyChanges();
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        return c.accounts.getAccounts().get(0);
    }

    /**
     * The host stores slowly (or again at its pace): each task of the app's I/O threads waits half a second, so
     * the engine's answers to a request come before the app has stored what it sent.
     */
    static void slowHost(boolean slow) {
        RxJavaPlugins.setIoSchedulerHandler(slow ? io -> Schedulers.from(task -> io.scheduleDirect(task, 500, TimeUnit.MILLISECONDS)) : null);
    }
}
