package com.lanvino.common.util;

/**
 * Something observers attach to. Observers are held weakly, so the caller keeps them alive.
 */
public interface IObservable<T> {
	void attachWeakObserver(T observer);
	void detachObserver(T observer);
}
