/*
 * Lists XMPP registration errors, each pairing a numeric code with a string resource that
 * getMessage resolves through the given Context; every entry reports the Xmpp channel and the
 * Registration error source, so only the code and the message differ between them.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.IAccountError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;

public enum EXmppRegistrationError implements IRegistrationChannelError {
	
	NoDataChannel(-1, R.string.tThereIsNoDataChannel),
	/**
	 * This entry is the only one with a code other than -1; every other entry shares -1, so the
	 * code alone cannot tell them apart.
	 */
	NoDataNetworkAvailable(503, R.string.tNoDataNetworkAvailable),
	CellDataNotEnabled(-1, R.string.tCellDataConnectionIsNotEnabled),
	CellDataNotEnabledGenband(-1, R.string.tCellDataConnectionIsNotEnabledGenband),
	NoVpnV6Address(-1,R.string.tThereIsNoVpnV6Address),
    	NoVpnV4Address(-1,R.string.tThereIsNoVpnV4Address),
	
	ServiceUnavailable(-1, R.string.tServiceUnavailable)
	;
	
	private int mCode;
	private int mMessageResId;

	EXmppRegistrationError(int code, int messageResId) {
		mCode = code;
		mMessageResId = messageResId;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Xmpp;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public String getMessage(Context ctx, AccountData accountData) {
		// The AccountData argument is not read, so every account gets the same text, and ctx must
		// be non-null or the call throws NullPointerException.
		return ctx.getString(mMessageResId);
	}

	@Override
	public IAccountError.EAccountErrorSource getSource() {
		return IAccountError.EAccountErrorSource.Registration;
	}

}
