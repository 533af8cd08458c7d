/*
 * Enumerates SIP-channel registration failures, each pairing a numeric code with a string
 * resource; every constant reports the Sip channel and the Registration error source, and
 * getMessage turns the stored resource id into text through the caller's Context.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.sip;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.IAccountError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;

public enum ESipRegistrationError implements IRegistrationChannelError {
	
	/**
	 * Every constant except NoDataNetworkAvailable carries -1, so getCode() alone cannot tell
	 * those six errors apart; compare the constants themselves instead.
	 */
	NoDataChannel				(-1,  R.string.tThereIsNoDataChannel),
	NoDataNetworkAvailable		(503, R.string.tNoDataNetworkAvailable),
	CellDataNotEnabled			(-1, R.string.tCellDataConnectionIsNotEnabled),
	CellDataNotEnabledGenband	(-1, R.string.tCellDataConnectionIsNotEnabledGenband),
	NoVpnV6Address				(-1, R.string.tThereIsNoVpnV6Address),
	NoVpnV4Address				(-1, R.string.tThereIsNoVpnV4Address),
	ServiceUnavailable			(-1, R.string.tServiceUnavailable);	
	
	private int mCode;
	private int mMessageResId;
	
	private ESipRegistrationError(int code, int messageResId) {
		mCode = code;
		mMessageResId = messageResId;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Sip;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public IAccountError.EAccountErrorSource getSource() {
		return IAccountError.EAccountErrorSource.Registration;
	}

	@Override
	public String getMessage(Context context, AccountData account) {
		// The account argument is ignored, so the message is the same for every account.
		return context.getString(mMessageResId);
	}

	
}
