/*
 * Declares only setConnection, through which an implementer receives its CpcHttpConnection.
 */
package com.lanvino.common.util.http;

import com.lanvino.common.util.http.v2.CpcHttpConnection;

/**
 * A request of the app's HTTP layer that is told the connection it is sent over, so it can report
 * the final URL after redirects.
 */
public interface Request {
    void setConnection(CpcHttpConnection connection);
}
