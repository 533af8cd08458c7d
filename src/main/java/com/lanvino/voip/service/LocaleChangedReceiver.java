/*
 * Forwards every broadcast it receives, whatever its action, to the notifications handler's
 * onLocaleChanged.
 */
package com.lanvino.voip.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvino.common.modules.BriaGraph;

@Deprecated
public class LocaleChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BriaGraph.INSTANCE.getNotificationsHandler().onLocaleChanged();
	}
}
