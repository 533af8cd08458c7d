/*
 * Sends HTTP requests through a Volley RequestQueue built on HurlStack, adding Accept-Language,
 * User-Agent and a 59-second timeout to each. getInstance keeps one lazily created instance. Each
 * string request is stored in a URL-keyed map of CachedRequest entries holding the request and its
 * wrapped listeners. StringRequestRedirectWrapper stores the same entry under a new URL when
 * urlUpdated reports one. cachedStringRequest empties that map and Volley's cache whenever the
 * default locale's display name has changed since the last check.
 */
package com.lanvino.common.util.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.LocalString;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpRequestManager {
	private static final String LOG_TAG = "HTTPRequestManager";
	RequestQueue mRequestQueue;
	private String mUserAgent;
	private static HttpRequestManager mInstance = null;

	/**
	 * The instance is created on the first call; later calls ignore their context.
	 */
	public static HttpRequestManager getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new HttpRequestManager(context);
		}
		return mInstance;
	}

	public HttpRequestManager(@NonNull Context context) {
		// set user agent
		mUserAgent = LocalString.getBrandedString(context,Controllers.get().settings.getStr(ESetting.HttpUserAgent));
		// HurlStack performs the requests over HttpURLConnection.
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack());
		// Saved so cachedStringRequest can tell when the locale has changed since the cached
		// requests were sent with their Accept-Language.
		mLastLocale = Locale.getDefault().getDisplayName();
	}

	public static HttpRequestParams newGetParams(String url, ERequestPriority reqPriority) {
		HttpRequestParams params = new HttpRequestParams();
		params.setUrl(url);	
		params.setMethod(EHttpOperationType.EHttpGet);
		params.setRequestPriority(reqPriority);
		return params;
	}

	/**
	 * A holder that finds an entry through cachedStringRequest can call setListener on its
	 * wrappers to redirect or silence the callbacks of a request already queued.
	 */
	public class CachedRequest<T> {
		public Request<T> mRequest;
		public ListenerWrapper<T> mSuccessListener;
		public ErrorListenerWrapper mErrorListener;
		
		public CachedRequest(Request<T> request, ListenerWrapper<T> successListener, ErrorListenerWrapper errorListener) {
			mRequest = request;
			mSuccessListener = successListener;
			mErrorListener = errorListener;
		}
	}
	
	HashMap<String,CachedRequest<String>> mStringRequestCache = new HashMap<String,CachedRequest<String>>();
	private String mLastLocale = null;
	/**
	 * Returns null when no request was made for url since the last clear.
	 */
	public CachedRequest<String> cachedStringRequest(String url) {
		if(!mLastLocale.equals(Locale.getDefault().getDisplayName())) {
			clearCache();
			mLastLocale = Locale.getDefault().getDisplayName();
		}
		return mStringRequestCache.get(url);
	}
	
	class StringRequestRedirectWrapper implements RedirectHandler {
		private RedirectHandler mRedirectHandler = null;
		private CachedRequest<String> mCachedRequest = null;
		
		public StringRequestRedirectWrapper(RedirectHandler newHandler) {
			mRedirectHandler = newHandler;
		}
		
		public void setCachedRequest(CachedRequest<String> newRequest) {
			mCachedRequest = newRequest;
		}
		
		@Override
		public void urlUpdated(String url) {
			if (mCachedRequest != null) {
				// The entry under the old URL is kept, so the request is reachable by both URLs.
				mStringRequestCache.put(url, mCachedRequest);		
			}
			if (mRedirectHandler != null) {
				mRedirectHandler.urlUpdated(url);
			}
		}
	}

	public void newRequest(HttpRequestParams params, Response.Listener<String> successListener, Response.ErrorListener errorListener, RedirectHandler redirectHandler) {
		 newRequest(params, 0, successListener, errorListener, redirectHandler);
	}
	
	public <T> void newRequest(HttpRequestParams params, int redirectCount, Response.Listener<T> successListener, Response.ErrorListener errorListener, RedirectHandler redirectHandler) {
		int volleyMethod = 0;
		// Only GET and the two POST kinds are sent. Other methods throw
		// UnsupportedOperationException, and a null method fails on the switch itself.
		switch(params.getMethod()) {
			case EHttpGet:
				volleyMethod = Method.GET;
				break;
			case EHttpPost:
			case EHttpPost4Simplified:
				volleyMethod = Method.POST;
				break;
			default:
				throw new UnsupportedOperationException();
		}
        Request<String> req = null;

        ListenerWrapper lsnrWrapper = new ListenerWrapper<T>(successListener);
        ErrorListenerWrapper errLsnrWrapper = new ErrorListenerWrapper(errorListener);

		// Only String requests are built; for the other types req stays null and nothing is
		// queued, so neither listener is ever called.
		switch(params.getRequestType()) {
			case String:
                req = newStringRequst(volleyMethod, params, lsnrWrapper, errLsnrWrapper, redirectHandler);
				break;
			case Image:
				break;
			case JsonArray:
				break;
			case JsonObject:
				break;
		}

		if (req != null) {
			// Both headers are written into the map that getHeaders returns. The retry policy's
			// first argument is the initial timeout in milliseconds, used with Volley's default
			// retry count and backoff.
			try {
				// add request parameters
				req.getHeaders().put("Accept-Language", Locale.getDefault().getLanguage());
	
				// set user-agent
				req.getHeaders().put("User-Agent", mUserAgent);
	
				// timeout 59 secs
				req.setRetryPolicy(new DefaultRetryPolicy(59000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			} catch (AuthFailureError e) {}

			// The request is queued even if header setup threw AuthFailureError.
			mRequestQueue.add(req);
		}
	}

	private Request<String> newStringRequst(int volleyMethod, HttpRequestParams params, ListenerWrapper<String> successListener, ErrorListenerWrapper errorListener, RedirectHandler handler) {
		// A null URL yields no request, so nothing is queued and no callback fires.
		if(params.getUrl()==null) return null;
		
		// The wrapper must exist before the request is built, and it receives its cache entry only
		// afterwards, through setCachedRequest.
		StringRequestRedirectWrapper wrapper = new StringRequestRedirectWrapper(handler);
		StringRequest request = new StringRequest(volleyMethod, params.getUrl(), successListener, errorListener, wrapper);
		for (Map.Entry<String, String> item : params.getHeaders().entrySet()) {
			request.addHeader(item.getKey(), item.getValue());
		}
		if (params.getBody() != null) {
			request.setBody(params.getBody());
		}
		if (params.getContentType() != null) {
			request.setBodyContentType(params.getContentType());
		}
		if (params.getRequestPriority() != null) {
			request.setPriority(getRequestPriority(params.getRequestPriority()));
		}
		CachedRequest<String> cached = new CachedRequest<String>(request, successListener, errorListener);
		
		// A new request for the same URL replaces the earlier entry.
		mStringRequestCache.put(params.getUrl(), cached);				
		wrapper.setCachedRequest(cached);

		return request;
	}
	
	/**
	 * UIPrefetch ranks above UIBackground: Background is LOW, UIBackground NORMAL, UIPrefetch HIGH
	 * and UIForeground IMMEDIATE.
	 */
	private com.android.volley.Request.Priority getRequestPriority(ERequestPriority requestPriority) {
		switch (requestPriority) {
		case Background:
			return com.android.volley.Request.Priority.LOW;
		case UIBackground:
			return com.android.volley.Request.Priority.NORMAL;
		case UIForeground:
			return com.android.volley.Request.Priority.IMMEDIATE;
		case UIPrefetch:
			return com.android.volley.Request.Priority.HIGH;
		default:
			return com.android.volley.Request.Priority.NORMAL;
		}
	}
	
	public void clearCache() {
		mStringRequestCache.clear();
        // Also empties Volley's response cache, so later requests go to the network.
        mRequestQueue.getCache().clear();
	}

}
