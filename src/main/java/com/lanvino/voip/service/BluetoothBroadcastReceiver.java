/*
 * Registers for SCO audio, vendor headset, adapter connection and wired headset plug broadcasts,
 * and on each one checks whether BriaVoipService runs in this process. If it does not, the
 * receiver unregisters itself from the context given to init, so it does not outlive the service.
 * onReceive does nothing else with the broadcast.
 */
package com.lanvino.voip.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.lanvino.common.util.Log;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "BluetoothBroadcastReceiver";
    private Context mContext;

    private boolean isBriaServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only a service in this same process counts, and Integer.MAX_VALUE asks for the full
            // list. Any exception, such as one from a null manager, gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (pid == service.pid && serviceName.equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }

        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception", ex);
        }
        return isRunning;
    }

    @SuppressLint("InlinedApi")
    public void init(Context ctx) {
        // Kept because a receiver must be unregistered on the same context it was registered with.
        this.mContext = ctx;

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED ); // SCO audio state has changed between the audio device
        intentFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT); // Send vendor specific intent from BT headset to Android
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED); // connection state of the local adapter to a remote profile has changed
        intentFilter.addAction( Intent.ACTION_HEADSET_PLUG ); // wired headset plugged
        ctx.registerReceiver(this, intentFilter);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
       if (!isBriaServiceRunning(context, BriaVoipService.class.getName())) {
            // Service was killed, but broadcast receiver is still registered
            try {
                if (mContext != null) {
                    // Unregistering a receiver that was already removed throws
                    // IllegalArgumentException, which the empty catch absorbs when several
                    // broadcasts arrive.
                    mContext.unregisterReceiver(this);
                }
            } catch (Exception e) {}
        }
    }

    @SuppressLint("InlinedApi")
    private void handleReceivedIntents(Context context, Intent intent) {
    }

}
