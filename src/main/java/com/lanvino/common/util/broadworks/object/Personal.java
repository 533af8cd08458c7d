/*
 * Maps contact names to numbers in insertion order; XsiParser.parsePersonal fills it.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The user's personal phone list: entry name to number, in server order.
 */
public class Personal implements Serializable {

	private static final long serialVersionUID = 7798023565315124310L;

	private final LinkedHashMap<String, String> entries = new LinkedHashMap<>();

	/**
	 * A repeated name keeps its first position but takes the last number put; LinkedHashMap also
	 * accepts a null name or number.
	 */
	public void addEntry(String aName, String aNumber) {
		entries.put(aName, aNumber);
	}
}
