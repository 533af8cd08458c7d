/*
 * Ordered list of Location objects for the BroadWorks Anywhere service, filled in document order
 * by XsiParser.parseBroadWorksAnywhere. The index methods and the live list from getLocation all
 * act on the same ArrayList.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The locations of the BroadWorks Anywhere service, in server order.
 */
public class Locations implements Serializable {

	private static final long serialVersionUID = -7425116380164623807L;

	private final ArrayList<Location> location = new ArrayList<>();

	public List<Location> getLocation() {
		return location;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index below zero, or at or past getLocationCount.
	 */
	public Location getLocation(int index) {
		return location.get(index);
	}

	public int getLocationCount() {
		return location.size();
	}

	public Iterator<Location> iterateLocation() {
		return location.iterator();
	}

	public void addLocation(Location aLocation) {
		location.add(aLocation);
	}

	/**
	 * Later locations shift down by one, so after removing index 0 the former index 1 is at index
	 * 0.
	 */
	public Location removeLocationAt(int index) {
		return location.remove(index);
	}

	/**
	 * Each location is cloned, so the copy shares none of them.
	 */
	@Override
	public Locations clone() {
		Locations copy = new Locations();
		for (Location l : location) {
			copy.location.add(l.clone());
		}
		return copy;
	}
}
