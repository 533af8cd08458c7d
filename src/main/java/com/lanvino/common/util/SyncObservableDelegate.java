/*
 * Keeps a list of weakly held observers and runs a caller-supplied action on each live one.
 * Entries whose referents have been collected are pruned during detach and notify. Every method is
 * synchronized on the instance, and actions run on the caller's thread while that lock is held.
 */
package com.lanvino.common.util;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncObservableDelegate<T> implements IObservable<T> {
    private final static String TAG = SyncObservableDelegate.class.getSimpleName();

	/**
	 * Weak references let observers be collected while still listed. Copy-on-write lets the loops
	 * below remove entries while iterating a snapshot without a ConcurrentModificationException.
	 */
	private final List<WeakReference<T>> m_observers = new CopyOnWriteArrayList<WeakReference<T>>();

	@Override
	public synchronized void attachWeakObserver(T o) {
		if (o == null) {
			throw new NullPointerException("observer is null");
		}

		// Duplicates are kept: attaching the same observer twice adds two entries, and
		// notifyObservers then calls it twice.
		m_observers.add(new WeakReference<T>(o));
	}

	@Override
	public synchronized void detachObserver(T o) {
		if (o == null) {
			throw new NullPointerException("observer is null");
		}
		// Removes every entry holding o, compared by identity, and also any entry that has been
		// cleared.
		for (WeakReference<T> ref : m_observers) {
			T d = ref.get();
			if (d == null || d == o) {
				m_observers.remove(ref);
            }
		}
	}

	public synchronized void notifyObservers(INotificationAction<T> notifyAction) {
        for (WeakReference<T> ref : m_observers) {
            T obs = ref.get();
            if (obs == null) {
                m_observers.remove(ref);
            } else {
                notifyAction.execute(obs);
            }
        }
    }

    /**
     * Only the first live observer of each exact runtime class gets the action, in attach order.
     * For example, with A1, B1 and A2, where A1 and A2 share a class, only A1 and B1 are notified.
     */
    public synchronized void notifyObserverUniqueClass(INotificationAction<T> notifyAction) {
        Set<Class> notifiedClasses = new HashSet<>();
        for (WeakReference<T> ref : m_observers) {
            T obs = ref.get();
            if (obs == null) {
                m_observers.remove(ref);
            } else {
                Class clz = obs.getClass();
                if (!notifiedClasses.contains(clz)) {
                    notifiedClasses.add(clz);
                    notifyAction.execute(obs);
                }
            }
        }
    }
}
