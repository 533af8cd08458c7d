/*
 * Uses the same three-list layout as CallLogs, but for enhanced entries.
 * XsiParser.parseEnhancedCallLogs appends to the lists through the getters in document order.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The enhanced call logs: placed, received and missed calls with their call details.
 */
public class EnhancedCallLogs implements Serializable {

	private static final long serialVersionUID = -8140520697265510930L;

	private final ArrayList<EnhancedCallLogsEntry> placed = new ArrayList<>();
	private final ArrayList<EnhancedCallLogsEntry> received = new ArrayList<>();
	private final ArrayList<EnhancedCallLogsEntry> missed = new ArrayList<>();

	/**
	 * Returns the live list; entries that callers add or remove change this object.
	 */
	public List<EnhancedCallLogsEntry> getPlaced() {
		return placed;
	}

	public List<EnhancedCallLogsEntry> getReceived() {
		return received;
	}

	public List<EnhancedCallLogsEntry> getMissed() {
		return missed;
	}
}
