/*
 * Posts a JSON body to a WAM server over HTTP and returns the status code together with the
 * response text. put configures the connection and writes the body, then hands the status and
 * input stream to handleHttpResponse, which reads the whole body. getWamServerName derives the
 * Host header from the server URL. Every failure, including one raised while reading, surfaces as
 * a GenbandException, and the connection is disconnected whether put returns or throws.
 */
package com.lanvino.common.util.genband;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Represents WAM client.
 */
public class WamClient {
	private static final String TAG = "WamClient";

	private static final String HTTPS_PREFIX = "https://";

	private static final String HTTP_PREFIX = "http://";


	/**
	 * Put data to server.
	 * @param context
	 * @param requestBody
	 * @param url
	 * @param serverUrl
	 * @param autorizationString
	 * @param httpUserAgent
	 * @param ignoreWamCertVerify
	 * @return
	 * @throws GenbandException
	 */
	public static WamResponseDO put( @NonNull Context context, String requestBody, String url, String serverUrl, String autorizationString, String httpUserAgent, boolean ignoreWamCertVerify )
			throws GenbandException {

		CpcHttpConnection urlConnection = null;
		try {
			// The request goes to url while the Host header comes from serverUrl, so the two can
			// differ.
			urlConnection = Factories.getHttpClientFactory().newHttpConnection( new URL(url) );
			WamResponseDO details = null;
			urlConnection.setRequestMethod("POST");

			if(ignoreWamCertVerify == true){
				Log.d(TAG,"ignoreWamCertVerify");
				// Host verification is switched off only for this connection; passing false leaves
				// the connection's defaults in place.
				urlConnection.disableHostVerification();
			}

			urlConnection.setRequestProperty("user-agent", httpUserAgent);
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setRequestProperty("content-type", "application/json");
			urlConnection.setRequestProperty("authorization", "Basic " + autorizationString );
			urlConnection.setRequestProperty("Host", getWamServerName(serverUrl));

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			HttpBasicUtility.writeToOutputStream(urlConnection.getOutputStream(), requestBody);
			urlConnection.connect();
			int statusCode = urlConnection.getResponseCode();
			InputStream stream = urlConnection.getInputStream();
			details = handleHttpResponse( context, statusCode, stream );
			return details;
		}
		catch (Exception e) {
			Log.d(TAG, "je: " + e);
			// GenbandExceptions from handleHttpResponse are caught here too and rewrapped with
			// only their message. Any localized unknown-host prefix is kept, but the original
			// exception type and cause are dropped.
			throw new GenbandException(e.getMessage());
		}finally {
			// urlConnection is null only when creating the connection failed, for example for a
			// malformed url.
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
	}


	/**
	 * Reads the response body and wraps it together with the status code.
	 * @param context
	 * @param statusCode
	 * @param stream
	 * @return
	 * @throws GenbandException
	 */
	private static WamResponseDO handleHttpResponse( @NonNull Context context, int statusCode, InputStream stream )
			throws GenbandException {
		WamResponseDO details;

		BufferedReader streamReader = null;
		try {
			Log.d(TAG, "Http response code: " + statusCode);
			streamReader = new BufferedReader( new InputStreamReader( stream ) );
			StringBuilder responseStrBuilder = new StringBuilder();

			String inputStr;
			// readLine drops line terminators, so a body of "a\nb" is stored as "ab".
			while( ( inputStr = streamReader.readLine() ) != null ){
				responseStrBuilder.append( inputStr );
			}

			String responseBody = responseStrBuilder.toString();
			Log.d(TAG, "Http response body: [" + responseBody + "]");

			details = new WamResponseDO( statusCode, responseBody );
		}catch(UnknownHostException e){
			// The message is prefixed with the localized unknown-host text from the app resources.
			throw new GenbandException(context.getString(R.string.tUnknownHost) + " : " +e.getMessage());
		} catch (IOException e) {
			throw new GenbandException(e.getMessage());
		}finally{
			if( streamReader != null ){
				try{
				streamReader.close();
				}catch( IOException e){
					// A failure to close is only logged and does not replace the result or an
					// exception already thrown.
					Log.d(TAG,e.getMessage());
				}
			}
		}
		return details;
	}


	/**
	 * This method enforces that the server name is fetched properly.
	 * It supports:
	 * 	http://192.168.179.104:4010/
	 * 	http://192.168.179.104:4010
	 *  http://192.168.179.104/ccn_webaccess/?s=wam&f=INIT
	 *  http://192.168.179.104/ccn_webaccess/?s=wam&f=INIT#test
	 *  192.168.179.104:4010/something/else
	 *
	 * @param serverUrl
	 * @return Server name
	 */
	private static String getWamServerName(String serverUrl) {
		// A null serverUrl throws NullPointerException at toLowerCase, which put turns into a
		// GenbandException.
		String serverName;

		serverName = serverUrl.toLowerCase();
		if (serverName.startsWith(HTTP_PREFIX)) {
			serverName = serverName.substring(
					HTTP_PREFIX.length(),
					serverName.length());
		}
		else if (serverName.startsWith(HTTPS_PREFIX)) {
			serverName = serverName.substring(
					HTTPS_PREFIX.length(),
					serverName.length());
		}

		int index;

		// The cut at ':' removes a port and everything after it; the later cut at '/' removes a
		// path or query when no port was present.
		index = serverName.indexOf(":");
		if (index > -1) {
			serverName = serverName.substring(0, index);
		}

		index = serverName.indexOf("/");
		if (index > -1) {
			serverName = serverName.substring(0, index);
		}

		// Input without a scheme is cut the same way, so "host:4010/x" gives "host".
		return serverName;
	}

}
