/*
 * Shared base of the protocol statecharts. It builds the Statechart named after the account's
 * Nickname and keeps the manager, account and observer. It declares login, logout and abort, which
 * RegManager calls without knowing the protocol. fireStatusChange packages SDK status values for
 * the observer.
 */
package com.lanvino.common.controller.accounts.registration;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.util.statecharts.Statechart;
import com.lanvino.common.util.statecharts.StatechartException;

/*
 * Base class for all registration statecharts (statemachines), which enables a common interface from Reg Manager
 */

public abstract class RegStatechartBase extends Statechart implements IRegCtrlActions {
	
	protected RegManager mRegManager;
	protected Account mAccount;
	protected IRegStatusObserver mObserver;
	
	public RegStatechartBase(@Nullable Context context, RegManager rm, Account acc, IRegStatusObserver observer) throws StatechartException {
		super(context, acc.getStr(EAccountSetting.Nickname), true);
		mRegManager = rm;
		mAccount = acc;
		mObserver = observer;
	}

	public Account getAccount() {
		return mAccount;
	}
	 
	public abstract boolean login(INetworkObserver.ENetworkType eConnectedNwType);
	public abstract void logout();
	public  abstract void abort();
	
    /**
     * Does nothing when there is no observer or the mapped status is null. Otherwise each call
     * builds a new SdkRegInfo and reports it with this statechart's account.
     */
    public void fireStatusChange(EAccountStatus aEStatus,
    								int sdkAccountStatus,
    								int sdkAccountReason,
    								int sipStatusCode,
    								String sipResponseText) {
    	
    	if (mObserver == null || aEStatus == null)
    		return;
    	
        // sdkAccountReason is not passed on; only the status code, header code and header
        // version reach the observer.
        mObserver.onRegStatusChanged(mAccount, aEStatus, new IRegStatusObserver.SdkRegInfo(sdkAccountStatus,
                sipStatusCode, sipResponseText));
    }	
}
