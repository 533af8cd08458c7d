/*
 * Hosts the onboarding web view, replacing the base screen's immediate page load with a wait on
 * device registration. onCreate configures the web view itself and either shows a modal progress
 * dialog while registration is running or loads the start page straight away. Presenter events
 * then drive the dialog and the page: success loads the onboarding URL, failure shows a toast and
 * the configured error page, losing the network shows the local connecting page, and regaining it
 * either loads the start page or restarts registration. Base events are still handled first
 * through super.onPresenterEvent.
 */
package com.lanvino.voip.ui.login.onboarding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;

@Layout(R.layout.onboarding_web_view_screen)
public class AiratelWebViewScreen extends OnboardingWebViewScreen<AiratelWebViewPresenter>
{
    /**
     * Dialog id shared by showDialog, dismissDialog and createDialog; it only needs to differ from
     * ids handled by the superclass's createDialog.
     */
    private static final int DIALOG_PROGRESS = 0xd00087; //just some number to easily identify the dialog


    @NonNull
    @Override
    public Class<AiratelWebViewPresenter> getPresenterClass()
    {
        return AiratelWebViewPresenter.class;
    }

    @Override
    @MainThread
    @SuppressLint("MissingSuperCall")
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        //Not calling OnboardingWebViewScreen's onCreate because it loads url by itself
        //subclasses need to setup webview themselves

        mWebView.setBackgroundColor(0);
        // Same setup as the base onCreate; setWebViewListener routes page callbacks to the
        // presenter, so onPageFinished and onPageError still produce the base events.
        mWebView.setController(Controllers.get().base);
        mWebView.setWebViewListener(getPresenter());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.clearCache(true);

        // While a registration is running the page is not loaded here; DISMISS_PROGRESS_DIALOG or
        // NETWORK_CONNECTED loads it later.
        if (getPresenter().isOnboardingInProgress())
        {
            showDialog(DIALOG_PROGRESS);
        }
        else
        {
            mWebView.loadUrl(getPresenter().getUrlToLoad());
        }
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle args)
    {
        if (dialogId == DIALOG_PROGRESS)
        {
            // Indeterminate and not cancelable (the last two arguments), so the user cannot close
            // it; only the presenter events below dismiss it.
            return ProgressDialog.show(getActivity(), getString(R.string.tSingleLoggedInPush), getString(R.string.tPushRegisteringMessage), true, false);
        }
        else
        {
            return super.createDialog(dialogId, args);
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event)
    {
        super.onPresenterEvent(event);

        // Base events were already handled by super; only this presenter's own Events are handled
        // here.
        if (event.getType() instanceof AiratelWebViewPresenter.Events )
        {
            AiratelWebViewPresenter.Events t = (AiratelWebViewPresenter.Events) event.getType();
            switch (t)
            {
                case DISMISS_PROGRESS_DIALOG:
                    dismissDialog(DIALOG_PROGRESS);
                    mWebView.loadUrl(getPresenter().getUrlToLoad());
                    break;
                case SHOW_ERROR_MESSAGE:
                    dismissDialog(DIALOG_PROGRESS);
                    toastLong(R.string.tRegistrationError);
                    mWebView.loadUrl(getPresenter().getAiratelErrorPage());
                    break;
                case NETWORK_CONNECTED:
                    // On reconnect, a completed registration just resumes at the start page;
                    // otherwise registration is started again and the dialog stays up until a
                    // result event arrives.
                    if (getPresenter().isOnboardingComplete())
                    {
                        dismissDialog(DIALOG_PROGRESS);
                        mWebView.loadUrl(getPresenter().getUrlToLoad());
                    }
                    else
                    {
                        //try again
                        getPresenter().registerAiratelDevice();
                        showDialog(DIALOG_PROGRESS);
                    }
                    break;
                case NETWORK_DISCONNECTED:
                    // The local connecting page replaces whatever was showing until
                    // NETWORK_CONNECTED loads a real page again.
                    dismissDialog(DIALOG_PROGRESS);
                    mWebView.loadUrl(getPresenter().getLoadingPage());
                    toastShort(R.string.tNoDataNetworkAvailable);
                    break;
            }
        }

    }
}
