package com.lanvino.common.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.IObservable;

/**
 * This is the base interface of all sub-controllers
 * Controllers using this interface will share similar lifetime behaviour
 * which is managed by {@link IController} which is responsible
 * for starting and destroying controllers.
 * Each controller implementing this interface provides observables by
 * which all the other components will be able to listen and receive the events from that controller.
 */
public interface IRealCtrlBase<T extends IRealCtrlObserver, K> {

    /**
     * Only a weak reference to the context is kept, so the caller must keep the context alive.
     */
    void setContext(@NonNull Context context);

    /**
     * Called before onReadyCtrl(). The root controller passed here is what getController() returns
     * afterwards.
     */
    void onStartCtrl(IController rootController);

    /**
     * Returns the observable for observers of type T
     */
    IObservable<T> getObservable();

    /**
     * Returns event API for given controller K
     */
    K getEvents();

    /**
     * Called when all the app-controllers are started
     */
    void onReadyCtrl();

    /**
     * May arrive after onStartCtrl(). The manager is held weakly, so a lookup can return null once
     * it is collected.
     */
    void onStackManagerInitialized(@NonNull SipStackManager stackManager);

    /**
     * After this call the stack manager reference is cleared.
     */
    void onDestroyCtrl();

    /**
     * The base class ignores this; only subclasses that override it react.
     */
    void onAppInForeground();

    /**
     * The base class ignores this; RCtrlBase.isAppInBackground() can be queried instead.
     */
    void onAppInBackground();

    /**
     * Called to trigger the detach of observers from the controller
     */
    void onDetach();

}
