/*
 * One-method callback, so implementers can be written as small anonymous classes.
 */
package com.lanvino.common.tapi;

/**
 * Observer of TAPI: native call state changes, with the TelephonyManager.CALL_STATE_* value and
 * the number involved.
 */
public interface ITAPIObserver
{
	void onCallStateChanged(int state, String incomingNumber);
}
