/*
 * Stands in for the phone controller. At construction it picks GenbandPhoneController or
 * PhoneController from the FeatureGenband setting, then forwards lifecycle calls, observer
 * handling and the events interface to that instance.
 */
package com.lanvino.common.controller.phone;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.phone.genband.GenbandPhoneController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.IObservable;

public class PhoneControllerProxy extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> {

	/**
	 * Chosen once in the constructor, so a later change to the setting has no effect on this
	 * proxy.
	 */
	private RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> mInstance;

	public PhoneControllerProxy(@NonNull Context appContext) {
		super(appContext);
		if(Settings.get(appContext).getBool(ESetting.FeatureGenband)) {
			mInstance = new GenbandPhoneController(appContext);
		} else {
			mInstance = new PhoneController(appContext);
		}
	}

	/**
	 * Each lifecycle method runs the base class step first and then the inner controller's, so
	 * both move through start, ready, background, foreground, storage switch and destroy.
	 */
	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);
		mInstance.onStartCtrl(rootController);
	}

	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();
		mInstance.onReadyCtrl();
	}

	@Override
	public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
		super.onStackManagerInitialized(stackManager);
		mInstance.onStackManagerInitialized(stackManager);
	}

	@Override
	public void onAppInBackground() {
		super.onAppInBackground();
		mInstance.onAppInBackground();
	}

	@Override
	public void onAppInForeground() {
		super.onAppInForeground();
		mInstance.onAppInForeground();
	}

	@Override
	public void onDestroyCtrl() {
		super.onDestroyCtrl();
		mInstance.onDestroyCtrl();
	}

	/**
	 * The started and ready flags come from the inner controller only, not from this proxy's own
	 * base state.
	 */
	@Override
	public boolean isControllerStarted() {
		return mInstance.isControllerStarted();
	}

	@Override
	public boolean isControllerReady() {
		return mInstance.isControllerReady();
	}

	@Override
	public void switchStorage(boolean userUnlocked) {
		super.switchStorage(userUnlocked);
		mInstance.switchStorage(userUnlocked);
	}

	/**
	 * Observers attach to the inner controller, whose observable getObservable returns, so
	 * notifications reach them from the inner instance.
	 */
	@Override
	public void attachWeakObserver(IPhoneCtrlObserver aObserver) {
		mInstance.attachWeakObserver(aObserver);
	}

	@Override
	public void detachObserver(IPhoneCtrlObserver aObserver) {
		mInstance.detachObserver(aObserver);
	}

	@Override
	public IObservable<IPhoneCtrlObserver> getObservable() {
		return mInstance.getObservable();
	}

	@Override
	public IPhoneCtrlEvents getEvents() {
		return mInstance.getEvents();
	}

}
