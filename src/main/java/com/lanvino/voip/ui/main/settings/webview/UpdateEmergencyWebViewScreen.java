/*
 * Hosts the emergency-address web page and turns its signals into navigation. onCreate prepares
 * the injected web view, registers the presenter as its listener and loads the presenter's URL.
 * Between onStart and onStop the screen is subscribed to the presenter, and onPresenterEvent maps
 * CLOSE_WEBVIEW to going back and RESTART to the settings screen. The presenter is destroyed
 * together with the screen.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.ui.webview.CpcWebView;
import com.lanvino.common.ui.webview.IWebViewListener;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

@Layout(R.layout.update_emergency_web_view_screen)
public class UpdateEmergencyWebViewScreen<Presenter extends UpdateEmergencyWebViewPresenter> extends AbstractScreen<Presenter> {

    @Inject(col = false, value = R.id.update_emergency_web_view_screen_web_view)
    CpcWebView mWebView;

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setController(Controllers.get().base);
        // The cast holds because the presenter implements IWebViewListener; this is how
        // custom-scheme URLs reach the presenter's shouldOverrideUrlLoading.
        mWebView.setWebViewListener((IWebViewListener) getPresenter());

        // JavaScript and DOM storage are switched on for the loaded page, and the cache is cleared
        // before the load so each open fetches the page again.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.clearCache(true);

        mWebView.loadUrl(getPresenter().getUrlToLoad());
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle state) {
        super.onStart(state);
        // Subscribing here and unsubscribing in onStop limits event delivery to the period while
        // the screen is started.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        destroyPresenter();
    }

    @MainThread
    @Override
    public boolean onBackPressed(boolean systemAction) {
        // A back action that is not from the system goes straight to the settings screen; a system
        // back is passed on to the base handling.
        if(!systemAction) {
            mCoordinator.flow().goTo(EScreenList.SETTINGS);
            return true;
        }
        return super.onBackPressed(true);
    }


    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Events of any other type are ignored.
        if (event.getType() instanceof UpdateEmergencyWebViewPresenter.Events) {
            UpdateEmergencyWebViewPresenter.Events message = (UpdateEmergencyWebViewPresenter.Events) event.getType();
            switch (message) {
                case CLOSE_WEBVIEW:
                    mCoordinator.flow().goBack();
                    break;
                case RESTART:
                    mCoordinator.flow().goTo(EScreenList.SETTINGS);
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) UpdateEmergencyWebViewPresenter.class;
    }

    @Override
    public String getTitle() {
        return "";
    }

}
