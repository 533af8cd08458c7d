/*
 * Runs Send log against a plain HTTP server on a free loopback port. The server's handler records
 * every request in a shared list and answers with a Basic challenge until an Authorization header
 * arrives. The customer log server settings are written before the service and the main activity
 * are built. The test then presses Send log three times: with logging off, with logging on but no
 * password, and after the password is set. It checks in turn the toast, the dialog's failure
 * message, and the last recorded POST.
 */
package com.lanvino.voip.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Send log: in Advanced settings, Send log is refused while logging is off; ticking Verbose logging turns
 * logging on at once; Send log fails while the log server's password is missing, and then posts the log to the
 * customer log server that the provisioned settings name, with the provisioned credentials; the screen shows
 * the reference the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLogJobTest {

    @Test
    public void verboseLoggingThenSendLogPostsToTheCustomerServer() throws Exception {
        List<String> arrived = new CopyOnWriteArrayList<>(); // "METHOD uri Authorization body"
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the post URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { // a Basic challenge, then the log is taken
            String authorization = x.getRequestHeaders().getFirst("Authorization");
            // The whole body is decoded as UTF-8 and kept, so the log text can be searched for in
            // the last entry; a missing Authorization header is stored as the text "null".
            arrived.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + authorization + " "
                    + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (authorization == null) x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"logs\"");
            // Any Authorization value is accepted with 200; the test checks the value itself
            // afterwards from the recorded entry.
            x.sendResponseHeaders(authorization == null ? 401 : 200, -1);
            x.close();
        });
        server.start();
        try {
            AppBoot.boot();
            Controllers c = Controllers.get();
            // a brand with customer logs; the settings a provisioning document gives (login name, log server)
            c.settings.set(ESetting.FeatureSimplifiedClientLog, true);
            c.settings.set(ESetting.FeatureSendLogToCustomerLogServer, true);
            c.settings.set(ESetting.ProvisioningUsername, "alice@example.test");
            // The URL carries the server's actual port, so the app posts to this server and no
            // other.
            c.settings.set(ESetting.LogCustomerPostUrl, "http://127.0.0.1:" + server.getAddress().getPort() + "/logs/upload");
            c.settings.set(ESetting.LogCustomerPostUsername, "logs");

            Robolectric.buildService(BriaVoipService.class).create();
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
            main.getCoordinator().flow().goTo(EScreenList.ADVANCED);
            AppBoot.waitFor("the advanced settings", () -> main.getSupportFragmentManager().findFragmentById(R.id.generic_preference_fragment_container) != null);
            PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.generic_preference_fragment_container);

            // Logging is still off here, so the click only produces a toast and no dialog.
            prefs.findPreference("SendLog").performClick();
            assertEquals("The log could not be sent.", ShadowToast.getTextOfLatestToast());
            // The refused send did not turn logging on as a side effect.
            assertFalse(Log.isLoggingEnabled());

            prefs.findPreference("VerboseLogging").performClick();
            AppBoot.waitFor("logging on", Log::isLoggingEnabled);
            assertTrue(c.settings.getBool(ESetting.VerboseLogging));

            // with logging on, a send that fails (the log server's password not provisioned yet) says only that
            prefs.findPreference("SendLog").performClick();
            Dialog failed = ShadowDialog.getLatestDialog();
            failed.findViewById(R.id.send_log_buttons_yes).performClick();
            // In the failure case, too, the OK button appearing is the sign that the attempt has
            // ended.
            AppBoot.waitFor("the failure", () -> failed.findViewById(R.id.send_log_buttons_ok).isShown());
            assertEquals("The log could not be sent.", ((TextView) failed.findViewById(R.id.send_log_message)).getText().toString());
            failed.findViewById(R.id.send_log_buttons_ok).performClick();
            // Waiting until the send-log screen is gone ensures that the next click opens a new
            // dialog, so getLatestDialog below returns that one and not the failed one.
            AppBoot.waitFor("the dialog closed", () -> main.getNewScreenManager().getScreen(EScreenList.SEND_LOG) == null);

            // The password is the only thing that changes between the failing attempt and the
            // succeeding one.
            c.settings.set(ESetting.LogCustomerPostPassword, "logs-pw");
            prefs.findPreference("SendLog").performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.send_log_buttons_yes).performClick();
            TextView refId = dialog.findViewById(R.id.send_log_ref_id);
            // A successful send is signalled by the share button, whereas the failure showed only
            // OK.
            AppBoot.waitFor("the log sent", () -> dialog.findViewById(R.id.send_log_buttons_share).isShown());
            // the system log, with the app's lines since logging went on, under the reference shown
            String post = arrived.get(arrived.size() - 1);
            assertTrue(post, post.startsWith("POST /logs/upload?") && post.contains(" Basic bG9nczpsb2dzLXB3 ")); // logs:logs-pw
            // The "@" of the login name is percent-encoded in the user parameter, and the domain
            // parameter is the part after it.
            assertTrue(post, post.contains("token=" + refId.getText()) && post.contains("user=alice%40example.test") && post.contains("domain=example.test"));
            assertTrue(post, post.contains("I/LogUtils:   VerboseLogging = true") && post.contains("D/SendLog: sendLog()"));
        } finally {
            server.stop(0);
        }
    }
}
