/*
 * Fans one AccountsChangeInfo out to many change observers that are held through weak references.
 * Observers that have been collected are pruned during detach and notify, and attach and detach
 * are synchronized on this instance.
 */
package com.lanvino.common.controller.accounts_v2.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AccountsChangeObservers implements IAccountsChangeObserver {
	private static final String TAG = AccountsChangeObservers.class.getSimpleName();

	private final List<WeakReference<IAccountsChangeObserver>> mObservers;

	public AccountsChangeObservers() {
		mObservers = new ArrayList<>();
	}

	/**
	 * No duplicate check is made: attaching the same observer twice means it is called twice per
	 * change.
	 */
	public synchronized void attachObserver(IAccountsChangeObserver observer) {
		mObservers.add(new WeakReference<>(observer));
	}

	/**
	 * Removes every entry identical to the observer, plus any entries whose observer has already
	 * been collected.
	 */
	public synchronized void detachObserver(IAccountsChangeObserver observer) {
		for (int i = 0; i < mObservers.size(); ++i) {
			WeakReference<IAccountsChangeObserver> observerRef = mObservers.get(i);
			IAccountsChangeObserver obItem = observerRef.get();
			if (obItem == null || obItem == observer) {
				mObservers.remove(i--);
			}
		}
	}

	@Override
	public void onAccountsChanged(AccountsChangeInfo changeInfo) {
		// Live observers are copied under the lock and called outside it, so a callback can attach
		// or detach observers without deadlocking or changing the list mid-loop.
		List<IAccountsChangeObserver> snapshot = new ArrayList<>();
		synchronized (this) {
			for (int i = 0; i < mObservers.size(); ++i) {
				WeakReference<IAccountsChangeObserver> observerWeakReference = mObservers.get(i);
				IAccountsChangeObserver obItem = observerWeakReference.get();
				if (obItem == null) {
					mObservers.remove(i--);
				} else {
					snapshot.add(obItem);
				}
			}
		}
		for (IAccountsChangeObserver obItem : snapshot) {
			obItem.onAccountsChanged(changeInfo);
		}
	}
}
