/*
 * Backs the emergency-address web page. It supplies the branded URL from settings and acts as the
 * web view's listener, watching for navigations to its own custom scheme. Such a navigation
 * becomes a CLOSE_WEBVIEW or RESTART presenter event, which the subscribed screen maps to
 * navigation. The other listener callbacks do nothing or return fixed values.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.net.Uri;
import android.support.annotation.MainThread;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.ui.webview.IWebViewListener;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.http.HttpRequestParams;

public class UpdateEmergencyWebViewPresenter extends AbstractPresenter implements IWebViewListener {
    private static final String TAG = UpdateEmergencyWebViewPresenter.class.getSimpleName();

    /**
     * These are the scheme and the markers the page uses to signal the app; the markers are found
     * by a plain substring search on the whole URL.
     */
    private static final String WEBVIEW_SCHEME="sampleco";
    private static final String CLOSE_WEBVIEW = "close";
    private static final String RESTART = "restart";



    /**
     * Event types fired from shouldOverrideUrlLoading; each value returns itself as its type, so
     * screens can test event.getType() directly.
     */
    public enum Events implements IPresenterEventTypeEnum {
        CLOSE_WEBVIEW, RESTART;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

     /**
      * Package-private so the screen can load it; the setting value is passed through
      * getBrandedString before use.
      */
     String getUrlToLoad() {

        return LocalString.getBrandedString(getContext(),
                Controllers.get().settings.getStr(ESetting.UpdateEmergencyAddressUrl));
    }

    /**
     * Only URLs with the custom scheme can fire an event. "close" is checked before "restart", so
     * a URL containing both fires CLOSE_WEBVIEW. A custom-scheme URL with neither marker, or any
     * URL with another scheme, returns false and fires nothing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        Uri parsedUri = Uri.parse(url);
        if(parsedUri != null) {
            String scheme = parsedUri.getScheme();
            if(scheme!= null && scheme.equals(WEBVIEW_SCHEME)) {
                if(url.contains(CLOSE_WEBVIEW)) {
                    firePresenterEvent(UpdateEmergencyWebViewPresenter.Events.CLOSE_WEBVIEW);
                    return true;
                }
                else
                if(url.contains(RESTART)) {
                    firePresenterEvent(UpdateEmergencyWebViewPresenter.Events.RESTART);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onPageFinished(String url, String title) {

    }

    @Override
    public boolean onPageError() {
        return true;
    }

    @Override
    public HttpRequestParams handleHTTPAuth(String url) {
        return null;
    }

    @Override
    public void onPageLoadProgress(int pageCompleteness) {

    }

    @Override
    public void onRedirect(String fullUrl) {

    }
}
