/*
 * Immutable holder for one service name. XsiParser.parseAvailableServices skips service elements
 * that have no name child, so a Service built there never has a null name.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * A service assigned to the user, as the services list names it, e.g. "Do Not Disturb".
 */
public class Service implements Serializable {

	private static final long serialVersionUID = -4469012398577130420L;

	private final String name;

	public Service(String aName) {
		this.name = aName;
	}

	public String getName() {
		return name;
	}
}
