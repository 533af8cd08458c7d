/*
 * Shows the license text and records whether it was accepted. onCreate picks one of three displays
 * from two presenter flags: HTML in a WebView, HTML in the text view, or plain text. The WebView
 * flag without the HTML flag throws. Accepting stores the choice and advances; declining sends the
 * flow to PAGE_KILL. The presenter is subscribed in onStart and unsubscribed in onStop.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.EulaPresenter;

@Layout(R.layout.wizard_permission_layout)
public class EulaScreen<Presenter extends EulaPresenter> extends AbstractPermissionScreen<Presenter> {

    //    ************************************************** INITIALIZATION **************************************************

    @Override
    @MainThread
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(@Nullable final Bundle inState) {
        super.onCreate(inState);

        // There is no dont-ask-again option here, so the checkbox is hidden.
        mCheckBox.setVisibility(View.GONE);

        if (getPresenter().requiresWebViewForEula()) {
            // Only one of the scroll view and the WebView is visible at a time.
            mScrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            if (getPresenter().requiresHtmlEula()) {
                mWebView.getSettings().setJavaScriptEnabled(true);
                // The description is passed as an HTML string, with its MIME type and encoding,
                // instead of being loaded from a URL.
                mWebView.loadData(getPresenter().getDescription(), "text/html; charset=utf-8", "UTF-8");
            } else {
                //Not valid EULA settings
                throw new IllegalArgumentException("WebView EULA can be used only with HTML EULA setting enabled too");
            }
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            if (getPresenter().requiresHtmlEula()) {
                // The HTML is rendered into the plain text view by AndroidUtils.setHtml, without a
                // WebView.
                AndroidUtils.setHtml(mDescription, getPresenter().getDescription());
            } else {
                mDescription.setText(getPresenter().getDescription());
            }
        }
    }

    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) (Class) EulaPresenter.class;
    }

    //    ************************************************** USER ACTIONS **************************************************
    @Override
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wizard_button_right) {
            // Each button makes the other one unclickable, so a quick second tap cannot send the
            // flow both forward and to PAGE_KILL.
            mLeftButton.setClickable(false);
            getPresenter().storeEula();
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        } else if (id == R.id.wizard_button_left) {
            mRightButton.setClickable(false);
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_KILL);
        }
    }

    //    ************************************************** LIFECYCLE **************************************************
    @Override
    @MainThread
    public void onStart(@Nullable Bundle inState) {
        super.onStart(inState);
        // Paired with unsubscribe in onStop, so the presenter is attached only between start and
        // stop.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {}
}
