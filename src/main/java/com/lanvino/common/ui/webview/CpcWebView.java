/*
 * Wraps WebView so that page loads go through a CpcWebViewClient, which fetches pages itself and
 * pushes the HTML in. This view relays load events to a single IWebViewListener. The constructor
 * builds the client and gives it this view. The view's refresh, redraw, title and destroy calls go
 * to the client, and the client calls back into the fire and handle methods here. Callers must set
 * the listener before any load, because progress, start, finish and error events go to it without
 * a null check.
 */
package com.lanvino.common.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvino.common.controller.IController;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.HttpRequestParams;

public class CpcWebView extends WebView {
	private final String LOG_TAG = "CustomWebView";
	
	private IController mController;
	private CpcWebViewClient mCpcWebViewClient;
	private IWebViewListener mWebViewListener;
	private boolean mPreparedToDestroy = false;
	/**
	 * Starts true and is cleared at the end of the constructor and by setController; the client
	 * checks it before loading responses into a torn-down view.
	 */
	private boolean mDestroyed = true;
	
	@SuppressLint("SetJavaScriptEnabled")
	public CpcWebView(Context context, AttributeSet otherApp) {
		super(context, otherApp);
		// mController is still null at this point, so the client gets its controller and SSL
		// setting only through setController later.
		mCpcWebViewClient = new CpcWebViewClient(mController, this, context);
		setWebViewClient(mCpcWebViewClient);
		getSettings().setSupportZoom(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		requestFocus(View.FOCUS_DOWN);
		
        // Takes focus on a tap down or up if the view lacks it; returning false leaves the event
        // to the WebView's own handling.
        setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus())
						{
							v.requestFocus();
						}
						break;
				}
				return false;
			}
        });
        
        setWebChromeClient(new WebChromeClient() {
        	public void onProgressChanged(WebView view, int progress) {
        		super.onProgressChanged(view, progress);
        		fireOnPageLoadProgress(progress);
        	}

        	@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d(LOG_TAG, "JS Console.log: Source " + consoleMessage.sourceId() + " Line " + consoleMessage.lineNumber() +
								" Message " + consoleMessage.message());
				// Returning true marks the console message as handled once it has been logged
				// here.
				return true;
			}
        });
        
        mDestroyed = false;
	}
	
	public void setWebViewListener(IWebViewListener webViewListener) {
		mWebViewListener = webViewListener;
	}
	
	public void setController(IController controller) {
		mController = controller;
		mCpcWebViewClient.setController(mController);
		mDestroyed = false;
	}

	public void setPageTitle(String pageTitle) {
		mCpcWebViewClient.setPageTitle(pageTitle);
	}

	public void refreshUrl(String newUrl) {
		// Reports progress 1 right away so the listener sees the load begin before the request
		// answers.
		fireOnPageLoadProgress(1);
		mCpcWebViewClient.refreshUrl(newUrl);
	}
	
	public void fireOnPageLoadProgress(int progress) {
		mWebViewListener.onPageLoadProgress(progress);
	}
	
	public void fireOnPageStarted(String url) {
		mWebViewListener.onPageStarted(url);
	}
	
	public void fireOnPageFinished(String url, String title) {
		mWebViewListener.onPageFinished(url, title);
	}
	
	public boolean fireOnPageError() {
		return mWebViewListener.onPageError();
	}
	
	public HttpRequestParams handleHTTPAuth(String url) {
		return mWebViewListener != null ? mWebViewListener.handleHTTPAuth(url) : null;
	}
	
	public boolean shouldOverrideUrlLoading(String url) {
		return mWebViewListener != null ? mWebViewListener.shouldOverrideUrlLoading(url) : false;
	}
	
	public void prepareForDestroy() {
		// Guards against a second detach, since destroy calls this again even if a caller already
		// did.
		if (mPreparedToDestroy) return;
		
		mCpcWebViewClient.destroy(); // Just nulls the listeners of the pending http request
		mPreparedToDestroy = true;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		prepareForDestroy();
		mDestroyed = true;
	}

	// Reloads the url, reusing a pending or cached request for it when there is one.
	public boolean redrawWebView(String url) {
		if (url != null) {
			fireOnPageLoadProgress(1);
			return mCpcWebViewClient.redraw(url);
		}
		return false;
	}
	
	public String getUrl() {
        return mCpcWebViewClient.getUrl();
    }
	
	public boolean isDestroyed() {
		return mDestroyed;
	}
	
	public void onUrlRedirect(String url) {
		if (mWebViewListener != null) {
			mWebViewListener.onRedirect(url);
		}
	}
	
	
};
