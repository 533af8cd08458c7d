/*
 * Drives an XMPP account's registration lifecycle through a hierarchical statechart built once in
 * the constructor. login() and logout() dispatch LoginEvent and LogoutEvent into the chart. An SDK
 * handler turns account status codes into AccountStatus events and queues them with
 * dispatchAsynchron. Both paths run against one shared XmppRegContext, which carries the current
 * Account and SDK account into the states' entry and exit actions. The SDK account must be set
 * with setSdkAccount before login, or status callbacks are rejected and the context holds null.
 */
package com.lanvino.common.controller.accounts.registration;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts.Account;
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
import com.lanvino.common.controller.accounts.registration.param.XmppEventWrapper;
import com.lanvino.common.controller.accounts.registration.states.ActiveState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.FinalState;
import com.lanvino.common.util.statecharts.HierarchicalState;
import com.lanvino.common.util.statecharts.PseudoState;
import com.lanvino.common.util.statecharts.SelfTransition;
import com.lanvino.common.util.statecharts.SimpleState;
import com.lanvino.common.util.statecharts.StatechartException;
import com.lanvino.common.util.statecharts.TimedEvent;
import com.lanvino.common.util.statecharts.Transition;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.pb.Xmpp;

import static com.lanvino.common.controller.accounts.registration.events.BaseAccountStatusEvent.LOGIN_EVENT_CODE;
import static com.lanvino.common.controller.accounts.registration.events.BaseAccountStatusEvent.LOGOUT_EVENT_CODE;

/**
 * Builds its states and transitions in the constructor, then starts in Unregistered by way of the
 * Start pseudo-state; after that, events from login, logout and the SDK handler move it between
 * states.
 */
public class XmppRegStatechart extends RegStatechartBase {

    private static final String LOG_TAG = "XmppRegStatechart";
    /**
     * Set from outside via setSdkAccount; it is used both to filter incoming SDK callbacks by
     * handle and to seed the context on login, so it stays null until that setter runs.
     */
    private XmppAccount mSdkAccount;
    /**
     * Created at field initialization, before the constructor body runs, so callbacks can reach it
     * while myContext is still null; callers obtain it through getXmppAccountHandler.
     */
    private XmppAccountHandler xmppAccountHandler = new XmppAccountHandler.XmppAccountHandlerAdapter() {
        @Override
        public void onAccountStatusChangedEvent( XmppAccount account, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent statusEvent ) {
            // Acts only on callbacks whose account handle matches mSdkAccount's, so a handler
            // shared with other accounts never drives this chart; a null mSdkAccount also lands in
            // the error branch.
            if( mSdkAccount != null && mSdkAccount.handle().get() == account.handle().get() ) {
                
                // myContext is only assigned in the constructor body, so a callback that arrives
                // earlier finds it null and is dropped here rather than dispatched.
                if (myContext == null) {
                    Log.e(LOG_TAG, "onAccountStatusChangedEvent - unable to retrieve registration context" );
                    return;
                }

                Log.d( LOG_TAG, "xmpp onAccountStatusChangedEvent account = " +
                        mAccount.getStr(EAccountSetting.UserName) + " "+
                        mAccount.getStr(EAccountSetting.Nickname)+
                        " SDK status = " + statusEvent.getAccountStatus() );

                // map the SDK account status code to the matching statechart event
                if ( statusEvent.getAccountStatus() == 1 ) {
                    // Status 1 becomes AccountStatusRegisteredEvent; each branch wraps the raw
                    // event in an XmppEventWrapper so actions can read its details. A status not
                    // in 1 through 7 matches no branch and is ignored without a log line.
                    dispatchAsynchron( myContext, new AccountStatusRegisteredEvent(statusEvent), new XmppEventWrapper( statusEvent ) );
                } else if( statusEvent.getAccountStatus() == 4 ) {
                    dispatchAsynchron( myContext, new AccountStatusRegisteringEvent(statusEvent), new XmppEventWrapper( statusEvent ) );
                } else if( statusEvent.getAccountStatus() == 3 ) {
                    dispatchAsynchron( myContext, new AccountStatusUnregisteredEvent(statusEvent), new XmppEventWrapper( statusEvent ) );
                } else if( statusEvent.getAccountStatus() == 5 ) {
                    dispatchAsynchron( myContext, new AccountStatusUnregisteringEvent(statusEvent), new XmppEventWrapper( statusEvent ) );
                } else if( statusEvent.getAccountStatus() == 2 ) {
                    dispatchAsynchron( myContext, new AccountStatusFailedEvent(statusEvent), new XmppEventWrapper( statusEvent ) );
                } else if( statusEvent.getAccountStatus() == 7 ) {
                    dispatchAsynchron( myContext, new AccountStatusRefreshingEvent(statusEvent), new XmppEventWrapper(statusEvent) );
                } else if( statusEvent.getAccountStatus() == 6 ) {
                    dispatchAsynchron( myContext, new AccountStatusWaitingToRegisterEvent(statusEvent), new XmppEventWrapper(statusEvent) );
                }
            } else {
                // The log line appends mSdkAccount's handle, or the word null, so a mismatch and a
                // missing SDK account can be told apart.
                Log.e(LOG_TAG, "onAccountStatusChangedEvent - invalid SDK account handle: " + account.handle().get()
                        + (mSdkAccount == null ? " null" : mSdkAccount.handle().get()));
            }
        }

        // Errors and licensing errors are only logged; neither one dispatches an event, so neither
        // one changes the chart's state.
        @Override
        public void onError( XmppAccount account, Xmpp.XmppAccountEvents.XmppErrorEvent errorEvent )
        {
            Log.d( LOG_TAG, "onError" );
        }

        @Override
        public void onLicensingError( XmppAccount account, Xmpp.XmppAccountEvents.XmppLicensingErrorEvent licensingErrorEvent )
        {
            Log.d( LOG_TAG, "onLicensingError" );
        }
    };
    /**
     * Shared by every dispatch in this class and by the states' actions; it holds the Account and
     * the SDK account those actions work on.
     */
    private XmppRegContext myContext;

