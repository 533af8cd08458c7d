/*
 * Volley string request that carries a header map, raw body bytes, a content type and a priority,
 * all set by the caller. A response is decoded with its declared charset when Content-Type names
 * one, and with the platform default charset otherwise. Before a success or error is passed on, a
 * redirect handler is told the connection's current URL, but only when both the handler and a
 * connection from setConnection are present; each delivery then marks the request delivered.
 */
package com.lanvino.common.util.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest implements Request {
    private final static String LOG_TAG = "HttpRequestManager - " + StringRequest.class.getSimpleName();

    private Map<String, String> headers;
    private byte[] mBody;
    String mBodyContentType = "text/plain; charset=UTF-8";
    private RedirectHandler mRedirectHandler = null;
    private CpcHttpConnection mConnection = null;

    private Priority mRequestPriority = Priority.NORMAL;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, RedirectHandler
            redirectHandler) {
        super(method, url, listener, errorListener);
        mRedirectHandler = redirectHandler;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map or any empty map is replaced by a new HashMap, so addHeader's put always
        // lands in a map this request owns. A map that already holds headers is returned
        // unchanged, so earlier additions are kept.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        return headers;
    }

    public void addHeader(String key, String value) {
        try {
            getHeaders().put(key, value);
        } catch (Exception e) {
            Log.w(LOG_TAG, "", e);
        }
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    public void setBody(byte[] body) {
        mBody = body;
    }

    public void setBodyContentType(String contentType) {
        mBodyContentType = contentType;
    }

    @Override
    public String getBodyContentType() {
        return mBodyContentType;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        boolean responseHasCharset = false;
        String contentTypeString = response.headers.get("Content-Type");

        if (contentTypeString != null) {
            String[] splitByColon = contentTypeString.split(";");

            // Index 0 is the media type and is skipped. For example, "text/html; charset=utf-8"
            // gives " charset=utf-8", which trims and splits to ["charset","utf-8"] and sets the
            // flag. The key match is exact, so "Charset=utf-8" does not count.
            for (int i = 1; i < splitByColon.length; i++) {
                String[] keyValuePair = splitByColon[i].trim().split("=");

                if ( keyValuePair.length == 2 && keyValuePair[0].equals("charset")) {
                    responseHasCharset = true;
                    break;
                }
            }
        }

        // When a charset is named, the parent class decodes the bytes; otherwise new
        // String(byte[]) uses the platform default charset.
        return responseHasCharset ? super.parseNetworkResponse(response) : Response.success(new String(response.data),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // The connection is supplied through setConnection, so with no connection the handler is
        // not told the URL.
        if (mRedirectHandler != null && mConnection != null) {
            mRedirectHandler.urlUpdated(mConnection.getURL().toString());
        }

        Log.v(LOG_TAG, "Received response. Response is empty: " + TextUtils.isEmpty(response));
        super.deliverResponse(response);
        super.markDelivered();
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mRedirectHandler != null && mConnection != null) {
            mRedirectHandler.urlUpdated(mConnection.getURL().toString());
        }

        Log.i(LOG_TAG, "Received error: networkReponse is null: " + (error.networkResponse == null));
        // When no network response is present, the request failed before any reply arrived, so the
        // message and stack trace are logged as well.
        if (error.networkResponse == null) {
            Log.i(LOG_TAG, error.getMessage(), error);
        }
        super.deliverError(error);
        super.markDelivered();
    }

    public void setPriority(Priority priority) {
        mRequestPriority = priority;
    }

    @Override
    public Priority getPriority() {
        return mRequestPriority;
    }

    @Override
    public void setConnection(CpcHttpConnection connection) {
        mConnection = connection;
    }
}
