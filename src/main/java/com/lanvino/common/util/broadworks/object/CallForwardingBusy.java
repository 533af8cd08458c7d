/*
 * Holds the Call Forwarding Busy settings as a serializable bean that XsiParser fills through the
 * two-argument constructor; the empty constructor leaves it inactive with a null number.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * "Call Forwarding Busy" service: when active, calls that arrive while the user is busy go to the
 * forward-to number.
 */
public class CallForwardingBusy implements Serializable {

	private static final long serialVersionUID = -3377412936154090478L;

	private boolean active;
	private String forwardToPhoneNumber;

	public CallForwardingBusy() {
	}

	public CallForwardingBusy(boolean aActive, String aForwardToPhoneNumber) {
		this.active = aActive;
		this.forwardToPhoneNumber = aForwardToPhoneNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean aActive) {
		this.active = aActive;
	}

	public String getForwardToPhoneNumber() {
		return forwardToPhoneNumber;
	}

	public void setForwardToPhoneNumber(String aForwardToPhoneNumber) {
		this.forwardToPhoneNumber = aForwardToPhoneNumber;
	}

	@Override
	public CallForwardingBusy clone() {
		return new CallForwardingBusy(active, forwardToPhoneNumber);
	}
}
