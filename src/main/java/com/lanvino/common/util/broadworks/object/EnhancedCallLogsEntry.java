/*
 * Serializable bean for one enhanced call log entry. XsiParser looks up each field at any depth
 * inside the entry element and stores its trimmed text, or null when no such element exists.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * One entry of the enhanced call logs. The id is hexadecimal; the time is the server's date text
 * and the answer and release times are milliseconds, the answer time empty for an unanswered call.
 */
public class EnhancedCallLogsEntry implements Serializable {

	private static final long serialVersionUID = 6642150791203372388L;

	private String callLogId;
	private String time;
	/**
	 * An empty answerTime element yields "", while a missing one yields null, so a check for
	 * unanswered calls has to cover both.
	 */
	private String answerTime;
	/**
	 * Milliseconds kept as text and not converted here; a duration needs both values parsed first,
	 * e.g. "1557821760000" minus "1557821730000" is 30000 ms.
	 */
	private String releaseTime;
	private String connectedNumber;
	private String connectedName;
	private String callingPresentationNumber;
	private String callingPresentationName;

	public String getCallLogId() {
		return callLogId;
	}

	public void setCallLogId(String aCallLogId) {
		this.callLogId = aCallLogId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String aTime) {
		this.time = aTime;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String aAnswerTime) {
		this.answerTime = aAnswerTime;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String aReleaseTime) {
		this.releaseTime = aReleaseTime;
	}

	public String getConnectedNumber() {
		return connectedNumber;
	}

	public void setConnectedNumber(String aConnectedNumber) {
		this.connectedNumber = aConnectedNumber;
	}

	public String getConnectedName() {
		return connectedName;
	}

	public void setConnectedName(String aConnectedName) {
		this.connectedName = aConnectedName;
	}

	public String getCallingPresentationNumber() {
		return callingPresentationNumber;
	}

	public void setCallingPresentationNumber(String aCallingPresentationNumber) {
		this.callingPresentationNumber = aCallingPresentationNumber;
	}

	public String getCallingPresentationName() {
		return callingPresentationName;
	}

	public void setCallingPresentationName(String aCallingPresentationName) {
		this.callingPresentationName = aCallingPresentationName;
	}
}
