/*
 * Checks that a provisioning refresh waits for the network and updates the existing account. The
 * test logs in through the login presenter against a local server whose answer schedules a
 * refresh. It then takes the network away through the connectivity shadow and a broadcast, and
 * changes the server's answer. After the refresh time passes with only the login request recorded,
 * it restores a Wi-Fi network. It then waits for the account's voicemail number to take the new
 * value, and for the second request to have hit the refresh path.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.login.authentication.LoginScreenPresenter;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provisioning refresh: the login answer schedules a refresh to its refresh URL; falling due while the
 * network is down, it goes out once the network is back, and updates the provisioned account in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningRefreshTest {

    @Test
    public void refreshesUpdateTheAccountAndWaitForTheNetwork() throws Exception {
        ProvisioningServer server = new ProvisioningServer();
        try {
            AppBoot.boot();
            Controllers c = Controllers.get();
            c.settings.set(ESetting.FeatureProvisioning, true);
            c.provisioning.logOut();
            // refresh="1" and refresh_url point the scheduled refresh at the /refresh path. The
            // account data carries vmNumber 100, which the refresh answer later changes.
            server.answer = ProvisioningServer.answer("success=\"true\" refresh=\"1\" refresh_url=\"" + server.url("/refresh") + "\"",
                    " <account_list>\n" + ProvisioningServer.account("sip", "Office", "sip.example.test", "   <data name=\"vmNumber\" value=\"100\"/>\n")
                    + " </account_list>\n");
            // Logs in through the presenter directly, without building the login activity.
            PresenterManager.get().getPresenter(LoginScreenPresenter.class, ELoginScreenList.LOGIN_SCREEN).login(server.url("/login"), "alice", "pin", true, false);
            AppBoot.waitFor("the login", () -> c.provisioning.getLoginState() == EProvisioningState.LoggedIn);

            // the network goes down: the refresh falls due and waits
            Application app = RuntimeEnvironment.getApplication();
            ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
            // The shadow state and the broadcast are changed together, so a query of the
            // connectivity manager and the broadcast agree that there is no network.
            connectivity.setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
            // The answer is changed before the refresh can go out, so the refresh returns vmNumber
            // 200 and the update is visible on the account.
            server.answer = server.answer.replace("\"100\"", "\"200\"");
            // Three seconds of wall time let the refresh fall due. A request count still at 1 (the
            // login only) shows the refresh was held back while offline.
            long due = System.currentTimeMillis() + 3000;
            AppBoot.waitFor("the time of a refresh", () -> System.currentTimeMillis() > due);
            assertEquals(1, server.requests.size());
            // The id is kept so the final wait reads this same account, which shows the refresh
            // updated it rather than adding one.
            int office = c.accounts.getAccounts().get(0).getId();

            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // A connected Wi-Fi NetworkInfo is both set as active and sent in the broadcast, which
            // lets the waiting refresh go out.
            connectivity.setActiveNetworkInfo(wifi);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
            AppBoot.waitFor("the waiting refresh", () -> "200".equals(c.accounts.getAccount(office).getStr(EAccountSetting.VMNumber)));
            // The second recorded request went to the refresh path, and a single account remains,
            // so the account was updated in place.
            assertEquals("/refresh", server.requests.get(1).split(" ")[0]);
            assertEquals(1, c.accounts.getAccounts().size());
        } finally {
            server.stop();
        }
    }
}
