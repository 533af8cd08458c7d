/*
 * Turns account login and logout requests into commands for one registration statechart per
 * account id. Statecharts are kept in mRegStatecharts and created on first use by getStatechart.
 * loginAccount compares the settings held by the SDK account with settings freshly mapped from the
 * Account; if they differ, it disables and removes the SDK account and discards the statechart, so
 * login runs on a new one. newAccountSdk and newXmppAccountSdk create SDK accounts, attach the
 * statechart's handler and store the SDK account on the statechart; the enable, disable and
 * handler methods read it back from there. Status reports from the statecharts come back through
 * onRegStatusChanged and are forwarded to the observer given to the constructor.
 */
package com.lanvino.common.controller.accounts.registration;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsProvider;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.statecharts.StatechartException;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppApiRoster;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Xmpp;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

/* REGISTRATION MANAGER
 * accepts reg and login requests from Account and other controllers, interprets them as commands to new or existing RegStatecharts
 *
 * */

public class RegManager implements IRegStatusObserver {

	private final static String LOG_TAG = "RegManager";
	/**
	 * The context is held weakly, so every mContextRef.get() can return null once the context is
	 * collected. That null is passed on unchanged to TypeMapping, AndroidUtils and the statechart
	 * constructors.
	 */
	private WeakReference<Context> mContextRef;
	private ISettings<ESetting> mSettings;
	private IAccountsProvider mAccountsProvider;
	private IRegStatusObserver mObserver;
	/**
	 * Holds one statechart per account id. Only getStatechart adds entries and only
	 * removeAccountSdk removes them; logoutAllAcounts works on exactly these entries.
	 */
	private HashMap<Integer, RegStatechartBase> mRegStatecharts = new HashMap<Integer, RegStatechartBase>();
	private final SipPhoneAndroid mSipPhoneAndroid;
	private final NetworkModule mNetworkModule;

	/**
	 * The constructor replaces these defaults with localized resource strings, or with empty
	 * strings when the context is null. Both are handed to every new SipRegStatechart.
	 */
	private String mMessageRestrictedNetwork = "Restricted Network : RegManager.java";
	private String mMessageNoNetwork = "No Network : RegManager.java";

	public RegManager(Context context, SipPhoneAndroid sipPhoneAndroid, IAccountsProvider accountData, ISettings<ESetting> settings,
	                  IRegStatusObserver regStatusObserver) {

		mContextRef = new WeakReference<Context>(context);
		mSettings = settings;
		mAccountsProvider = accountData;
		mObserver = regStatusObserver;
		mSipPhoneAndroid = sipPhoneAndroid;
		mMessageRestrictedNetwork = ((context == null) ? "" : context.getString(R.string.tCellDataConnectionIsNotEnabled));
		mMessageNoNetwork = ((context == null) ? "" : context.getString(R.string.tNoDataNetworkAvailable));

		// The connection type from this module is passed to login. Its IPv6 interface supplies the
		// address used in the SIP settings mapping.
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
	}

	@NonNull
	private SipPhoneAndroid getSdk() {
		return mSipPhoneAndroid;
	}

