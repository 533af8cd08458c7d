/*
 * Keeps weakly held MWI observers and passes each change callback on to them. It is itself an
 * IMwiObserver, so Mwi can forward to it as if to one observer. Attaching, detaching and taking
 * the snapshot are synchronized on this object. Weak references let observers be collected without
 * detaching, and cleared entries are pruned during detach and notify.
 */
package com.lanvino.common.controller.accounts_v2.core.mwi;

import com.lanvino.common.controller.accounts_v2.core.Account;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MwiObservers implements IMwiObserver {
    
    private static final String TAG = "MwiObservers";
    
    private final List<WeakReference<IMwiObserver>> mObservers = new ArrayList<WeakReference<IMwiObserver>>();
    
    /**
     * Attaching the same observer twice adds two entries, and it then gets two callbacks per
     * change; one detach removes both.
     */
    public synchronized void attachObserver(IMwiObserver observer) {
        mObservers.add(new WeakReference<IMwiObserver>(observer));
    }
    
    public synchronized void detachObserver(IMwiObserver observer) {
        // Removes every entry matching the observer, along with any cleared entry. Decrementing i
        // after a removal re-examines the index that now holds the next entry.
        for (int i = 0; i < mObservers.size(); i++) {
            IMwiObserver obs = mObservers.get(i).get();
            if (obs == null || obs == observer) {
                mObservers.remove(i);
                --i;
            }
        }
    }
    
    @Override
    public void onMwiCountChanged(Account account) {
        // The list is copied under the lock. Observers are called outside it on the calling thread,
        // in the order they were attached.
        List<IMwiObserver> snapshot = new ArrayList<IMwiObserver>();
        synchronized (this) {
            for (int i = 0; i < mObservers.size(); i++) {
                IMwiObserver obs = mObservers.get(i).get();
                // Cleared entries are dropped here, so the list shrinks even without detach calls.
                if (obs == null) {
                    mObservers.remove(i);
                    --i;
                } else {
                    snapshot.add(obs);
                }
            }
        }
        for (IMwiObserver obs : snapshot) {
            obs.onMwiCountChanged(account);
        }
    }
}
