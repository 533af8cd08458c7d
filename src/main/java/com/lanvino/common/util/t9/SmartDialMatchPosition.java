/*
 * Holds one highlighted range as two immutable public indexes; SmartDialNameMatcher creates these
 * and callers read the fields directly.
 */
package com.lanvino.common.util.t9;

/**
 * A matched part of a name or number: characters from start (inclusive) to end (exclusive), as
 * indexes into the string that was matched.
 */
public class SmartDialMatchPosition {
	public final int start;
	public final int end;

	public SmartDialMatchPosition(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
