package com.lanvino.common.uiframework.internal;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;

import com.lanvino.common.mdm.gd.GoodLibraryWrapper;

/**
 * Base activity that makes sure an older instance of the same class has run its stop and destroy
 * work before a new one starts.
 */
public abstract class AbstractLifecycleActivity extends AppCompatActivity {

    /**
     * Static and strong, so the newest instance stays referenced after it is destroyed until
     * another one is created.
     */
    protected static AbstractLifecycleActivity lastInstance;

    public boolean destroyInvoked;
    public boolean stopInvoked;

    // This method places Lifecycle operations of a previous instance of the same activity class to ITSELF.
    private void invokeLifecycleOperations() {
        // However, if Launch mode == singleTop, an Activity must not perform its Lifecycle operations imposed
        // by itself or by a "next" singleTop of same type - they - must remain alive.
        ActivityInfo activityInfo = null;
        try {
            activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A singleTop activity never finishes an older instance and never records itself as
        // lastInstance.
        if (activityInfo != null && activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) { return; }

        // Matches on the exact class name, so a subclass and its parent are counted as different
        // activities.
        if (lastInstance != null && lastInstance != this && lastInstance.getClass().getName().equals(this.getClass().getName())) {
            // The flags keep doOnStopOperation and doOnDestroyOperation to one call each, whether
            // the work ran here or in the real onStop and onDestroy.
            if (!lastInstance.stopInvoked) {
                lastInstance.doOnStopOperation();
                lastInstance.stopInvoked = true;
            }
            if (!lastInstance.destroyInvoked) {
                lastInstance.doOnDestroyOperation();
                lastInstance.destroyInvoked = true;
            }
        }

        lastInstance = this;
    }

    @CallSuper
    @Override
    public void onCreate( Bundle savedInstanceState, PersistableBundle persistentState )
    {
        // Runs before super.onCreate, so the older instance is cleaned up before this one's setup
        // begins.
        invokeLifecycleOperations();

        super.onCreate( savedInstanceState, persistentState );
        GoodLibraryWrapper.startGdFragment( this );
    }

    @CallSuper
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        invokeLifecycleOperations();
        super.onCreate( savedInstanceState );
    }

    @CallSuper
    @Override
    protected void onRestart() {
        // A restarted activity is live again, so its next onStop and onDestroy must run their work
        // again.
        stopInvoked = false;
        destroyInvoked = false;
        super.onRestart();
    }

    @CallSuper
    @Override
    protected void onStop() {
        if (!stopInvoked) {
            doOnStopOperation();
            stopInvoked = true;
        }
        super.onStop();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        if (!destroyInvoked) {
            doOnDestroyOperation();
            destroyInvoked = true;
        }
        super.onDestroy();
    }

    // These methods should execute the same life-cycle operations of Activities destined to be destroyed.
    // In fact, they should "simulate" the calling of onStop and, respectively onDestroy of destroyed Activities.
    public abstract void doOnStopOperation();
    public abstract void doOnDestroyOperation();

}
