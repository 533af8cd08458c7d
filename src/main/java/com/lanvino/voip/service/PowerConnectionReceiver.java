/*
 * Turns power connected and disconnected broadcasts into a true or false state and passes it to
 * the power controller once the Controller is delivered. This happens only when the
 * LogoutWhenCharging setting is on. Any other action yields null and is ignored. The subscription
 * observes on the main thread and disposes itself on its first Controller, so one broadcast
 * produces one setPowerConnectionState call.
 */
package com.lanvino.voip.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Automatic UnRegistration on device charging
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

	private static final String TAG = "PowerConnectionReceiver";

	public PowerConnectionReceiver() {
	}

	private Disposable mControllerDisposable;

	@Override
	@SuppressLint("RxSubscribeOnError")
	public void onReceive( Context context, Intent intent ) {
		Log.d(TAG, "onReceive()");

		Boolean isPowerConnected = null;
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			isPowerConnected = true;
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			isPowerConnected = false;
		}

		if(Settings.get(context).getBool(ESetting.LogoutWhenCharging) && isPowerConnected != null) {

			// Controllers are now loaded after the receiver, so we must wait for the loader to pass the power connection state to the Logic
			Log.d(TAG, "onReceive() - waiting for controllers");
			// A final copy is needed because isPowerConnected is reassigned above, and the lambda
			// can only capture effectively final locals.
			final Boolean capturedPowerConnected = isPowerConnected;
			mControllerDisposable = ControllerObservable.getObservable()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((Controller controller) -> {
						Log.d(TAG, "onReceive() - got controllers");
						// When onReceive runs on the main thread, as manifest receivers do,
						// delivery is posted after subscribe returns, so the field is already
						// assigned here; disposing stops any later emissions.
						if (mControllerDisposable != null && !mControllerDisposable.isDisposed()) {
							mControllerDisposable.dispose();
						}
						Log.d(TAG, "onReceive() - calling setPowerConnectionState");
						controller.getPowerCtrl().getEvents().setPowerConnectionState(capturedPowerConnected);
			});
		}
	}
}
