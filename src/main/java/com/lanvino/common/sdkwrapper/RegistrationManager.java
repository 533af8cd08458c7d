/*
 * Keeps the app's SIP and XMPP accounts registered with the SDK and reports their status changes
 * to observers. A SIP login maps each account to wifi and cell settings, then creates or reuses an
 * SDK SipAccount; the raw SDK status is recorded per SDK handle in sdkAccountStatus. The shared
 * SipAccountHandler maps each SDK status event back to the app account and then drives deferred
 * logins, MWI setup and DTMF setup. Stretto tunnel SDK accounts are kept in their own map and
 * reported to separate tunnel observers. XMPP accounts without push log in directly; push accounts
 * first obtain cloud credentials through doAddUser and connect the cloud connector, and a proxy
 * phone from that connector then carries them. start must run before any login, because it fetches
 * the controllers and creates sdkAccountStatus; stop logs everything out and clears all shared
 * maps.
 */
package com.lanvino.common.sdkwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvino.common.R;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountResult;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.contacts.buddy.BuddyController;
import com.lanvino.common.controller.contacts.buddy.repository.BuddyRepositoryImpl;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.PresenceController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.BriaSipError;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.CpCloudConnectorApi;
import com.rendator.sdk.CpXmppAgentApi;
import com.rendator.sdk.RcsCapabilityDiscoveryApi;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppAccountJsonApiProxy;
import com.rendator.sdk.XmppApiRoster;
import com.rendator.sdk.XmppApiVCard;
import com.rendator.sdk.XmppPushNotificationApi;
import com.rendator.sdk.XmppRoster;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.CloudConnectorHandler;
import com.rendator.sdk.handler.PushNotificationHandler;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.handler.XmppRosterHandler;
import com.rendator.sdk.handler.XmppRosterJsonHandler;
import com.rendator.sdk.pb.CloudConnector;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.PushNotification;
import com.rendator.sdk.pb.Remotesync;
import com.rendator.sdk.pb.WebSocketSettings;
import com.rendator.sdk.pb.Xmpp;
import com.rendator.sdk.pb.nano.Cloudconnector;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import static com.rendator.sdk.pb.nano.Account.AccountReason_No_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Restricted_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Tunnel_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Refreshing;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registering;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistering;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_WaitingToRegister;
import static com.rendator.sdk.pb.nano.Account.IpVersion_V6;
import static com.rendator.sdk.pb.nano.Account.TunnelType_StrettoTunnel;

/**
 * Registration observers attach weakly, and every registration-observer notice in this class
 * passes through notifyObserver; tunnel observers use a separate delegate.
 */
public class RegistrationManager implements IObservable<IRegistrationManagerObserver> {
    private static final String LOG_TAG = "RegistrationManager";

    // MWI handler message ids
    private static final int MWI_SUBSCRIBE = 1;
    /**
     * With this id MwiHandler only adds the MWI handler and does not subscribe; the status handler
     * picks it when the account's MwiSubscription setting is off.
     */
    private static final int MWI_UNSOLICITED = 2;

    /**
     * The two values that the source-only ServiceType annotation accepts.
     */
    public static final int SERVICE_TYPE_XMPP_AGENT = 0;
    public static final int SERVICE_TYPE_PUSH_NOTIFICATION = 1;

    // application level objects
    private IController mController;
    /**
     * Set in start from the stack manager and null before that, which is why fireOnDisconnect
     * returns early when it is still null.
     */
    ISettingsCtrlActions mSettingsCtrl;
    /**
     * Also set in start; the login and logout paths read account lists, the primary account and
     * account statuses through it.
     */
    IAccountsCtrlActions mAccountsCtrl;

    /**
     * Local SDK phone returned by getSdk; regular and tunnel SIP accounts, direct XMPP accounts
     * and the cloud connector API are all created on it.
     */
    private final SipPhoneAndroid mSipPhoneAndroid;
    /**
     * Phone for the XMPP agent service, obtained from the cloud connector when its status becomes
     * Connected; push XMPP accounts are created on it, and cloudDisconnect ends it and resets it
     * to null.
     */
    SipPhone mXmppProxyPhoneAndroid;
    /**
     * Phone for the push notification service, obtained the same way on Connected; the push device
     * is created on it, and cloudDisconnect ends it and resets it to null.
     */
    SipPhone mPushNotificationPhoneAndroid;

    /**
     * Set by disableCloudServices and cleared by reconnectCloudServices; while it is set, a cloud
     * disconnect or failure event does not report the push accounts as failed.
     */
    boolean mDisableCloudServices;
    /**
     * Service ids read from the SDK in cloudConnect; the connection handler matches incoming
     * service descriptions against them, and cloudDisconnect resets both to empty strings.
     */
    String mXmppAgentServiceId;
    String mPushNotificationServiceId;
    /**
     * Auth token from the last Connected status event; fireOnRegistered passes it when creating a
     * push notification device for an XMPP account.
     */
    PushNotification.AuthToken mToken;
    /**
     * Created together with mCloudConnectorHandle in doAddUser and reset to null by
     * cloudDisconnect, so cloud calls in between rely on the handle check done by their callers.
     */
    CpCloudConnectorApi mCloudConnectorApi;
    /**
     * Capability discovery API of the last SIP account whose login reached configuration; each
     * such loginAccount call overwrites it.
     */
    private RcsCapabilityDiscoveryApi mRcsCapDiscApi;
    /**
     * Set by stop and cleared by start; while it is set, isToReConnect refuses queued XMPP
     * reconnects.
     */
    private boolean mStop;
    /**
     * Taken from the app graph in the constructor; supplies the connection type and the VPN and
     * IPv6 interfaces used for settings and source addresses.
     */
    final NetworkModule mNetworkModule;

    /**
     * Weak reference to the owning stack manager, which supplies the controllers, the MWI manager
     * and the call manager used throughout.
     */
    WeakReference<SipStackManager> mStackManagerRef;
    /**
     * Weak reference to the context; getContext returns null once it is collected, and most
     * error-text paths then fall back to an empty string.
     */
    private WeakReference<Context> mContextRef;

    /** 
     * facility for synchronizing initial SIP reg time for each of BW accs 
     */ 
    private final Lock mSipAccountCreationLock = new ReentrantLock();
    /**
     * SDK accounts whose login was deferred while an earlier registration or unregistration was
     * still running; when the status handler sees Failure or Unregistered for one of them, it
     * removes it and calls loginAccount again.
     */
    List<SipAccount> pendingRegistrations;
    
	/**
	 * App account to regular SDK account; the comparator orders keys by nickname, so two Account
	 * objects with the same nickname share one entry.
	 */
	private TreeMap<Account, SipAccount> sipAccounts;
    /**
     * Tunnel SDK account to app account, ordered by SDK handle; one app account may own several
     * entries, one per tunnel session id.
     */
    TreeMap<SipAccount, Account> strettoAccounts;
    /**
     * Per nickname, a ConditionVariable closed when a logout starts on a registered or registering
     * account and opened by the status handler on Failure or Unregistered; logins wait on it for
     * up to 2000 ms so a new registration does not overlap the unregistration.
     */
    Map<String, ConditionVariable> mUnregisterSyncVariables;

    /**
     * Registration observers, attached weakly through attachWeakObserver and reached only through
     * notifyObserver.
     */
    private SyncObservableDelegate<IRegistrationManagerObserver> observers;
    
	/**
	 * An association between accounts and SDK handles for current status tracking purposes
	 */
	SparseIntArray sdkAccountStatus;

	/**
	 * -1 means no cloud connector exists; doAddUser creates one and cloudDisconnect resets it, and
	 * the XMPP push login paths check for -1 to decide whether the add-user and connect sequence
	 * must run first.
	 */
	int mCloudConnectorHandle = -1;
	/**
	 * Push device handle; -1 until the Connected handler creates and registers a device, and reset
	 * to -1 by cloudDisconnect, so at most one device is created per cloud connection.
	 */
	long mEndpointHandle = -1;
	/**
	 * Endpoint id from the last successful push registration event; registerForPush sends it with
	 * each XMPP account's push registration, so it is the empty string until that event arrives.
	 */
	private String mEndpointId = "";
	/**
	 * Last status reported by the cloud connector; cloudConnect only starts a new connection when
	 * this is not Connected.
	 */
	CloudConnector.ServiceConnectionStatus mServicesConnectionStatus = CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected;

	/* encapsulates paths to cloud services */
	private final String PUSH_SERVICES_ADD_USER_PATH = File.separatorChar + "addUser";
	/**
	 * Appended to the configured orchestration and authentication urls in cloudConnect; the
	 * add-user path is appended to the authentication url in doAddUser.
	 */
	private final String PUSH_SERVICES_ORCH_SRV_PATH = File.separatorChar + "jsonApi";
	private final String PUSH_SERVICES_AUTH_SRV_PATH = File.separatorChar + "login_v1";
	/**
	 * Static, so it is shared by every instance; logoutAllActive sets it, loginAllActive clears
	 * it, and getToLogoutAll exposes it.
	 */
	private static boolean mToLogoutAll = false;
	/**
	 * Last specific XMPP failure text; fireOnDisconnect reports it again for code 10 instead of
	 * that code's generic text.
	 */
	private String oldXmppDescription;
	
	/**
	 * Posts MWI setup to the main looper instead of doing it inside the SDK status callback that
	 * triggers it.
	 */
	final MwiHandler mMwiHandler;

