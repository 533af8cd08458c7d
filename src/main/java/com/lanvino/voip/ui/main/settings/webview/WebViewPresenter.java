/*
 * Drives the general-purpose web view. It loads a link as a plain GET, or as a form POST of
 * credentials when a username is given. It also intercepts telephony-style links, so the screen
 * can hand them to the main activity through a CPCTEL_URL event that carries the URL.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewPresenter extends AbstractWebViewPresenter {

    public enum Events implements IPresenterEventTypeEnum {
        CPCTEL_URL;

        public IPresenterEventTypeEnum getType() { return this; }
    }

    public WebViewClient mWebViewClient = new AbstractCpcWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These are prefix checks: any URL beginning with "sip", "tel" or "cpctel" is raised
            // as an event and not loaded. Every other URL, and null, returns false.
            if (url != null && (url.startsWith("cpctel") || url.startsWith("sip") || url.startsWith("tel"))) {
                /* Do not go to external web page and process all necessary to CPCTel actions */
                firePresenterEvent(Events.CPCTEL_URL, url);
                return true;
            }
            return false;
        }
    };

    @Nullable
    @Override
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }


    public void loadLink(WebView webView, String urlToLoad, String username, String password) {
        if (urlToLoad != null && !urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
            urlToLoad = (TextUtils.isEmpty(username) ? "http://" : "https://") + urlToLoad;
        }
        if (TextUtils.isEmpty(username)) {
            webView.loadUrl(urlToLoad);
        } else {
            // The body has the form username=…&password=…; a null password is sent as the text
            // "null" because encodeFormValue starts with String.valueOf.
            String postData = "username="+encodeFormValue(username)+"&password="+encodeFormValue(password);
            webView.postUrl(urlToLoad, postData.getBytes());
        }

    }

    // Form-encodes a value so characters like '&' or '=' cannot alter the posted fields
    private static String encodeFormValue(String value) {
        // UTF-8 support is required of every Java platform, so the catch branch that returns the
        // raw text is not reached. For example, "a=b" encodes to "a%3Db" and a space becomes "+".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

}
