/*
 * Checks single-stage dialing against a local HttpServer that stands in for the WAM server.
 * placeCall posts a JSON IMRN request and fills the ImrnResponseDO it is given from the JSON
 * reply. The handler records the method and raw path, the Authorization header and the body, then
 * returns the answer the test set beforehand, always with status 200. A second test returns HTML
 * instead of JSON and expects a GenbandException carrying the app's generic failure string.
 */
package com.lanvino.common.util.genband.ssd;

import android.app.Application;
import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.util.genband.GenbandException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Rule of single-stage dialing: the IMRN request the app sends to a WAM server and how it reads the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleStageDialingWamClientTest {

    private HttpServer server;
    private String url;
    private String request;
    private String authorization;
    private String body;
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw path is kept, so percent escapes in the user part can be checked exactly as
            // sent.
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // The \A delimiter makes the Scanner return the whole body as a single token.
            body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void imrnIsRequestedForTheCallAndReadFromTheAnswer() throws Exception {
        answer = "{\"imrnResponse\":{\"statusCode\":0,\"imrn\":\"+15551230000\"}}";
        ImrnResponseDO response = new ImrnResponseDO();
        // The result is written into the response object rather than returned, and the assertions
        // read it afterwards.
        SingleStageDialingWamClient.placeCall(RuntimeEnvironment.getApplication(), "alice@example.com", "pw", url,
                "example.com", "+15550001", "+15550002", "Phone/1.0", false, response);

        // The @ in the user name is percent-encoded as %40 in the path.
        assertEquals("POST /rest/version/1/user/alice%40example.com/imrn", request);
        assertEquals("Basic YWxpY2VAZXhhbXBsZS5jb206cHc=", authorization);
        JSONObject imrnRequest = new JSONObject(body).getJSONObject("imrnRequest");
        assertEquals("example.com", imrnRequest.getString("realm"));
        assertEquals("+15550001", imrnRequest.getString("sourceAddress"));
        assertEquals("+15550002", imrnRequest.getString("destinationAddress"));
        // The HTTP status is stored alongside the statusCode and imrn fields taken from the JSON
        // body.
        assertEquals(200, response.getHttpStatusCode());
        assertEquals(0, response.getStatusCode());
        assertEquals("+15551230000", response.getImrn());
    }

    @Test
    public void anAnswerThatIsNoImrnResponseFails() {
        answer = "<html>maintenance</html>";
        Context context = RuntimeEnvironment.getApplication();
        try {
            SingleStageDialingWamClient.placeCall(context, "alice", "pw", url, "example.com", "1", "2", "Phone/1.0", false, new ImrnResponseDO());
            fail("a reply that is no IMRN response must fail");
        } catch (GenbandException e) {
            // Even under HTTP 200, a body that is not an imrnResponse fails with the generic
            // operation-not-completed string, not with the body's own text.
            assertEquals(context.getString(R.string.tTheOperationCouldnotBeCompleted), e.getMessage());
        }
    }
}
