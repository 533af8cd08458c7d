/*
 * Renders help desk connection state that lives entirely in the presenter. The screen subscribes
 * to the presenter in onStart and unsubscribes in onStop. While it is subscribed, presenter events
 * either redraw every view from the presenter's screen data or show a short toast. Clicks on the
 * connection button are passed back to the presenter, so the screen keeps no state of its own
 * beyond its injected view references.
 */
package com.lanvino.voip.ui.main.settings.helpdesk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.presenters.impl.HdaScreenPresenter;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

@Layout(R.layout.more_hda_screen_p)
public class HelpDeskScreen extends AbstractScreen<HdaScreenPresenter> {
    // CONST
    public static final String TAG = "HelpDeskScreen";
    // /CONST


    // UI COMPONENTS
    @Inject(id = R.id.more_hda_screen_status_text, col = false)
    private TextView mStatusText;

    @Inject(id = R.id.more_hda_screen_connection_button, col = false)
    @Clickable
    private Button mConnectionButton;

    @Inject(id = R.id.more_hda_screen_progress_bar, fore = ESetting.ColorBrandTint)
    private ProgressBar mProgressBar;
    // /UI COMPONENTS


    // PUBLIC INTERFACE
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        //noinspection unchecked
        final HdaScreenPresenter.Events eventType = (HdaScreenPresenter.Events) event.getType();
        // DATA_UPDATED causes a full redraw. SHOW_MESSAGE casts its payload to a String for the
        // toast. Any other event type is only logged as a warning.
        switch (eventType) {
            case DATA_UPDATED:
                updateUi();
                break;

            case SHOW_MESSAGE:
                toastShort((String) event.getData());
                break;

            default:
                Log.w(TAG, "onPresenterEvent: eventType [" + eventType + "] is not handled!");
        }
    }

    /**
     * Reads one screen-data snapshot and sets every view from it, so repeated calls simply
     * overwrite the previous state.
     */
    private void updateUi() {
        final HdaScreenPresenter.ScreenData screenData = getPresenter().getScreenData();

        // status text
        mStatusText.setText(screenData.getStatusText());
        mStatusText.setTextColor(getPresenter().getContrastColor());
        mStatusText.setVisibility(screenData.isStatusTextVisible() ? View.VISIBLE : View.GONE);

        // connection button
        mConnectionButton.setText(screenData.getConnectionButtonText());
        mConnectionButton.setEnabled(screenData.isConnectionButtonEnabled());

        // The background drawable is rebuilt on each update from the current button color, with a
        // lightened copy passed as the second color. A color change from the presenter therefore
        // appears on the next DATA_UPDATED.
        final int buttonColor = screenData.getConnectionButtonColor();
        Drawable buttonBackground = Coloring.get().createBackgroundDrawable(
                buttonColor, Coloring.get().lightenColor(buttonColor),
                buttonColor, true);
        mConnectionButton.setBackground(buttonBackground);

        // progress bar
        mProgressBar.setVisibility(screenData.isProgressBarVisible() ? View.VISIBLE : View.GONE);
    }
    // /PUBLIC INTERFACE


    // AbstractScreen INTERFACE
    @Override
    @NonNull
    public Class<? extends HdaScreenPresenter> getPresenterClass() {
        return HdaScreenPresenter.class;
    }

    @Override
    public String getTitle() {
        return getPresenter().getScreenTitle();
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle args) {
        super.onStart(args);

        // Paired with the unsubscribe in onStop, so presenter events reach this screen only
        // between onStart and onStop.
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
    public void onClick(@NonNull View view) {
        super.onClick(view);

        // Matches on the view id, so only the connection button triggers the presenter action.
        // super.onClick still runs first for every click.
        if (view.getId() == mConnectionButton.getId()) {
            getPresenter().connectionButtonClicked();
        }
    }
    // /AbstractScreen INTERFACE
}
