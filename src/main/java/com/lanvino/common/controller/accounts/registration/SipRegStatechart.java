/*
 * Drives one SIP account's registration through a hierarchical statechart. The constructor builds
 * the states and transitions and then starts the chart. Login and logout send their events
 * synchronously, while the SDK account handler turns each status change reported by the SDK into
 * an asynchronous chart event, paired with a wrapper of the raw event. Several entry actions are
 * built with a reference to this object. Status changes leaving the chart pass through
 * fireStatusChange, which picks the user-facing message and SIP code before the base class gets
 * them.
 */
package com.lanvino.common.controller.accounts.registration;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.registration.actions.ActiveEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.ActiveExitAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedExitAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedRetryRefreshEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedRetryRefreshExitAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedUnregisteredEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedUnregisteredExitAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedUnregisteringEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedWaitingEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.FailedWaitingExitAction;
import com.lanvino.common.controller.accounts.registration.actions.RegisteredEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.RegisteredExitAction;
import com.lanvino.common.controller.accounts.registration.actions.SuccessRefreshingEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.SuccessRefreshingExitAction;
import com.lanvino.common.controller.accounts.registration.actions.SuccessRegisteredEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.SuccessRegisteredExitAction;
import com.lanvino.common.controller.accounts.registration.actions.TryingToRegisterEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.TryingToRegisterExitAction;
import com.lanvino.common.controller.accounts.registration.actions.TryingToUnregisterEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.TryingToUnregisterExitAction;
import com.lanvino.common.controller.accounts.registration.actions.UnregisteredEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.UnregisteredExitAction;
import com.lanvino.common.controller.accounts.registration.actions.UnregisteringSdkEntryAction;
import com.lanvino.common.controller.accounts.registration.actions.UnregisteringSdkExitAction;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusFailedEvent;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusRefreshingEvent;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusRegisteredEvent;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusRegisteringEvent;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusUnregisteredEvent;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusUnregisteringEvent;
import com.lanvino.common.controller.accounts.registration.events.AccountStatusWaitingToRegisterEvent;
import com.lanvino.common.controller.accounts.registration.events.LoginEvent;
import com.lanvino.common.controller.accounts.registration.events.LogoutEvent;
import com.lanvino.common.controller.accounts.registration.guard.ValidConnection;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.controller.accounts.registration.param.SipEventWrapper;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.BriaSipError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.FinalState;
import com.lanvino.common.util.statecharts.HierarchicalState;
import com.lanvino.common.util.statecharts.PseudoState;
import com.lanvino.common.util.statecharts.SelfTransition;
import com.lanvino.common.util.statecharts.SimpleState;
import com.lanvino.common.util.statecharts.StatechartException;
import com.lanvino.common.util.statecharts.TimedEvent;
import com.lanvino.common.util.statecharts.Transition;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;

import static com.lanvino.common.controller.accounts.registration.events.BaseAccountStatusEvent.LOGIN_EVENT_CODE;
import static com.lanvino.common.controller.accounts.registration.events.BaseAccountStatusEvent.LOGOUT_EVENT_CODE;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Local_Timeout;
import static com.rendator.sdk.pb.nano.Account.AccountReason_NetworkDeregistered;
import static com.rendator.sdk.pb.nano.Account.AccountReason_New_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_No_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_None;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Restricted_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Server_Response;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Tunnel_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Refreshing;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registering;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistering;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_WaitingToRegister;
import static com.rendator.sdk.pb.nano.Account.TransportType_Auto;
import static com.rendator.sdk.pb.nano.Account.TransportType_TCP;
import static com.rendator.sdk.pb.nano.Account.TransportType_TLS;
import static com.rendator.sdk.pb.nano.Account.TransportType_UDP;
import static com.rendator.sdk.pb.nano.Account.TransportType_Unknown;

/**
 * Ties the shared registration context and the bound SDK account to the chart; the same context
 * object is passed to every dispatch, whether from the public API or from the SDK handler.
 */
