/*
 * Presenter behind the PIN entry screen: it sends a PIN to the collaboration controller and
 * reports the outcome back as presenter events. testPin sends a request only when none is pending,
 * and it sets a pending flag. The collaboration observer is attached in onCreate and detached in
 * onDestroy. It clears the flag on success, wrong PIN or locked conference, then fires PIN_OK or
 * PIN_WRONG with the PIN, or CONFERENCE_LOCKED without data. The screen reads and restores this
 * flag to lock its check button.
 */
package com.lanvino.voip.ui.call.vccs;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

public class PinEntryPresenter extends AbstractPresenter
{
	/**
	 * True from a sent PIN request until its answer arrives; testPin checks it so a second tap
	 * does not send a duplicate request.
	 */
	private boolean mPinTestRequested;

	//-----------------------------------------------------------------------------------------
	// EVENTS
	//-----------------------------------------------------------------------------------------

	public static enum Events implements IPresenterEventTypeEnum
	{
		PIN_WRONG,
		PIN_OK,
		CONFERENCE_LOCKED;

		@Override
		public IPresenterEventTypeEnum getType()
		{
			return this;
		}
	}

	//-----------------------------------------------------------------------------------------
	// PRIVATE
	//-----------------------------------------------------------------------------------------

	private ICollaborationObserver mCollabObserver = new CollabObserverAdapter()
	{
		@Override
		public void onPinSubscriptionFailed(@NonNull String pin)
		{
			mPinTestRequested = false;
			firePresenterEvent(Events.PIN_WRONG, pin);
		}

		@Override
		public void onPinSubscriptionSuccess(@NonNull String pin)
		{
			mPinTestRequested = false;
			firePresenterEvent(Events.PIN_OK, pin);
		}

		@Override
		public void onConferenceLockedSubscribeFailed()
		{
			mPinTestRequested = false;
			firePresenterEvent(Events.CONFERENCE_LOCKED);
		}
	};

	//-----------------------------------------------------------------------------------------
	// PUBLIC
	//-----------------------------------------------------------------------------------------

	@Override
	public void onCreate()
	{
		super.onCreate();
		mObservables.collaboration.attachWeakObserver(mCollabObserver);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mObservables.collaboration.detachObserver(mCollabObserver);
	}

	public void testPin(@NonNull String pin)
	{
		if(!mPinTestRequested)
		{
			mPinTestRequested = true;
			mControllers.collaboration.sendPinAuthentication(pin);
		}
	}

	public void giveUp()
	{
		mControllers.collaboration.leaveConference();
	}

	/**
	 * Lets the screen set the pending flag from saved state; it sends nothing to the controller.
	 */
	public void setWaitingForPinResult(boolean waitingForPinResult)
	{
		mPinTestRequested = waitingForPinResult;
	}

	public boolean isWaitingForPinResult()
	{
		return mPinTestRequested;
	}
}
