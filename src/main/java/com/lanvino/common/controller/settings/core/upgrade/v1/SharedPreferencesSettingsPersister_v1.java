/*
 * Backs the version-1 settings persister with Android SharedPreferences, using one preferences
 * file per user, named by getResourceName. Reads go straight to the SharedPreferences object.
 * Writes and removals are queued on an editor that is created on the first change and dropped
 * after a successful commit in flush; a non-null editor is what marks the persister dirty.
 * initialize runs from the base constructor and again from setUser. On Android N and above it
 * first moves that user's file out of device-protected storage.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.os.BuildCompat;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.mdm.IOFactory;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;

import java.io.File;

public class SharedPreferencesSettingsPersister_v1 extends SettingsPersisterBase_v1 {

	private static final String LOG_TAG = SharedPreferencesSettingsPersister_v1.class.getSimpleName();
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

    public SharedPreferencesSettingsPersister_v1(@NonNull Context context, String name, String user) {
        super(context, name, user);
    }

	@Override
	protected void initialize() {
		// The move must come before getSharedPreferences, so that the file opened is the one just
		// moved into this context's storage.
		upgrade();
		mSharedPreferences =
			Factories.getIOFactory()
			.getSharedPreferences(mContextRef.get(), getResourceName(), Context.MODE_PRIVATE);
	}

	@TargetApi(24)
	private void upgrade() {
		// Below Android N there is no device-protected storage context, so there is nothing to
		// move.
		if (BuildCompat.isAtLeastN()){
			Context ctx = mContextRef.get();
			Context storageDeviceProtectedContext = ctx.createDeviceProtectedStorageContext();
			// The move is tried only when this user's file exists in device-protected storage. A
			// failed move is logged, not thrown, and initialization goes on with whatever file the
			// normal context holds.
			if (userExists(mUser, storageDeviceProtectedContext)) {
				if (!ctx.moveSharedPreferencesFrom(storageDeviceProtectedContext, getResourceName())){
					// Log this in case we see some problems with upgrade
					Log.w(LOG_TAG, "Failed to migrate shared preferences.");
				}
			}
		}
	}

	@Override
	protected boolean contains(String _key) {
		return mSharedPreferences.contains(_key);
	}


	@Override
	protected String read(String _key) {
		return mSharedPreferences.getString(_key, null);
	}

	@Override
	protected void write(String _key, String _value) {
		setDirty(true);
		// setDirty(true) just above guarantees mEditor is non-null here; calling putString without
		// it would fail on a null editor.
		mEditor.putString(_key, _value);
	}

	@Override
	protected void remove(String _key) {
		setDirty(true);
		mEditor.remove(_key);
	}

	/**
	 * Checks for the file getResourceName(user) + ".xml" under the normal context's preferences
	 * root, without switching the persister to that user.
	 */
	public boolean userExists(String user) {
		IOFactory ioFactory = Factories.getIOFactory();
		File pref = ioFactory.newFile(ioFactory.getSharedPreferencesRootPath(mContextRef.get())
							  + getResourceName(user)
							  + ".xml");
		return pref.exists();
	}

	private boolean userExists(String user, Context context) {
		IOFactory ioFactory = Factories.getIOFactory();
		File pref = ioFactory.newFile(ioFactory.getSharedPreferencesRootPath(context)
							  + getResourceName(user)
							  + ".xml");
		return pref.exists();
	}

	public void setUser(String _user) {
		//Saves everything currently in buffer before swapping shared preferences.
		flush();
		mUser = _user;
		initialize();
	}

    @Override
	public void flush() {
        boolean result = false;

        if (isDirty()) {
			// Up to three commit attempts, 100 ms apart. An interrupted sleep is only logged, and
			// the loop continues.
			for (int i = 0; i < 3; ++i) {
				result = mEditor.commit();
				if (result) {
					break;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e(LOG_TAG, e.toString());
				}
			}

            // After three failed commits, memory info is logged and a RuntimeException is thrown.
            // The editor is kept, so the persister stays dirty.
            if (!result) {
                LogUtils.logMemoryInfo(mContextRef.get());
                Log.e(LOG_TAG, "initializeMaps() - could not commit shared preferences.");
                throw new RuntimeException("initializeMaps() - could not commit shared preferences.");
            }
            setDirty(false);
        }
	}

	@Override
    protected void setDirty(boolean _dirty) {
		// setDirty(true) reuses an existing editor so that queued edits add up; setDirty(false)
		// drops the editor without committing it.
		if (_dirty) {
			if (mEditor == null) {
				mEditor = mSharedPreferences.edit();
			}
		} else {
			mEditor = null;
		}
	}

    @Override
    protected boolean isDirty() {
        return mEditor != null;
    }
}