@SuppressWarnings("unused")
public class SipRegStatechart extends RegStatechartBase {
	private final static String LOG_TAG = "SipRegStatechart";

    /**
     * Created once in the constructor and reused for every dispatch; login copies the current SDK
     * account and account into it before sending the login event, and the handler drops SDK events
     * while it is null.
     */
    private SipRegContext myContext;

    /**
     * Defaults are overwritten by the constructor's arguments; fireStatusChange shows these texts
     * instead of any SIP error text when the SDK reason is a restricted network or no network.
     */
    private String mRestrictedNetworkMessage = "Restricted Network : SipRegStatechart.java";
	private String mNoNetworkMessage = "No Network : SipRegStatechart.java";

	// SDK
	private final SipPhoneAndroid mSipPhoneAndroid;
	/**
	 * SDK account bound to this chart; null until created or set, and set back to null on removal.
	 * The handler compares its handle with each incoming event's account to ignore events from
	 * other accounts.
	 */
	private SipAccount mSdkAccount;

	// SDK Default Account Handler
	private SipAccountHandler sipAccountHandler = new SipAccountHandler.SipAccountHandlerAdapter() {

		// Adornment events are ignored; only status changes drive the chart.
		@Override
		public void onAccountAdornmentEvent(SipAccount sipAccount, Account.AccountEvents.AccountAdornmentEvent event) {
		}

		// Called by the SDK; an event is logged and dropped when no SDK account is bound, when its
		// handle differs from the bound one, or when the context is missing.
		@Override
		public void onSipAccountStatusChangedEvent(SipAccount sipAccount, Account.AccountEvents.AccountStatusChangedEvent event) {
			Log.d(LOG_TAG, "onSipAccountStatusChangedEvent");
			// Check account object in event matches that for statechart
			if (mSdkAccount == null || mSdkAccount.handle() != sipAccount.handle()) {
				Log.e(LOG_TAG, "onSipAccountStatusChangedEvent - invalid SDK account handle: " + sipAccount.handle());
				return;
			}

			if (myContext == null) {
				Log.e(LOG_TAG, "onSipAccountStatusChangedEvent - unable to retrieve registration context");
				return;
			}

			// The account name is read only for the log line below.
			String accountName = mAccount.getStr(EAccountSetting.AccountName);

			Log.d(LOG_TAG, "onSipAccountStatusChangedEvent" +
					" - account:" + accountName +
					" id:" + sipAccount.handle() +
					" status:" + sdkAccStatusStr(event.getAccountStatus()) +
					" reason:" + sdkAccReasonStr(event.getAccountReason()) +
					" transport:" + sdkAccTransportStr(event.getTransportType()));

			// Translate SipAccount state into a RegState event
			if (event.getAccountStatus() == AccountStatus_Registered) {
				// Each SDK status maps to one chart event that carries the raw SDK event, with a
				// wrapper of the same event as the parameter; dispatching asynchronously keeps
				// transitions from running inside the SDK callback. A status not listed in this
				// chain is dropped.
				dispatchAsynchron(myContext, new AccountStatusRegisteredEvent(event), new SipEventWrapper(event));
			}
			else if (event.getAccountStatus() == AccountStatus_Registering) {
				dispatchAsynchron(myContext, new AccountStatusRegisteringEvent(event), new SipEventWrapper(event));
			}
			else if (event.getAccountStatus() == AccountStatus_Unregistered) {
				dispatchAsynchron(myContext, new AccountStatusUnregisteredEvent(event), new SipEventWrapper(event));
			}
			else if (event.getAccountStatus() == AccountStatus_Unregistering) {
				dispatchAsynchron(myContext, new AccountStatusUnregisteringEvent(event), new SipEventWrapper(event));
			}
			else if (event.getAccountStatus() == AccountStatus_Failure) {
				dispatchAsynchron(myContext, new AccountStatusFailedEvent(event), new SipEventWrapper(event));
			}
			else if ( event.getAccountStatus() == AccountStatus_Refreshing ) {
				dispatchAsynchron(myContext, new AccountStatusRefreshingEvent(event), new SipEventWrapper(event));
			}
			else if ( event.getAccountStatus() == AccountStatus_WaitingToRegister ) {
				dispatchAsynchron(myContext, new AccountStatusWaitingToRegisterEvent(event), new SipEventWrapper(event));
			}
		}
	};

