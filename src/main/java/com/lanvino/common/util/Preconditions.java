package com.lanvino.common.util;

/**
 * Argument and state checks that throw with the given message when they fail.
 */
public final class Preconditions {

	private Preconditions() {
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}

	public static <T> T checkNotNull(T reference, String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}

	public static void checkArgumentInRange(float value, float lower, float upper, String valueName) {
		if (value < lower || value > upper) {
			throw new IllegalArgumentException(valueName + " is out of range of [" + lower + ", " + upper + "]: " + value);
		}
	}
}
