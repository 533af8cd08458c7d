/*
 * Callers get their HTTP connections and clear cookies through this interface instead of creating
 * a concrete connection class themselves.
 */
package com.lanvino.common.mdm;

import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.IOException;
import java.net.URL;

/**
 * HTTP connections of the application, so that a device-management build can route them
 * through its secure channel.
 */
public interface HttpClientFactory {
    CpcHttpConnection newHttpConnection(URL url) throws IOException;

    void clearCookies();
}
