/*
 * Holds a delta entry that pairs a phone number with its change type. Equality, hashing and
 * ordering use only the number, so a set keeps one entry per number whatever its type; e.g.
 * ("123", ADD) equals ("123", DELETE).
 */
package com.lanvino.common.controller.contacts.discovery;

import android.util.Pair;

public class ContactPair extends Pair<String, ContactDiscoveryController.EDeltaType> implements Comparable<ContactPair> {

	public ContactPair(String first, ContactDiscoveryController.EDeltaType second) {
		super(first, second);
	}
	
	@Override
	public boolean equals(Object o) {
		if( super.equals(o) ) {
			return true;
		}
		
		if (o instanceof ContactPair) {
        	ContactPair other = (ContactPair) o;
        	return this.first.equals(other.first);
        }
		
		return false;
	}
	
	@Override
	public String toString() {
		return "Number: "+this.first +" | Type: " + this.second;
	}

	/**
	 * Plain string order, so "10" sorts before "9".
	 */
	@Override
	public int compareTo(ContactPair o) {
		return this.first.compareTo(o.first);
	}
	
	@Override
	public int hashCode() {
		return this.first.hashCode();
	}
	
}
