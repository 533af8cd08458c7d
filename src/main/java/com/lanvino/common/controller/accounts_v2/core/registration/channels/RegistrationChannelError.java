/*
 * A plain error value holding a channel, a numeric code and a fixed message. getMessage ignores
 * its Context and AccountData arguments and returns the stored text unchanged, and the source is
 * always Registration.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import android.content.Context;

import com.lanvino.common.controller.accounts_v2.core.AccountData;

public class RegistrationChannelError implements IRegistrationChannelError {

	private ERegistrationChannel mChannel;
	private int mCode;
	private String mMessage;
	
	public RegistrationChannelError(ERegistrationChannel channel, int code, String msg) {
		mChannel = channel;
		mCode = code;
		mMessage = msg;
	}
	
	public ERegistrationChannel getChannel() {
		return mChannel;
	}
	
	public int getCode() {
		return mCode;
	}
	
	public String getMessage(Context c, AccountData accountData) {
		return mMessage;
	}
	
	public EAccountErrorSource getSource() {
		return EAccountErrorSource.Registration;
	}
}
