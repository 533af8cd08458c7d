/*
 * Holds the Call Forwarding No Answer settings, which XsiParser builds from the trimmed element
 * texts. The ring count stays a String and is never parsed here, so a missing element leaves it
 * null.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * "Call Forwarding No Answer" service: when active, a call not answered after the number of rings
 * goes to the forward-to number. The number of rings is kept as the text the server sends.
 */
public class CallForwardingNoAnswer implements Serializable {

	private static final long serialVersionUID = 8431962907183264532L;

	private boolean active;
	private String forwardToPhoneNumber;
	/**
	 * Trimmed text of the numberOfRings element, e.g. "3"; nothing checks that it is numeric.
	 */
	private String numberOfRings;

	public CallForwardingNoAnswer() {
	}

	public CallForwardingNoAnswer(boolean aActive, String aForwardToPhoneNumber, String aNumberOfRings) {
		this.active = aActive;
		this.forwardToPhoneNumber = aForwardToPhoneNumber;
		this.numberOfRings = aNumberOfRings;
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

	public String getNumberOfRings() {
		return numberOfRings;
	}

	public void setNumberOfRings(String aNumberOfRings) {
		this.numberOfRings = aNumberOfRings;
	}

	@Override
	public CallForwardingNoAnswer clone() {
		return new CallForwardingNoAnswer(active, forwardToPhoneNumber, numberOfRings);
	}
}
