/*
 * Validates server certificate chains for TLS. A chain is accepted at once if it links through
 * verified signatures to a pinned RSA public key read from the app settings. Otherwise, when no
 * key is pinned, the chain is de-duplicated, reordered issuer after subject, and handed to the
 * platform's default trust manager. The pinned keys live in static fields that every constructor
 * reloads, so all instances and the static serverCertMatchedLocalKeys share the last loaded set.
 * Client checks and accepted issuers go straight to the default manager.
 */
package com.lanvino.common.util;

import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * We extend default trust manager to be able to handle certificate pinning by public key.
 */
public class CustomX509TrustManager implements X509TrustManager {
	private final static String LOG_TAG = "CustomX509TrustManager";
	/**
	 * The number of settings entries read for pinned keys; mLocalPubKeySettings must hold at least
	 * this many elements.
	 */
	private static int mNumOfHttpsPublicKeySettings = 1;
	private static ESetting[] mLocalPubKeySettings = { ESetting.HttpsPubKey1 };
	/**
	 * Reallocated by each construction whose configured count is at least 1, and left as it was
	 * otherwise.
	 */
	private static PublicKey[] mLocalPublicKeys = null;
	private static boolean mThereIsLocalKey = false;
	private X509TrustManager standardTrustManager = null;
	private boolean trustAll = false;

	/**
	 * Constructor for CustomX509TrustManager.
	 */
	public CustomX509TrustManager(KeyStore keystore, boolean aTrustAll) throws NoSuchAlgorithmException, KeyStoreException  {
		// With a null keystore, the factory falls back to its default trust material.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keystore);
		TrustManager tms[] = tmf.getTrustManagers();
		if (tms.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// The first manager returned is cast and used for all delegation, and also as the fallback
		// for server checks.
		standardTrustManager = (X509TrustManager)tms[0];
		// When true, checkServerTrusted returns at once and no other check runs.
		trustAll = aTrustAll;
		loadLocalPublicKeys();
		Log.i(LOG_TAG, "mThereIsLocalKey = " + mThereIsLocalKey);
	}
	
	public CustomX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
		this(keystore, false);
	}
	
