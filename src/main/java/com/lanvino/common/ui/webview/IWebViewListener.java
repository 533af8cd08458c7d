/*
 * Callbacks that a CpcWebView owner implements to follow page loads, take over errors, url
 * handling and HTTP auth, and hear of redirects.
 */
package com.lanvino.common.ui.webview;

import com.lanvino.common.util.http.HttpRequestParams;

public interface IWebViewListener
{
	public boolean onPageError();
	public void onPageStarted(String url);
	public void onPageFinished(String url, String title);
	public void onPageLoadProgress(int progress);
	public boolean shouldOverrideUrlLoading(String url);
	public HttpRequestParams handleHTTPAuth(String url);
	public void onRedirect(String newUrl);
}
