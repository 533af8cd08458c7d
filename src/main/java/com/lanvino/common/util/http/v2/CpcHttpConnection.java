/*
 * Declares the connection contract that callers code against: request setup, streams, response
 * headers, TLS settings and cookies, shaped after HttpURLConnection. Callers configure the
 * connection first (method, timeouts, properties, TLS), then connect or read, then disconnect. The
 * string constants give request methods, charset names, content types and lowercase header names
 * for use with these calls.
 */
package com.lanvino.common.util.http.v2;

import android.support.annotation.StringDef;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface CpcHttpConnection {
    /**
     * These eight values are the only ones accepted by the HttpRequestType annotation below.
     */
    String OPTIONS = "OPTIONS";
    String GET   = "GET";
    String HEAD  = "HEAD";
    String POST   = "POST";
    String PUT   = "PUT";
    String DELETE = "DELETE";
    String TRACE = "TRACE";
    String MKCOL = "MKCOL";

    String ISO_8859_1 = "ISO-8859-1";
    String US_ASCII = "US-ASCII";
    String ASCII = "ASCII";
    String UTF_16 = "UTF-16";
    String UTF_8 = "UTF-8";

    String TEXT_PLAIN_TYPE = "text/plain";
    String TEXT_XML_TYPE = "text/xml";
    String APPLICATION_X_WWW_FORM_URLENCODED_TYPE = "application/x-www-form-urlencoded";

    /**
     * Header names are lowercase. Their matching in getHeaderField depends on the implementation.
     */
    String HEADER_CONTENT_ENCODING = "content-encoding";
    String HEADER_CONTENT_LENGTH = "content-length";
    String HEADER_CONTENT_TYPE = "content-type";
    String HEADER_DATE = "date";
    String HEADER_EXPIRES = "expires";
    String HEADER_LAST_MODIFIED = "last-modified";
    String HEADER_AUTHORIZATION = "authorization";
    String HEADER_USER_AGENT = "user-agent";

    void connect() throws IOException;
    void setConnectTimeout(int timeoutMs);
    int getConnectTimeout();
    void setReadTimeout(int timeoutMs);
    int getReadTimeout();
    URL getURL();
    int getContentLength();
    String getContentType();
    String getContentEncoding();
    long getExpiration();
    long getDate();
    long getLastModified();
    String getHeaderField(String name);
    Map<String, List<String>> getHeaderFields();
    /**
     * Returns Default when the header is absent or cannot be parsed as an int.
     */
    int getHeaderFieldInt(String name, int Default);
    Object getContent() throws IOException;
    InputStream getInputStream() throws IOException;
    OutputStream getOutputStream() throws IOException;
    void setDoInput(boolean doinput);
    boolean getDoInput();
    void setDoOutput(boolean dooutput);
    boolean getDoOutput();
    String getHeaderFieldKey(int posn);
    void setRequestProperty(String field, String newValue);
    void addRequestProperty(String field, String value);
    void setFixedLengthStreamingMode(int contentLength);
    void setFixedLengthStreamingMode(long contentLength);
    void setChunkedStreamingMode(int chunklen);
    String getHeaderField(int pos);
    void setInstanceFollowRedirects(boolean followRedirects);
    boolean getInstanceFollowRedirects();
    String getRequestMethod();
    /**
     * The annotation lets lint flag literals outside the eight method constants. It has no effect
     * at run time.
     */
    void setRequestMethod(@HttpRequestType String method) throws ProtocolException;
    int getResponseCode() throws IOException;
    String getResponseMessage() throws IOException;
    long getHeaderFieldDate(String field, long defaultValue);
    void disconnect();
    boolean usingProxy();
    Permission getPermission() throws IOException;
    InputStream getErrorStream();
    /**
     * Implementations may refuse these TLS calls for non-HTTPS URLs, as DefaultHttpConnection does
     * by throwing UnsupportedOperationException.
     */
    void setSSLSocketFactory(SSLSocketFactory sslSocketFactory);
    SSLSocketFactory getSSLSocketFactory();
    void setHostnameVerifier(HostnameVerifier hostnameVerifier);
    HostnameVerifier getHostnameVerifier();
    /**
     * Each of these two calls changes only one half of what setCustomCpcCertValidation(true)
     * changes.
     */
    void disablePeerVerification();
    void disableHostVerification();
    /**
     * The cookies are read from whatever store the implementation uses, not only from this
     * connection's responses.
     */
    List<CpcCookie> getCookies();

    /**
     * A read-only view of a cookie: name, value and whether it has expired.
     */
    interface CpcCookie {
        boolean hasExpired();
        String getName();
        String getValue();
    }

    void setCustomCpcCertValidation(boolean use);

    /**
     * Source retention means the annotation is dropped at compile time and exists only for static
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({OPTIONS, GET, HEAD, POST, PUT, DELETE, TRACE, MKCOL})
    @interface HttpRequestType{}
}
