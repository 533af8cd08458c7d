/*
 * Serializable holder for a personal simultaneous-ring setting: an active flag, an incomingCalls
 * value kept as a plain String, and a SimRingLocations object, with getters, setters, toString and
 * clone.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

public class SimultaneousRingPersonal implements Serializable {
	
	private static final long serialVersionUID = 6789012737663008338L;
	
	private boolean active;
	/**
	 * Stored as free text; neither the setter nor the constructor checks its value.
	 */
	private String incomingCalls;
	private SimRingLocations simRingLocations;
	
	public SimultaneousRingPersonal() {
	}
	
	public SimultaneousRingPersonal(boolean aActive, String aIncomingCalls, SimRingLocations aSimRingLocations) {
		super();
		this.active = aActive;
		this.incomingCalls = aIncomingCalls;
		this.simRingLocations = aSimRingLocations;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean aActive) {
		this.active = aActive;
	}		
	
	public String getIncomingCalls() {
		return incomingCalls;
	}

	public void setIncomingCalls(String aIncomingCalls) {
		this.incomingCalls = aIncomingCalls;
	}

	public SimRingLocations getSimRingLocations() {
		return simRingLocations;
	}

	public void setSimRingLocations(SimRingLocations aSimRingLocations) {
		this.simRingLocations = aSimRingLocations;
	}

	@Override
	public String toString() {
		return "SimultaneousRingPersonal [active=" + active
				+ ", incomingCalls=" + incomingCalls + ", simRingLocations="
				+ simRingLocations + "]";
	}
	
	@Override
	public SimultaneousRingPersonal clone() {
		// Built through the constructor. simRingLocations is copied by its own clone with null
		// staying null, while the flag and the String are carried over as they are.
		return new SimultaneousRingPersonal(active, incomingCalls, (simRingLocations != null ? simRingLocations.clone() : null));
	}
}