	/**
	 * Returns the statechart's login result for the current connection type. If the existing SDK
	 * account's settings differ from the Account's, the account is disabled and then removed.
	 * removeAccountSdk also deletes the map entry, so the second getStatechart call builds a new
	 * statechart with no SDK account attached. When no SDK account exists yet, no comparison is
	 * made.
	 */
	public boolean loginAccount(Account acc) {
		Log.d(LOG_TAG, "login");
		boolean result = false;
		RegStatechartBase account = getStatechart(acc);
		
		if(account != null) { 
			if(acc.getType() == EAccountType.Sip) { //check if this SIP account needs to be restarted with new blank state
				Log.d(LOG_TAG, "logging in SIP");
				SipAccount sdkAcc = ((SipRegStatechart)account).getSdkAccount();
				// Only a SIP statechart that already holds an SDK account is compared. A null SDK
				// account goes straight on to login with the cached statechart.
				if (sdkAcc != null && haveSipSettingsChanged(acc, sdkAcc)) {
					Log.d(LOG_TAG, "Setting have changed, deleting old statechart");
					disableAccountSdk(acc);
					removeAccountSdk(acc);
					account = getStatechart(acc);
				}
			}
			else if(acc.getType() == EAccountType.Xmpp) { //check if this Xmpp account needs to be restarted with new blank state
				Log.d(LOG_TAG, "logging in XMPP");
				XmppAccount sdkAcc = ((XmppRegStatechart)account).getSdkAccount();
				if (sdkAcc == null)
					Log.d(LOG_TAG, "SDK acc is null");
				if(sdkAcc != null && haveXmppSettingsChanged(acc, sdkAcc)) {
					Log.d(LOG_TAG, "Setting have changed, deleting old statechart");
					disableAccountSdk(acc);
					removeAccountSdk(acc);
					account = getStatechart(acc);
				}
			}
		}
		
		result = account.login(mNetworkModule.getConnectionType());
		
		if(result)
			Log.d(LOG_TAG, "login success");
		else
			Log.d(LOG_TAG, "login failure");
		
		return result;
	}

	public void logoutAccount(Account acc) {
		Log.d(LOG_TAG, "logout");
		// An account whose status is Unregistered is skipped, so no statechart is created just to
		// log it out.
		if(acc.getAccountStatus()!=EAccountStatus.Unregistered) {
			RegStatechartBase account = getStatechart(acc);
			
			account.logout();
		}
	}

	/**
	 * Each enabled account goes through loginAccount, so a settings change is detected and handled
	 * per account. The individual results are discarded.
	 */
	public void loginAllEnabledAccounts() {
		for(Account acc : mAccountsProvider.getAccounts(AccountsFilter.ENABLED)) {
			loginAccount(acc);
		}
	}

	/**
	 * Only accounts that already have a statechart are logged out; this never creates new ones.
	 */
	public void logoutAllAcounts() {
		for (RegStatechartBase rs : mRegStatecharts.values())
			rs.logout();
	}

	public ISettings<ESetting> getSettings() {
		return mSettings;
	}

	/**
	 * Returns true only when some ppp, tun, tap or l2t interface has a usable non-loopback address
	 * and the account's preferred interface type is not Default. Example: tun0 carries an address
	 * but the preference is Default, which gives false.
	 */
	boolean isVpnActive(Account acc) {
		boolean bResult = false;
		
		ENetworkInterfaceType vpnType = (ENetworkInterfaceType) acc.getEnum(EAccountSetting.PreferredNetworkInterfaceType, ENetworkInterfaceType.class);
		String vpnLocalIp = getVpnLocalIp();
		if ( TextUtils.isEmpty(vpnLocalIp) == false && vpnType != ENetworkInterfaceType.Default)
			bResult = true;
		
		return bResult;
	}

