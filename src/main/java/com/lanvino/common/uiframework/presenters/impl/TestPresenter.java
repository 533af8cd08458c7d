/*
 * Demo presenter that fires events carrying random payloads: instantEvent fires one at once, and
 * startTimer fires one every five seconds from a timer thread.
 */
package com.lanvino.common.uiframework.presenters.impl;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

import java.util.Timer;
import java.util.TimerTask;

public class TestPresenter extends AbstractPresenter
{
	public TestPresenter()
	{
		super();
	}

	private Timer mTimer;
	/**
	 * A TimerTask can be scheduled only once, so startTimer replaces this with a fresh task each
	 * time.
	 */
	private TimerTask mTimerTask = new TimedEvent();


	// Calling this method will fire the presenter event "INSTANT_EVENT" with some random numbers
	public void instantEvent()
	{
		// The payload is "Eventing! " plus a double in [0, 20), e.g. "Eventing! 7.31".
		firePresenterEvent(Events.INSTANT_EVENT, "Eventing! " + (Math.random() * 20));
	}

	private class TimedEvent extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the Timer's own thread, not on the main thread.
			firePresenterEvent(Events.EVERY_5_SECONDS_EVENT, "Scheduled! " + (Math.random() * 20));
		}
	}

	/**
	 * Starts a timer which fires the presenter event "EVERY_5_SECONDS_EVENT" every 5 seconds.
	 */
	public void startTimer()
	{
		// Cancels any previous timer first, so repeated calls never leave two timers firing.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimerTask.cancel();
		}

		// The timer runs on a daemon thread; the first run comes at delay 0, then repeats every
		// 5000 ms.
		mTimer = new Timer(true);
		mTimerTask = new TimedEvent();
		mTimer.scheduleAtFixedRate(mTimerTask, 0, 5000);
	}

	public void stopTimer()
	{
		// A cancelled Timer cannot be reused; a later startTimer creates a new one.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimerTask.cancel();
		}
	}

	public enum Events implements IPresenterEventTypeEnum
	{
		EVERY_5_SECONDS_EVENT, INSTANT_EVENT;

		@Override
		public IPresenterEventTypeEnum getType()
		{
			return this;
		}
	}

}
