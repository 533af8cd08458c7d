/*
 * Runs the send-log flow as a small state machine that the view reads through getters after each
 * REFRESH event. It starts in Confirmation. sendLog writes diagnostic info to the log, decides
 * whether a simplified log is sent, builds a SendLog with the observer, and then starts sending
 * and moves to Progress. The observer callbacks set the message and move the state to Progress,
 * Success, Error or Canceled. cancelSendLog asks a running SendLog to stop, and finish resets to
 * Confirmation. The feature flags and mSendSimplified are set in sendLog and read later by the
 * success callback to choose its message.
 */
package com.lanvino.voip.ui.main.settings.sendlog;

import android.os.Build;
import android.support.annotation.MainThread;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.ISendLogObserver;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.SendLog;
import com.lanvino.voip.R;

import java.util.List;

public class SendLogPresenter extends AbstractPresenter
{
	public enum ESendLogState
	{
		Confirmation,	// Choice confirmation screen is shown
		Progress,		// Log is being sent
		Canceled,		// Log sending was canceled
		Error,			// Log sending encountered an error
		Success			// Log was sent successfully
	}
	
	public static enum Events implements IPresenterEventTypeEnum
	{
		REFRESH;
		
		public IPresenterEventTypeEnum getType() { return this; }
	}
	
	private ESendLogState	mState;
	private String			mMessage;
	private String			mProgressMessage;
	private String			mRefId;
	private SendLog			mSendLog;
	private boolean 		mFeatureSimplifiedLog;
	private boolean 		mFeatureSendToCustomerServer;
	private boolean			mSendSimplified;
	
	/**
	 * Each callback only updates the fields the view reads and then fires REFRESH, so the view
	 * redraws the whole state from the getters.
	 */
	private ISendLogObserver	mSendLogObserver = new ISendLogObserver()
	{
		@Override
		public void onSendLogSuccess(final String referenceId)
		{
			mMessage = getString(R.string.msgSendingLogSuccessNew);

			// Now inform the user that potentially detailed debugging logs might miss if simplified logs are not enabled.
			if (mFeatureSimplifiedLog && !mSendSimplified && !mFeatureSendToCustomerServer)
			{
				mMessage = getString(R.string.msgSendingLogSuccessNoSimplifiedNew);
			}

			mRefId = referenceId;
			mState = ESendLogState.Success;
			
			// Tell view to refresh
			firePresenterEvent(Events.REFRESH);
		}
		
		@Override
		public void onSendLogFailed()
		{
			// Delegates with null so the generic failure text is used.
			onSendLogFailed( null );
		}

		@Override
		public void onSendLogFailed(String reason)
		{
			// A null or empty reason falls back to the generic failure string; any other reason is
			// shown as given.
			if (reason == null || reason.length() == 0)
			{
				mMessage = getString(R.string.msgSendingLogFailure);
			}
			else
			{
				mMessage = reason;
			}

			mState = ESendLogState.Error;
			
			// Tell view to refresh
			firePresenterEvent(Events.REFRESH);
		}
		
		@Override
		public void onSendLogCanceled()
		{
			mMessage = getString(R.string.msgSendingLogCancelled);
			mState = ESendLogState.Canceled;
			
			// Tell view to refresh
			firePresenterEvent(Events.REFRESH);
		}
		
		@Override
		public void onSendLogArchiveCreated()
		{
			// The archive exists, so the progress text switches from the preparing wording to the
			// sending wording while the state stays Progress.
			mProgressMessage = getString(R.string.msgSendingLogProgressNew);
			mState = ESendLogState.Progress;
			
			// Tell view to refresh
			firePresenterEvent(Events.REFRESH);
		}
		
		@Override
		public void onSendLogArchiveCreationFailed()
		{
			mMessage = getString(R.string.msgPreparingLogFailed);
			mState = ESendLogState.Error;
			
			// Tell view to refresh
			firePresenterEvent(Events.REFRESH);
		}
	};

	@MainThread
	public void onCreate()
	{
		super.onCreate();
		// Same starting values that finish restores.
		mState = ESendLogState.Confirmation;
		mMessage = getString(R.string.msgSendingLogNew);
		mProgressMessage = getString(R.string.msgPreparingLogProgressNew);
	}

