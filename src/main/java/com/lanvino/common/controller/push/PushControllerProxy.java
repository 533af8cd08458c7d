/*
 * Forwards every push-controller lifecycle call and action to one of two delegates, a
 * PublicPushController or a PushController, chosen by the volatile flag mIsPublicPush. The flag is
 * first read from the PushAccountsManagedByClient setting in onStartCtrl. It flips when that
 * setting changes, or when a push bundle arriving through the dispatcher subscription made in
 * onReadyCtrl belongs to the other mode. On a flip, the old delegate is destroyed and its
 * observers detached. The new delegate then gets every observer recorded in mIPushCtrlObservers
 * and is replayed through start, ready (only if the proxy is ready) and stack-manager
 * initialization. onStartCtrl must run before onReadyCtrl and onDestroyCtrl, because it sets
 * mSettingsCtrl.
 */
package com.lanvino.common.controller.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushControllerProxy extends RCtrlBase<IPushCtrlObserver, IPushCtrlActions> implements IPushCtrlActions, ISettingsObserver {

	private static final String TAG = "PushControllerProxy";
	/**
	 * Request code handed to the Play Services resolution dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Kept so a delegate started later by a mode switch can still be given the stack manager; null
	 * until onStackManagerInitialized runs.
	 */
	private SipStackManager mStackManager;
    /**
     * Every observer attached through the proxy, whichever mode was active at the time; a mode
     * switch replays this list onto the new delegate. Copy-on-write lets the switch iterate while
     * attach and detach run on other threads.
     */
    private List<IPushCtrlObserver> mIPushCtrlObservers = new CopyOnWriteArrayList<>();

    private ISettingsCtrlActions mSettingsCtrl;
	private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.PushAccountsManagedByClient);

	/**
	 * True selects mPublicPushCtrl. Volatile because processPushNotify writes it on an
	 * io-scheduler thread while other calls read it elsewhere.
	 */
	private volatile boolean mIsPublicPush;
	/**
	 * Event names that, in a push without a "cpc" field, select public push mode. "xmppIm" is
	 * excluded by processPushNotify before this list is consulted.
	 */
	private final List<String> mPublicPushMessages = Arrays.asList("tunnelInvite", "pushKeepAlive", "tunnelNotify",
																   "cancel", "serviceError", "tunnelMessage",
																   "xmppIm", "tunnelTest");

	private PublicPushController mPublicPushCtrl;
	private PushController mPushCtrl;

	private Disposable mTokenFetchDisposable;
	private Disposable mPushDispatcherDisposable;

	/**
	 * Both delegates are built eagerly, but only the one matching the mode is started in
	 * onStartCtrl.
	 */
	public PushControllerProxy(@NonNull final Context context) {
		super(context);

		mPublicPushCtrl = new PublicPushController(context);
		mPushCtrl = new PushController(context);
	}

	/**
	 * The observer reaches only the active delegate; recording it in the list is what lets a later
	 * switch hand it to the other delegate.
	 */
	@Override
	public void attachWeakObserver(final IPushCtrlObserver observer) {
		if(mIsPublicPush) {
			mPublicPushCtrl.attachWeakObserver(observer);
		} else {
			mPushCtrl.attachWeakObserver(observer);
		}

		mIPushCtrlObservers.add(observer);
	}

	@Override
	public void detachObserver(final IPushCtrlObserver observer) {
		if(mIsPublicPush) {
			mPublicPushCtrl.detachObserver(observer);
		} else {
			mPushCtrl.detachObserver(observer);
		}

		mIPushCtrlObservers.remove(observer);
	}

	@Override
	public void onOwnerChanged() {
	}

	@Override
	public void onBeforeOwnerChange(final String newOwnerId) {
	}

	@Override
	public void onStartCtrl(final IController rootController) {
		Log.d(TAG, "onStartCtrl");
		super.onStartCtrl(rootController);

		mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
		// Initial mode comes from the setting, so the delegate started below matches it.
		mIsPublicPush = mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient);
		// Only PushAccountsManagedByClient changes are delivered to onSettingsChanged.
		mSettingsCtrl.attachObserver(this, mObservedSettings);

		if(mIsPublicPush) {
			mPublicPushCtrl.onStartCtrl(rootController);
		} else {
			mPushCtrl.onStartCtrl(rootController);
		}
	}

	@SuppressLint("RxSubscribeOnError")
	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();
		Log.d(TAG, "onReadyCtrl");

		if(mIsPublicPush) {
			// The public delegate is readied only if it has started and is not already ready, so
			// one brought up by a switch is not readied twice.
			if(mPublicPushCtrl.isControllerStarted() && !mPublicPushCtrl.isControllerReady()) {
				mPublicPushCtrl.onReadyCtrl();
			}
		} else {
			mPushCtrl.onReadyCtrl();
		}

		// Makes sure a token is stored before push messages start being handled.
		fetchPushToken();

		// Each dispatched push bundle is handled by processPushNotify on an io thread; the
		// subscription is disposed in onDestroyCtrl.
		mPushDispatcherDisposable = getPushMessageDispatcher().getObservable()
															  .observeOn(Schedulers.io())
															  .subscribe(this::processPushNotify);
	}

	@Override
	public void onDestroyCtrl() {
		Log.d(TAG, "onDestroyCtrl");
		super.onDestroyCtrl();

		// Subscriptions are disposed first, so no push can trigger a switch while the delegate is
		// being destroyed.
		dispose(mPushDispatcherDisposable);
		dispose(mTokenFetchDisposable);

		if(mIsPublicPush) {
			mPublicPushCtrl.onDestroyCtrl();
		} else {
			mPushCtrl.onDestroyCtrl();
		}

		mSettingsCtrl.detachObserver(this);
	}

	@Override
	public void onStackManagerInitialized(@NonNull final SipStackManager stackManager) {
		super.onStackManagerInitialized(stackManager);
		this.mStackManager = stackManager;

		if(mIsPublicPush) {
			mPublicPushCtrl.onStackManagerInitialized(stackManager);
		} else {
			mPushCtrl.onStackManagerInitialized(stackManager);
		}
	}

	///////////////////////////////////////////
	// IPushCtrlActions methods
	///////////////////////////////////////////

	@Override
	public void onAppInForeground() {
		if(mIsPublicPush) {
			mPublicPushCtrl.onAppInForeground();
		} else {
			mPushCtrl.onAppInForeground();
		}
	}

	@Override
	public void onAppInBackground() {
		if(mIsPublicPush) {
			mPublicPushCtrl.onAppInBackground();
		} else {
			mPushCtrl.onAppInBackground();
		}
	}

	@Override
	public void registerToPushServer(final boolean subscribe, final boolean ignoreActiveCalls) {
		if(mIsPublicPush) {
			mPublicPushCtrl.registerToPushServer(subscribe, ignoreActiveCalls);
		} else {
			mPushCtrl.registerToPushServer(subscribe, ignoreActiveCalls);
		}
	}

	@Override
	public void registerToPushServer(final boolean subscribe, final boolean ignoreActiveCalls, final Account theAccount) {
		if(mIsPublicPush) {
			mPublicPushCtrl.registerToPushServer(subscribe, ignoreActiveCalls, theAccount);
		} else {
			mPushCtrl.registerToPushServer(subscribe, ignoreActiveCalls, theAccount);
		}
	}

	@Override
	public void startPushTimer(final int delayMs, final Account theAccount) {
		if(mIsPublicPush) {
			mPublicPushCtrl.startPushTimer(delayMs, theAccount);
		} else {
			mPushCtrl.startPushTimer(delayMs, theAccount);
		}
	}

	@Override
	public void cancelPushTimer() {
		if(mIsPublicPush) {
			mPublicPushCtrl.cancelPushTimer();
		} else {
			mPushCtrl.cancelPushTimer();
		}

	}

	@Override
	public void enableAccounts(final String reason) {
		if(mIsPublicPush) {
			mPublicPushCtrl.enableAccounts(reason);
		} else {
			mPushCtrl.enableAccounts(reason);
		}

	}

	@Override
	public void initiatePushTest(final Account theAccount) {
		if(mIsPublicPush) {
			mPublicPushCtrl.initiatePushTest(theAccount);
		} else {
			mPushCtrl.initiatePushTest(theAccount);
		}
	}

	@Override
	public void prepareAppShutdown() {
		if(mIsPublicPush) {
			mPublicPushCtrl.prepareAppShutdown();
		} else {
			mPushCtrl.prepareAppShutdown();
		}
	}

	@Override
	public boolean checkPlayServices(@NonNull final Activity activity) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		if (googleApiAvailability != null) {
			int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
			if (errorCode != ConnectionResult.SUCCESS) {
				if (googleApiAvailability.isUserResolvableError(errorCode)) {
					googleApiAvailability.getErrorDialog(activity, errorCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				return false;
			}
		}
		else {
			// Fall back to the legacy Play Services utility
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			if (errorCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
					try {
						GooglePlayServicesUtil.getErrorDialog(errorCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
					} catch (Exception e) {
						Log.e(TAG, "Failed to show Play Services error resolution dialog: ", e);
					}
				}
				else {
					Log.i(TAG, "This device is not supported.");
				}
				return false;
			}
		}
		return true;
	}

	///////////////////////////////////////////
	// internal methods
	///////////////////////////////////////////

	private void processPushNotify(final Bundle theData) {
		// Pushes that arrive before onStartCtrl are dropped; a switch at that point would need the
		// root controller from getController().
		if(!isControllerStarted()) {
			Log.e(TAG, "Dropping the push message, controller not started yet");
			return;
		}

		Log.d(TAG, "processPushNotify");
		boolean switchPush = false;

		// message without the "cpc" field
		if(TextUtils.isEmpty(theData.getString("cpc"))) {
			final String eventName = theData.getString("event");
			// determine if the message has to be handled by a public push
			if(eventName != null &&  Controllers.get().settings.getBool(ESetting.FeatureProvisioning)
						&& !"xmppIm".equals(eventName) && !"remoteSync".equals(eventName)) {
				if(isPublicPushMessage(eventName)) {
					if(!mIsPublicPush) {
						switchPush = true;
						mIsPublicPush = true;
					}
				} else if(mIsPublicPush) {
					switchPush = true;
					mIsPublicPush = false;
				}
			}
		} else if(mIsPublicPush) {
			// "cpc" message while the framework is in public push mode
			switchPush = true;
			mIsPublicPush = false;
		}

		// The flag is already set to the new mode here, so calls forwarded during the rebuild go
		// to the delegate being brought up.
		if(switchPush) {
			if(mIsPublicPush) {
				recreatePublicPushController();
			} else {
				recreatePushController();
			}
		}

	}

	private boolean isPublicPushMessage(final String eventName) {
		return mPublicPushMessages.contains(eventName);
	}

	@SuppressLint("RxSubscribeOnError")
	private void fetchPushToken() {
		if(TextUtils.isEmpty(PushMessageHelper.getPushToken(getContext()))) {
			dispose(mTokenFetchDisposable);

			if(AndroidUtils.isThisMainThread()) {
				mTokenFetchDisposable = PushMessageHelper.fetchPushToken(getContext())
														 .observeOn(AndroidSchedulers.mainThread())
														 .subscribeOn(Schedulers.io())
														 .subscribe(token -> PushMessageHelper.savePushToken(getContext(), token));
			} else {
				mTokenFetchDisposable = PushMessageHelper.fetchPushToken(getContext())
														 .observeOn(AndroidSchedulers.mainThread())
														 .subscribe(token -> PushMessageHelper.savePushToken(getContext(), token));
			}
		}
	}

	/**
	 * Order matters: destroy and detach the old delegate, fetch a token if needed, attach all
	 * observers, start, ready only if the proxy is ready, then pass the stack manager if it is
	 * already known.
	 */
	private void recreatePublicPushController() {
		// to be sure that previous push controller will be destroyed
		if(mPushCtrl != null) {
			mPushCtrl.onDestroyCtrl();
			for(final IPushCtrlObserver observer : mIPushCtrlObservers) {
				mPushCtrl.detachObserver(observer);
			}
		}

		fetchPushToken();

		// Creates a delegate only when the field is null.
		if(mPublicPushCtrl == null)
			mPublicPushCtrl = new PublicPushController(getContext());

		for(final IPushCtrlObserver observer : mIPushCtrlObservers) {
			mPublicPushCtrl.attachWeakObserver(observer);
		}

		mPublicPushCtrl.onStartCtrl(getController());
		if(isControllerReady()) {
			mPublicPushCtrl.onReadyCtrl();
		}
		if(mStackManager != null) {
			mPublicPushCtrl.onStackManagerInitialized(mStackManager);
		}
	}

	/**
	 * Mirror of recreatePublicPushController, with the roles of the two delegates swapped.
	 */
	private void recreatePushController() {
		// to be sure that previous public push controller will be destroyed
		if(mPublicPushCtrl != null) {
			mPublicPushCtrl.onDestroyCtrl();
			for(final IPushCtrlObserver observer : mIPushCtrlObservers) {
				mPublicPushCtrl.detachObserver(observer);
			}
		}

		fetchPushToken();

		if(mPushCtrl == null)
			mPushCtrl = new PushController(getContext());

		for(final IPushCtrlObserver observer : mIPushCtrlObservers) {
			mPushCtrl.attachWeakObserver(observer);
		}

		mPushCtrl.onStartCtrl(getController());
		if(isControllerReady())
			mPushCtrl.onReadyCtrl();
		if(mStackManager != null) {
			mPushCtrl.onStackManagerInitialized(mStackManager);
		}
	}

	/**
	 * Returns the proxy itself, so attaching goes through the proxy's own methods, which record
	 * the observer and forward it to the active delegate.
	 */
	@Override
	public IObservable<IPushCtrlObserver> getObservable() {
		return this;
	}

	@Override
	public boolean isPushCallInProgress() {
		if(mIsPublicPush) {
			return mPublicPushCtrl.isPushCallInProgress();
		} else {
			return mPushCtrl.isPushCallInProgress();
		}
	}

	@Override
	public void onSettingsChanged(final Set<ESetting> changedSettings) {
		if(changedSettings.contains(ESetting.PushAccountsManagedByClient)) {
			Log.d(TAG, "onSettingsChanged PushAccountsManagedByClient = " + mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient));

			if(mIsPublicPush) {
				if(mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
					Log.d(TAG, "No change, PublicPushController initialized");
					return;
				}
				recreatePushController();
			} else {
				if(!mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
					Log.d(TAG, "No change, PushController initialized");
					return;
				}
				recreatePublicPushController();
			}

			mIsPublicPush = mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient);
		}
	}

	@Override
	public IPushCtrlActions getEvents() {
		return this;
	}

}
