/*
 * Turns the legacy CONNECTIVITY_ACTION broadcast into a ConnectivityEvent that is passed to
 * ConnectivityObservable; register it with the filter from getIntentFilter. First it checks the
 * no-connectivity flag, then the primary network info, then the other (failover) network info. It
 * reports connected with that network's type and subtype, or not connected with -1 for both.
 */
package com.lanvino.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvino.common.util.Log;

import java.util.Objects;

public class ConnectivityReceiver extends BroadcastReceiver
{
	private static final String LOG_TAG = "ConnectivityReceiver";

	public static IntentFilter getIntentFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return filter;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
        // Objects.equals also copes with an intent that has a null action; such broadcasts are
        // only logged.
        if (!Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
    		Log.i(LOG_TAG, "onReceived() called " + intent);
            return;
        }
		Log.i(LOG_TAG, "onReceived() called OK " + intent);

        NetworkInfo netInfo = null;
		boolean connected = false;
		// When the no-connectivity extra is true, neither network info is read and the event
		// reports not connected.
		boolean noInfo = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (noInfo)
		{
            Log.i(LOG_TAG, " No connectivity!");
		}
		else
		{
			netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (netInfo != null && netInfo.isConnected())
                connected = true;
            else {
                if (netInfo == null) {
                    Log.w(LOG_TAG, "EXTRA_NETWORK_INFO returns null");
                } else {
                    Log.i(LOG_TAG, "EXTRA_NETWORK_INFO is not in connected state");
                }
                // If the primary network is missing or not connected, the other network info may
                // still be connected. netInfo is overwritten, so type and subtype come from
                // whichever network was found connected.
                netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                if (netInfo != null && netInfo.isConnected()) {

                    if (netInfo.isAvailable()) {
                        Log.d(LOG_TAG, "Connection available - type " + netInfo.getType());
                    }

                    connected = true;
                } else {
                    if (netInfo == null) {
                        Log.w(LOG_TAG, "EXTRA_OTHER_NETWORK_INFO returns null");
                    } else {
                        Log.i(LOG_TAG, "EXTRA_OTHER_NETWORK_INFO is not in connected state");
                    }
                }
            }
		}

		// -1 marks the disconnected case. connected is set only right after a non-null, connected
		// check, so netInfo is non-null below. For example, with Wi-Fi lost and mobile connected
		// as the other network, the event is (true, TYPE_MOBILE, its subtype).
		int type = -1;
        int subtype = -1;
		if (connected) {
            type = netInfo.getType();
            subtype = netInfo.getSubtype();
        }
		// An event is sent for every matching broadcast, including disconnected ones.
		ConnectivityObservable.notifyNewValue(new ConnectivityEvent(connected, type, subtype));
	}

}
