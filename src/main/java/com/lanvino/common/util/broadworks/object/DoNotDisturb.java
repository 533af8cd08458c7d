/*
 * Holds the Do Not Disturb flags, built by XsiParser.parseDoNotDisturb; there a missing element,
 * or any text other than "true", reads as false.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * "Do Not Disturb" service: when active, calls are treated as busy; ring splash plays a short ring
 * for each rejected call.
 */
public class DoNotDisturb implements Serializable {

	private static final long serialVersionUID = -6270367395427066105L;

	private boolean active;
	private boolean ringSplash;

	public DoNotDisturb() {
	}

	public DoNotDisturb(boolean aActive, boolean aRingSplash) {
		this.active = aActive;
		this.ringSplash = aRingSplash;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean aActive) {
		this.active = aActive;
	}

	public boolean isRingSplash() {
		return ringSplash;
	}

	public void setRingSplash(boolean aRingSplash) {
		this.ringSplash = aRingSplash;
	}

	@Override
	public DoNotDisturb clone() {
		return new DoNotDisturb(active, ringSplash);
	}
}
