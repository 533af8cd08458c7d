/*
 * Runs a provisioning login against a local ProvisioningServer started by the test. The server's
 * answer is set before booting. The test then enables provisioning, points the server URL setting
 * at the server and logs out. It types credentials on the login screen and clicks login. Once the
 * state reaches LoggedIn, it checks the request the server recorded, the applied core setting, the
 * provisioned account's fields and the account's registration. The server is stopped in finally,
 * so a failed assertion does not leave it running.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;
import com.lanvino.voip.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provisioning login: the login screen sends the name and password typed in to the server of the
 * provisioning URL setting; the answer's settings and account are applied for that user, the account
 * registers and the app goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningLoginTest {

    @Test
    public void loginAppliesProvisionedSettingsAndAccount() throws Exception {
        ProvisioningServer server = new ProvisioningServer();
        // The answer marks success, sets one core setting, useVAD, and provides a single sip
        // account named Office on sip.example.test with no extra data.
        server.answer = ProvisioningServer.answer("success=\"true\"", " <core_data_list><data name=\"useVAD\" value=\"true\"/></core_data_list>\n"
                + " <account_list>\n" + ProvisioningServer.account("sip", "Office", "sip.example.test", "") + " </account_list>\n");
        try {
            AppBoot.boot();
            Controllers c = Controllers.get();
            // a provisioning brand, its server's address; the user is logged out
            c.settings.set(ESetting.FeatureProvisioning, true);
            c.settings.set(ESetting.ProvisioningServerUrl, server.url("/login"));
            c.provisioning.logOut();

            Robolectric.buildService(BriaVoipService.class).create();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
            View screen = activity.getNewScreenManager().getScreen(ELoginScreenList.LOGIN_SCREEN).getLayout();
            ((EditText) screen.findViewById(R.id.login_screen_username)).setText("alice");
            ((EditText) screen.findViewById(R.id.login_screen_password)).setText("pin-1234");
            screen.findViewById(R.id.login_screen_login).performClick();
            // Login runs asynchronously, so the provisioning state is polled rather than read
            // right after the click.
            AppBoot.waitFor("the login", () -> c.provisioning.getLoginState() == EProvisioningState.LoggedIn);
            // After login, the next activity the login screen starts is the main screen.
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The recorded request starts with the path, then the Authorization value, then the
            // body. The body also carries the user and password as attributes.
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("/login Basic YWxpY2U6cGluLTEyMzQ= ")); // alice:pin-1234
            assertTrue(request, request.contains("user=\"alice\"") && request.contains("password=\"pin-1234\""));
            assertEquals("alice", c.settings.getStr(ESetting.ProvisioningUsername));
            // useVAD in the answer shows up as the Vad setting.
            assertTrue(c.settings.getBool(ESetting.Vad));
            AppBoot.waitFor("the provisioned account", () -> c.accounts.getAccounts().size() == 1);
            Account acc = c.accounts.getAccounts().get(0);
            // The four fields are joined into one string, so a failed assertion shows all of them
            // together.
            assertEquals("Office alice sip.example.test Provisioned", acc.getStr(EAccountSetting.AccountName) + " " + acc.getStr(EAccountSetting.UserName)
                    + " " + acc.getStr(EAccountSetting.Domain) + " " + acc.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class));
            // Registration is polled separately from the account's appearance, since it completes
            // later.
            AppBoot.waitFor("registration", () -> c.accounts.getAccounts().get(0).isRegistered());
        } finally {
            server.stop();
        }
    }
}
