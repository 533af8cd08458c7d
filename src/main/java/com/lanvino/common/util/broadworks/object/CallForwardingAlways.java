/*
 * Holds the Call Forwarding Always settings as a serializable bean. XsiParser builds it through
 * the three-argument constructor, while the empty constructor leaves both flags false and the
 * number null until the setters run.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * "Call Forwarding Always" service: when active, every call goes to the forward-to number; ring
 * splash plays a short ring on the phone as it is forwarded.
 */
public class CallForwardingAlways implements Serializable {

	private static final long serialVersionUID = 4127753650093174615L;

	private boolean active;
	private String forwardToPhoneNumber;
	private boolean ringSplash;

	public CallForwardingAlways() {
	}

	public CallForwardingAlways(boolean aActive, String aForwardToPhoneNumber, boolean aRingSplash) {
		this.active = aActive;
		this.forwardToPhoneNumber = aForwardToPhoneNumber;
		this.ringSplash = aRingSplash;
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

	public boolean isRingSplash() {
		return ringSplash;
	}

	public void setRingSplash(boolean aRingSplash) {
		this.ringSplash = aRingSplash;
	}

	@Override
	public CallForwardingAlways clone() {
		return new CallForwardingAlways(active, forwardToPhoneNumber, ringSplash);
	}
}
