package com.lanvino.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Base broadcast receiver for the application's receivers
public class BriaBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Intentionally does nothing; subclasses override it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