	/**
	 * The two trailing strings become the restricted-network and no-network messages; by the time
	 * this returns the chart has been started and has taken its initial transition.
	 */
	public SipRegStatechart(@Nullable Context androidContext, 
                            SipPhoneAndroid sipPhoneAndroid,
                            RegManager regManager, 
                            com.lanvino.common.controller.accounts.Account acc, 
                            IRegStatusObserver statusObserver,
                            String restrictedInfo, String noNetworkInfo) throws StatechartException {
		super(androidContext, regManager, acc, statusObserver);
        
        mRestrictedNetworkMessage = restrictedInfo;
        mNoNetworkMessage = noNetworkInfo;

		mSipPhoneAndroid = sipPhoneAndroid;

		// The context receives the manager and the account before any state is built, because
		// start at the end dispatches with it.
		myContext = new SipRegContext(mRegManager);
		myContext.setAccount( mAccount );

		// STATE MODEL

		PseudoState start = new PseudoState(androidContext, "Start", this, 1); 

		// Created without being kept; no transition built here leads to it.
		new FinalState(androidContext, "End", this);

		// Unregistered and Active are the top-level states; every other state nests inside Active,
		// and Registered and Failed are composites with their own start pseudostates.
		SimpleState unregistered = new SimpleState(androidContext, "Unregistered", this, new UnregisteredEntryAction(this), null, new UnregisteredExitAction());
        HierarchicalState active = new HierarchicalState(androidContext, "Active", this, new ActiveEntryAction(), null, new ActiveExitAction());
        // TryingToRegister's entry action gets this object, as do the entry actions of
        // Unregistered, SuccessRegistered, FailedRetryRefresh, FailedWaiting and the two failed
        // unregister states.
        SimpleState tryingToRegister = new SimpleState(androidContext, "TryingToRegister", active, new TryingToRegisterEntryAction(this), null, new TryingToRegisterExitAction());
        SimpleState tryingToUnregister = new SimpleState(androidContext, "TryingToUnregister", active, new TryingToUnregisterEntryAction(), null, new TryingToUnregisterExitAction());
        SimpleState unregisteringSdk = new SimpleState(androidContext, "UnregisteristeringSdk", active, new UnregisteringSdkEntryAction(), null, new UnregisteringSdkExitAction());
        HierarchicalState registered = new HierarchicalState(androidContext, "Registered", active, new RegisteredEntryAction(), null, new RegisteredExitAction());
        // Entering Registered passes through this pseudostate to SuccessRegistered.
        PseudoState reg_start = new PseudoState(androidContext, "Registeredstart", registered, 1); 
        SimpleState successRegistered = new SimpleState(androidContext, "SuccessRegistered", registered,new SuccessRegisteredEntryAction(this), null, new SuccessRegisteredExitAction());
        SimpleState successRefreshing = new SimpleState(androidContext, "SuccessRefreshing", registered, new SuccessRefreshingEntryAction(), null, new SuccessRefreshingExitAction());
        HierarchicalState failed = new HierarchicalState(androidContext, "Failed", active, new FailedEntryAction(), null, new FailedExitAction());
        // Entering Failed passes through this pseudostate to FailedUnregistered.
        PseudoState fail_start = new PseudoState(androidContext, "Failedstart", failed, 1); 

        SimpleState failUnregistered = new SimpleState(androidContext, "FailedUnregistered", failed, new FailedUnregisteredEntryAction(getAndroidContext(), this), null, new FailedUnregisteredExitAction());
        SimpleState failedRetryRefresh = new SimpleState(androidContext, "FailedRetryRefresh", failed, new FailedRetryRefreshEntryAction(this), null, new FailedRetryRefreshExitAction());
        SimpleState failedWaiting = new SimpleState(androidContext, "FailedWaiting", failed, new FailedWaitingEntryAction(this), null, new FailedWaitingExitAction());
        SimpleState failedUnregistering = new SimpleState(androidContext, "FailedUnregistering", failed, new FailedUnregisteringEntryAction(getAndroidContext(),this), null, null);

        // Unregistered
        new Transition(start, unregistered);
        // Both the global and the account-level 3G permissions are read once here, and the login
        // guard receives only their conjunction; for example, global true with account false gives
        // the guard false.
        boolean isGlobal3gSet = regManager.getSettings().getBool( ESetting.Allow3gCall );
        boolean isLocal3gSet = acc.getAllow3gCallAcc(getAndroidContext());
        new Transition(unregistered, tryingToRegister, new LoginEvent(LOGIN_EVENT_CODE),new ValidConnection(isGlobal3gSet && isLocal3gSet));

        // Trying to register
        new SelfTransition(tryingToRegister, new AccountStatusRegisteringEvent(AccountStatus_Registering), null);

        // Active
        new Transition(active, tryingToRegister);
        // An SDK Unregistering status from inside Active leads to UnregisteringSdk, whose only
        // exit defined here is an Unregistered status back to Unregistered.
        new Transition(active, unregisteringSdk, new AccountStatusUnregisteringEvent(AccountStatus_Unregistering));
        new Transition(active, failedWaiting, new AccountStatusUnregisteringEvent( AccountStatus_WaitingToRegister ));

        // TryingToRegister
        new Transition(tryingToRegister, registered, new AccountStatusRegisteredEvent(AccountStatus_Registered));
        // A failure while trying to register enters Failed, which then starts in
        // FailedUnregistered.
        new Transition(tryingToRegister, failed, new AccountStatusFailedEvent(AccountStatus_Failure));
        new Transition(tryingToRegister, failedWaiting, new AccountStatusWaitingToRegisterEvent( AccountStatus_WaitingToRegister ));
        // An Unregistered status here returns to Unregistered, where a new login is needed to try
        // again.
        new Transition(tryingToRegister, unregistered, new AccountStatusUnregisteredEvent(AccountStatus_Unregistered));
        // Logout during registration goes to TryingToUnregister rather than straight to
        // Unregistered.
        new Transition(tryingToRegister, tryingToUnregister, new LogoutEvent(LOGOUT_EVENT_CODE));
        
        // Registered
        new Transition(reg_start, successRegistered);
        // Registered alternates between SuccessRegistered and SuccessRefreshing as the SDK
        // refreshes and then reconfirms the registration.
        new Transition(successRegistered, successRefreshing, new AccountStatusRefreshingEvent(AccountStatus_Refreshing));
        new Transition(successRefreshing, successRegistered, new AccountStatusRegisteredEvent(AccountStatus_Registered));
        // An Unregistering status reported while registered ends in FailedUnregistering under
        // Failed, whereas a logout goes to TryingToUnregister.
        new Transition(registered, failedUnregistering, new AccountStatusUnregisteringEvent(AccountStatus_Unregistering));
        new Transition(registered, failed, new AccountStatusFailedEvent(AccountStatus_Failure));
        new Transition(registered, tryingToUnregister, new LogoutEvent(LOGOUT_EVENT_CODE));
        // TryingToUnregister moves on when the SDK reports Unregistering; the timed transition
        // below returns it to Unregistered if that status never comes.
        new Transition(tryingToUnregister, unregisteringSdk, new AccountStatusUnregisteringEvent(AccountStatus_Unregistering));

        // This is to complete the transition to Unregistered if no UNREGISTERING 
        // event received within the specified time.
        new Transition(tryingToUnregister, unregistered, new TimedEvent(5000) );
        new Transition(unregisteringSdk, unregistered, new AccountStatusUnregisteredEvent(AccountStatus_Unregistered));

        // Failed
        new Transition(fail_start, failUnregistered);
        // Inside Failed, an Unregistering status leads to FailedUnregistering, and a Registering
        // status from FailedUnregistered or FailedWaiting leads to FailedRetryRefresh. A further
        // failure re-enters Failed and so restarts at FailedUnregistered.
        new Transition(failUnregistered, failedUnregistering, new AccountStatusUnregisteringEvent(AccountStatus_Unregistering));
        new Transition(failUnregistered, failedRetryRefresh, new AccountStatusRegisteringEvent(AccountStatus_Registering));
        new Transition(failedWaiting,  failedRetryRefresh, new AccountStatusRegisteringEvent( AccountStatus_Registering ));
        new Transition(failedRetryRefresh, failed, new AccountStatusFailedEvent(AccountStatus_Failure));

        new Transition(failedRetryRefresh, failedWaiting, new AccountStatusFailedEvent( AccountStatus_WaitingToRegister ));
        // FailedUnregistering returns to FailedUnregistered when the SDK reports Unregistered.
        new Transition(failedUnregistering, failUnregistered, new AccountStatusUnregisteredEvent(AccountStatus_Unregistered));
        new Transition(failedUnregistering, failed, new AccountStatusFailedEvent(AccountStatus_Failure));
        // From any Failed substate, logout begins unregistering, and a Registered status recovers
        // straight into Registered, which starts at SuccessRegistered.
        new Transition(failed, tryingToUnregister, new LogoutEvent(LOGOUT_EVENT_CODE));
        new Transition(failed, registered, new AccountStatusRegisteredEvent(AccountStatus_Registered));

	    // Takes the initial transition to Unregistered; the parameter carries code 200, two zeros
	    // and empty text.
	    start(myContext, new EventWrapperParam(
				200, 0, 0, ""));
    }

