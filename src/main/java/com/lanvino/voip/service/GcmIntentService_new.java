/*
 * Passes non-empty GCM message data to PushMessageHelper.consume, dropping every message while
 * Firebase push is enabled, the same check the receiver makes.
 */
package com.lanvino.voip.service;

import android.os.Bundle;

import com.lanvino.common.controller.push.PushMessageHelper;
import com.lanvino.common.util.Log;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Handles GCM push messages when Firebase push is not enabled.
 */
public class GcmIntentService_new extends GcmListenerService {
	private final static String TAG = "GcmIntentService_new";

	@Override
	public void onMessageReceived(String from, Bundle data) {
		super.onMessageReceived(from, data);
		Log.d(TAG, "GCM message - onMessageReceived: " + data.toString());

		if (PushMessageHelper.isFirebaseEnabled()) {
			Log.d(TAG, "Not GCM push");
			return;
		}

		// Empty bundles are skipped without being consumed.
		if (!data.isEmpty()) {
			PushMessageHelper.consume(from, null, data, this, false);
		}
	}

}
