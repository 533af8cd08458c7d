/*
 * General web view screen whose content comes from the state bundle. handle reads the title, the
 * URL and optional credentials, refreshes the title and asks the presenter to load the link.
 * Telephony-style links intercepted by the presenter come back as CPCTEL_URL events and are
 * dispatched again to the main activity.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewScreen;

@Layout(R.layout.webview_screen)
public class WebViewScreen extends AbstractWebViewScreen<WebViewPresenter> {

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    protected void handle(@Nullable Bundle state) {

        // A null bundle leaves the page unloaded. The credential keys may be absent, and an absent
        // or empty username makes the presenter use a plain load.
        if (state == null) {
            return;
        }
        mWebViewTitle = state.getString("webview_title");
        String urlToLoad = state.getString("webview_url");

        String username = state.getString("webview_username");
        String password = state.getString("webview_password");
        // The title is refreshed after mWebViewTitle is set, so getTitle already returns the
        // bundle's title.
        updateTitle();
        getPresenter().loadLink(mWebView, urlToLoad, username, password);
    }

    @NonNull
    @Override
    public Class<? extends WebViewPresenter> getPresenterClass() {
        return WebViewPresenter.class;
    }

    @Override
    public String getTitle() {
        // A null or empty title from the bundle falls back to the default string resource.
        if(mWebViewTitle != null && !mWebViewTitle.isEmpty()) {
            return mWebViewTitle;
        }
        return getString(R.string.tWebViewTitle);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        if(event.getType() == WebViewPresenter.Events.CPCTEL_URL) {
            // The event data is the URL string the presenter fired. The intent targets
            // MainActivity explicitly with ACTION_VIEW, so the link is handled by that activity
            // and not by another app.
            Uri uri = Uri.parse(event.getData().toString());
            /* Prepared intent of main activity to process reference correctly */
            Intent runIntent = new Intent();
            runIntent.setAction(Intent.ACTION_VIEW);
            runIntent.setData(uri);
            runIntent.setClass(getActivity(), MainActivity.class);
            getActivity().startActivity(runIntent);
        }
    }
}
