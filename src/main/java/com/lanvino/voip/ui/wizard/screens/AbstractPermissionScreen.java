/*
 * Shared base for the wizard's permission screens, which all use the same layout. The framework
 * fills the annotated view fields from that layout, and onCreate copies the presenter's logo,
 * small logo, title, description and two button labels into them. Subclasses supply the presenter
 * and react in onClick to the views marked clickable. Back presses are swallowed here, so a screen
 * is left only through a subclass's own navigation.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.AbstractPermissionPresenter;

public abstract class AbstractPermissionScreen<Presenter extends AbstractPermissionPresenter> extends
        AbstractWizardScreen<Presenter> {

    @Inject(back = ESetting.ColorNavBar, id = R.id.wizard_top_container, tag = 5)
    protected RelativeLayout mTopContainer;

    @Inject(id = R.id.wizard_content_scroller)
    protected ScrollView mScrollView;

    @Inject(id = R.id.wizard_content_webview)
    protected WebView mWebView;


    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_logo, tag = 9)
    protected ImageView mLogo;

    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_small_logo, tag = 9)
    protected ImageView mSmallLogo;

    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_title)
    protected TextView mTitle;

    /**
     * Marked clickable so that subclasses get toggles of the dont-ask-again box in onClick, not
     * just its checked state when a button is pressed.
     */
    @Clickable
    @Inject(col = false, id = R.id.wizard_dont_ask_again)
    protected CheckBox mCheckBox;

    @Inject(col = false, id = R.id.wizard_desc)
    protected TextView mDescription;

    @Clickable
    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_button_left, tag = 9)
    protected Button mLeftButton;

    @Clickable
    @Inject(fore = ESetting.ColorSegControl, id = R.id.wizard_button_right, tag = 9)
    protected Button mRightButton;

    @Inject(back = ESetting.ColorNavBar, id = R.id.wizard_button_container, tag = 5)
    protected RelativeLayout mButtonContainer;

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);

        // A presenter may return 0 for a logo, as DataCollectionPresenter does for the small logo,
        // and that value is passed straight to setImageResource.
        mLogo.setImageResource(getPresenter().getLogo());
        mSmallLogo.setImageResource(getPresenter().getSmallLogo());

        mTitle.setText(getPresenter().getTittle());
        mDescription.setText(getPresenter().getDescription());

        mLeftButton.setText(getPresenter().getLabelLeft());
        mRightButton.setText(getPresenter().getLabelRight());
    }


    /**
     * Returning true reports the back press as handled, so no screen built on this class can be
     * left backwards.
     */
    @Override
    @MainThread
    public boolean onBackPressed(boolean fromPopUp) {
        //do nothing - back press is disabled on the screen
        return true;
    }
}
