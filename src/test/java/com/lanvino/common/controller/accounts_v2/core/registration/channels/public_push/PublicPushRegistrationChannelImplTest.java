/*
 * Runs a local HTTP server that records each request path and answers 200, and points the push
 * server setting at it. It then calls the channel's delete and unregister actions for a new SIP
 * account. Finally it checks where the requests went and what state the channel and account are
 * left in.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push;

import android.app.Application;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * DELETE and UNSUBSCRIBE of an account with no stored serving cluster go to the configured push server,
 * where CREATE and SUBSCRIBE go, and succeed there.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicPushRegistrationChannelImplTest {

    @Test
    public void deleteAndUnsubscribeWithNoClusterGoToTheConfiguredServer() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            requests.add(x.getRequestURI().getPath());
            // A response length of -1 sends the 200 with no body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        try {
            // Boots the app so Controllers and the SIP stack exist before the settings are set and
            // the channel is built.
            AppBoot.boot();
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
            Controllers.get().settings.set(ESetting.PushServerUrl, url);
            Controllers.get().settings.set(ESetting.GcmRegistrationId, "gcm-token-1");
            AccountData account = new AccountData(Controllers.get().settings.getAccountTemplateByName("SIP"));
            PublicPushRegistrationChannelImpl channel = new PublicPushRegistrationChannelImpl(app, AppBoot.stack().getSipPhone(),
                    account, c -> { }, "push");

            channel.deleteAction(null); // leaves no stored cluster
            channel.unregisterAction(null);
            // Both actions hit the configured path; a request to any other path would show up in
            // this list.
            assertEquals(List.of("/push", "/push"), requests);
            assertSame(EPublicPushRegistrationState.Unregistered, channel.getState());
            assertNull(channel.getError());
            // After the two actions, the account's serving cluster URL holds the configured push
            // server URL.
            assertEquals(url, account.getStr(EAccountSetting.ServingClusterUrl));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
