/*
 * Defines the shared base for connection wrappers: it keeps the target URL and an optional proxy,
 * and turns certificate handling on or off for HTTPS URLs. setCustomCpcCertValidation works only
 * through the abstract setters setSSLSocketFactory and setHostnameVerifier, so the subclass
 * decides how the factory and verifier reach the real connection. The two static factory methods
 * build CustomTlsSocketFactory instances around a CustomX509TrustManager and are also called
 * directly by subclasses.
 */
package com.lanvino.common.util.http.v2;

import com.lanvino.common.util.CustomTlsSocketFactory;
import com.lanvino.common.util.CustomX509TrustManager;
import com.lanvino.common.util.https.HostnameNoVerifier;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

abstract public class AbstractCpcHttpConnection implements CpcHttpConnection {
    protected static final String HTTPS = "https";

    /**
     * Set once by the constructor. Subclasses may override getURL and read the URL from elsewhere.
     */
    protected URL   mUrl;
    /**
     * Stays null when the single-argument constructor is used.
     */
    protected Proxy mProxy;

    protected static final boolean sForceUseCustomTlsSocketFactory = true;

    public AbstractCpcHttpConnection(URL url) throws IOException {
        mUrl = url;
    }

    public AbstractCpcHttpConnection(URL url, Proxy proxy) throws IOException {
        mUrl = url;
        mProxy = proxy;
    }

    @Override
    public void setCustomCpcCertValidation(boolean enable) {
        // Plain HTTP URLs are skipped, so calling this on an "http" URL does nothing instead of
        // reaching the setters.
        if (getURL().getProtocol().toLowerCase().equals(HTTPS)) {
            if (enable) {
                // When enabled, the factory built with the extra true flag is installed together
                // with HostnameNoVerifier. When disabled, only the factory changes and the
                // hostname verifier is left as it was.
                setSSLSocketFactory(newIgnoreSslSocketFactoryInstance());
                setHostnameVerifier(HostnameNoVerifier.getInstance());
            } else {
                setSSLSocketFactory(newCustomSslSocketFactoryInstance());
            }
        }
    }

    /**
     * Returns null when construction throws one of the three caught exceptions, and callers pass
     * that null straight on.
     */
    public static SSLSocketFactory newIgnoreSslSocketFactoryInstance() {
        try {
            CustomX509TrustManager customX509TrustManager = new CustomX509TrustManager(null, true);
            return new CustomTlsSocketFactory(customX509TrustManager);
        } catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    /**
     * Same as the method above, but the trust manager is built without the extra true argument.
     */
    public static SSLSocketFactory newCustomSslSocketFactoryInstance() {
        try {
            CustomX509TrustManager customX509TrustManager = new CustomX509TrustManager(null);
            return new CustomTlsSocketFactory(customX509TrustManager);
        } catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    @Override
    public URL getURL() {
        return mUrl;
    }
}
