/*
 * Boots the app with a stubbed push token, points the push settings at a loopback
 * ProvisioningServer, and adds a push-enabled SIP account that must register. Backgrounding the
 * splash activity must disable the account and record a subscribe request. A simulated call push
 * is routed through the broadcast receiver to GcmIntentService_new. It must re-enable and
 * re-register the account, after which a second, unsubscribe request is recorded. Each step waits
 * on the state the previous one produces, and the server's recorded requests are what the
 * assertions read.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.service.GcmIntentService_new;
import com.lanvino.voip.start.AppStart;
import com.lanvino.voip.ui.shared.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the token the push service hands out is fetched at start; when the user leaves the app, each push
 * account is registered with that token at the push server of the PushServerUrl setting and disabled; a call
 * push that arrives (broadcast → GCM listener service) enables and registers the account again, which then
 * leaves the push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.HostContext.class)
public class PushJobTest {

    @Test
    public void registersAtPushServerInBackgroundAndCallPushWakesAccount() throws Exception {
        ProvisioningServer pushServer = new ProvisioningServer();
        try {
            // Set before boot because start-up fetches the token, and the wait below proves the
            // fetched value reached the GcmRegistrationId setting.
            InstanceID.setToken("gcm-token-1");
            AppBoot.boot();
            Controllers c = Controllers.get();
            AppBoot.waitFor("the push token", () -> "gcm-token-1".equals(c.settings.getStr(ESetting.GcmRegistrationId)));
            // as a branding with push sets them
            c.settings.set(ESetting.FeaturePush, true);
            c.settings.set(ESetting.PushServerUrl, pushServer.url("/push"));
            // The call push below carries this same value as its "from" extra.
            c.settings.set(ESetting.PushGcmProjectId, "4711");
            Account acc = addPushAccount(c);
            AppBoot.waitFor("registration", () -> c.accounts.getAccount(acc.getId()).isRegistered());

            // the user opens the app and leaves it
            Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
            // Once the account is disabled, the first recorded request is read as the subscribe
            // request.
            AppBoot.waitFor("push mode", () -> !c.accounts.getAccount(acc.getId()).isEnabled());
            // A limit of 4 keeps the JSON body, which may itself contain spaces, in one piece. For
            // example, "/push Basic abc {..}" becomes "/push", "Basic", "abc", "{..}".
            String[] request = pushServer.requests.get(0).split(" ", 4); // path, "Basic", alice:secret, body
            // The expected Basic credential built from the account's user name and password.
            assertEquals("/push Basic YWxpY2U6c2VjcmV0", request[0] + " " + request[1] + " " + request[2]);
            JSONObject push = new JSONObject(request[3]).getJSONObject("pushRequest");
            assertEquals("gcm gcm-token-1 alice true", push.getString("type") + " " + push.getString("token") + " "
                    + push.getString("sipUser") + " " + push.getBoolean("subscribe"));
            // The instance must be a UUID URN in angle brackets; 36 characters is the length of a
            // hyphenated UUID.
            assertTrue(push.getString("sip.instance"), push.getString("sip.instance").matches("<urn:uuid:[-0-9a-f]{36}>"));
            assertTrue(c.settings.getBool(ESetting.PushRegistered));

            // a call push from the push project: receiver → listener service
            Application app = RuntimeEnvironment.getApplication();
            // Cleared so that getNextStartedService returns the service this broadcast starts, not
            // one started during boot.
            shadowOf(app).clearStartedServices();
            app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("from", "4711").putExtra("Incoming call", "Incoming call from Bob"), null);
            // The ordered broadcast is delivered on the main looper, so idling it runs the
            // receiver.
            shadowOf(Looper.getMainLooper()).idle();
            Intent delivered = shadowOf(app).getNextStartedService();
            assertEquals(GcmIntentService_new.class.getName(), delivered.getComponent().getClassName());
            // Robolectric does not run a started service by itself, so the test creates the
            // service with the delivered intent and calls onStartCommand.
            Robolectric.buildService(GcmIntentService_new.class, delivered).create().startCommand(0, 1);
            AppBoot.waitFor("the account woken", () -> c.accounts.getAccount(acc.getId()).isEnabled()
                    && c.accounts.getAccount(acc.getId()).isRegistered());
            // Back in normal registration, the account no longer counts as push-active.
            assertFalse(c.accounts.getAccount(acc.getId()).getBool(EAccountSetting.IsPushActive));
            // registered again, the account leaves the push server
            AppBoot.waitFor("the unsubscription", () -> !c.settings.getBool(ESetting.PushRegistered));
            // Exactly two requests, subscribe then unsubscribe, with nothing else sent to the push
            // server.
            assertEquals(2, pushServer.requests.size());
            assertTrue(pushServer.requests.get(1).endsWith("\"subscribe\":false}}"));
        } finally {
            pushServer.stop();
        }
    }

    /** As the account screen saves a new SIP account with push notifications on. */
    private static Account addPushAccount(Controllers c) {
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, "Office");
        edited.set(EAccountSetting.UserName, "alice");
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "sip.example.test");
        edited.set(EAccountSetting.UsePushNotifications, true);
        edited.applyChanges();
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        return c.accounts.getAccounts().get(0);
    }
}