	/**
	 * Creates a SIP SDK account. The primary settings are mapped with the flag true and include
	 * the IPv6 address only while WiFi is connected. The SDK account is then created, its 3G
	 * restriction is set, the statechart handler is attached and conversation defaults are set.
	 * Default and WiFi (transport 1) settings come next, then WWAN (transport 2), and
	 * applySettings runs once after all of them. The SDK account is stored on the statechart last.
	 */
	public SipAccount newAccountSdk(Account account) {
		Log.d(LOG_TAG, "123qwe newAccountSdk");
		String ipv6 = null;
		NetworkData currentNetworkData = mNetworkModule.getIpv6NetworkInterface();
		if(currentNetworkData != null)
			ipv6 = currentNetworkData.getIpv6();

		com.rendator.sdk.pb.Account.AccountSettings acctSettings = TypeMapping.mapAccountSettings(mContextRef.get(), account, getSettings(), true, isVpnActive(account),
				AndroidUtils.isWifiConnected(mContextRef.get()) ? ipv6:null, null, null); 

		SipAccount sdkAccount = SipAccountApi.get(getSdk()).newAccount(acctSettings);

		// 2 = 3G network restriction
		sdkAccount.removeRestrictedNetwork(2);
		
		boolean allow3gCalls = getSettings().getBool(ESetting.Allow3gCall);
		boolean allow3gAcc = account.getAllow3gCallAcc(mContextRef.get());
		// The restriction is cleared just above and re-added here, so the result depends only on
		// the current flags. Example: global Allow3gCall true but the account flag false re-adds
		// it; both true leave 3G unrestricted.
		if(!allow3gCalls || !allow3gAcc) {
			sdkAccount.addRestrictedNetwork(2);
		}
		
		// Reuses the statechart for this id or creates it. The cast holds because only SIP
		// accounts are expected here.
		SipRegStatechart regSm = (SipRegStatechart)getStatechart(account);
		Log.d(LOG_TAG, "statechart = " + regSm);

		sdkAccount.addHandler(regSm.getSipAccountHandler());

		Conversation.ConversationSettings convSettings = TypeMapping.mapConversationSettings(account, getSettings(), true, isVpnActive(account));
		SipConversationApi.get(sdkAccount).setDefaultSettings(convSettings);
		sdkAccount.configureDefaultAccountSettings(acctSettings);
		// transport 1 = WiFi
		sdkAccount.configureTransportAccountSettings(acctSettings, 1);
		// now set up WWAN "alternate" configuration (transport 2)
		com.rendator.sdk.pb.Account.AccountSettings alternateSettings = TypeMapping.mapAccountSettings(mContextRef.get(), account, getSettings(), false, isVpnActive(account), null, null, null);
		// The WWAN settings are mapped with the flag false and no IPv6 address, unlike the WiFi
		// and default settings.
		sdkAccount.configureTransportAccountSettings(alternateSettings, 2);

		sdkAccount.applySettings();

		regSm.setSdkAccount(sdkAccount);

		return sdkAccount;
	}

    /**
     * The XMPP counterpart of newAccountSdk. It maps settings using the current WiFi state,
     * creates the account, sets the 3G restriction, attaches the statechart handler and applies
     * the settings. It then stores the account on the statechart and creates a roster using the
     * account's Nickname.
     */
    public XmppAccount newXmppAccountSdk(Account account){
        XmppRegStatechart xmppRegStatechart = (XmppRegStatechart) getStatechart(account);
        Xmpp.XmppAccountSettings xSettings =  TypeMapping.mapXmppAccountSettings(account, AndroidUtils.isWifiConnected(mContextRef.get()));
        XmppAccount xmppAccount = XmppAccount.create(getSdk(), xSettings);

		INetworkObserver.ENetworkType eNetworkType = mNetworkModule.getConnectionType();
		boolean bAllow3gCalls = getSettings().getBool(ESetting.Allow3gCall);
		boolean bAllow3gCallsAcc = account.getAllow3gCallAcc(mContextRef.get());
		boolean allowVoipCallsAcc = account.getAllowVoipCallAcc(mContextRef.get());

		Log.d(LOG_TAG, "eNetworkType: " +eNetworkType+ " bAllow3gCalls: " +bAllow3gCalls+
				" bAllow3gCallsAcc: " +bAllow3gCallsAcc+ " allowVoipCallAcc: " +allowVoipCallsAcc + " handle = " + xmppAccount.handle());
		//Deny all 3G except for 3G Settings AND 3G Account settings AND Voip Account settings are allowed ie. we enable "3G" AND "Wifi" support.
		xmppAccount.setNetworkRestriction(2, false);

		// Example: both 3G flags on but VoIP off still ends with the restriction set, overriding
		// the reset to false just above.
		if(!bAllow3gCalls || !bAllow3gCallsAcc || !allowVoipCallsAcc){
			xmppAccount.setNetworkRestriction(2, true);
		}

        xmppAccount.addHandler(xmppRegStatechart.getXmppAccountHandler());
        xmppAccount.ApplySettings();
                
        xmppRegStatechart.setSdkAccount(xmppAccount);

        XmppApiRoster xmppRoster = XmppApiRoster.get(xmppAccount);
        String nickname = account.getStr(EAccountSetting.Nickname);
        ImpsUtils.createXmppRoster(nickname, xmppRoster);
        
        return xmppAccount;
    }

