/*
 * Bridges GoodEventHandler events into the controller layer. On start it registers as an event
 * listener and installs a service client listener on GoodLibraryWrapper, and on destroy it
 * unregisters. Each GoodEvent is logged and forwarded to IGoodControllerObserver instances.
 * Authorization and policy updates refresh a cached policy map, which the lock handler reads to
 * decide whether active calls must be hung up. Config updates toggle social media sharing, and a
 * wipe erases data through MdmUtils.
 */
package com.lanvino.common.controller.gooddynamics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.GoodServiceListener;
import com.lanvino.common.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GoodController extends RCtrlBase<IGoodControllerObserver, IGoodController> implements IGoodController, GoodEventHandler.IGoodEventListener {

    private static final String TAG = "GoodController";
    /**
     * These are keys into the cached policy: the outer entry holds a nested map, and the inner key
     * is the boolean flag read by isAllowBypassUnlock.
     */
    private static final String GdDynamicsFeatures = "gdDynamicsFeatures";
    private static final String AllowBypassUnlock = "GD_SDK_Security_AllowBypassUnlock";

    /**
     * Holds the last known application policy and is replaced wholesale each time. It starts
     * empty, so isAllowBypassUnlock returns false before any policy arrives.
     */
    private Map<String, Object> mPolicyMap = new HashMap<String, Object>();

    /**
     * Construct a new Controller having a reference to the android context.
     *
     * @param context
     *            Android application context.
     */
    public GoodController(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);

        // GoodEventHandler.get creates the handler on first use, which also registers it with
        // GoodLibraryWrapper.
        GoodEventHandler.get().attachObserver(this);
        GoodLibraryWrapper.setServiceClientListener(new GoodServiceListener());
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        GoodEventHandler.get().detachObserver(this);
    }

    @Override
    public GoodStateHandler.EGoodAppState getCurrentAppState(){
        return GoodStateHandler.get().getAppState();
    }

    @Override
    public boolean isIdleLocked(){
        GoodEvent lastEvent= GoodEventHandler.get().getLastEvent();
        // Returns false when no event has been recorded, otherwise true only if the latest event
        // carried the idle-lockout code.
        return lastEvent!=null&&lastEvent.getCode()== GoodEvent.EGoodResultCode.ERROR_IDLE_LOCKOUT;
    }

    @Override
    public boolean isRemoteLocked(){
        GoodEvent lastEvent= GoodEventHandler.get().getLastEvent();
        return lastEvent!=null&&lastEvent.getCode()== GoodEvent.EGoodResultCode.ERROR_REMOTE_LOCKOUT;
    }

    @Override
    public void onGoodEvent(@NonNull final GoodEvent aGoodEvent) {
        Log.d(TAG, "New Good event: " + aGoodEvent.getType() + ", code: " + aGoodEvent.getCode());
        notifyObserver(aObserver -> aObserver.onNewGoodEvent(aGoodEvent));
    }

    @Override
    public void onGoodEvent_Authorized() {
        Log.addDestination(2);
        // Reads the policy straight from the library, so the cache is filled even before a
        // separate policy update arrives.
        mPolicyMap = GoodLibraryWrapper.getApplicationPolicy();
    }

    @Override
    public void onGoodEvent_UpdateConfig(Map<String, Object> config) {
        boolean isDataLeakagePolicyEnforced = MdmUtils.isDataLeakagePolicyEnforced();
        // Sharing to social media is enabled exactly when the data-leakage policy is not enforced.
        Controllers.get().settings.set(ESetting.FeatureSocialMediaShare, !isDataLeakagePolicyEnforced);
    }

    @Override
    public void onGoodEvent_UpdateEntitlements() {

    }

    @Override
    public void onGoodEvent_UpdatePolicy(Map<String, Object> policy) {
        mPolicyMap = policy;
    }

    @Override
    public void onGoodEvent_UpdateServices() {

    }

    @Override
    public void onGoodEvent_Wiped() {
        Log.d(TAG, "Wiping all data...");
        MdmUtils.wipeAllData(getContext());
        Log.d(TAG, "Wiping of data complete.");
    }

    @Override
    public void onGoodEvent_Locked() {
        Log.d(TAG, "onGoodEvent_Locked: "+(isIdleLocked()?"idleLock":isRemoteLocked()?"remoteLock":"otherLock"));
        Log.d(TAG, "onGoodEvent_Locked: isAllowBypassUnlock = "+isAllowBypassUnlock());
        // Calls survive only an idle lockout with bypass allowed. An idle lockout with the flag
        // true keeps calls, while a remote lockout, or an idle lockout with the flag false or
        // absent, hangs them all up.
        if (!isIdleLocked()||!isAllowBypassUnlock()){
            hangupAllCalls();
        }
    }

    private  boolean isAllowBypassUnlock(){
		// The policy entry is cast to a map of feature names to values without a check; a missing
		// entry or key yields false.
		Map<String, Object> gdDynamicsFeatures = (Map<String, Object>) mPolicyMap.get(GdDynamicsFeatures);
		if (gdDynamicsFeatures!=null && gdDynamicsFeatures.containsKey(AllowBypassUnlock)) {
            return (boolean) gdDynamicsFeatures.get(AllowBypassUnlock);
        } else {
            return false;
        }
    }

    private void hangupAllCalls(){
        // Does nothing once the controllers are destroyed or when no call is active.
        if (!Controllers.isDestroyed() && Controllers.get().phone.getCallCount() > 0) {
            Log.d(TAG, "Hangup all calls!");
            Controllers.get().phone.hangupAll();
        }
    }

    @Override
    public IGoodController getEvents() {
        return this;
    }
}
