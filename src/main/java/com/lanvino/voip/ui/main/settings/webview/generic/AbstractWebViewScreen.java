/*
 * Base screen hosting a WebView driven by an AbstractWebViewPresenter. On create it enables
 * JavaScript, installs the presenter's client and loads the link found in the bundle; each new
 * config loads its link the same way. Between onStart and onStop the screen is subscribed to the
 * presenter, so load events show and hide a spinner placed in the toolbar. The current URL and
 * title are saved in state and reloaded on restore, and back presses walk the web history before
 * falling through to the default handling.
 */
package com.lanvino.voip.ui.main.settings.webview.generic;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

public abstract class AbstractWebViewScreen<Presenter extends AbstractWebViewPresenter>
        extends AbstractScreen<Presenter> {

    /**
     * Bundle key holding the URL that handle passes to the presenter for loading.
     */
    public static final String LINK_TO_OPEN = "webview_url";
    public static final String USERNAME = "webview_username";
    public static final String PASSWORD = "webview_password";
    public static final String TITLE = "webview_title";

    private static final String CURRENT_PAGE_KEY = "web_view_current_page";

    protected ProgressBar mProgressBar;

    @Inject(R.id.webview_screen_main_webview)
    protected WebView mWebView;
    /**
     * Saved and restored under the TITLE key; restore sets it to null when that key is absent.
     */
    protected String mWebViewTitle = "";

    @MainThread
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any load starts, because onPresenterEvent reads mProgressBar without a null
        // check.
        setupProgressView();

        mWebView.getSettings().setJavaScriptEnabled(true);

        // Mixed content mode exists only from Lollipop on; older versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection WrongConstant
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With a null client the WebView keeps its default client, no load events fire and the
        // spinner stays hidden.
        if (getPresenter().getWebViewClient() != null) {
            mWebView.setWebViewClient(getPresenter().getWebViewClient());
        }
        // A fresh create passes a null bundle, so nothing loads here; the page then comes from
        // onNewConfig or onRestoreState.
        handle(savedInstanceState);
    }

    @MainThread
    @Override
    public void onNewConfig(@Nullable Bundle config) {
        super.onNewConfig(config);
        handle(config);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle bundle) {
        super.onStart(bundle);
        // Paired with unsubscribe in onStop, so events reach the spinner only while the screen is
        // started.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
        super.onRestoreState(savedState);
        String currentPage = savedState.getString(CURRENT_PAGE_KEY);
        mWebViewTitle = savedState.getString(TITLE);
        if (currentPage != null) {
            mWebView.loadUrl(currentPage);
        }
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        // getUrl may be null when nothing has loaded yet; restore then skips loading.
        outState.putString(CURRENT_PAGE_KEY, mWebView.getUrl());
        outState.putString(TITLE, mWebViewTitle);
        super.onSaveState(outState);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public boolean onBackPressed(boolean canGoBack) {

        // Consumes the back press while the WebView has history; otherwise the parent decides.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed(canGoBack);
    }

    private void setupProgressView() {
        mProgressBar = new ProgressBar(getActivity());
        int size = getActivity().getResources().getDimensionPixelSize(R.dimen.list_item_size_smaller);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        mProgressBar.setLayoutParams(layoutParams);
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_small);
        mProgressBar.setPadding(padding, 0, padding, 0);

        // The brand color tints the spinner only on Lollipop and later; older versions keep the
        // default look.
        String colorBrandDefault = Controllers.get().settings.getStr(ESetting.ColorBrandDefault);
        int brandColor = Coloring.get().decodeColor(colorBrandDefault);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(brandColor));
        }

        // The spinner is always created, so visibility changes work even when no toolbar exists to
        // show it.
        if (getToolbar() != null) {
            getToolbar().addView(mProgressBar);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {

        // The cast requires that every event this screen receives uses
        // AbstractWebViewPresenter.Events as its type.
        switch ((AbstractWebViewPresenter.Events) event.getType()) {
            case LOADING_STARTED:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case LOADING_FINISHED:
                mProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    protected void handle(@Nullable Bundle config) {
        if (config != null) {
            // A missing key yields an empty string, which goes through loadLink like any other
            // value; the toast appears only when decoding throws.
            String url = config.getString(LINK_TO_OPEN, "");
            if (!getPresenter().loadLink(mWebView, url)) {
                Toast.makeText(getActivity(), "Invalid URL provided", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
