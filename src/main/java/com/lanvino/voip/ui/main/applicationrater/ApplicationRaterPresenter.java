/*
 * Holds the two-step state of an in-app rating prompt (the "are you enjoying" question, then the
 * request to rate) and turns each user answer into a GoodReviewDriver action. Some answers also
 * launch an outgoing intent. setStage and showRate are the only writers of the stage, and each
 * fires UPDATE_VIEW so the subscribed screen can re-read getCurrentStage. A "no" answer opens a
 * feedback page only if some app resolves the link. The five-star answer opens the store listing
 * for this package.
 */
package com.lanvino.voip.ui.main.applicationrater;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.store.GoodReviewDriver;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;

public class ApplicationRaterPresenter extends AbstractPresenter {
	private static final String TAG = ApplicationRaterPresenter.class.getSimpleName();


	/**
	 * Starts at the question stage, but the screen's onCreate always overwrites it through
	 * setStage, so a stage restored from saved state takes precedence.
	 */
	private Stage mCurrentStage = Stage.AreYouEnjoying;

	public ApplicationRaterPresenter() {
	}

	/**
	 * Reads the setting as a string and decodes it through Coloring into a color int; the screen
	 * uses it to derive contrasting button text.
	 */
	public int getColor(ESetting e) {
		return Coloring.get().decodeColor(mControllers.settings.getStr(e));
	}

	public void setStage(Stage stage) {
		mCurrentStage = stage;
		firePresenterEvent(Events.UPDATE_VIEW);
	}

	public Stage getCurrentStage() {
		return mCurrentStage;
	}

	/**
	 * Same effect as setStage(Stage.Rate), with a log line added.
	 */
	public void showRate() {
		Log.i(TAG, "Moving to rate dialog.");
		mCurrentStage = Stage.Rate;
		firePresenterEvent(Events.UPDATE_VIEW);
	}

	public void handleEnjoyingNo()
	{
		Log.i(TAG, "User not enjoying Bria.");
		// The action is recorded before the browser is tried, so it is logged even when no app can
		// open the link and the method returns early.
		BriaGraph.INSTANCE.getGoodReviewDriver().handleUserAction(GoodReviewDriver.UserAction.NotEnjoying);

		// Create the Intent from our string
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://survey.example/to/feedback"));
		// Verify that the intent will resolve to an activity
		if (browserIntent.resolveActivity( getContext().getPackageManager() ) == null)
		{
			// No app found that can open the link
			Log.w(TAG, "No app found that can open the link.");
			return;
		}
		// Reached only when resolveActivity found a handler, which is why this call needs no
		// ActivityNotFoundException catch, unlike handleRateFiveStar.
		getContext().startActivity( browserIntent );
	}

	public void handleRateNoThanks() {
		Log.i(TAG, "User does not want to rate Bria.");
		BriaGraph.INSTANCE.getGoodReviewDriver().handleUserAction(GoodReviewDriver.UserAction.DoesNotWantToRate);
	}


	public void handleRateFiveStar() {
		Log.i(TAG, "User would like to rate Bria.");

		// The store link is built from this app's own package name, so it always points at the
		// listing for the installed package.
		String appPackageName = getContext().getPackageName();
		// On a device without a market handler the store is not opened and the Rated action
		// below is still recorded.
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No app found that can open the store link.");
		}

		BriaGraph.INSTANCE.getGoodReviewDriver().handleUserAction(GoodReviewDriver.UserAction.Rated);
	}

	public void handleRateRemindMeLater() {
		Log.i(TAG, "User would like to be reminded again.");
		BriaGraph.INSTANCE.getGoodReviewDriver().handleUserAction(GoodReviewDriver.UserAction.WantsToBeReminded);
	}
	
	/**
	 * Each value matches exactly one view group in the screen; adding a value needs a matching
	 * group in updateView or nothing will show.
	 */
	public enum Stage {
		AreYouEnjoying, Rate,
	}



	public enum Events implements IPresenterEventTypeEnum {
		UPDATE_VIEW
		;

		/**
		 * Returning itself lets the screen cast event.getType() straight back to Events.
		 */
		@Override public IPresenterEventTypeEnum getType() {
			return this;
		}
	}

}
