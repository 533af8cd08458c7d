/*
 * Drives SIP registration for one account on top of the SDK's SipAccount. Create, register,
 * unregister, delete and state-change actions are queued on mRegistrationThread, and the matching
 * *Action methods here handle them. createAction and registerAction build Wi-Fi and cellular
 * account settings from the account data and global settings, create and configure the SDK
 * account, then enable it; unregisterAction disables it and deleteAction removes it. SDK status
 * events reach the handler, are queued back as StateChangeRegistrationAction, and
 * stateChangeAction turns them into ESipRegistrationState, adjusting for network availability,
 * cell-data permission, VPN address changes and branded error text. mSdkAccount,
 * mSipRegistrationError and mCertificateDetails carry results between these steps and are read by
 * register() and getData().
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.sip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.ERegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ChannelUtils;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.BriaSipError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static com.rendator.sdk.pb.nano.Account.AccountReason_No_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Restricted_Network;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistering;
import static com.rendator.sdk.pb.nano.Account.IpVersion_V6;
import static com.rendator.sdk.pb.nano.Account.TransportType_Auto;
import static com.rendator.sdk.pb.nano.Account.TransportType_TCP;
import static com.rendator.sdk.pb.nano.Account.TransportType_TLS;
import static com.rendator.sdk.pb.nano.Account.TransportType_UDP;

public class SipRegistrationChannelImpl extends AbstractRegistrationChannel {

	private static final String TAG = "SipRegistrationChannelImpl";
	
	/**
	 * Keys of the map wrapped in StateChangeRegistrationAction; stateChangeAction reads only the
	 * event stored under SDK_MSG_KEY.
	 */
	private static final String SDK_ACC_KEY = "sdk_account";
	private static final String SDK_MSG_KEY = "sdk_message";

	/**
	 * VPN source address captured when the account is created; stateChangeAction compares a fresh
	 * value against it on failure to decide whether to re-register. It is an empty string unless
	 * the preferred interface is VPN and VPN data exists.
	 */
	private String mSourceAddress;

	/**
	 * Pending error left by createAction or getPassword when no SDK account could be made;
	 * register() reports and clears it, and registerAction reports it when the password is
	 * missing.
	 */
	private ESipRegistrationError mSipRegistrationError;
	/**
	 * Set only on a TLS 503 failure with certificate verification on; cleared on Unregistered, on
	 * Registered and in deleteAction, and returned through getData while set.
	 */
	private String mCertificateDetails;
	/**
	 * Transport reported by the latest SDK status event; null when the event carries an unknown
	 * transport code, in which case getData leaves it out.
	 */
	private ESipTransportType mSipTransportType;
	/**
	 * Null until created, and reset to null by cleanupSdkAccount, by a VPN address failure in
	 * createAction and by a failed IMEI password.
	 */
	private SipAccount mSdkAccount;
	/**
	 * Only the status-change callback does work: it packs the account and event into a map and
	 * queues a StateChangeRegistrationAction, so stateChangeAction runs on the registration thread
	 * rather than inside the callback. Licensing and adornment events are ignored.
	 */
	private SipAccountHandler mSipAccountHandler = new SipAccountHandler.SipAccountHandlerAdapter() {
		@Override
		public void onSipAccountStatusChangedEvent(SipAccount sa, Account.AccountEvents.AccountStatusChangedEvent event) {
			// Register thread will do the setState() call
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(SDK_ACC_KEY, sa);
			data.put(SDK_MSG_KEY, event);
			mRegistrationThread.put(new StateChangeRegistrationAction(data));
		}
		@Override
		public void onLicensingError(SipAccount sa,
				Account.AccountEvents.LicensingErrorEvent event) {}
		@Override
		public void onAccountAdornmentEvent(SipAccount sa,
				Account.AccountEvents.AccountAdornmentEvent event) {}
	};
	
	/**
	 * Taken from BriaGraph and queried for the connection type and for the IPv6 and VPN
	 * interfaces.
	 */
	private NetworkModule mNetworkModule;
	
	public SipRegistrationChannelImpl(@NonNull Context context,
                                      @NonNull SipPhoneAndroid phone,
                                      @NonNull AccountData accountData,
                                      @NonNull IRegistrationChannelObserver observer,
                                      String appBuildIdentifier) {
		super(context, phone, accountData, observer, appBuildIdentifier);
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
		// Every channel starts Unregistered, before any action has run.
		mState = ESipRegistrationState.Unregistered;		
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Sip;
	}
	
	// Overriding since we may have to handle error reporting in this action
	@Override
	public void register() {
		// When createAction produced no account but left an error, the failure is reported at once
		// instead of queueing a register. The error is cleared, so the next call falls through to
		// super.register().
		if (mSdkAccount == null && mSipRegistrationError != null) {
			setState(ESipRegistrationState.RegistrationFailed, mSipRegistrationError);
			mSipRegistrationError = null;
		} else {
			super.register();
		}
	}
	
	@Override
	public void destroy() {
		// Teardown is queued like every other action; destroyAction itself does nothing for this
		// channel.
		mRegistrationThread.put(ERegistrationAction.Destroy);
	}
	
	@NonNull
	@Override
	public Map<ERegistrationChannelData, Object> getData() {
		Map<ERegistrationChannelData, Object> data = super.getData();

		// The SdkAccount key is always present, with a null value before creation or after
		// deletion; the other two keys are added only when set.
		data.put(ERegistrationChannelData.SdkAccount, mSdkAccount);
		if(mSipTransportType != null){
			data.put(ERegistrationChannelData.ActualSipTransportType, mSipTransportType);
		}
		if (mCertificateDetails != null) {
			data.put(ERegistrationChannelData.CertificateDetails, mCertificateDetails);
		}
		
		return data;
	}
	
	@NonNull
	@Override
	public Set<EAccountSetting> getAccountSettings() {	
		// A new EnumSet is built on each call, so callers may modify the result.
		return EnumSet.of(	
				EAccountSetting.UserName,
				EAccountSetting.Domain, 	
				EAccountSetting.Password, 
				EAccountSetting.VerifyTlsCert, 
				EAccountSetting.OutProxy,
				EAccountSetting.ConnectionReuseWifi,
				EAccountSetting.ConnectionReuseMobile,
				EAccountSetting.AuthName,
				EAccountSetting.DisplayName,
				EAccountSetting.RegIntervalMobile,
				EAccountSetting.RegInterval,
				EAccountSetting.EnableIMS,
				EAccountSetting.SipTransport, 
				EAccountSetting.KeepAlive3G,
				EAccountSetting.KeepAliveWifi,
				EAccountSetting.PassiveSessionTimer,
				EAccountSetting.SSlTransport,
				EAccountSetting.UseMethodParamInReferTo,				
				EAccountSetting.IpVersionTypeMobile,				
				EAccountSetting.IpVersionTypeWifi, 
				EAccountSetting.EnableNat64SupportMobile,
				EAccountSetting.EnableNat64SupportWifi,
				EAccountSetting.NatTraversalStrategy,
				EAccountSetting.TscfMediaRedundancyFactorAcc,			
				EAccountSetting.TscfMediaTransportAcc, 
				EAccountSetting.TsmTransportAcc, 
				EAccountSetting.TscfMediaUseBalancingAcc,
				EAccountSetting.TscfUseNagleAcc,
				EAccountSetting.Disable3gCallAcc,
				EAccountSetting.TsmSrvAcc
		);
	}
	
	@NonNull
	@Override
	public Set<ESetting> getGlobalSettings() {		
		return EnumSet.of(
				ESetting.FeatureGenband,
				ESetting.Allow3gCall,
				ESetting.FeatureImeiAuthenticate
		);
	}	
		
	@Override
	public void createAction(IRegistrationAction action) {
		Log.d(TAG, "Creating SIP account " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));
		// The connection type and the Wi-Fi flag are read separately; later code uses the type for
		// the IP version choice and the flag to decide which settings set gets the IPv6 address.
		INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
		
		boolean isWifiConnected = AndroidUtils.isWifiConnected(mContextRef.get());
		
		Log.d(TAG, "eNetworkType: " + eNetworkType + " isWifiConnected: " + isWifiConnected);
		
		mSourceAddress = getSourceAddress(mAccountDataRef.get());
		ENetworkInterfaceType preferredInterfaceType = (ENetworkInterfaceType) 
				mAccountDataRef.get().getEnum(EAccountSetting.PreferredNetworkInterfaceType, ENetworkInterfaceType.class);
		// The VPN interface is preferred but has no address for the configured IP version, so no
		// account is created. The error records which address family was expected, and register()
		// reports it.
		if (TextUtils.isEmpty(mSourceAddress) && preferredInterfaceType == ENetworkInterfaceType.Vpn) {
			// No vpn interface, so the account is unable to be created
			NetworkData ipv6Data = mNetworkModule.getIpv6NetworkInterface();
			// With no connection the Wi-Fi IP version setting is used, the same rule
			// getSourceAddress applies.
			if (eNetworkType == INetworkObserver.ENetworkType.NONE) {
				eNetworkType = INetworkObserver.ENetworkType.WIFI;
			}
			EIpVersionType eIpVersionType = (EIpVersionType) mAccountDataRef.get().getEnum(
					(eNetworkType == INetworkObserver.ENetworkType.WIFI) ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
			// NoVpnV6Address is chosen only when an IPv6 interface address exists and the IP
			// version for the network is IPv6 or AutoPreferV6; for example an IPv4 setting with an
			// IPv6 address present still yields NoVpnV4Address.
			if (ipv6Data == null || TextUtils.isEmpty(ipv6Data.getIpv6())
					|| !(eIpVersionType == EIpVersionType.IPv6 || eIpVersionType == EIpVersionType.AutoPreferV6)) {
				mSipRegistrationError = ESipRegistrationError.NoVpnV4Address;
				mSdkAccount = null;
			} else {
				mSipRegistrationError = ESipRegistrationError.NoVpnV6Address;
				mSdkAccount = null;
			}
			
			return;
		}
		
		// A null password means getPassword already stored ServiceUnavailable and dropped the
		// account, so creation simply stops and register() reports that error.
		String password = getPassword();
		if (password == null) {
			return;
		}
		
		NetworkData ipv6Data = mNetworkModule.getIpv6NetworkInterface();
		String ipv6 = null;
		if (ipv6Data != null) {
			ipv6 = ipv6Data.getIpv6();
		}
		
		// One settings set per transport, true for Wi-Fi and false for cellular. The IPv6 address
		// goes only to the set matching the current connection: on Wi-Fi the cellular set gets
		// null, and on cellular the Wi-Fi set does.
		Account.AccountSettings accountSettingsWifi = ChannelUtils.mapSipAccountSettings(
				mContextRef.get(),
				mAccountDataRef.get(), 
				Settings.get(mContextRef.get()),
				true,
				isVpnActive(),
				isWifiConnected ? ipv6 : null,
				password);
		Account.AccountSettings accountSettingsCell = ChannelUtils.mapSipAccountSettings(
				mContextRef.get(),
				mAccountDataRef.get(),
				Settings.get(mContextRef.get()),
				false,
				isVpnActive(),
				isWifiConnected? null : ipv6,
				password);
		
		mSdkAccount = createSdkAccount(mAccountDataRef.get(), accountSettingsWifi, accountSettingsCell); 
		// Created is signalled only when the SDK returned an account.
		if (mSdkAccount != null) {
			setState(	ESipRegistrationState.Created, 
						null);
		}
	}
	
	@Override
	public void deleteAction(IRegistrationAction action) {
		// cleanupSdkAccount reports Deleted when an account exists; the errors are cleared so a
		// later register starts without stale state.
		cleanupSdkAccount();
		mSipRegistrationError = null;
		mCertificateDetails = null;
	}
	
	@Override
	public void destroyAction(IRegistrationAction action) {}
	
	@Override
	public void registerAction(IRegistrationAction action) {
		Log.d(TAG, "Registering SIP account " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));
		INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
		boolean isWifiConnected = AndroidUtils.isWifiConnected(mContextRef.get());
		
		NetworkData ipv6Info = mNetworkModule.getIpv6NetworkInterface();
		String ipv6 = null;
		if (ipv6Info != null) {
			ipv6 = ipv6Info.getIpv6();
		}
		
		// Unlike createAction, a missing password fails the registration right away with the error
		// getPassword stored.
		String password = getPassword();
		if (password == null) {
			setState(	ESipRegistrationState.RegistrationFailed,
					mSipRegistrationError);
			return;
		}
		
		Account.AccountSettings accountSettingsWifi = ChannelUtils.mapSipAccountSettings(
				mContextRef.get(),
				mAccountDataRef.get(), 
				Settings.get(mContextRef.get()),
				true,
				isVpnActive(),
				isWifiConnected ? ipv6 : null,
				password);
		Account.AccountSettings accountSettingsCell = ChannelUtils.mapSipAccountSettings(
				mContextRef.get(),
				mAccountDataRef.get(),
				Settings.get(mContextRef.get()),
				false,
				isVpnActive(),
				isWifiConnected ? null : ipv6,
				password);

		// Calls over cellular need both the device-wide Allow3gCall setting and the per-account
		// permission from getAllow3gCallAcc.
		boolean isDevAllows3gCall = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
		boolean isAcctAllows3gCall = getAllow3gCallAcc(mContextRef.get(), mAccountDataRef.get());
		
		// The account is created here if createAction never ran or was cleaned up, and Created is
		// reported before registration continues.
		if (mSdkAccount == null) {
		    mSdkAccount = createSdkAccount(
		    		mAccountDataRef.get(), 
		    		accountSettingsWifi,
		    		accountSettingsCell);
			setState(	ESipRegistrationState.Created, 
						null);
		}

		// 2 is the mobile network
		if (!isDevAllows3gCall || !isAcctAllows3gCall) {
			// The restriction is only ever added here; createSdkAccount removes it, so a newly
			// created account starts unrestricted.
			mSdkAccount.addRestrictedNetwork(2);
		}
		
		// The handler is attached on every registration, and cleanupSdkAccount detaches it.
		mSdkAccount.addHandler(mSipAccountHandler);
		ESipRegistrationError error = null;
		ESipRegistrationState state = ESipRegistrationState.Registering; 
		
		// No network gives NoDataChannel; cellular without permission gives CellDataNotEnabled, or
		// CellDataNotEnabledGenband when FeatureGenband is on. Any other case reports Registering.
		if (eNetworkType == INetworkObserver.ENetworkType.NONE) {			
			state = ESipRegistrationState.RegistrationFailed; 
			error = ESipRegistrationError.NoDataChannel;
		} else if (eNetworkType == INetworkObserver.ENetworkType.MOBILE && (!isDevAllows3gCall || !isAcctAllows3gCall)) {
			state = ESipRegistrationState.RegistrationFailed;
			error = ESipRegistrationError.CellDataNotEnabled;
			boolean isGenband = Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband);
			if(isGenband) { 
				error = ESipRegistrationError.CellDataNotEnabledGenband; // something specific to Genband devices
			}
		}
		setState(state, error);
		
		// The account is enabled even when RegistrationFailed was just reported; later SDK status
		// events come back through stateChangeAction.
		mSdkAccount.enable();
	}
	
	@Override
	public void unregisterAction(IRegistrationAction action) {		
		// Without an account the state is left unchanged and only an error is logged.
		// stateChangeAction also calls this method with a null action.
		if (mSdkAccount != null) {
			Log.d(TAG, "Unregistering SIP account " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));

			// A failed registration goes straight to Unregistered
			if (getState() == ESipRegistrationState.RegistrationFailed) {
				setState(ESipRegistrationState.Unregistered, null);
				
			} else {
				setState(ESipRegistrationState.Unregistering, null);
			}
			
			// Disabling happens after the state change; the SDK's resulting status events then
			// arrive through the handler.
			mSdkAccount.disable();
		
		} else {
			Log.e(TAG, "Unable to find sipAccount");
		}
	}

	@Override
	public void stateChangeAction(IRegistrationAction action) {
		// Only a StateChangeRegistrationAction reaches here; its SDK_MSG_KEY entry holds the SDK
		// event.
		Account.AccountEvents.AccountStatusChangedEvent accountEvent = (Account.AccountEvents.AccountStatusChangedEvent) ((StateChangeRegistrationAction)action).getData().get(SDK_MSG_KEY);

		IRegistrationChannelError error = null;
		// Statuses 5 and 3 become Disabled (2) when there is no network or cell data is not allowed
		if (accountEvent.getAccountStatus() == AccountStatus_Unregistering || accountEvent.getAccountStatus() == AccountStatus_Unregistered) {
			// isWifiOnly becomes false only when on cellular without permission for cellular
			// calls.
			boolean isWifiOnly = true;
			INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
			boolean isDevAllows3gCall = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
			boolean isAcctAllows3gCall = getAllow3gCallAcc(mContextRef.get(), mAccountDataRef.get());
			if (eNetworkType == INetworkObserver.ENetworkType.MOBILE && (!isDevAllows3gCall || !isAcctAllows3gCall)) {
				isWifiOnly = false;
			} 
			// The event is rewritten in place to a Failure status with a reason before mapping,
			// and the error is preset, so the signalling-code branch below is skipped for these
			// cases.
			if (eNetworkType == INetworkObserver.ENetworkType.NONE || !isWifiOnly) {
				if (eNetworkType == INetworkObserver.ENetworkType.NONE) {
					accountEvent.setAccountReason(AccountReason_No_Network);
					error = ESipRegistrationError.NoDataNetworkAvailable;
				} else {
					accountEvent.setAccountReason(AccountReason_Restricted_Network);
					error = ESipRegistrationError.CellDataNotEnabled;
				}
				accountEvent.setAccountStatus(AccountStatus_Failure);
			}
		}
		
		// The mapping may return null; the log line and setState receive it as is.
		ESipRegistrationState state = ChannelUtils.mapSdkStateToSipChannelState(accountEvent.getAccountStatus(), accountEvent.getAccountReason());

		Log.d(TAG, "onSipAccountStatusChangedEvent account = " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) + " status = " + ((state == null) ? "null" : state.name()));
		
		// Refreshed on every event, so getData reflects the most recent transport.
		mSipTransportType = getSipTransportType(accountEvent.getTransportType());

		if (state == ESipRegistrationState.RegistrationFailed) {
			
			// If the VPN address changed since creation, for example after a VPN reconnect with a
			// new address, the account is disabled and a Register is queued. The setState at the
			// end still reports RegistrationFailed for this event.
			String newSourceAddress = getSourceAddress(mAccountDataRef.get());
			if (!newSourceAddress.equals(mSourceAddress)) {
				mSourceAddress = newSourceAddress;
				// re-register
				unregisterAction(null);
				mRegistrationThread.put(ERegistrationAction.Register);
			}
			
			// The error is built from the SIP response only when no network error was preset
			// above.
			if(error == null) {
				boolean isBrandedError = Settings.get(mContextRef.get()).getBool(ESetting.FeatureBrandedSipErrors);
				String errorText = accountEvent.getSignalingResponseText();
				int errorCode = accountEvent.getSignalingStatusCode();
				// Get TLS certificate info
				if (mAccountDataRef.get().getEnum(EAccountSetting.SipTransport, ESipTransportType.class) == ESipTransportType.TLS &&
						(errorCode == 503) &&
						mAccountDataRef.get().getBool(EAccountSetting.VerifyTlsCert)) {
					Log.i(TAG, "Cert info = " + mSipPhoneAndroidRef.get().getCertificateDetails());
					mCertificateDetails = mSipPhoneAndroidRef.get().getCertificateDetails();
				} 
				// A 408 response with no text gets a fixed placeholder when branded errors are
				// enabled.
				if (errorCode == 408 && TextUtils.isEmpty(errorText) && isBrandedError) {
					errorText = "REQUEST_TIMEOUT";
				}
				String brandedErrorText = "";
				// Codes 0 to 999 go through BriaSipError. For example, 403 with text "Forbidden"
				// becomes "Forbidden ( 403 )" unless a non-empty branded message replaces it;
				// codes outside that range keep the raw text without the code.
				if(errorCode >= 0 && errorCode < 1000) {
					BriaSipError briaSipError = new BriaSipError(errorCode, errorText);
					brandedErrorText = briaSipError.getUserMsg(mContextRef.get(), isBrandedError);
					errorText += " ( " + errorCode + " )";
				}
				if(!brandedErrorText.isEmpty()) {
					errorText = brandedErrorText;
				}
				// A 200 code carries no user message.
				String userMessage = (errorCode == 200) ?  null : errorText;
				error = new RegistrationChannelError(ERegistrationChannel.Sip, errorCode, userMessage);
			}
		} else if (state == ESipRegistrationState.Unregistered) {
			// Certificate details belong to a failed attempt, so they are dropped once the account
			// is unregistered.
			mCertificateDetails = null;
		} else if (state == ESipRegistrationState.Registered) {			
			// Enable or disable NAT settings global to the Phone
			applyNatSettings(mNetworkModule.getConnectionType(), accountEvent.getIpVersionInUse());
			
			// NAT and DTMF defaults are applied on every Registered event, after the SDK has
			// reported the IP version actually in use.
			applyDtmfSettings();
			
			//Cleanup cert details
			mCertificateDetails = null;
			
			// An account that refuses incoming calls is reported as RegisteredOutboundOnly instead
			// of Registered.
			if (!mAccountDataRef.get().getBool(EAccountSetting.AllowIncomingCalls)) {
				state = ESipRegistrationState.RegisteredOutboundOnly;
			}
		}
		
		setState(state, error);
	}

	private String getSourceAddress(AccountData account) {
		// Returns an empty string unless the preferred interface is VPN and VPN data exists. IPv6
		// and AutoPreferV6 take the VPN IPv6 address, IPv4 and AutoPreferV4 take the IPv4 one, and
		// any other IP version leaves the string empty.
		String sourceAddress = "";
		ENetworkInterfaceType preferredNetworkInterfaceType = (ENetworkInterfaceType) account.getEnum(
                EAccountSetting.PreferredNetworkInterfaceType,
                ENetworkInterfaceType.class);
		INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
		// With no connection the Wi-Fi IP version setting is used.
		if (networkType == INetworkObserver.ENetworkType.NONE) {
			networkType = INetworkObserver.ENetworkType.WIFI;
		}
		EIpVersionType ipVersion = (EIpVersionType) account.getEnum((networkType == INetworkObserver.ENetworkType.WIFI) ? 
				EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
		if (preferredNetworkInterfaceType == ENetworkInterfaceType.Vpn) {
			NetworkData vpnData = mNetworkModule.getVpnNetworkInterface(true);
			if (vpnData != null) {
				if (ipVersion == EIpVersionType.AutoPreferV6 || ipVersion == EIpVersionType.IPv6) {
					sourceAddress = vpnData.getIpv6();
				} else if (ipVersion == EIpVersionType.IPv4 || ipVersion == EIpVersionType.AutoPreferV4) {
					sourceAddress = vpnData.getIp();
				}
			}
		}	
		return sourceAddress;
	}
	
	private String getPassword() {
		// With the IMEI authentication feature, the password is derived from the telephony ID and
		// the account's IMEISecurityCode; otherwise the stored Password is used.
		String password = null;
		boolean imeiAuth = Settings.get(mContextRef.get()).getBool(ESetting.FeatureImeiAuthenticate);		
		if (imeiAuth) {
			String imei = Utils.getTelephonyId(mContextRef.get());
			// If either input is missing, any existing account is removed, ServiceUnavailable is
			// stored for register() or registerAction to report, and null is returned.
			if (TextUtils.isEmpty(mAccountDataRef.get().getStr(EAccountSetting.IMEISecurityCode)) || imei == null) {
				Log.e(TAG, (imei == null) ? "Unable to retrieve IMEI, not logging in" : "Empty IMEISecurityCode, not logging in");
				if (mSdkAccount != null) {
					cleanupSdkAccount();
				}
				mSipRegistrationError = ESipRegistrationError.ServiceUnavailable;
				mSdkAccount = null;
				return null;
			}
			password = Utils.calculateIpcoPassword(imei, mAccountDataRef.get().getStr(EAccountSetting.IMEISecurityCode));
		} else {
			password = mAccountDataRef.get().getStr(EAccountSetting.Password);
		}
		return password;
	}
	
	private void applyNatSettings(INetworkObserver.ENetworkType eNetworkType, int ipVersion) {
		// Does nothing with no connection. IPv6 counts as in use when the setting is IPv6, or when
		// it is AutoPreferV4 or AutoPreferV6 and the SDK reports IpVersion_V6.
		if (eNetworkType != INetworkObserver.ENetworkType.NONE) {
			EIpVersionType eIpVersionType = (EIpVersionType) mAccountDataRef.get().getEnum(
					(eNetworkType == INetworkObserver.ENetworkType.WIFI) ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
			boolean ipV6InUse = false;
			
			if (eIpVersionType == EIpVersionType.AutoPreferV4 || eIpVersionType == EIpVersionType.AutoPreferV6) {
				// 1 means IPv6 is in use
				if (ipVersion == IpVersion_V6) {
					ipV6InUse = true;
					Log.i(TAG, "IP version in use is V6");
				}
			} else if (eIpVersionType == EIpVersionType.IPv6) {
				ipV6InUse = true;
			}
			
			boolean natOff = ipV6InUse;
			
			// Turn off NAT in the conversation settings when IPv6 is in use
			if (natOff) {
				Log.i(TAG, "Disabling NAT in conversation settings for IPv6 network");
				// A fresh mapping of the conversation settings, with both NAT traversal fields
				// zeroed, becomes the account default. When IPv6 is not in use, the defaults from
				// createSdkAccount stay as they are.
				Conversation.ConversationSettings convSettings = ChannelUtils.mapConversationSettings(
						mAccountDataRef.get(),
						Settings.get(mContextRef.get()),
						eNetworkType == INetworkObserver.ENetworkType.WIFI ? true : false,
						isVpnActive()
						);
				convSettings.setNatTraversalMode(0);
				convSettings.setNatTraversalServerSource(0);
				SipConversationApi.get(mSdkAccount).setDefaultSettings(convSettings);
			} else {
				Log.i(TAG, "No changes to conversation settings");
			}
		}
	}
	
	private void applyDtmfSettings() {
		// The mode is reset before new modes are set. RFC and SIP each set two entries, while any
		// other type sets one, and every type other than INBAND is logged as invalid.
		SipConversationApi.get(mSdkAccount).resetDtmfMode();
		EDtmfType eDtmfType = (EDtmfType) mAccountDataRef.get().getEnum(EAccountSetting.DtmfType, EDtmfType.class);
		switch (eDtmfType) {
		case RFC: 
		{
			SipConversationApi.get(mSdkAccount).setDtmfMode(0, 1); 
			SipConversationApi.get(mSdkAccount).setDtmfMode(1, 2);
			break;
		}
		case SIP: 
		{
			SipConversationApi.get(mSdkAccount).setDtmfMode(0, 3); 
			SipConversationApi.get(mSdkAccount).setDtmfMode(1, 2);
			break;
		}
		default: 
		{
			SipConversationApi.get(mSdkAccount).setDtmfMode(0, 2);
			if (eDtmfType != EDtmfType.INBAND) {
				Log.e(TAG, "Invalid DTMF type, defaulting to Inband");
			}
			break;
		}
		}
	}
	
	
	private boolean isVpnActive() {
		// True when the VPN interface has either an IPv4 or an IPv6 address.
		NetworkData vpnData = mNetworkModule.getVpnNetworkInterface(true);
		return vpnData != null && (!TextUtils.isEmpty(vpnData.getIp()) || !TextUtils.isEmpty(vpnData.getIpv6()));
	}
	
	private SipAccount createSdkAccount(AccountData accountData, Account.AccountSettings wifiAccountSettings,
                                        Account.AccountSettings cellAccountSettings) {
		// The account is created with the Wi-Fi settings as its defaults, and the cellular
		// restriction is cleared. Next come default and per-transport conversation settings, then
		// per-transport account settings, applySettings, and finally the SIP timers and the
		// optional alias.
		SipAccount sipAccount = SipAccountApi.get(mSipPhoneAndroidRef.get()).newAccount(wifiAccountSettings);
		sipAccount.configureDefaultAccountSettings(wifiAccountSettings);
		
		// Network types: 1 is wifi, 2 is mobile
		sipAccount.removeRestrictedNetwork(2);
		
		// Set the conversation settings global to the Phone and the SipAccount
		Conversation.ConversationSettings conversationSettingsWifi = ChannelUtils.mapConversationSettings(
				accountData, 
				Settings.get(mContextRef.get()),
				true,
				isVpnActive());
		// The Wi-Fi conversation mapping also serves as the account-wide default.
		SipConversationApi.get(sipAccount).setDefaultSettings(conversationSettingsWifi);
		Log.d(TAG, "Set conversation settings for wifi transport");
		SipConversationApi.get(sipAccount).setTransportSettings(conversationSettingsWifi, 1);
		Conversation.ConversationSettings cellConvSettings = ChannelUtils.mapConversationSettings(
				accountData, 
				Settings.get(mContextRef.get()),
				false,
				isVpnActive());
		Log.d(TAG, "Set conversation settings for cell transport");
		SipConversationApi.get(sipAccount).setTransportSettings(cellConvSettings, 2);
		
		// Configure account settings per transport
		Log.d(TAG, "Configure account settings for wifi transport");
		sipAccount.configureTransportAccountSettings(wifiAccountSettings, 1);
		Log.d(TAG, "Configure account settings for cell transport");
		sipAccount.configureTransportAccountSettings(cellAccountSettings, 2);
		sipAccount.applySettings();
		// The SIP timer values come from global settings and are set after applySettings.
		int t1 = Settings.get(mContextRef.get()).getInt(ESetting.SipT1Timeout);
		int t2 = Settings.get(mContextRef.get()).getInt(ESetting.SipT2Timeout);
		int t4 = Settings.get(mContextRef.get()).getInt(ESetting.SipT4Timeout);
		int tD = Settings.get(mContextRef.get()).getInt(ESetting.SipTDTimeout);
		sipAccount.setT1TimerValueMs(t1);
		sipAccount.setT2TimerValueMs(t2);
		sipAccount.setT4TimerValueMs(t4);
		sipAccount.setTDTimerValueMs(tD);
		if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband)) { 
			Log.d(TAG, "Enabling alias for account " + accountData.getStr(EAccountSetting.AccountName));
            // An interrupt during the pause is only logged, and the alias is still enabled.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Log.d(TAG, e.toString());
            }
            sipAccount.setUseAlias(true);
        }
		return sipAccount;
	}
	
	/**
	 * Does nothing without an account. Otherwise Deleted is reported first, then the handler is
	 * detached and the account removed from the SDK.
	 */
	private void cleanupSdkAccount() {
		if (mSdkAccount != null) {
			setState(ESipRegistrationState.Deleted, null);
			mSdkAccount.removeHandler(mSipAccountHandler);
			SipAccountApi.get(mSipPhoneAndroidRef.get()).removeAccount(mSdkAccount);
			mSdkAccount = null;
		}
	}
	
	private boolean getAllow3gCallAcc(@NonNull Context context, AccountData accountData) {
		// With FeatureGenband on, Disable3gCallAcc is returned as is; otherwise it is negated. For
		// example, with Disable3gCallAcc false, cellular calls are allowed normally (true) but not
		// when FeatureGenband is on (false).
		boolean isGenband = Settings.get(context).getBool(ESetting.FeatureGenband);
		boolean disable = accountData.getBool(EAccountSetting.Disable3gCallAcc);
		return isGenband ? disable :(!disable);
	}
	
	
	private ESipTransportType getSipTransportType(int type){								
        // Maps SDK transport codes to ESipTransportType; any other code gives null.
        switch(type){                  
            case TransportType_UDP:
                return ESipTransportType.UDP;
            case TransportType_TLS:
                return ESipTransportType.TLS;
            case TransportType_Auto:
            	return ESipTransportType.AUTO;
            case TransportType_TCP:
            	return ESipTransportType.TCP;
        }
        return null;
	}
	
}
