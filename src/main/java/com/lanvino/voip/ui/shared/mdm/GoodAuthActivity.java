/*
 * Hosts the sign-in flow of the device-management library and reacts to its state callbacks.
 * onCreate starts the library's fragment with this activity as host and applies the brand logo.
 * Once authorization is reported, an in-app broadcast announces it and the activity closes. A wipe
 * callback erases the app's data. The other callbacks only log or do nothing.
 */
package com.lanvino.voip.ui.shared.mdm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import java.util.Map;

/**
 * This class will initialize and start the Good Dynamics library.
 * It will act as a listener for Good Dynamics, and interacts with the Good Dynamics client.
 */
public class GoodAuthActivity extends Activity implements IGoodStateListenerWrapper {

    private static final String LOG_TAG = "GoodAuthActivity";

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onCreate() called.");
        super.onCreate(savedInstanceState);
        
        // The fragment is started before the branding call, with this activity passed as the
        // hosting context.
        GoodLibraryWrapper.startGdFragment(this);
        MdmUtils.applyGoodBranding(this, AndroidUtils.getDrawable(this, R.drawable.brand_logo));
    }
    
    @Override
    public void onAuthorized() // GDStateListener
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onAuthorized() called.");

        // The broadcast goes through LocalBroadcastManager, so it stays inside this app and
        // reaches only receivers registered for the "GdAuthIntent" action.
        Intent i = new Intent("GdAuthIntent");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        
        // Finishing after the broadcast removes the authentication screen from the back stack once
        // access is granted.
        finish();
    }
    
    @Override
    public void onLocked() // GDStateListener
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onLocked() called.");
    }
    
    @Override
    public void onUpdateConfig(Map<String,Object> settings) // GDStateListener
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onUpdateConfig() called. " +
                "Paramater: " + settings);    
    }

    /**
     * This callback and the next are intentionally empty and take no action.
     */
    @Override
    public void onUpdateDataPlan() // GDStateListener
    {
    }

    @Override
    public void onUpdateEntitlements() // GDStateListener
    {
    }
    
    @Override
    public void onUpdatePolicy(Map<String,Object> policyValues) // GDStateListener
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onUpdatePolicy() called. " +
            "Parameter: " + policyValues);
    }
    @Override
    public void onUpdateServices() // GDStateListener
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onUpdateServices() called.");
    }
    @Override
    public void onWiped() // GDStateListener
    {
        Log.d(LOG_TAG,  "GDAuthActivity.onWiped() called.");
        
        // This is the only callback here that changes app data. The log line below is written only
        // after the wipe call returns.
        MdmUtils.wipeAllData(this);
        
        Log.d(LOG_TAG,  "GDAuthActivity.onWiped() finished. " +
            "The data wipe method has been executed.");
    }    
}
