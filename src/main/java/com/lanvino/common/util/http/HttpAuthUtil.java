/*
 * Builds HttpRequestParams for two login styles. One is a form POST to topUrl at UIForeground
 * priority. Its URL-encoded body carries the username and password, the path and query of authUrl
 * as TARGET, and a fixed reason code. The other is a GET to topUrl with a challenge cookie and a
 * Basic Authorization header, left at the default priority.
 */
package com.lanvino.common.util.http;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpAuthUtil {

	public static HttpRequestParams getRogersWebViewAuthParams(String authUrl, String topUrl, String username, String password) throws UnsupportedEncodingException, MalformedURLException {
		HttpRequestParams params = new HttpRequestParams();
		params.setUrl(topUrl);
		params.setMethod(EHttpOperationType.EHttpPost);
		URL authUrlObj = new URL(authUrl);
		StringBuilder authBody = new StringBuilder();
		authBody.append("USER=").append(URLEncoder.encode(username, "UTF-8")).append("&PASSWORD=").append(URLEncoder.encode(password, "UTF-8")).
		append("&TARGET=").append(URLEncoder.encode(authUrlObj.getPath()+"?"+authUrlObj.getQuery(), "UTF-8")).
		append("&SM_AUTHREASON=0\r\n");
		params.setBody(authBody.toString().getBytes("UTF-8"));
		params.setRequestPriority(ERequestPriority.UIForeground);
		return params;
	}
	
	public static HttpRequestParams getRogersHTTPAuthParams(String topUrl, String username, String password) {
		HttpRequestParams params = new HttpRequestParams();
		params.setUrl(topUrl);
		params.setMethod(EHttpOperationType.EHttpGet);
		params.addHeader("Cookie", "SMCHALLENGE=YES");	
		// The credentials are turned into bytes with the platform default charset, and NO_WRAP
		// keeps the Base64 text on one line, as a header value needs.
		params.addHeader("Authorization", "Basic " + Base64.encodeToString((username+":"+password).getBytes(), Base64.NO_WRAP));
		return params;
	}
}
