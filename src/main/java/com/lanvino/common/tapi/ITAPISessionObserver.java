/*
 * Session callbacks raised as native call state moves between idle, ringing and off-hook.
 */
package com.lanvino.common.tapi;

public interface ITAPISessionObserver
{
	void OnTAPICallStatusChanged(ITAPICallSession aCallSession);
	void OnNativeIncomingCall(ITAPICallSession aIncomingCall);
	void OnExternallyDialedNumber(String aTargetAddress);
	void OnPhoneReady();
	void OnNativeCallTerminated(ITAPICallSession aCall);
}