    /**
     * Always the instance given to the constructor.
     */
    @NonNull
    private SipPhoneAndroid getSdk() {
        return mSipPhoneAndroid;
    }

    public SipAccount getSdkAccount() {
        return mSdkAccount;
    }
    public SipRegContext getRegContext() {
        return myContext;
    }

    /**
     * Only the reference changes; the handler is neither added nor removed here, and later events
     * are matched against the new account's handle.
     */
    public void setSdkAccount(SipAccount sdkAccount) { mSdkAccount = sdkAccount; }

    /**
     * The context is refreshed with the current SDK account and account before the login event is
     * processed synchronously; the connection type travels in the event parameter, and the result
     * of dispatch is returned.
     */
    @Override
    public boolean login( INetworkObserver.ENetworkType connection) {
    	Log.d(LOG_TAG, "login");

        myContext.setSdkAccount(mSdkAccount);
        myContext.setAccount( mAccount );
        Log.d(LOG_TAG, "Login : connection = " + connection.toString());

        return dispatch(myContext, new LoginEvent(LOGIN_EVENT_CODE), 
    			new EventWrapperParam(connection,
        			LOGIN_EVENT_CODE, 0, 0, ""));
    }

    /**
     * Sends the logout event with no parameter; no transition built here handles it from
     * Unregistered.
     */
    @Override
    public void logout(){
		dispatch(myContext, new LogoutEvent(LOGOUT_EVENT_CODE), null);	   	
    }

