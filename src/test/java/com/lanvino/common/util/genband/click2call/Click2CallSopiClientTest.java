/*
 * Checks the click-to-call client's SOAP exchange. placeCall sends one request to a local
 * HttpServer, whose handler records the path, the SOAPAction and Authorization headers and the
 * request body. The handler then answers with a SOAP envelope wrapping whatever body and status
 * the test set beforehand. The first test inspects the recorded request through a namespace-aware
 * DOM parse. The second makes the server return a fault and expects the client to raise
 * GenbandException carrying the fault string.
 */
package com.lanvino.common.util.genband.click2call;

import android.app.Application;

import com.lanvino.common.util.genband.GenbandException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Rule of click-to-call over SOPI: the SOAP request the app's client sends, and a SOAP fault coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Click2CallSopiClientTest {

    /**
     * The SOAP envelope namespace, used both to wrap the server's answer and to find elements in
     * the recorded request.
     */
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private HttpServer server;
    private String location;
    /**
     * These fields are written by the server's handler and read by the test after placeCall
     * returns.
     */
    private String path;
    private String soapAction;
    private String authorization;
    private byte[] envelope;
    private int status;
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            envelope = exchange.getRequestBody().readAllBytes();
            // The answer text goes inside the envelope body as given, so each test supplies only
            // the body element, such as a response or a fault.
            byte[] bytes = ("<?xml version=\"1.0\"?><e:Envelope xmlns:e=\"" + ENV + "\"><e:Body>" + answer + "</e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The trailing slash matters: with the service name appended, the request path becomes
        // /sopi/ClickToCallUserService.
        location = "http://127.0.0.1:" + server.getAddress().getPort() + "/sopi/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestCarriesBothPartiesInTheSopiEnvelope() throws Exception {
        status = 200;
        // The response element uses the location URL as its namespace, the same namespace the
        // request elements are looked up under below.
        answer = "<subscriberClickToCallResponse xmlns=\"" + location + "\"/>";
        Click2CallSopiClient.placeCall(RuntimeEnvironment.getApplication(), "alice", "pw", location, "1001", "+15550002", "Phone/1.0", true);

        assertEquals("/sopi/ClickToCallUserService", path);
        // The SOAPAction header is the location plus the service name, wrapped in double quotes.
        assertEquals("\"" + location + "ClickToCallUserService\"", soapAction);
        // The expected value is the Basic scheme applied to the user name and password given to
        // placeCall.
        assertEquals("Basic YWxpY2U6cHc=", authorization);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, the getElementsByTagNameNS lookups below would find
        // nothing.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(envelope)).getDocumentElement();
        assertEquals(ENV, root.getNamespaceURI());
        Element version = (Element) ((Element) root.getElementsByTagNameNS(ENV, "Header").item(0)).getElementsByTagNameNS(location, "version").item(0);
        assertEquals("1.0", version.getElementsByTagNameNS(location, "SOPI").item(0).getTextContent());
        Element call = (Element) root.getElementsByTagNameNS(location, "subscriberClickToCall").item(0);
        // The input object and its party fields are matched by unprefixed qualified name, unlike
        // the namespaced call element around them.
        Element input = (Element) call.getElementsByTagName("ClickToCallInputDO").item(0);
        assertEquals("1001", input.getElementsByTagName("ctcFromParty").item(0).getTextContent());
        assertEquals("+15550002", input.getElementsByTagName("ctcToParty").item(0).getTextContent());
    }

    @Test
    public void soapFaultReachesTheCallerAsItsText() {
        // The fault is sent with status 500 rather than 200.
        status = 500;
        answer = "<e:Fault><faultcode>e:Server</faultcode><faultstring>Party not reachable</faultstring></e:Fault>";
        try {
            Click2CallSopiClient.placeCall(RuntimeEnvironment.getApplication(), "alice", "pw", location, "1001", "1002", "Phone/1.0", true);
            fail("a SOAP fault must fail the call");
        } catch (GenbandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Party not reachable"));
        }
    }
}
