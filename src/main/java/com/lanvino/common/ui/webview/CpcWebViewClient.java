/*
 * Takes over page loading for a CpcWebView. Http urls are fetched through the shared
 * HttpRequestManager and the response HTML is pushed into the view with loadDataWithBaseURL, file
 * urls load directly, and other schemes go to an external app. Each request gets per-url success,
 * error and redirect listeners that report back through the owning view, which forwards to its
 * IWebViewListener. The manager's cached request for the current mUrl lets redraw reattach to a
 * pending load or replay a cached body, and lets destroy detach from it. A failure goes to the
 * listener or to a built-in error page, and mShowingErrorPage hides that page's finish event from
 * the listener.
 */
package com.lanvino.common.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.CustomX509TrustManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.ERequestPriority;
import com.lanvino.common.util.http.HttpRequestManager;
import com.lanvino.common.util.http.HttpRequestParams;
import com.lanvino.common.util.http.RedirectHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class CpcWebViewClient extends WebViewClient {
	private static final String LOG_TAG = "CustomWebViewClient";	
	
	private IController mController;
	private CpcWebView mWebView;
	private final NetworkModule mNetworkModule;
	private Context mContext;
	/**
	 * Boxed and left null until a controller is known; onReceivedSslError reads it to decide
	 * whether certificate errors may be overridden.
	 */
	private Boolean mVerifySsl;
	private String mPageTitle = "";
	private String mUrl;
	/**
	 * Set while the error page is displayed so onPageFinished does not report it; cleared by a
	 * successful response or a new navigation.
	 */
	private boolean mShowingErrorPage;
	
	public CpcWebViewClient(IController controller, CpcWebView webView, Context context) {
		mController = controller;
		mContext = context;
		mWebView = webView;
		if (mController != null) {
			mVerifySsl = mController.getSettingsCtrl().getEvents().getBool(ESetting.VerifyHttpsCert);
		}
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
	}	

	public void setController(IController controller) {
		mController = controller;
		mVerifySsl = controller.getSettingsCtrl().getEvents().getBool(ESetting.VerifyHttpsCert);
	}
	
	public void setPageTitle(String pageTitle) {
		this.mPageTitle = pageTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	// Start a new request for the url unless one is still pending
	public void refreshUrl(String newUrl) {
		mUrl = newUrl;
		HttpRequestManager.CachedRequest cr = HttpRequestManager.getInstance(mContext).cachedStringRequest(mUrl);
		// A new request is issued only when none is cached, the cached entry has no request, or
		// its response was already delivered; a still pending request keeps whatever listeners it
		// already has.
		if (cr == null || cr.mRequest == null || cr.mRequest.hasHadResponseDelivered()) {
			HttpRequestManager.getInstance(mContext).newRequest(HttpRequestManager.newGetParams(mUrl, ERequestPriority.UIForeground), SuccessListener(mUrl), ErrorListener(mUrl), RedirectListener());
		}
	}
	
	// Reloads the url, reusing a pending or cached request for it when there is one.
	public boolean redraw(String url) {
		if (url == null || url.equals("about:blank")) return false;
		if (!url.toLowerCase(Locale.ROOT).startsWith("http") && !url.toLowerCase(Locale.ROOT).startsWith("file")) {
			return false;
		}
		
		if(url.toLowerCase(Locale.ROOT).startsWith("file")) {
			mWebView.loadUrl(url); 
			return true;
		}
		
		// Only http urls become current here, so destroy and later refreshes work against this
		// url's cached request.
		mUrl = url;
		
		HttpRequestManager manager = HttpRequestManager.getInstance(mContext);
		HttpRequestManager.CachedRequest cr = manager.cachedStringRequest(mUrl);
		
		// If the url hasn't been requested at all, make one.
		if (cr == null) {
			manager.newRequest(HttpRequestManager.newGetParams(mUrl, ERequestPriority.UIForeground), SuccessListener(mUrl), ErrorListener(mUrl), RedirectListener());
			return true;
		}
		
		Cache.Entry cacheEntry = cr.mRequest.getCacheEntry();
		// If the data hasn't made it off the queue yet we can just set new listeners on it
		if (!cr.mRequest.hasHadResponseDelivered()) {
			// Rebinding makes the pending response land with fresh listeners that report to this
			// client's view.
			cr.mSuccessListener.setListener(SuccessListener(mUrl));
			cr.mErrorListener.setListener(ErrorListener(mUrl));
			return true;
		}
		
		// If there is no cache entry, just re-issue the same request.
		if (cacheEntry == null) {
			manager.newRequest(HttpRequestManager.newGetParams(mUrl, ERequestPriority.UIForeground), SuccessListener(mUrl), ErrorListener(mUrl), RedirectListener());
			return true;
		} 
		
		// If there is a cache entry, just push it to the webview
		String responseString = new String(cacheEntry.data);
		// An empty cached body shows the error page instead; either way false is returned, since
		// no new load was started.
		if (!TextUtils.isEmpty(responseString)) {
			mWebView.loadDataWithBaseURL(mUrl, responseString, "text/html", "UTF-8", mUrl);
		} else {
			showErrorPage(mWebView);
		}
		return false;
	}
	
	// Detaches the listeners of the pending request for the current url
	public void destroy() {
		// Uses the current mUrl, so only the request for the latest url is detached; requests for
		// earlier urls keep their listeners.
		HttpRequestManager.CachedRequest cr = HttpRequestManager.getInstance(mContext).cachedStringRequest(mUrl);
		if (cr != null && cr.mRequest != null) {
			cr.mSuccessListener.setListener(null);
			cr.mErrorListener.setListener(null);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// If the listener overrides url loading then stop here. Otherwise continue loading.
		if (mWebView.shouldOverrideUrlLoading(url)) {
			return true;
		}

		if (url == null)
			return false;
		
		Uri uri = Uri.parse(url);
		
		// Any scheme other than http or file, for example "mailto:", is handed to an external app
		// via ACTION_VIEW, and true is returned even when no app can take it.
		if (!uri.getScheme().toLowerCase(Locale.ROOT).startsWith("http") && !uri.getScheme().toLowerCase(Locale.ROOT).startsWith("file")) {
			
			Intent extApp = new Intent(Intent.ACTION_VIEW, uri);
			extApp.putExtra("AVOID_WIZARD", true);
			try {
				mContext.startActivity(extApp);
			} catch (ActivityNotFoundException e) {
				Log.e(LOG_TAG, "No application can handle url: " + url);
			}
			return true;
		}
		
		mUrl = url;
		
		// With no connection the error page shows at once and mShowingErrorPage stays set.
		if (INetworkObserver.ENetworkType.NONE == mNetworkModule.getConnectionType()) {
			showErrorPage(view);
		} else {
			// Send progress message to WebView
			mWebView.fireOnPageLoadProgress(15);
			if (uri.getScheme().toLowerCase(Locale.ROOT).startsWith("http")) {
				HttpRequestManager.getInstance(mContext).newRequest(HttpRequestManager.newGetParams(mUrl, ERequestPriority.UIForeground), SuccessListener(url), ErrorListener(url), RedirectListener());
			} else {
				mWebView.loadUrl(mUrl);
			}
			//since we attempt a reload after error page was displayed, clear flag that error occurred on last time
			mShowingErrorPage = false;
		}

		// Let webview know that we are override loading and take care of this url
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(LOG_TAG, "Page Started: url: " + url);
		mWebView.fireOnPageStarted(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		showErrorPage(view);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(LOG_TAG, "Page Finished: url: " + url);
		if (!mShowingErrorPage) {
			mWebView.fireOnPageFinished(url, view.getTitle());
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Log.d(LOG_TAG, "onReceivedSslError 1");
		// Without certificate verification the page is always loaded
		boolean mismatchCertProceed = !mVerifySsl;
		if (mVerifySsl) {
			Log.d(LOG_TAG, "onReceivedSslError 2");
			// With verification on, only an SSL_UNTRUSTED error whose certificate matches the
			// local keys lets the load go on; expired, not yet valid, bad date and invalid errors
			// all fall through to cancel.
			switch (error.getPrimaryError()) {
		    case SslError.SSL_UNTRUSTED:
		    	Log.d(LOG_TAG, "onReceivedSslError 3");
		    	if (CustomX509TrustManager.serverCertMatchedLocalKeys(error.getCertificate())) {
		    		Log.d(LOG_TAG, "onReceivedSslError 4");
		    		mismatchCertProceed = true;
		    	}
		    	break;
		    case SslError.SSL_EXPIRED:
		    case SslError.SSL_NOTYETVALID:
		    case SslError.SSL_DATE_INVALID:
		    case SslError.SSL_INVALID:
		    	break;
		    default:
		    	break;
			}
		}
		// A cancelled load also shows the error page, unless the listener takes that over.
		if (!mismatchCertProceed) {
	    	handler.cancel();
	    	showErrorPage(view);
	    } else {
	    	handler.proceed();
	    }
	}

	private String readStreamToString(InputStream inputStream) throws Exception {
		// Lines are joined with their line breaks dropped.
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		inputStream.close();
		return sb.toString();
	}
	
	public void showErrorPage(WebView view) {
		// A true return means the listener handled the error itself, so nothing is loaded and
		// mShowingErrorPage is left as it was.
		if (mWebView.fireOnPageError()) {
			//Override by user, no more processing
			return;
		}
		
		Log.d(LOG_TAG, "Displaying custom WebView error page");
		mShowingErrorPage = true;
		String safeUrl = TextUtils.htmlEncode(String.valueOf(view.getUrl()));
		// This inline page is the fallback; it is replaced when the asset page can be read, with
		// the title and the html-encoded retry url filled into its ${PAGE_TITLE} and ${RETRY_URL}
		// placeholders.
		String html = "<html><body>Could not access url: " + safeUrl + "<br>" + "<a href=\"" + safeUrl + "\">RETRY</a>" + "</body></html>";
		String baseUrl = null;
		
		try {
			html = readStreamToString(view.getContext().getResources().getAssets().open("customwebview/AndroidBRIAClientErrorPage.html"));
			html = html.replace("${PAGE_TITLE}", mPageTitle);
			html = view != null && view.getUrl() != null ?
				html.replace("${RETRY_URL}", TextUtils.htmlEncode(view.getUrl())) :
				html.replace("${RETRY_URL}", TextUtils.htmlEncode(mUrl));
			// The asset folder becomes the base url so the asset page's relative references
			// resolve against it; the inline fallback keeps a null base.
			baseUrl = "file:///android_asset/customwebview/";
		} catch (Exception ex) {
			// Asset failure, just use default html with retry link
			Log.e(LOG_TAG, "Cannot retrieve error page, exception: " + ex.getMessage());
		}
		// The failing url is kept as the history entry url.
		view.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", view.getUrl());		
	}
	
	// On success push data back to the webview
	private Response.Listener<String> SuccessListener(String aUrl) {
		Response.Listener<String> listener = new Response.Listener<String>() {
		
			// Shadows the client's mUrl, so the response loads under the url it was requested for,
			// even after the client has moved to another url.
			private String mUrl;
			
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					// A destroyed view is not loaded into, but the error flag is still cleared.
					if (!mWebView.isDestroyed()) {
						mWebView.loadDataWithBaseURL(mUrl, response, "text/html", "UTF-8", mUrl);
					}
					mShowingErrorPage = false;
				} else {
					// An empty body is treated as a failure.
					showErrorPage(mWebView);
				}
			}
			
			public Response.Listener<String> setURL(String aUrl) {
				mUrl = aUrl;
				return this;
			}
			
		}.setURL(aUrl);
		return listener;
	}
	
	// On a 4xx error ask the web view for auth params and retry, otherwise show the error page
	private Response.ErrorListener ErrorListener(String aUrl) {
		Response.ErrorListener listener = new Response.ErrorListener() {
			
			private String mUrl; 
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Integer division picks the status class: 401 / 100 gives 4 and takes the auth
				// path, while 500 gives 5 and, like a missing networkResponse, goes straight to
				// the error page.
				if (error.networkResponse != null && error.networkResponse.statusCode / 100 == 4) {
					HttpRequestParams authParms = mWebView.handleHTTPAuth(mUrl);
					if (authParms != null) {
						// The retry reuses the success and redirect listeners but takes an
						// AuthErrorListener, so a second 4xx shows the error page instead of
						// asking for auth again.
						HttpRequestManager.getInstance(mContext).newRequest(authParms, SuccessListener(mUrl), AuthErrorListener(), RedirectListener());
					} else {
						if (!mWebView.isDestroyed()) {
							showErrorPage(mWebView);
						}
					}
				} else {
					if (!mWebView.isDestroyed()) {
						showErrorPage(mWebView);
					}
				}
			}
			
			
			public Response.ErrorListener setURL(String aUrl) {
				mUrl = aUrl;
				return this;
			}
		}.setURL(aUrl);
		return listener;
	}
	
	// An error on the authenticated request is handled like a normal error
	private Response.ErrorListener AuthErrorListener() {
		Response.ErrorListener listener = (error) -> {
			if (!mWebView.isDestroyed()) {
				showErrorPage(mWebView);
			}
		};
		return listener;
	}
	
	private RedirectHandler RedirectListener() {
		RedirectHandler result = (url) -> {
			// Redirects reach the listener only while the view is not destroyed.
			if (!mWebView.isDestroyed()) {
				 mWebView.onUrlRedirect(url);
			}
		};
		return result;
	}
	

}