	/**
	 * One SipAccountHandler is added to each SDK SIP account this class creates, regular or
	 * tunnel; each status event is routed to the tunnel path or the regular path by the account's
	 * own tunnel settings.
	 */
	SipAccountHandler handler = new SipAccountHandler.SipAccountHandlerAdapter() {
		@Override
		public void onSipAccountStatusChangedEvent(SipAccount sdkAccount, com.rendator.sdk.pb.Account.AccountEvents.AccountStatusChangedEvent event) {
			// Regular path: find the app account, map the SDK status with network restrictions in
			// mind, build the error text, record the raw status, notify observers, then run the
			// follow-up work for Registered, Failure and Unregistered.
			Log.d("RegistrationManager", "onSipAccountStatusChangedEvent account id = " + sdkAccount.handle() + " status = " + event.getAccountStatus() + " reason = " + event.getAccountReason() + " transport = " + event.getTransportType());
			// Tunnel accounts are told apart by their settings rather than by map membership, so
			// an SDK account with Stretto tunnel settings takes this branch even when
			// strettoAccounts no longer holds it.
			if(RegistrationManager.this.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
				// Records the raw SDK status per handle, because login and logout
				// logic read sdkAccountStatus even for tunnel accounts.
				sdkAccountStatus.put(sdkAccount.handle(), event.getAccountStatus());
				// The event is handled only when the tunnel account is still mapped and is the SDK
				// account the app account records for that session id; an event from any other
				// account of the same session is only logged.
				Account strettoTunnelAccount = RegistrationManager.this.strettoAccounts.get(sdkAccount);
				if(strettoTunnelAccount == null ||
						strettoTunnelAccount.getSdkHandleForSessionId(sdkAccount.getSettings()
								.getTunnelConfig().getStrettoTunnelSessionID()) != sdkAccount.handle() ||
						!RegistrationManager.this.onStrettoTunnelAccountStatusChanged(sdkAccount, strettoTunnelAccount, event)) {
					Log.d("RegistrationManager", "onSipAccountStatusChangedEvent not handled for stretto account");
				}

			} else {
				// An SDK account that neither map resolves has this handler removed, is disabled
				// and is removed from the SDK, so it sends no further events here.
				Account acc = RegistrationManager.this.getAccount(sdkAccount);
				if(acc == null) {
					Log.e("RegistrationManager", "onSipAccountStatusChangedEvent: Error  account id = " +
							sdkAccount.handle() + " not found ");
					Log.d("RegistrationManager", "Remove Handler");
					sdkAccount.removeHandler(RegistrationManager.this.handler);
					Log.d("RegistrationManager", "Disabling unmanaged SDK acc - " + sdkAccount.handle());
					sdkAccount.disable();
					SipAccountApi.get(RegistrationManager.this.getSdk()).removeAccount(sdkAccount);
				} else {
					String nick = acc.getStr(EAccountSetting.Nickname);
					acc.setActualTransportType(event.getTransportType());
					// Data counts as unavailable when there is no network, or on mobile when
					// either the global or the per-account 3G setting forbids it; this decides
					// below whether an unregistration is reported as a failure.
					INetworkObserver.ENetworkType networkType = RegistrationManager.this.mNetworkModule.getConnectionType();
					boolean prefsAllowing3g = RegistrationManager.this.mSettingsCtrl.getBool(ESetting.Allow3gCall);
					boolean accAllowing3g = acc.getAllow3gCallAcc(RegistrationManager.this.getContext());
					boolean isDataNeededAndNotAllowed = networkType == INetworkObserver.ENetworkType.MOBILE &&
							(!prefsAllowing3g || !accAllowing3g) || networkType == INetworkObserver.ENetworkType.NONE;
					// MWI for the account is dropped as soon as it is unregistered or failed; a
					// later Registered event adds it back through MwiHandler.
					if(event.getAccountStatus() == AccountStatus_Unregistered || event.getAccountStatus() == AccountStatus_Failure) {
						RegistrationManager.this.mStackManagerRef.get()
								.getMwiManager().removeHandler(sdkAccount);
					}

					EAccountStatus mappedStatus;
					// Example: Registered with AllowIncomingCalls off becomes
					// RegisteredOutboundOnly; Unregistering or Unregistered while data is
					// unavailable becomes RegistrationFailed, with the event reason rewritten to
					// No_Network or Restricted_Network; every other case goes through TypeMapping.
					if(event.getAccountStatus() == AccountStatus_Registered &&
							!acc.getBool(EAccountSetting.AllowIncomingCalls)) {
						mappedStatus = EAccountStatus.RegisteredOutboundOnly;
					} else if((event.getAccountStatus() == AccountStatus_Unregistering || event.getAccountStatus() == AccountStatus_Unregistered) &&
							isDataNeededAndNotAllowed) {
						if(networkType == INetworkObserver.ENetworkType.NONE) {
							// The rewritten reason is read again further down, where it selects
							// the fixed network error text.
							event.setAccountReason(AccountReason_No_Network);
						} else {
							event.setAccountReason(AccountReason_Restricted_Network);
						}

						mappedStatus = EAccountStatus.RegistrationFailed;
					} else {
						mappedStatus = TypeMapping.mapAccountStatus(event.getAccountStatus(),
								event.getAccountReason());
					}

					Log.d("RegistrationManager", "onSipAccountStatusChangedEvent account = " + nick +
							" status = " + (mappedStatus == null?"null":mappedStatus.name()));
					// On a failure the VPN source address is recomputed; if it changed, the
					// account is logged out and its SDK account added to pendingRegistrations,
					// which the Failure and Unregistered branch below checks before calling
					// loginAccount.
					if(mappedStatus == EAccountStatus.RegistrationFailed) {
						String newSourceAddr = RegistrationManager.this.getSourceAddress(acc);
						if(!newSourceAddr.equals(acc.getSourceAddress())) {
							acc.setSourceAddress(newSourceAddr);
							RegistrationManager.this.logoutAccount(nick);
							if(!RegistrationManager.this.pendingRegistrations.contains(sdkAccount) &&
									!RegistrationManager.this.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
								RegistrationManager.this.pendingRegistrations.add(sdkAccount);
							}
						}
					}

					// The error text is built in layers: the SIP response text, then a translated
					// message for codes 0 to 999 that replaces it when not empty, and finally a
					// fixed network message when the reason is a restricted or missing network.
					boolean brandedSipErrors = RegistrationManager.this.mSettingsCtrl.getBool(ESetting.FeatureBrandedSipErrors);
					String errorDesc = event.getSignalingResponseText();
					int errorCode = event.getSignalingStatusCode();
					// A request timeout with no response text gets the fixed text REQUEST_TIMEOUT,
					// but only when branded errors are on, before translation below.
					if(errorCode == CallManager.STATUS_CODE_REQUEST_TIMEOUT && TextUtils.isEmpty(errorDesc) && brandedSipErrors) {
						errorDesc = "REQUEST_TIMEOUT";
					}

					String translatedErrorMsg = "";
					// Example: code 404 with text Not Found gives Not Found ( 404 ) when
					// BriaSipError returns an empty message; a non-empty message replaces the text
					// entirely.
					if(errorCode >= 0 && errorCode < 1000) {
						translatedErrorMsg = (new BriaSipError(errorCode, errorDesc)).getUserMsg(RegistrationManager.this.getContext(), brandedSipErrors);
						errorDesc = errorDesc + " ( " + errorCode + " )";
					}

					boolean isErrorMsgExisted = !translatedErrorMsg.isEmpty();
					if(isErrorMsgExisted) {
						errorDesc = translatedErrorMsg;
					}

					// Network-reason failures that arrive with the OK code are changed to 503,
					// because finalErrorDesc below becomes null for the OK code and the network
					// message would be lost.
					if(event.getAccountReason() == AccountReason_Restricted_Network) {
						errorDesc = RegistrationManager.this.getContext() == null?"":RegistrationManager.this.getContext().getString(R.string.tCellDataConnectionIsNotEnabled);
						if(errorCode == CallManager.STATUS_CODE_OK) {
							errorCode = 503;
						}
					} else if(event.getAccountReason() == AccountReason_No_Network) {
						errorDesc = RegistrationManager.this.getContext() == null?"":RegistrationManager.this.getContext().getString(R.string.tNoDataNetworkAvailable);
						if(errorCode == CallManager.STATUS_CODE_OK) {
							errorCode = 503;
						}
					}

					// For a TLS failure with code 503 while certificate verification is on, the
					// SDK's certificate details are attached to the mapped status as its tag for
					// observers.
					if(event.getAccountStatus() == AccountStatus_Failure && acc.getEnum(EAccountSetting.SipTransport,
							ESipTransportType.class) == ESipTransportType.TLS &&
							errorCode == 503 && acc.getBool(EAccountSetting.VerifyTlsCert)) {
						Log.i("RegistrationManager", "Cert info = " + RegistrationManager.this.getSdk()
								.getCertificateDetails());
						mappedStatus.setTag(RegistrationManager.this.getSdk().getCertificateDetails());
					}

					// Success codes carry no error text, so observers receive null in that case.
					final String finalErrorDesc = errorCode == CallManager.STATUS_CODE_OK?null:errorDesc;
					final EAccountStatus finalMappedStatus = mappedStatus;

					// The raw status is stored before observers run, so a lookup an observer
					// makes, such as getSipAccount, already sees the new value.
					RegistrationManager.this.sdkAccountStatus.put(sdkAccount.handle(),
							event.getAccountStatus());
					RegistrationManager.this.notifyObserver(observer -> observer.onAccountStatusChanged(acc, sdkAccount,
							finalMappedStatus, event.getAccountStatus(), event.getSignalingStatusCode(), finalErrorDesc));
					// Registered sets the last status and returns from inside the DTMF switch; Failure
					// and Unregistered reach the common assignment at the end.
					switch(event.getAccountStatus()) {
						// Registered: set up MWI for non-tunnel accounts, adjust NAT for IPv6,
						// then apply the account's DTMF mode.
						case AccountStatus_Registered:
							if (!RegistrationManager.this.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
								// MWI needs a voicemail number; with MwiSubscription on, the
								// handler both adds the MWI handler and subscribes, otherwise it
								// only adds the handler.
								if (!TextUtils.isEmpty(acc.getStr(EAccountSetting.VMNumber))) {
									Log.i("RegistrationManager", "Subscribing for MWI");
									if (acc.getBool(EAccountSetting.MwiSubscription)) {
										// MWI_SUBSCRIBE subscribes for message waiting and MWI_UNSOLICITED does
										// the other MWI setup; both run on the MWI handler thread.
										Message message = RegistrationManager.this.mMwiHandler.obtainMessage(MWI_SUBSCRIBE, 0, 0, sdkAccount);
										RegistrationManager.this.mMwiHandler.sendMessage(message);
									} else {
										Message message = RegistrationManager.this.mMwiHandler.obtainMessage(MWI_UNSOLICITED, 0, 0, sdkAccount);
										RegistrationManager.this.mMwiHandler.sendMessage(message);
									}
								} else {
									Log.i("RegistrationManager", "MWI subscription disabled");
								}
							} else {
								Log.i("RegistrationManager", "MWI subscription disabled for stretto tunnel account");
							}

							// Example: on WIFI with AutoPreferV4 and the SDK reporting
							// IpVersion_V6 in use, the conversation settings are mapped again with
							// NAT traversal mode and server source both set to 0 and applied as
							// defaults.
							if(networkType != INetworkObserver.ENetworkType.NONE) {
								EIpVersionType ipVersionType = (EIpVersionType)acc
										.getEnum(networkType == INetworkObserver.ENetworkType.WIFI?
												EAccountSetting.IpVersionTypeWifi:
												EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
								boolean shouldUseIPv6NatInConvSettings = false;
								// In auto modes IPv6 counts only when the SDK reports IpVersion_V6 in
								// use; a fixed IPv6 setting always counts.
								if((ipVersionType == EIpVersionType.AutoPreferV4 || ipVersionType == EIpVersionType.AutoPreferV6)
										&& event.getIpVersionInUse() == IpVersion_V6) {
									Log.i("RegistrationManager", "IP version in use is V6");
									shouldUseIPv6NatInConvSettings = true;
								} else if(ipVersionType == EIpVersionType.IPv6) {
									shouldUseIPv6NatInConvSettings = true;
								}

								if (shouldUseIPv6NatInConvSettings) {
									Log.i("RegistrationManager", "Disabling NAT in conversation settings for IPv6 network");
									Conversation.ConversationSettings settings = TypeMapping.mapConversationSettings(
											acc,
											RegistrationManager.this.mSettingsCtrl,
											networkType == INetworkObserver.ENetworkType.WIFI,
											RegistrationManager.this.isVpnActive(acc));
									settings.setNatTraversalMode(0);
									settings.setNatTraversalServerSource(0);
									SipConversationApi.get(sdkAccount).setDefaultSettings(settings);
								} else {
									Log.i("RegistrationManager", "No changes to conversation settings");
								}
							}

							// The DTMF mode is reset before the modes for the chosen type are set;
							// any type other than RFC or SIP takes the inband branch and logs an
							// error unless it is INBAND.
							SipConversationApi.get(sdkAccount).resetDtmfMode();
							EDtmfType dtmfType = (EDtmfType) acc.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
							switch (dtmfType) {
								case RFC:
									SipConversationApi.get(sdkAccount).setDtmfMode(0, 1);
									SipConversationApi.get(sdkAccount).setDtmfMode(1, 2);
									acc.setLastSdkAccountStatus(event.getAccountStatus());
									return;
								case SIP:
									SipConversationApi.get(sdkAccount).setDtmfMode(0, 3);
									SipConversationApi.get(sdkAccount).setDtmfMode(1, 2);
									acc.setLastSdkAccountStatus(event.getAccountStatus());
									return;
								default:
									SipConversationApi.get(sdkAccount).setDtmfMode(0, 2);
									if (dtmfType != EDtmfType.INBAND) {
										Log.e("RegistrationManager", "Invalid DTMF type, defaulting to Inband");
									}

									acc.setLastSdkAccountStatus(event.getAccountStatus());
									return;
							}
						case AccountStatus_Failure:
						case AccountStatus_Unregistered:
							// Opening the condition releases a login for this nickname waiting in
							// loginAccount or an XMPP login; the entry is removed so the next
							// logout creates a fresh condition.
							ConditionVariable condition = RegistrationManager.this.mUnregisterSyncVariables.get(acc.getStr(EAccountSetting.Nickname));
							if (condition != null) {
								Log.d("RegistrationManager", "Clearing condition for account " + sdkAccount.handle());
								condition.open();
								RegistrationManager.this.mUnregisterSyncVariables.remove(acc.getStr(EAccountSetting.Nickname));
							}

							// A deferred login restarts only for non-tunnel accounts; otherwise,
							// if the app account is Disabled, this handler is removed so the SDK
							// account sends no more events here.
							if (RegistrationManager.this.pendingRegistrations.remove(sdkAccount) &&
									!RegistrationManager.this.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
								Log.d("RegistrationManager", "Starting pending registration for account " + acc.getStr(EAccountSetting.Nickname));
								RegistrationManager.this.loginAccount(acc);
							} else {
								if (acc.getAccountStatus() == EAccountStatus.Disabled) {
									Log.d("RegistrationManager", "Remove Handler");
									sdkAccount.removeHandler(RegistrationManager.this.handler);
								}

							}
							break;
					}
					acc.setLastSdkAccountStatus(event.getAccountStatus());
				}
			}
		}

		// Adornment events are accepted and ignored.
		@Override
		public void onAccountAdornmentEvent(SipAccount sdkAccount, com.rendator.sdk.pb.Account.AccountEvents.AccountAdornmentEvent sipAccountAdornmentEvent) {
		}
	};
	
	// xmpp related stuff
    TreeMap<Account, XmppAccount> xmppAccounts = new TreeMap<>((account1, account2) -> account1.getStr(EAccountSetting.Nickname).compareTo(account2.getStr(EAccountSetting.Nickname)));
	/**
	 * XMPP SDK accounts that loginXmppAccount refused while their recorded status was something
	 * other than 2, 3 or unset; logoutXmppAccount removes them again.
	 */
	private ArrayList<XmppAccount> pendingXmppRegistrations = new ArrayList<>(3);
	/**
	 * App accounts pending a proxy XMPP login; logoutXmppAccount removes an account from here when
	 * it finds no XMPP SDK account for the nickname, and stop clears it.
	 */
	private Set<Account> pendingXmppProxyRegistrations = new HashSet<>(3);
	
	// XMPP Push related stuff
	private Map<XmppAccount, Long> mXmppPushRegistrationHandles = new HashMap<>();

	/**
	 * Receives the state of all proxy XMPP accounts after requestStateAllAccounts: it links each
	 * reported handle to an app account, reports or retries it, and logs in enabled push accounts
	 * the event did not mention.
	 */
	XmppAccountJsonApiHandler mXmppAccountJsonApiHandler = new XmppAccountJsonApiHandler.XmppAccountJsonApiHandlerAdapter() {
		@Override
		public void onAccountStateEvent(int jsonUserHandle, Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent event) {
			Log.d("RegistrationManager", "xmpp onAccountStateEvent " + jsonUserHandle);
			// This local list shadows the xmppAccounts field inside this method; it starts as
			// every enabled push account, and accounts found in the event are removed from it.
			List xmppAccounts = RegistrationManager.this.mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp);

			for(Iterator stateIter = event.getXmppAccountStateList().iterator(); stateIter.hasNext(); ) {
				final Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState accountState = (Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState)stateIter.next();
				int AccountStatus = accountState.getAccountStatus();
				// A handle not in the map is matched against the handle saved in each push
				// account's XmppPushAccountHandle setting, and on a match a proxy object is
				// rebuilt around that handle and mapped.
				XmppAccount xmppAcc = RegistrationManager.this.getXmppAccountFromHandle(accountState.getAccount());
				if (xmppAcc == null) {// Unknown handle, search the handles saved in the enabled push accounts
					for (Iterator pushListIter = xmppAccounts.iterator(); pushListIter.hasNext(); ) {
						Account pushAcc = (Account)pushListIter.next();
						Log.d("RegistrationManager", "Could not find xmpp account in the list, searching the saved handles");
						int savedHandle = pushAcc.getInt(EAccountSetting.XmppPushAccountHandle);
						Log.d("RegistrationManager", "Saved handle = " + savedHandle + " account state handle = " + accountState.getAccount());
						// Re-create the xmpp account for a matching saved handle
						if(savedHandle != -1 && savedHandle == accountState.getAccount()) {
							Log.d("RegistrationManager", "Found the account matching the handle from the account cb, re-creating xmpp account");
							xmppAcc = XmppAccountJsonApiProxy.create(RegistrationManager.this.getXmppProxySdk(), accountState.getAccountSettings(), accountState.getAccount());
							RegistrationManager.this.xmppAccounts.put(pushAcc, xmppAcc);
							break;
						}
					}
				}
				if (xmppAcc == null) {// Still no Xmpp account, skip this state
					continue;
				}
				final XmppAccount finalXmppAcc = xmppAcc;
				// getAccount reads the xmppAccounts field, not the local list, so the proxy just
				// rebuilt above is found.
				final Account acc = RegistrationManager.this.getAccount(finalXmppAcc);
				xmppAccounts.remove(acc);
				Log.d("RegistrationManager", "xmpp onAccountStateEvent xmpp account state = " + AccountStatus);
				// Other statuses are mapped with reason -1 and handled off this callback through
				// ThreadExecutors.scheduleLightWork.
				if(AccountStatus != 5 && AccountStatus != 3) {
					final EAccountStatus accStatus = TypeMapping.mapAccountStatus(AccountStatus, -1);
					Log.d("RegistrationManager", "xmpp onAccountStateEvent new state = " + accStatus.toString() + " acc handle = " + finalXmppAcc.handle().get());
					Runnable runnable = () -> {
						if (accStatus == EAccountStatus.Registered) {
							// Handlers are registered with newCon false, so an existing roster is
							// not created again for an account that was only re-linked.
							RegistrationManager.this.registerXmppHandlers(acc.getStr(EAccountSetting.Nickname), finalXmppAcc, false);
							RegistrationManager.this.notifyObserver(
									observer -> observer.onAccountStatusChanged(acc, null, accStatus,
											AccountStatus,
											0, ""));
						} else if(accStatus == EAccountStatus.TryingToRegister || accStatus == EAccountStatus.RegisteredOutboundOnly) {
							RegistrationManager.this.notifyObserver(
									observer -> observer.onAccountStatusChanged(acc, null, accStatus,
											AccountStatus, 0, ""));
						} else {
							// Any other status is reported as a disconnect
							RegistrationManager.this.fireOnDisconnect(finalXmppAcc, acc.getStr(EAccountSetting.Nickname), 0, accStatus, "Remote error");
						}
					};
					ThreadExecutors.scheduleLightWork(runnable);
				} else {// Status 5 or 3: log in again and report TryingToRegister
					RegistrationManager.this.loginXmpp(acc, finalXmppAcc);
					RegistrationManager.this.notifyObserver(observer -> observer.onAccountStatusChanged(acc, null, EAccountStatus.TryingToRegister, AccountStatus_Registering, 0, ""));
				}
			}
			if (!xmppAccounts.isEmpty()) { // Log in the push accounts missing from the state callback
				Iterator accountsIter = xmppAccounts.iterator();
				while (accountsIter.hasNext()) {
					Account account = (Account)accountsIter.next();
					Log.d("RegistrationManager", "Logging in account that could not be found in the account state cb");
					// The saved handle is reset to -1 before a new proxy account is made;
					// createXmppPushAccount stores the new handle when it creates one.
					account.set(EAccountSetting.XmppPushAccountHandle, -1);
					XmppAccount xmppAccount = RegistrationManager.this.createXmppPushAccount(account);
					RegistrationManager.this.loginXmpp(account, xmppAccount);
				}
			}
		}
	};

	/**
	 * Handles status events of direct and proxy XMPP accounts once loginXmpp has added it; an
	 * event whose mapped status equals the account's current status changes nothing.
	 */
	private XmppAccountHandler xmppAccountHandler = new XmppAccountHandler.XmppAccountHandlerAdapter() {
		@Override
		public void onAccountStatusChangedEvent(XmppAccount xmppAccount, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event) {
			Log.d(LOG_TAG, "xmpp onAccountStatusChangedEvent - " + event.getAccountStatus() + " " + event.toString() + " " + event.getErrorStatusCode() + " handle = " + xmppAccount.handle().get());
			Account acc = RegistrationManager.this.getAccount(xmppAccount);
			if (acc == null) {
				Log.e(LOG_TAG, "onAccountStatusChangedEvent: ERROR  account id = " + xmppAccount.handle().get() + " not found ");
				return;
			}

			INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
			boolean bAllow3gCalls = mSettingsCtrl.getBool(ESetting.Allow3gCall);
			boolean bAllow3gCallAcc = acc.getAllow3gCallAcc(RegistrationManager.this.getContext());
			boolean bNoDataConnection = eNetworkType == INetworkObserver.ENetworkType.MOBILE && (!bAllow3gCalls || !bAllow3gCallAcc)
					|| eNetworkType == INetworkObserver.ENetworkType.NONE;
			String errorTxt = null;

			EAccountStatus status;
			// For statuses 5 and 3 the account is reported as failed unless it is already
			// Disabled, and the error text is chosen from the network state; all other statuses
			// map through TypeMapping with reason -1.
			if (event.getAccountStatus() != 5 && event.getAccountStatus() != 3) {
				status = TypeMapping.mapAccountStatus(event.getAccountStatus(), -1);
			} else {
				status = acc.getAccountStatus() != EAccountStatus.Disabled ? EAccountStatus.RegistrationFailed : acc.getAccountStatus();
				if (bNoDataConnection) {
					Context context = RegistrationManager.this.getContext();
					if (eNetworkType != INetworkObserver.ENetworkType.NONE) {
						errorTxt = context == null ? "" : context.getString(R.string.tCellDataConnectionIsNotEnabled);
					} else {
						errorTxt = context == null ? "" : context.getString(R.string.tNoDataNetworkAvailable);
					}
				}
			}

			Log.d(LOG_TAG, "xmpp onAccountStatusChangedEvent account = " + acc.getStr(EAccountSetting.UserName) + " " + acc.getStr(EAccountSetting.Nickname) + " status = " + (status == null ? "null" : status.name()));
			// Repeated events with an unchanged status are dropped, so observers see each
			// transition once.
			if (acc.getAccountStatus() == status) {
				return;
			}

			Log.d(LOG_TAG, "xmpp onAccountStatusChangedEvent 1");
			// Registered goes through fireOnRegistered, which also sets up push; anything other
			// than trying or outbound-only goes through fireOnDisconnect, which reports the
			// failure and may schedule a reconnect.
			if (status == EAccountStatus.Registered) {
				xmppAccountConnected(xmppAccount, acc.getStr(EAccountSetting.Nickname));
			} else if (status != EAccountStatus.TryingToRegister && status != EAccountStatus.RegisteredOutboundOnly) {
				fireOnDisconnect(xmppAccount, acc.getStr(EAccountSetting.Nickname), event.getErrorStatusCode(), status, errorTxt);
			} else {
				final EAccountStatus finalStatus = status;
				RegistrationManager.this.notifyObserver(observer -> observer.onAccountStatusChanged(acc, null, finalStatus, event.getAccountStatus(), 0, ""));
			}
		}

		// Error and licensing events only log and change no state.
		@Override
		public void onError(XmppAccount xmppAccount, Xmpp.XmppAccountEvents.XmppErrorEvent event) {
			Log.d(LOG_TAG, "onError");
		}

		@Override
		public void onLicensingError(XmppAccount xmppAccount, Xmpp.XmppAccountEvents.XmppLicensingErrorEvent event) {
			Log.d(LOG_TAG, "onLicensingError");
		}
	};

