/*
 * Keeps the app's SIP, XMPP and SMS API accounts in step with stored settings, the SIP stack and
 * the license. It answers account queries, and it enables, disables, creates, changes and removes
 * accounts, telling observers of each change. Stored accounts come from an AccountsPersister that
 * onStartCtrl builds on the settings controller, so nearly every method needs onStartCtrl to have
 * run first. Status reports arrive from the registration manager, MWI manager, network module and
 * remote sync; they are written onto the stored Account, persisted, and re-broadcast by the
 * fireOn* helpers to IAccountsCtrlObserver listeners and, through AccountsProvider, to
 * IAccountsProviderObserver listeners. Setting changes either reload the accounts or re-initialize
 * the stack, and wait until no call is active.
 */
package com.lanvino.common.controller.accounts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.IRealCtrlBase;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.smsapi.AccountSmsApi;
import com.lanvino.common.controller.accounts.smsapi.IAccountsSmsApi;
import com.lanvino.common.controller.accounts.smsapi.IAccountsSmsApiObserver;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.remotesync.IRemoteSyncObserver;
import com.lanvino.common.controller.remotesync.RemoteSync;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.EMediaType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.IMwiObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.IRegistrationManagerObserver;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.lanvino.common.util.internal.SetUtils;
import com.rendator.sdk.SipAccount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registered;

/**
 * The controller is its own actions interface, since getEvents returns this. It is also its own
 * observer for settings, registration, MWI, network and remote sync events, so one instance both
 * issues stack commands and receives their results.
 */
public class AccountsCtrl 
extends 
	RCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions>  
