/*
 * Shows the onboarding web view for LuckyMobileWebViewPresenter while the activity's orientation
 * stays locked. The lock is set before the base onCreate loads the start page and released after
 * the base onDestroy. Presenter events from the custom-scheme handling reset the web view and load
 * either a redirect target or the configured start page.
 */
package com.lanvino.voip.ui.login.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;

@Layout(R.layout.onboarding_web_view_screen)
public class LuckyMobileWebViewScreen extends OnboardingWebViewScreen<LuckyMobileWebViewPresenter>
{

    @NonNull @Override public Class<LuckyMobileWebViewPresenter> getPresenterClass()
    {
        return LuckyMobileWebViewPresenter.class;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Locked before super.onCreate so the orientation is already fixed when the page starts
        // loading; onDestroy returns it to unspecified.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(boolean isFinishing)
    {
        super.onDestroy(isFinishing);

        //release orientation lock
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override public void onPresenterEvent(@NonNull IPresenterEvent event)
    {
        super.onPresenterEvent(event);

        if (event.getType() instanceof LuckyMobileWebViewPresenter.Events)
        {
            LuckyMobileWebViewPresenter.Events t = (LuckyMobileWebViewPresenter.Events) event.getType();

            switch (t)
            {
                case REDIRECT_URL:

                    // The progress bar is hidden and history and cache are cleared, so the
                    // redirect target becomes the first entry of a fresh navigation.
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.clearHistory();
                    mWebView.clearCache(true);

                    String device_id = Utils.System.getHashedDeviceId(getActivity());
                    String url = (String)event.getData();
                    // The hashed device id is appended as a query; for event data "A" the loaded
                    // URL is "A/?id=" followed by the hash.
                    url += "/?id=" + device_id;
                    mWebView.loadUrl(url);
                    break;

                case GO_START_PAGE:

                    mProgressBar.setVisibility(View.GONE);

                    //start over
                    mWebView.clearHistory();
                    mWebView.clearCache(true);
                    mWebView.loadUrl(getPresenter().getUrlToLoad());
                    break;
            }
        }

    }
}
