/*
 * Receives GCM broadcasts and, unless Firebase push is enabled, sends the same intent on to
 * GcmIntentService_new under a wake lock and reports RESULT_OK; with Firebase enabled it reports
 * RESULT_CANCELED and does nothing else.
 */
package com.lanvino.voip.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanvino.common.controller.push.PushMessageHelper;
import com.lanvino.common.util.Log;
import com.google.android.gms.gcm.GcmReceiver;

public class GcmBroadcastReceiver extends GcmReceiver {

	private static final String TAG = "GcmBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");

		Log.d(TAG, "GCM received intent: " + intent.getExtras().toString());

		if (PushMessageHelper.isFirebaseEnabled()) {
			Log.d(TAG, "onReceive: GCM is disabled");
			setResultCode(Activity.RESULT_CANCELED);
			return;
		}

		// Explicitly specify that GcmIntentService_new will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService_new.class.getName());
		// Start the service, keeping the device awake while it is launching.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// setFlags above replaced all earlier flags. setComponent returns the intent, so the
		// explicit service target is set before startWakefulService.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
