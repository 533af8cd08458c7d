/*
 * Android service that hands callers itself through a local binder and keeps a static weak
 * reference to its live instance, so other code can reach it through get() without holding it in
 * memory. onCreate sets the reference, setInstance can replace it, and onDestroy runs a cache
 * cleanup through Utils.
 */
package com.lanvino.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ControllersService extends Service {

    private static final String TAG = "ControllersService";
    /**
     * Weak so the static field alone never keeps a destroyed service reachable. get() returns null
     * before the first onCreate or setInstance, and after the instance is collected.
     */
    private static WeakReference<ControllersService> instanceRef;
    private IBinder mBinder = new ServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        instanceRef = new WeakReference<ControllersService>(this);
    }

    public class ServiceBinder extends Binder {
        public ControllersService getService() {
            return ControllersService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service bound");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "Service unbound");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.clearCache(this);
    }

    @Nullable
    public static ControllersService get() {
        return (instanceRef == null) ? null : instanceRef.get();
    }

    public static void setInstance(ControllersService instance){
        instanceRef = new WeakReference<ControllersService>(instance);
    }
}
