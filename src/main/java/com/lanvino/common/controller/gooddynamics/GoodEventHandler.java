/*
 * Acts as a process-wide singleton that receives application events from GoodLibraryWrapper and
 * fans each one out to attached IGoodEventListener instances in attach order. It remembers whether
 * authorization has happened, so a policy update arriving earlier is deferred.
 * mPendingUpdatePolicy records that deferral, and onAuthorized replays it after telling listeners
 * about the authorization. getLastEvent exposes the most recent GoodEvent, which may be null.
 */
package com.lanvino.common.controller.gooddynamics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodAppEventListenerWrapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoodEventHandler implements IGoodAppEventListenerWrapper{

    private static GoodEventHandler mInstance = null;
    private static final Object mLock = new Object();
    private List<IGoodEventListener> mObservers;
    @Nullable
    private GoodEvent mLastEvent;
    private boolean mAuthorized;
    /**
     * Set while a policy update waits for authorization, and cleared once the policy has been
     * delivered.
     */
    private boolean mPendingUpdatePolicy;

    public interface IGoodEventListener{
        void onGoodEvent(@NonNull GoodEvent aGoodEvent);
        void onGoodEvent_Authorized();
        void onGoodEvent_UpdateConfig( Map<String, Object> aGoodConfig);
        void onGoodEvent_UpdateEntitlements();
        void onGoodEvent_UpdatePolicy(Map<String, Object> aGoodPolicy);
        void onGoodEvent_UpdateServices();
        void onGoodEvent_Wiped();
        void onGoodEvent_Locked();
    }

    /**
     * Lazily creates the single instance under mLock. Because the constructor registers with the
     * library, the first call also starts event delivery.
     */
    public static GoodEventHandler get(){
        if(mInstance == null) {
            synchronized(mLock) {
                if(mInstance == null) {
                    mInstance = new GoodEventHandler();
                }
            }
        }
        return mInstance;
    }

    private GoodEventHandler(){
        GoodLibraryWrapper.setGDAppEventListener(this);
        mObservers = new LinkedList<>();
    }

    public void attachObserver(IGoodEventListener aObserver){
        mObservers.add(aObserver);
    }

    public void detachObserver(IGoodEventListener aObserver){
        mObservers.remove(aObserver);
    }

    @Nullable
    public GoodEvent getLastEvent(){ return  mLastEvent; }

    private void onAuthorized() {
        mAuthorized = true;
        // Listeners hear Authorized before any deferred policy update, so they can refresh their
        // state first and then apply the policy.
        for(IGoodEventListener observer: mObservers) {
            observer.onGoodEvent_Authorized();
        }
        if(mPendingUpdatePolicy){
            onUpdatePolicy();
        }
    }

    private void onUpdateConfig() {
        // Fetches the config once and passes the same map to every listener.
        Map<String, Object> goodConfig = GoodLibraryWrapper.getApplicationConfig();
        for(IGoodEventListener observer: mObservers) {
            observer.onGoodEvent_UpdateConfig(goodConfig);
        }
    }

    private void onUpdatePolicy() {
        // Before authorization the policy is not read and only the intent is recorded. Repeated
        // early updates collapse into one delivery.
        if(!mAuthorized){
            mPendingUpdatePolicy = true;
        }
        else {
            Map<String, Object> goodPolicy = GoodLibraryWrapper.getApplicationPolicy();
            for (IGoodEventListener observer : mObservers) {
                observer.onGoodEvent_UpdatePolicy(goodPolicy);
            }
            mPendingUpdatePolicy=false;
        }
    }

    private void onUpdateServices() {
        for(IGoodEventListener observer: mObservers) {
            observer.onGoodEvent_UpdateServices();
        }
    }

    private void onUpdateEntitlements() {
        for(IGoodEventListener observer: mObservers) {
            observer.onGoodEvent_UpdateEntitlements();
        }
    }

    private void onWiped() {
        for(IGoodEventListener observer: mObservers) {
            observer.onGoodEvent_Wiped();
        }
    }

    private void onLocked() {
        for(IGoodEventListener observer: mObservers) {
            observer.onGoodEvent_Locked();
        }
    }
}
