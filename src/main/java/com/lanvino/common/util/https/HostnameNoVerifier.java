/*
 * Singleton HostnameVerifier whose verify always returns true for any host name and session.
 * getInstance creates the instance lazily, without synchronization.
 */
package com.lanvino.common.util.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HostnameNoVerifier implements HostnameVerifier {
	private static HostnameNoVerifier instance;
	
	private HostnameNoVerifier() {}
	
	public static HostnameNoVerifier getInstance() {
		if (instance == null) {
			instance = new HostnameNoVerifier();
		}
		
		return instance;
	}
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