    /**
     * Only removes the SDK account; no event is sent, so the chart stays in its current state.
     */
    @Override
    public void abort(){
    	removeAccountSdk();
    }

    
    
    
    /**
     * Add a SDK SipAccount under the Sdk.
     * Setup the default SipAccount handlers.
     * Setup the default conversation settings.
     */
    private void newAccountSdk() {
        Log.d(LOG_TAG, "123qwe newAccountSdk");
        // The fourth argument is true here and false for the UDP settings below; the VPN state
        // comes from the manager for this account.
        Account.AccountSettings accountSettings = TypeMapping.mapAccountSettings(
            getAndroidContext(), mAccount, mRegManager.getSettings(),
            true, mRegManager.isVpnActive( mAccount ), null, null, null );
        // Stored in the shared field, so the handler's handle check accepts this account's events.
        mSdkAccount = SipAccountApi.get(getSdk()).newAccount(accountSettings);
        // Add Handler
        mSdkAccount.addHandler(sipAccountHandler);

        Conversation.ConversationSettings defConvSettings = TypeMapping.mapConversationSettings(
                mAccount, mRegManager.getSettings(), true, mRegManager.isVpnActive( mAccount ) );
            // Default conversation settings use the same VPN state as the account settings.
            SipConversationApi.get(mSdkAccount).setDefaultSettings(defConvSettings);

        // Configure default account settings
        mSdkAccount.configureDefaultAccountSettings(accountSettings);

        // Configure Auto transport
        mSdkAccount.configureTransportAccountSettings(accountSettings, 1);

        // Configure UDP transport
        Account.AccountSettings udpSettings = TypeMapping.mapAccountSettings(
            getAndroidContext(), mAccount, mRegManager.getSettings(),
            false, mRegManager.isVpnActive( mAccount ), null, null, null );
        mSdkAccount.configureTransportAccountSettings(udpSettings, 2);

        // Applies the settings configured above, after both transport variants are set.
        mSdkAccount.applySettings();

    }

