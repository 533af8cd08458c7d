/*
 * Builds a TLS socket factory whose trust decisions go through the given trust manager. On every
 * socket it creates, it widens the enabled protocols to the full set the context supports. The
 * constructor creates the context and records its supported protocols once. Each createSocket
 * overload delegates to the inner factory and passes the result through
 * enableSupportedProtocolsOnSocket. Cipher suite queries go straight to the inner factory.
 */
package com.lanvino.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CustomTlsSocketFactory extends SSLSocketFactory {

	private static final String TAG = "CustomTlsSocketFactory";
	/**
	 * Filled once in the constructor and only read afterwards; each created socket is compared
	 * against it by element count.
	 */
	private String[] supportedProtocols;
	private SSLSocketFactory defaultSslSocketFactory;

	public CustomTlsSocketFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext sslContext = SSLContext.getInstance("TLS"); // may throw exception
		// Only the given trust manager is installed, so every certificate check on sockets from
		// this factory runs through it.
		sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom()); // may throw exception
		defaultSslSocketFactory = sslContext.getSocketFactory();
		supportedProtocols = sslContext.getSupportedSSLParameters().getProtocols();
		// The capacity is only a starting size; the builder grows as protocol names are appended.
		StringBuilder sb = new StringBuilder(5);
		for (String protocol : supportedProtocols) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(protocol);
		}
		Log.d(TAG, "Protocols supported: " + sb.toString());
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return defaultSslSocketFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return defaultSslSocketFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over the already connected socket s; with autoClose true, closing the TLS
		// socket also closes s.
		return enableSupportedProtocolsOnSocket(defaultSslSocketFactory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return enableSupportedProtocolsOnSocket(defaultSslSocketFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return enableSupportedProtocolsOnSocket(defaultSslSocketFactory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableSupportedProtocolsOnSocket(defaultSslSocketFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableSupportedProtocolsOnSocket(defaultSslSocketFactory.createSocket(address, port, localAddress, localPort));
	}

	private Socket enableSupportedProtocolsOnSocket(Socket sslSocket) {
		// A null result or one that is not an SSLSocket is returned unchanged, with nothing
		// logged.
		if (sslSocket != null && sslSocket instanceof SSLSocket) {
			SSLSocket sslSockConcrete = (SSLSocket) sslSocket;
			// Only the counts are compared. If the socket has fewer protocols enabled than the
			// context supports, for example 2 of 4, the whole supported list is enabled. An equal
			// or larger count is left untouched even if the entries differ.
			String[] enabledProtocols = sslSockConcrete.getEnabledProtocols();
			StringBuilder sb = new StringBuilder(5);
			for (String protocol : enabledProtocols) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(protocol);
			}
			Log.d(TAG, "Currently enabled protocols: " + sb.toString());
			// First check if enabled protocols are less than supported ones.
			if (enabledProtocols.length < supportedProtocols.length) {
				// Enable all supported protocols.
				sslSockConcrete.setEnabledProtocols(supportedProtocols);
				// The list is read back from the socket so that the log shows what the socket
				// actually accepted.
				enabledProtocols = sslSockConcrete.getEnabledProtocols();
				// Empties the builder so it can be reused for the second log line.
				sb.setLength(0);
				for (String protocol : enabledProtocols) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(protocol);
				}
				Log.d(TAG, "Protocols available after adding supported: " + sb.toString());
			}
		}
		// The same object that came in is returned, modified in place when it was an SSLSocket.
		return sslSocket;
	}

}