    /**
     * The constructor wires the whole chart and then starts it, so by the time it returns the
     * chart is running and has already left Start for Unregistered.
     */
    public XmppRegStatechart(@NonNull Context ctx, RegManager regManager, Account account, IRegStatusObserver obs) throws StatechartException {
        super(ctx, regManager, account, obs);
        
        // Created before any state exists and filled with the Account, so entry actions that run
        // during start() already see the account.
        myContext = new XmppRegContext(mRegManager);
        myContext.setAccount(mAccount);
        
        // Start is the chart's initial pseudo-state; its only outgoing edge is the eventless
        // transition to Unregistered.
        PseudoState start = new PseudoState(ctx, "Start", this, 1);
        new FinalState(ctx, "End", this);

        SimpleState unregistered = new SimpleState(ctx, "Unregistered", this,
                new UnregisteredEntryAction(this), null, new UnregisteredExitAction());
        // Every state between registering and unregistering is nested in active, so the
        // transitions declared on active apply from any of them.
        ActiveState active = new ActiveState(ctx, this);
        SimpleState tryingToRegister = new SimpleState(ctx, "TryingToRegister", active,
                new TryingToRegisterEntryAction(this), null, new TryingToRegisterExitAction());
        SimpleState tryingToUnregister = new SimpleState(ctx, "TryingToUnregister", active,
                new TryingToUnregisterEntryAction(), null, new TryingToUnregisterExitAction());
        SimpleState unregisteringSdk = new SimpleState(ctx, "UnregisteristeringSdk", active,
                new UnregisteringSdkEntryAction(), null, new UnregisteringSdkExitAction());
        // Registered is composite; Registeredstart routes entry into SuccessRegistered, which
        // trades places with SuccessRefreshing on status 7 and status 1.
        HierarchicalState registered = new HierarchicalState(ctx, "Registered", active,
                new RegisteredEntryAction(), null, new RegisteredExitAction());
        PseudoState registeredstart = new PseudoState(ctx, "Registeredstart", registered, 1);
        SimpleState successRegistered = new SimpleState(ctx, "SuccessRegistered", registered,
                new SuccessRegisteredEntryAction(this), null, new SuccessRegisteredExitAction());
        SimpleState successRefreshing = new SimpleState(ctx, "SuccessRefreshing", registered,
                new SuccessRefreshingEntryAction(), null, new SuccessRefreshingExitAction());
        // Failed is composite as well; entering it lands in FailedUnregistered via Failedstart,
        // and from there the sub-chart moves between retry, waiting and unregistering states.
        HierarchicalState failed = new HierarchicalState(ctx, "Failed", active, new FailedEntryAction(), null, new FailedExitAction());
        PseudoState failedstart = new PseudoState(ctx, "Failedstart", failed, 1);
        SimpleState failedUnregistered = new SimpleState(ctx, "FailedUnregistered", failed,
                new FailedUnregisteredEntryAction(getAndroidContext(), this), null, new FailedUnregisteredExitAction());
        SimpleState failedRetryRefresh = new SimpleState(ctx, "FailedRetryRefresh", failed, 
                new FailedRetryRefreshEntryAction(this), null, new FailedRetryRefreshExitAction());
        SimpleState failedWaiting = new SimpleState(ctx, "FailedWaiting", failed,
                new FailedWaitingEntryAction(this), null, new FailedWaitingExitAction());
        SimpleState failedUnregistering = new SimpleState(ctx, "FailedUnregistering", failed,
        		new FailedUnregisteringEntryAction(getAndroidContext(), this), null, null);
        
        new Transition( start, unregistered );
        // The 3G permission is the global setting ANDed with the account's own flag: true and
        // false gives false. It is read once here, so later changes to either value do not reach
        // this guard.
        boolean allow3gCallSetting = regManager.getSettings().getBool(ESetting.Allow3gCall);
        boolean allow3gCallAcc = account.getAllow3gCallAcc(getAndroidContext());
        boolean allow3gCall = allow3gCallSetting && allow3gCallAcc;
        // Login leaves Unregistered only when the ValidConnection guard, built with the combined
        // 3G permission, admits it.
        new Transition(unregistered, tryingToRegister, new LoginEvent(LOGIN_EVENT_CODE), new ValidConnection(allow3gCall));
        // A repeated registering status while already in TryingToRegister is taken as a
        // self-transition.
        new SelfTransition( tryingToRegister, new AccountStatusRegisteringEvent(4), null );
        new Transition( active, tryingToRegister );
        // Declared on active, so an unregistering status moves any active substate to
        // UnregisteringSdk, except where a nested state declares its own transition for it, as
        // Registered does below.
        new Transition( active, unregisteringSdk, new AccountStatusUnregisteringEvent(5) );
        new Transition( active, failedWaiting, new AccountStatusUnregisteringEvent(6) );
        // TryingToRegister branches on the SDK outcome: registered, failed, waiting, or
        // unregistered; logout aborts the attempt by way of TryingToUnregister.
        new Transition( tryingToRegister, registered, new AccountStatusRegisteredEvent(1) );
        new Transition( tryingToRegister, failed, new AccountStatusFailedEvent(2) );
        new Transition( tryingToRegister, failedWaiting, new AccountStatusWaitingToRegisterEvent(6) );
        new Transition( tryingToRegister, unregistered, new AccountStatusUnregisteredEvent(3) );
        new Transition( tryingToRegister, tryingToUnregister, new LogoutEvent(LOGOUT_EVENT_CODE) );
        // This is the only edge out of Registeredstart, so every entry into Registered, whether
        // from TryingToRegister or from Failed, begins in SuccessRegistered.
        new Transition( registeredstart, successRegistered );
        new Transition( successRegistered, successRefreshing, new AccountStatusRefreshingEvent(7) );
        new Transition( successRefreshing, successRegistered, new AccountStatusRegisteredEvent(1) );
        // While registered, an unregistering status lands in FailedUnregistering rather than
        // UnregisteringSdk, since no logout came first.
        new Transition( registered, failedUnregistering, new AccountStatusUnregisteringEvent(5) );
        new Transition( registered, failed, new AccountStatusFailedEvent(2) );
        new Transition( registered, tryingToUnregister, new LogoutEvent(LOGOUT_EVENT_CODE) );
        new Transition( tryingToUnregister, unregisteringSdk, new AccountStatusUnregisteringEvent(5) );
        // If the SDK never reports unregistering after a logout, the timed event of 5000 brings
        // the chart back to Unregistered anyway.
        new Transition( tryingToUnregister, unregistered, new TimedEvent(5000L) );
        new Transition( unregisteringSdk, unregistered, new AccountStatusUnregisteredEvent(3) );
        new Transition( failedstart, failedUnregistered );
        // Logout and a registered status are declared on Failed itself, so they work from any of
        // its four substates.
        new Transition( failed, tryingToUnregister, new LogoutEvent(LOGOUT_EVENT_CODE) );
        new Transition( failed, registered, new AccountStatusRegisteredEvent(1) );
        new Transition( failedUnregistered, failedUnregistering, new AccountStatusUnregisteringEvent(5) );
        // FailedUnregistered and FailedWaiting both move to FailedRetryRefresh on a registering
        // status; from there a status 2 failure goes back to FailedUnregistered.
        new Transition( failedUnregistered, failedRetryRefresh, new AccountStatusRegisteringEvent(4) );
        new Transition(failedWaiting, failedRetryRefresh, new AccountStatusRegisteringEvent(4));
        new Transition( failedUnregistering, failedUnregistered, new AccountStatusUnregisteredEvent(3) );
        new Transition( failedUnregistering, failed, new AccountStatusFailedEvent(2) );
        new Transition( failedRetryRefresh, failedWaiting, new AccountStatusFailedEvent(6) );
        new Transition( failedRetryRefresh, failedUnregistered, new AccountStatusFailedEvent(2) );

        // Starts the chart with the shared context and an initial EventWrapperParam; the eventless
        // edge out of Start then enters Unregistered.
        start( myContext, new EventWrapperParam(200,0,0,"") );
    }