    /**
     * Remove the SDK SipAccount under the Sdk.
     */
    private void removeAccountSdk() {
        Log.d(LOG_TAG, "123qwe removeAccountSdk");
        // The handler is removed before the account so that no further status events from it reach
        // the chart; nulling the field then makes the handler reject any later event.
        if (mSdkAccount != null) {
        	// Remove Handler
        	mSdkAccount.removeHandler(sipAccountHandler);

        	SipAccountApi.get(getSdk()).removeAccount(mSdkAccount);
        	mSdkAccount = null;
        }
        else {
            Log.d(LOG_TAG, "123qwe removeAccountSdk - SipAccount not found");
        }
    }

    /**
     * The argument is not used; only the bound SDK account is enabled, and with none bound the
     * method just logs.
     */
    private void enableAccountSdk( com.lanvino.common.controller.accounts.Account account ) {
        Log.d(LOG_TAG, "123qwe enableAccountSdk");
        if (mSdkAccount != null) {
            mSdkAccount.enable();
        }
        else {
            Log.d(LOG_TAG, "123qwe enableAccountSdk - SipAccount not found");
        }
    }

    /**
     * The argument is not used; only the bound SDK account is disabled, and with none bound the
     * method just logs.
     */
    private void disableAccountSdk( com.lanvino.common.controller.accounts.Account account ) {
        Log.d(LOG_TAG, "123qwe disableAccountSdk");
        if (mSdkAccount != null) {
            mSdkAccount.disable();
        }
        else {
            Log.d(LOG_TAG, "123qwe disableAccountSdk - SipAccount not found");
        }
    }
    
    
    
    
    /**
     * Exposes the single handler instance so it can be attached to or detached from an SDK account
     * outside this class.
     */
    public SipAccountHandler getSipAccountHandler() {
    	return sipAccountHandler;
    }

