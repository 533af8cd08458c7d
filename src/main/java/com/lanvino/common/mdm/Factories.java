/*
 * Returns a new default HTTP client, I/O or socket factory on each call; no instance is cached or
 * shared between callers.
 */
package com.lanvino.common.mdm;

import com.lanvino.common.mdm.nomdm.DefaultHttpClientFactory;
import com.lanvino.common.mdm.nomdm.DefaultIOFactory;
import com.lanvino.common.mdm.nomdm.DefaultSocketFactory;

public class Factories {
    public static HttpClientFactory getHttpClientFactory() {
        return new DefaultHttpClientFactory();
    }

    public static IOFactory getIOFactory() {
        return new DefaultIOFactory();
    }

    public static SocketFactory getSocketFactory() {
        return new DefaultSocketFactory();
    }
}