implements 
	IAccountsCtrlActions,
	ISettingsObserver,
    IRegistrationManagerObserver,
    IMwiObserver,
    INetworkObserver,
    IRemoteSyncObserver 
{
	private static final String LOG_TAG = "AccountsCtrl";
	
	/**
	 * Any change to one of these settings is treated as a change to the account list:
	 * onSettingsChanged reloads all accounts through the persister instead of re-initializing the
	 * stack. The set holds the two nickname settings and the numbered account slots 0 to 25.
	 */
	public static final Set<ESetting> AccountSettings = EnumSet.of(
		ESetting.PrimaryAccountNickname,
		ESetting.RcsAccountNickname,
		ESetting.Account0,
		ESetting.Account1,
		ESetting.Account2,
		ESetting.Account3,
		ESetting.Account4,
		ESetting.Account5,
		ESetting.Account6,
		ESetting.Account7,
		ESetting.Account8,
		ESetting.Account9,
		ESetting.Account10,
		ESetting.Account11,
		ESetting.Account12,
		ESetting.Account13,
		ESetting.Account14,
		ESetting.Account15,
		ESetting.Account16,
		ESetting.Account17,
		ESetting.Account18,
		ESetting.Account19,
		ESetting.Account20,
		ESetting.Account21,
		ESetting.Account22,
		ESetting.Account23,
		ESetting.Account24,
		ESetting.Account25
		);

	/**
	 * A change to any of these settings leads to reInit, but only when no account setting changed
	 * in the same batch. It runs at once if no call is active, otherwise after the call count
	 * drops to zero.
	 */
	public static final Set<ESetting> SettingsThatRequireSipStackReInit = EnumSet.of(
			ESetting.Allow3gCall,
			ESetting.ImPresence,
			ESetting.EncodeHashInUri,
			ESetting.AudioApiType,
			ESetting.PlaybackStream,
			ESetting.AudioSource,
			ESetting.ECAudioEffect,
			ESetting.NSAudioEffect,
			ESetting.ForceSoftwareAEC,
			ESetting.ForceSoftwareNS,
			ESetting.ForceSoftwareAGC,
			ESetting.SipT1Timeout,
			ESetting.SipT2Timeout,
			ESetting.SipT4Timeout,
			ESetting.SipTDTimeout,
			ESetting.RTPPortStart,
            ESetting.RTPPortVideoStart,
            ESetting.RTPPortVideoEnd,
            ESetting.RTPPortAudioStart,
            ESetting.RTPPortAudioEnd,
			ESetting.SIPPortStart,
			ESetting.SIPPortEnd,
			ESetting.ForceAudioTrackApi,
			ESetting.PlayMusicOnHold,
			ESetting.NativeCallInterruption,
			//Qos settings
			ESetting.TelephonyCodecPayloadType,
            ESetting.QosRtpDscpValue,
			ESetting.QosSipDscpValue,
            ESetting.Qos,
			//Stretto settings
			ESetting.AuthenticationServerUrl,
			ESetting.OrchestrationServerUrl
		);

	/**
	 * The union of both sets above. attachSettingsObserver hands it to the settings controller as
	 * the settings this controller listens to.
	 */
	private final Set<ESetting> mObservedSettings = SetUtils.union(AccountSettings, SettingsThatRequireSipStackReInit);
	
	/**
	 * True between onReadyCtrl and onDestroyCtrl; unregisterAllAccounts does nothing while it is
	 * false.
	 */
	private boolean mReady;
	private IController mController;
    private NetworkModule mNetworkModule;
	private ISettingsCtrlActions mSettingsCtrl;
	private boolean mAppIsInBackground;
	/**
	 * Account reload result held while a call is active. mPhoneListenerApplyChanges applies and
	 * clears it once the call count reaches zero, and a second reload during the same call
	 * replaces it.
	 */
	private AccountsChangeInfo mPendingChanges;
	/**
	 * Source of every stored Account instance. It is created in onStartCtrl, so only
	 * getPrimaryAccount and isPrimaryAccount check it for null; the other queries assume it
	 * exists.
	 */
	private AccountsPersister mAccountsPersister;
    /**
     * Created lazily by getAccountsProvider and destroyed in onDestroyCtrl; it stays null until
     * something asks for the provider.
     */
    private AccountsProvider mAccountsProvider;

	public AccountsCtrl(@NonNull Context context) {
		super(context);
	}

	/*
	 * =========================================================================
	 * Controller life cycle
	 * =========================================================================
	 */

	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);
		
		// The settings controller is fetched first because both the persister built next and
		// attachSettingsObserver use mSettingsCtrl.
		mController = rootController;
		mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
		mAccountsPersister = new AccountsPersister(mSettingsCtrl);
		
		attachSettingsObserver();
        // The network module is read only here. hasCellularIssue, isVideoEnabled,
        // disableAccountInternal and the 408 handling all depend on it being set.
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
	}

	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();
		mReady = true;
		
		// Register to RemoteSync
		mController.getRemoteSyncCtrl().getEvents().getRemoteSync();
		RemoteSync.attachObserver(this);
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		RemoteSync.detachObserver(this);
		detachSettingsObserver();
		
		// Detach from the SIP registration manager
		SipStackManager tSipStackManager = getStackManager();
		if (tSipStackManager != null) {
			tSipStackManager.getRegistrationManager().detachObserver(this);
		}
	}
	
	@Override
	public void onDestroyCtrl() {
		super.onDestroyCtrl();
		Log.d(LOG_TAG, "shutdown()");
		mReady = false;
		// The provider exists only if someone asked for it; destroy removes it from this
		// controller's observer list.
		if (mAccountsProvider != null) {
		    mAccountsProvider.destroy();
        }
	}
	
	// Background support may only be disabled when no XMPP account is active and all active SIP accounts use push.
	private boolean canDisableBackgroundSupport(){
		//XMPP account is active, msrp is in use so we can't disable background support.
		List<Account> listXMPP = getActiveAccounts(EAccountType.Xmpp);
		if(listXMPP != null && !listXMPP.isEmpty()){
			return false;
		}
		
		//No SIP account is active, background support stays enabled.
		List<Account> listSIP = getActiveAccounts(EAccountType.Sip);
		if(listSIP == null || listSIP.isEmpty()){
			return false;
		}
		
		//There are some active SIP accounts, but, if they all have push enabled, we can disable background support.
		for (Account acc : listSIP) {
			// Example: two active SIP accounts, one with push and one without, give false; both
			// with push give true.
			if(!acc.getBool(EAccountSetting.UsePushNotifications)){
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public void onAppInForeground() {
		// Backgrounding support is turned back on whenever the app comes to the foreground, with
		// no account checks, as long as a stack manager exists.
		if(getStackManager() != null){
			getStackManager().enableBackgroundingSupport();
		}
	}
	
	@Override
	public void onAppInBackground() {
		// Support is turned off only when canDisableBackgroundSupport agrees; otherwise the stack
		// keeps whatever state it had.
		if(getStackManager() != null && canDisableBackgroundSupport()){
			getStackManager().disableBackgroundingSupport();
		}
	}

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        super.onStackManagerInitialized(stackManager);
        // Weak registrations let this controller receive onAccountStatusChanged and onMwiChange
        // from the new stack without the managers holding it strongly.
        stackManager.getRegistrationManager().attachWeakObserver(this);
        stackManager.getMwiManager().attachWeakObserver(this);
        // The video controller is re-initialized each time a stack manager comes up.
        mController.getVideoCtrl().getEvents().reInit();
    }

    /*
	* =========================================================================
	* IAccountsCtrl methods
	* =========================================================================
	*/
	/**
	 * Re-initializes the SIP stack. While a push call or a Stretto tunnel is in use, only logs in all active accounts instead.
	 * Without a valid license all accounts are disabled.
	 */
	@Override
    public void reInit() {
	    // The license is checked first. Without one, no stack work happens and every enabled
	    // account goes through disableAccountInternal, which also sets the license error message.
	    if (((ILicenseCtrlActions)mController.getLicenseCtrl().getEvents()).isLicensed()) {
            SipStackManager stackManager = getStackManager();
            if (stackManager != null) {
                boolean callRunning = false;

                // The push-call check sits inside this loop, so with no SIP accounts it never runs
                // and the stack is always re-initialized. One account meeting any of the three
                // conditions is enough to stop the loop.
                for (Account accountStretto : getAccounts(AccountsFilter.SIP)) {
                    //Check if a push call is in progress for Sip accounts
                    if((mController.getPushCtrl().getEvents().isPushCallInProgress()) ||
                        accountStretto.isStrettoTunnelAccountEnabled() ||
                            //if one of the sip account is tied to stretto, cancel init process
                        stackManager.getRegistrationManager().getAccountFromStrettoMap(accountStretto) != null){

                        callRunning = true;
                        break;
                    }
                }

                if(callRunning){
                    Log.d(LOG_TAG, "ReInit - pushCallInProgress");
                    // The stack is left as it is; only a login of all active accounts is posted.
                    // If post fails, the login is skipped and only logged.
                    Runnable runnable = () -> {
                        stackManager.getRegistrationManager().loginAllActive();
                    };
                    if (!post(runnable)) {
                        Log.d(LOG_TAG, "Unable to offload account login");
                    }
                    return;
                }
                
                //Else just re-initialize the stack.
                stackManager.reInitialize();
            }
        } else {
            disableAllAccounts();
        }
	}

	/**
	 * Unregister all registered accounts. 
	 */
	@Override
	public void unregisterAllAccounts() {
		Log.d(LOG_TAG, "unregisterAllAccounts() called.");
		// mReady blocks calls made before onReadyCtrl or after onDestroyCtrl.
		if (!mReady) {
			return;
		}
		
		SipStackManager tSipStackManager = getStackManager();
		if (tSipStackManager == null) {
			// can't unregister 
			return;
		}
		
		// Only logs out in the stack; the stored accounts keep their enabled flag.
		tSipStackManager.getRegistrationManager().logoutAllActive();
	}

    @NonNull
    @Override
    public List<Account> getAccounts() {
        List<Account> accounts = mAccountsPersister.getAccounts();
        // The list is sorted in place by account type before it is returned, as in every query
        // below.
        sortAccounts(accounts);
        return accounts;
    }

    @NonNull
    @Override
    public List<Account> getAccounts(IAccountsFilter filter) {
        List<Account> accounts = mAccountsPersister.getAccounts(filter);
        sortAccounts(accounts);
        return accounts;
    }
    
    @NonNull
    @Override
    public List<Account> getActiveAccounts(final EAccountType... types) {
        // The varargs are copied into an EnumSet. With no types passed the set is empty, every
        // account fails the filter, and the result is an empty list.
        final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
        Collections.addAll(accTypes, types);
        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // Base rule: the type was requested and the stored status counts as registered.
                boolean accountPassed = accTypes.contains(account.getType()) && account.getAccountStatus().isRegistered();
                // When the client manages push, a SIP account must also be registered in the
                // stack's own SIP map, so both sources must agree. Without a stack manager, only
                // the stored status counts.
                if (mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
                    SipStackManager sipStack = getStackManager();
                    if(sipStack != null &&
                            account.getType() == EAccountType.Sip)
                    {
                        int status = sipStack.getRegistrationManager().getAccountStatusFromSipMap(account);
                        accountPassed = accountPassed && (status == AccountStatus_Registered);
                    }
                }
                return accountPassed;
            }
        });
        sortAccounts(accounts);
        return accounts;
    }
    
    @NonNull
    @Override
    public List<Account> getActiveImAccountsForDomain(final String domain) {
        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // The domain match is exact and case-sensitive, unlike getAccountForUserAndDomain,
                // which strips a port and matches by prefix. Only SIP accounts pass, and of those
                // only the ones with IsIMPresence set.
                return 
                        account.getType() == EAccountType.Sip
                        && account.getStr(EAccountSetting.Domain).equals(domain)
                        && account.getAccountStatus().isRegistered()
                        && (account.getBool(EAccountSetting.IsIMPresence) || account.getType() == EAccountType.Xmpp);
                                     
            }
        });
        sortAccounts(accounts);
        return accounts;
    }

    @Override
    public Account getAccountForUserAndDomain(@NonNull final String user,
                                                  @NonNull final String domain,
                                                  final EAccountType accType) {
        // Returns the stored account that the persister picks among those the filter accepts.
        // Disabled accounts never match, and the user name must match exactly.
        return mAccountsPersister.getAccount(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                if (account.getType() != accType) {
                    return false;
                }
                if (account.getAccountStatus().isEnabled()) {
                    if (account.getStr(EAccountSetting.UserName).equals(user)) {
                        //Compare user@domain. We do not care for port numbers
                        String fixedDomain = domain.contains(":") ? domain.substring(0, domain.lastIndexOf(":")) : domain;
                        return account.getStr(EAccountSetting.Domain).startsWith(fixedDomain);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Get account for user and domain provided in a URI format. A port in the domain part is ignored.
     * @param userAtDomain - URI "user@domain" to search matching account for.
     * @param accType - type of the account to search for
     * @return matching enabled account, or null if none is found or the URI has no "@"
     */
    @Override
    public Account getAccountForUserAtDomain(@NonNull String userAtDomain, EAccountType accType) {
        // Only the first two pieces are used: "a@b@c" yields user "a" and domain "b", and the rest
        // is ignored.
        String[] parts = userAtDomain.split("@");
        if (parts.length > 1) {
            return getAccountForUserAndDomain(parts[0], parts[1], accType);
        }
        return null;
    }

    @Override    
    public List<Account> getEnabledAccounts(final EAccountType...types) {
    	// Unlicensed: every enabled account is disabled first, as a side effect of this query, so
    	// the filter below runs against already disabled accounts.
    	if (!((ILicenseCtrlActions)mController.getLicenseCtrl().getEvents()).isLicensed()) {
    		disableAllAccounts();
    	}

    	// The requested types become a set; an empty varargs call therefore returns no accounts.
    	final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
    	for (int i = 0; i < types.length; i++) {
    		accTypes.add(types[i]);
    	}

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                return accTypes.contains(account.getType()) && account.isEnabled();
            }
        });
        sortAccounts(accounts);

		// Client-managed push SIP accounts in the result are checked by
		// applyPushEnableValidations, which may mark them RegistrationFailed with a message.
		// Nothing here persists those marks.
		for (Account account : accounts) {
			//Push validations simulation
			if (mSettingsCtrl.getBool(ESetting.FeaturePush) &&
					account.getBool(EAccountSetting.UsePushNotifications) &&
                    account.getBool(EAccountSetting.BriaPushServiceAccepted) &&
					mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient) &&
					!mSettingsCtrl.getStr(ESetting.PushServerUrl).isEmpty() &&
					account.getType() == EAccountType.Sip) {
				applyPushEnableValidations(account);
			}
		}

        return accounts;
    }

	/**
	 * Runs the same four push checks as enableAccountInternal, but marks the account instead of
	 * refusing it. The checks do not stop at the first failure.
	 */
	private void applyPushEnableValidations(Account account){
		boolean errorFound = false;
		// -1 means no message. Each failing check overwrites it, so the last failure decides the
		// text, in the order private IPv4, IPv6, transport, incoming calls. Example: a private
		// IPv4 domain with incoming calls off shows the incoming-calls message.
		int errorMsg = -1;

		// Only Domain is looked at here, not OutProxy or SipProxy as in enableAccountInternal.
		String domainToCheck = account.getStr(EAccountSetting.Domain);
		if(Validator.isPrivateIpv4(domainToCheck)){
			errorFound = true;
			errorMsg = R.string.tPrivateIPv4AddressNotSupportForPushDomain;
		}

		EIpVersionType IpTypeWiFi = (EIpVersionType)account.getEnum(EAccountSetting.IpVersionTypeWifi, EIpVersionType.class);
		EIpVersionType IpTypeMobile = (EIpVersionType)account.getEnum(EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);

		if(IpTypeWiFi == EIpVersionType.IPv6 || IpTypeMobile == EIpVersionType.IPv6){
			errorFound = true;
			errorMsg = R.string.tBriaPushServiceCurrentlyDoesNotSupportIPv6SIPServers;
		}

		ESipTransportType transportType = (ESipTransportType) account.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
		// TCP or TLS transport fails only while EnableTcpTlsTransport is off; UDP and AUTO always
		// pass.
		if (!mSettingsCtrl.getBool(ESetting.EnableTcpTlsTransport) &&
				transportType != ESipTransportType.UDP &&
				transportType != ESipTransportType.AUTO) {
			errorFound = true;
			errorMsg = R.string.tBriaPushServiceCurrentlySupportsUDPTransportOnly;
		}

		//Return a failure status if incoming calls disabled.
		if(!account.getBool(EAccountSetting.AllowIncomingCalls)) {
			errorFound = true;
			errorMsg = R.string.tIncomingCallsDisabledNotSupportededForPush;
		}

		if (errorMsg != -1) {
			account.setRegistrationErrorMessage(LocalString.getExtStr(getContext(), errorMsg));
		}

		// Status becomes RegistrationFailed whenever any check failed; the message was already set
		// above.
		if (errorFound) {
			account.setAccountStatus(EAccountStatus.RegistrationFailed);
		}
	}

    @Override
    public List<Account> getEnabledPushAccounts(final EAccountType...types) {
        final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
        Collections.addAll(accTypes, types);

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // Base rule: requested type, enabled, push flag set. With client-managed push a
                // SIP account also needs AllowIncomingCalls, while an XMPP account needs only the
                // base rule. Any other type never passes, even if requested.
                boolean pushAccount = accTypes.contains(account.getType()) &&
                        account.isEnabled() &&
                        account.getBool(EAccountSetting.UsePushNotifications);
                boolean passed = false;
                if(account.getType() == EAccountType.Sip)
                {
					if (mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
						passed = pushAccount && account.getBool(EAccountSetting.AllowIncomingCalls);
					} else {
						passed = pushAccount;
					}
                }
                else if (account.getType() == EAccountType.Xmpp)
                {
                    passed = pushAccount;
                }
                return passed;
            }
        });
        sortAccounts(accounts);
        return accounts;
    }
    
    /**
     * @return total count of voice mails for active accounts
     */
    @Override    
    public int getTotalVMCount() {
    	int totalVM = 0;
    	
    	for(Account acc : getAccountsForTotalVmCount(EAccountType.Sip)) {
    		// A NewVMCount of -1 or lower is skipped, as is any account without a voicemail
    		// number. Example: counts 3, -1 and 2, where the last account has no VMNumber, give 3.
    		if(acc.getInt(EAccountSetting.NewVMCount) > -1
    		&& !TextUtils.isEmpty(acc.getStr(EAccountSetting.VMNumber))) {
    			totalVM += acc.getInt(EAccountSetting.NewVMCount);
    		}
    	}
    	
    	return totalVM;
    }
    
    private List<Account> getAccountsForTotalVmCount(final EAccountType... types) {
		final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
		Collections.addAll(accTypes, types);

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // Wider than getActiveAccounts: a registered account passes, as does a disabled
                // account with the tunnel flag, or any account with IsPushActive. With
                // client-managed push, registration in the stack's SIP map is one more way to pass
                // (OR), where getActiveAccounts requires it (AND).
                boolean accountPassed = accTypes.contains(account.getType()) &&
                        (account.getAccountStatus().isRegistered() ||
                                (!account.isEnabled() && account.isStrettoTunnelAccountEnabled()) ||
                                account.getBool(EAccountSetting.IsPushActive));

                if (mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
                    SipStackManager sipStack = getStackManager();
                    if(sipStack != null &&
                            account.getType() == EAccountType.Sip)
                    {
                        int status = sipStack.getRegistrationManager().getAccountStatusFromSipMap(account);
                        accountPassed = accountPassed || (status == AccountStatus_Registered);
                    }
                }
                return accountPassed;
            }
        });
        sortAccounts(accounts);
        return accounts;
	}

    @Override
    public List<Account> getAccountsWithActivePush(final EAccountType...types) {
        final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
        Collections.addAll(accTypes, types);

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // Accounts that are disabled or tunnel-enabled and have IsPushActive; the push
                // voicemail helpers below draw only from this list.
                return accTypes.contains(account.getType())
                        && (!account.isEnabled() || account.isStrettoTunnelAccountEnabled())
                        && account.getBool(EAccountSetting.IsPushActive);
            }
        });
        sortAccounts(accounts);
        return accounts;
    }
    
    @Override
    public List<Account> getActiveAccountsWithEnabledSMS(final EAccountType...types) {
        final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
        for (int i = 0; i < types.length; i++) {
            accTypes.add(types[i]);
        }

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // SmsApi accounts pass without the IsSMS flag, while other types need it.
                // Registered status is always required, and the type must still be among those
                // requested.
                return accTypes.contains(account.getType())
                        && account.getAccountStatus().isRegistered()
                        && (account.getBool(EAccountSetting.IsSMS) || account.getType() == EAccountType.SmsApi);
            }
        });
        sortAccounts(accounts);
        return accounts;
    }    

    @Override
    public List<Account> getPushRegistrationFailedAccounts(final EAccountType...types) {
    	final EnumSet<EAccountType> accTypes = EnumSet.noneOf(EAccountType.class);
    	Collections.addAll(accTypes, types);

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // The setting is read for each account inside the filter; with server-managed push
                // the result is always empty.
                boolean pushAccountManagedByClient = mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient);
                if (pushAccountManagedByClient) {
                    return
                            accTypes.contains(account.getType()) &&
							!account.isEnabled() &&
                            account.getBool(EAccountSetting.UsePushNotifications) &&
                            account.getBool(EAccountSetting.IsPushRegistrationFailure);
                } else {
                    return
                            false;
                }
            }
        });
        sortAccounts(accounts);
        return accounts;
    }
    
    @Override
    public Account getAccount(String accountNickname) {
        return mAccountsPersister.getAccount(accountNickname);
    }

    @Override
    public Account getAccount(int id) {
        return mAccountsPersister.getAccount(id);
    }

	@Override
	public EAccountResult createAccount(AccountTemplate newAccountTemplate) {
		Log.d(LOG_TAG, "createAccount(AccountTemplate newAccountTemplate) called.");
		
		// The persister decides the outcome. On failure nothing is fired and its result is
		// returned unchanged.
		AccountsChangeInfo info = mAccountsPersister.addAccount(newAccountTemplate);
		if (info.getResult() != EAccountResult.Success) {
			return info.getResult();
		}
		// Success is taken to mean at least one account was added; the first one is treated as the
		// new account.
		Account newAccount = info.getAddedAccounts().get(0);
		
		// Observers hear of the new account before it is enabled, so the status change from
		// enableAccountInternal arrives after onAccountsChanged.
		fireOnAccountsChanged(info);

		if (newAccountTemplate.getAutoEnable()) {
			// The enable result is not checked, so a refused auto-enable still returns Success.
			// Nothing here persists the enabled state.
			enableAccountInternal(newAccount);
    	}
		
		if (info.isPrimaryAccountChanged()) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}

    	// The details are stored on the shared Success constant, so a caller reads the new
    	// nickname from EAccountResult.Success after this returns.
    	EAccountResult.Success.setResultDetails(newAccount.getStr(EAccountSetting.Nickname));
		return EAccountResult.Success;
	}

    @Override
    public EAccountResult changeAccount(Account changedAccount, boolean reregister) {
        Log.d(LOG_TAG, "changeAccount(Account changedAccount) called. " + reregister);

        // Read from the caller's instance before the persister sees the change.
        boolean needsReRegister = changedAccount.isReregisterRequired();

        AccountsChangeInfo info = mAccountsPersister.updateAccount(changedAccount);

        if (info.getResult() != EAccountResult.Success) {
            return info.getResult();
        }

        // With no updated accounts reported, nothing is fired and no re-register happens. A
        // re-register needs all three: the caller asked for it, the account is enabled, and the
        // account is flagged as needing it.
        if (!info.updatedAccounts.isEmpty()) {
            fireOnAccountsChanged(info);

            //reregister
            if (reregister) {
                if (changedAccount.isEnabled() && needsReRegister) {
                    reRegisterAccount(changedAccount);
                }
            }
        }
        
		// The primary change is reported whether or not any account was updated.
		if (info.isPrimaryAccountChanged()) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}

        return EAccountResult.Success;
    }

	@Override
	public EAccountResult removeAccount(Account accountToRemove) {
		Log.d(LOG_TAG, "removeAccount(Account accountToRemove) called.");

		// If a call is in progress for the account, prevent that account from being removed.
		ArrayList<CallData> updatedList = mController.getPhoneCtrl().getEvents().getCallsForAccount(accountToRemove.getStr(EAccountSetting.Nickname));
		if(updatedList != null && updatedList.size() != 0) {
			return EAccountResult.CallInProgress;
		}

		AccountsChangeInfo info = mAccountsPersister.removeAccount(accountToRemove);
		if (info.getResult() != EAccountResult.Success) {
			return info.getResult();
		}
		Account removedAccount = info.getRemovedAccounts().get(0);

		// The status of the removed instance is checked. An enabled account is logged out through
		// disableAccountInternal, which also fires a status change, before the list change is
		// announced.
		if (removedAccount.getAccountStatus().isEnabled()) {
			disableAccountInternal(removedAccount);
		}
		
		fireOnAccountsChanged(info);
		
		if (info.isPrimaryAccountChanged()) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}

		return EAccountResult.Success;
	}

	private boolean hasCellularIssue(Account accountToEnable){
		// True when there is no network, or on mobile data when either the global Allow3gCall
		// setting or the account's own 3G permission is off. Wi-Fi never counts as an issue.
		// Example: MOBILE with the global setting on and the account's off gives true.
		INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();

		boolean allow3gCall = mSettingsCtrl.getBool(ESetting.Allow3gCall);
		boolean allow3gCallAcc = accountToEnable.getAllow3gCallAcc(getContext());
		boolean cantRegisterMitigationNoConnection = (networkType == ENetworkType.NONE);
		boolean cantRegisterMitigation3G = (networkType == ENetworkType.MOBILE && (!allow3gCall || !allow3gCallAcc));

		return cantRegisterMitigationNoConnection || cantRegisterMitigation3G;
	}

	/**
	 * Enable the stored account that has the same id as the given account.
	 */
	@Override
	public EAccountResult enableAccount(Account accountToEnable) {
		Log.d(LOG_TAG, "enableAccount(Account accountToEnable) - account.Nickname = " + accountToEnable.getStr(EAccountSetting.Nickname));
		
		// Works on the stored instance with the same id, not on the object passed in.
		Account account = mAccountsPersister.getAccount(accountToEnable.getId());
		if (account == null) {
			Log.e(LOG_TAG, "enableAccount - account not found ( id: " + accountToEnable.getId() + " )");
			return EAccountResult.NotFound;
		}

		// The cellular check is skipped when the client manages push or when the account already
		// has active push.
		if(!mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)
				&& !account.getBool(EAccountSetting.IsPushActive)
				&& hasCellularIssue(account)){
			Log.e(LOG_TAG, "enableAccount - Cell data not enabled");
			return EAccountResult.CellDataNotEnabled;
		} else {
			EAccountResult result = enableAccountInternal(account);
			if (result == EAccountResult.Success) {
				// Persisted only on Success. A failed enable is saved, if at all, by the
				// disableAccountInternal calls inside enableAccountInternal.
				AccountsChangeInfo changeInfo = mAccountsPersister.updateAccount(account);
				if (changeInfo.isPrimaryAccountChanged()) {
					Account primary = mAccountsPersister.getPrimaryAccount();
					fireOnPrimaryAccountChanged(primary);
				}
			}
			return result;
		}
	}

	@Override
	public void disableAccount(Account accountToDisable, boolean byUser) {
		Log.d(LOG_TAG, "disableAccount(Account accountToDisable) called.");
		Account account = mAccountsPersister.getAccount(accountToDisable.getId());
		if (account == null) {
			Log.e(LOG_TAG, "disableAccount - account not found ( id: " + accountToDisable.getId() + " )");
			return;
		}
		// EnabledBefore is written on the caller's instance, and only if that instance is enabled:
		// true when the system disables the account, false when the user does.
		if (accountToDisable.isEnabled()) {
			accountToDisable.set(EAccountSetting.EnabledBefore, Boolean.valueOf(!byUser));
		}

		// The stored instance is the one disabled, logged out and persisted.
		AccountsChangeInfo changeInfo = disableAccountInternal(account);
		if (changeInfo.isPrimaryAccountChanged()) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}
	}

    @Override
    public void disableAllAccounts() {
        Log.d(LOG_TAG, "disableAllAccounts() called.");

        List<Account> accounts = mAccountsPersister.getAccounts();
        // Only enabled accounts are touched, so each gets one logout and one status notification.
        // Primary changes caused by these disables are not reported.
        for (Account account : accounts) {
            if (account.getAccountStatus().isEnabled()) {
                disableAccountInternal(account);
            }
        }
    }

    @Override
    public void enableAllAccounts() {
        Log.d(LOG_TAG, "enableAllAccounts() called.");

        List<Account> accounts = mAccountsPersister.getAccounts();
        // Per-account results are discarded, and nothing here persists the enabled state, unlike
        // enableAccount.
        for (Account account : accounts) {
            if (!account.getAccountStatus().isEnabled()) {
                enableAccountInternal(account);
            }
        }

    }


	/*
	 * =========================================================================
	 * Logic
	 * =========================================================================
	 */
	
	@Override
	public Account getPrimaryAccount() {
	    // Returns null before onStartCtrl has created the persister.
	    if(mAccountsPersister == null) {
	        return null;
        }
        return mAccountsPersister.getPrimaryAccount();
	}

    @Override
    public boolean isPrimaryAccount(Account account) {
        if(mAccountsPersister == null) {
            return false;
        }
        // Compared by id; false when there is no primary account.
        return
            (mAccountsPersister.getPrimaryAccount() != null) &&
            (account.getId() == mAccountsPersister.getPrimaryAccount().getId());
    }

	@Override
	public void setPrimaryAccount(Account account) {
		// When FeatureDisableChangeDefaultAccount forbids changes, the call does nothing apart
		// from the log, and no observer hears of it.
		if (mSettingsCtrl.getBool(ESetting.FeatureDisableChangeDefaultAccount)) {
			Log.e(LOG_TAG, "setPrimaryAccount() - changing of primary account is disabled.");
			return;
		}
		
		// Observers are told only when the persister reports an actual change.
		boolean changed = mAccountsPersister.setPrimaryAccount(account);
		if (changed) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}
	}

	@Override
    public void updateAccountPoints(Account account) {
    	// Runs only with FeatureAccountPoints on and only for branded or provisioned accounts. The
    	// stored instance, not the caller's, goes to the background task, so the fetched points
    	// land on the persisted account.
    	if (mSettingsCtrl.getBool(ESetting.FeatureAccountPoints)) {
            if (account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Branded || account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned) {
                Account internalAccount = mAccountsPersister.getAccount(account.getId());
                if (internalAccount != null) {
                    new UpdateAccountPointsAsyncTask().execute(internalAccount);
    		    }
    		}
    	}
    }

    @Override
    public void setAccountStatus(Account account, EAccountStatus status) {
        // Changes the status in memory and notifies observers, without persisting it.
        account.setAccountStatus(status);
        fireOnAccountStatusChanged(account, false);
    }

    @Override
    public boolean isVideoEnabled(Account account) {
        ENetworkType type = mNetworkModule.getConnectionType();
        boolean isOnWifi = type == ENetworkType.WIFI;

        boolean videoEnabledOnNetwork = false;
        // Once any video codec is enabled for the current network, the flag stays true for the
        // rest of the loop, so the result means at least one video codec is on. Wi-Fi uses each
        // codec's Wi-Fi setting; any other network type, including none, uses its cell setting.
        for (ECodecType codec : ECodecType.values()) {
            if (codec.getMediaType() == EMediaType.Video) {
                if (videoEnabledOnNetwork || mSettingsCtrl.getBool(isOnWifi ? codec.getWifiSetting() : codec.getCellSetting())) {
                    videoEnabledOnNetwork = true;
                } else {
                    videoEnabledOnNetwork = false;
                }
            }
        }

        // A null account, or a license without the Video feature, gives false. Otherwise the
        // global video setting, the account's video setting and the codec result must all be true.
        return (
                (account == null)
                        || (!((ILicenseCtrlActions) mController.getLicenseCtrl().getEvents()).checkFeature(EFeature.Video))
							? false
							: mSettingsCtrl.getBool(ESetting.VideoEnabled)
								&& account.getBool(EAccountSetting.VideoEnabled)
                                    && videoEnabledOnNetwork
        );
    }

    /**
     * @return total new VM count for all MWI subscribed active or registering SIP accounts
     */
    @Override
    public int getVMCountForAllMwiSubscribedActiveAccounts() {
        int vmCount = 0;

        List<Account> registeredAccounts = getActiveAccounts(EAccountType.Sip);
        // Registered SIP accounts and those still trying to register are combined before their
        // counts are summed.
        registeredAccounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for(Account acc : registeredAccounts) {
            vmCount += getVMCountForMwiSubscribedFor(acc);
        }
        return vmCount;
    }

    private int getVMCountForMwiSubscribedFor(@NonNull Account account) {
        // Counts only MWI-subscribed accounts with a known count (above -1) and a voicemail
        // number. The unsolicited twin below needs MwiSubscription off, so each account feeds
        // exactly one of the two totals.
        if (account.getBool(EAccountSetting.MwiSubscription)
                    && (account.getInt(EAccountSetting.NewVMCount) > -1)
                    && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))) {
            return account.getInt(EAccountSetting.NewVMCount);
        } else {
            return 0;
        }
    }

    private List<Account> getRegisteringAccounts(final EAccountType...types) {
        final EnumSet<EAccountType> tAccTypes = EnumSet.noneOf(EAccountType.class);
        Collections.addAll(tAccTypes, types);

        List<Account> accounts = mAccountsPersister.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account account) {
                // Requires the exact TryingToRegister status.
                return tAccTypes.contains(account.getType())
                        && account.getAccountStatus() == EAccountStatus.TryingToRegister;
            }
        });
        sortAccounts(accounts);
        return accounts;
    }

    /**
     * @return total unsolicited new VM count for all NON-MWI active or registering SIP accounts
     */
    @Override
    public int getUnsolicitedVMCountForAllActiveAccounts() {
        int vmCount = 0;

        List<Account> registeredAccounts = getActiveAccounts(EAccountType.Sip);
        registeredAccounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for(Account acc : registeredAccounts) {
            vmCount += getUnsolicitedVMCountFor(acc);
        }
        return vmCount;
    }

    private int getUnsolicitedVMCountFor(@NonNull Account account) {
        if (!account.getBool(EAccountSetting.MwiSubscription)
                && (account.getInt(EAccountSetting.NewVMCount) > -1)
                && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))) {
            return account.getInt(EAccountSetting.NewVMCount);
        } else {
            return 0;
        }
    }

    /**
     * @return true if some unsolicited voice mails were received for active accounts
     */
    @Override
    public boolean isThereUnsolicitedVMForActiveAccounts() {
        boolean result = false;

        List<Account> registeredAccounts = getActiveAccounts(EAccountType.Sip);
        registeredAccounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for(Account acc : registeredAccounts) {
            if (isThereUnsolicitedVMFor(acc)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private boolean isThereUnsolicitedVMFor(@NonNull Account account) {
        // The comparison text is the localized yes string when a context exists. The literal "yes"
        // is checked as well, so either form of the waiting flag matches, case-insensitively.
        String defaultMwi = "";
        if (getContext() != null) {
            defaultMwi = getContext().getString(R.string.tYes);
        }
        // A positive count or a waiting flag is enough. An unsubscribed account with count 0 but
        // MwiWaitingMsg "YES" counts as having voicemail, provided it has a voicemail number.
        return (
                !account.getBool(EAccountSetting.MwiSubscription)
                        && (
                                (account.getInt(EAccountSetting.NewVMCount) > 0)
                                        || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase(defaultMwi)
                                        || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase("yes")
                           )
                        && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))
        );
    }

    /**
     * @return true if have a voice mail in account's VM box
     */
    @Override
    public boolean isThereVMForActiveAccounts() {
        boolean result = false;

        List<Account> registeredAccounts = getActiveAccounts(EAccountType.Sip);
        registeredAccounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for(Account acc : registeredAccounts) {
            if (isThereVMFor(acc)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private boolean isThereVMFor(@NonNull Account account) {
        String defaultMwi = "";
        if (getContext() != null) {
            defaultMwi = getContext().getString(R.string.tYes);
        }
        // Same test as isThereUnsolicitedVMFor, but for MWI-subscribed accounts.
        return (
                account.getBool(EAccountSetting.MwiSubscription)
                        && (
                        (account.getInt(EAccountSetting.NewVMCount) > 0)
                                || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase(defaultMwi)
                                || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase("yes")
                )
                        && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))
        );
    }

    /**
     * @return Count of all new messages for all active accounts.
     * 0 means NO messages.
     * -1 means messages ARE available but number is unknown.
     */
    @Override
    public int getCountOfNewMessagesForAllActiveAccounts()
    {
        boolean isThereVMForActiveAccounts = isThereVMForActiveAccounts();
        boolean isThereUnsolicitedVMForActiveAccounts = isThereUnsolicitedVMForActiveAccounts();
        boolean isThereVMForPushAccounts = isThereVMForPushEnabledAccounts();
        boolean isThereUnsolicitedVMForPushAccounts = isThereUnsolicitedVMForPushEnabledAccounts();

        // Counts are gathered only when some flag shows voicemail, and push totals are added only
        // if a push account has some.
        if (isThereVMForActiveAccounts || isThereUnsolicitedVMForActiveAccounts || isThereVMForPushAccounts || isThereUnsolicitedVMForPushAccounts) {
            int vmCount = getVMCountForAllMwiSubscribedActiveAccounts();
            int unsolicitedCount = getUnsolicitedVMCountForAllActiveAccounts();
            if (isThereVMForPushAccounts || isThereUnsolicitedVMForPushAccounts) {
                vmCount += getVMCountForAllMwiSubscribedPushEnabledAccounts();
                unsolicitedCount += getUnsolicitedVMCountForAllPushEnabledAccounts();
            }

            // Both counts are zero or more, so the first three branches return vmCount plus
            // unsolicitedCount whenever that sum is positive.
            if (vmCount > 0 && unsolicitedCount > 0) {
                return vmCount + unsolicitedCount;
            }
            else if (vmCount > 0) {
                return vmCount;
            }
            else if (unsolicitedCount > 0) {
                return unsolicitedCount;
            }
            else if (isThereVMForActiveAccounts) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * @return Count of new messages for specific account.
     * 0 means NO messages.
     * -1 means messages ARE available but number is unknown.
     */
    @Override
    public int getCountOfNewMessagesFor(@NonNull Account account)
    {
        boolean isThereVM = isThereVMFor(account);
        boolean isThereUnsolicitedVM = isThereUnsolicitedVMFor(account);

        // Same decision as the all-accounts version for one account, without regard to its
        // registration state. MwiSubscription selects exactly one of the two counts, so at most
        // one is nonzero; -1 comes from a subscribed account flagged by MwiWaitingMsg with a zero
        // count.
        if (isThereVM || isThereUnsolicitedVM) {
            int vmCount = getVMCountForMwiSubscribedFor(account);
            int unsolicitedCount = getUnsolicitedVMCountFor(account);

            if (vmCount > 0 && unsolicitedCount > 0) {
                return vmCount + unsolicitedCount;
            }
            else if (vmCount > 0) {
                return vmCount;
            }
            else if (unsolicitedCount > 0) {
                return unsolicitedCount;
            }
            else if (isThereVM) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public boolean isThereUnsolicitedVMForPushEnabledAccounts() {
        boolean result = false;

        // Push-side checks read only getAccountsWithActivePush, meaning SIP accounts that are
        // disabled or tunnel-enabled and have IsPushActive.
        List<Account> registeredAccounts = getAccountsWithActivePush(EAccountType.Sip);
        for(Account acc : registeredAccounts) {
            if (isThereUnsolicitedVMFor(acc)) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public boolean isThereVMForPushEnabledAccounts() {
        boolean result = false;

        List<Account> registeredAccounts = getAccountsWithActivePush(EAccountType.Sip);
        for(Account acc : registeredAccounts) {
            if (isThereVMFor(acc)) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public int getVMCountForAllMwiSubscribedPushEnabledAccounts() {
        int vmCount = 0;

        // Sums subscribed counts over the push accounts; added to the active total only when a
        // push account shows voicemail.
        List<Account> registeredAccounts = getAccountsWithActivePush(EAccountType.Sip);
        for(Account acc : registeredAccounts) {
            vmCount += getVMCountForMwiSubscribedFor(acc);
        }
        return vmCount;
    }

    @Override
    public int getUnsolicitedVMCountForAllPushEnabledAccounts() {
        int vmCount = 0;

        List<Account> registeredAccounts = getAccountsWithActivePush(EAccountType.Sip);
        for(Account acc : registeredAccounts) {
            vmCount += getUnsolicitedVMCountFor(acc);
        }
        return vmCount;
    }

	@Override
	public void onMwiChange(VoiceMail vm) {		
		Log.d(LOG_TAG, "onMwiChange: " + vm._newMessageCount);
		
		final String accountNickname = vm.getAccountNickname();
		// Looks up the stored account by the nickname the notification carries; an unknown
		// nickname is only logged.
		Account account = mAccountsPersister.getAccount(accountNickname);
		if (account == null) {
			Log.e(LOG_TAG, "onMwiChange - account \"" + accountNickname + "\" not found!");
			return;
		}
		
		int oldNewVMCount = account.getInt(EAccountSetting.NewVMCount);
		int oldSavedVMCount = account.getInt(EAccountSetting.SavedVMCount);
		String oldMwiWaitingMes = account.getStr(EAccountSetting.MwiWaitingMsg);
		int newVMCount = vm.getNewMessageCount();
		int savedVMCount = vm.getSavedMessageCount();
		String newMwiWaitingMessage = vm.getMwiWaitingMsg();
		// A waiting-message change counts only when old and new texts are both non-null and differ
		// ignoring case. A null on either side leaves the decision to the two counts.
		boolean isChanged = (oldMwiWaitingMes != null &&
							newMwiWaitingMessage !=null &&
							!oldMwiWaitingMes.equalsIgnoreCase(vm.getMwiWaitingMsg()));
		if ((oldNewVMCount != newVMCount)
				|| (oldSavedVMCount != savedVMCount)
				|| isChanged) {
			account.set(EAccountSetting.NewVMCount, vm.getNewMessageCount());
			account.set(EAccountSetting.SavedVMCount, vm.getSavedMessageCount());
			account.set(EAccountSetting.MwiWaitingMsg, vm.getMwiWaitingMsg());

			// Persisted and announced only when something changed, so repeated identical
			// notifications cause no updates.
			mAccountsPersister.updateAccount(account);

			fireOnAccountVMNumberChanged(vm);
		}
	}


	@Override
	public void updateMWIFromPush(VoiceMail vm) {
		// MWI delivered by push goes through exactly the same path as stack notifications.
		onMwiChange(vm);
	}

	private void sortAccounts(List<Account> list) {
		// Collections.sort is stable, so accounts of the same type keep the persister's order, and
		// types follow EAccountType declaration order. A pair with a null account or null type
		// compares as equal.
		java.util.Collections.sort(
				list,
				new Comparator<Account>() {
					public int compare(Account a, Account b) {
                        if(a == null || b == null || a.getType() == null || b.getType() == null)
							return 0;

                        return a.getType().compareTo(b.getType());
					}
				});
	}	

	private void attachSettingsObserver() {
		// Only the settings in mObservedSettings are registered; onSettingsChanged then sorts each
		// batch into reload or reinit.
		mSettingsCtrl.attachObserver(this, mObservedSettings);
	}

	private void detachSettingsObserver() {
		mSettingsCtrl.detachObserver(this);
	}

	/**
	 * Checks run in a fixed order, and the first failure returns: IM allowed for XMPP, mandatory
	 * fields, unique user and domain, then push rules for client-managed SIP push. The middle two
	 * disable the account on failure; the IM and push checks return without touching it. Only
	 * after all checks pass is the account enabled and, with a license, logged in. Persisting is
	 * left to the caller.
	 */
	private EAccountResult enableAccountInternal(Account accountToEnable) {
		Log.d(LOG_TAG, "enableAccountInternal() - account.Nickname = " + accountToEnable.getStr(EAccountSetting.Nickname));
		
		if (accountToEnable.getType() == EAccountType.Xmpp) {
			boolean isImAllowed = mSettingsCtrl.getBool(ESetting.ImPresence);
			if (!isImAllowed) {
				return EAccountResult.ImpsNotEnabled;
			}
		}
		
		EAccountSetting fieldWhichMakesAccountIncomplete = accountToEnable.getMissingMandatoryField();
        boolean allowEmptyPassword = mSettingsCtrl.getBool(ESetting.AllowEmptySIPPassword);
		// A missing SIP password is tolerated when AllowEmptySIPPassword is on; any other missing
		// field fails. The field is stored on the shared EmptyMandatoryField constant for the
		// caller to read.
		if ((fieldWhichMakesAccountIncomplete != null) && !
				(accountToEnable.getType() == EAccountType.Sip &&
						fieldWhichMakesAccountIncomplete == EAccountSetting.Password &&
						allowEmptyPassword)){
			EAccountResult.EmptyMandatoryField.setResultDetails(fieldWhichMakesAccountIncomplete);
			disableAccountInternal(accountToEnable);
			return EAccountResult.EmptyMandatoryField;
		}
		
    	// Another enabled account that isMatching this one blocks the enable; the account being
    	// enabled is skipped by its id.
    	for (Account account : mAccountsPersister.getAccounts()) {
			if (account.isEnabled() 
    				&& (account.getId() != accountToEnable.getId())
    				&& account.isMatching(accountToEnable) ) {
    			disableAccountInternal(accountToEnable);
        		return EAccountResult.NotUniqueUserDomain;
    		}
		}

		//Push validations
		if (accountToEnable.getBool(EAccountSetting.UsePushNotifications) &&
				mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient) &&
				!mSettingsCtrl.getStr(ESetting.PushServerUrl).isEmpty() &&
				accountToEnable.getType() == EAccountType.Sip) {
			// The outbound proxy, when set, is checked instead of the domain. The private-address
			// refusal also needs the SIP proxy to be empty or private, so a private domain with a
			// public SipProxy passes.
			String accountDomain = "";
			String outboundProxy = accountToEnable.getStr(EAccountSetting.OutProxy);
			if(!TextUtils.isEmpty(outboundProxy)){
				accountDomain = outboundProxy;
			}else{
				accountDomain = accountToEnable.getStr(EAccountSetting.Domain);
			}

			String accountSipProxy = accountToEnable.getStr(EAccountSetting.SipProxy);

			if(Validator.isPrivateIpv4(accountDomain)
					&& (TextUtils.isEmpty(accountSipProxy) || Validator.isPrivateIpv4(accountSipProxy))){
				Log.d(LOG_TAG, "Private IP");
				return EAccountResult.BriaPushServicePrivateIPv4;
			}

			EIpVersionType IpTypeWiFi = (EIpVersionType)accountToEnable.getEnum(EAccountSetting.IpVersionTypeWifi, EIpVersionType.class);
			EIpVersionType IpTypeMobile = (EIpVersionType)accountToEnable.getEnum(EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);

			if(IpTypeWiFi == EIpVersionType.IPv6 || IpTypeMobile == EIpVersionType.IPv6){
				return EAccountResult.BriaPushServiceFailedIPv6;
			}

			ESipTransportType transportType = (ESipTransportType) accountToEnable.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
			if (!mSettingsCtrl.getBool(ESetting.EnableTcpTlsTransport) &&
					transportType != ESipTransportType.UDP &&
					transportType != ESipTransportType.AUTO) {
				return EAccountResult.BriaPushServiceFailedUDP;
			}

			if(!accountToEnable.getBool(EAccountSetting.AllowIncomingCalls)) {
				return EAccountResult.BriaPushServiceIncomingCallsDisabled;
			}
		}

		// Enabled before the license check, so an unlicensed account is enabled briefly until
		// disableAccountInternal turns it off again below.
		accountToEnable.enable();
		
		// Enable in SDK interface - if there is no valid SipStackManager, account is enabled in accountsProvider only
		boolean isValidLicense = ((ILicenseCtrlActions)mController.getLicenseCtrl().getEvents()).isLicensed();
		if (isValidLicense) {
			String errorMsg = "";
			if (accountToEnable.getType() == EAccountType.Sip) {
                // -1 stands for no stack manager; like any negative code it is logged. Only -5,
                // -3, -7 and -8 set a message and RegistrationFailed. Other codes leave the status
                // unchanged here and still return Success.
                int result = -1;
                SipStackManager stackManager = getStackManager();
                if(stackManager != null){
                    result = stackManager.getRegistrationManager().loginAccount(accountToEnable);
                }
                if (result < 0) {
                    Log.e(LOG_TAG, "enableAccountInternal() - loginAccount in registration manager failed: " + result);
                }

				if (result == -5) {
					if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
						// The text comes from context strings and falls back to empty without a
						// context; the feature flag picks between two texts.
						errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tCellDataConnectionIsNotEnabledGenband);
					} else {
						errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tCellDataConnectionIsNotEnabled);
					}
					accountToEnable.setAccountStatus(EAccountStatus.RegistrationFailed);
				} else if (result == -3) { //NO_DATA_CHANNEL
					errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tThereIsNoDataChannel);
					accountToEnable.setAccountStatus(EAccountStatus.RegistrationFailed);
				} else if (result == -7)  {
					errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tThereIsNoVpnV6Address);
					accountToEnable.setAccountStatus(EAccountStatus.RegistrationFailed);
				} else if (result == -8)  {
					errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tThereIsNoVpnV4Address);
					accountToEnable.setAccountStatus(EAccountStatus.RegistrationFailed);
				}
			} else if (accountToEnable.getType() == EAccountType.Xmpp) {
                SipStackManager stackManager = getStackManager();
                if(stackManager != null){
                    stackManager.getRegistrationManager().connectXmppAcc(accountToEnable);
                } else {
					accountToEnable.setRegistrationErrorCode(100);
					accountToEnable.setRegistrationErrorMessage("SipStackManager not initialized");
					disableAccountInternal(accountToEnable);
					return EAccountResult.NotFound;
				}
			} else if (accountToEnable.getType() == EAccountType.SmsApi) {
				// SMS API accounts only trigger a connection notice to SMS API observers.
				fireOnAccountsSmsApiConnection();
			}

			// The error code is cleared and the message replaced, with empty text after a clean
			// login, before the status change is fired.
			accountToEnable.setRegistrationErrorCode(0);
			accountToEnable.setRegistrationErrorMessage(errorMsg);
			
			fireOnAccountStatusChanged(accountToEnable, false);
			return EAccountResult.Success;
		}
		else {
			// Unlicensed: disableAccountInternal sets the license error message chosen there.
			disableAccountInternal(accountToEnable);			
			return EAccountResult.LicenseCheckFailed;
		}
	}

	private AccountsChangeInfo disableAccountInternal(Account accountToDisable) {
		Log.d(LOG_TAG, "disableAccount() accountNickname==" + accountToDisable.getStr(EAccountSetting.Nickname));

		// Storage is updated before the stack logout, so the disabled state is saved even when
		// there is no stack.
		accountToDisable.disable();
		AccountsChangeInfo info = mAccountsPersister.updateAccount(accountToDisable);

		disableAccountInSuaInterface(accountToDisable);

		// The error code always becomes 0. With a license the message is cleared. Without one, the
		// text depends first on subscription licensing, then on whether any network is connected.
		boolean isValidLicense = ((ILicenseCtrlActions)mController.getLicenseCtrl().getEvents()).isLicensed();
		if (isValidLicense) {
			accountToDisable.setRegistrationErrorCode(0);
			accountToDisable.setRegistrationErrorMessage("");
		}
		else {
			accountToDisable.setRegistrationErrorCode(0);
			if (((IBillingCtrlActions) mController.getBillingCtrl().getEvents()).isSubscriptionLicensingEnabled()) {
				accountToDisable.setRegistrationErrorMessage(getContext().getString(R.string.tLicenseVerificationDidNotPassSubscription));
			}
			else {
				accountToDisable.setRegistrationErrorCode(0);
				if (mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
					accountToDisable.setRegistrationErrorMessage(getContext().getString(R.string.tLicenseVerificationDidNotPassNoNetwork));
				}
				else {
					accountToDisable.setRegistrationErrorMessage(getContext().getString(R.string.tLicenseVerificationDidNotPass));
				}
			}
		}

		// SMS API observers also hear of a disabled SMS API account.
		if (accountToDisable.getType() == EAccountType.SmsApi) {
            fireOnAccountsSmsApiConnection ();
        }

		fireOnAccountStatusChanged(accountToDisable, false);
		
		return info;
	}

    private void disableAccountInSuaInterface(Account accountToDisable) {
        SipStackManager stackManager = getStackManager();
        // With no stack, the status is set to Disabled and announced here. Otherwise only a logout
        // or disconnect by nickname is requested, and the status is not changed here. SmsApi and
        // other types get no stack call.
        if(stackManager == null){
            accountToDisable.setAccountStatus(EAccountStatus.Disabled);
            fireOnAccountStatusChanged(accountToDisable, false);
            return;
        }
        RegistrationManager regMgr = stackManager.getRegistrationManager();
        if (accountToDisable.getType() == EAccountType.Sip) {
            regMgr.logoutAccount(accountToDisable.getStr(EAccountSetting.Nickname));
        } else if (accountToDisable.getType() == EAccountType.Xmpp) {
            regMgr.disconnectXmppAcc(accountToDisable.getStr(EAccountSetting.Nickname));
        }
    }

    private void registerAccount(final Account account) {
		// The stack manager is captured when the task is scheduled; the delayed task uses that
		// instance even if the stack changes in the meantime.
		final SipStackManager stackManager = getStackManager();

		// Validate and log in on the main looper after a short delay.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(() -> {
			// Unlike enableAccountInternal, nothing returns early: each failing check overwrites
			// result, so the last failure wins. The account is not enabled here; it is only logged
			// in if every check passed.
			EAccountResult result = EAccountResult.Success;
			EAccountSetting fieldWhichMakesAccountIncomplete = account.getMissingMandatoryField();
			boolean allowEmptyPassword = mSettingsCtrl.getBool(ESetting.AllowEmptySIPPassword);
			if ((fieldWhichMakesAccountIncomplete != null) && !
					(account.getType() == EAccountType.Sip &&
							fieldWhichMakesAccountIncomplete == EAccountSetting.Password &&
							allowEmptyPassword)){
				EAccountResult.EmptyMandatoryField.setResultDetails(fieldWhichMakesAccountIncomplete);
				disableAccountInternal(account);
				result = EAccountResult.EmptyMandatoryField;
			}

			// The loop continues after a match, so disableAccountInternal can run once for each
			// matching account.
			for (Account a : mAccountsPersister.getAccounts()) {
				if (a.isEnabled()
						&& (a.getId() != account.getId())
						&& a.isMatching(account) ) {
					disableAccountInternal(account);
					result = EAccountResult.NotUniqueUserDomain;
				}
			}

			//Push validations
			if (account.getBool(EAccountSetting.UsePushNotifications) &&
					mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient) &&
					!mSettingsCtrl.getStr(ESetting.PushServerUrl).isEmpty() &&
					account.getType() == EAccountType.Sip) {
				// Here only Domain is checked, not OutProxy.
				String accountDomain = account.getStr(EAccountSetting.Domain);
				String accountSipProxy = account.getStr(EAccountSetting.SipProxy);
				if(Validator.isPrivateIpv4(accountDomain)
						&& (TextUtils.isEmpty(accountSipProxy) || Validator.isPrivateIpv4(accountSipProxy))){
					account.setRegistrationErrorMessage(LocalString.getExtStr(getContext(), R.string.tPrivateIPv4AddressNotSupportForPushDomain));
					result = EAccountResult.BriaPushServicePrivateIPv4;
				}

				EIpVersionType IpTypeWiFi = (EIpVersionType)account.getEnum(EAccountSetting.IpVersionTypeWifi, EIpVersionType.class);
				EIpVersionType IpTypeMobile = (EIpVersionType)account.getEnum(EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);

				if(IpTypeWiFi == EIpVersionType.IPv6 || IpTypeMobile == EIpVersionType.IPv6){
					account.setRegistrationErrorMessage(LocalString.getExtStr(getContext(), R.string.tBriaPushServiceCurrentlyDoesNotSupportIPv6SIPServers));
					result = EAccountResult.BriaPushServiceFailedIPv6;
				}

				ESipTransportType transportType = (ESipTransportType) account.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
				if (!mSettingsCtrl.getBool(ESetting.EnableTcpTlsTransport) &&
						transportType != ESipTransportType.UDP &&
						transportType != ESipTransportType.AUTO) {
					account.setRegistrationErrorMessage(LocalString.getExtStr(getContext(), R.string.tBriaPushServiceCurrentlySupportsUDPTransportOnly));
					result = EAccountResult.BriaPushServiceFailedUDP;
				}

				if(!account.getBool(EAccountSetting.AllowIncomingCalls)) {
					account.setRegistrationErrorMessage(LocalString.getExtStr(getContext(), R.string.tIncomingCallsDisabledNotSupportededForPush));
					result = EAccountResult.BriaPushServiceIncomingCallsDisabled;
				}
			}

			// Enable in SDK interface - if there is no valid SipStackManager, account is enabled in accountsProvider only
			boolean isValidLicense = ((ILicenseCtrlActions)mController.getLicenseCtrl().getEvents()).isLicensed();
			if (result == EAccountResult.Success) {
				if (isValidLicense) {
					String errorMsg = "";
					if (account.getType() == EAccountType.Sip) {
						int ret = -1;
						if (stackManager != null) {
							ret = stackManager.getRegistrationManager().loginAccount(account);
						}
						if (ret < 0) {
							Log.e(LOG_TAG, "enableAccountInternal() - loginAccount in registeration manager failed: " + ret);
						}

						// Only -5 and -3 get a message and RegistrationFailed here; other negative
						// codes are only logged.
						if (ret == -5) {
							if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
								errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tCellDataConnectionIsNotEnabledGenband);
							} else {
								errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tCellDataConnectionIsNotEnabled);
							}
							account.setAccountStatus(EAccountStatus.RegistrationFailed);
						} else if (ret == -3) { //NO_DATA_CHANNEL
							errorMsg = (getContext() == null) ? "" : getContext().getString(R.string.tThereIsNoDataChannel);
							account.setAccountStatus(EAccountStatus.RegistrationFailed);
						}
					} else if (account.getType() == EAccountType.Xmpp) {
						if (stackManager != null) {
							stackManager.getRegistrationManager().connectXmppAcc(account);
						} else {
							account.setRegistrationErrorCode(100);
							errorMsg = "SipStackManager not initialized";
							result = EAccountResult.NotFound;
						}
					}

					// After the XMPP case without a stack, error code 100 is kept; every other
					// licensed path clears it.
					if (result != EAccountResult.NotFound) {
						account.setRegistrationErrorCode(0);
					}
					account.setRegistrationErrorMessage(errorMsg);

					fireOnAccountStatusChanged(account, false);

					// Every licensed path ends as Success, so the block below reports only
					// validation and license failures.
					result = EAccountResult.Success;
				} else {
					disableAccountInternal(account);
					result = EAccountResult.LicenseCheckFailed;
				}
			}

			// A failure is announced as onAccountsChanged with the account listed as updated and
			// the failing result set, so observers can show the error.
			if (result != EAccountResult.Success) {
				AccountsChangeInfo info = new AccountsChangeInfo();
				info.result = result;
				info.updatedAccounts.add(account);
				fireOnAccountsChanged(info);
				Log.e(LOG_TAG, "registerAccount - error: " + result.name());
			}
		}, 50);
    }

    private void unRegisterAccount(Account account) {
		SipStackManager stackManager = getStackManager();
		// With no stack manager there is nothing to log out; storage and status are left alone.
		if(stackManager != null){
			RegistrationManager regMgr = stackManager.getRegistrationManager();
			if (account.getType() == EAccountType.Sip) {
				regMgr.logoutAccount(account.getStr(EAccountSetting.Nickname));
			} else if (account.getType() == EAccountType.Xmpp) {
				regMgr.disconnectXmppAcc(account.getStr(EAccountSetting.Nickname));
			}
		}
	}

	private void reRegisterAccount(Account account) {
		// The logout is requested at once, and the login follows from registerAccount's task 50 ms
		// later on the main looper.
		unRegisterAccount(account);
		registerAccount(account);
	}

	private void fireOnAccountsChanged(final AccountsChangeInfo info) {
		notifyObserver(new INotificationAction<IAccountsCtrlObserver>() {
			
			@Override
			public void execute(IAccountsCtrlObserver observer) {
				observer.onAccountsChanged(info);	
			}
		});
	}

	private void fireOnPrimaryAccountChanged(final Account account) {
		// A null primary is dropped, so observers never receive a null primary account.
		if (account == null) {
			return;
		}
		
		notifyObserver(new INotificationAction<IAccountsCtrlObserver>() {
			
			@Override
			public void execute(IAccountsCtrlObserver observer) {				
				observer.onPrimaryAccountChanged(account);
			}
		});
	}

	/**
	 * Only onAccountStatusChanged can pass true for isPushTunnelHolder; every other caller passes
	 * false.
	 */
	private void fireOnAccountStatusChanged(final Account account, final boolean isPushTunnelHolder) {
		notifyObserver(new INotificationAction<IAccountsCtrlObserver>() {
			@Override
			public void execute(IAccountsCtrlObserver observer) {
				observer.onAccountStatusChanged(account, isPushTunnelHolder);
			}
		});
	}
	
	private void fireOnAccountVMNumberChanged(final VoiceMail vm) {
		notifyObserver(new INotificationAction<IAccountsCtrlObserver>() {
			
			@Override
			public void execute(IAccountsCtrlObserver observer) {
				observer.onAccountVMNumberChanged(vm);
			}
		});
	}

    private void fireOnAccountsSmsApiConnection () {
        // getAccountsSmsApi creates the SMS API object on first use, so this never notifies
        // through null.
        getAccountsSmsApi ().notifyObserver (new INotificationAction<IAccountsSmsApiObserver> () {
            @Override
            public void execute (IAccountsSmsApiObserver observer) {
                observer.onAccountConnection ();
            }
        });
    }

	private boolean isAccountSettingChanged(Set<ESetting> changedSettings) {
		
		boolean isAccountChanged = false;		
		// Stops at the first setting from AccountSettings found in the batch.
		for (ESetting accSetting : AccountSettings) {
			if (changedSettings.contains(accSetting)) {
				isAccountChanged = true;
				break;
			}
		}
		
		return isAccountChanged;
	}
	
	private void applyChanges(@NonNull AccountsChangeInfo info) {


		// A single onAccountsChanged covers the whole batch before any stack work. Only enabled
		// accounts are touched: added ones are logged in, removed ones logged out, and changed
		// ones logged out and in again.
		if (info.hasChanges()) {
			fireOnAccountsChanged(info);

			//add changes
			if (info.hasAddedAccounts()) {
				for (Account account : info.getAddedAccounts()) {
					if (account.isEnabled()) {
						registerAccount(account);
					}
				}
			}

			//remove changes
			if (info.hasRemovedAccounts()) {
				for (Account account : info.getRemovedAccounts()) {
					if (account.isEnabled()) {
						unRegisterAccount(account);
					}
				}
			}

			//modify changes
			if (info.hasUpdatedAccounts()) {
				for (Account account : info.getChangedAccounts()) {
					if (account.isEnabled()) {
						reRegisterAccount(account);
					}
				}
			}
		}
		
		// notify observers about primary account change
		if (info.isPrimaryAccountChanged()) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}
	}

	/*
	 * =========================================================================
	 * Utility Classes
	 * =========================================================================
	 */

	class AccountsProvider implements IObservable<IAccountsProviderObserver>, IAccountsProvider, IAccountsCtrlObserver {
        private SyncObservableDelegate<IAccountsProviderObserver> mObservableAdapter;

        AccountsProvider() {
            mObservableAdapter = new SyncObservableDelegate<>();
            // Attached weakly, so something else must keep the provider alive; getAccountsProvider
            // holds it in mAccountsProvider.
            AccountsCtrl.this.attachWeakObserver(this);
        }

        @NonNull
        @Override
        public List<Account> getAccounts(@NonNull IAccountsFilter filter) {
            // Delegates to the controller, so provider results are sorted the same way.
            return AccountsCtrl.this.getAccounts(filter);
        }

        @Override
        public void onAccountStatusChanged(final Account account, boolean isPushTunnel) {
            // Status changes are relayed without the push-tunnel flag.
            notifyObserver(new INotificationAction<IAccountsProviderObserver>() {

                @Override
                public void execute(IAccountsProviderObserver observer) {
                    observer.onAccountStatusChanged(account);
                    
                }
            });
        }

        /**
         * Service connection state and voicemail changes are not relayed to provider observers.
         */
        @Override
        public void onServiceConnectionStatusChanged(boolean isConnected) {
            // Do nothing
        }

        @Override
        public void onAccountVMNumberChanged(VoiceMail voiceMail) {
            // Do nothing
        }

        @Override
        public void onPrimaryAccountChanged(final Account newPrimary) {
            notifyObserver(new INotificationAction<IAccountsProviderObserver>() {
                @Override
                public void execute(IAccountsProviderObserver observer) {
                    // Provider observers have no primary callback, so a primary change becomes an
                    // otherwise empty AccountsChangeInfo with primaryAccountChanged set.
                    AccountsChangeInfo info = new AccountsChangeInfo();
                    info.primaryAccountChanged = true;
                    observer.onAccountsChanged(info);
                }
            });
        }

        @Override
        public void onAccountsChanged(final AccountsChangeInfo changes) {
            notifyObserver(new INotificationAction<IAccountsProviderObserver>() {

                @Override
                public void execute(IAccountsProviderObserver observer) {
                    observer.onAccountsChanged(changes);
                }
            });
        }

        void destroy() {
            // Called from onDestroyCtrl; after this the provider stops relaying.
            AccountsCtrl.this.detachObserver(this);
        }

        @Override
        public void attachWeakObserver(@NonNull IAccountsProviderObserver observer) {
            mObservableAdapter.attachWeakObserver(observer);
        }

        @Override
        public void detachObserver(@NonNull IAccountsProviderObserver observer) {
            mObservableAdapter.detachObserver(observer);
        }

        private void notifyObserver(INotificationAction<IAccountsProviderObserver> action) {
            mObservableAdapter.notifyObservers(action);
        }
    }

	private class UpdateAccountPointsAsyncTask extends AsyncTask<Account, Void, Account>{
        @Override
        protected Account doInBackground(Account... params){
            // params[0] is the single account given to execute; the blocking HTTP request runs
            // here, off the main thread.
            Account account = params[0];
            String points = getPhytterPoints(account.getStr(EAccountSetting.UserName),
                        account.getStr(EAccountSetting.Password));
            // On any request failure the points become an empty string.
            account.set(EAccountSetting.Points, points);
            return account;
        }
		
		@Override
		protected void onPostExecute(Account account) {
			// Runs on the main thread after the request, where the account is persisted and
			// announced.
			AccountsChangeInfo info = mAccountsPersister.updateAccount(account);
			fireOnAccountsChanged(info);
		}
	}

	public String getPhytterPoints(String username, String password) {
		    // The URL comes from the PhytterBalanceUrl setting. A malformed or empty URL throws
		    // inside the try and yields an empty string.
		    String url = mSettingsCtrl.getStr(ESetting.PhytterBalanceUrl);
		    
		    Log.d(LOG_TAG, "getPhytterPoints() called, Phytter server URL = " + url);

		    CpcHttpConnection urlConnection = null;

		    try {
		        URL server = new URL(url);
		        String query = null;
		        // Credentials go as a form-encoded POST body only when a username exists; with an
		        // empty username the POST carries no body.
		        if (!TextUtils.isEmpty(username)) {
		            Map<String, String> parameters = new HashMap<String, String>(2);
		            parameters.put("username", username);
		            parameters.put("password", password);
		            query = HttpBasicUtility.getQuery(parameters);
		        }
		        
		        urlConnection = Factories.getHttpClientFactory().newHttpConnection(server);
		        urlConnection.setRequestMethod("POST");
		        // Connect and read are each limited to 10 seconds.
		        urlConnection.setConnectTimeout(10000);
		        urlConnection.setReadTimeout(10000);
		        urlConnection.setDoInput(true);

		        if (query != null) {
		            urlConnection.setDoOutput(true); 
		            urlConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
		            HttpBasicUtility.writeToOutputStream(urlConnection.getOutputStream(), query);                    
		        }
		        
		        urlConnection.connect(); 
		        int responseStatusCode = urlConnection.getResponseCode();
		        // Any status other than 200 yields an empty string.
		        if (responseStatusCode == HttpURLConnection.HTTP_OK) {
		            return readPhytterPoints(urlConnection.getInputStream());
		        } else {
		            Log.e(LOG_TAG, "getPhytterPoints() - Unable to connect to server, status code = " + responseStatusCode);
		            return "";
		        }
		    } catch (Exception e) {
		        Log.e(LOG_TAG, "getPhytterPoints() - Error performing HTTP POST request", e);
		        return "";
		    } finally {
		        // The connection is closed on every path, including the early returns.
		        if (urlConnection != null) {
		            urlConnection.disconnect();
		        }
		    }
		}
	
	  private String readPhytterPoints(InputStream in) {
	        String phytterPoints = "";
	        try {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));            
	            // Only the first line is read. Parsing through Integer normalizes it, so "042"
	            // becomes "42". An empty stream gives a null line, parseInt then throws
	            // NumberFormatException and the result is empty; text with spaces also fails.
	            phytterPoints = reader.readLine();
	            phytterPoints = Integer.toString(Integer.parseInt(phytterPoints));
	        } catch (IOException e) {
	            Log.e(LOG_TAG, "readPhytterPoints - Error reading phytter points balance form server", e);
	            phytterPoints = "";
	        } catch (NumberFormatException e) {
	            Log.e(LOG_TAG, "readPhytterPoints - Error parsing phytter points to integer", e);
	            phytterPoints = "";
	        }
	        Log.d(LOG_TAG, "readPhytterPoints() result = " + phytterPoints );        
	        return phytterPoints;
	  }

	@Override
	public void onSettingsChanged(Set<ESetting> settings) {
        // Account settings reload the accounts; other observed settings may require a SIP stack re-init.
        String settings_info = "";
        // This loop only builds a comma-separated list of setting names for the log.
        for( ESetting setting : settings ) {
            if(!settings_info.isEmpty()){
                settings_info += ", ";
            }
            settings_info += setting.getName();
        }

        Log.d(LOG_TAG, "Changed account settings: " + settings_info);

		// Account settings take priority: a batch holding both kinds reloads the accounts and does
		// not call reInit here. Without any account setting, the reinit set decides.
		if (!isAccountSettingChanged(settings)) {
		    boolean reinitNeeded = false;
		    for (ESetting setting : settings) {
		        if (SettingsThatRequireSipStackReInit.contains(setting)) {
		            reinitNeeded = true;
		            break;
                }
            }
            if (reinitNeeded && mController != null) {
		        IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> phone = mController.getPhoneCtrl();
		        if (phone != null) {
                    if (phone.getEvents().getCallCount() == 0) {
                        Log.d(LOG_TAG, "Settings that require reinit changed. Calling reinit.");
                        reInit();
                    } else {
                        Log.d(LOG_TAG, "Settings that require reinit changed. Scheduling reinit after call.");
                        // Detaching before attaching keeps a single registration when several
                        // batches arrive during the same call.
                        phone.getObservable().detachObserver(mPhoneListenerReinit);
                        phone.getObservable().attachWeakObserver(mPhoneListenerReinit);
                    }
                }
            }
			return;
		}

        Log.d(LOG_TAG, "123qwe Account settings changed in application upgrade process or during provisioning.");
		// The reload happens at once, even during a call; only applying it, with logins and
		// notifications, waits.
		AccountsChangeInfo info = mAccountsPersister.reloadAccounts();

		IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> phone = mController.getPhoneCtrl();
		// If there is no phone controller, the reload result is not applied.
		if (phone != null) {
            if (phone.getEvents().getCallCount() == 0) {
                applyChanges(info);
            } else {
                Log.d(LOG_TAG, "Call is in progress, scheduling account settings update after call ends.");
                mPendingChanges = info;
                phone.getObservable().detachObserver(mPhoneListenerApplyChanges);
                phone.getObservable().attachWeakObserver(mPhoneListenerApplyChanges);
            }
        }
	}
    /**
     * Waits for any phone state change that leaves zero calls, then unhooks itself and runs reInit
     * once.
     */
    private final PhoneObserverAdapter mPhoneListenerReinit = new PhoneObserverAdapter() {
        @Override
        public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState state) {
            IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> phone = mController.getPhoneCtrl();
            if (phone.getEvents().getCallCount() == 0) {
                phone.getObservable().detachObserver(this);
                Log.d(LOG_TAG, "Call ended, executing scheduled re-init.");
                reInit();
            }
        }
    };

    /**
     * Same waiting pattern as above; it applies the stored reload once and clears mPendingChanges
     * so it is not reapplied.
     */
    private final PhoneObserverAdapter mPhoneListenerApplyChanges = new PhoneObserverAdapter() {
        @Override
        public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState state) {
            IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> phone = mController.getPhoneCtrl();
            if (phone.getEvents().getCallCount() == 0) {
                phone.getObservable().detachObserver(this);

                Log.d(LOG_TAG, "Call ended, applying pending changes.");
                if (mPendingChanges != null) {
                    applyChanges(mPendingChanges);
                    mPendingChanges = null;
                }
            }
        }
    };

    /**
     * Receives the stack's view of an account and updates the stored instance found by id. The
     * guards below drop stale or contradictory reports before anything is changed.
     */
    @Override
	public void onAccountStatusChanged(final Account account, SipAccount sipAcct, EAccountStatus newAccountStatus, int stat, int errorCode, String errorMessage) {
		Log.d(LOG_TAG, "onAccountStatusChanged() -  accountNickname=" + account.getStr(EAccountSetting.UserName)  + 
				                                   " " + account.getStr(EAccountSetting.Nickname)  + 
				                                   "; oldAccountStatus=" + account.getAccountStatus() +
				                                   "; newAccountStatus=" + newAccountStatus +
				                                   "; errorCode=" + errorCode + "; errorMessage=" + errorMessage);

		Account internalAccount = mAccountsPersister.getAccount(account.getId());
		if (internalAccount == null) {	
			Log.e(LOG_TAG, "onAccountStatusChanged() - internal account instance not found ( nickname: " + account.getStr(EAccountSetting.Nickname) + ", id: " + account.getId() + " )");
			return;
		}
        
		// Uses the incoming instance's own status: once it is Deregistered, only a report of
		// Unregistered gets through.
		if(account.getAccountStatus() == EAccountStatus.Deregistered && newAccountStatus != EAccountStatus.Unregistered){
			Log.e(LOG_TAG, "onAccountStatusChanged() - race condition. Register happened after deregister. Ignore it");
			return;
		}

		// A report that would flip the stored enabled state is refused, except a report of
		// Deregistered.
		if (internalAccount.getAccountStatus().isEnabled() != newAccountStatus.isEnabled() && newAccountStatus != EAccountStatus.Deregistered) {
			// The enabled state must not change through this callback.
			Log.e(LOG_TAG, "onAccountStatusChanged() - this case is not expected, accountNickname=" + account.getStr(EAccountSetting.Nickname)  + 
												"; oldAccountStatus=" + account.getAccountStatus() +
												", newAccountStatus=" + newAccountStatus+
												" ;Changing status from Enabled to Disabled (and vice versa) should not be done calling this f-on");
			return;
		}
		
		// Points are refreshed on Registered or RegisteredOutboundOnly. On any other status they
		// are cleared, persisted and announced.
		if (mSettingsCtrl.getBool(ESetting.FeatureAccountPoints)) {
		    if (account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Branded || account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned) {
				if (newAccountStatus == EAccountStatus.Registered || newAccountStatus == EAccountStatus.RegisteredOutboundOnly) {
				    Log.d(LOG_TAG, "onAccountStatusChanged() - scheduleAccountForPointsUpdate");
                    updateAccountPoints(account);
				} else {
                    internalAccount.set(EAccountSetting.Points, "");
                    AccountsChangeInfo changeInfo = mAccountsPersister.updateAccount(internalAccount);
                    fireOnAccountsChanged(changeInfo);
				}
			}
		}
		
		if (newAccountStatus == EAccountStatus.Registered) {
			// SeenRegistered is set once, on the first Registered report, and saved through
			// changeAccount without re-registering. The 408 rule below depends on it.
			if(!account.getBool(EAccountSetting.SeenRegistered)) {
				account.set(EAccountSetting.SeenRegistered, Boolean.valueOf(true));
				changeAccount(account, false);
			}

			// With server-managed push and push already registered, each Registered report
			// refreshes the push server registration.
			if(mSettingsCtrl.getBool(ESetting.FeaturePush) && (mSettingsCtrl.getBool(ESetting.PushRegistered))
                    && !mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient)) {
				mController.getPushCtrl().getEvents().registerToPushServer(false, false);
			}
		}

		if (newAccountStatus == EAccountStatus.Registered ||
				newAccountStatus == EAccountStatus.RegistrationFailed ||
				newAccountStatus == EAccountStatus.Disabled ){

			// Analytics are sent only for Registered, RegistrationFailed and Disabled. The Type
			// setting text picks the label: "Sip" reports SIP with its transport, "Xmpp" reports
			// XMPP, and anything else reports PUSH.
			String accountName = account.getSettingValue(EAccountSetting.UserName).toString();
			String accountDomain = account.getSettingValue(EAccountSetting.Domain).toString();
			String accountType = account.getSettingValue(EAccountSetting.Type).toString();
			Bundle args = new Bundle();

			/**
			 * Report Account info - Domain, Name, Type, Transport, Push flag
			 */
			args.putString("accountName", accountName);
			args.putString("accountDomain", accountDomain);
			if(accountType.contentEquals("Sip")) {
				args.putString("accountType", "SIP");
				ESipTransportType type = (ESipTransportType) account.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
				String accountTransport = type.toString();
				args.putString("transport", accountTransport);
			}
			else if(accountType.contentEquals("Xmpp")) {
				args.putString("accountType", "XMPP");
			}
			else
				args.putString("accountType", "PUSH");
			boolean usePushFlag = account.getBool(EAccountSetting.UsePushNotifications);
			String pushFlag = "false";
			if(usePushFlag) {
				pushFlag = "true";
			}
			args.putString("pushEnabled", pushFlag);
			BIAnalytics.get().reportAccountInfo(args);

			/**
			 * Report Account status - Enabled, Disabled, Registered, Reg Failure
			 */
			String status = "ENABLED";
			if(newAccountStatus == EAccountStatus.Registered)
				status = "REGISTERED";
			else if(newAccountStatus == EAccountStatus.Disabled)
				status = "DISABLED";
			else if(newAccountStatus == EAccountStatus.RegistrationFailed)
				status = "FAILURE";
			args.putString("accountStatus", status);
			BIAnalytics.get().reportAccountStatus(accountName, status);

			String accountId = String.valueOf(account.getId());
			BIAnalytics.get().reportPushStatus(accountId, pushFlag);
		}

		if (newAccountStatus == EAccountStatus.RegistrationFailed) {
			// On a 403 with SingleReg on, SingleReg is turned off and saved; the status set below
			// is still RegistrationFailed.
			if (errorCode == 403 && account.getBool(EAccountSetting.SingleReg)) {
				account.set(EAccountSetting.SingleReg, Boolean.valueOf(false));
				changeAccount(account, false);
				Log.d(LOG_TAG, "Trying with single register off before disabling account");
			}
			// Example: on Wi-Fi with GlobalIP on and no earlier success, GlobalIP is set false and
			// saved. On mobile data, GlobalIP3G is used instead; other network types change
			// nothing.
			if (errorCode == 408) {
                // On request timeout before the first successful registration, turn global IP off
                // for the current network type.
				if (!account.getBool(EAccountSetting.SeenRegistered)) {                	
                    if (mNetworkModule.getConnectionType() == ENetworkType.WIFI) {
                    	if(account.getBool(EAccountSetting.GlobalIP)) {
                    		account.set(EAccountSetting.GlobalIP, Boolean.valueOf(false));
	                        changeAccount(account, false);
                    	}  
                    } else if (mNetworkModule.getConnectionType() == ENetworkType.MOBILE) {
                    	if(account.getBool(EAccountSetting.GlobalIP3G)) {
                    		account.set(EAccountSetting.GlobalIP3G, Boolean.valueOf(false));
                    		changeAccount(account, false);
                    	}
                    }
				}
			}
		}
		
		// The status and raw code are always taken from the report once the guards pass.
		internalAccount.setAccountStatus(newAccountStatus);
		internalAccount.setRegistrationErrorCode(errorCode);

		Log.e(LOG_TAG, "raw error1: "+ errorCode +"|"+  errorMessage);
		// SIP error codes are turned into display text unless the message is the no-data-network
		// text, which is kept as is.
		if(!getContext().getString(R.string.tNoDataNetworkAvailable).equals(errorMessage) && account.getType() == EAccountType.Sip){
			errorMessage = Utils.Text.getSIPErrorString(getContext(), errorCode, errorMessage);
		}
		Log.e(LOG_TAG, "raw error2: "+ errorMessage);
		// The stored message is replaced only when the text is non-null, is not the word "null"
		// and does not contain "801"; otherwise the previous message stays.
		if (errorMessage != null && errorMessage.toString().compareTo("null") != 0 && !errorMessage.contains("801"))
		{
			internalAccount.setRegistrationErrorMessage(errorMessage);
		}

		// Unregistered or Disabled clears both voicemail counts and the waiting message, so
		// voicemail totals drop to zero for that account.
		if (newAccountStatus == EAccountStatus.Unregistered
		 || newAccountStatus == EAccountStatus.Disabled) {
			internalAccount.set(EAccountSetting.NewVMCount, 0);
			internalAccount.set(EAccountSetting.SavedVMCount, 0);
			internalAccount.set(EAccountSetting.MwiWaitingMsg, "");
		}

		AccountsChangeInfo info = mAccountsPersister.updateAccount(internalAccount);

        SipStackManager stackManager = getStackManager();
        // The tunnel flag comes from the registration manager for the stack's SipAccount; without
        // a stack or a SipAccount it is false.
        boolean isPushTunnelHolder = (stackManager != null && sipAcct != null && stackManager.getRegistrationManager().isStrettoTunnelEnabledForSipAccount(sipAcct)) ? true : false;
		Log.d(LOG_TAG, "isPushTunnel = " + isPushTunnelHolder);
		fireOnAccountStatusChanged(internalAccount, isPushTunnelHolder);
		if (info.isPrimaryAccountChanged()) {
			Account primary = mAccountsPersister.getPrimaryAccount();
			fireOnPrimaryAccountChanged(primary);
		}
	}

    @Override
    public void onConnectionStatusChanged(boolean connected, int type) {
        // Only connection reports of type 0 reach observers; other types are ignored.
        if (type == 0) {
            notifyObserver(observer -> {
                observer.onServiceConnectionStatusChanged(connected);
            });
        }
    }

	@Override
	public void onOwnerChanged() {
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId) {
	}

	@Override
	public void onSyncableAccountsChanged() {
	}

	@Override
	public void onSyncAccountsDisabled() {
	}

	@Override
	public void onFetchRangeCompleted() {
	}

	@Override
	public void onRemoteSyncCompleted() {
	}

	@Override
	public void onConnected() {
        Log.d("RemoteSync","AccountsCtrl::onConnected");
        List<Account> listAccounts = mAccountsPersister.getAccounts();
        // A remote sync connection marks every SmsApi account Registered in memory and announces
        // it; nothing is persisted.
        for (Account account : listAccounts) {
            if (account.getType() == EAccountType.SmsApi) {
                Log.d("RemoteSync","AccountsCtrl::onConnected::Registered");
                account.setAccountStatus (EAccountStatus.Registered);
				fireOnAccountStatusChanged (account, false);
			}
		}
	}


    @Override
    public void onDisconnected() {
        Log.d("RemoteSync","AccountsCtrl::onDisconnected");
        List<Account> listAccounts = mAccountsPersister.getAccounts();
        // A disconnect marks every SmsApi account RegistrationFailed in memory and announces it.
        for (Account account : listAccounts) {
            if (account.getType() == EAccountType.SmsApi) {
                account.setAccountStatus (EAccountStatus.RegistrationFailed);
                fireOnAccountStatusChanged (account, false);
            }
        }
    }


	@Override
	public void onSyncError(String errorCode, String errorMessage) {
        Log.d("RemoteSync","AccountsCtrl::onDisconnected");
        // Handled the same way as onDisconnected.
        List<Account> listAccounts = mAccountsPersister.getAccounts();
        for (Account account : listAccounts) {
            if (account.getType() == EAccountType.SmsApi) {
                account.setAccountStatus (EAccountStatus.RegistrationFailed);
                fireOnAccountStatusChanged (account, false);
            }
        }
	}


    /* Subscription SMS API methods */
    private AccountSmsApi mAccountsSmsApi = null;

    @Override
    public IAccountsSmsApi getAccountsSmsApi () {
        // Created on the first call and reused after that.
        if (mAccountsSmsApi == null)
            mAccountsSmsApi = new AccountSmsApi ();

        return mAccountsSmsApi;
    }

    @Override
    public void registerSmsApiAcc (Account account) {
        // Notifies SMS API observers of a connection.
        fireOnAccountsSmsApiConnection ();
    }

	@Override
	public void onRegisterSmsApiAccount() {
        Log.d("RemoteSync","AccountsCtrl::onRegisterSmsApiAccount");
        List<Account> listAccounts = mAccountsPersister.getAccounts();
        // Same effect as onConnected: SmsApi accounts become Registered in memory and observers
        // are told.
        for (Account account : listAccounts) {
            if (account.getType() == EAccountType.SmsApi) {
                Log.d("RemoteSync","AccountsCtrl::onRegisterSmsApiAccount::Registered");
                account.setAccountStatus (EAccountStatus.Registered);
				fireOnAccountStatusChanged(account, false);
			}
		}
	}

	@Override
	public void onPhoneStateChanged(EPhoneMonitoring phoneService) {
	}

	@Override
	public void onNetworkConnected(ENetworkType type, EMobileType mobileType) {
		// The mobile subtype does not affect what updateAccountsState does.
		updateAccountsState(type);
	}

	@Override
	public void onNetworkDisconnected() {
		updateAccountsState(ENetworkType.NONE);
	}

	private void updateAccountsState(ENetworkType type) {

		// Active only with FeatureWifiOnlyRegistration. Then Wi-Fi enables every disabled account,
		// while mobile data or no network disables every enabled one.
		if(!mSettingsCtrl.getBool(ESetting.FeatureWifiOnlyRegistration)) {
			return;
		}

		if(type == ENetworkType.WIFI) {
			enableAllAccounts();
		}
		else {
			disableAllAccounts();
		}
	}

	@Override
	public void updateAccountPushState(Account account, boolean isActive, boolean notifyStatusChange) {
		// Each push setter below works on the stored instance found by id and persists it; a
		// missing account is only logged.
		Account pushAccount = mAccountsPersister.getAccount(account.getId());
		if (pushAccount != null) {
			pushAccount.set(EAccountSetting.IsPushActive, Boolean.valueOf(isActive));
			mAccountsPersister.updateAccount(pushAccount);
			// Status observers hear of the change only when the caller asks for it.
			if(notifyStatusChange)
				fireOnAccountStatusChanged(pushAccount, false);
		} else {
			Log.d(LOG_TAG, "updateAccountPushState - account \"" + account.getStr(EAccountSetting.Nickname) + "\" not found!");
		}
	}

	@Override
	public void updateAccountPushCreatedState(Account account, boolean isAccountCreated) {
		Account pushAccount = mAccountsPersister.getAccount(account.getId());
		if (pushAccount != null) {
			pushAccount.set(EAccountSetting.PushAccountCreated, Boolean.valueOf(isAccountCreated));
			mAccountsPersister.updateAccount(pushAccount);
		} else {
			Log.e(LOG_TAG, "updateAccountPushCreatedState - account \"" + account.getStr(EAccountSetting.Nickname) + "\" not found!");
		}
	}

	@Override
	public void updateAccountPushAccountUUID(Account account, String accountUUID) {
		Account pushAccount = mAccountsPersister.getAccount(account.getId());
		if (pushAccount != null) {
			pushAccount.set(EAccountSetting.PushAccountUUID, accountUUID);
			mAccountsPersister.updateAccount(pushAccount);
		} else {
			Log.e(LOG_TAG, "updateAccountPushAccountUUID - account \"" + account.getStr(EAccountSetting.Nickname) + "\" not found!");
		}
	}

	@Override
	public void updateAccountPushRegistrationFailureState(Account account, boolean registrationFailure) {
		Account pushAccount = mAccountsPersister.getAccount(account.getId());
		if (pushAccount != null) {
			pushAccount.set(EAccountSetting.IsPushRegistrationFailure, Boolean.valueOf(registrationFailure));
			mAccountsPersister.updateAccount(pushAccount);
		} else {
			Log.e(LOG_TAG, "updateAccountPushRegistrationFailureState - account \"" + account.getStr(EAccountSetting.Nickname) + "\" not found!");
		}
	}

  @Override
  public void updateAccountPushServingClusterUrl(Account account, String clusterUrl, boolean reportTransit) {
    Account internalAcc = mAccountsPersister.getAccount(account.getId());
    if (internalAcc != null) {
      Log.d(LOG_TAG, "setting server cluster url to " + clusterUrl);
        if(reportTransit) {
          // The previous cluster URL is read before it is overwritten, so the transit report
          // carries both the old and new values.
          String currentClusterUrl = internalAcc.getStr (EAccountSetting.ServingClusterUrl);
          BIAnalytics.get ().reportPushServerTransit (String.valueOf (internalAcc.getId ()), currentClusterUrl, clusterUrl);
        }
        internalAcc.set(EAccountSetting.ServingClusterUrl, clusterUrl);
        mAccountsPersister.updateAccount(internalAcc);
    } else {
		Log.e(LOG_TAG, "updateAccountPushServingClusterUrl - account \"" + account.getStr(EAccountSetting.Nickname) + "\" not found!");
	}
  }

    @Override
    public IAccountsProvider getAccountsProvider() {
        // Created on the first request, which also attaches it to this controller's observers;
        // onDestroyCtrl destroys it.
        if (mAccountsProvider == null) {
            mAccountsProvider = new AccountsProvider();
        }
        return mAccountsProvider;
    }

    @Override
	public IAccountsCtrlActions getEvents() {
		// The controller itself serves as its actions interface.
		return this;
	}

}
