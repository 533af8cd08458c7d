/*
 * Receives Android call-state callbacks and forwards each state and number to the TAPI instance it
 * was built with.
 */
package com.lanvino.common.tapi;

import android.telephony.PhoneStateListener;

class TAPIPhoneStateListener extends PhoneStateListener
{
	final TAPI outer;

	
	TAPIPhoneStateListener(TAPI aOuter) {
		outer = aOuter;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{

		super.onCallStateChanged(state, incomingNumber);

		outer.onCallStateChanged(state, incomingNumber);
	}
}
