/*
 * Holds two process-wide TLS socket factories, built once in a static initializer, and applies one
 * of them to HTTPS connections according to four independent boolean switches. Callers first set a
 * switch through its setter. They then pass each new connection to the matching setXxx method
 * before connecting. setCertValidation checks the URL protocol and, for https only, installs one
 * of two setups. One is the factory whose CustomX509TrustManager is built with a true flag, plus a
 * hostname verifier that accepts every host. The other is the factory built without that flag. The
 * switches are plain static fields shared by every caller.
 */
package com.lanvino.common.util.https;

import com.lanvino.common.util.CustomX509TrustManager;
import com.lanvino.common.util.Log;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@Deprecated
public class BriaSslCertValidationManager {
	private static final String 			LOG_TAG = BriaSslCertValidationManager.class.getSimpleName();
    private static SSLSocketFactory         ignoreSSLSocketFactory;
    private static SSLSocketFactory         customSSLSocketFactory;
	private static boolean					ignoreTlsCertVerify = false;
	private static boolean 					ignoreSopiCertVerify = false;
	private static boolean 					ignoreWamCertVerify = false;
	private static boolean 					ignoreHttpsCert = false;
	
    private static String					HTTPS_PREFIX = "https";
    
    static {
		// Each factory is built in its own try block, so a failure while building one leaves only
		// that field null. The exception is just logged, and the other factory is still built.
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new CustomX509TrustManager(null, true) }, new SecureRandom());
			ignoreSSLSocketFactory = sc.getSocketFactory();
		} catch (KeyManagementException e) {
			Log.e(LOG_TAG, "" + e);
		} catch (KeyStoreException e) {
			Log.e(LOG_TAG, "" + e);
		} catch (NoSuchAlgorithmException e) {
			Log.e(LOG_TAG, "" + e);
		}
		
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new CustomX509TrustManager(null) }, new SecureRandom());
			customSSLSocketFactory = sc.getSocketFactory();
		} catch (KeyManagementException e) {
			Log.e(LOG_TAG, "" + e);
		} catch (KeyStoreException e) {
			Log.e(LOG_TAG, "" + e);
		} catch (NoSuchAlgorithmException e) {
			Log.e(LOG_TAG, "" + e);
		}
    }
    
    private BriaSslCertValidationManager() {}
    
    public static SSLSocketFactory getIgnoreSSLSocketFactory(){
    	return ignoreSSLSocketFactory;
    }
    
	/**
	 * Reads the TLS switch, which stays false until setIgnoreTlsCertVerify(true) is called. The
	 * other three wrappers differ only in which switch they read.
	 */
	public static void setGeneralCertValidation(HttpURLConnection connection) {
		setCertValidation(connection, ignoreTlsCertVerify);
	}

	public static void setSopiCertValidation(HttpURLConnection connection) {
		setCertValidation(connection, ignoreSopiCertVerify);
	}

	public static void setWamCertValidation(HttpURLConnection connection) {
		setCertValidation(connection, ignoreWamCertVerify);
	}
	
	public static void setVerifyHttpsCert(HttpURLConnection connection) {
		setCertValidation(connection, ignoreHttpsCert);
	}

	public static void setIgnoreTlsCertVerify(boolean ignore) {
		ignoreTlsCertVerify = ignore;
	}

	public static void setIgnoreSopiCertVerify(boolean ignore) {
		ignoreSopiCertVerify = ignore;
	}

	public static void setIgnoreWamCertVerify(boolean ignore) {
		ignoreWamCertVerify = ignore;
	}
	
	public static void setIgnoreHttpsCert(boolean ignore) {
		ignoreHttpsCert = ignore;
	}

	private static void setCertValidation(HttpURLConnection connection, boolean ignoreVerify) {
		//We only need to do this for https requests
		if (connection.getURL().getProtocol().toLowerCase().equals(HTTPS_PREFIX)) {
			HttpsURLConnection https = (HttpsURLConnection) connection;
			if (ignoreVerify) {
				https.setSSLSocketFactory(ignoreSSLSocketFactory);
				https.setHostnameVerifier(HostnameNoVerifier.getInstance());
			} else {
				https.setSSLSocketFactory(customSSLSocketFactory);
			}
		} 
	} 
	
}
