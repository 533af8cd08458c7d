/*
 * Ordered list of SimRingLocation entries, filled by XsiParser.parseSimultaneousRingPersonal. The
 * live list, the index accessors and clone all work on the same ArrayList.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The numbers of the simultaneous ring service, in server order.
 */
public class SimRingLocations implements Serializable {

	private static final long serialVersionUID = -2710954372240860513L;

	private final ArrayList<SimRingLocation> simRingLocation = new ArrayList<>();

	/**
	 * Returns the list itself, so changes made through it are changes to this object.
	 */
	public List<SimRingLocation> getSimRingLocation() {
		return simRingLocation;
	}

	public SimRingLocation getSimRingLocation(int index) {
		return simRingLocation.get(index);
	}

	public int getSimRingLocationCount() {
		return simRingLocation.size();
	}

	public void addSimRingLocation(SimRingLocation aSimRingLocation) {
		simRingLocation.add(aSimRingLocation);
	}

	/**
	 * Later entries shift down one place; an index outside 0 to count minus one throws
	 * IndexOutOfBoundsException.
	 */
	public SimRingLocation removeSimRingLocationAt(int index) {
		return simRingLocation.remove(index);
	}

	/**
	 * Each number is cloned, so the copy shares none of them.
	 */
	@Override
	public SimRingLocations clone() {
		SimRingLocations copy = new SimRingLocations();
		for (SimRingLocation l : simRingLocation) {
			copy.simRingLocation.add(l.clone());
		}
		return copy;
	}
}