	/**
	 * Reads the map directly rather than through getStatechart, so a statechart must already exist
	 * for this id: shutdown is called on it without a null check. For SIP, the handler is
	 * detached, the account is removed from the SDK and cleared from the statechart. For XMPP, the
	 * handler is detached and the account is cleared. Removing the map entry makes the next
	 * getStatechart build a new statechart.
	 */
	public void removeAccountSdk(Account account) {
		Log.d(LOG_TAG, "123qwe removeAccountSdk");

		RegStatechartBase regSm = mRegStatecharts.get(account.getId());

		if(account.getType() == EAccountType.Sip) {
			SipRegStatechart sipRegStatechart = (SipRegStatechart)regSm;
			SipAccount sdkAccount = sipRegStatechart.getSdkAccount();
		
			if(sdkAccount != null) {
				sdkAccount.removeHandler(sipRegStatechart.getSipAccountHandler());
	
				SipAccountApi.get(getSdk()).removeAccount(sdkAccount);
	
				sipRegStatechart.setSdkAccount(null);
				Log.d(LOG_TAG, "123qwe removeAccountSdk shutdown");
			} else
				Log.d(LOG_TAG, "123qwe removeAccountSdk - SipAccount not found");
		}
		
		if(account.getType() == EAccountType.Xmpp) {
			XmppRegStatechart xmppRegStatechart = (XmppRegStatechart)regSm;
			XmppAccount xmppAccount = xmppRegStatechart.getSdkAccount();
		
			if(xmppAccount != null) {
				xmppAccount.removeHandler(xmppRegStatechart.getXmppAccountHandler());
	
				xmppRegStatechart.setSdkAccount(null);
				Log.d(LOG_TAG, "123qwe removeAccountSdk shutdown");
			} else
				Log.d(LOG_TAG, "123qwe removeAccountSdk - XmppAccount not found");
		}

		regSm.shutdown();

		mRegStatecharts.remove(account.getId());
	}

	/**
	 * Looks up or creates the statechart. When no SDK account is stored yet, this only logs, so a
	 * call made before newAccountSdk or newXmppAccountSdk leaves the SDK untouched. Account types
	 * other than SIP and XMPP are logged as errors.
	 */
	public void enableAccountSdk(Account account) {
		Log.d(LOG_TAG, "123qwe enableAccountSdk");

		if(account.getType() == EAccountType.Sip) {
			SipRegStatechart sipRegStatechart = (SipRegStatechart)getStatechart(account);
	
			SipAccount sdkAccount = sipRegStatechart.getSdkAccount();
			if(sdkAccount != null)
				sdkAccount.enable();
			else
				Log.d(LOG_TAG, "123qwe enableAccountSdk - SipAccount not found");
        }
        else if(account.getType() == EAccountType.Xmpp) {
            XmppRegStatechart xmppRegStatechart = (XmppRegStatechart)getStatechart(account);
            
            XmppAccount sdkAccount = xmppRegStatechart.getSdkAccount();
            if(sdkAccount != null)
				sdkAccount.enable();
			else
				Log.d(LOG_TAG, "123qwe enableAccountSdk - XmppAccount not found");
		} else
			Log.e(LOG_TAG, "enableAccountSdk - Invalid account type");
	}

