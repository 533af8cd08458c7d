/*
 * Generic screen that hosts the onboarding web view and renders the presenter's events. onCreate
 * configures the web view, makes the presenter its listener and loads the start URL; onStart
 * subscribes the screen to presenter events and onStop unsubscribes it, tying delivery to the
 * start and stop pair. Subclasses reuse mProgressBar and mWebView and handle their own events
 * after calling this class's onPresenterEvent. onDestroy releases the presenter once the base
 * screen has been torn down.
 */
package com.lanvino.voip.ui.login.onboarding;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.ui.webview.CpcWebView;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;

@Layout(R.layout.onboarding_web_view_screen)
public class OnboardingWebViewScreen<Presenter extends OnboardingWebViewPresenter> extends AbstractScreen<Presenter>
{
    /**
     * Injected from the layout and tinted from the ColorBrandDefault setting; LOADING_FINISHED and
     * the subclass events hide it.
     */
    @Inject(value = R.id.onboarding_web_view_screen_progress_bar, fore = ESetting.ColorBrandDefault)
    protected ProgressBar mProgressBar;

    /**
     * Package-private so the subclasses in this package can configure and drive it directly.
     */
    @Inject(value = R.id.onboarding_web_view_screen_web_view, col = false)
    CpcWebView mWebView;

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Ensure transparency so that the webview matches the themed
        // background view or window
        mWebView.setBackgroundColor(0);
        // The listener must be set before loadUrl so the first page's callbacks reach the
        // presenter.
        mWebView.setController(Controllers.get().base);
        mWebView.setWebViewListener(getPresenter());
        // JavaScript and DOM storage are enabled for the onboarding pages, and clearCache(true)
        // drops cached responses so each visit fetches the pages again.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.clearCache(true);

        mWebView.loadUrl(getPresenter().getUrlToLoad());
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState)
    {
        super.onStart(savedInstanceState);
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing)
    {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    @MainThread
    public void onDestroy(boolean isFinishing)
    {
        super.onDestroy(isFinishing);
        destroyPresenter();
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event)
    {
        // Other event types are ignored here, so subclass enums pass through untouched and the
        // subclass handles them after calling super.
        if (event.getType() instanceof OnboardingWebViewPresenter.Events)
        {
            OnboardingWebViewPresenter.Events t = (OnboardingWebViewPresenter.Events) event.getType();

            switch (t)
            {
                case LOADING_FINISHED:
                    mProgressBar.setVisibility(View.GONE);
                    break;

                case DISPLAY_PROGRESS:
                    mWebView.loadUrl(getPresenter().getLoadingPage());
                    break;

                case ERROR_PAGE_LOADED :
                    // The HTML comes from onPageError's event data and is rendered in place with
                    // loadData rather than from a URL.
                    mWebView.loadData((String)event.getData(), "text/html", "utf-8");
                    break;

                case PROMPT_FOR_CREDENTIALS:
                    mCoordinator.flow().goTo(ELoginScreenList.LOGIN_SCREEN);
                    break;
            }
        }
    }

    /*
    ============================================================================================
    Implemented Abstract Functions
    ============================================================================================
    */

    @NonNull
    @Override public Class<Presenter> getPresenterClass()
    {
        // Unchecked cast that returns the base presenter class whatever Presenter is; subclasses
        // override this to return their own presenter class.
        return (Class<Presenter>) OnboardingWebViewPresenter.class;
    }

    @Override
    public String getTitle()
    {
        return "";
    }
}
