/*
 * Callback given an account id and phone number for an incoming call.
 */
package com.lanvino.common.observers;

public interface IIncomingCallObserver {
	public void OnIncomingCall(int accountId, String phoneNumber);
}
