package com.lanvino.common.uiframework.helpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Each entry is stored under both of its items, so either side can look up the pair.
 */
public class BiMap<T1, T2> {

	private final HashMap<Object, Entry<T1, T2>> mMappings = new HashMap<Object, Entry<T1, T2>>();
	/**
	 * Counts entries whose two items are equal; such an entry occupies a single map key instead of
	 * two.
	 */
	private int mLoopedLinkCount;
	
	public static class Entry<T1, T2> {
		public Entry(T1 item1, T2 item2) {
			mItem1 = item1;
			mItem2 = item2;
		}
		
		public final T1 mItem1;
		public final T2 mItem2;
	}
	
	private boolean equals(Object object1, Object object2) {
	    return (object1 == null) ? (object2 == null) : object1.equals(object2);
	}
	
	public void put(T1 item1, T2 item2) {
		// Remove potentially conflicting mappings
		remove(item1);
		remove(item2);
		
		// Create and add the new entry
		final Entry<T1, T2> entry = new Entry<T1, T2>(item1, item2);
		mMappings.put(item1, entry);
		mMappings.put(item2, entry);
		
		// Bookkeeping
		if (equals(item1, item2)) {
			mLoopedLinkCount++;
		}
	}
	
	public Entry<T1, T2> get(Object key) {
		return mMappings.get(key);
	}
	
	public boolean contains(Object key) {
		return get(key) != null;
	}
	
	public Entry<T1, T2> remove(Object key) {
		// Remove the to-be-removed entry
		Entry<T1, T2> matchingEntry = mMappings.remove(key);
		if (matchingEntry == null) {
			// Nothing was mapped with this key
			return null;
		}
		
		// A looped entry has only one key, so there is no partner key to remove.
		if (equals(matchingEntry.mItem2, matchingEntry.mItem1)) {
			mLoopedLinkCount--;
			return matchingEntry;
		}
		
		// Obtain and remove the paired entry:
		// If the provided key matches the first item of the found entry, remove the second item, Otherwise, remove the first item
		return mMappings.remove((equals(key, matchingEntry.mItem1)) ? matchingEntry.mItem2 : matchingEntry.mItem1);
	}

	public Set<Entry<T1, T2>> entrySet() {
		// Both keys point to the same entry, so the set collapses them to one per pair.
		return new HashSet<Entry<T1, T2>>(mMappings.values());
	}
	
	public int size() {
	    // Example: two normal pairs and one looped pair give 5 keys, (5 + 1) / 2 = 3.
	    return (mMappings.size() + mLoopedLinkCount) / 2;
	}
}
