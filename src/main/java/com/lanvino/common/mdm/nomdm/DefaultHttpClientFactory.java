/*
 * HttpClientFactory implementation that makes a new DefaultHttpConnection for each URL. Cookie
 * clearing goes to that class's static method, so this factory holds no state of its own.
 */
package com.lanvino.common.mdm.nomdm;

import com.lanvino.common.mdm.HttpClientFactory;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.lanvino.common.util.http.v2.DefaultHttpConnection;

import java.io.IOException;
import java.net.URL;

/**
 * Plain HTTP(S) connections of the platform.
 */
public class DefaultHttpClientFactory implements HttpClientFactory {

    @Override
    public CpcHttpConnection newHttpConnection(URL url) throws IOException {
        return new DefaultHttpConnection(url);
    }

    @Override
    public void clearCookies() {
        DefaultHttpConnection.clearCookies();
    }
}