	/**
	 * Main-looper handler for the delayed XMPP reconnects scheduled by fireOnDisconnect; message
	 * ids are EXmppStackHandler ordinals.
	 */
	private Handler mXmppStackHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is used as an index into the enum, so only EXmppStackHandler ordinals may
			// be sent here.
			EXmppStackHandler msgId = EXmppStackHandler.values()[msg.what];
			Bundle bundle = msg.getData();
			switch (msgId) {
				case Reconnect:
					if(bundle != null && bundle.containsKey("sAccountId")) {

						String accountId = bundle.getString("sAccountId");

						if (null != accountId) {
							// The account is retried only while the manager is not stopped and the
							// account is enabled and in a deregistered, failed or unregistered
							// state; it is logged out first and then logged in again.
							if (isToReConnect(accountId)) {
								Account reconnectAccount = mAccountsCtrl.getAccount(accountId);
								if (reconnectAccount != null && reconnectAccount.isEnabled()) {
									Log.d(LOG_TAG, "Re-trying failed account " + accountId);
									logoutXmppAccount(accountId);
									retryLoginXmppAccount(accountId);
								}
							} else {
								Log.d(LOG_TAG, "Account " + accountId + " is not to be reconnected");
							}
						}
					}
					break;
				default:
					Log.e(LOG_TAG, "Unknown message XmppStackHandler " + msgId + " a1:" + msg.arg1 + " a2:" + msg.arg2 +  ");");
					break;
			}
		}
	};

	/**
	 * Listens for the result of RegisterDevice: success stores the endpoint id for later push
	 * registrations, failure detaches this handler.
	 */
	PushNotificationHandler mPushNotificationHandler = new PushNotificationHandler.PushNotificationHandlerAdapter() {
		@Override
		public void onPushRegistrationSuccess(XmppPushNotificationApi api, PushNotification.PushNotificationEvents.PushRegistrationSuccessEvent event) {
			Log.d(LOG_TAG, "onPushRegistrationSuccess handle = " + event.getEndpointHandle() + " Id = " + event.getEndpointId());
			mEndpointId = event.getEndpointId();
		}

		@Override
		public void onPushRegistrationFailure(XmppPushNotificationApi api, PushNotification.PushNotificationEvents.PushRegistrationFailureEvent event) {
			Log.d(LOG_TAG, "onPushRegistrationFailure handle = " + event.getEndpointHandle());
			XmppPushNotificationApi.get(getPushNotificationSdk()).removeHandler(RegistrationManager.this.mPushNotificationHandler);
		}
	};

	/**
	 * Reacts to cloud connector status: on Connected it obtains the XMPP agent and push phones,
	 * requests the state of all push accounts and creates the push device; on disconnect or
	 * failure it reports the push accounts as failed.
	 */
	private CloudConnectorHandler mCloudConnectorHandler = new CloudConnectorHandler.CloudConnectorHandlerAdapter() {
		@SuppressLint({"MissingPermission"})
		@Override
		public void onServiceConnectionStatusChanged(CpCloudConnectorApi api, CloudConnector.OnServiceConnectionStatusChanged msg) {
			CloudConnector.ServiceConnectionStatus connectionStatus = msg.getServiceConnectionStatusEvent().getConnectionStatus();
			RegistrationManager.this.mServicesConnectionStatus = connectionStatus;
			Log.d("RegistrationManager", "onServiceConnectionStatusChanged Status = " + connectionStatus.toString());
			// Only services whose ids match the ones read in cloudConnect count; an empty stored
			// id never matches.
			Iterator descIter = msg.getServiceConnectionStatusEvent().getServiceDescriptions().iterator();

			CloudConnector.ServiceDescription desc;
			boolean hasXmppAgentService = false;
			boolean hasPushNotificationService = false;
			while (descIter.hasNext()) {
				desc = (CloudConnector.ServiceDescription)descIter.next();
				Log.d("RegistrationManager", "service desc = " + desc.getService());
				if (!TextUtils.isEmpty(RegistrationManager.this.mXmppAgentServiceId) && RegistrationManager.this.mXmppAgentServiceId.equals(desc.getService())) {
					hasXmppAgentService = true;
				}
				if (!TextUtils.isEmpty(RegistrationManager.this.mPushNotificationServiceId) && RegistrationManager.this.mPushNotificationServiceId.equals(desc.getService())) {
					hasPushNotificationService = true;
				}
			}

			if (connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
				RegistrationManager.this.mToken = msg.getServiceConnectionStatusEvent().getAuthToken();
				String region = RegistrationManager.this.mSettingsCtrl.getStr(ESetting.Region);
				String loopbackUrl = RegistrationManager.this.mSettingsCtrl.getStr(ESetting.XmppAgentServerUrl);
				if (hasXmppAgentService) {
					List<XmppAccountJsonApiHandler> jsonApiHandlers;
					// Each phone is fetched only while its field is null; when XmppAgentServerUrl
					// is set, it is requested through a service description carrying that url as
					// loopbackUrl.
					if (RegistrationManager.this.mXmppProxyPhoneAndroid == null) {
						if (TextUtils.isEmpty(loopbackUrl)) {
							RegistrationManager.this.mXmppProxyPhoneAndroid = RegistrationManager.this.mCloudConnectorApi.GetPhoneForService(RegistrationManager.this.mCloudConnectorHandle, region, RegistrationManager.this.mXmppAgentServiceId);
						} else {
							Cloudconnector.ServiceDescription description = new Cloudconnector.ServiceDescription();
							description.region = region;
							description.service = RegistrationManager.this.mXmppAgentServiceId;
							description.loopbackUrl = loopbackUrl;
							RegistrationManager.this.mXmppProxyPhoneAndroid = RegistrationManager.this.mCloudConnectorApi.GetPhoneForService(RegistrationManager.this.mCloudConnectorHandle, description);
						}
					}

					if (RegistrationManager.this.mXmppProxyPhoneAndroid == null) {
						Log.e("RegistrationManager", "Unable to retrieve phone for service - " + RegistrationManager.this.mXmppAgentServiceId);
					} else {
						List<Account> enabledPushAccounts = RegistrationManager.this.mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp);

						for (Account account : enabledPushAccounts) {
							RegistrationManager.this.notifyObserver(observer -> observer.onConnectionStatusChanged(true, 0));
						}
						jsonApiHandlers = XmppAccount.getXmppAccountJsonApiHandlers(RegistrationManager.this.mXmppProxyPhoneAndroid);
						// The JSON handler is added only when missing, so repeated Connected
						// events do not add it twice.
						if (jsonApiHandlers == null || !jsonApiHandlers.contains(RegistrationManager.this.mXmppAccountJsonApiHandler)) {
							XmppAccount.addXmppAccountJsonApiHandler(RegistrationManager.this.mXmppProxyPhoneAndroid, RegistrationManager.this.mXmppAccountJsonApiHandler);
						}
						// State is requested only when push accounts exist; the answer arrives in
						// mXmppAccountJsonApiHandler.
						if(!enabledPushAccounts.isEmpty()) {
							Log.d("RegistrationManager", "Requesting all accounts state");
							XmppAccountJsonApiProxy.requestStateAllAccounts(RegistrationManager.this.mXmppProxyPhoneAndroid.handle());
						}
					}
				}
				if (hasPushNotificationService) {
				// Connect to the push notification service
					if (RegistrationManager.this.mPushNotificationPhoneAndroid == null) {
						if (TextUtils.isEmpty(loopbackUrl)) {
							RegistrationManager.this.mPushNotificationPhoneAndroid = RegistrationManager.this.mCloudConnectorApi.GetPhoneForService(RegistrationManager.this.mCloudConnectorHandle, region, RegistrationManager.this.mPushNotificationServiceId);
						} else {
							Cloudconnector.ServiceDescription description = new Cloudconnector.ServiceDescription();
							description.region = region;
							description.service = RegistrationManager.this.mPushNotificationServiceId;
							description.loopbackUrl = loopbackUrl;
							RegistrationManager.this.mPushNotificationPhoneAndroid = RegistrationManager.this.mCloudConnectorApi.GetPhoneForService(RegistrationManager.this.mCloudConnectorHandle, description);
						}
					}

					if (RegistrationManager.this.mPushNotificationPhoneAndroid == null) {
						Log.e("RegistrationManager", "Unable to retrieve phone for service - " + RegistrationManager.this.mPushNotificationServiceId);
					} else {
						Log.d("RegistrationManager", "mPushNotificationPhoneAndroid = " + RegistrationManager.this.mPushNotificationPhoneAndroid);
					}
	// Create a new device and register it with the push token
					if (RegistrationManager.this.mEndpointHandle == -1L) {
						XmppPushNotificationApi pushApi = XmppPushNotificationApi.get(RegistrationManager.this.getPushNotificationSdk());
						RegistrationManager.this.mEndpointHandle = pushApi.CreateDevice();
						Log.d("RegistrationManager", "Endpoint handle = " + RegistrationManager.this.mEndpointHandle);
						String currentToken = RegistrationManager.this.mSettingsCtrl.getStr(ESetting.GcmRegistrationId);
						Log.d("RegistrationManager", "Registering with push token");
						pushApi.addHandler(RegistrationManager.this.mPushNotificationHandler);
						pushApi.RegisterDevice(RegistrationManager.this.mEndpointHandle, 20, currentToken, "");
					}
				}
			} else if ((connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected ||
					connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_AuthFailure ||
					connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_ConnFailure) &&
					!RegistrationManager.this.mDisableCloudServices && hasXmppAgentService) {
				// This branch runs only while cloud services were not disabled through
				// disableCloudServices and the XMPP agent service is among the event's
				// descriptions.
				Iterator accountIter = RegistrationManager.this.mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp).iterator();
				while (accountIter.hasNext()) {
					final Account account = (Account)accountIter.next();
					Log.d("RegistrationManager", "Xmpp proxy account login failure");
					RegistrationManager.this.notifyObserver(observer -> {
						observer.onAccountStatusChanged(account, null, EAccountStatus.RegistrationFailed, AccountStatus_Failure, 0, RegistrationManager.this.getContext().getString(R.string.tXmppPushCloudFailure));
						observer.onConnectionStatusChanged(false, 0);
					});
				}
			}
		}
	};

    /**
     * Subscription to the running add-user request; each new request disposes the previous one,
     * and stop disposes it as well.
     */
    private Disposable mAddUserDisposable;
	 
	/**
	 * Source-only IntDef, so the annotation lets tools check int arguments and leaves nothing at
	 * run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({SERVICE_TYPE_XMPP_AGENT, SERVICE_TYPE_PUSH_NOTIFICATION})
	public @interface ServiceType{}

	/**
	 * Only builds local state; the controllers are fetched later in start, which must run before
	 * any login. sipAccounts is ordered by nickname and strettoAccounts by SDK handle.
	 */
	public RegistrationManager(@Nullable SipStackManager stackManager, @NonNull Context context, SipPhoneAndroid phoneAndroid) {
		mSipPhoneAndroid = phoneAndroid;
		mStackManagerRef = new WeakReference<>(stackManager);
		mContextRef = new WeakReference<>(context);
		mMwiHandler = new MwiHandler(context, stackManager);
		pendingRegistrations = new ArrayList<>();
		sipAccounts = new TreeMap<>((account1, account2) -> account1.getStr(EAccountSetting.Nickname).compareTo(account2.getStr(EAccountSetting.Nickname)));
		strettoAccounts = new TreeMap<>((account1, account2) -> Integer.compare(account1.handle(), account2.handle()));
		mUnregisterSyncVariables = new HashMap<>();
		observers = new SyncObservableDelegate<>();
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
	}

    @NonNull
	final SipPhoneAndroid getSdk() {
		return mSipPhoneAndroid;
	}

	/**
	 * Null until the Connected event obtains the XMPP agent phone, and null again after
	 * cloudDisconnect.
	 */
	public SipPhone getXmppProxySdk() {
		return mXmppProxyPhoneAndroid;
	}

	/**
	 * Null until the Connected event obtains the push notification phone, and null again after
	 * cloudDisconnect.
	 */
	final SipPhone getPushNotificationSdk() {
		return mPushNotificationPhoneAndroid;
	}

	/**
	 * sdkAccountStatus is created here, so no login and no SDK status event may be handled before
	 * start has run.
	 */
	public void start() {
        Log.d(LOG_TAG, "start");
        mController = mStackManagerRef.get().getController();
        mSettingsCtrl = mStackManagerRef.get().getSettingsCtrl();
		mAccountsCtrl = mStackManagerRef.get().getAccountsCtrl();

		SdkLog.logArgs(mController, mSettingsCtrl, mAccountsCtrl);
		// MaxAccounts only sets the initial capacity; the SparseIntArray grows past it when more
		// handles are recorded.
		sdkAccountStatus = new SparseIntArray(mSettingsCtrl.getInt(ESetting.MaxAccounts));

		mStop = false;
		loginAllActive();
	}


	/**
	 * Logs out without removing SDK accounts and tears down the cloud connection, then clears
	 * every map and pending queue; mStop is set first so queued XMPP reconnects are refused while
	 * the logout runs.
	 */
	public void stop() {
		Log.d(LOG_TAG, "stop");
        mStop = true;
        logoutAllActive(false);
		cloudDisconnect();

        if (mAddUserDisposable != null && !mAddUserDisposable.isDisposed()) {
            mAddUserDisposable.dispose();
        }
        sdkAccountStatus.clear();
		pendingRegistrations.clear();
		sipAccounts.clear();
		strettoAccounts.clear();
		mUnregisterSyncVariables.clear();
		mXmppPushRegistrationHandles.clear();
		xmppAccounts.clear();
		pendingXmppProxyRegistrations.clear();
		pendingXmppRegistrations.clear();
		// Passing null removes every pending MWI message, so no MWI setup runs for an account
		// cleared above.
		mMwiHandler.removeCallbacksAndMessages(null);
	}
	
	//
	// support for tunnel Stretto account observers
	//
	private SyncObservableDelegate<IRegistrationTunnelObserver> strettoTunnelAccountObservers = new SyncObservableDelegate<IRegistrationTunnelObserver>();

	/**
	 * Tunnel observers are held weakly, like registration observers.
	 */
	public void attachStrettoTunnelAccountObserver(IRegistrationTunnelObserver observer) {
		strettoTunnelAccountObservers.attachWeakObserver(observer);
	}

	public void detachStrettoTunnelAccountObserver(IRegistrationTunnelObserver observer) {
		strettoTunnelAccountObservers.detachObserver(observer);
	}

	public void notifyStrettoTunnelAccountCreated(Account account, int sdkHandle) {
		strettoTunnelAccountObservers.notifyObservers(observer -> observer.onTunnelCreatedForAccount(account, sdkHandle));
	}

	public void notifyStrettoTunnelAccountDeleted(Account account, int sdkHandle, String sessionId) {
		strettoTunnelAccountObservers.notifyObservers(observer -> observer.onTunnelDeletedForAccount(account, sdkHandle, sessionId));
	}

	public void notifyStrettoTunnelAccountFailed(Account account, int sdkHandle, int reason, String description, String sessionId) {
		strettoTunnelAccountObservers.notifyObservers(observer -> observer.onTunnelFailureForAccount(account, sdkHandle, reason, description, sessionId));
	}

	/**
	 * The caller logs the event as not handled when this returns false, which happens after any of
	 * the three reporting branches; true is returned for a tunnel failure while registering or
	 * waiting to register, and for any event that matches none of the branches.
	 */
	final boolean onStrettoTunnelAccountStatusChanged(SipAccount sipAccount, Account account, com.rendator.sdk.pb.Account.AccountEvents.AccountStatusChangedEvent accountStatus) {
		EAccountStatus eStatus = TypeMapping.mapAccountStatus(accountStatus.getAccountStatus(), accountStatus.getAccountReason());
		if (accountStatus.getAccountReason() == AccountReason_Tunnel_Failure) {
			Log.e(LOG_TAG, "Tunnel connection failed");
			if(account != null) {
				switch (accountStatus.getAccountStatus()) {
					case AccountStatus_Registering:
					case AccountStatus_WaitingToRegister:
						Log.d(LOG_TAG, "Tunnel failure, trying to reconnect");
						return true;
					default:
						notifyStrettoTunnelAccountFailed(account, sipAccount.handle(), 503, "Internal SIP Error", sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
						break;
				}
			}
		} else if (accountStatus.getAccountReason() == 1) {
			Log.e(LOG_TAG, "Tunnel disconnected");
			if (account != null)
				notifyStrettoTunnelAccountFailed(account, sipAccount.handle(), 503, "No network", sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
		} else if (accountStatus.getAccountStatus() == 1) {
			Log.d(LOG_TAG, "Tunnel connected");
			if(account != null) {
				notifyStrettoTunnelAccountCreated(account, sipAccount.handle());
			}
		} else {
			return true;
		}

		// With a single push mode, every reporting branch also notifies registration observers;
		// other modes pass only raw status 3 to the call manager.
		if(account != null) {
			EPublicPushType pushType = (EPublicPushType) account.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
			if (pushType == EPublicPushType.SingleTakeover || pushType == EPublicPushType.SingleAlternate) {
				notifyObserver(observer -> observer.onAccountStatusChanged(account, sipAccount, eStatus, accountStatus.getAccountStatus(), accountStatus.getSignalingStatusCode(), accountStatus.getSignalingResponseText()));
			} else if (accountStatus.getAccountStatus() == 3) {
				mStackManagerRef.get().getCallManager().onAccountStatusChanged(account, sipAccount, eStatus, accountStatus.getAccountStatus(), accountStatus.getSignalingStatusCode(), accountStatus.getSignalingResponseText());
			}
		}

		return false;
	}

	/**
	 * Prefers the primary account when it is registered, otherwise the first registered account in
	 * nickname order; null when no mapped account is registered.
	 */
	public SipAccount getActiveSipAccount() {
		Account account = mAccountsCtrl.getPrimaryAccount();
		SipAccount sipAccount = sipAccounts.get(account);
		if(sipAccount != null && account.isRegistered())
			return sipAccount;

		for(Account acc : sipAccounts.keySet()) {
			sipAccount = sipAccounts.get(acc);
			if(sipAccount != null && acc.isRegistered())
				return sipAccount;
		}
		return null;
	}

	/**
	 * Linear scan of tunnel SDK accounts by session id; null when none matches.
	 */
	public SipAccount getStrettoTunnelSipAccount(String sessionId) {

		for(SipAccount account: strettoAccounts.keySet()) {
			if(account.getSettings().getTunnelConfig().getStrettoTunnelSessionID().equals(sessionId))
				return account;
		}

		return null;
	}

	public SipAccount getStrettoTunnelSipAccount(int sdkHandle) {

		for(SipAccount account: strettoAccounts.keySet()) {
			if(account.handle() == sdkHandle)
				return account;
		}

		return null;
	}

	/**
	 * Matches by nickname rather than object identity, and returns the first tunnel account in
	 * handle order when the app account owns several sessions.
	 */
	public SipAccount getStrettoTunnelSipAccount(final Account account) {

		for(SipAccount sipAccount: strettoAccounts.keySet()) {
			Account strettoAccount = strettoAccounts.get(sipAccount);
			if(strettoAccount.getStr(EAccountSetting.Nickname).equals(account.getStr(EAccountSetting.Nickname)))
				return sipAccount;
		}

		return null;
	}

	/**
	 * Scans by nickname, so a different Account object with the same nickname still finds the
	 * entry; the tunnel choice of getSipAccount is not applied here.
	 */
	public SipAccount getSdkSipAccount(final Account account) {

		for(Account a: sipAccounts.keySet()) {
			if(a.getStr(EAccountSetting.Nickname).equals(account.getStr(EAccountSetting.Nickname)))
				return sipAccounts.get(a);
		}
		
        return null;
		
    }
	
	/**
	 * Goes through getSipAccount(Account), so a tunnel-enabled account may get its tunnel SDK
	 * account instead of the sipAccounts value.
	 */
	public SipAccount getSipAccount(final String sNickname) {
        for (Account a : sipAccounts.keySet()) {
            if (a.getStr(EAccountSetting.Nickname).equals(sNickname)) {
                return RegistrationManager.this.getSipAccount(a);
            }
        }
        return null;
    }
	
	/**
	 * First account in nickname order whose user name and domain both match; the result also goes
	 * through the tunnel choice of getSipAccount(Account).
	 */
	public SipAccount getSipAccount(String sUserName, String sDomain) {
        for (Account a : sipAccounts.keySet()) {
            if (a.getStr(EAccountSetting.UserName).equals(sUserName) && a.getStr(EAccountSetting.Domain).equals(sDomain)) {
                return RegistrationManager.this.getSipAccount(a);
            }
        }
        return null;
    }
	
	/**
	 * Chooses by push mode: single modes always return the tunnel account (possibly null), dual
	 * modes return it while the regular account is missing or not registered. Example:
	 * DualAlternate with the regular account recorded as Registering returns the tunnel account;
	 * once Registered is recorded, the regular account is returned. A recorded 0 is what
	 * SparseIntArray.get gives for a handle with no entry.
	 */
	public SipAccount getSipAccount(final Account acc) {

		SipAccount result = sipAccounts.get(acc);

		if(acc.isStrettoTunnelAccountEnabled()) {
			SipAccount strettoAccount = getStrettoTunnelSipAccount(acc);
			EPublicPushType pushType = (EPublicPushType) acc.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
			if(pushType == EPublicPushType.SingleAlternate || pushType == EPublicPushType.SingleTakeover) {
				return strettoAccount;
			} else if(pushType == EPublicPushType.DualAlternate || pushType == EPublicPushType.DualPersistent ) {
				if(result == null || (sdkAccountStatus.get(result.handle()) == 0 || sdkAccountStatus.get(result.handle()) != AccountStatus_Registered)) {
					return strettoAccount;
				}
			}
		}

		return result;
	}

	/**
	 * Checks the tunnel map first, then scans sipAccounts by SDK handle; when the scan finds
	 * nothing, the tunnel map's value, possibly null, is returned.
	 */
	public Account getAccount(final SipAccount account) {

		Account result = strettoAccounts.get(account);

		if(isStrettoTunnelEnabledForSipAccount(account) && result != null) {
			return result;
		}

		for(Map.Entry<Account, SipAccount> entry: sipAccounts.entrySet()) {
			if(entry.getValue().handle() == account.handle()) {
				result = entry.getKey();
				break;
			}
		}

		return result;
	}
	
	/**
	 * Returns the recorded raw status of the account's regular SDK account, 0 when its handle has
	 * no entry, and -1 when the account has no regular SDK account.
	 */
	public int getAccountStatusFromSipMap(final Account acc) {
		for(Map.Entry<Account, SipAccount> entry: sipAccounts.entrySet()) {
			if(entry.getKey().getStr(EAccountSetting.Nickname).equals(acc.getStr(EAccountSetting.Nickname)) ) {
				SipAccount value = entry.getValue();
				return sdkAccountStatus.get(value.handle());
            }
        }
		        
		return -1;
	}
	
	/**
	 * Nickname match over tunnel accounts in handle order, so the first session's account wins.
	 */
	public SipAccount getAccountFromStrettoMap(final Account acc) {
		for(Map.Entry<SipAccount, Account> entry: strettoAccounts.entrySet()) {
			if(entry.getValue().getStr(EAccountSetting.Nickname).equals(acc.getStr(EAccountSetting.Nickname)) ) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	public void xmppAccountConnected(XmppAccount account, String sAccountId) {

		fireOnRegistered(account, sAccountId);		
	}

	public void xmppAccountDisconnected(String sAccountId, int errCode, String msg) {
		fireOnRegError(sAccountId, errCode, msg);
	}

	/**
	 * Resolves the nickname against all app accounts, sets up push for a push-enabled account the
	 * first time it registers, then reports Registered with the OK code.
	 */
	private void fireOnRegistered(XmppAccount account, final String sAccountId) {

		final List<Account> list = mAccountsCtrl.getAccounts();
		Log.d(LOG_TAG, "fireOnRegistered: "+ sAccountId + " SDK handle = " + account.handle().get() + " phone handle = " + account.getPhone().handle());
		if(list == null) {
			Log.e(LOG_TAG, "fireOnRegistered: Unable to retrieve account list");
			return;
		}
		
		// Get account state
		Account tmpAccount = null;

		for(Iterator<Account> iter = list.iterator(); iter.hasNext(); ) {
			final Account anIter = iter.next();
			if(anIter.getStr(EAccountSetting.Nickname).equals(sAccountId)) {
				tmpAccount = anIter;
				break;
			}
        }

		if(tmpAccount == null) {
            Log.e(LOG_TAG, "fireOnRegistered: Unable to find info on account " + sAccountId);
			return;
        }

		// A push device handle is created on each call, but it is stored and used only when this
		// XMPP account has none yet; remote sync is registered at the same moment.
		if(tmpAccount.getBool(EAccountSetting.UsePushNotifications)) {
			long handle = CpXmppAgentApi.get(getXmppProxySdk()).CreatePushNotificationDevice(mToken);
			if(!mXmppPushRegistrationHandles.containsKey(account)) {
				mXmppPushRegistrationHandles.put(account, handle);
				// registerForPush reads the handle stored just above, so the put must come first.
				registerForPush(tmpAccount);
				Log.d(LOG_TAG, "RegisterForRemoteSync");
				CpXmppAgentApi.get(getXmppProxySdk()).RegisterForRemoteSync(handle, configureSettings(tmpAccount));
			}
		}
		final Account finalTmpAccount = tmpAccount;
		// An exception thrown by an observer is caught inside the action and logged.
		notifyObserver(observer -> {
			try {
				observer.onAccountStatusChanged(finalTmpAccount, null, EAccountStatus.Registered, AccountStatus_Registered, CallManager.STATUS_CODE_OK, "");
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "fireOnRegistered: exception = " + e.toString());
			}
		});
	}

	/**
	 * Without provisioning, the server url gets user@domain appended and the account password is
	 * used; with provisioning, the stored url and the remote-sync password are used. Example:
	 * server base srv/, user u and domain d give srv/u@d.
	 */
	private Remotesync.RemoteSyncSettings configureSettings(Account account) {
		String server = account.getStr(EAccountSetting.RemoteSyncServer);
		String password;
		if(!Settings.get(mContextRef.get()).getBool(ESetting.FeatureProvisioning)) {
			password = account.getStr(EAccountSetting.Password);
			server = server + account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain);
		} else {
			password = account.getStr(EAccountSetting.RemoteSyncPassword);
		}
		Remotesync.RemoteSyncSettings remoteSyncSettings = new Remotesync.RemoteSyncSettings();
		WebSocketSettings settings = new WebSocketSettings();
		settings.setWebSocketURL(server);
		settings.setLogJSONPayload(false);
		remoteSyncSettings.setWebSocketSettings(settings);
		remoteSyncSettings.setPassword(password);
		remoteSyncSettings.addAccount(createAccountSyncString(account));
		return remoteSyncSettings;
	}

	/**
	 * Drops a port from the domain before building the xmpp: id. Example: user u and domain d:5222
	 * give xmpp:u@d; lastIndexOf removes only the part after the last colon.
	 */
	private String createAccountSyncString(Account acc) {
		String domain = acc.getStr(EAccountSetting.Domain);
		if(domain.contains(":")) {
			domain = domain.substring(0, domain.lastIndexOf(":"));
		}
		return "xmpp:" + acc.getStr(EAccountSetting.UserName) + "@" + domain;
	}

    /**
     * The account lookup runs inside the observer action, so it repeats for each observer; an
     * empty nickname falls back to the primary account unless a list entry has an empty nickname
     * too. The raw status 2 is reported with the given code and text, and errors are logged, not
     * thrown.
     */
    void fireOnRegError(final String sAccountId, final int errCode, final String errMessage) {
		Log.d(LOG_TAG, "fireOnRegError: " + sAccountId);

		notifyObserver(observer -> {
			try {
				final List<Account> list = mAccountsCtrl.getAccounts();
				if(list == null) {
					Log.e(LOG_TAG, "fireOnRegError: Unable to retrieve account list");
					return;
				}

				// Get account state
				Account tmpAccount = null;
				if (TextUtils.isEmpty(sAccountId)) { // no nickname means no detailed account info from sdk: choose primary
					tmpAccount = mAccountsCtrl.getPrimaryAccount();
				}
				for (final Account anIter : list) {
					if (anIter.getStr(EAccountSetting.Nickname).equals(sAccountId)) {
						tmpAccount = anIter;
						break;
					}
				}

				if (tmpAccount == null) {
					Log.e(LOG_TAG, "fireOnRegError: Unable to find info on account " + sAccountId);
					return;
				}

				observer.onAccountStatusChanged(tmpAccount, null, EAccountStatus.RegistrationFailed, 2, errCode, errMessage);
			} catch (Throwable e) {
				Log.e(LOG_TAG, "fireOnRegError: threw exception - " + e);
			}
		});
    }

    //This function does the configuration for a push notification account.
	private void registerForPush(Account account){

		// Needs the XMPP account, the proxy phone and a stored push device handle; when any is
		// missing it only logs an error. The endpoint id from the push registration event is sent
		// along.
		XmppAccount xmppAccount = xmppAccounts.get(account);

		if(xmppAccount != null && getXmppProxySdk() != null && mXmppPushRegistrationHandles.containsKey(xmppAccount)) {
			Log.d(LOG_TAG, "registerForPush for acc - " + account.getStr(EAccountSetting.Nickname));
            CpXmppAgentApi.get(getXmppProxySdk()).RegisterForPushNotifications(mXmppPushRegistrationHandles.get(xmppAccount), xmppAccount.handle().get(), mEndpointId, "");
        } else {
			Log.e(LOG_TAG, "registerForPush, push registration handle n/a");
        }
	}

	//This function is called to disassociate an xmppAccount with a PushNotification device.
	private void unRegisterFromPush(Account account) {

		// Same preconditions as registerForPush; callers remove the push handle entry themselves
		// afterwards.
		XmppAccount xmppAccount = xmppAccounts.get(account);

		if(xmppAccount != null && getXmppProxySdk() != null && mXmppPushRegistrationHandles.containsKey(xmppAccount)) {
			Log.d(LOG_TAG, "unregisterFromPush for acc - " + account.getStr(EAccountSetting.Nickname));
			CpXmppAgentApi.get(getXmppProxySdk()).UnregisterForPushNotifications(mXmppPushRegistrationHandles.get(xmppAccount));
		} else {
			Log.e(LOG_TAG, "unRegisterFromPush, push registration handle n/a");
		}
	}

	@Override
	public void attachWeakObserver(IRegistrationManagerObserver observer) {
		observers.attachWeakObserver(observer);
	}

	@Override
	public void detachObserver(IRegistrationManagerObserver observer) {
		observers.detachObserver(observer);
	}

	/**
	 * All registration-observer notifications in this class pass through here.
	 */
	final void notifyObserver(INotificationAction<IRegistrationManagerObserver> action) {
		observers.notifyObservers(action);
	}

    /**
     * Wifi is checked first through AndroidUtils, so a wifi connection wins over the network
     * module's mobile state.
     */
    public int getConnectionType() {
        if (AndroidUtils.isWifiConnected(getContext())) {
            return 4;
        } else if (mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.MOBILE) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Decides whether an existing SDK account can be reused: the first differing field returns
     * false and logs which one. Only the fields listed are compared, so a change elsewhere keeps
     * the old account; the detailed tunnel fields are checked only when the tunnel type is 0.
     */
    private boolean accountSettingsCompare(com.rendator.sdk.pb.Account.AccountSettings s1, com.rendator.sdk.pb.Account.AccountSettings s2) {
		if (s1.getUseOutbound() != s2.getUseOutbound()) {
			Log.d(LOG_TAG, "Outbound mismatch");
			return false;
		} else if (!Utils.equals(s1.getAuthUsername(), s2.getAuthUsername())) {
			Log.d(LOG_TAG, "Auth name mismatch");
			return false;
		} else if (!Utils.equals(s1.getUsername(), s2.getUsername())) {
			Log.d(LOG_TAG, "Username mismatch");
			return false;
		} else if (!Utils.equals(s1.getDisplayName(), s2.getDisplayName())) {
			Log.d(LOG_TAG, "Display name mismatch");
			return false;
		} else if (!Utils.equals(s1.getDomain(), s2.getDomain())) {
			Log.d(LOG_TAG, "Domain mismatch");
			return false;
		} else if (!Utils.equals(s1.getOutboundProxy(), s2.getOutboundProxy())) {
			Log.d(LOG_TAG, "Proxy mismatch");
			return false;
		} else if (!Utils.equals(s1.getPassword(), s2.getPassword())) {
			Log.d(LOG_TAG, "Password mismatch");
			return false;
		} else if (s1.getRegistrationIntervalSeconds() != s2.getRegistrationIntervalSeconds()){
			Log.d(LOG_TAG, "Reg interval mismatch");
			return false;
		} else if (s1.getUseImsAuthHeader() != s2.getUseImsAuthHeader()) {
			Log.d(LOG_TAG, "UseIms mismatch");
			return false;
		} else if (s1.getSipTransportType() != s2.getSipTransportType()) {
			Log.d(LOG_TAG, "Sip transport type mismatch");
			return false;
		} else if (s1.getUdpKeepAliveTime() != s2.getUdpKeepAliveTime()) {
			Log.d(LOG_TAG, "UDP KA mismatch");
			return false;
		} else if (s1.getTcpKeepAliveTime() != s2.getTcpKeepAliveTime()) {
			Log.d(LOG_TAG, "TCP KA mismatch");
			return false;
		} else if (s1.getIgnoreCertVerification() != s2.getIgnoreCertVerification()) {
			Log.d(LOG_TAG, "IgnoreCert mismatch");
			return false;
		} else if (s1.getSessionTimerMode() != s2.getSessionTimerMode()) {
			Log.d(LOG_TAG, "Session timer mode mismatch");
			return false;
		} else if (!Utils.equals(s1.getSourceAddress(), s2.getSourceAddress())) {
			Log.d(LOG_TAG, "Source address mismatch");
			return false;
		} else if (s1.getUseMethodParamInReferTo() != s2.getUseMethodParamInReferTo()) {
			Log.d(LOG_TAG, "Usemethodparaminreferto mismatch");
			return false;
		} else if (s1.getSSLVersion() != s2.getSSLVersion()) {
			Log.d(LOG_TAG, "SSL version mismatch");
			return false;
		} else if (s1.getIpVersion() != s2.getIpVersion()) {
			Log.d(LOG_TAG, "IP version mismatch");
			return false;
		} else if (s1.getEnableNat64Support() != s2.getEnableNat64Support()) {
            Log.d(LOG_TAG, "NAT64 mismatch");
            return false;
        } else if ((s1.getTunnelConfig() == null && s2.getTunnelConfig() != null) || (s1.getTunnelConfig() != null && s2.getTunnelConfig() == null)) {
			Log.d(LOG_TAG, "Tunnel config mismatch");
			return false;
		} else if (s1.getTunnelConfig() != null && s2.getTunnelConfig() != null) {
			if (s1.getTunnelConfig().getTunnelType() != s2.getTunnelConfig().getTunnelType()) {
				Log.d(LOG_TAG, "Tunnel type mismatch");
				return false;
			}

			if (s1.getTunnelConfig().getTunnelType() == 0) {
				if (s1.getTunnelConfig().getTransportType() != s2.getTunnelConfig().getTransportType()) {
					Log.d(LOG_TAG, "Tunnel transport type mismatch");
					return false;
				}

				if (s1.getTunnelConfig().getMediaTransportType() != s2.getTunnelConfig().getMediaTransportType()) {
					Log.d(LOG_TAG, "Tunnel media transport type mismatch");
					return false;
				}

				if (s1.getTunnelConfig().getRedundancyFactor() != s2.getTunnelConfig().getRedundancyFactor()) {
					Log.d(LOG_TAG, "Tunnel redundancy factor mismatch");
					return false;
				}

				if (s1.getTunnelConfig().getDisableNagleAlgorithm() != s2.getTunnelConfig().getDisableNagleAlgorithm()) {
					Log.d(LOG_TAG, "Tunnel disable nagle algorithm mismatch");
					return false;
				}

				if (s1.getTunnelConfig().getDoLoadBalancing() != s2.getTunnelConfig().getDoLoadBalancing()) {
					Log.d(LOG_TAG, "Tunnel load balancing mismatch");
					return false;
				}

				if (s1.getTunnelConfig().getIgnoreCertVerification() != s2.getTunnelConfig().getIgnoreCertVerification()) {
					Log.d(LOG_TAG, "Tunnel ignore cert verification mismatch");
					return false;
				}
			}
		}
		Log.d(LOG_TAG, "Account settings match");
		return true;
	}

	/**
	 * Prefers the VPN's IPv4 address and falls back to its IPv6 address; empty when no VPN
	 * interface is found.
	 */
	private String getVpnLocalIp() {
		final NetworkData vpnNetworkInterface = mNetworkModule.getVpnNetworkInterface(true);
		if (vpnNetworkInterface != null) {
			return vpnNetworkInterface.getIp() != null ? vpnNetworkInterface.getIp() : vpnNetworkInterface.getIpv6();
		}
		return "";
	}

    /**
     * True when a VPN interface exists with any IPv4 or IPv6 address.
     */
    final boolean isVpnActive(final Account acc) {
        final NetworkData vpnNetworkInterface = mNetworkModule.getVpnNetworkInterface(true);
		return vpnNetworkInterface != null
				&& (!TextUtils.isEmpty(vpnNetworkInterface.getIp())
				|| !TextUtils.isEmpty(vpnNetworkInterface.getIpv6()));
	}

	/**
	 * Only IM/presence accounts tell the presence controller they are being disabled; null is
	 * accepted and ignored.
	 */
	private void shutdownPresence(Account account) {
		if (account != null && account.getBool(EAccountSetting.IsIMPresence)) {
            IPresenceCtrlEvents presCtrl = mController.getPresenceCtrl().getEvents();
			presCtrl.accountIsBeingDisabled(account);
		}
	}
	
	/**
	 * Creates one tunnel SDK account per session id and returns its handle, 0 when that session
	 * was already started, or -1 without a session id. The order is default settings, restriction
	 * change, conversation settings, wifi and then cell transport settings, applySettings, timers
	 * and finally enable; synchronized so two calls for the same session cannot both pass the
	 * duplicate checks.
	 */
	public synchronized int loginStrettoTunnelAccount(final Account acc, String sessionId, boolean testTunnel) {

		Log.d(LOG_TAG, "loginStrettoTunnelAccount");

		if(sessionId == null) {
			Log.e(LOG_TAG, "No session id available");
			return -1;
		}

		if(acc.isStrettoTunnelAccountEnabled()) {
			Log.d(LOG_TAG, "Stretto Tunnel is enabled - " + acc.getStrettoSessionId());
		}

		// Two duplicate checks: the tunnel map by session id, and the handle the app account
		// records for that session.
		SipAccount existing = getAccountFromStrettoMap(acc);
		if(existing != null && sessionId.equals(existing.getSettings().getTunnelConfig().getStrettoTunnelSessionID())) {
			Log.d(LOG_TAG, "Login invoked for session already, ignoring second login request");
			return 0;
		}

		if(acc.getSdkHandleForSessionId(sessionId) != -1) {
			Log.e(LOG_TAG, "Stretto account for session id " + sessionId + " was already created");
			return 0;
		}

		NetworkData ipv6Iface = mNetworkModule.getIpv6NetworkInterface();
		String ipv6Address = null;
		if(ipv6Iface != null) {
			ipv6Address = ipv6Iface.getIpv6();
		}

		boolean bHasActiveVpnInterface = isVpnActive(acc);
		boolean bIsWifiConnected = AndroidUtils.isWifiConnected(getContext());

		// Mapped once with the wifi flag and the session id; the IPv6 address is passed only on
		// wifi.
		com.rendator.sdk.pb.Account.AccountSettings stretto = TypeMapping.mapAccountSettings(getContext(), acc, mSettingsCtrl, true, bHasActiveVpnInterface,
				bIsWifiConnected ? ipv6Address : null, null, sessionId);
		// One settings object serves both transports: the wifi transport is configured with the
		// values set here, and the object is then changed for the cell transport, so this order
		// must be kept.
		stretto.setIpVersion(2);
		stretto.setSipTransportType(2);
		stretto.getTunnelConfig().setStrettoTunnelTestConnection(testTunnel);
		SipAccount sipAccount = SipAccountApi.get(getSdk()).newAccount(stretto);
		sipAccount.addHandler(handler);
		// The session-to-handle link is recorded before enabling, so status events for this handle
		// pass the session check in the SIP handler.
		acc.addStrettoSession(stretto.getTunnelConfig().getStrettoTunnelSessionID(), sipAccount.handle());
		// Seeded as Unregistered, so logoutStrettoTunnelAccount, which skips disable when the
		// recorded status is 0, still disables this account.
		sdkAccountStatus.put(sipAccount.handle(), AccountStatus_Unregistered);
		sipAccount.configureDefaultAccountSettings(stretto);
		sipAccount.removeRestrictedNetwork(2); //restriction is only for non stretto accounts

		// Conversation settings are optional here: without a conversation API the account is still
		// created and the gap is only logged.
		if(SipConversationApi.get(sipAccount) != null) {
			Conversation.ConversationSettings settings = TypeMapping.mapConversationSettings(acc, mSettingsCtrl, true, bHasActiveVpnInterface);
			SipConversationApi.get(sipAccount).setDefaultSettings(settings);
			Log.d(LOG_TAG, "Set conversation settings for wifi transport");
			SipConversationApi.get(sipAccount).setTransportSettings(settings, 1);
			settings = TypeMapping.mapConversationSettings(acc, mSettingsCtrl, false, bHasActiveVpnInterface);
			Log.d(LOG_TAG, "Set conversation settings for cell transport");
			SipConversationApi.get(sipAccount).setTransportSettings(settings, 2);
		} else {
			Log.w(LOG_TAG, "Could not configure conversation settings for stretto account");
		}

		
		//Drop any hints for secondary acc, let's make primary device contact Genband server
		if (mSettingsCtrl.getBool(ESetting.FeatureGenband) && mAccountsCtrl.isPrimaryAccount(acc)) {
			mController.getGenbandContactCtrl().getEvents().setGenbandSubscription(sipAccount, acc);
		}

		EPublicPushType pushType = (EPublicPushType) acc.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
		// Only single push modes mark the app account TryingToRegister, and never for a test
		// tunnel.
		if((pushType == EPublicPushType.SingleTakeover || pushType == EPublicPushType.SingleAlternate) && !testTunnel) {
			mAccountsCtrl.setAccountStatus(acc, EAccountStatus.TryingToRegister);
		}

		Log.d(LOG_TAG, "Configure account settings for wifi transport");
		sipAccount.configureTransportAccountSettings(stretto, 1);
		// Cell keep-alive follows the account's SIP transport: UDP sets only the UDP value, TCP or
		// TLS only the TCP value, any other transport both, all from KeepAlive3G.
		if(acc.getEnum(EAccountSetting.SipTransport,ESipTransportType.class) == ESipTransportType.UDP) {
			stretto.setUdpKeepAliveTime(acc.getInt(EAccountSetting.KeepAlive3G));
		} else if(acc.getEnum(EAccountSetting.SipTransport,ESipTransportType.class) == ESipTransportType.TCP
				||acc.getEnum(EAccountSetting.SipTransport,ESipTransportType.class) == ESipTransportType.TLS ) {
			stretto.setTcpKeepAliveTime(acc.getInt(EAccountSetting.KeepAlive3G));
		} else {
			stretto.setTcpKeepAliveTime(acc.getInt(EAccountSetting.KeepAlive3G));
			stretto.setUdpKeepAliveTime(acc.getInt(EAccountSetting.KeepAlive3G));
		}
		// The cell-specific registration interval, rport, connection reuse and NAT64 values
		// replace the wifi values on the shared object.
		stretto.setRegistrationIntervalSeconds(acc.getInt(EAccountSetting.RegIntervalMobile));
		stretto.setUseRport(acc.getBool(EAccountSetting.RPortMobile));
		stretto.setUseOutbound(acc.getBool(EAccountSetting.ConnectionReuseMobile));
		stretto.setEnableNat64Support(acc.getBool(EAccountSetting.EnableNat64SupportMobile));
		stretto.setIpVersion(0);
		stretto.setSipTransportType(2);

		Log.d(LOG_TAG, "Configure account settings for cell transport");
		sipAccount.configureTransportAccountSettings(stretto, 2);

		sipAccount.applySettings();

		int t1 = mSettingsCtrl.getInt(ESetting.SipT1Timeout);
		int t2 = mSettingsCtrl.getInt(ESetting.SipT2Timeout);
		int t4 = mSettingsCtrl.getInt(ESetting.SipT4Timeout);
		int td = mSettingsCtrl.getInt(ESetting.SipTDTimeout);
		Log.d(LOG_TAG, "Set SIP Timers - t1:" + t1 + " t2:" + t2 + " t4:" + t4 + " td:" + td);
		sipAccount.setT1TimerValueMs(t1);
		sipAccount.setT2TimerValueMs(t2);
		sipAccount.setT4TimerValueMs(t4);
		sipAccount.setTDTimerValueMs(td);

		Log.d(LOG_TAG, "Adding " + sipAccount.handle() + " to strettoAccounts map");
		// Mapped before enable, so the first status event finds the app account in
		// strettoAccounts.
		strettoAccounts.put(sipAccount, acc);

		// Call listeners are added only while the call manager is running.
		if(mStackManagerRef != null && mStackManagerRef.get() != null && !mStackManagerRef.get().getCallManager().isStopped()) {
			mStackManagerRef.get().getCallManager().addCallListener(acc, sipAccount);
		}
		sipAccount.enable();

        return sipAccount.handle();
	}

	/**
	 * Returns early while the call manager reports calls on the tunnel account; otherwise it drops
	 * MWI, disables the account if a status was recorded, unlinks it from the map and the session,
	 * removes it from the SDK, and reports Unregistered to the call manager and deletion to tunnel
	 * observers.
	 */
	public void logoutStrettoTunnelAccount(SipAccount sipAccount) {

		if(sipAccount == null) {
			Log.e(LOG_TAG, "Trying to logout null stretto account");
			return;
		}

		if(mStackManagerRef.get().getCallManager().sdkAccountHasMultipleCalls(sipAccount)) {
			Log.d(LOG_TAG, "Stretto account has a call in progress");
			return;
		}

		mStackManagerRef.get().getMwiManager().unsubscribe(sipAccount);
		mStackManagerRef.get().getMwiManager().removeHandler(sipAccount);

		Account acc = strettoAccounts.get(sipAccount);

		if(sdkAccountStatus.get(sipAccount.handle()) != 0) {
			Log.d(LOG_TAG, "Disabling the stretto account with handle " + sipAccount.handle());
			sipAccount.disable();
		}

		Log.d(LOG_TAG, "Removing SIP handler-" + sipAccount.handle());
		sipAccount.removeHandler(handler);
		Log.d(LOG_TAG, "Removing " + acc.getStr(EAccountSetting.Nickname) + " with handle " + sipAccount.handle() + " from strettoAccounts map");
		strettoAccounts.remove(sipAccount);
		sdkAccountStatus.put(sipAccount.handle(), AccountStatus_Unregistered);
		sdkAccountStatus.delete(sipAccount.handle());

		// The session id is read from the SDK account's settings before removeAccount is called.
		acc.removeStrettoSession(sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());

		SipAccountApi.get(getSdk()).removeAccount(sipAccount);
		mStackManagerRef.get().getCallManager().onAccountStatusChanged(acc, sipAccount, EAccountStatus.Unregistered, AccountStatus_Unregistered, CallManager.STATUS_CODE_OK, null);

		notifyStrettoTunnelAccountDeleted(acc, sipAccount.handle(), sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
		BIAnalytics.get().reportProvisioningState(1);
	}

	/**
	 * Returns 0 when the login started or was already in progress, -1 when it is deferred, blocked
	 * or refused, -7 or -8 when a VPN is preferred but no source address exists, and -5 or -3 when
	 * it started without usable data; processAccountLoginReturnValue turns -5 and -3 into user
	 * messages. Creation runs under mSipAccountCreationLock, so logins of different accounts do
	 * not interleave.
	 */
	public int loginAccount(Account acc) {
		Log.d(LOG_TAG, "Logging in regular SIP account " + acc.getStr(EAccountSetting.Nickname));

		if(acc.getType() != EAccountType.Sip) {
			Log.e(LOG_TAG, "Invalid account type");
			return -1;
		}

		SipAccount sipAccount;
		int sdkAccLoginStatus;

		// paths reaching the end of this block report the current SDK status to the observers
		reportStatus: {
			mSipAccountCreationLock.lock();
			try {
				INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
				final boolean bAllow3gCalls = mSettingsCtrl.getBool(ESetting.Allow3gCall);
				final boolean bAllowVoipCallAcc = acc.getAllowVoipCallAcc(getContext());
				final boolean bAllow3gCallAcc = acc.getAllow3gCallAcc(getContext());
				final boolean bIsWifiConnected = AndroidUtils.isWifiConnected(getContext());

				Log.d(LOG_TAG, "eNetworkType: " + eNetworkType + " bAllowMobileDataUsage: " + bAllow3gCalls + " bAllowMobileDataUsageForAccount: " + bAllow3gCallAcc + " bAllow3gCallsAcc: " + bAllowVoipCallAcc + " isWifiConnected: " + bIsWifiConnected);

				// check if this acc already has "deregistration" between logins ... -> sleep until that one expires
				ConditionVariable condition = mUnregisterSyncVariables.get(acc.getStr(EAccountSetting.Nickname));
				// Waits up to 2000 ms for a pending unregistration of this nickname; on timeout
				// the SDK account is queued in pendingRegistrations and -1 is returned, so the
				// status handler logs it in once the unregistration ends.
				sipAccount = sipAccounts.get(acc);
				if(condition != null && !isStrettoTunnelEnabledForSipAccount(sipAccount)) {
					if (!condition.block(2000)) {
						if (!pendingRegistrations.contains(sipAccount)) {
							Log.d(LOG_TAG, "Login blocked, account " + acc.getStr(EAccountSetting.Nickname) + " added to pending registrations");
							pendingRegistrations.add(sipAccount);
						}
						return -1;
					}
				}

				// A raw status of registering, waiting, refreshing or registered means the SDK is
				// already working on the account, so nothing is changed and the current status is
				// reported to observers.
				sdkAccLoginStatus = getAccountStatusFromSipMap(acc);
				if(sdkAccLoginStatus != -1 && (sdkAccLoginStatus == AccountStatus_Registering ||
						sdkAccLoginStatus == AccountStatus_WaitingToRegister ||
						sdkAccLoginStatus == AccountStatus_Refreshing ||
						sdkAccLoginStatus == AccountStatus_Registered)) {
					Log.d(LOG_TAG, "Sdk acc status = " + sdkAccLoginStatus + ", sdk account in the process of registering");
					break reportStatus;
				}

				// The source address is refreshed first, so the VPN check below sees the current
				// address.
				updateSourceAddress(acc);
				ENetworkInterfaceType interfaceType = (ENetworkInterfaceType) acc.getEnum(EAccountSetting.PreferredNetworkInterfaceType, ENetworkInterfaceType.class);
				// A VPN-preferred account without a VPN address does not log in. Example: no IPv6
				// interface gives -8; an IPv6 interface with IPv6 or AutoPreferV6 for the current
				// network gives -7; any other IP version gives -8. No network counts as wifi when
				// picking the setting.
				if (TextUtils.isEmpty(acc.getSourceAddress()) && interfaceType == ENetworkInterfaceType.Vpn) {
		            if (eNetworkType == INetworkObserver.ENetworkType.NONE) {
		                eNetworkType = INetworkObserver.ENetworkType.WIFI;
		            }
		            NetworkData ipv6Iface = mNetworkModule.getIpv6NetworkInterface();
					EIpVersionType ipVersionType = (EIpVersionType) acc.getEnum(eNetworkType == INetworkObserver.ENetworkType.WIFI ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
					if (ipv6Iface == null || TextUtils.isEmpty(ipv6Iface.getIpv6())) {
						return -8;
					} else if (ipVersionType == EIpVersionType.IPv6 || ipVersionType == EIpVersionType.AutoPreferV6) {
						return -7;
					} else {
						return -8;
					}
				}

				// An existing SDK account recorded as anything other than Failure, Unregistered,
				// WaitingToRegister or unset is not reconfigured: Registered or Registering
				// reports its status, otherwise it is queued in pendingRegistrations; the
				// remaining cases return -1.
				if (sipAccount != null && sdkAccountStatus.get(sipAccount.handle()) != AccountStatus_Failure &&
						sdkAccountStatus.get(sipAccount.handle()) != AccountStatus_Unregistered &&
						sdkAccountStatus.get(sipAccount.handle()) != AccountStatus_WaitingToRegister &&
						sdkAccountStatus.get(sipAccount.handle()) != 0) {

					if (!pendingRegistrations.contains(sipAccount) && !isStrettoTunnelEnabledForSipAccount(sipAccount)) {
						if(sdkAccountStatus.get(sipAccount.handle()) == AccountStatus_Registered || sdkAccountStatus.get(sipAccount.handle()) == AccountStatus_Registering) {
							Log.d(LOG_TAG, "Account " + acc.getStr(EAccountSetting.Nickname) + " is registered or in registering state");
							sdkAccLoginStatus = sdkAccountStatus.get(sipAccount.handle());
							break reportStatus;
						}

						Log.d(LOG_TAG, "Account " + acc.getStr(EAccountSetting.Nickname) + " added to pending registrations");
						pendingRegistrations.add(sipAccount);
						return -1;
					}

					return -1;
				}

				String ipcoCredentials = null;
				// With IMEI authentication the password is computed from the device id and the
				// account's IMEI security code; if either is missing, observers get a
				// service-unavailable error and any existing SDK account is detached, disabled and
				// forgotten.
				if (mSettingsCtrl.getBool(ESetting.FeatureImeiAuthenticate)) {
					String imei = Utils.getTelephonyId(getContext());

					if (TextUtils.isEmpty(acc.getStr(EAccountSetting.IMEISecurityCode)) || imei == null) { // don't log in on error!
						Log.e(LOG_TAG, imei == null ? "Unable to retrieve IMEI, not logging in" : "Empty IMEISecurityCode, not logging in");
						fireOnRegError(acc.getStr(EAccountSetting.Nickname), 0, getContext().getString(R.string.tServiceUnavailable));
						if(sipAccount != null) {
							sipAccount.removeHandler(handler);
							sipAccount.disable();
							sipAccounts.remove(acc);
							sdkAccountStatus.delete(sipAccount.handle());
						}
						return -1;
					}
					ipcoCredentials = Utils.calculateIpcoPassword(imei, acc.getStr(EAccountSetting.IMEISecurityCode));
					Log.d(LOG_TAG, "Using calculated password");
				}

				// Example: on wifi the IPv6 address goes into wifiSettings and cellSettings gets
				// null; on cell it is the other way round.
				NetworkData ipv6Iface = mNetworkModule.getIpv6NetworkInterface();
				String ipv6Address = null;
				if(ipv6Iface != null) {
					ipv6Address = ipv6Iface.getIpv6();
				}

				com.rendator.sdk.pb.Account.AccountSettings wifiSettings = TypeMapping.mapAccountSettings(getContext(), acc, mSettingsCtrl, true, isVpnActive(acc),
						bIsWifiConnected ? ipv6Address : null, ipcoCredentials, null);
				com.rendator.sdk.pb.Account.AccountSettings cellSettings = TypeMapping.mapAccountSettings(getContext(), acc, mSettingsCtrl, false, isVpnActive(acc),
				        bIsWifiConnected ? null : ipv6Address, ipcoCredentials, null);

				// Initialize the SIP Account
				if(sipAccount != null) {
					com.rendator.sdk.pb.Account.AccountSettings oldSettings = sipAccount.getSettings(bIsWifiConnected ? 1 : 2);
					if (oldSettings == null || !accountSettingsCompare(oldSettings, bIsWifiConnected ? wifiSettings : cellSettings)) {
						Log.d(LOG_TAG, oldSettings == null ? "Could not find previous account settings" : "Account settings have changed since the last login");
						sipAccount.removeHandler(handler);
						sipAccount.disable();
						sipAccounts.remove(acc);
						sdkAccountStatus.delete(sipAccount.handle());
						sipAccount = null;
					}
				}

				if(sipAccount == null) {
					sipAccount = SipAccountApi.get(getSdk()).newAccount(wifiSettings);
				}
				sipAccount.addHandler(handler);
				// Seeded as Unregistered and set to Registering just before enable.
				sdkAccountStatus.put(sipAccount.handle(), AccountStatus_Unregistered);
				// The cell restriction (2, the number used for cell transport settings below) is
				// cleared and added back only when mobile data is forbidden globally or for this
				// account, so a changed setting takes effect on each login.
				sipAccount.removeRestrictedNetwork(2);
				if (!bAllow3gCalls || !bAllow3gCallAcc) {
					sipAccount.addRestrictedNetwork(2);
				}

				sipAccounts.put(acc, sipAccount);

				Conversation.ConversationSettings settings = TypeMapping.mapConversationSettings(acc, mSettingsCtrl, true, isVpnActive(acc));
				SipConversationApi.get(sipAccount).setDefaultSettings(settings);
				Log.d(LOG_TAG, "Set conversation settings for wifi transport");
				SipConversationApi.get(sipAccount).setTransportSettings(settings, 1);
				settings = TypeMapping.mapConversationSettings(acc, mSettingsCtrl, false, isVpnActive(acc));
				Log.d(LOG_TAG, "Set conversation settings for cell transport");
				SipConversationApi.get(sipAccount).setTransportSettings(settings, 2);

				// Overwritten by each login that gets this far, so getRcsCapDiscApi returns the
				// API of the last such account.
				mRcsCapDiscApi = RcsCapabilityDiscoveryApi.get(sipAccount);

				// Observers see TryingToRegister before the SDK account is configured and enabled.
				mAccountsCtrl.setAccountStatus(acc, EAccountStatus.TryingToRegister);

				// The default settings are the wifi set; per-transport settings follow, and
				// applySettings commits all of them.
				sipAccount.configureDefaultAccountSettings(wifiSettings);
				Log.d(LOG_TAG, "Configure account settings for wifi transport");
				sipAccount.configureTransportAccountSettings(wifiSettings, 1);
				Log.d(LOG_TAG, "Configure account settings for cell transport");
				sipAccount.configureTransportAccountSettings(cellSettings, 2);

				sipAccount.applySettings();

				//Drop any hints for secondary acc, let's make primary device contact Genband server
				if (mSettingsCtrl.getBool(ESetting.FeatureGenband) && mAccountsCtrl.isPrimaryAccount(acc)) {
					mController.getGenbandContactCtrl().getEvents().setGenbandSubscription(sipAccount, acc);
				}

				int t1 = mSettingsCtrl.getInt(ESetting.SipT1Timeout);
				int t2 = mSettingsCtrl.getInt(ESetting.SipT2Timeout);
				int t4 = mSettingsCtrl.getInt(ESetting.SipT4Timeout);
				int td = mSettingsCtrl.getInt(ESetting.SipTDTimeout);
				Log.d(LOG_TAG, "Set SIP Timers - t1:" + t1 + " t2:" + t2 + " t4:" + t4 + " td:" + td);
				sipAccount.setT1TimerValueMs(t1);
				sipAccount.setT2TimerValueMs(t2);
				sipAccount.setT4TimerValueMs(t4);
				sipAccount.setTDTimerValueMs(td);
				
				// With the Genband feature, alias use is turned on after a 300 ms pause; the pause
				// blocks this thread while it holds the creation lock.
				if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
					Log.d(LOG_TAG, "Enabling alias for account " + acc.getStr(EAccountSetting.Nickname));
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						Log.d(LOG_TAG, e.toString());
					}

					sipAccount.setUseAlias(true);
				}

				// Only the MWI handler is added here; the MWI subscription waits for the
				// Registered event.
				mStackManagerRef.get().getMwiManager().addHandler(sipAccount);
				sdkAccountStatus.put(sipAccount.handle(), AccountStatus_Registering);

				if (mStackManagerRef != null && mStackManagerRef.get() != null && !mStackManagerRef.get().getCallManager().isStopped()) {
					mStackManagerRef.get().getCallManager().addCallListener(acc, sipAccount);
				}

				sipAccount.enable();

				// The SDK account is enabled even without usable data, but the app account is
				// marked RegistrationFailed at once and -5 (mobile data forbidden) or -3 (no
				// network) is returned.
				if((eNetworkType == INetworkObserver.ENetworkType.MOBILE && (!bAllow3gCalls || !bAllow3gCallAcc)) || eNetworkType == INetworkObserver.ENetworkType.NONE) {
					mAccountsCtrl.setAccountStatus(acc, EAccountStatus.RegistrationFailed);

					if(eNetworkType != INetworkObserver.ENetworkType.NONE)
						return -5;
					else // No data channel available and 3g calls are on
						return -3;
				}
				return 0;
			} finally {
				mSipAccountCreationLock.unlock();
			}
		}

		// Reached only through break reportStatus, after the lock is released; the raw status is
		// mapped with reason 0 and sent with the OK code when registered, else with the trying
		// code.
		final SipAccount reportedAccount = sipAccount;
		final int reportedStatus = sdkAccLoginStatus;
		notifyObserver(observer -> observer.onAccountStatusChanged(acc, reportedAccount, TypeMapping.mapAccountStatus(reportedStatus, 0), reportedStatus, reportedStatus == AccountStatus_Registered ? CallManager.STATUS_CODE_OK : CallManager.STATUS_CODE_TRYING, null));
		return 0;
	}
	
	/**
	 * Only -3 and -5 produce a message: -3 the no-data-channel text and -5 the
	 * cellular-data-disabled text, both as RegistrationFailed with the OK code; every other value
	 * is ignored.
	 */
	public void processAccountLoginReturnValue (int ret, final Account account) {
		if ( ret == -5 || ret == -3 ) {
            notifyObserver(observer -> {
                String errorMsg;
				if ( ret == -3 ) {
					errorMsg = getContext() == null? "" : getContext().getString(R.string.tThereIsNoDataChannel);
				} else {
					errorMsg = getContext() == null? "" : getContext().getString(R.string.tCellDataConnectionIsNotEnabled);
				}
				observer.onAccountStatusChanged( account, null, EAccountStatus.RegistrationFailed, AccountStatus_Failure, CallManager.STATUS_CODE_OK /*Within 2xx/3xx range but still failed.*/, errorMsg );
            });
		}
	}

    /**
     * Maps a push eligibility result to its localized text; any other result gives an empty
     * string.
     */
    private String getErrorMessage(EAccountResult result) {
        switch (result) {
            case BriaPushServiceFailedIPv6:
                return LocalString.getExtStr(getContext(), R.string.tBriaPushServiceCurrentlyDoesNotSupportIPv6SIPServers);
            case BriaPushServiceFailedUDP:
                return LocalString.getExtStr(getContext(), R.string.tBriaPushServiceCurrentlySupportsUDPTransportOnly);
            case BriaPushServicePrivateIPv4:
                return LocalString.getExtStr(getContext(), R.string.tPrivateIPv4AddressNotSupportForPushDomain);
            case BriaPushServiceIncomingCallsDisabled:
                return LocalString.getExtStr(getContext(), R.string.tIncomingCallsDisabledNotSupportededForPush);
            default:
                return "";
        }
    }

	/**
	 * Resets the logout-all flag and last session's unregister conditions, logs in each enabled
	 * SIP account, then direct XMPP, push XMPP, and SMS API accounts when that feature is on.
	 */
	public void loginAllActive() {
		Log.d(LOG_TAG, "loginAllActive");
		mToLogoutAll = false;
		mUnregisterSyncVariables.clear(); //erase keys stored from previous session
		List<Account> accounts = mAccountsCtrl.getEnabledAccounts(EAccountType.Sip);
		for(Account a: accounts) {
            EAccountResult isEligible = EAccountResult.Success;
			// An account is skipped when push accounts are client-managed, push is on, the account
			// uses push, and its push account was already created.
			final boolean isPushAccountEnabledAndAllowEnabling = (mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient) &&
					mSettingsCtrl.getBool(ESetting.FeaturePush) && a.getBool(EAccountSetting.UsePushNotifications));
            if(isPushAccountEnabledAndAllowEnabling && a.getBool(EAccountSetting.PushAccountCreated)) {
                continue;
            }
            
            if(isEligible == EAccountResult.Success) {
                int result = loginAccount(a);
                processAccountLoginReturnValue(result, a);
            }
            else {
                // let the user know we did not proceed with the account registration
                notifyObserver(observer -> observer.onAccountStatusChanged(a, null, EAccountStatus.RegistrationFailed, AccountStatus_Failure, 0, getErrorMessage(isEligible)));
            }
		}

		
		// During a stack re-initialisation with client-managed push, the push controller enables
		// the push accounts again.
		if (mStackManagerRef.get().isReInitInProgress() && mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient) && mSettingsCtrl.getBool(ESetting.FeaturePush)) {
			mController.getPushCtrl().getEvents().enableAccounts("loginAllPush");
		}
		loginAllActiveXmpp();
		loginAllActiveXmppWithPush();
		if (mSettingsCtrl.getBool(ESetting.FeatureSMSApi))
			loginAllActiveSmsApi();
		
	}

    /**
     * Registers each SMS API account that is not Disabled; returns -1 only when the account list
     * is unavailable.
     */
    private int loginAllActiveSmsApi() {
        final List<Account> list = mAccountsCtrl.getAccounts();
        if (list == null) {
            Log.e(LOG_TAG, "no SMSApi accounts");
            return -1;
        }
        for (Account account : list) {
            if (account.getType() != EAccountType.SmsApi || account.getAccountStatus() == EAccountStatus.Disabled)
                continue;

            mAccountsCtrl.registerSmsApiAcc(account);
        }
        return 0;
    }

	public void logoutAllActive() {
		SdkLog.logArgs();
        logoutAllActive(false);
	}

	/**
	 * Returns a global flag in sdk, which indicates that all the accounts are being logged out.
	 */
	public static boolean getToLogoutAll() {
		return mToLogoutAll;
	}

    /**
     * Sets the logout-all flag, logs out XMPP accounts when IMPS is on, then logs out each regular
     * SIP account while keeping it; with removeAccounts the SDK account is then removed from the
     * SDK, and its map entry and recorded status are dropped through the iterator.
     */
    public void logoutAllActive(boolean removeAccounts) {
		Log.d(LOG_TAG, "logoutAllActive : " + removeAccounts);
		mToLogoutAll = true;

		if (mSettingsCtrl.getBool(ESetting.FeatureImps)) {
			logoutAllActiveXmpp();
		}

		Iterator<Map.Entry<Account, SipAccount>> iter = sipAccounts.entrySet().iterator();

		while(iter.hasNext()) {
			Map.Entry<Account, SipAccount> entry = iter.next();
			SipAccount sipAccount = entry.getValue();
			Account acc = entry.getKey();
            if (sipAccount == null)
                continue;
			// For the primary account with Genband on, the friend-list subscription is dropped
			// before logout.
			if (mSettingsCtrl.getBool(ESetting.FeatureGenband) && mAccountsCtrl.isPrimaryAccount(acc)) {
				mController.getGenbandContactCtrl().getEvents().unsubscribeFriendList(false);
			}
			logoutAccount(acc.getStr(EAccountSetting.Nickname), false, false);
			if(removeAccounts) {
				Log.d(LOG_TAG, "Removing SIP handler-" + sipAccount.handle());
				sipAccount.removeHandler(handler);
				SipAccountApi.get(getSdk()).removeAccount(sipAccount);
				iter.remove();
				sdkAccountStatus.delete(sipAccount.handle());
			}
		}
	}

	/**
	 * Only logs its call and returns 0.
	 */
	public int checkNetworkConnectivity() {
		SdkLog.logArgs();
		return 0;
	}

	/**
	 * Regular accounts have presence shut down, MWI dropped and the registration ended when a
	 * status was recorded; tunnel accounts go to logoutStrettoTunnelAccount. With removeAccount,
	 * the regular SDK account is also removed from the SDK and sipAccounts, and Unregistered is
	 * reported.
	 */
	private void logoutAccount(SipAccount sipAccount, boolean removeAccount) {
		if(!isStrettoTunnelEnabledForSipAccount(sipAccount)) {
			shutdownPresence(getAccount(sipAccount));

			mStackManagerRef.get().getMwiManager().unsubscribe(sipAccount);
			mStackManagerRef.get().getMwiManager().removeHandler(sipAccount);

			Account acc = getAccount(sipAccount);

			if (sdkAccountStatus.get(sipAccount.handle()) != 0) {
				Log.d(LOG_TAG, "Disabling the SIP account with handle " + sipAccount.handle());

				boolean logoutAll = true;
				// logoutAll becomes false when the account is disabled but EnabledBefore is set;
				// only then, with client-managed push and SingleTakeover mode, is the SDK
				// registration discarded instead of disabled.
				if(!acc.isEnabled() && acc.getBool(EAccountSetting.EnabledBefore)) {
					logoutAll = false;
					Log.d(LOG_TAG, "User did not disable the SIP account");
				}

				EPublicPushType pushType = (EPublicPushType) acc.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
				if(!logoutAll && mSettingsCtrl.getBool(ESetting.PushAccountsManagedByClient) && pushType == EPublicPushType.SingleTakeover) {
					Log.d(LOG_TAG, "Discarding the SIP registration");
					sipAccount.discard();
				} else {
					Log.d(LOG_TAG, "Disabling the SIP registration");
					sipAccount.disable();
				}
			}

			if (removeAccount) {
				sipAccount.removeHandler(handler);
				SipAccountApi.get(getSdk()).removeAccount(sipAccount);
				sipAccounts.remove(acc);
				sdkAccountStatus.put(sipAccount.handle(), AccountStatus_Unregistered);
				notifyObserver(observer -> observer.onAccountStatusChanged(acc, sipAccount, EAccountStatus.Unregistered, AccountStatus_Unregistered, CallManager.STATUS_CODE_OK, null));
			}
			BIAnalytics.get().reportProvisioningState(1);
		} else {
			logoutStrettoTunnelAccount(sipAccount);
		}
	}

	/**
	 * True only when the SDK account's settings carry a tunnel config with tunnelling on and the
	 * Stretto type; this check, not map membership, sends events and logouts to the tunnel paths.
	 */
	public boolean isStrettoTunnelEnabledForSipAccount(SipAccount sipAccount) {
		com.rendator.sdk.pb.Account.AccountSettings settings = sipAccount.getSettings();
		return settings.getTunnelConfig() != null && settings.getTunnelConfig().getUseTunnel()
				&& settings.getTunnelConfig().getTunnelType() == TunnelType_StrettoTunnel;
	}

	public RcsCapabilityDiscoveryApi getRcsCapDiscApi() {
		return mRcsCapDiscApi;
	}

	/**
	 * Linear scan of XMPP SDK accounts by handle; null when none matches.
	 */
	final XmppAccount getXmppAccountFromHandle(int handle) {
		for(XmppAccount account : xmppAccounts.values()) {
			Log.d(LOG_TAG, "Saved XMPP acc handle = " + account.handle().get() + ", looking for handle = " + handle);
			if(account.handle().get() == handle) {
				return account;
			}
		}
		return null;
	}
	
	/**
	 * Logs out and removes the SDK account; the three-argument form lets callers keep it.
	 */
	public void logoutAccount(final String sAccountId) {
		logoutAccount(sAccountId, true, false);
	}

    /**
     * Resolves the SDK account by nickname, which may already give the tunnel account, else falls
     * back to the tunnel account; then it drops any deferred login, forces removal for tunnel
     * accounts, arms the unregister condition, hangs up the account's calls and clears its audio
     * fix before logging it out.
     */
    public void logoutAccount(final String sAccountId, boolean removeAccount, boolean audioProcessed) {
		SdkLog.logArgs(sAccountId);
		SipAccount sipAccount = null;

		Account account = mAccountsCtrl.getAccount(sAccountId);
		SipAccount dummyAccount = getSipAccount(sAccountId);
		if (dummyAccount != null) {
			sipAccount = dummyAccount;
		} else if (account != null && account.isStrettoTunnelAccountEnabled()) {
			sipAccount = getStrettoTunnelSipAccount(account);
		}

		if (sipAccount != null) {

			pendingRegistrations.remove(sipAccount);

			//Stretto tunnel accounts are always removed when logged out
			if(account != null && account.isStrettoTunnelAccountEnabled() && isStrettoTunnelEnabledForSipAccount(sipAccount)) {
				Log.d(LOG_TAG, "Logging out stretto tunnel account, force disabling");
				removeAccount = true;
			}

			// The condition is closed only when the account is kept and recorded as Registered or
			// Registering; the status handler opens it on Failure or Unregistered, so a login
			// started meanwhile waits up to 2000 ms.
			if (!removeAccount && (sdkAccountStatus.get(sipAccount.handle()) == AccountStatus_Registered || sdkAccountStatus.get(sipAccount.handle()) == AccountStatus_Registering)) {
				ConditionVariable condition = mUnregisterSyncVariables.get(sAccountId);

				//only non-stretto accounts will be tracked for unregisteration
				if (condition == null && !isStrettoTunnelEnabledForSipAccount(sipAccount)) {
					Log.d(LOG_TAG, "Creating condition for account " + sipAccount.handle());
					condition = new ConditionVariable();
					mUnregisterSyncVariables.put(sAccountId, condition);
				}

				if(condition != null)
					condition.close();
			}

			if(mStackManagerRef != null && mStackManagerRef.get() != null && !mStackManagerRef.get().getCallManager().isStopped()) {
				mStackManagerRef.get().getCallManager().hangupCall(sAccountId);
			}

			// perform audio fix cleanup unless the caller already did it
            if (!audioProcessed && account != null) {
                mController.getPhoneCtrl().getEvents().removeAudioFixForAccount(account);
            }

			logoutAccount(sipAccount, removeAccount);

		} else {
			Log.e(LOG_TAG, "Unable to find sipAccount");
		}
		
	}

	/**
	 * Cancels any queued reconnect, then logs in directly each XMPP account that is not Disabled
	 * and does not use push; push accounts are left to loginAllActiveXmppWithPush.
	 */
	private int loginAllActiveXmpp() {
		Log.d(LOG_TAG, "loginAllActiveXmpp() ");		
		final List<Account> list = mAccountsCtrl.getAccounts(AccountsFilter.XMPP);
    	
		if(list == null) {
			Log.e(LOG_TAG, "xmpp initialization error");
			return -1;
		}
		
	    if (null != mXmppStackHandler) {
            mXmppStackHandler.removeMessages(EXmppStackHandler.Reconnect.ordinal());
        }

		for(Account acc : list) {

			if(acc.getAccountStatus() == EAccountStatus.Disabled)
				continue;
			
			if (!acc.getBool(EAccountSetting.UsePushNotifications)) {
				connectXmppAcc(acc);
			}
		}
		return 0;
	}

	/**
	 * Without a cloud connector, runs add-user on the io scheduler with a 5000 ms timeout,
	 * connects to the cloud with the returned credentials and asks for all account states; on
	 * error every push account is reported failed, and a timeout also tears down the cloud
	 * connection. With a connector, each push account is created and logged in directly.
	 */
	private void loginAllActiveXmppWithPush() {
		List<Account> list = mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp);

		if (!list.isEmpty()) {
			if (mCloudConnectorHandle == -1) {

				if (mAddUserDisposable != null && !mAddUserDisposable.isDisposed()) {
					mAddUserDisposable.dispose();
				}
                mAddUserDisposable = doAddUser()
						.subscribeOn(Schedulers.io())
						.timeout(5000, TimeUnit.MILLISECONDS)
						.observeOn(Schedulers.io())
						.subscribe(addUserResponse -> {
	                        Log.d(LOG_TAG, "loginAllActiveXmpp: AddUser succeeded, connecting to the cloud");
	                        if (mAddUserDisposable != null) {
	                            mAddUserDisposable.dispose();
	                            mAddUserDisposable = null;
	                        }
	                        CloudConnector.ServiceConnectionStatus status = cloudConnect(addUserResponse.cloudUserName , addUserResponse.cloudPassword);
	                        if(status == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
	                            // States are requested here only if cloudConnect already reports
	                            // Connected; otherwise the later Connected event requests them.
	                            XmppAccountJsonApiProxy.requestStateAllAccounts(mXmppProxyPhoneAndroid.handle());
	                        }
						}, throwable -> {
							Log.e(LOG_TAG, "loginAllActiveXmpp: Error trying to connect to the Cloud Services" + throwable.getMessage());
							final String errMsg = getContext().getString(R.string.tXmppPushCloudFailure);
							if (throwable instanceof TimeoutException) {
								Log.e(LOG_TAG, "Timed out trying to addUser");
								cloudDisconnect();
							}
							mAddUserDisposable.dispose();
							mAddUserDisposable = null;
							for(Account acc: list) {
								notifyObserver(observer -> observer.onAccountStatusChanged(acc, null, EAccountStatus.RegistrationFailed, AccountStatus_Failure, 0, errMsg));
							}
						});
            } else {
                for (Account account : list) {
                    final XmppAccount sdkAccount = createXmppPushAccount(account);
                    if (sdkAccount != null) {
                        loginXmpp(account, sdkAccount);
                    }
                }
            }
		}
	}

	public void disconnectXmppAcc(String sAccountId) {
		Log.d(LOG_TAG, "xmpp disconnect CP SDK: " + sAccountId);
		logoutXmppAccount(sAccountId);
	}
	
	/**
	 * Drops deferred logins, arms the unregister condition for status 1 or 4 recorded under the
	 * account id, decides whether the SDK account is disabled, and when the app account no longer
	 * exists detaches the roster, vCard and status handlers and forgets the mapping.
	 */
	private void logoutXmppAccount(String sAccountId) {

		XmppAccount xmppAccount;
		
		if( (xmppAccount = getXmppAccount(sAccountId) ) != null) {
			pendingXmppRegistrations.remove(xmppAccount);
			boolean disableAccount = true;
			Account account = getAccount(xmppAccount);
			if(account != null) {
				if(sdkAccountStatus.get(account.getId()) == 1 || sdkAccountStatus.get(account.getId()) == 4) {
					ConditionVariable condition = mUnregisterSyncVariables.get(sAccountId);

					if (condition == null) {
						Log.d(LOG_TAG, "Creating condition for account " + xmppAccount.handle());
						condition = new ConditionVariable();
						mUnregisterSyncVariables.put(sAccountId, condition);
					}
					condition.close();
				}
				// For push accounts, an account that is enabled and was enabled before keeps its
				// SDK account running; otherwise it is unregistered from push and its push handle
				// forgotten.
				if(account.getBool(EAccountSetting.UsePushNotifications)) {
					if(account.isEnabled() && account.getBool(EAccountSetting.EnabledBefore)) {
						disableAccount = false;
						Log.d(LOG_TAG, "User did not disable the xmpp account");
					}
					//the account is being disabled
					if(disableAccount) {
						Log.d(LOG_TAG, "User disabled the xmpp account");
						unRegisterFromPush(account);
						mXmppPushRegistrationHandles.remove(xmppAccount);
					}
				}
			}

			logoutXmppAccount(xmppAccount, disableAccount);

			if(mAccountsCtrl.getAccount(sAccountId) == null) {
				Log.d(LOG_TAG, "Cleaning up xmpp handlers and removing account mapping");
				XmppApiRoster daRoster = XmppApiRoster.get(xmppAccount);
				daRoster.removeHandler((XmppRosterHandler)Controllers.get().buddy);
				daRoster.removeHandler((PresenceController) Controllers.get().presence);
				XmppApiVCard.get(xmppAccount).removeHandler((BuddyController) Controllers.get().buddy);
				XmppApiVCard.get(xmppAccount).removeHandler((BuddyRepositoryImpl) Controllers.get().im.getImData().getBuddyRepository());

				ImpsUtils.removeXmppRoster(sAccountId);
				xmppAccount.removeHandler(xmppAccountHandler);
				xmppAccounts.remove(account);
				if(mAccountsCtrl.getAccount(sAccountId) == null) {
					account.set(EAccountSetting.XmppPushAccountHandle, -1);
				}
			}
		} else {
			// Without an XMPP SDK account, only the pending proxy entry for the account is
			// dropped.
			Account acc = mAccountsCtrl.getAccount(sAccountId);

			if(acc != null) {
				pendingXmppProxyRegistrations.remove(acc);
			}
		}
	}

	/**
	 * Presence is shut down in both cases; a push account flagged to stay registered is left
	 * enabled in the SDK.
	 */
	private void logoutXmppAccount(XmppAccount acc, boolean disableAccount) {
		shutdownPresence(getAccount(acc));

		if(disableAccount) {
			Log.d(LOG_TAG, "Disabling XMPP account");
			acc.disable();
		} else {
			Log.d(LOG_TAG, "XMPP account has push enabled, skip disabling");
		}
	}

	/**
	 * Walks all accounts and disconnects each XMPP account that is not Disabled; -1 only when the
	 * list is unavailable.
	 */
	private int logoutAllActiveXmpp() {
		Log.d(LOG_TAG, "logoutAllActiveXmpp() ");
		final List<Account> list = mAccountsCtrl.getAccounts();
    	if(list == null) {
    		Log.e(LOG_TAG, "xmpp initialization error");
    		return -1;
		}

		for(Account acc : list) {
			
			if(acc.getType() != EAccountType.Xmpp || acc.getAccountStatus() == EAccountStatus.Disabled)
				continue;
			
			disconnectXmppAcc(acc.getStr(EAccountSetting.Nickname));
		}
		return 0;
	}

	/**
	 * Returns false for a missing, disabled or registered account, otherwise the result of
	 * connectXmppAcc.
	 */
	private boolean retryLoginXmppAccount (String accountNickName) {
		Log.d(LOG_TAG, "retryLoginXmppAccount() " + accountNickName);
		Account acc = mAccountsCtrl.getAccount(accountNickName);

		if(acc == null || !acc.isEnabled() || acc.isRegistered()) {
			Log.e(LOG_TAG, "retryLoginXmppAccount error - account is null");
			return false;
		}
		
		if(!acc.isEnabled()) {
			Log.e(LOG_TAG, "retryLoginXmppAccount error - account is disabled");
			return false;
		}
		
		if(acc.isRegistered()) {
			Log.d(LOG_TAG, "retryLoginXmppAccount - account is already registered");
			return false;
		}
		return connectXmppAcc(acc);
	}

	/**
	 * When not connected, marks Connecting, adds the status handler once, sets credentials and
	 * urls, reads both service ids, requests both services (through a loopback description when
	 * XmppAgentServerUrl is set) and connects. It returns the stored status, which stays
	 * Connecting unless a status event has changed it in the meantime.
	 */
	private CloudConnector.ServiceConnectionStatus cloudConnect(String userName, String password) {
		Log.d(LOG_TAG, "cloudConnect : mServicesConnectionStatus = " + mServicesConnectionStatus.toString());
		if(mServicesConnectionStatus != CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
			mServicesConnectionStatus = CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connecting;
			if(!mCloudConnectorApi.getHandlers().contains(mCloudConnectorHandler))
				mCloudConnectorApi.addHandler(mCloudConnectorHandler);
			// Example: with File.separatorChar '/', auth base B becomes B/login_v1 and
			// orchestration base O becomes O/jsonApi.
			String authSrvUrl = mSettingsCtrl.getStr(ESetting.AuthenticationServerUrl) + PUSH_SERVICES_AUTH_SRV_PATH;
			String orchSrvUrl = mSettingsCtrl.getStr(ESetting.OrchestrationServerUrl) + PUSH_SERVICES_ORCH_SRV_PATH;
			String xmppAgentServiceUrl = mSettingsCtrl.getStr(ESetting.XmppAgentServerUrl);
			String region = mSettingsCtrl.getStr(ESetting.Region);
			mCloudConnectorApi.SetConnectionSettings(mCloudConnectorHandle, userName, password, region, authSrvUrl, orchSrvUrl);
			mXmppAgentServiceId = CpXmppAgentApi.get(getSdk()).GetServiceId();
			mPushNotificationServiceId = XmppPushNotificationApi.get(getSdk()).GetServiceId();

            if(TextUtils.isEmpty(xmppAgentServiceUrl)) {
                mCloudConnectorApi.RequestService(mCloudConnectorHandle, region, mXmppAgentServiceId);
                mCloudConnectorApi.RequestService(mCloudConnectorHandle, region, mPushNotificationServiceId);
            } else {
                Cloudconnector.ServiceDescription xmppService = new Cloudconnector.ServiceDescription();
                xmppService.region = region;
                xmppService.service = mXmppAgentServiceId;
                xmppService.loopbackUrl = xmppAgentServiceUrl;
                mCloudConnectorApi.RequestService(mCloudConnectorHandle, xmppService);
                Cloudconnector.ServiceDescription pushService = new Cloudconnector.ServiceDescription();
                pushService.region = region;
                pushService.service = mPushNotificationServiceId;
                pushService.loopbackUrl = xmppAgentServiceUrl;
                mCloudConnectorApi.RequestService(mCloudConnectorHandle, pushService);
            }

			Log.d(LOG_TAG, "mXmppAgentServiceId = " + mXmppAgentServiceId + " mPushNotificationServiceId = " + mPushNotificationServiceId);
			mCloudConnectorApi.ConnectToServices(mCloudConnectorHandle);
		}
		return mServicesConnectionStatus;
	}

	/**
	 * Unregisters the push device when no XMPP push account remains enabled, ends both service
	 * phones, and when a connector exists removes the handler, destroys it, waits 200 ms and
	 * disconnects both services; finally it resets status, handle and API so the next push login
	 * starts again from doAddUser.
	 */
	public void cloudDisconnect() {
		Log.d(LOG_TAG, "cloudDisconnect");
		boolean needDisconnect = mCloudConnectorHandle != -1 && mCloudConnectorApi != null;
		String region = mSettingsCtrl.getStr(ESetting.Region);
				
		//when no xmpp push accounts are enabled anymore, unregister the push device
        if (mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp).isEmpty() && mEndpointHandle != -1) {
			XmppPushNotificationApi.get(getPushNotificationSdk()).removeHandler(mPushNotificationHandler);
			XmppPushNotificationApi.get(getPushNotificationSdk()).UnregisterDevice(mEndpointHandle);
		}
		
		if(mXmppProxyPhoneAndroid != null) {
			XmppAccount.removeXmppAccountJsonApiHandler(mXmppProxyPhoneAndroid, mXmppAccountJsonApiHandler);
			if(!XmppApiRoster.getJsonHandlers(mXmppProxyPhoneAndroid).contains(Controllers.get().buddy)) {
				XmppApiRoster.removeHandler((XmppRosterJsonHandler)Controllers.get().buddy);
			}
			mXmppProxyPhoneAndroid.end();
			mXmppProxyPhoneAndroid = null;
		}

		if(mPushNotificationPhoneAndroid != null) {
			mPushNotificationPhoneAndroid.end();
			mPushNotificationPhoneAndroid = null;
		}
		
		mEndpointHandle = -1;
		
		if(needDisconnect) {
			Log.d(LOG_TAG, "cloudDisconnect - Disconnect services");
			mCloudConnectorApi.removeHandler(mCloudConnectorHandler);
			mCloudConnectorApi.DestroyCloudConnector(mCloudConnectorHandle);
			try {
				// Wait for servers to unwind
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e(LOG_TAG, e.toString());
			}
			String url = mSettingsCtrl.getStr(ESetting.XmppAgentServerUrl);
			if(!TextUtils.isEmpty(mXmppAgentServiceId)) {
				if(TextUtils.isEmpty(url)) {
					mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, region, mXmppAgentServiceId);
				} else {
					Cloudconnector.ServiceDescription xDesc = new Cloudconnector.ServiceDescription();
					xDesc.region = region;
					xDesc.service = mXmppAgentServiceId;
					xDesc.loopbackUrl = url;
					mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, xDesc);
				}
			}
            mXmppAgentServiceId = "";
			if(!TextUtils.isEmpty(mPushNotificationServiceId)) {
				if(TextUtils.isEmpty(url)) {
					mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, region, mPushNotificationServiceId);
				} else {
					Cloudconnector.ServiceDescription pDesc = new Cloudconnector.ServiceDescription();
					pDesc.region = region;
					pDesc.service = mPushNotificationServiceId;
					pDesc.loopbackUrl = url;
					mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, pDesc);
				}
			}
			mPushNotificationServiceId = "";
        }
		
		mServicesConnectionStatus = CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected;
		mCloudConnectorHandle = -1;
		mCloudConnectorApi = null;
		Log.d(LOG_TAG, "cloudDisconnect done...");
	}
	
	/**
	 * Sets mDisableCloudServices before disconnecting, so the resulting disconnect event does not
	 * mark push accounts failed; does nothing without a connector or when already disconnected.
	 */
	public void disableCloudServices() {
		Log.d(LOG_TAG, "disableCloudServices");
		String region = mSettingsCtrl.getStr(ESetting.Region);
		if(mCloudConnectorHandle != -1 && mServicesConnectionStatus != CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected) {
			Log.d(LOG_TAG, "DisconnectService");
			mDisableCloudServices = true;
			mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, region, mXmppAgentServiceId);
			mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, region, mPushNotificationServiceId);
		}
	}
	
	/**
	 * Clears mDisableCloudServices, then requests both services again by region and stored id
	 * before reconnecting.
	 */
	public void reconnectCloudServices() {
		Log.d(LOG_TAG, "reconnectCloudServices");
		String region = mSettingsCtrl.getStr(ESetting.Region); 
		if(mCloudConnectorHandle != -1 && (mServicesConnectionStatus != CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected || mServicesConnectionStatus != CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Authenticating || mServicesConnectionStatus != CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connecting)) {
			mDisableCloudServices = false;
			Log.d(LOG_TAG, "ConnectToServices");
			mCloudConnectorApi.RequestService(mCloudConnectorHandle, region, mXmppAgentServiceId);
			mCloudConnectorApi.RequestService(mCloudConnectorHandle, region, mPushNotificationServiceId);
			mCloudConnectorApi.ConnectToServices(mCloudConnectorHandle);
		}
	}

    /**
     * Cloud credentials passed from doAddUser to cloudConnect.
     */
    class AddUserResponse {
        public String cloudUserName;
        public String cloudPassword;
    }

    /**
     * Creates the cloud connector when none exists. With no stored cloud user name it returns a
     * Single that adds a new user; otherwise a Single that succeeds at once with the stored user
     * name and password. Connector creation and credential generation happen when this is called,
     * and AddUser is sent only on subscription.
     */
    public Single<AddUserResponse> doAddUser() {
        if (mCloudConnectorHandle == -1 || TextUtils.isEmpty(mSettingsCtrl.getStr(ESetting.CloudUserName))) {
            if(mCloudConnectorHandle == -1) {
				mCloudConnectorApi = CpCloudConnectorApi.get(getSdk());
				mCloudConnectorHandle =mCloudConnectorApi.CreateCloudConnector();
            }
            if (TextUtils.isEmpty(mSettingsCtrl.getStr(ESetting.CloudUserName))) {
                // The random UUID is the password source; the user name is a name-based UUID of
                // the package name plus that value, and the password sent is its SHA-256 hex.
                String cloudPwd = UUID.randomUUID().toString();
                // the user name is derived from the same random value the password is hashed from
                final String cloudUserName = UUID.nameUUIDFromBytes((getContext().getPackageName() + cloudPwd).getBytes()).toString();
                final String authSrvUrl = mSettingsCtrl.getStr(ESetting.AuthenticationServerUrl);
                try {
                    // If SHA-256 is unavailable, the unhashed UUID string is used as the password.
                    cloudPwd = shaHash(cloudPwd);
                } catch (NoSuchAlgorithmException e) {
                    Log.e(LOG_TAG, e.toString());
                }
                final String hashedPwd = cloudPwd;
                final String envPublicKey = mSettingsCtrl.getStr(ESetting.AuthServerPublicKey);
                return Single.create(e -> {
                    // A handler is added per subscription and removes itself on the first
                    // UserAddedEvent, success or failure; the result is dropped when the
                    // subscriber is already disposed.
                    mCloudConnectorApi.addHandler(new CloudConnectorHandler.CloudConnectorHandlerAdapter() {
                        @Override
                        public void onUserAddedEvent(CpCloudConnectorApi api, CloudConnector.CloudConnectorEvents.UserAddedEvent userAddedEvent) {
                            if (userAddedEvent.getResult() == CloudConnector.AddUserResult.AddUserResult_Success) {
                                Log.d(LOG_TAG, "AddUser Success");
                                AddUserResponse response = new AddUserResponse();
                                response.cloudUserName = cloudUserName;
                                response.cloudPassword = hashedPwd;
                                mCloudConnectorApi.removeHandler(this);
                                if(!e.isDisposed())
                                    e.onSuccess(response);
                            } else {
                                Log.e(LOG_TAG, "AddUser Failed");
								mCloudConnectorApi.removeHandler(this);
								if(!e.isDisposed())
									e.onError(new Throwable(userAddedEvent.getResult().toString()));
                            }
                        }
                    });
                    mCloudConnectorApi.AddUser(mCloudConnectorHandle, cloudUserName, hashedPwd, authSrvUrl + PUSH_SERVICES_ADD_USER_PATH, envPublicKey);
                });
            }
        }

        return Single.create(e -> {
            AddUserResponse response = new AddUserResponse();
            response.cloudUserName = mSettingsCtrl.getStr(ESetting.CloudUserName);
            response.cloudPassword = mSettingsCtrl.getStr(ESetting.CloudPassword);
            if (!e.isDisposed())
                e.onSuccess(response);
        });
    }

	/**
	 * Returns the mapped proxy account unless it is missing or its status recorded under the
	 * account id is 2, 3 or unset. In that case an account with changed settings, or a direct one,
	 * is disabled and replaced by a new proxy account whose handle is saved in
	 * XmppPushAccountHandle; null when no proxy phone exists yet. The map entry is removed here
	 * and loginXmpp puts it back.
	 */
	final XmppAccount createXmppPushAccount(Account acc) {
		XmppAccount sdkAccount = xmppAccounts.get(acc);

		if (sdkAccount == null || sdkAccountStatus.get(acc.getId()) == 2 || sdkAccountStatus.get(acc.getId()) == 3 || sdkAccountStatus.get(acc.getId()) == 0) {
			Xmpp.XmppAccountSettings xmppAccountSettings = TypeMapping.mapXmppAccountSettings(acc, AndroidUtils.isWifiConnected(getContext()));

			if(sdkAccount != null) {
				boolean needToCreateNewAccount = false;
				Xmpp.XmppAccountSettings oldSettings = sdkAccount.getSettings();
				// The push comparison skips the local SOCKS5 proxy setting.
				if (oldSettings == null || !xmppAccountSettingsCompare(oldSettings, xmppAccountSettings, true)) {
					Log.d(LOG_TAG, oldSettings == null ? "Could not find previous account settings" : "Account settings have changed since the last login");
					needToCreateNewAccount = true;
				} else  if(!(sdkAccount instanceof XmppAccountJsonApiProxy)) {

					Log.d(LOG_TAG, "Changing from non-push to push xmpp account");
					needToCreateNewAccount = true;
				}

				if(needToCreateNewAccount) {
					Log.d(LOG_TAG, "Disabling and removing existing xmpp account");
					sdkAccount.removeHandler(xmppAccountHandler);
					sdkAccount.disable();
					sdkAccount = null;
					acc.set(EAccountSetting.XmppPushAccountHandle, -1);
				}

				xmppAccounts.remove(acc);
			}

			if(sdkAccount == null) {
				if(getXmppProxySdk() == null) {
					return null;
				}

				Log.d(LOG_TAG, "Xmpp proxy phone handle = " + getXmppProxySdk().handle());
				sdkAccount = XmppAccountJsonApiProxy.create(getXmppProxySdk(), xmppAccountSettings);
				acc.set(EAccountSetting.XmppPushAccountHandle, sdkAccount.handle().get());
				Log.d(LOG_TAG, "Xmpp push account handle = " + sdkAccount.handle() + " phone handle = " + sdkAccount.getPhone().handle());
			}
		}

		return sdkAccount;
	}

	/**
	 * Waits up to 2000 ms for a pending unregistration and marks the account Disabled on timeout.
	 * Without a connector it starts add-user and connect and returns 0 at once; the subscriber
	 * logs in when connected, otherwise reports TryingToRegister and leaves the login to the
	 * Connected event's state request. With a connector the proxy account is created and logged in
	 * now.
	 */
	private int loginXmppPushAccount(final Account acc) {

		Log.d(LOG_TAG, "loginXmppPushAccount " + acc.getStr(EAccountSetting.Nickname));
		// check if this acc already has "deregistration" between logins ... -> sleep until that one expires
		ConditionVariable condition = mUnregisterSyncVariables.get(acc.getStr(EAccountSetting.Nickname));

		if (condition != null) {
			Log.e(LOG_TAG, "xmpp login being blocked!");
			if (!condition.block(2000)) {
				mAccountsCtrl.setAccountStatus(acc, EAccountStatus.Disabled);
				Log.e(LOG_TAG, "xmpp login blocked!");
				return -1;
			}
		}

		if(mCloudConnectorHandle == -1) {
			if (mAddUserDisposable != null && !mAddUserDisposable.isDisposed()) {
				mAddUserDisposable.dispose();
			}
			mAddUserDisposable = doAddUser()
					.subscribeOn(Schedulers.io())
					.timeout(5000, TimeUnit.MILLISECONDS)
					.observeOn(Schedulers.io())
					.subscribe(addUserResponse -> {
				Log.d(LOG_TAG, "AddUser succeeded, connecting to the cloud");
				if (mAddUserDisposable != null && !mAddUserDisposable.isDisposed()) {
					mAddUserDisposable.dispose();
				}
				mAddUserDisposable = null;
				CloudConnector.ServiceConnectionStatus status = cloudConnect(addUserResponse.cloudUserName , addUserResponse.cloudPassword);
				int ret = -1;
				if(status == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
					XmppAccount sdkAccount = createXmppPushAccount(acc);
					if(sdkAccount != null) {
						ret = loginXmpp(acc, sdkAccount);
					}
					if(ret < 0) {
						processAccountLoginReturnValue(ret, acc);
					}
				} else {
					if(acc.getInt(EAccountSetting.XmppPushAccountHandle) == -1) {
						Log.d(LOG_TAG, "Push account being created for the first time");
					} else {
						Log.d(LOG_TAG, "Push account was already created");
					}
					notifyObserver(observer -> observer.onAccountStatusChanged(acc, null, EAccountStatus.TryingToRegister, AccountStatus_Registering, 0, ""));
				}
			}, throwable -> {
				Log.e(LOG_TAG, "Error trying to connect to the Cloud Services" + throwable.getMessage());
				if (throwable instanceof TimeoutException) {
					Log.e(LOG_TAG, "Timed out trying to addUser");
					cloudDisconnect();
				}
				final String errMsg = "Unable to add user to the cloud service" == null ? throwable.getMessage() : "Unable to add user to the cloud service";
				notifyObserver(observer -> observer.onAccountStatusChanged(acc, null, EAccountStatus.RegistrationFailed, AccountStatus_Failure, 0, errMsg));
				mAddUserDisposable.dispose();
				mAddUserDisposable = null;
			});
			return 0;
		} else {
			XmppAccount sdkAccount = createXmppPushAccount(acc);
			if(sdkAccount != null) {
				return loginXmpp(acc, sdkAccount);
			}
			return -1;
		}
	}
	
	/**
	 * Direct login: waits on a pending unregistration like the push path, defers when the recorded
	 * status shows the account busy, reuses the SDK account only when settings match and it is not
	 * a proxy, and otherwise replaces it; a proxy being replaced is also unregistered from push
	 * first.
	 */
	private int loginXmppAccount(Account acc) {

		Log.d(LOG_TAG, "loginXmppAccount " + acc.getStr(EAccountSetting.Nickname));

		// check if this acc already has "deregistration" between logins ... -> sleep until that one expires
		ConditionVariable condition = mUnregisterSyncVariables.get(acc.getStr(EAccountSetting.Nickname));

		if (condition != null) {
			Log.e(LOG_TAG, "xmpp login being blocked!");
			if (!condition.block(2000)) {
				mAccountsCtrl.setAccountStatus(acc, EAccountStatus.Disabled);
				Log.e(LOG_TAG, "xmpp login blocked!");
				return -1;
			}
		}

		XmppAccount xmppAccount = xmppAccounts.get(acc);
		if(xmppAccount != null &&  sdkAccountStatus.get(acc.getId()) != 2 && sdkAccountStatus.get(acc.getId()) != 3 && sdkAccountStatus.get(acc.getId()) != 0) {

			Log.d(LOG_TAG, "Account " + acc.getStr(EAccountSetting.Nickname) + " added to pending xmpp registrations");
			pendingXmppRegistrations.add(xmppAccount);
			return -1;
		}

		Xmpp.XmppAccountSettings xmppAccountSettings = TypeMapping.mapXmppAccountSettings(acc, AndroidUtils.isWifiConnected(getContext()));

		if(xmppAccount != null) {
			boolean needToCreateNewAccount = false;
			Xmpp.XmppAccountSettings oldSettings = xmppAccount.getSettings();

			if (oldSettings == null || !xmppAccountSettingsCompare(oldSettings, xmppAccountSettings, false)) {
				Log.d(LOG_TAG, oldSettings == null ? "Could not find previous account settings" : "Account settings have changed since the last login");
				needToCreateNewAccount = true;
			}  else if(xmppAccount instanceof XmppAccountJsonApiProxy) {
				Log.d(LOG_TAG, "Changing from push to non-push xmpp account");
				needToCreateNewAccount = true;
				unRegisterFromPush(acc);
				mXmppPushRegistrationHandles.remove(xmppAccount);
			}

			if(needToCreateNewAccount) {
				Log.d(LOG_TAG, "Disabling and removing existing xmpp account");
				xmppAccount.removeHandler(xmppAccountHandler);
				xmppAccount.disable();
				xmppAccount = null;
				acc.set(EAccountSetting.XmppPushAccountHandle, -1);
			}

			xmppAccounts.remove(acc);
		}

		if(xmppAccount == null) {
			xmppAccount = XmppAccount.create(getSdk(), xmppAccountSettings);
		}
		return loginXmpp(acc, xmppAccount);
	}

	/**
	 * Final step for direct and proxy accounts: adds the status handler once, restricts network 2
	 * when mobile data or VoIP is not allowed, records status 3, stores the mapping, applies
	 * settings, registers roster and vCard handlers and enables. Returns -1 when the controllers
	 * are destroyed, -3 or -5 when data is unavailable, else 0.
	 */
	final int loginXmpp(Account acc, XmppAccount xmppAccount) {
		if (!xmppAccount.getHandlers().contains(xmppAccountHandler))
			xmppAccount.addHandler(xmppAccountHandler);

		INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
		final boolean bAllow3gCalls = mSettingsCtrl.getBool(ESetting.Allow3gCall);
		final boolean bAllow3gCallAcc = acc.getAllow3gCallAcc(getContext());
		final boolean bAllowVoipCallAcc = acc.getAllowVoipCallAcc(getContext());

		Log.d(LOG_TAG, "eNetworkType: " + eNetworkType + " bAllow3gCalls: " + bAllow3gCalls + " bAllow3gCallsAcc: " + bAllow3gCallAcc + " allowVoipCallAcc: " + bAllowVoipCallAcc);

		xmppAccount.setNetworkRestriction(2, false);
		if (!bAllow3gCalls || !bAllow3gCallAcc || !bAllowVoipCallAcc) {
			xmppAccount.setNetworkRestriction(2, true);
		}

		// Recorded under the app account id rather than the SDK handle used for SIP entries, and
		// before enable so another login sees an entry.
		sdkAccountStatus.put(acc.getId(), 3);

		xmppAccounts.put(acc, xmppAccount);

		xmppAccount.ApplySettings();

		if(Controllers.isDestroyed()) {
			return -1;
		}

		registerXmppHandlers(acc.getStr(EAccountSetting.Nickname), xmppAccount, true);
		xmppAccount.enable();

		if(eNetworkType == INetworkObserver.ENetworkType.MOBILE && (!bAllow3gCalls || !bAllow3gCallAcc)|| eNetworkType == INetworkObserver.ENetworkType.NONE ) {

			return (eNetworkType == INetworkObserver.ENetworkType.NONE) ? -3 : -5;
		}
		return 0;
	}

	/**
	 * Handlers are added only when missing, so this can run on every Registered event; the JSON
	 * roster handler goes on the proxy phone when one exists.
	 */
	final void registerXmppHandlers(String nickName, XmppAccount account, boolean newCon) {

		XmppApiRoster xmppApiRoster = XmppApiRoster.get(account);
		XmppApiVCard apiVCard = XmppApiVCard.get(account);

		if(xmppApiRoster != null) {
			if(!xmppApiRoster.getHandlers().contains(Controllers.get().buddy))
				xmppApiRoster.addHandler((BuddyController)Controllers.get().buddy);
			if(mXmppProxyPhoneAndroid != null && !XmppApiRoster.getJsonHandlers(mXmppProxyPhoneAndroid).contains(Controllers.get().buddy))
				XmppApiRoster.addHandler(mXmppProxyPhoneAndroid, (XmppRosterJsonHandler) Controllers.get().buddy);
			if(!xmppApiRoster.getHandlers().contains(Controllers.get().presence))
				xmppApiRoster.addHandler((PresenceController) Controllers.get().presence);

			// a roster made on an engine account that a stack restart has replaced is made again
			XmppRoster roster = ImpsUtils.getXmppRoster(nickName);
			if (newCon && (roster == null || roster.getApi().getAccount() != account)) {
				ImpsUtils.createXmppRoster(nickName, XmppApiRoster.get(account));
			}
		} else {
			Log.e(LOG_TAG, "Unable to retrieve xmppApiRoster for account - " + account.handle().get());
		}
		
		if(apiVCard != null) {
			if(!apiVCard.getHandlers().contains(Controllers.get().buddy))
				apiVCard.addHandler((BuddyController) Controllers.get().buddy);
			if(!apiVCard.getHandlers().contains(Controllers.get().im.getImData().getBuddyRepository()))
				apiVCard.addHandler((BuddyRepositoryImpl) Controllers.get().im.getImData().getBuddyRepository());
		} else {
			Log.e(LOG_TAG, "Unable to retrieve xmppApiVCard for account - " + account.handle().get());
		}
	}

    /**
     * Re-reads the account by nickname and picks push or direct login; returns true whenever the
     * account exists, even if the login failed, after passing the code to
     * processAccountLoginReturnValue.
     */
    public boolean connectXmppAcc(Account account) {
        String nickName = account.getStr(EAccountSetting.Nickname);

        Account acc = mAccountsCtrl.getAccount(nickName);

        if (null != acc) {
            Log.d(LOG_TAG,
                    "xmpp connect: " + nickName + " u:" + acc.getStr(EAccountSetting.UserName)
                            + " d:" + acc.getStr(EAccountSetting.Domain) + " r:"
                            + acc.getStr(EAccountSetting.XmppResource)
                            + " o:" + acc.getStr(EAccountSetting.OutProxy));

            int ret;
            if( acc.getBool(EAccountSetting.UsePushNotifications)) {
				ret = loginXmppPushAccount(acc);
			} else {
				ret = loginXmppAccount(acc);
			}
			processAccountLoginReturnValue(ret, mAccountsCtrl.getAccount(nickName));
            return true;
        }
        return false;
    }

	public boolean isConnected(String sAccountId) {
		Account acc = mAccountsCtrl.getAccount(sAccountId);
		return (acc != null) && (acc.isRegistered());
	}

	/**
	 * True only while not stopped and the account is Deregistered, RegistrationFailed or
	 * Unregistered.
	 */
	private boolean isToReConnect(String accountId) {
		if (mStop)
			return false;

		Account acc = mAccountsCtrl.getAccount(accountId);
		if (null != acc) {
			Log.d(LOG_TAG, "isToReConnect - " + acc.getAccountStatus());
			if ((acc.getAccountStatus() == EAccountStatus.Deregistered) || (acc.getAccountStatus() == EAccountStatus.RegistrationFailed) || (acc.getAccountStatus() == EAccountStatus.Unregistered)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares connection fields through the nano settings plus the IP version; the local SOCKS5
	 * proxy flag counts only for direct accounts, and a change in any other field keeps the
	 * existing account.
	 */
	private boolean xmppAccountSettingsCompare(Xmpp.XmppAccountSettings xs1, Xmpp.XmppAccountSettings xs2, boolean isPushAccount) {

		if(!Utils.equals(xs1.getNano().username, xs2.getNano().username)) {
			return false;
		}
		if(!Utils.equals(xs1.getNano().domain, xs2.getNano().domain)) {
			return false;
		}
		if(xs1.getNano().port != xs2.getNano().port) {
			return false;
		}
		if(!Utils.equals(xs1.getNano().password, xs2.getNano().password)) {
			return false;
		}
		if(xs1.getNano().ignoreCertVerification != xs2.getNano().ignoreCertVerification) {
			return false;
		}
        if(!Utils.equals(xs1.getNano().proxy, xs2.getNano().proxy)) {
            return false;
        }
		if(!Utils.equals(xs1.getNano().resource, xs2.getNano().resource)) {
			return false;
		}
		if(xs1.getNano().usePingKeepAlive != xs2.getNano().usePingKeepAlive) {
			return false;
		}
		if(xs1.getNano().keepAliveTime != xs2.getNano().keepAliveTime) {
			return false;
		}
		if(xs1.getNano().priority != xs2.getNano().priority) {
			return false;
		}
        if(xs1.getXmppIpVersion() != xs2.getXmppIpVersion()) {
            return false;
        }
		if (!isPushAccount) {
			if(xs1.getEnableLocalSocks5Proxy() != xs2.getEnableLocalSocks5Proxy()) {
				return false;
			}
		}

		return true;
	}
	
	@Nullable
	final Context getContext() {		
		return mContextRef.get();
	}

	/**
	 * Turns an SDK error code into user text, reports it, and for codes other than 15 and 16
	 * queues a reconnect on the main looper: 15000 ms normally, 90000 ms for code 6. For 15 and 16
	 * the status handler is removed instead, so the account stops reporting here.
	 */
	final void fireOnDisconnect(XmppAccount xmppAccount, String sAccountId, int errCode, EAccountStatus status, String errorTxt) {
		Log.d(LOG_TAG, "fireOnDisconnect " + sAccountId + " " + errCode);
		
		
		if(mSettingsCtrl == null) {
			return;
		}
		
		// Each recognised code picks a localized message and remembers it in oldXmppDescription;
		// code 1 keeps the given text only for RegistrationFailed and otherwise clears it.
		switch (errCode) {
			case 1:
				if(status != EAccountStatus.RegistrationFailed || TextUtils.isEmpty(errorTxt)) {
					errorTxt = "";
				}
				oldXmppDescription = errorTxt;
				break;
			case 2:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgNoHandlerSet);
				oldXmppDescription = errorTxt;
				break;
			case 3:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgIOError);
				oldXmppDescription = errorTxt;
				break;
			case 4:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgDNSError);
				oldXmppDescription = errorTxt;
				break;
			case 5:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.tUnknownHost);
				oldXmppDescription = errorTxt;
				break;
			case 6:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgConnectionRefused);
				oldXmppDescription = errorTxt;
				break;
			case 7:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgAlreadyEnabled);
				oldXmppDescription = errorTxt;
				break;
			case 8:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgNotEnabled);
				oldXmppDescription = errorTxt;
				break;
			case 9:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgAlreadyConnected);
				oldXmppDescription = errorTxt;
				break;
			// Example: a code 6 failure stores the connection-refused text, and a later code 10
			// then reports that stored text instead of the not-connected text.
			case 10:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgNotConnected);
				if(oldXmppDescription == null) {
					oldXmppDescription = errorTxt;
				} else if(!oldXmppDescription.equals(errorTxt)) {
					// report the previous failure reason instead of the generic one
					errorTxt = oldXmppDescription;
				}
				break;
			case 11:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgParseError);
				oldXmppDescription = errorTxt;
				break;
			case 12:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgStreamError);
				oldXmppDescription = errorTxt;
				break;
			case 13:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgTLSFailed);
				oldXmppDescription = errorTxt;
				break;
			case 14:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgCompressionFailed);
				oldXmppDescription = errorTxt;
				break;
			case 15:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgNoSupportedAuth);
				oldXmppDescription = errorTxt;
				break;
			case 16:
				errorTxt = getContext() == null? "" : getContext().getString(R.string.msgFailedToAuthenticate);
				oldXmppDescription = errorTxt;
				break;
			// Unknown codes get the login error text plus the code, for example the text followed
			// by 42, unless a RegistrationFailed status already carries text.
			default:
				if(!(status == EAccountStatus.RegistrationFailed && !TextUtils.isEmpty(errorTxt))) {
					errorTxt = (getContext() == null? "" : getContext().getString(R.string.tLoginError)) + " " + errCode;
				} //else fireOnRegError will be called with the error thrown from the sdk
				break;
		}
		
		xmppAccountDisconnected(sAccountId, errCode, errorTxt);
		if(errCode != 16 && errCode != 15) {
			// hasMessages checks only the message id, so while any reconnect is queued, no other
			// reconnect is added for any account.
			if (!mXmppStackHandler.hasMessages(EXmppStackHandler.Reconnect.ordinal())) {
				Bundle bundle = new Bundle();
				bundle.putString("sAccountId", sAccountId);
				Message msg = mXmppStackHandler.obtainMessage(EXmppStackHandler.Reconnect.ordinal());
				msg.setData(bundle);
				int forceTime = 15000;
				if (errCode == 6) {
					forceTime = 90000;
				}
				mXmppStackHandler.sendMessageDelayed(msg, forceTime);
			}
		} else { //authentication failures are not retried
			xmppAccount.removeHandler(xmppAccountHandler);
		}
	}

	/**
	 * Only VPN-preferred accounts get a bind address: the VPN's IPv6 for IPv6 or AutoPreferV6, its
	 * IPv4 for IPv4 or AutoPreferV4, using the wifi setting when there is no network; every other
	 * case returns an empty string.
	 */
	final String getSourceAddress(final Account acc) {
		String bindAddress = "";
		ENetworkInterfaceType interfaceType = (ENetworkInterfaceType) acc.getEnum(EAccountSetting.PreferredNetworkInterfaceType, ENetworkInterfaceType.class);
		INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
		if (eNetworkType == INetworkObserver.ENetworkType.NONE) {
			eNetworkType = INetworkObserver.ENetworkType.WIFI;
		}
		EIpVersionType ipVersionType = (EIpVersionType) acc.getEnum(eNetworkType == INetworkObserver.ENetworkType.WIFI ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);

		if (interfaceType == ENetworkInterfaceType.Vpn) {
			final NetworkData vpnNetworkInterface = mNetworkModule.getVpnNetworkInterface(true);
			if (vpnNetworkInterface != null) {
				if (ipVersionType == EIpVersionType.IPv6 || ipVersionType == EIpVersionType.AutoPreferV6) {
					bindAddress = vpnNetworkInterface.getIpv6();
				} else if (ipVersionType == EIpVersionType.IPv4 || ipVersionType == EIpVersionType.AutoPreferV4) {
					bindAddress = vpnNetworkInterface.getIp();
				}
			}
		}
		return bindAddress;
	}

	private void updateSourceAddress(final Account acc) {
		acc.setSourceAddress(getSourceAddress(acc));
	}

	/**
	 * Applies the state only to direct XMPP accounts, and only when forced or when it differs from
	 * the foreground flag. Example: hibernate true while in the background passes; hibernate true
	 * while in the foreground with the screen on is skipped unless forced.
	 */
	public void setXmppAccsHibernationState(boolean hibernationState, boolean force) {
		
		boolean inForeground = BackgroundOrForegroundObservable.INSTANCE.getCurrentState() != BackgroundOrForegroundState.Background && Utils.isScreenOn(getContext());
		String sAcc = "";
		
		Log.d(LOG_TAG, "setXmppAccsHibernationState - hibernate:" + hibernationState + " force:" + force + " appInFront:" + inForeground + " xmpp acc No:" + xmppAccounts.size());
		
		if(force || (hibernationState != inForeground)) {
			for(XmppAccount acc : xmppAccounts.values()) {
				if(acc instanceof XmppAccountJsonApiProxy) {
					Log.d(LOG_TAG, "Xmpp account has push enabled, ignore hibernation state setting");
					continue;
				}

				sAcc = acc.getSettings().getUsername() + "@" + acc.getSettings().getDomain();
				Log.d(LOG_TAG, "setXmppAccsHibernationState - " + hibernationState +" accInfo:" + sAcc);
				acc.setHibernationState(hibernationState);
			}
		}
	}

    /**
     * Hex-encodes the SHA-256 digest of the string's default-charset bytes; & 0xFF keeps byte
     * values non-negative and single digits are zero-padded, so the result is always 64 lowercase
     * characters.
     */
    private String shaHash(String str) throws NoSuchAlgorithmException {
        String hash = "";
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(str.getBytes());
        byte[] hashByteArray = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte aHashByteArray : hashByteArray) {
            String strDec = Integer.toHexString(aHashByteArray & 0xFF);
            if (strDec.length() == 1) {
                strDec = "0" + strDec;
            }
            sb.append(strDec);
        }
        hash = sb.toString();
        return hash;
    }
	
	/**
	 * Matches by account id rather than by the nickname the map is ordered by.
	 */
	public XmppAccount getXmppAccount(Account account) {
		if(account != null) {
			for(Map.Entry<Account, XmppAccount> entry: xmppAccounts.entrySet()) {
				if(entry.getKey().getId() == account.getId()) {
					return entry.getValue();
				}
			}
		}
		return null;
	}
	
	public XmppAccount getXmppAccount(String sNickname) {
		for(Account a : xmppAccounts.keySet()) {
			if(a.getStr(EAccountSetting.Nickname).equals(sNickname)) {
				return RegistrationManager.this.getXmppAccount(a);
			}
        }
		return null;
	}

	/**
	 * Reverse lookup by XMPP SDK handle; null when no mapped account has it.
	 */
	public @Nullable Account getAccount(XmppAccount account) {
		for(Map.Entry<Account, XmppAccount> entry: xmppAccounts.entrySet()) {
			if(entry.getValue().handle().get() == account.handle().get()) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Returns the app Account mapped to an XMPP SDK handle, or null.
	 */
	public @Nullable Account getXmppAccount(int handle) {
		for(Map.Entry<Account, XmppAccount> entry: xmppAccounts.entrySet()) {
			if(entry.getValue().handle().get() == handle) {
				return entry.getKey();
			}
		}
		return null;
	}

    public boolean getIsDeregistered() {
		return false;
		
	}
	/**
	 * Message ids for mXmppStackHandler, sent as ordinals.
	 */
	private enum EXmppStackHandler {
		Reconnect,
        Disconnect,
    }
	/**
	 * Static with weak references, so queued MWI messages do not keep the context or the stack
	 * manager alive; it runs on the main looper and ignores messages once the context is gone.
	 */
	static class MwiHandler extends Handler {
		private final WeakReference<Context> mContext;
		private final WeakReference<SipStackManager> mStackManagerRef;

		private MwiHandler (Context context, SipStackManager manager) {
			super(Looper.getMainLooper());
			mContext = new WeakReference<>(context);
			mStackManagerRef = new WeakReference<>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			final Context context = mContext.get();
			if (context == null)
				return;
			// Both senders in the SIP status handler put the registered SipAccount in msg.obj.
			final SipAccount sipAcc = (SipAccount)msg.obj;
			
			switch (msg.what) {
				case MWI_SUBSCRIBE:
					mStackManagerRef.get().getMwiManager().addHandler(sipAcc);
					mStackManagerRef.get().getMwiManager().subscribe(sipAcc);
					break;
				case MWI_UNSOLICITED:
					mStackManagerRef.get().getMwiManager().addHandler(sipAcc);
					break;
				default:
					Log.e(LOG_TAG, "Unhandled msg id = " + msg.what);
					break;
			}
		}
	}
}
