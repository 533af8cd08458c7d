/*
 * Volley error listener that follows 3xx responses. It reads Location, resolves a relative value
 * against the current URL, and re-issues the request as a GET through HttpRequestManager, up to
 * MAX_REDIRECTS_TO_FOLLOW times. It edits the given HttpRequestParams in place. When the target
 * differs in scheme, host or port, it first drops the Authorization and Cookie headers and the
 * body. Any other error, or a Location that is missing or unparseable, goes to the wrapped error
 * listener.
 */
package com.lanvino.common.util.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public class RedirectFollower<T> implements Response.ErrorListener {
	
	private HttpRequestParams mHttpRequestParams;

	private int mCount;
	private HttpRequestManager mHttpRequestManager;
	private Response.Listener<T> mSuccessListener;
	private Response.ErrorListener mErrorListener;	
	
	public RedirectFollower(HttpRequestParams httpRequestParams, int count, HttpRequestManager httpRequestManager, 
			Response.Listener<T> successListener, Response.ErrorListener errorListener) {
		mHttpRequestParams = httpRequestParams;
		mCount = count;
		mHttpRequestManager = httpRequestManager;
		mSuccessListener = successListener;
		mErrorListener = errorListener;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		String redirectUrl = redirectUrl(error, mCount);
		URL url = null;

		if (redirectUrl != null) {
			try {
				url = new URL(redirectUrl);
			} catch (MalformedURLException e) {
				// relative location: resolve it against the original request's URL
				try {
					url = new URL(mHttpRequestParams.getUrl());
					url = new URL(url, redirectUrl);
				} catch (MalformedURLException e1) {					
				}
			}
		}
		
		if (url != null) {
			mCount++;
			// Must run before setUrl below, because isSameOrigin compares against the URL still
			// stored in the params.
			if (!isSameOrigin(url)) {
				removeCredentials();
			}
			// Every followed redirect becomes a GET, whatever the original method was.
			mHttpRequestParams.setMethod(EHttpOperationType.EHttpGet);
			mHttpRequestParams.setUrl(url.toString());
			mHttpRequestManager.newRequest(mHttpRequestParams, mCount, mSuccessListener, mErrorListener, null);
		} else {
			mErrorListener.onErrorResponse(error);
		}
	}

	private boolean isSameOrigin(URL target) {
		try {
			URL original = new URL(mHttpRequestParams.getUrl());
			int originalPort = original.getPort() == -1 ? original.getDefaultPort() : original.getPort();
			int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
			return original.getProtocol().equalsIgnoreCase(target.getProtocol())
					&& original.getHost().equalsIgnoreCase(target.getHost())
					&& originalPort == targetPort;
		} catch (MalformedURLException e) {
			// An unparseable original URL counts as a different origin, so credentials are
			// removed.
			return false;
		}
	}

	private void removeCredentials() {
		// Removing through the iterator avoids ConcurrentModificationException; header names match
		// in any case.
		Iterator<String> it = mHttpRequestParams.getHeaders().keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			if ("Authorization".equalsIgnoreCase(name) || "Cookie".equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		mHttpRequestParams.setBody(null);
	}

	private String redirectUrl(VolleyError error, Integer count) {
		// Follows only when a response exists, its status is 300 to 399, and count is below 5.
		// With a count of 5 it returns null and the error is passed on.
		if (error.networkResponse != null && (3 == (error.networkResponse.statusCode / 100))
				&& MAX_REDIRECTS_TO_FOLLOW > count) {
				String redirectUrl = error.networkResponse.headers.get("Location");
				count = count+1;
				return redirectUrl;
			}
		return null;
	}

	public static final int MAX_REDIRECTS_TO_FOLLOW = 5;
}
