/*
 * Runs two loopback fakes: an HttpServer for the auth URL and a WebSocketServer for the console.
 * Both append what they receive to the shared seen list in arrival order. The test points the
 * remote-debug settings at them, opens the help desk screen and taps Connect. It then asserts on
 * seen by index: 0 the unauthenticated auth attempt, 1 the authorized retry, 2 the socket's
 * cookie, 3 the init frame, 4 the answer to a console command. peer, set when the socket opens, is
 * how the test sends console messages to the app, and both servers are stopped in finally.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Remote debugging: on the help desk screen the user taps Connect; the app signs in at the auth URL
 * setting, opens the web socket of the remote debug URL setting with the session cookie and sends its
 * init request; the console's "init start"/"init joined" show on the screen, a console command is
 * carried out and answered, and Disconnect closes the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDebugJobTest {

    /**
     * Both servers' threads append here while the test thread polls its size, hence the
     * copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>(); // auth requests, socket cookie, frames
    /**
     * Written on the WebSocket server's thread and read on the test thread.
     */
    private volatile WebSocket peer;

    @Test
    public void helpDeskConnectsAndAnswersTheConsole() throws Exception {
        HttpServer auth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        auth.createContext("/", x -> { // a Basic challenge, then the session cookie
            String authorization = x.getRequestHeaders().getFirst("Authorization");
            seen.add(authorization + " " + new String(x.getRequestBody().readAllBytes()));
            // Without Authorization the server answers 401 with a Basic challenge; with it, 200
            // and a session cookie. The client must therefore answer the challenge, so entry 0
            // starts with "null" and entry 1 carries the credential.
            x.getResponseHeaders().add(authorization == null ? "WWW-Authenticate" : "Set-Cookie",
                    authorization == null ? "Basic realm=\"hda\"" : "JSESSIONID=s-42; Path=/");
            x.sendResponseHeaders(authorization == null ? 401 : 200, -1);
            x.close();
        });
        auth.start();
        WebSocketServer console = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // Only the Cookie header is kept; entry 2 must equal the cookie's name and value
                // without its Path attribute.
                seen.add(handshake.getFieldValue("Cookie"));
                peer = conn;
            }

            public void onMessage(WebSocket conn, String message) {
                seen.add(message);
            }

            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                seen.add("closed");
            }

            public void onError(WebSocket conn, Exception ex) {}

            public void onStart() {}
        };
        console.start();
        try {
            AppBoot.boot();
            Controllers c = Controllers.get();
            // the device's id, as every device has one (Robolectric sets none)
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e");
            // The console's port is read back only once the server is bound, and the socket URL
            // below needs it.
            AppBoot.waitFor("the console", () -> console.getPort() != 0);
            c.settings.set(ESetting.ProvisioningUsername, "alice");
            c.settings.set(ESetting.RemoteDebugAuthUrl, "http://127.0.0.1:" + auth.getAddress().getPort() + "/hda/auth");
            c.settings.set(ESetting.RemoteDebugAuthUser, "hda");
            c.settings.set(ESetting.RemoteDebugAuthPassword, "hda-pw");
            c.settings.set(ESetting.RemoteDebugUrl, "ws://127.0.0.1:" + console.getPort() + "/hda/socket");
            c.settings.set(ESetting.FeatureRemoteDebug, true);

            // The service is created before the activity because the main activity needs it
            // running.
            Robolectric.buildService(BriaVoipService.class).create();
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
            main.getCoordinator().flow().goTo(EScreenList.HELP_DESK);
            View screen = main.getNewScreenManager().getScreen(EScreenList.HELP_DESK).getLayout();
            TextView button = screen.findViewById(R.id.more_hda_screen_connection_button);
            TextView status = screen.findViewById(R.id.more_hda_screen_status_text);
            button.performClick();

            // Four entries: challenge, authorized retry, socket cookie and init frame.
            AppBoot.waitFor("the init request", () -> seen.size() >= 4);
            // The credential is followed by a space and the request body, whose form values must
            // carry the provisioning user and the device id set above.
            assertTrue(seen.get(1), seen.get(1).startsWith("Basic aGRhOmhkYS1wdw== ")); // hda:hda-pw
            assertTrue(seen.get(1), seen.get(1).contains("user=alice") && seen.get(1).contains("device=5a1e"));
            assertEquals("JSESSIONID=s-42", seen.get(2));
            assertEquals("REQUEST init MOBILE_CLIENT alice", frame(3, "type") + " " + frame(3, "content")
                    + " " + frame(3, "source") + " " + frame(3, "source_id"));

            // The console's ref_id must appear in the status text, and the button must switch to
            // Disconnect.
            peer.send("{\"type\":\"REQUEST\",\"content\":\"init start\",\"source\":\"CONSOLE\",\"ref_id\":\"4711\"}");
            AppBoot.waitFor("the reference number", () -> status.getText().toString().equals("Remote debugging reference number: 4711")
                    && button.getText().toString().equals("Disconnect"));
            peer.send("{\"type\":\"REQUEST\",\"content\":\"init joined 60\",\"source\":\"CONSOLE\"}");
            AppBoot.waitFor("the console session", () -> status.getText().toString().equals("Remote debugging is connected"));

            peer.send("{\"type\":\"REQUEST\",\"content\":\"log advanced enable\",\"source\":\"CONSOLE\"}");
            // The fifth entry is the app's answer to the command.
            AppBoot.waitFor("the answer", () -> seen.size() >= 5);
            // The content ends with a newline, which the expected string includes.
            assertEquals("RESPONSE Advanced log enabled\n", frame(4, "type") + " " + frame(4, "content"));
            assertTrue(c.settings.getBool(ESetting.MaxLogging));

            button.performClick();
            // onClose records "closed"; the button must also return to Connect.
            AppBoot.waitFor("the socket closed", () -> seen.contains("closed") && button.getText().toString().equals("Connect"));
        } finally {
            console.stop();
            auth.stop(0);
        }
    }

    /**
     * Parses entry i of seen as JSON and returns one string field. It throws if the entry is not
     * JSON or lacks the field, which fails the test.
     */
    private String frame(int i, String field) throws Exception {
        return new JSONObject(seen.get(i)).getString(field);
    }
}
