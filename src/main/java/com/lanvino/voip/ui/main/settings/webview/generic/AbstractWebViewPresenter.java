/*
 * Presenter base for web view screens: it checks a link by trying to decode it, loads it into a
 * caller-supplied WebView, and turns page-load callbacks into LOADING_STARTED and LOADING_FINISHED
 * presenter events. Subclasses supply the WebViewClient through getWebViewClient, typically the
 * inner client below, and the screen installs it on its WebView.
 */
package com.lanvino.voip.ui.main.settings.webview.generic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;

public abstract class AbstractWebViewPresenter extends AbstractPresenter {

    private final static String TAG = AbstractWebViewPresenter.class.getSimpleName();

    /**
     * A link counts as valid only when Uri.decode throws nothing; the decoded text is discarded
     * and the original link is what gets loaded.
     */
    public boolean isLinkValid(@NonNull String link) {
        try {
            Uri.decode(link);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Could not decode link!", e);
            return false;
        }
    }

    public boolean loadLink(@NonNull WebView webView, @NonNull String link) {
        if (isLinkValid(link)) {
            webView.loadUrl(link);
            return true;
        }
        return false;
    }

    @Nullable
    public abstract WebViewClient getWebViewClient();

    public enum Events implements IPresenterEventTypeEnum {
        LOADING_STARTED,
        LOADING_FINISHED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Non-static inner class, so its callbacks can fire events on the enclosing presenter
     * instance.
     */
    public class AbstractCpcWebViewClient extends WebViewClient {
        public boolean mLoadingFinished = false;
        /**
         * Only cleared in this class; while true, the next onPageFinished neither marks loading
         * finished nor fires an event.
         */
        public boolean mRedirect = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadingFinished = false;
            firePresenterEvent(Events.LOADING_STARTED);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Example: with mRedirect false, a finish sets mLoadingFinished and fires
            // LOADING_FINISHED; with mRedirect true, nothing fires and the flag resets, so the
            // following finish does fire.
            if (!mRedirect) {
                mLoadingFinished = true;
            }
            if (mLoadingFinished && !mRedirect) {
                firePresenterEvent(Events.LOADING_FINISHED);
            } else {
                mRedirect = false;
            }
        }
    }
}
