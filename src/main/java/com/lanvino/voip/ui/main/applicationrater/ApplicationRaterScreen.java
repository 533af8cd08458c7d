/*
 * Dialog screen for the rating prompt. It shows one of two view groups according to the
 * presenter's stage and forwards every click to the presenter. Every answer closes the dialog
 * except "yes", which advances to the rate stage. The stage survives recreation through
 * onSaveState and the bundle parsed in onCreate. The presenter is subscribed only between onStart
 * and onStop. For that reason onCreate does not rely on the event fired by setStage and calls
 * updateView itself.
 */
package com.lanvino.voip.ui.main.applicationrater;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.applicationrater.ApplicationRaterPresenter.Stage;

import java.io.Serializable;

@Layout(R.layout.application_rater_dialog)
public class ApplicationRaterScreen<Presenter extends ApplicationRaterPresenter> extends AbstractScreen<Presenter> {
    private static final String TAG = ApplicationRaterScreen.class.getSimpleName();
	/**
	 * Prefixed with the class name to keep the bundle key distinct, giving
	 * "ApplicationRaterScreenCURRENT_STAGE".
	 */
	private static final String KEY_CURRENT_STAGE = TAG + "CURRENT_STAGE";



	/**
	 * These four buttons and the remind-me text view are the ids that onClick switches on.
	 */
	@Clickable @Inject(R.id.btn_are_you_enjoying_no) public Button mBtnAreYouEnjoyingNo;
	@Clickable @Inject(R.id.btn_are_you_enjoying_yes_i_am) public Button mBtnAreYouEnjoyingYesIAm;
	@Clickable @Inject(R.id.btn_rate_five_star) public Button mBtnRateFiveStar;
	@Clickable @Inject(R.id.btn_rate_no_thanks) public Button mBtnRateNoThanks;

	@Clickable @Inject(col = false, id = R.id.tx_rate_remind_me_later) public TextView mTxRateRemindMeLater;
	@Inject(col = false, id = R.id.are_you_enjoying_bria) public TextView mTvAreYouEnjoyingBria;
	@Inject(col = false, id = R.id.rate_assist_us) public TextView mTvRateAssistUs;

	@Inject(id = R.id.rate_image_stars) public ImageView mImgRateStars;

	@Inject(id = R.id.group_are_you_enjoying) public View mViewGroupAreYouEnjoying;
	@Inject(id = R.id.group_rate) public View mViewGroupRate;


	@NonNull
	@Override
	public Class<Presenter> getPresenterClass() {
		// Unchecked cast: the base presenter class is returned even when Presenter is a subclass
		// type.
		return (Class<Presenter>) ApplicationRaterPresenter.class;
	}

	@Override
	@MainThread
	public void onCreate(@Nullable Bundle state) {
		super.onCreate(state);


		// On first open the bundle is null and the question stage is used; after recreation the
		// saved stage is restored.
		ApplicationRaterPresenter.Stage stage = parseStage(state);
		getPresenter().setStage(stage);

		// Brand strings
		String brandedText = LocalString.getBrandedString(getActivity(), getString(R.string.tAppRatingAreYouEnjoyingBria));
		mTvAreYouEnjoyingBria.setText(brandedText);

		brandedText = LocalString.getBrandedString(getActivity(), getString(R.string.tAppRatingPositiveReviewsHelpUs));
		mTvRateAssistUs.setText(brandedText);

		// Runs before updateView, but the two steps are independent: colorize only sets text
		// colors and updateView only sets visibility.
		colorize();
		updateView();
	}

	/**
	 * Falls back to AreYouEnjoying for a null bundle or a missing key. A value of another type
	 * throws ClassCastException, which the Throwable catch reports through CrashInDebug before
	 * falling through to the default.
	 */
	private Stage parseStage(Bundle state)
	{
		if( state != null )
		{
			try
			{
				Serializable serializedObject = state.getSerializable(KEY_CURRENT_STAGE);
				if (serializedObject != null) {
					return (Stage) serializedObject;
				}
			}
			catch (Throwable t)
			{
				CrashInDebug.with(TAG, t);
			}
		}

		return Stage.AreYouEnjoying;
	}

	private void colorize() {
		// Only the two affirmative buttons get contrast text; the "no" buttons keep their layout
		// colors.
		colorize(mBtnAreYouEnjoyingYesIAm);
		colorize(mBtnRateFiveStar);
	}

    private void colorize(Button b) {
        // The text color is the contrast of the brand default color read through the presenter,
        // not of the button's own background as drawn.
        int bgColor = getPresenter().getColor(ESetting.ColorBrandDefault);
        b.setTextColor(Coloring.get().getContrastColor(bgColor));
    }


	@Override
	@MainThread
	public void onStart(@Nullable Bundle savedState) {
		super.onStart(savedState);

		// Paired with unsubscribe in onStop, so UPDATE_VIEW events reach this screen only while it
		// is started.
		getPresenter().subscribe(this);
	}

	@Override
	@MainThread
	public void onResume() {
		super.onResume();

	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);

		getPresenter().unsubscribe();
	}

	@Override
	@MainThread
	public void onDestroy(boolean isFinishing) {
		super.onDestroy(isFinishing);
	}

	@Override
	@MainThread
	public void onSaveState(@NonNull Bundle outState) {
		super.onSaveState(outState);

		// Stage is an enum and therefore Serializable, so parseStage can read it back with a cast.
		outState.putSerializable(KEY_CURRENT_STAGE, getPresenter().getCurrentStage());
	}

	@Override
	@MainThread
	public void onClick(@NonNull View view) {
		super.onClick(view);

		switch (view.getId()) {
			case R.id.btn_are_you_enjoying_no:
				getPresenter().handleEnjoyingNo();
				// Dismissed after the presenter call, which may already have started the browser
				// activity.
				dismissScreenHolderDialog();
				break;
			case R.id.btn_are_you_enjoying_yes_i_am:
				// The only case that keeps the dialog open; the presenter switches the stage and
				// the resulting UPDATE_VIEW swaps the visible group.
				getPresenter().showRate();
				break;
			case R.id.btn_rate_no_thanks:
				getPresenter().handleRateNoThanks();
				dismissScreenHolderDialog();
				break;
			case R.id.btn_rate_five_star:
				getPresenter().handleRateFiveStar();
				dismissScreenHolderDialog();
				break;
			case R.id.tx_rate_remind_me_later:
				getPresenter().handleRateRemindMeLater();
				dismissScreenHolderDialog();
				break;
		}
	}

	@Override public String getTitle() { return null; }

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {
		// The cast relies on this presenter firing only Events values.
		ApplicationRaterPresenter.Events eventType =  (ApplicationRaterPresenter.Events) event.getType();
		switch( eventType )
		{
			case UPDATE_VIEW:
				updateView();
				break;
		}
	}

	private void updateView() {
		// Both groups are checked against the current stage, so with two stages exactly one of
		// them is visible at a time.
		mViewGroupAreYouEnjoying.setVisibility(getPresenter().getCurrentStage() == Stage.AreYouEnjoying ? View.VISIBLE : View.GONE);
		mViewGroupRate.setVisibility(getPresenter().getCurrentStage() == Stage.Rate ? View.VISIBLE : View.GONE);
	}
}
