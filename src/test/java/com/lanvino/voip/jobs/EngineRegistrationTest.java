package com.lanvino.voip.jobs;

import android.app.Application;

import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.sdkwrapper.SipPhoneAndroidManager;
import com.lanvino.voip.AppBoot;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Engine layer (issue 3): the phone built as the app builds it loads the stand-in engine library, and a SIP
 * account created and enabled through SipAccountApi gets its status events (registering, registered) at its
 * handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineRegistrationTest {

    @Test
    public void accountRegistersThroughTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        SipPhoneAndroid phone = SipPhoneAndroidManager.create(app, Settings.get(app));

        List<Integer> statuses = new CopyOnWriteArrayList<>();
        SipAccount account = SipAccountApi.get(phone).newAccount(
                new Account.AccountSettings().setUsername("alice").setDomain("example.test").setPassword("secret"));
        account.addHandler(new SipAccountHandler.SipAccountHandlerAdapter() {
            @Override
            public void onSipAccountStatusChangedEvent(SipAccount sender, Account.AccountEvents.AccountStatusChangedEvent event) {
                if (sender.handle() == account.handle()) {
                    statuses.add(event.getAccountStatus());
                }
            }
        });
        account.enable();
        AppBoot.waitFor("registered", () -> statuses.contains(1));
        // 4 registering, then 1 registered
        assertEquals(List.of(4, 1), statuses);

        // another phone ended (as the cloud disconnect ends its proxy phones) leaves this one polling
        new SipPhoneAndroid(app, "", false).end();
        account.disable();
        AppBoot.waitFor("unregistered", () -> statuses.contains(3));
        assertEquals(List.of(4, 1, 5, 3), statuses);
    }
}