	//load the pinned public keys from settings
	private void loadLocalPublicKeys() {
		Log.i(LOG_TAG, "loadLocalPublicKeys");
		
		// Becomes -1 while Controllers is destroyed, so nothing is loaded and any earlier static
		// keys stay in place.
		int numOfHttpsPublicKeys = Controllers.isDestroyed() ? -1 : Controllers.get().settings.getInt(ESetting.NumOfHttpsPubKey);
		if (numOfHttpsPublicKeys < 1) {
			return;
		} else
			mLocalPublicKeys = new PublicKey[numOfHttpsPublicKeys];
		int index = 0;
		for (int i = 0; i < mNumOfHttpsPublicKeySettings; ++i) {
			String publickeys = Controllers.get().settings.getStr(mLocalPubKeySettings[i]);
			if (TextUtils.isEmpty(publickeys)) {
				continue;
			} else {
				mThereIsLocalKey = true;
			}
			// split publickeys to list of pubkeys
			String[] pubkeys = publickeys.split(" ");
			for (String pubkey : pubkeys) {
				if (TextUtils.isEmpty(pubkey)) continue;
				// Example: with NumOfHttpsPubKey = 2 and three keys listed, the third key throws
				// here. With only one key listed, the count check after the loop throws instead.
				if (index+1 > numOfHttpsPublicKeys) {
					throw new RuntimeException("More keys in HttpsPubKey1 than NumOfHttpsPubKey");
				}
				try {
					// Each token is Base64 text for an X.509-encoded RSA key; a token that fails
					// to decode leaves a null slot but still uses up its index.
					byte[] pubdata = Base64.decode(pubkey);
					X509EncodedKeySpec rsaKeySpec = new X509EncodedKeySpec(pubdata);
					KeyFactory keyFactory = KeyFactory.getInstance("RSA");
					mLocalPublicKeys[index] = keyFactory.generatePublic(rsaKeySpec);
				} catch (Exception e) {
					mLocalPublicKeys[index] = null;
				}
				index++;
			}
			// The count must match exactly, so every decoded or failed token counts toward it.
			if (index != numOfHttpsPublicKeys) {
				throw new RuntimeException("Number of configured keys in HttpsPubKey1 different from NumOfHttpsPubKey");
			}
		}
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],String authType)
	 */
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		standardTrustManager.checkClientTrusted(certificates, authType);
	}

	/*
	 * Delegate to the default trust manager.
	 */
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		if (trustAll == true) {
			return;
		}
		
		int i = 0;
		int j = 0;
		int length = certificates.length;
		X509Certificate[] x509Certs = null;
		X509Certificate lastCert = null;

		Date date = null;
		ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();

		// chain from the server certificate signed up to a pinned public key?
		if (isChainAnchoredByLocalKey(certificates))
			return;

		/* Drop duplicate certificates from the chain
		 */
		i = 0;
		// Keeps only the last copy of each repeated certificate. Example: [A, B, A] gives i=0 → a
		// later A exists, so it is skipped; i=1 → B is added; i=2 → A is added as the last
		// element. The result is [B, A].
		while (i < length)
		{

			for ( j = i+1; j<length; j++ )
			{
				if (certificates[i].equals(certificates[j]))
				{
					Log.i(LOG_TAG,"Duplicate cert entry ");
					break;
				}
				//Add the certificate to a temporary list
				else if ( j == (length - 1))
				{
					Log.i(LOG_TAG,"adding cert ");
					certList.add(certificates[i]);
				}

			}
			/*
				Special case of last element in the chain
			 */
			if (i == (length -1))
			{
				Log.i(LOG_TAG,"adding last cert ");
				certList.add(certificates[i]);
			}
			i++;
		}
		// Build the new certificate in a valid order
		x509Certs = new X509Certificate[certList.size()];
		certList.toArray(x509Certs);


		//Continue if the list is greater than 1
		if (x509Certs.length >1 )
		{
			// Move the issuer of each certificate right behind it, stop when no issuer is found
			int outterLoop;
			// Pulls each certificate's issuer into the next slot. Example: [leaf, root,
			// intermediate] becomes [leaf, intermediate, root]. The last index never finds a
			// candidate, so the loop always breaks and outterLoop stays within bounds.
			for (outterLoop = 0; outterLoop < x509Certs.length; outterLoop++)
			{
				int nextIndex = outterLoop + 1;
				boolean nextCertFound = false;
				for (int innerLoop = nextIndex; innerLoop < x509Certs.length; innerLoop++)
				{
					if (x509Certs[outterLoop].getIssuerDN().equals(x509Certs[innerLoop].getSubjectDN()))
					{
						if (innerLoop != nextIndex)
						{
							// Swap the elements
							X509Certificate temp = x509Certs[innerLoop];

							x509Certs[innerLoop] = x509Certs[nextIndex];
							x509Certs[nextIndex] = temp;
						}
						nextCertFound = true;
						break;
					}
				}
				if (!nextCertFound)
				{
					break;
				}
			}

			// Last certificate of the ordered part of the chain
			lastCert = x509Certs[outterLoop];

			date = new Date();

			if (lastCert.getSubjectDN().equals(lastCert.getIssuerDN()))
			{
				date.after(lastCert.getNotAfter());
			}
		}

		// Once any pinned key is configured, a chain not anchored by one is always rejected here,
		// before default validation.
		if (mThereIsLocalKey)
			throw new CertificateException("Unrecognized https certificate");
		// The default manager receives the de-duplicated, reordered copy, not the array the server
		// sent.
		standardTrustManager.checkServerTrusted(x509Certs, authType);
	}
	
	//Walk the chain from the server certificate through verified issuer signatures
	//until a certificate whose public key is pinned is reached
	private static boolean isChainAnchoredByLocalKey(X509Certificate[] certificates) {
		// The walk starts from element 0, which is taken as the server certificate.
		if (certificates == null || certificates.length == 0 || certificates[0] == null)
			return false;
		X509Certificate current = certificates[0];
		// The number of steps is bounded by the chain length, so cycles among issuers cannot loop
		// forever.
		for (int step = 0; step < certificates.length; ++step) {
			// The pin match is tested before validity, so a certificate with a pinned key is
			// accepted regardless of its dates.
			if (isCertificateMatchedByLocalKey(current))
				return true;
			try {
				current.checkValidity();
			} catch (Exception e) {
				return false;
			}
			X509Certificate issuer = null;
			for (X509Certificate candidate : certificates) {
				if (candidate == null || candidate == current)
					continue;
				if (!current.getIssuerX500Principal().equals(candidate.getSubjectX500Principal()))
					continue;
				// getBasicConstraints returns -1 for non-CA certificates, so these never qualify.
				// At step n, the issuer's path-length limit must be at least n: a CA with limit 0
				// may sign only the server certificate.
				if (candidate.getBasicConstraints() < step)
					continue;
				try {
					// verify throws when the signature was not made with this key, so the next
					// candidate with the same subject is tried.
					current.verify(candidate.getPublicKey());
					issuer = candidate;
					break;
				} catch (Exception e) {}
			}
			if (issuer == null)
				return false;
			current = issuer;
		}
		return false;
	}

	//Is the certificate's public key matched by one of public keys of mLocalPublicKeys[]
	//a certificate is matched if there exists a key whose value is the same as its public key
	private static boolean isCertificateMatchedByLocalKey(X509Certificate certificate) {
		if (!mThereIsLocalKey || mLocalPublicKeys == null || certificate == null)
			return false;
		PublicKey pubkey = certificate.getPublicKey();
		// Matching uses PublicKey.equals against the decoded pinned keys; slots left null by
		// failed decoding are skipped.
		for (int i = 0; i < mLocalPublicKeys.length; ++i) {
			if (mLocalPublicKeys[i] == null) 
				continue;
			else if (mLocalPublicKeys[i].equals(pubkey)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return standardTrustManager.getAcceptedIssuers();
	}
	
	public static boolean serverCertMatchedLocalKeys(SslCertificate sslCertificate) {
		if (sslCertificate == null || mThereIsLocalKey == false) {
			return false;
		}
		
		// The saved state holds the encoded certificate under "x509-certificate"; if it is absent,
		// the result is false.
		Bundle bundleX509 = SslCertificate.saveState(sslCertificate);
		byte[] bytes = bundleX509.getByteArray("x509-certificate");
		X509Certificate x509Certificate = null;
		if (bytes != null) {
			try {
			    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			    // Parse failures are swallowed, leaving x509Certificate null, so the method
			    // returns false.
			    x509Certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(bytes));
			} catch (Exception e) {}
		}
		if (x509Certificate !=null) {
			return isCertificateMatchedByLocalKey(x509Certificate);
		}
		return false;
	}
}
