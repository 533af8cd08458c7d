/*
 * Job test of the BroadWorks directory reload against a local HTTP server. The server answers
 * every path with an empty services document, and answers the enterprise directory path with zero
 * records while counting those requests. After boot the test points the XSI server setting at that
 * server and attaches an observer that flags the contact list update. It then reloads all
 * BroadWorks data and waits for the flag. It expects exactly one directory request and no
 * contacts.
 */
package com.lanvino.voip.jobs;

import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlObserver;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** Job: a BroadWorks user's data is reloaded; the XSI server's enterprise directory is empty, and the load ends. */
@RunWith(RobolectricTestRunner.class)
public class BroadWorksDirectoryJobTest {

    /**
     * This counts the directory requests, which arrive on the server's handler threads.
     */
    private final AtomicInteger directoryRequests = new AtomicInteger();
    /**
     * The flag is volatile so a write made by the observer on another thread is seen by the
     * waitFor loop on the test thread.
     */
    private volatile boolean listUpdated;
    /**
     * The observer is kept in a field so that the one handed to attachWeakObserver stays reachable
     * while the test runs.
     */
    private final IBWContactCtrlObserver observer = () -> listUpdated = true;

    @Test
    public void emptyDirectoryEndsTheLoad() throws Exception {
        // the XSI server on this machine: an empty enterprise directory, no services
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" takes every request. Only paths ending in
        // /directories/Enterprise get the directory answer and are counted.
        server.createContext("/", exchange -> {
            String answer = "<Services xmlns=\"http://schema.broadsoft.com/xsi\"/>";
            if (exchange.getRequestURI().getPath().endsWith("/directories/Enterprise")) {
                directoryRequests.incrementAndGet();
                // The page reports start 0, zero records and zero available, so there is nothing
                // further to fetch.
                answer = "<Enterprise xmlns=\"http://schema.broadsoft.com/xsi\"><startIndex>0</startIndex>"
                        + "<numberOfRecords>0</numberOfRecords><totalAvailableRecords>0</totalAvailableRecords>"
                        + "<enterpriseDirectory/></Enterprise>";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The status line carries the exact body length, and closing the body stream below
            // ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The server is stopped in finally, so it goes away even when an assertion or a timeout
        // fails.
        try {
            Controller controller = AppBoot.boot();
            Controllers c = Controllers.get();
            ImAccounts.add("SIP", "alice", false);
            // The server was bound to port 0, so the port the system picked is read back here for
            // the setting's URL.
            c.settings.set(ESetting.BroadWorksXsiServer, "http://127.0.0.1:" + server.getAddress().getPort());
            // The observer is attached before the reload so the update it flags cannot be missed.
            controller.getBWContactCtrl().getObservable().attachWeakObserver(observer);

            // as the BroadWorks settings' refresh does
            c.bwServiceMgt.reloadAllBroadWorksData();
            AppBoot.waitFor("the directory load to end", () -> listUpdated);
            // One request shows that the empty page ended the load without asking for another
            // page.
            assertEquals(1, directoryRequests.get());
            assertEquals(0, c.bwContact.getDataProvider().getItemsCount());
        } finally {
            // Passing 0 stops the server at once, without waiting for exchanges still open.
            server.stop(0);
        }
    }
}
