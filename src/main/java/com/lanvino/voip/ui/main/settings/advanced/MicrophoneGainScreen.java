/*
 * Dialog screen with a seek bar for choosing microphone gain, backed by MicrophoneGainPresenter.
 * The bar starts at the presenter's step for the stored gain, and its state is saved and restored
 * when the screen is recreated. OK hands the bar's progress to the presenter and closes the
 * dialog; Cancel closes it without saving. Presenter events are received only between onResume and
 * onPause.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

@Layout(R.layout.microphone_gain_tracker)
public class MicrophoneGainScreen extends AbstractScreen<MicrophoneGainPresenter> {
    private static final String TAG = MicrophoneGainScreen.class.getSimpleName();

    // DATA FIELDS
    private static final String SEEKBAR_STATE = "seekbar_state";

    // VIEW FIELDS
    @Clickable
    @Inject(id = R.id.microphonegain_dialog_cancel, fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16)
    private TextView mMicrophonGainCancel;
    @Clickable
    @Inject(id = R.id.microphonegain_dialog_ok, fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16)
    private TextView mMicrophonGainOk;
    @Inject(id = R.id.microphone_gain_title, fore = ESetting.ColorBlack, tag = 5)
    private TextView mTitle;
    @Inject(id =  R.id.seekBar, fore = ESetting.ColorBrandTint)
    private SeekBar mSeekBar;

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter returns a step from 0 to 4. For example, a stored gain of 1.0 gives
        // progress 2.
        int gain = getPresenter().getCurrentGain();
        mSeekBar.setProgress(gain);
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        // The subscription is paired with unsubscribe in onPause, so presenter events reach this
        // screen only while it is resumed.
        getPresenter().subscribe(this);
        refreshUI();
    }

    @Override
    @MainThread
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    public String getTitle() { return getString(R.string.tEmptyString); }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The cast assumes every event comes from MicrophoneGainPresenter.
        MicrophoneGainPresenter.Events evt = (MicrophoneGainPresenter.Events) event.getType();
        Log.i(TAG, "Presenter Event: " + evt.name());
        switch (evt) {
            case REFRESH_SCREEN:
                refreshUI();
                break;
            case DISMISS_DIALOG:
                dismissScreenHolderDialog();
                break;
            default:
                break;
        }
    }

    /**
     * It has an empty body, so REFRESH_SCREEN and onResume change nothing visible.
     */
    private void refreshUI() {}

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        // The seek bar's own state is kept so a position not yet confirmed with OK survives
        // recreation.
        Parcelable seekbarState = mSeekBar.onSaveInstanceState();
        outState.putParcelable(SEEKBAR_STATE,seekbarState);
    }

    @MainThread
    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
        super.onRestoreState(savedState);
        Parcelable seekbarState = savedState.getParcelable(SEEKBAR_STATE);
        // If no state was stored under the key, the current position is kept.
        if (seekbarState != null) {
            mSeekBar.onRestoreInstanceState(seekbarState);
        }
    }

    @Override
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        switch (v.getId()) {
                case R.id.microphonegain_dialog_cancel:
                    getPresenter().onCancelButtonClicked();
                    dismissScreenHolderDialog();
                break;
                case R.id.microphonegain_dialog_ok:
                    // The progress is saved as the step index. For example, progress 3 stores a
                    // gain of 1.5.
                    getPresenter().onOkButtonClicked(mSeekBar.getProgress());
                    dismissScreenHolderDialog();                    
                break;
        }
    }

    @NonNull
    @Override
    public Class<? extends MicrophoneGainPresenter> getPresenterClass() {
        return MicrophoneGainPresenter.class;
    }
}
