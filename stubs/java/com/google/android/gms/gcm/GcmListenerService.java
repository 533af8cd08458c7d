/*
 * Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm), which no
 * registry serves. Push is a host service that isn't here: a message only arrives when something
 * starts this service with a GCM intent. Its extras are the message data ("from" names the sender)
 * and are handed to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            // Called here on the main thread; Play services' class calls onMessageReceived on a
            // background thread.
            onMessageReceived(from, data);
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called on the main thread for each message. */
    public void onMessageReceived(String from, Bundle data) {
    }
}
