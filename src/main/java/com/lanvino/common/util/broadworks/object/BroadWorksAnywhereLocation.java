/*
 * Serializable record for one location: a phone number, a description, an alternate outbound
 * number, four flags and a CriteriaActivation. It holds no logic beyond get/set, toString and
 * clone. The no-arg constructor leaves every field null or false, and the all-field constructor
 * takes values in declaration order.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

public class BroadWorksAnywhereLocation implements Serializable  {

	/**
	 * Keeping this id while adding fields lets older serialized forms load, with defaults for the
	 * new fields; changing it makes those forms unreadable.
	 */
	private static final long serialVersionUID = -5382840530595163568L;
	
	private String phoneNumber;
	private String description;
	private boolean active;
	private String outboundAlternateNumber;
	private boolean broadworksCallControl;
	private boolean useDiversionInhibitor;
	private boolean answerConfirmationRequired;
	private CriteriaActivation criteriaActivation;
	
	public BroadWorksAnywhereLocation() {
	}
	
	/**
	 * Booleans sit between the Strings in this parameter list, so callers must match positions
	 * exactly; the two leading String parameters are easy to swap.
	 */
	public BroadWorksAnywhereLocation(String aPhoneNumber,
			String aDescription,
			boolean aActive,
			String aOutboundAlternateNumber,
			boolean aBroadworksCallControl,
			boolean aUseDiversionInhibitor,
			boolean aAnswerConfirmationRequired,
			CriteriaActivation aCriteriaActivation) {
		super();
		this.phoneNumber = aPhoneNumber;
		this.description = aDescription;
		this.active = aActive;
		this.outboundAlternateNumber = aOutboundAlternateNumber;
		this.broadworksCallControl = aBroadworksCallControl;
		this.useDiversionInhibitor = aUseDiversionInhibitor;
		this.answerConfirmationRequired = aAnswerConfirmationRequired;
		this.criteriaActivation = aCriteriaActivation;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getDescription() {
		return description;
	}

	public boolean isActive() {
		return active;
	}

	public String getOutboundAlternateNumber() {
		return outboundAlternateNumber;
	}

	public boolean isBroadworksCallControl() {
		return broadworksCallControl;
	}

	public boolean isUseDiversionInhibitor() {
		return useDiversionInhibitor;
	}

	public boolean isAnswerConfirmationRequired() {
		return answerConfirmationRequired;
	}

	public CriteriaActivation getCriteriaActivation() {
		return criteriaActivation;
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

	public void setOutboundAlternateNumber(String aOutboundAlternateNumber) {
		this.outboundAlternateNumber = aOutboundAlternateNumber;
	}

	public void setBroadworksCallControl(boolean aBroadworksCallControl) {
		this.broadworksCallControl = aBroadworksCallControl;
	}

	public void setUseDiversionInhibitor(boolean aUseDiversionInhibitor) {
		this.useDiversionInhibitor = aUseDiversionInhibitor;
	}

	public void setAnswerConfirmationRequired(boolean aAnswerConfirmationRequired) {
		this.answerConfirmationRequired = aAnswerConfirmationRequired;
	}

	public void setCriteriaActivation(CriteriaActivation aCriteriaActivation) {
		this.criteriaActivation = aCriteriaActivation;
	}

	@Override
	public String toString() {
		return "BroadWorksAnywhereLocation [phoneNumber=" + phoneNumber
				+ ", description=" + description + ", active=" + active
				+ ", outboundAlternateNumber=" + outboundAlternateNumber
				+ ", broadworksCallControl=" + broadworksCallControl
				+ ", useDiversionInhibitor=" + useDiversionInhibitor
				+ ", answerConfirmationRequired=" + answerConfirmationRequired
				+ ", criteriaActivation=" + criteriaActivation + "]";
	}

	@Override
	public BroadWorksAnywhereLocation clone() {
		// Strings and booleans are carried over as they are, Strings being immutable; only
		// criteriaActivation is cloned, and a null one stays null. A new field must be added here,
		// to the constructor and to toString, or copies will lose it.
		return new BroadWorksAnywhereLocation(phoneNumber, 
				description, 
				active,
				outboundAlternateNumber,
				broadworksCallControl,
				useDiversionInhibitor,
				answerConfirmationRequired,
				(criteriaActivation != null ? criteriaActivation.clone() : null));
	}
}
