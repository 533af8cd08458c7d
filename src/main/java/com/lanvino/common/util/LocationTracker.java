/*
 * Wraps a Google Play services location client that delivers the device location to a
 * LocationCallback. The caller calls connect(), which starts the client and runs a location
 * settings check that can show a dialog. Once connected, onConnected calls requestLocation, which
 * either hands over a cached fix no older than two minutes or subscribes to balanced-power updates
 * every five seconds, each passed on through onLocationChanged. disconnect() removes the update
 * subscription and then closes the client.
 */
package com.lanvino.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.ref.WeakReference;

public class LocationTracker
        implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    public static final String TAG = "LocationTracker";

    /**
     * Request code for the connection-failure resolution screen; the result for it comes back to
     * the Activity with this value.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Maximum age of a cached fix in milliseconds: 2 * 60 * 1000 = 120000.
     */
    private long TWO_Min = 2 * 60 * 1000;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest.Builder mbuilder;
    /**
     * A weak reference, so this object alone does not keep the Context from being collected.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Request code for the location settings dialog started from the focused activity in
     * connect().
     */
    private int REQUEST_CHECK_SETTINGS = 0x1;

    public interface LocationCallback {

        void handleNewLocation(Location pLocation);

    }

    private LocationCallback mLocationCallback;


    public LocationTracker(Context pContext, LocationCallback pLocationCallback) {
        mGoogleApiClient = new GoogleApiClient.Builder(pContext).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Balanced accuracy with a 5000 ms interval; this one request serves both the settings
        // check and the update subscription.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000);
        mContextRef = new WeakReference<>(pContext);
        mLocationCallback = pLocationCallback;
    }

    @NonNull
    private Context getContext() {
        return mContextRef.get();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationCallback.handleNewLocation(location);
    }


    public void connect() {
        //Show dialog with for user text required for GPS
        mGoogleApiClient.connect();
        mbuilder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // The check is queued on the client that connect() has just started, and its result
        // arrives later in onResult.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        mbuilder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS needs no action and any other status code is ignored; only
                // RESOLUTION_REQUIRED shows a dialog.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "RESOLUTION_REQUIRED");
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(AbstractActivity.getFocusedActivity(),
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    public void disconnect() {
        // Updates are removed before disconnecting because stopLocationUpdate acts only while the
        // client is connected; in the other order the subscription would never be removed.
        stopLocationUpdate();
        mGoogleApiClient.disconnect();
    }

    public boolean isGoogleApiconnected() {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return false;
        }
        return true;
    }

    public void requestLocation() {
        // Does nothing until the client is connected; onConnected calls this again once it is.
        if (!isGoogleApiconnected()) {
            return;
        }
        // Without ACCESS_FINE_LOCATION this returns silently and the callback is not called.
        if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // Example: a last fix taken 3 minutes ago is 180000 ms old, over the 120000 ms limit, so
        // live updates are requested; a fix from 1 minute ago goes straight to the callback.
        if ((location == null) || (location != null
                && (location.getTime() < System.currentTimeMillis() - TWO_Min))) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
            Log.i(TAG, "requestLocationUpdates");
        } else {
            mLocationCallback.handleNewLocation(location);
        }
    }

    public void stopLocationUpdate() {
        if (isGoogleApiconnected()) {
            // Passing this as the listener removes the subscription added in requestLocation.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            Log.i(TAG, "removeLocationUpdates");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Location services connected.");
        // Delivery starts as soon as the connection exists, so callers need not call
        // requestLocation themselves after connect().
        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolution screen is started only when the stored Context is an Activity; otherwise
        // the error code is just logged.
        if (connectionResult.hasResolution() && (getContext() instanceof Activity)) {
            try {
                connectionResult.startResolutionForResult((Activity) getContext(),
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG,
                    "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }
}
