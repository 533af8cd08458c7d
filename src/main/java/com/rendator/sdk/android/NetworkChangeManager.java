package com.rendator.sdk.android;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;

import com.rendator.sdk.Log;

import java.util.HashSet;

/**
 * Process-wide tracker of connectivity changes that forwards a connection type (None, WiFi or
 * WWAN) to native code through onNetworkChange.
 */
public final class NetworkChangeManager {
      static final int ConnectionType_None = 0;
      static final int ConnectionType_WiFi = 1;
      static final int ConnectionType_WWAN = 2;
      
      private static final String LOG_TAG = "CPCAPI2 NetworkChangeManager";

      private static NetworkChangeManager mInstance = null;
      /**
       * Lazily creates the single instance; the check-then-assign is unsynchronized, so callers
       * should reach it from one thread.
       */
      static NetworkChangeManager Instance() {
  		if (mInstance == null)
  			mInstance = new NetworkChangeManager();
  		return mInstance;
  	  }

      private HashSet<Integer> mReceivers = new HashSet<Integer>();
      private boolean mIntentsAreRegistered = false;
      private Context mAppContext;
      private ConnectivityManager conMgr;
      
      // set once the first broadcast has been handled; later sticky broadcasts are ignored
      private boolean initialized = false;
      // obtained at init; used to determine ConnectionType_None to ConnectionType_WiFi/ConnectionType_WWAN transitions
      private int defaultConnectionType = ConnectionType_WiFi;
      
      private final BroadcastReceiver receiver = new BroadcastReceiver() {
    	  @Override public void onReceive(Context c, Intent i) {
    		  // ignore sticky broadcasts once the initial one has been handled
    		  if (initialized && isInitialStickyBroadcast()) {
    			  Log.v(LOG_TAG, "Ignoring sticky CONNECTIVITY_CHANGE");
    			  return;
    		  }

    		  Log.v(LOG_TAG,"Received CONNECTIVITY_CHANGE event"); 
			  if (!i.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				  Log.v(LOG_TAG,"Wrong intent"); return;
			  }
			  
			  int connectionType = ConnectionType_None;
			  boolean bNoConnectivity = i.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			  if (bNoConnectivity)
				  Log.v(LOG_TAG,"No connectivity");
			  else {
				  // Prefer the live active network over the intent extras; if neither yields info
				  // while connectivity is reported, the type falls back to WWAN.
				  NetworkInfo info = null;
				  if (conMgr != null) 
					  info = conMgr.getActiveNetworkInfo();
				  if (info == null) 
					  info = (NetworkInfo) i.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
				  if (info == null) connectionType = ConnectionType_WWAN;
				  else {
					  int type = info.getType();
					  // Bluetooth and Ethernet are reported as WiFi, so native code only tells
					  // wired-like links from cellular.
					  if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_BLUETOOTH || type == ConnectivityManager.TYPE_ETHERNET)
						  connectionType = ConnectionType_WiFi;
					  else connectionType = ConnectionType_WWAN;
				  }
			  }

			  if (!initialized) {
        		  // initialized will be false for the first real broadcast we get which marks the end of the initial
        		  // sticky broadcast (or no broadcast at all if nothing changed and no new events occurred)
        		  
        		  // At the end of the initial sticky broadcast, the connection type delivered may be the current connection
        		  // type (in which case we want to ignore this event) or it may be ConnectionType_None which indicates that
        		  // (defaultConnectionType) -> ConnectionType_None transition occurred at some point during the sticky
        		  // broadcast (in which case we need to fire an event).
				  initialized = true;
				  // On the first event, a type equal to the one captured at registration is the
				  // replayed current state and is dropped; a loss of connectivity is always
				  // forwarded.
				  if (bNoConnectivity || connectionType != defaultConnectionType) {
					  Log.v(LOG_TAG,"Firing onNetworkChange");
					  NetworkChangeManager.onNetworkChange(connectionType);
				  }
			  }
			  else {
				  Log.v(LOG_TAG,"Firing onNetworkChange");
				  NetworkChangeManager.onNetworkChange(connectionType);
			  }
    	  }
      };
      
      /**
       * Ids are kept in a set, so enabling the same id twice counts once and the receiver is
       * registered only when the first id arrives.
       */
      void enableNetworkChangeManager(int networkChangeManagerId, Context appContext) {
    	  mReceivers.add(networkChangeManagerId);
    	  if (mReceivers.size() > 0 && !mIntentsAreRegistered) {
    		  registerIntents(appContext);
    	  }
      }
      
      /**
       * Unregisters only when the last id is removed; removing an unknown id leaves the
       * registration alone.
       */
      void disableNetworkChangeManager(int networkChangeManagerId) {
    	  mReceivers.remove(networkChangeManagerId);
    	  if (mReceivers.size() == 0 && mIntentsAreRegistered) {
    		  unregisterIntents();
    	  }
      }
      
      @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
      private void registerIntents(Context appContext) {
    	  Log.v(LOG_TAG,"Registering to receive CONNECTIVITY_CHANGE events");
		  // The receiver is registered before the active network is sampled, so the baseline used
		  // to filter the first broadcast reflects the state at registration time.
		  mAppContext = appContext;
		  conMgr = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		  IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		  mAppContext.registerReceiver(receiver, filter);
		  mIntentsAreRegistered = true;
		  // With no service or no active network the baseline keeps its previous value, WiFi at
		  // first.
		  if (conMgr != null) {
			  NetworkInfo info = conMgr.getActiveNetworkInfo();
			  if (info != null) {
				  int type = info.getType();
				  if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_BLUETOOTH || type == ConnectivityManager.TYPE_ETHERNET)
					  defaultConnectionType = ConnectionType_WiFi;
				  else defaultConnectionType = ConnectionType_WWAN;
			  }
		  }
      }

      /**
       * The initialized flag is not reset here, so after re-registering the first sticky broadcast
       * is ignored rather than compared against the baseline.
       */
      private void unregisterIntents() {
    	  Log.v(LOG_TAG,"Unregistering receiver for CONNECTIVITY_CHANGE events");        		  
    	  mAppContext.unregisterReceiver(receiver);
    	  mIntentsAreRegistered = false;
      }
      
      @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
      int getNetworkTransport() {
    	  // Falls back to the baseline type when there is no active network, so None is never
    	  // returned here.
    	  int networkTransport = defaultConnectionType;
    	  if (conMgr != null) {
			  NetworkInfo info = conMgr.getActiveNetworkInfo();
			  if (info != null) {
				  int type = info.getType();
				  if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_BLUETOOTH || type == ConnectivityManager.TYPE_ETHERNET)
					  networkTransport = ConnectionType_WiFi;
				  else networkTransport = ConnectionType_WWAN;
			  }
    	  }  		  
		  return networkTransport;
      }
      
      private NetworkChangeManager() {
      }
       
      private static native void onNetworkChange(int connectionType);      
}
