/*
 * Declares a callback that takes no arguments and returns nothing, run through call().
 */
package com.lanvino.common.util;

public interface ICallable {
	
	public void call();
	
}