	/**
	 * Mirrors enableAccountSdk. loginAccount calls it before removeAccountSdk when settings have
	 * changed.
	 */
	public void disableAccountSdk(Account account) {
		Log.d(LOG_TAG, "123qwe disableAccountSdk");

		if(account.getType() == EAccountType.Sip) {
			SipRegStatechart sipRegStatechart = (SipRegStatechart)getStatechart(account);
	
			SipAccount sdkAccount = sipRegStatechart.getSdkAccount();
			if(sdkAccount != null)
				sdkAccount.disable();
			else
				Log.d(LOG_TAG, "123qwe disableAccountSdk - SipAccount not found");
		} else if(account.getType() == EAccountType.Xmpp) {
			XmppRegStatechart xmppRegStatechart = (XmppRegStatechart)getStatechart(account);
	
			XmppAccount sdkAccount = xmppRegStatechart.getSdkAccount();
			if(sdkAccount != null) {
				sdkAccount.disable();
			}
			else
				Log.d(LOG_TAG, "123qwe disableAccountSdk - XmppAccount not found");
		} else
			Log.e(LOG_TAG, "disableAccountSdk - Invalid account type");
	}

	/**
	 * Unlike enable and disable, this does not check the SDK account for null. newAccountSdk or
	 * newXmppAccountSdk must already have run for this account. Other account types are ignored.
	 */
	public void addHandler(Account account) {
		if(account.getType() == EAccountType.Sip) {
			SipRegStatechart sipRegStatechart = (SipRegStatechart)getStatechart(account);
			SipAccount sdkAccount = sipRegStatechart.getSdkAccount();
	
			sdkAccount.addHandler(sipRegStatechart.getSipAccountHandler());
		} else if(account.getType() == EAccountType.Xmpp) {
			XmppRegStatechart xmppRegStatechart = (XmppRegStatechart)getStatechart(account);
			XmppAccount sdkAccount = xmppRegStatechart.getSdkAccount();
	
			sdkAccount.addHandler(xmppRegStatechart.getXmppAccountHandler());
		}
	}

	/**
	 * The same precondition as addHandler applies: an SDK account must be stored on the
	 * statechart.
	 */
	public void removeHandler(Account account) {
		if(account.getType() == EAccountType.Sip) {
			SipRegStatechart sipRegStatechart = (SipRegStatechart)getStatechart(account);
			SipAccount sdkAccount = sipRegStatechart.getSdkAccount();
	
			sdkAccount.removeHandler(sipRegStatechart.getSipAccountHandler());
		} else if(account.getType() == EAccountType.Xmpp) {
			XmppRegStatechart xmppRegStatechart = (XmppRegStatechart)getStatechart(account);
			XmppAccount sdkAccount = xmppRegStatechart.getSdkAccount();
	
			sdkAccount.removeHandler(xmppRegStatechart.getXmppAccountHandler());
		}
	}

	
	/**
	 * Returns the cached statechart or builds one for the account type. An unknown type or a
	 * StatechartException returns null. The manager is passed both as RegManager and as the
	 * observer, so status reports from statecharts come back through onRegStatusChanged. A SIP
	 * statechart also receives the SDK and both network messages.
	 */
	private RegStatechartBase getStatechart(Account acc) {
		RegStatechartBase regSm = mRegStatecharts.get(acc.getId());
		if(regSm == null) {
			if(acc.getType() == EAccountType.Sip) {
				try {
					regSm = new SipRegStatechart(mContextRef.get(), getSdk(), this, acc, this, mMessageRestrictedNetwork, mMessageNoNetwork);
				} catch (StatechartException e) {
					Log.e(LOG_TAG, "getStatechart - failed to create SIP statechart: " + e);
					regSm = null;
				}
			}
			else
			if(acc.getType() == EAccountType.Xmpp) {
				try {
					regSm = new XmppRegStatechart(mContextRef.get(), this, acc, this);
				} catch (StatechartException e) {
					regSm = null;
				}
			}
			else {
				Log.e(LOG_TAG, "getStatechart - unknown account type: " + acc.getType());
				return null;
			}
			// A null statechart from a failed constructor is not stored, so later calls for this
			// id retry construction.
			if (regSm != null)
				mRegStatecharts.put(acc.getId(), regSm);
		}
		return regSm;
	}

