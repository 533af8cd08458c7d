/*
 * Groups basic call log entries into three lists, which XsiParser.parseBasicCallLogs fills in
 * document order through the getters.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The basic call logs: placed, received and missed calls.
 */
public class CallLogs implements Serializable {

	private static final long serialVersionUID = 2889472164075135409L;

	private final ArrayList<CallLogsEntry> placed = new ArrayList<>();
	private final ArrayList<CallLogsEntry> received = new ArrayList<>();
	private final ArrayList<CallLogsEntry> missed = new ArrayList<>();

	/**
	 * Returns the live list, not a copy; this is how the parser adds entries, and callers that
	 * change it change this object.
	 */
	public List<CallLogsEntry> getPlaced() {
		return placed;
	}

	public List<CallLogsEntry> getReceived() {
		return received;
	}

	public List<CallLogsEntry> getMissed() {
		return missed;
	}
}