	public ESendLogState getState()
	{
		return mState;
	}
	
	public String getMessage()
	{
		return mMessage;
	}
	
	public String getRefId()
	{
		return mRefId;
	}
	
	public String getProgressMessage()
	{
		return mProgressMessage;
	}
	
	public void sendLog()
	{
		// Log general info
		LogUtils.logGeneralInfo(getContext());
		LogUtils.logNetworkInfo(getContext());

		ISettingsCtrlActions settings = Controllers.get().settings;
		List<Account> accounts = Controllers.get().accounts.getAccounts();
		LogUtils.logSettingsToLog(getContext(), settings, accounts);
		LogUtils.logSdkCodecsInfo();
		LogUtils.logCamera2Info(getContext());
		// Notification channels exist only from API 26 (O), so older devices skip this step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			LogUtils.logNotificationChannelSettings(getContext());
		}

		if (settings.getBool(ESetting.FeatureProvisioning)) {
			LogUtils.logProvisioningInfo(settings);
		}

		// Get info needed for profile from primary account
		Account acc = Controllers.get().accounts.getPrimaryAccount();
		// With no primary account, the placeholders "default" and "domain" are used for the
		// profile.
		String user = acc == null ? "default" : acc.getStr(EAccountSetting.UserName);
		String domain = acc == null ? "domain" : acc.getStr(EAccountSetting.Domain);
		String ua = LocalString.getBrandedString(getContext(), settings.getStr(ESetting.HttpUserAgent));
		boolean verboseLogLevel = settings.getBool(ESetting.VerboseLogging);
		mFeatureSimplifiedLog = settings.getBool(ESetting.FeatureSimplifiedClientLog);
		mFeatureSendToCustomerServer = settings.getBool(ESetting.FeatureSendLogToCustomerLogServer);
		// A simplified log needs the feature flag plus either verbose logging or the customer
		// server. Example: feature on, verbose off, customer server on gives true; feature off
		// always gives false.
		mSendSimplified = mFeatureSimplifiedLog && (verboseLogLevel || mFeatureSendToCustomerServer);

		// Send the log
		mSendLog = new SendLog(getContext().getApplicationContext(), user, domain, ua, mSendSimplified, mFeatureSendToCustomerServer );
		mSendLog.setObserver(mSendLogObserver);
		if ( mSendSimplified )
		{
			// Get send parameters
			String username = settings.getStr(ESetting.ProvisioningUsername);
			// The customer domain is the part after the first "@": "a@b" gives "b", and "a@b@c"
			// also gives "b". A name without "@" stores an empty domain. An empty username leaves
			// previously stored customer values untouched.
			if (username.length() != 0) {
				String[] list = username.split("@");
				String customerDomain = list.length > 1 ? list[1] : "";
				settings.set(ESetting.LogCustomerUser, username);
				settings.set(ESetting.LogCustomerDomain, customerDomain);
			}

			// Read after the writes above, so these reflect the provisioning username when one is
			// set.
			String url = settings.getStr(ESetting.LogCustomerPostUrl);
			String customerDomain = settings.getStr( ESetting.LogCustomerDomain );
			String customerUser = settings.getStr( ESetting.LogCustomerUser );
			String postUsername = settings.getStr( ESetting.LogCustomerPostUsername);
			String postPassword = settings.getStr( ESetting.LogCustomerPostPassword);

			mSendLog.setParams4SimplifiedLog( url, customerDomain, customerUser, postUsername, postPassword );
		}
		Log.closeFile();
		Log.closeSimplifiedFile();
		mSendLog.sendLog();
		
		// Change state
		mProgressMessage = getString(R.string.msgPreparingLogProgressNew);
		mState = ESendLogState.Progress;
		
		// Tell view to refresh
		firePresenterEvent(Events.REFRESH);
	}
	
	public void cancelSendLog()
	{
		// Cancel the SendLog if it's running
		if (mSendLog != null)
			mSendLog.cancel();
	}

	public void finish()
	{
		// Reset state
		mState = ESendLogState.Confirmation;
		// mRefId is not cleared, but the view only shows it in the Success state.
		mMessage = getString(R.string.msgSendingLogNew);
		mProgressMessage = getString(R.string.msgPreparingLogProgressNew);
	}
}
