/*
 * Stand-in for Google Play services' GcmReceiver (com.google.android.gms.gcm), which no registry
 * serves: the broadcast receiver for push messages from the GCM host service. Apps extend it and
 * handle the broadcast themselves.
 */
package com.google.android.gms.gcm;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Unlike Play services' receiver, which forwards pushes to the listener service, this one forwards
 * nothing.
 */
public abstract class GcmReceiver extends WakefulBroadcastReceiver {
}
