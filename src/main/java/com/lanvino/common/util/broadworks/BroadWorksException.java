/*
 * Checked exception through which the BroadWorks connection calls report request, parsing and
 * serialization failures.
 */
package com.lanvino.common.util.broadworks;

public class BroadWorksException extends Exception {
	private static final long serialVersionUID = 3362358587848745568L;

	public BroadWorksException(String msg) {
		super(msg);
	}
	
	public BroadWorksException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
