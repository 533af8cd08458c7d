/*
 * Defines the public push channel's registration errors, each reporting itself as a
 * registration-sourced account error on that channel with a numeric code and a localized message.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.IAccountError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;

public enum EPublicPushRegistrationError implements IRegistrationChannelError {
	/**
	 * All three errors share code -1 and the same message, so callers can tell them apart only by
	 * the constant itself.
	 */
	PushCreationFailed(-1, R.string.tServiceUnavailable),
	PushRegistrationFailed(-1, R.string.tServiceUnavailable),
	PushUnregistrationFailed(-1, R.string.tServiceUnavailable);

	private int mCode;
	private int mMessageResId;

	EPublicPushRegistrationError(int code, int messageResId) {
		mCode = code;
		mMessageResId = messageResId;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.PublicPush;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public String getMessage(Context context, AccountData accountData) {
		// The account data is not used; the text depends only on the constant's resource id.
		return context.getString(mMessageResId);
	}

	@Override
	public IAccountError.EAccountErrorSource getSource() {
		return IAccountError.EAccountErrorSource.Registration;
	}
}
