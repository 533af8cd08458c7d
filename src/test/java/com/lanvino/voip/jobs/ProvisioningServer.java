/*
 * Starts a JDK HttpServer on a free loopback port as soon as it is constructed. One catch-all
 * handler records every request as path, Authorization header and body, then replies with whatever
 * status and answer the test set last. The static helpers build provisioning XML to put into
 * answer. Tests read requests after the code under test has posted, and must call stop, usually in
 * a finally block.
 */
package com.lanvino.voip.jobs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test support: a provisioning server on the loopback address; it answers each POST with the status and answer set last. */
final class ProvisioningServer {

    /**
     * Thread-safe because the handler appends on the server's thread while the test thread reads.
     * A request without an Authorization header is recorded with the text "null" in that place.
     */
    final List<String> requests = new CopyOnWriteArrayList<>(); // "path Authorization body"
    volatile int status = 200;
    volatile String answer = "";
    /**
     * Port 0 lets the system pick a free port, and url reads the chosen port back.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    ProvisioningServer() throws IOException {
        server.createContext("/", x -> {
            requests.add(x.getRequestURI().getPath() + " " + x.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // An empty answer is sent with length -1, so the response has no body and writing zero
            // bytes after it adds nothing.
            x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }

    static String answer(String loginResponse, String lists) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cpc_mobile version=\"1.0\">\n <login_response " + loginResponse + "/>\n" + lists + "</cpc_mobile>\n";
    }

    static String account(String protocol, String name, String domain, String more) {
        return "  <account protocol=\"" + protocol + "\">\n   <data name=\"accountName\" value=\"" + name + "\"/>\n"
                + "   <data name=\"username\" value=\"$loginusername$\"/>\n   <data name=\"password\" value=\"sip-secret\"/>\n"
                + "   <data name=\"domain\" value=\"" + domain + "\"/>\n" + more + "  </account>\n";
    }
}