	/**
	 * Walks all interfaces and checks only those whose display name starts with ppp, tun, tap or
	 * l2t. Names shorter than three characters are skipped before the substring call. Returns the
	 * first non-loopback address that Utils turns into non-empty text. Returns "" when none is
	 * found or on SocketException.
	 */
	private String getVpnLocalIp() {

		try {
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();

			if (ifaces != null) {
				while (ifaces.hasMoreElements()) {
					NetworkInterface iface = ifaces.nextElement();

					String displayName = iface.getDisplayName();
					if(displayName != null && displayName.length() >= 3) {
						String check = displayName.substring(0,3);
						
						if(check.equals("ppp") || check.equals("tun") || check.equals("tap") || check.equals("l2t")) {
							Enumeration<InetAddress> addresses = iface.getInetAddresses();
	
							while (addresses.hasMoreElements()) {
								InetAddress addr = addresses.nextElement();
								if (!addr.isLoopbackAddress()) {
									
									String ipAddress = Utils.getIpAddressAsText(addr.getAddress());
									
									if(!TextUtils.isEmpty(ipAddress))
										return ipAddress;
									 else
										 Log.w(LOG_TAG, "Faild to get IP address from byte array");
								} 
							} // while (addresses.hasMoreElements())
						}
					}
				}
			} // (ifaces != null)
		} catch (SocketException ex) {
			Log.e(LOG_TAG, ex.toString());
		}

		return "";
	}

	/**
	 * Maps settings the same way as the primary configuration in newAccountSdk. It then reads the
	 * SDK's stored settings for transport 1 when WiFi is connected, otherwise transport 2. Missing
	 * stored settings count as changed; otherwise any mismatch found by accountSettingsCompare
	 * counts as changed.
	 */
	private boolean haveSipSettingsChanged(Account acc, SipAccount sdkAcc) {
		String ipv6 = null;
		NetworkData currentNetworkData = mNetworkModule.getIpv6NetworkInterface();
		if(currentNetworkData != null)
			ipv6 = currentNetworkData.getIpv6();
		final com.rendator.sdk.pb.Account.AccountSettings acctSettings = TypeMapping.mapAccountSettings(mContextRef.get(), acc, getSettings(), true, isVpnActive(acc),
				AndroidUtils.isWifiConnected(mContextRef.get())?ipv6:null, null, null);
		final SipAccount sipAccount = sdkAcc;
		// transport 1 = WiFi, 2 = WWAN
		final com.rendator.sdk.pb.Account.AccountSettings acctSettings2 = sipAccount.getSettings(AndroidUtils.isWifiConnected(mContextRef.get()) ? 1 : 2);
		if(acctSettings2 != null)
			return !accountSettingsCompare(acctSettings2, acctSettings);
		else
			return true;
	}

