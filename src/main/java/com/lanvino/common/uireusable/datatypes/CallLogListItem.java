/*
 * Row model for a call log entry: caller names, number, date and call direction, plus flags for
 * which parts and buttons the row shows. Its identity string is the call log entry id.
 */
package com.lanvino.common.uireusable.datatypes;

import android.support.annotation.NonNull;

public class CallLogListItem implements IdentifiableDataItem {

	//region ==================== Enums
	public enum CallStatus {
		INCOMING,
		OUTGOING,
		MISSED,
		CONFERENCE
	}
	//endregion //enums

	//region ==================== Public Members
	public String firstName;
	public String lastName;
	public boolean firstNameVisible;
	public boolean lastNameVisible;
	public String numberType;
	public boolean numberTypeVisible;
	public String number;
	public boolean numberVisible;
	public String date;
	public CallStatus callStatus;
	public boolean callButtonVisible;
	public boolean transferButtonVisible;
	public boolean typeIconVisible;
	public boolean callRecordIndicatorVisible;
	/**
	 * The only field used for identity; names and number do not affect it.
	 */
	public int callLogEntryId;
	public boolean rscCapable;
	//endregion //public members

	@NonNull
	@Override
	public String getUniqueIdentifier() {
		// Gives the decimal form of the entry id. For example, 42 becomes "42".
		return String.valueOf(callLogEntryId);
	}
}
