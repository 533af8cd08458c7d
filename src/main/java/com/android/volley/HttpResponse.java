/*
 * Plain mutable holder for an HTTP status code, a header map and a raw body; the constructor
 * stores each argument as given.
 */
package com.android.volley;

import java.util.HashMap;

public class HttpResponse {

    public int statusCode = 200;
    public HashMap<String, String> headers;
    public byte[] entity = null;

    public HttpResponse(int statusCode, HashMap<String, String> headers, byte[] entity) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.entity = entity;
    }

}