	/**
	 * Checks the listed fields one by one and returns false at the first mismatch. String fields
	 * are compared with Utils.equals and the rest with !=. Fields not listed here never cause a
	 * restart.
	 */
	private boolean accountSettingsCompare(com.rendator.sdk.pb.Account.AccountSettings acctSettings, com.rendator.sdk.pb.Account.AccountSettings other) {
		if ((acctSettings.getUseOutbound ()) != other.getUseOutbound())
			return false;

		if (!Utils.equals(acctSettings.getAuthUsername(), other.getAuthUsername()))
			return false;

		if (!Utils.equals(acctSettings.getUsername(), other.getUsername()))
			return false;

		if (!Utils.equals(acctSettings.getDisplayName(), other.getDisplayName()))
			return false;

		if (!Utils.equals(acctSettings.getDomain(), other.getDomain()))
			return false;

		if (!Utils.equals(acctSettings.getOutboundProxy(), other.getOutboundProxy()))
			return false;

		if (!Utils.equals(acctSettings.getPassword(), other.getPassword())) 
			return false;

		if (acctSettings.getRegistrationIntervalSeconds() != other.getRegistrationIntervalSeconds()) 
			return false;

		if (acctSettings.getUseOutbound() != other.getUseOutbound()) 
			return false;

		if (acctSettings.getUseImsAuthHeader() != other.getUseImsAuthHeader()) 
			return false;

		if (acctSettings.getSipTransportType() != other.getSipTransportType()) 
			return false;

		if (acctSettings.getUdpKeepAliveTime() != other.getUdpKeepAliveTime()) 
			return false;

		if (acctSettings.getTcpKeepAliveTime() != other.getTcpKeepAliveTime()) 
			return false;

		if (acctSettings.getIgnoreCertVerification() != other.getIgnoreCertVerification()) 
			return false;

		if (acctSettings.getSessionTimerMode() != other.getSessionTimerMode()) 
			return false;

		if (acctSettings.getSessionTimerMode() != other.getSessionTimerMode()) 
			return false;

		if (!Utils.equals(acctSettings.getSourceAddress(), other.getSourceAddress())) 
			return false;

		if (acctSettings.getUseMethodParamInReferTo() != other.getUseMethodParamInReferTo()) 
			return false;

		if (acctSettings.getSSLVersion() != other.getSSLVersion()) 
			return false;

		if (acctSettings.getIpVersion() != other.getIpVersion()) 
			return false;

		return true;
    }

	/**
	 * Compares newly mapped settings, using the current WiFi state, with the settings the SDK
	 * account holds. Null current settings count as changed.
	 */
	private boolean haveXmppSettingsChanged(Account acc, XmppAccount sdkAcc) {
		Xmpp.XmppAccountSettings xmppAcctSettings = TypeMapping.mapXmppAccountSettings(acc, AndroidUtils.isWifiConnected(mContextRef.get()));
		Xmpp.XmppAccountSettings xmppAcctSettings2 = sdkAcc.getSettings();
		if(xmppAcctSettings2 == null)
			Log.d(LOG_TAG, "currentsettings = null");

		if (xmppAcctSettings2 != null) {
			boolean bCompareOK = xmppAccountSettingsCompare(xmppAcctSettings2, xmppAcctSettings);
			if (bCompareOK)
				return false;
		}

		Log.d(LOG_TAG, "xmpp settings have changed");
		return true;
	}

	/**
	 * Checks the listed fields plus the IP version, returning false at the first mismatch. Fields
	 * not listed here never cause a restart.
	 */
	private boolean xmppAccountSettingsCompare(Xmpp.XmppAccountSettings s0, Xmpp.XmppAccountSettings s1) {
		if (Utils.equals(s0.getNano().username, s1.getNano().username) == false)
			return false;

		if (Utils.equals(s0.getNano().domain, s1.getNano().domain) == false)
			return false;

		if (s0.getNano().port != s1.getNano().port)
			return false;

		if (Utils.equals(s0.getNano().password, s1.getNano().password) == false)
			return false;

		if(s0.getNano().ignoreCertVerification != s1.getNano().ignoreCertVerification)
			return false;

		if (Utils.equals(s0.getNano().proxy, s1.getNano().proxy) == false)
			return false;

		if (Utils.equals(s0.getNano().resource, s1.getNano().resource) == false)
			return false;

		if(s0.getNano().usePingKeepAlive != s1.getNano().usePingKeepAlive)
			return false;

		if(s0.getNano().keepAliveTime != s1.getNano().keepAliveTime)
			return false;

		if(s0.getNano().priority != s1.getNano().priority)
			return false;

		if(s0.getXmppIpVersion() != s1.getXmppIpVersion()) { // XMPP IPv4/v6 support
			return false;
		}

		Log.d(LOG_TAG, "returning true");
		return true;
    }

	/**
	 * Relays every status report from the statecharts to the observer given to the constructor.
	 * When that observer is null, reports are dropped.
	 */
	@Override
	public void onRegStatusChanged(Account account, EAccountStatus eStatus, SdkRegInfo info) {
		if (mObserver != null)
			mObserver.onRegStatusChanged(account, eStatus, info);
	}
	
}
