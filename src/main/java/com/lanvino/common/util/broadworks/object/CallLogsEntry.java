/*
 * Plain serializable bean for one basic call log entry. XsiParser sets each field from the trimmed
 * text of the matching direct child element, and leaves it null when that element is absent.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * One entry of the basic call logs. The time is the server's text, e.g.
 * "2019-05-14T10:15:30.000+02:00"; the id is "number:sequence".
 */
public class CallLogsEntry implements Serializable {

	private static final long serialVersionUID = -2405337110474263957L;

	private String callLogId;
	private String phoneNumber;
	private String name;
	/**
	 * Kept as the server's text and never parsed, so no time zone conversion happens in this
	 * class.
	 */
	private String time;

	public String getCallLogId() {
		return callLogId;
	}

	public void setCallLogId(String aCallLogId) {
		this.callLogId = aCallLogId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String aPhoneNumber) {
		this.phoneNumber = aPhoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		this.name = aName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String aTime) {
		this.time = aTime;
	}
}
