/*
 * Gives the announcement web view a client that stops the page from navigating inside the view,
 * and marks the announcement read through the shared controller.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvino.common.controller.Controllers;
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewPresenter;

public class SsmWebViewPresenter extends AbstractWebViewPresenter {

    public WebViewClient mWebViewClient = new AbstractCpcWebViewClient() {

        // A URL starting with "http", which also covers https, is opened in an external viewer
        // activity, and every other URL is swallowed. Both branches return true, so the web view
        // never loads a clicked link itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http")) {
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
            return true;
        }
    };

    @Nullable
    @Override
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void markMessageAsRead() {
        Controllers.get().ssm.setAnnouncementRead(true);
    }
}
