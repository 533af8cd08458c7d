package com.lanvino.common.controller.settings.core;

import com.lanvino.common.controller.settings.ESetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helper class for storing ISettingsObserver's and notifying them.
 *
 */
public class SettingsObservers implements ISettingsObserver {

    private final static String TAG = SettingsObservers.class.getSimpleName();

    private final List<SettingsObserverEntry> mObservers = new ArrayList<SettingsObserverEntry>();

    /**
     * One registration: a weak reference to the observer plus the filter that decides which
     * callbacks it receives. Holding the observer weakly means registering here never keeps it
     * alive.
     */
    private class SettingsObserverEntry {
        WeakReference<ISettingsObserver> mObserver;
        Set<ESetting> mObservedSettings;
        boolean mNotifyOwnerChange;

        SettingsObserverEntry(ISettingsObserver observer, Set<ESetting> observedSettings, boolean notifyOwnerChange) {
            mObserver = new WeakReference<ISettingsObserver>(observer);
            mObservedSettings = observedSettings;
            mNotifyOwnerChange = notifyOwnerChange;
        }
    }
    /**
     * Attaches weak reference of observer. After object is removed from memory it will be
     * automatically removed from observers.
     *
     * @param observer
     */
    public synchronized void attachWeakObserver(ISettingsObserver observer) {
        // With no filter given, the observer sees every setting and also gets owner-change
        // callbacks.
        mObservers.add(new SettingsObserverEntry(observer, EnumSet.allOf(ESetting.class), true));
    }

    /**
     * Attaches weak reference of observer. After object is removed from memory it will be
     * automatically removed from observers. Observer will be notified only about changes in
     * observedSettings.
     *
     * @param observer
     */
    public synchronized void attachWeakObserver(ISettingsObserver observer, Set<ESetting> observedSettings) {
        // This overload turns owner-change callbacks off; use the three-argument form to get both
        // a filter and owner callbacks.
        mObservers.add(new SettingsObserverEntry(observer, observedSettings, false));
    }

    /**
     * Attaches weak reference of observer. After object is removed from memory it will be
     * automatically removed from observers.
     *
     * @param observer
     * @param notifyOwnerChange If set to true observer will get onBeforeOwnerChange() and onOwnerChanged() callbacks.
     */
    public synchronized void attachWeakObserver(ISettingsObserver observer, Set<ESetting> observedSettings, boolean notifyOwnerChange) {
        mObservers.add(new SettingsObserverEntry(observer, observedSettings, notifyOwnerChange));
    }

    /**
     * Detaches observer and all observer references to objects that were GCed from the list.
     *
     * @param observer
     */
    public synchronized void detachObserver(ISettingsObserver observer) {
        // Index loop with i-- after each removal, so the element shifted into slot i is checked
        // too. Registering the same observer twice adds two entries, and both are removed here.
        for (int i = 0; i < mObservers.size(); i++) {
            ISettingsObserver obsRef = mObservers.get(i).mObserver.get();
            if (obsRef == null || obsRef == observer) {
                mObservers.remove(i);
                i--;
            }
        }
    }

    @Override
    public synchronized void onSettingsChanged(Set<ESetting> changedSettings) {
        // Holds the monitor while calling out, so an observer that attaches or detaches from
        // inside its callback re-enters this lock on the same thread. The list can change during
        // the callbacks, so the loop walks a copy and skips entries detached meanwhile.
        for (SettingsObserverEntry entry : new ArrayList<SettingsObserverEntry>(mObservers)) {
            if (!mObservers.contains(entry)) {
                continue;
            }
            ISettingsObserver obsRef = entry.mObserver.get();
            if (obsRef != null) {
                // The observer is called at most once per change, with the whole set, as soon as
                // any changed setting is in its filter. An empty changedSettings notifies no one.
                for (ESetting setting : changedSettings) {
                    if (entry.mObservedSettings.contains(setting)) {
                        obsRef.onSettingsChanged(changedSettings);
                        break;
                    }
                }
            } else {
                // Cleared references are pruned lazily on every broadcast, not just on detach.
                mObservers.remove(entry);
            }
        }
    }

    @Override
    public synchronized void onBeforeOwnerChange(String newOwnerId) {
        // Entries with notifyOwnerChange false are kept but skipped; only collected ones are
        // removed.
        for (int i = 0; i < mObservers.size(); i++) {
            ISettingsObserver obsRef = mObservers.get(i).mObserver.get();
            if (obsRef != null) {
                if (mObservers.get(i).mNotifyOwnerChange) {
                    obsRef.onBeforeOwnerChange(newOwnerId);
                }
            } else {
                mObservers.remove(i);
                i--;
            }
        }
    }

    @Override
    public synchronized void onOwnerChanged() {
        for (int i = 0; i < mObservers.size(); i++) {
            ISettingsObserver obsRef = mObservers.get(i).mObserver.get();
            if (obsRef != null) {
                if (mObservers.get(i).mNotifyOwnerChange) {
                    obsRef.onOwnerChanged();
                }
            } else {
                mObservers.remove(i);
                i--;
            }
        }
    }
}
