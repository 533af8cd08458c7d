/*
 * Serializable bean for one location, filled through the setters by
 * XsiParser.parseBroadWorksAnywhere. Only the phone number can be read back directly, while clone
 * copies all three fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * One BroadWorks Anywhere location as the service lists it: its phone number, description and
 * whether it is active.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 3022465190812276305L;

	private String phoneNumber;
	private String description;
	private boolean active;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String aPhoneNumber) {
		this.phoneNumber = aPhoneNumber;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public void setActive(boolean aActive) {
		this.active = aActive;
	}

	@Override
	public Location clone() {
		Location copy = new Location();
		copy.phoneNumber = phoneNumber;
		copy.description = description;
		copy.active = active;
		return copy;
	}
}
