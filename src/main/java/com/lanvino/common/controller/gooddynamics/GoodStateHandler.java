/*
 * Tracks the application's authorization state as reported through GoodLibraryWrapper and relays
 * each state callback to attached IGoodStateListenerWrapper observers. The singleton registers
 * itself with the library when created. The authorized, locked and wiped callbacks store the new
 * state before notifying observers, so an observer calling getAppState sees the new value. Config,
 * policy, services and entitlement callbacks are forwarded without changing state.
 */
package com.lanvino.common.controller.gooddynamics;

import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoodStateHandler implements IGoodStateListenerWrapper{

    public static enum EGoodAppState{
        AUTHORIZED,
        WIPED,
        LOCKED
    }

    /**
     * Starts as LOCKED, so callers see a locked app until authorization is reported.
     */
    private EGoodAppState mCurrentAppState = EGoodAppState.LOCKED;

    private static GoodStateHandler mInstance = null;
    /**
     * This lock guards both singleton creation and the state reads and writes, so a state change
     * made on one thread is seen by others.
     */
    private static final Object mLock = new Object();
    private List<IGoodStateListenerWrapper> mObservers;

    private GoodStateHandler(){
        GoodLibraryWrapper.setGoodStateListener(this);
        mObservers = new LinkedList<>();
    }

    public static GoodStateHandler get(){
        if(mInstance == null) {
            synchronized(mLock) {
                if(mInstance == null) {
                    mInstance = new GoodStateHandler();
                }
            }
        }
        return mInstance;
    }

    public EGoodAppState getAppState(){
        synchronized(mLock) {
            return mCurrentAppState;
        }
    }

    public void setAppState(EGoodAppState aAppState){
        synchronized(mLock) {
            mCurrentAppState = aAppState;
        }
    }

    public void attachObserver(IGoodStateListenerWrapper aObserver){
        mObservers.add(aObserver);
    }

    public void detachObserver(IGoodStateListenerWrapper aObserver){
        mObservers.remove(aObserver);
    }

    @Override
    public void onAuthorized() {
        setAppState(EGoodAppState.AUTHORIZED);
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onAuthorized();
        }
    }

    @Override
    public void onLocked() {
        setAppState(EGoodAppState.LOCKED);
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onLocked();
        }
    }

    @Override
    public void onWiped() {
        setAppState(EGoodAppState.WIPED);
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onWiped();
        }
    }

    @Override
    public void onUpdateConfig(Map<String, Object> config) {
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onUpdateConfig(config);
        }
    }

    @Override
    public void onUpdatePolicy(Map<String, Object> policy) {
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onUpdatePolicy(policy);
        }
    }

    @Override
    public void onUpdateServices() {
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onUpdateServices();
        }
    }

    @Override
    public void onUpdateEntitlements() {
        for(IGoodStateListenerWrapper observer: mObservers) {
            observer.onUpdateEntitlements();
        }
    }

    @Override
    public void onUpdateDataPlan() {

    }

}
