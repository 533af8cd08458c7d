/*
 * Pairs an observable of K with events of type T.
 */
package com.lanvino.common.controller;

import com.lanvino.common.util.IObservable;

public interface IRCFireBase<T, K> {

    IObservable<K> getObservable();
    T              getEvents();

}