    /**
     * Sends LogoutEvent with no parameter; the chart takes it only in TryingToRegister, Registered
     * or Failed, where each leads to TryingToUnregister.
     */
    @Override
    public void logout() {
        dispatch(myContext, new LogoutEvent(LOGOUT_EVENT_CODE), null);
    }

    /**
     * Returns what dispatch reports for the LoginEvent; the network type travels inside the
     * EventWrapperParam for the login actions to read.
     */
    @Override
    public boolean login(INetworkObserver.ENetworkType networkType) {
        
        Log.d(LOG_TAG, "login");
        
        // Refreshes the context just before dispatch, so entry actions of TryingToRegister see the
        // SDK account and Account current at login time.
        myContext.setSdkAccount(mSdkAccount);
        myContext.setAccount(mAccount);
        return dispatch(myContext, 
                new LoginEvent(LOGIN_EVENT_CODE), 
                new EventWrapperParam(networkType,0,0,0,"") );
    }

    @Override
    public void abort() {
    }

    public XmppAccount getSdkAccount() { return mSdkAccount; }
    
    public XmppRegContext getRegContext() { return myContext; }
    
    /**
     * Must be called before SDK callbacks arrive and before login, since both the handle filter
     * and the context rely on this value.
     */
    public void setSdkAccount(XmppAccount account) {  mSdkAccount = account; }

    /**
     * Callers register this with the SDK; until myContext and mSdkAccount are both set, its status
     * callbacks are logged and dropped.
     */
    public XmppAccountHandler getXmppAccountHandler() {
        return xmppAccountHandler;
    }
}