	/**
	 * Builds the message and code for the base class. A 408 with no text becomes REQUEST_TIMEOUT
	 * when branded errors are on. Any code from 0 to 999 goes through the error mapper, whose user
	 * message wins when non-empty; otherwise the response text is used with the code appended. A
	 * restricted or absent network replaces the message and turns 200 into 503, and a final 200
	 * sends a null message.
	 */
	@Override
	public void fireStatusChange( EAccountStatus status, int sdkAccountStatus, int sdkAccountReason, int sipStatusCode, String sipResponseText ) {
		// A null status returns early, so the base class is never notified.
		if (status == null) return;

		boolean brandedErrors = mRegManager.getSettings().getBool(ESetting.FeatureBrandedSipErrors);
		//For Action Timed Out with no reason from SDK use branded message instead
		if (sipStatusCode == 408 && TextUtils.isEmpty(sipResponseText) && brandedErrors) {
			sipResponseText = "REQUEST_TIMEOUT";
		}

        // attempt to parse sipError message
		String briaErrorDetail = "";
		// For example, code 486 with text Busy Here and an empty mapped message yields Busy Here (
		// 486 ); a negative code, or one of 1000 or more, keeps the text unchanged.
		if (sipStatusCode >= 0 && sipStatusCode < 1000) {
			BriaSipError briaSipError = new BriaSipError(sipStatusCode, sipResponseText);
			briaErrorDetail = briaSipError.getUserMsg(getAndroidContext(),brandedErrors);
			sipResponseText += " ( " + sipStatusCode + " )";
		}
		String errorMessage = briaErrorDetail.isEmpty() ? sipResponseText : briaErrorDetail;

        // determine restricted or no network
		if (sdkAccountReason == AccountReason_Restricted_Network) {
			errorMessage = mRestrictedNetworkMessage;
			// A network-reason report still carrying 200 is sent as 503, so that its message isn't
			// dropped by the 200 check at the end.
			if (sipStatusCode == 200) sipStatusCode = 503;
		}
		else if (sdkAccountReason == AccountReason_No_Network) {
			errorMessage = mNoNetworkMessage;
			if (sipStatusCode == 200) sipStatusCode = 503;
		}

		// add peer certificate information as tag for sip tls
		if(sdkAccountStatus == AccountStatus_Failure
				&& myContext.getAccount().getEnum(EAccountSetting.SipTransport, ESipTransportType.class) == ESipTransportType.TLS
				&& sipStatusCode == 503
				&& myContext.getAccount().getBool(EAccountSetting.VerifyTlsCert)) {
			// Only for a failure over TLS with code 503 and certificate checking on does the
			// status get the SDK's certificate details as its tag; the network checks above may
			// already have raised the code to 503.
			Log.i(LOG_TAG, "Cert info = " + getSdk().getCertificateDetails());
			status.setTag(getSdk().getCertificateDetails());
		}
		// A final code of 200 sends null instead of the message, so a successful status carries no
		// text.
		super.fireStatusChange(status, sdkAccountStatus, sdkAccountReason, sipStatusCode, sipStatusCode == 200 ? null : errorMessage);
	}

	/**
	 * These switches map SDK reason, status and transport codes to names for logging only; any
	 * unlisted value prints Unknown.
	 */
	private String sdkAccReasonStr(int reason) {
		switch (reason) {
			case AccountReason_None:
				return "None";
			case AccountReason_No_Network:
				return "No_Network";
			case AccountReason_Restricted_Network:
				return "Restricted_Network";
			case AccountReason_New_Network:
				return "New_Network";
			case AccountReason_Server_Response:
				return "Server_Response";
			case AccountReason_Local_Timeout:
				return "Local_Timeout";
			case AccountReason_NetworkDeregistered:
				return "NetworkDeregistered";
			case AccountReason_Tunnel_Failure:
				return "Tunnel_Failure";
			default:
				return "Unknown";
		}
	}

	private String sdkAccStatusStr(int status) {
		switch (status) {
			case AccountStatus_Registered:
				return "Registered";
			case AccountStatus_Failure:
				return "Failure";
			case AccountStatus_Unregistered:
				return "Unregistered";
			case AccountStatus_Registering:
				return "Registering";
			case AccountStatus_Unregistering:
				return "Unregistering";
			case AccountStatus_WaitingToRegister:
				return "WaitingToRegister";
			case AccountStatus_Refreshing:
				return "Refreshing";
			default:
				return "Unknown";
		}
	}

	private String sdkAccTransportStr(int transport) {
		switch (transport) {
			case TransportType_Auto:
				return "Auto";
			case TransportType_UDP:
				return "UDP";
			case TransportType_TCP:
				return "TCP";
			case TransportType_TLS:
				return "TLS";
			case TransportType_Unknown:
				return "Unknown";
			default:
				return "Unknown";
		}
	}

}
