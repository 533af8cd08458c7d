/*
 * Process-wide key-value store for UI objects, with one map for String keys and one for int keys.
 * get() creates the instance lazily under a lock. save, restore and clear each work on one map.
 * destroy() empties both maps and drops the instance, so the next get() builds a new one.
 */
package com.lanvino.common.uiframework.helpers;

import com.lanvino.common.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class UiStorage
{
	private static final String TAG = "UiStorage";
	
	private static final Object mInitializerLock = new Object();
	private static UiStorage mInstance;
	
	public static void destroy() {
		Log.d(TAG, "Destroying UiStorage");
		
		if(mInstance != null) {
			// This clears and nulls the maps, so a reference obtained before destroy() must not be
			// used afterwards.
			mInstance.init( true );
		}
		
		mInstance = null;
	}
	
	/**
	 * Gets a reference to this singleton module, creating it if needed.
	 * 
	 * @return the storage instance
	 */
	public static UiStorage get() {
		if( mInstance == null ) {
			synchronized(mInitializerLock) {
				if (mInstance == null) { 
					mInstance = new UiStorage();
				}
			}
		}
		
		return mInstance;
	}
	
	private Map<String, Object> mStringKeyMap;
	private Map<Integer, Object> mIntegerKeyMap;

	private UiStorage() {
		Log.d(TAG, "Constructing UiStorage");
		
		init( false );
		
		Log.d(TAG, "Constructed UiStorage");
	}
	
	private void init(boolean clearToDestroy) {
		if(clearToDestroy) {
			if(mStringKeyMap != null) {
				mStringKeyMap.clear();
				mStringKeyMap = null;
			}
			
			if(mIntegerKeyMap != null) {
				mIntegerKeyMap.clear();
				mIntegerKeyMap = null;
			}
		} else {
			mStringKeyMap = new HashMap<String, Object>();
			mIntegerKeyMap = new HashMap<Integer, Object>();
		}
	}

	public void clearAll() {
		clearStringKeys();
		clearIntKeys();
	}
	
	public void clearIntKeys() {
		mIntegerKeyMap.clear();
	}
	
	public void clearStringKeys() {
		mStringKeyMap.clear();
	}
	
	public void save(String key, Object data) {
		// A null String key is ignored. Data may be null, and restore() then returns null just as
		// it does for an absent key.
		if( key != null )
			mStringKeyMap.put(key, data);
	}
	
	public void save(int key, Object data) {
		mIntegerKeyMap.put(key, data);
	}

	public void clear(String key) {
		mStringKeyMap.remove(key);
	}
	
	public void clear(int key) {
		mIntegerKeyMap.remove(key);
	}
	
	public Object restore(String key) {
		return mStringKeyMap.get(key);
	}

	public Object restore(int key) {
		return mIntegerKeyMap.get(key);
	}
}
