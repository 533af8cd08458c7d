/*
 * Holds the Remote Office flag and number, built by XsiParser.parseRemoteOffice; the empty
 * constructor leaves it inactive with a null number.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * "Remote Office" service: when active, calls to the user ring the remote office number.
 */
public class RemoteOffice implements Serializable {

	private static final long serialVersionUID = 1523907186574093338L;

	private boolean active;
	private String remoteOfficeNumber;

	public RemoteOffice() {
	}

	public RemoteOffice(boolean aActive, String aRemoteOfficeNumber) {
		this.active = aActive;
		this.remoteOfficeNumber = aRemoteOfficeNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean aActive) {
		this.active = aActive;
	}

	public String getRemoteOfficeNumber() {
		return remoteOfficeNumber;
	}

	public void setRemoteOfficeNumber(String aRemoteOfficeNumber) {
		this.remoteOfficeNumber = aRemoteOfficeNumber;
	}

	@Override
	public RemoteOffice clone() {
		return new RemoteOffice(active, remoteOfficeNumber);
	}
}
