/*
 * Runs a Send log end to end against a local HTTPS server that models a folder tree behind a Basic
 * challenge. The test first checks that the server's name resolves to loopback. It then has
 * keytool generate a throwaway key pair and uses that keystore both as the server's key and as the
 * JVM's default trust store. The app is booted, logging is switched on from the Advanced
 * preference screen, and Send log is confirmed in its dialog. Meanwhile the handler appends one
 * entry per request to a shared list, which the test compares with the expected method/status
 * sequence and with the reference shown in the dialog.
 */
package com.lanvino.voip.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.lanvino.common.util.Log;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Send log on the app's defaults: with logging turned on in Advanced settings, Send log uploads the zipped
 * log to the log server that SendLog names, as WebDAV (HEAD of the folder, MKCOL of the missing folders, PUT
 * of the zip, each after a Basic challenge). The server is run here on 127.0.0.1:443 with a test certificate;
 * the host points the server's name at this machine (the hosts file of pom.xml) and opens to the app the
 * JDK internals that its MKCOL needs (the add-opens of pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class SendLogDefaultServerJobTest {

    private static final String PASS = "test-pass";

    @Test
    public void sendLogUploadsTheZipToTheDefaultLogServer() throws Exception {
        // Fails at once with a clear message when the JVM was started without a hosts file, rather
        // than failing later on name resolution.
        assertNotNull("no hosts file given to the JVM", System.getProperty("jdk.net.hosts.file"));
        assertEquals("127.0.0.1", InetAddress.getByName("logs.vendor.example").getHostAddress());
        // The process id in the file name keeps parallel test JVMs from sharing one keystore, and
        // deleteOnExit removes the file when this JVM ends.
        File store = new File(System.getProperty("java.io.tmpdir"), "logs-server-" + ProcessHandle.current().pid() + ".p12");
        store.deleteOnExit();
        // The keytool of the running JDK writes a self-signed RSA key whose subject alternative
        // name carries the server's host name, so that host-name checks on the client side match;
        // two days of validity covers one run.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "logs",
                "-keyalg", "RSA", "-dname", "CN=logs.vendor.example", "-ext", "SAN=dns:logs.vendor.example", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASS).inheritIO().start();
        // waitFor blocks until keytool exits; a nonzero exit code means no usable keystore, so the
        // test stops here.
        assertEquals(0, keytool.waitFor());
        System.setProperty("javax.net.ssl.trustStore", store.getPath()); // trusted as the host's trust store would
        // These properties have to be set before the first TLS connection in the JVM, because the
        // JDK reads them when it builds its default context.
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are passed; the null trust managers and null random fall back to the
        // JDK defaults, and the server never asks for a client certificate.
        tls.init(kmf.getKeyManagers(), null, null);

        List<String> arrived = new CopyOnWriteArrayList<>(); // "METHOD path status [first bytes of a PUT]"
        // The set starts with the top folder alone, and successful MKCOLs add to it, so a later
        // HEAD, MKCOL or PUT sees the folders made earlier in the same run.
        Set<String> folders = ConcurrentHashMap.newKeySet();
        folders.add("/androidlogs");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0); // needs root, as CI has
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", x -> { // a WebDAV folder tree behind a Basic challenge
            String method = x.getRequestMethod();
            // Stripping a trailing slash makes "/androidlogs/" and "/androidlogs" hit the same set
            // entry; the parent is everything before the last slash, e.g. "/androidlogs/domain"
            // gives "/androidlogs".
            String path = x.getRequestURI().getPath().replaceAll("/$", "");
            // The body is read in full before any response is sent, so the client's upload is
            // consumed even when it is rejected.
            byte[] body = x.getRequestBody().readAllBytes();
            String parent = path.substring(0, path.lastIndexOf('/'));
            int status;
            // Every method without an Authorization header gets the 401 challenge, which is why
            // each step shows up twice in the expected sequence; the header's value itself is
            // never checked.
            if (x.getRequestHeaders().getFirst("Authorization") == null) {
                x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"logs\"");
                status = 401;
            } else if (method.equals("HEAD")) {
                status = folders.contains(path) ? 200 : 404;
            } else if (method.equals("MKCOL") || method.equals("PUT")) {
                // Worked cases: MKCOL "/androidlogs/domain" with "/androidlogs" present gives 201,
                // and repeating it gives 405; a path whose parent is missing gives 409. PUT
                // follows the same rule but never adds its path to the set.
                status = folders.contains(path) ? 405 : !folders.contains(parent) ? 409 : 201;
                if (status == 201 && method.equals("MKCOL")) folders.add(path);
            } else {
                status = 405;
            }
            // ISO-8859-1 maps each byte to one character, so the two leading bytes of a PUT body
            // appear as text (a zip begins with "PK"); Math.min keeps an empty or one-byte body
            // from overrunning.
            arrived.add(method + " " + path + " " + status + (method.equals("PUT") ? " " + new String(body, 0, Math.min(2, body.length), StandardCharsets.ISO_8859_1) : ""));
            // A length of -1 sends the status with no response body.
            x.sendResponseHeaders(status, -1);
            x.close();
        });
        server.start();
        try {
            AppBoot.boot();
            Robolectric.buildService(BriaVoipService.class).create();
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
            main.getCoordinator().flow().goTo(EScreenList.ADVANCED);
            AppBoot.waitFor("the advanced settings", () -> main.getSupportFragmentManager().findFragmentById(R.id.generic_preference_fragment_container) != null);
            PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.generic_preference_fragment_container);
            prefs.findPreference("VerboseLogging").performClick();
            AppBoot.waitFor("logging on", Log::isLoggingEnabled);

            prefs.findPreference("SendLog").performClick();
            // getLatestDialog returns the confirmation dialog that the click has just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.send_log_buttons_yes).performClick();
            TextView message = dialog.findViewById(R.id.send_log_message);
            // The OK button only becomes visible once the upload has ended, so it serves as the
            // completion signal.
            AppBoot.waitFor("the upload's end", () -> dialog.findViewById(R.id.send_log_buttons_ok).isShown());
            // Each entry is cut down to its first and third fields (method and status), because
            // the uploaded file's path varies from run to run.
            String seen = arrived.stream().map(a -> a.split(" ")[0] + " " + a.split(" ")[2]).collect(Collectors.joining(", "));
            // The HEAD finds no folder, two missing levels are made one after the other, and then
            // the PUT lands; each step is challenged once first.
            assertEquals("HEAD 401, HEAD 404, MKCOL 401, MKCOL 201, MKCOL 401, MKCOL 201, PUT 401, PUT 201", seen);
            String put = arrived.get(arrived.size() - 1); // into the folders made: the zip under the reference shown
            String refId = ((TextView) dialog.findViewById(R.id.send_log_ref_id)).getText().toString();
            assertTrue(put, put.contains("/domain/default_") && put.contains("_" + refId + ".zip 201 PK"));
            assertEquals("The log was sent.", message.getText().toString());
        } finally {
            // stop(0) closes the listener without waiting, so port 443 is released even when an
            // assertion has failed.
            server.stop(0);
        }
    }
}
