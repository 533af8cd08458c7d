/*
 * Checks the XSI layer in two directions. Objects serialized to XSI XML must parse back to the
 * same values. Documents served over HTTP are loaded by the connection manager and converted into
 * call-log entries, directory contacts or a reported error. Each test runs against an HttpServer
 * on the loopback interface whose handler looks the request path up in a map of canned documents.
 * Tests fill that map before calling a loader, and the server is started before and stopped after
 * every test, so no documents carry over.
 */
package com.lanvino.common.util.broadworks;

import android.app.Application;

import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.contacts.bw.BWContactDataObject;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.SimRingLocation;
import com.lanvino.common.util.broadworks.object.SimRingLocations;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;
import com.lanvino.common.util.broadworks.xml.XsiParser;
import com.lanvino.common.util.broadworks.xml.XsiSerializer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rule of the BroadWorks services: the XSI documents the app writes are read back by the app as
 * written, and the documents an XSI server (a small one on this machine) sends become the app's call
 * log and directory entries, or the error it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadWorksXsiTest {

    /**
     * The path prefix the loaders are expected to request for the user name passed in. Documents
     * are keyed by this prefix plus the service or directory path.
     */
    private static final String BASE = "/com.broadsoft.xsi-actions/v2.0/user/alice";
    private final Map<String, String> documents = new HashMap<>();
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The port actually bound is read back after
        // start to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = documents.get(path);
            // The fake server's status rule: an unknown path gives 404, a body containing
            // ErrorInfo gives 400, and anything else gives 200.
            int status = answer == null ? 404 : answer.contains("<ErrorInfo") ? 400 : 200;
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which is used for the empty 404
            // answer. A length of 0 would mean a chunked body instead.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, before the next test binds its own.
        server.stop(0);
    }

    @Test
    public void servicesAreReadBackAsWritten() throws Exception {
        SimRingLocations locations = new SimRingLocations();
        for (String address : new String[]{"+15550001", "+15550002"}) {
            SimRingLocation location = new SimRingLocation();
            location.setAddress(address);
            // Only the address ending in 2 requires answer confirmation, which lets the check at
            // index 1 tell the two flags apart.
            location.setAnswerConfirmationRequired(address.endsWith("2"));
            locations.addSimRingLocation(location);
        }
        // The serialized root element must carry the XSI namespace as its default namespace.
        String xml = XsiSerializer.serialize(new SimultaneousRingPersonal(true, "Do not Ring if on a Call", locations));
        assertTrue(xml, xml.contains("<SimultaneousRingPersonal xmlns=\"http://schema.broadsoft.com/xsi\">"));

        SimultaneousRingPersonal ring = XsiParser.parseSimultaneousRingPersonal(xml);
        assertTrue(ring.isActive());
        assertEquals("Do not Ring if on a Call", ring.getIncomingCalls());
        assertEquals(2, ring.getSimRingLocations().getSimRingLocationCount());
        assertEquals("+15550002", ring.getSimRingLocations().getSimRingLocation(1).getAddress());
        assertTrue(ring.getSimRingLocations().getSimRingLocation(1).isAnswerConfirmationRequired());
        // A second round trip. The ring count stays a string, going in as "4" and coming out as
        // "4".
        CallForwardingNoAnswer noAnswer = XsiParser.parseCallForwardingNoAnswer(XsiSerializer.serialize(new CallForwardingNoAnswer(true, "+15559999", "4")));
        assertTrue(noAnswer.isActive());
        assertEquals("+15559999", noAnswer.getForwardToPhoneNumber());
        assertEquals("4", noAnswer.getNumberOfRings());
    }

    @Test
    public void enhancedCallLogsTakeTheOtherPartyByDirection() throws Exception {
        documents.put(BASE + "/directories/EnhancedCallLogs", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<xsi:EnhancedCallLogs xmlns:xsi=\"http://schema.broadsoft.com/xsi\"><xsi:placed><xsi:callLogsEntry>"
                + "<xsi:callLogId>1F</xsi:callLogId>"
                + "<xsi:answerTime>1000</xsi:answerTime><xsi:releaseTime>61000</xsi:releaseTime>"
                + "<xsi:connectedNumber>+15550001</xsi:connectedNumber><xsi:connectedName>Bob</xsi:connectedName>"
                + "</xsi:callLogsEntry></xsi:placed><xsi:received/><xsi:missed><xsi:callLogsEntry>"
                + "<xsi:callLogId>20</xsi:callLogId>"
                + "<xsi:callingPresentationNumber>+15550002</xsi:callingPresentationNumber>"
                + "<xsi:callingPresentationName>Carol</xsi:callingPresentationName>"
                + "</xsi:callLogsEntry></xsi:missed></xsi:EnhancedCallLogs>");

        // The user name and the URL decide the request path. Both password arguments get the same
        // value here.
        List<CallLogDataObject> entries = BroadWorksObjectConversion.toDataObjects(BroadWorksConnectionManager.loadEnhancedCallLogs("alice", "pw", "pw", url));
        assertEquals(2, entries.size());
        // The placed entry comes first. Its callLogId 1F is read as hexadecimal, giving 31.
        assertEquals(31, entries.get(0).getId());
        assertEquals("+15550001", entries.get(0).getNumber());
        assertEquals("Bob", entries.get(0).getName());
        // The duration is the gap between release time and answer time in seconds: (61000 - 1000)
        // / 1000 = 60.
        assertEquals(60, entries.get(0).getDuration());
        // For the missed entry, the other party comes from the calling presentation fields rather
        // than the connected ones. It carries no times, so its duration is 0.
        assertEquals("+15550002", entries.get(1).getNumber());
        assertEquals("Carol", entries.get(1).getName());
        assertEquals(0, entries.get(1).getDuration());
    }

    @Test
    public void enterpriseDirectoryBecomesContactsAndServerErrorsTellTheirSummary() throws Exception {
        documents.put(BASE + "/directories/Enterprise", "<Enterprise xmlns=\"http://schema.broadsoft.com/xsi\">"
                + "<startIndex>1</startIndex><numberOfRecords>1</numberOfRecords><totalAvailableRecords>1</totalAvailableRecords>"
                + "<enterpriseDirectory><directoryDetails><details><userId>bob@example.com</userId><firstName>Bob</firstName>"
                + "<lastName>Builder</lastName><number>5550001</number><extension>0001</extension></details>"
                + "</directoryDetails></enterpriseDirectory></Enterprise>");
        // Start index 1 and a page size of 50 are passed to the loader, and the served document
        // holds a single record.
        List<BWContactDataObject> contacts = BroadWorksObjectConversion.toDataObjects(BroadWorksConnectionManager.loadEnterprise("alice", "pw", "pw", url, 1, 50));
        assertEquals(1, contacts.size());
        assertEquals("bob@example.com", contacts.get(0).getUserID());
        assertEquals("Builder", contacts.get(0).getLastName());
        assertEquals("0001", contacts.get(0).getExtension());
        // A contact whose record has no email gets an empty string, not null.
        assertEquals("", contacts.get(0).getEmail());

        documents.put(BASE + "/services/DoNotDisturb", "<ErrorInfo xmlns=\"http://schema.broadsoft.com/xsi\">"
                + "<summary>Service not assigned</summary><errorCode>4008</errorCode></ErrorInfo>");
        try {
            BroadWorksConnectionManager.loadDoNotDisturb("alice", "pw", "pw", url);
            fail("an XSI error must be reported");
        } catch (BroadWorksException e) {
            // The exception carries the summary element of the error document, not its error code.
            assertEquals("Service not assigned", e.getMessage());
        }
    }
}
