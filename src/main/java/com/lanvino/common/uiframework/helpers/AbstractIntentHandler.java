/*
 * Base for intent handlers tied to an activity, a screen manager and an optional coordinator and
 * presenter event pipe. The constructor wraps all four in weak references and the getters read
 * them back. Subclasses implement handle() to process an intent, and callers are expected to check
 * its boolean result.
 */
package com.lanvino.common.uiframework.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.presenters.IPresenterEventPipe;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.ScreenManager;

import java.lang.ref.WeakReference;

public abstract class AbstractIntentHandler {

	/**
	 * Held weakly so the handler does not keep these objects reachable; each getter returns null
	 * once its referent has been collected.
	 */
	private WeakReference<Activity> mActivity;
	private WeakReference<ScreenManager> mManager;
	private WeakReference<ICoordinator> mCoordinator;
	private WeakReference<IPresenterEventPipe> mEventPipe;
	
	@Deprecated
	private AbstractIntentHandler() {
		// Unreachable from outside the class and only throws, so instances are built through the
		// four-argument constructor.
		throw new RuntimeException("Cannot create " + this.getClass().getSimpleName() + " using the default constructor.");
	}
	
	public AbstractIntentHandler(
			@NonNull Activity activity,
			@NonNull ScreenManager manager,
			@Nullable ICoordinator coordinator,
			@Nullable IPresenterEventPipe eventPipe) 
	{
		mActivity = new WeakReference<Activity>(activity);
		mManager = new WeakReference<ScreenManager>(manager);
		mCoordinator = new WeakReference<ICoordinator>(coordinator);
		mEventPipe = new WeakReference<IPresenterEventPipe>(eventPipe);
	}
	
	@NonNull
	public Activity getActivity() {
		return mActivity.get();
	}
	
	@NonNull
	public ScreenManager getManager() {
		return mManager.get();
	}
	
	@Nullable
	public ICoordinator getCoordinator() {
		return mCoordinator.get();
	}
	
	@Nullable
	public IPresenterEventPipe getEventPipe() {
		return mEventPipe.get();
	}
	
	@CheckResult
	public abstract boolean handle(@NonNull Intent intent);
}
