/*
 * Serializable bean for one simultaneous ring number, filled by
 * XsiParser.parseSimultaneousRingPersonal from the address and answerConfirmationRequired child
 * texts.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * A number that rings together with the user's phone, and whether answering it needs a
 * confirmation.
 */
public class SimRingLocation implements Serializable {

	private static final long serialVersionUID = 5264117937408362691L;

	private String address;
	/**
	 * False when the element is missing, or when its text is anything other than "true", ignoring
	 * case.
	 */
	private boolean answerConfirmationRequired;

	public String getAddress() {
		return address;
	}

	public void setAddress(String aAddress) {
		this.address = aAddress;
	}

	public boolean isAnswerConfirmationRequired() {
		return answerConfirmationRequired;
	}

	public void setAnswerConfirmationRequired(boolean aAnswerConfirmationRequired) {
		this.answerConfirmationRequired = aAnswerConfirmationRequired;
	}

	@Override
	public SimRingLocation clone() {
		SimRingLocation copy = new SimRingLocation();
		copy.address = address;
		copy.answerConfirmationRequired = answerConfirmationRequired;
		return copy;
	}
}
