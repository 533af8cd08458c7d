/*
 * Implements the connection contract by forwarding each call to one HttpURLConnection opened in
 * the constructor. Loading the class installs a process-wide CookieManager, so cookies from every
 * connection land in one shared store. getCookies and clearCookies read and empty that store.
 * setRequestMethod falls back to reflection when the platform rejects a method name. The TLS
 * getters and setters cast the wrapped connection to HttpsURLConnection and are allowed only for
 * "https" URLs.
 */
package com.lanvino.common.util.http.v2;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.https.HostnameNoVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class DefaultHttpConnection extends AbstractCpcHttpConnection {

    static {
        // Runs once, when the class is loaded, and replaces any default handler already set. From
        // then on, connections opened through URL store and send cookies through this in-memory
        // manager.
        CookieHandler.setDefault(new CookieManager());
    }

    private static final String TAG = "DefaultHttpConnection";

    /**
     * Opened but not yet connected in the constructor, so request settings can still be applied
     * before connect or the first read.
     */
    private HttpURLConnection httpURLConnection;

    public DefaultHttpConnection(URL url) throws IOException {
        super(url);
        // For an "https" URL the object returned is an HttpsURLConnection, which is what the TLS
        // methods below cast to.
        httpURLConnection = (HttpURLConnection) mUrl.openConnection();
    }

    public DefaultHttpConnection(URL url, Proxy proxy) throws IOException {
        super(url, proxy);
        // The proxy is passed to openConnection, so this connection is routed through it.
        httpURLConnection = (HttpURLConnection) mUrl.openConnection(proxy);
    }

    @Override
    public void connect() throws IOException {
        httpURLConnection.connect();
    }

    @Override
    public void setConnectTimeout(int timeoutMs) {
        httpURLConnection.setConnectTimeout(timeoutMs);

    }

    @Override
    public int getConnectTimeout() {
        return httpURLConnection.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeoutMs) {
        httpURLConnection.setReadTimeout(timeoutMs);

    }

    @Override
    public int getReadTimeout() {
        return httpURLConnection.getReadTimeout();
    }

    @Override
    public URL getURL() {
        // Reads the URL from the wrapped connection instead of mUrl, so the protocol checks in
        // this class and the base class use the connection's own URL.
        return httpURLConnection.getURL();
    }

    @Override
    public int getContentLength() {
        return httpURLConnection.getContentLength();
    }

    @Override
    public String getContentType() {
        return httpURLConnection.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return httpURLConnection.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        return httpURLConnection.getExpiration();
    }

    @Override
    public long getDate() {
        return httpURLConnection.getDate();
    }

    @Override
    public long getLastModified() {
        return httpURLConnection.getLastModified();
    }

    @Override
    public String getHeaderField(String name) {
        return httpURLConnection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return httpURLConnection.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        return httpURLConnection.getHeaderFieldInt(name, Default);
    }

    @Override
    public Object getContent() throws IOException {
        return httpURLConnection.getContent();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return httpURLConnection.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return httpURLConnection.getOutputStream();
    }

    @Override
    public void setDoInput(boolean doinput) {
        httpURLConnection.setDoInput(doinput);
    }

    @Override
    public boolean getDoInput() {
        return httpURLConnection.getDoInput();
    }

    @Override
    public void setDoOutput(boolean dooutput) {
        httpURLConnection.setDoOutput(dooutput);
    }

    @Override
    public boolean getDoOutput() {
        return httpURLConnection.getDoOutput();
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return httpURLConnection.getHeaderFieldKey(posn);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        httpURLConnection.setRequestProperty(field, newValue);
    }

    @Override
    public void addRequestProperty(String field, String value) {
        httpURLConnection.addRequestProperty(field, value);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        httpURLConnection.setFixedLengthStreamingMode(contentLength);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        // The long overload exists only from KITKAT, so callers on older API levels must use the
        // int version.
        httpURLConnection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunklen) {
        httpURLConnection.setChunkedStreamingMode(chunklen);
    }

    @Override
    public String getHeaderField(int pos) {
        return httpURLConnection.getHeaderField(pos);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        httpURLConnection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return httpURLConnection.getInstanceFollowRedirects();
    }

    @Override
    public void setRequestMethod(@HttpRequestType String method) throws ProtocolException {
        // Any ProtocolException is handled inside the helper, so this method never throws it. A
        // failed reflective write surfaces as a RuntimeException instead.
        setRequestMethodUsingWorkaroundForJREBug(httpURLConnection, method);
    }

    /**
     * Sets the request method; if the connection rejects it, the method is set
     * through reflection on a wrapped "delegate" connection and on the "method" field.
     *
     * @param httpConnection Connection on which to attempt to set the method
     * @param method         Value to attempt to set the method to
     */
    private void setRequestMethodUsingWorkaroundForJREBug(final HttpURLConnection httpConnection, final String method) {
        try {
            // The standard setter rejects names outside its fixed list. For example, "MKCOL"
            // throws ProtocolException here, while "GET" returns at once.
            httpConnection.setRequestMethod(method);
        } catch (ProtocolException pe) {
            // The class is read from the actual object, so the field searches below apply to the
            // real implementation class.
            Class<?> connectionClass = httpConnection.getClass();
            try {
                // getDeclaredField looks only at the concrete class, not its superclasses. When
                // there is no "delegate" field, this step is skipped.
                Field delegateField = connectionClass.getDeclaredField("delegate");
                delegateField.setAccessible(true);
                HttpURLConnection delegateConnection = (HttpURLConnection) delegateField.get(httpConnection);
                // The recursion applies the same two steps to the delegate, which may itself wrap
                // another connection.
                setRequestMethodUsingWorkaroundForJREBug(delegateConnection, method);
            } catch (NoSuchFieldException e) {
                // Ignore for now, keep going
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            try {
                Field methodField;
                // Walks up from the concrete class until some class declares "method". If no class
                // has it, the loop ends at null and nothing is set, with no error.
                while (connectionClass != null) {
                    try {
                        methodField = connectionClass.getDeclaredField("method");
                    } catch (NoSuchFieldException e) {
                        connectionClass = connectionClass.getSuperclass();
                        continue;
                    }
                    methodField.setAccessible(true);
                    // The write goes to the outer connection even after the delegate was updated,
                    // so both objects end up with the same method.
                    methodField.set(httpConnection, method);
                    break;
                }
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
    }

    @Override
    public String getRequestMethod() {
        return httpURLConnection.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws IOException {
        return httpURLConnection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return httpURLConnection.getResponseMessage();
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return httpURLConnection.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public void disconnect() {
        httpURLConnection.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return httpURLConnection.usingProxy();
    }

    @Override
    public Permission getPermission() throws IOException {
        return httpURLConnection.getPermission();
    }

    @Override
    public InputStream getErrorStream() {
        return httpURLConnection.getErrorStream();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        // The check allows for any letter case: "HTTPS" and "https" both pass. Otherwise the cast
        // on the next line would fail on a plain HttpURLConnection.
        if (getURL().getProtocol().equalsIgnoreCase(HTTPS)) {
            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(sslSocketFactory);
        } else {
            throw new UnsupportedOperationException("You can only assign a custom SSL socket factory when querying an HTTPS URL");
        }
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        // The getters throw for non-HTTPS URLs instead of returning null, so callers must check
        // the protocol first.
        if (getURL().getProtocol().equalsIgnoreCase(HTTPS)) {
            return ((HttpsURLConnection) httpURLConnection).getSSLSocketFactory();
        } else {
            throw new UnsupportedOperationException("You can only assign a custom SSL socket factory when querying an HTTPS URL");
        }
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        if (getURL().getProtocol().equalsIgnoreCase(HTTPS)) {
            ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(hostnameVerifier);
        } else {
            throw new UnsupportedOperationException("You can only assign a custom SSL socket factory when querying an HTTPS URL");
        }
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        if (getURL().getProtocol().equalsIgnoreCase(HTTPS)) {
            return ((HttpsURLConnection) httpURLConnection).getHostnameVerifier();
        } else {
            throw new UnsupportedOperationException("You can only assign a custom SSL socket factory when querying an HTTPS URL");
        }
    }

    @Override
    public void disablePeerVerification() {
        // Unlike the setters, this check returns quietly for non-HTTPS URLs, so the
        // UnsupportedOperationException path is never reached from here.
        if (getURL().getProtocol().toLowerCase().equals(HTTPS)) {
            setSSLSocketFactory(newIgnoreSslSocketFactoryInstance());
        }
    }

    @Override
    public void disableHostVerification() {
        // Replaces only the hostname check and leaves the socket factory unchanged.
        if (getURL().getProtocol().toLowerCase().equals(HTTPS)) {
            setHostnameVerifier(HostnameNoVerifier.getInstance());
        }
    }

    @Override
    public List<CpcCookie> getCookies() {
        // An empty list is returned, never null, when no CookieManager is installed.
        List<CpcCookie> cpcCookies = new ArrayList<>();

        CookieManager cookieManager = getCookieManager();
        if (cookieManager == null) {
            return cpcCookies;
        }

        CookieStore cookieStore = cookieManager.getCookieStore();

        List<HttpCookie> httpCookies = new ArrayList<>();
        try {
            Log.d(TAG, "Try to get cookies for URL [" + getURL() + "]");
            // Matches cookies from the shared store against this URL's domain and path. A
            // URISyntaxException or any other failure is logged, and the lookup then counts as
            // empty.
            httpCookies = cookieStore.get(getURL().toURI());
        } catch (Exception e) {
            Log.w(TAG, "Unable to get cookies for URL [" + getURL() + "], error", e);
        }

        // If nothing matches, every cookie in the store is returned instead. For example, a
        // request to host a with stored cookies only for host b returns b's cookies.
        if (httpCookies.isEmpty()) {
            Log.d(TAG, "No cookies found for URL [" + getURL() + "], will be used all available cookies");
            httpCookies = cookieStore.getCookies();
        }

        logHttpCookies(httpCookies);

        // Each cookie is wrapped, not copied, so the results reflect the HttpCookie objects held
        // in the store.
        for (HttpCookie httpCookie : httpCookies) {
            cpcCookies.add(new HttpCookieWrapper(httpCookie));
        }

        return cpcCookies;
    }

    /**
     * Empties the shared store for the whole process, which affects every connection, not just one
     * instance.
     */
    public static void clearCookies() {
        Log.d(TAG, "clearCookies: start");

        CookieManager cookieManager = getCookieManager();
        if (cookieManager == null) {
            Log.e(TAG, "clearCookies: cookieManager is null");
            return;
        }

        CookieStore cookieStore = cookieManager.getCookieStore();

        // The sizes before and after are logged to show the effect. removeAll reports whether the
        // store changed.
        Log.d(TAG, "clearCookies: size before = " + cookieStore.getCookies().size());
        Log.d(TAG, "clearCookies: done, success = " + cookieStore.removeAll());
        Log.d(TAG, "clearCookies: size after = " + cookieStore.getCookies().size());
    }

    @Nullable
    private static CookieManager getCookieManager() {
        // The default handler can be replaced elsewhere after the static block runs, so it is
        // fetched and checked on every call.
        CookieHandler defaultHandler = CookieHandler.getDefault();
        if (defaultHandler == null) {
            Log.e(TAG, "defaultHandler is null");
            return null;
        }

        // A handler of another type has no CookieStore to read, so it is treated like a missing
        // one.
        if (!(defaultHandler instanceof CookieManager)) {
            Log.e(TAG, "defaultHandler is not instance of CookieManager");
            return null;
        }

        return  (CookieManager) defaultHandler;
    }

    /**
     * Logging only, with one debug entry per cookie. The cookie value is left out of the output.
     */
    private static void logHttpCookies(@NonNull List<HttpCookie> cookies) {
        Log.d(TAG, "The number of cookies = " + cookies.size());
        for (HttpCookie httpCookie : cookies) {
            Log.d(TAG, "Cookie:" +
                    "\n    name = " + httpCookie.getName() +
                    "\n    domain = " + httpCookie.getDomain() +
                    "\n    path = " + httpCookie.getPath() +
                    "\n    portList = " + httpCookie.getPortlist() +
                    "\n    comment = " + httpCookie.getComment() +
                    "\n    commentUrl = " + httpCookie.getCommentURL() +
                    "\n    discard = " + httpCookie.getDiscard() +
                    "\n    secure = " + httpCookie.getSecure() +
                    "\n    maxAge = " + httpCookie.getMaxAge() +
                    "\n    version = " + httpCookie.getVersion() +
                    "\n    hasExpired = " + httpCookie.hasExpired());
        }
    }

    /**
     * Adapts HttpCookie to the interface by forwarding the three calls to the wrapped cookie.
     */
    private static class HttpCookieWrapper implements CpcHttpConnection.CpcCookie {

        /**
         * Holds the store's own cookie object, so hasExpired is checked again on each call against
         * the current time.
         */
        HttpCookie mHttpCookie;

        HttpCookieWrapper(HttpCookie httpCookie) {
            mHttpCookie = httpCookie;
        }

        @Override
        public String getName() {
            return mHttpCookie.getName();
        }

        @Override
        public String getValue() {
            return mHttpCookie.getValue();
        }

        @Override
        public boolean hasExpired() {
            return mHttpCookie.hasExpired();
        }
    }
}
