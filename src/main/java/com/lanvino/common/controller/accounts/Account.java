/*
 * Holds one account's settings in two enum-keyed maps: committed values, and pending changes that
 * override them on read until applyChanges merges them in or clearChanges drops them. The set
 * methods record pending changes, and the Object overload drops any change that ends up equal to
 * the committed value. isReregisterRequired checks whether any pending key is in a fixed set of
 * settings that need reregistration. Runtime state that is not a setting sits beside the maps:
 * registration status and error, source address, last SDK status, transport type, and a map from
 * tunnel session IDs to SDK handles. Helpers report the first missing mandatory field and whether
 * the push settings are acceptable.
 */
package com.lanvino.common.controller.accounts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingEncryptedString;
import com.lanvino.common.controller.settings.core.utils.AbstractSettings;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class Account extends AbstractSettings<EAccountSetting> {
	
	private static final String TAG = "Account";
	
	/**
	 * Committed values. The two public constructors fill in an entry for every EAccountSetting
	 * constant, using a default instance where the source has none.
	 */
	private Map<EAccountSetting, AbstractSettingValue> mAccSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
	/**
	 * Pending edits, keyed like mAccSettings. getSettingValue checks this map first, so an entry
	 * here shadows the committed value until applyChanges or clearChanges.
	 */
	private Map<EAccountSetting, AbstractSettingValue> mChanges = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);

	private EAccountStatus mAccountStatus = EAccountStatus.Disabled;
	private String mRegistrationErrorMessage = "";
	private String mSourceAddress;
	private String mStrettoTunnelUrl;
	private int mRegistrationErrorCode = 0;
	
	/**
	 * Stretto tunnel sessions: session ID --> SDK handle (-1 when the session is not yet associated with a handle).
	 */
	private Map<String, Integer> mTunnelMap = new HashMap<String, Integer>();	
	
	/**
	 * Plain runtime values kept outside the settings maps; they change only through their setters
	 * and are carried over by clone.
	 */
	private int lastSdkAccountStatus = 3;
    private int actualTransportType = 5;
    
	/**
	 * Read only by isReregisterRequired: a pending change to any of these keys makes it return
	 * true.
	 */
	private static EnumSet<EAccountSetting> sAccSettingsThatRequireAccountReregistration = EnumSet.noneOf(EAccountSetting.class);
	static {
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.SipTransport);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.KeepAliveWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.KeepAlive3G);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.RegInterval);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.RegIntervalMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.AuthName);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UserName);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.DisplayName);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.Domain);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.OutProxy);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.Password);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.AllowIncomingCalls);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.PassiveSessionTimer);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.VerifyTlsCert);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.SSlTransport);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseInstanceId);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseRinstance);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.RPortWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.RPortMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.ConnectionReuseWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.ConnectionReuseMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.EnableIMS);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseTsmAcc);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TsmSrvAcc);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TsmTransportAcc);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TscfMediaRedundancyFactorAcc);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TscfMediaUseBalancingAcc);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TscfUseNagleAcc);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.AuthRealm);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.AlwaysRouteViaOutboundProxy);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CustomDns1);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CustomDns2);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CustomDns3);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CustomDns4);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CapabilityList);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.IpVersionTypeWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.IpVersionTypeMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.EnableNat64SupportWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.EnableNat64SupportMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CertPublicKeysRequired);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.CertPublicKeysAccepted);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseMethodParamInReferTo);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.XmppKeepalive);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.XmppKeepAliveUsePing);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.XmppPriority);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.XmppResource);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseIceWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseStunWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseTurnWifi);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseIceMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseStunMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseTurnMobile);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UseDnsSrv);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.StunTurnSrv);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TurnSrvUsername);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.TurnSrvPassword);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.EnablePRACK);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.UsePushNotifications);
		sAccSettingsThatRequireAccountReregistration.add(EAccountSetting.PublicPushMode);
	}

	private boolean serverPushLogout;

	
	/**
	 * Used by clone to get an instance with empty maps, which the copy loop then fills.
	 */
	private Account() { }
	
	/**
	 * Every setting is taken from the template as a clone when present, otherwise from a default
	 * instance, and the status follows the Enabled value.
	 */
	public Account(AccountTemplate template) {
		initializeFromTemplate(template);
	}
	
	/**
	 * Same filling as the template constructor: entries found in the map are cloned, and missing
	 * or null entries get a default instance.
	 */
	public Account(Map<EAccountSetting, AbstractSettingValue> accountSettings) {
		initializeFormSettings(accountSettings);
	}

	/**
	 * A pending change wins over the committed value. A setting absent from both maps is logged
	 * and raises a RuntimeException rather than returning null.
	 */
	@Override
	public AbstractSettingValue getSettingValue(@NonNull EAccountSetting setting) {
		AbstractSettingValue changed = mChanges.get(setting);
		if (changed != null) {
			return changed;
		}
		
		AbstractSettingValue value = mAccSettings.get(setting);
		if (value == null) {
			String msg = "Account setting value not defined for: " + setting.getName();
			Log.e(TAG, msg);
			throw new RuntimeException(msg);
		} else {
			return value;
		}
	}

	/**
	 * Returns the live committed map, not a copy, and it leaves out pending changes.
	 */
	public Map<EAccountSetting, AbstractSettingValue> getAccountSettings() {
		return mAccSettings;
	}

	@Override
	public Account clone() {
		Account clone = new Account();
		
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
			clone.mAccSettings.put(entry.getKey(), entry.getValue().clone());
		}
		
		clone.mAccountStatus = this.mAccountStatus;
		clone.mRegistrationErrorCode = this.mRegistrationErrorCode;
		clone.mRegistrationErrorMessage = this.mRegistrationErrorMessage;
		
		clone.mSourceAddress = this.mSourceAddress;

		clone.lastSdkAccountStatus = this.lastSdkAccountStatus;
		clone.actualTransportType = this.actualTransportType;
		
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Account)) {
			return false;
		}
		
		if (obj == this) {
			return true;
		}
		
		Account other = (Account) obj;
		if (this.mAccountStatus != other.mAccountStatus) {
			return false;
		}
		
		// The size check, together with the loop over this map's keys, makes the two key sets
		// equal whenever every lookup below succeeds.
		if (this.mAccSettings.size() != other.mAccSettings.size()) {
			return false;
		}
		
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
			AbstractSettingValue otherValue = other.mAccSettings.get(entry.getKey());
			if (otherValue == null || !otherValue.equals(entry.getValue())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Copies only committed values, each one cloned, into the template, and returns the same
	 * template so calls can be chained.
	 */
	public AccountTemplate copyValuesToTemplate(AccountTemplate template) {
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
			template.set(entry.getKey(), entry.getValue().clone());
		}
		return template;
	}

	public boolean isMatching(Account otherAccount) {
		return isMatching(otherAccount.getType(), otherAccount.getStr(EAccountSetting.Domain),  otherAccount.getStr(EAccountSetting.UserName));
	}
	
	/**
	 * An empty or null domain or username never matches, even when this account's value is empty
	 * too. Example: type Sip, domain "a.com", user "100" matches only a Sip account whose Domain
	 * is "a.com" and whose UserName is "100".
	 */
	public boolean isMatching(EAccountType type, String domain, String username) {
		return type == getType() &&
				!TextUtils.isEmpty(domain) && domain.equals(getStr(EAccountSetting.Domain)) &&
				!TextUtils.isEmpty(username) && username.equals(getStr(EAccountSetting.UserName));
	}
	
	/**
	 * Returns the first field, in array order, whose string is null or empty, or null when every
	 * field is filled. Example: a Sip account with both Password and Domain blank returns
	 * Password.
	 */
	public EAccountSetting getMissingMandatoryField() {
		// By default, validate SIP account.
		EAccountSetting[] fields = new EAccountSetting[] {EAccountSetting.Nickname, EAccountSetting.AccountName, EAccountSetting.UserName, EAccountSetting.Password, EAccountSetting.Domain};
		
		if (getType() == EAccountType.Xmpp) {
			fields = new EAccountSetting[] {EAccountSetting.Nickname, EAccountSetting.AccountName, EAccountSetting.UserName, EAccountSetting.Password, EAccountSetting.Domain};
		}
		
		// SmsApi accounts need the remote sync server and password in place of Password and
		// Domain.
		if (getType() == EAccountType.SmsApi) {
			fields = new EAccountSetting[] {EAccountSetting.Nickname, EAccountSetting.AccountName, EAccountSetting.UserName, EAccountSetting.RemoteSyncServer, EAccountSetting.RemoteSyncPassword};
		}
		
		for (EAccountSetting field : fields) {
			String val = getStr(field);
			if (val == null || val.equals("")) {
				return field;
			}
		}
		return null;
	}
	
	public EAccountStatus getAccountStatus() {
		return mAccountStatus;
	}

	public int getRegistrationErrorCode() {
		return mRegistrationErrorCode;
	}
	
	public String getRegistrationErrorMessage() {
		return mRegistrationErrorMessage;
	}
	
	
	public int getId() {  
		return getInt(EAccountSetting.Id); 
    }
	
	public boolean isEnabled() {
		return getBool(EAccountSetting.Enabled);
	}
	
	public boolean isRegistered() {
		return mAccountStatus.isRegistered();
	}

	public String getHandOffMethod() {
		return getStr(EAccountSetting.HandOffMethod);
	}

	public String getHandOffNumber() {
		return getStr(EAccountSetting.HandOffNumber);
	}
	
	public EAccountType getType() {
		return (EAccountType) getEnum(EAccountSetting.Type, EAccountType.class);
	}
	
	/**
	 * The meaning of the stored flag depends on the app's FeatureGenband setting. When that
	 * setting is on, Disable3gCallAcc is returned as is; otherwise it is negated. Example:
	 * Disable3gCallAcc true with the feature off gives false.
	 */
	public boolean getAllow3gCallAcc(@NonNull Context context) {
		if(Settings.get(context).getBool(ESetting.FeatureGenband)) {
			return getBool(EAccountSetting.Disable3gCallAcc);
		}
		else {
			return ! getBool(EAccountSetting.Disable3gCallAcc);
		}
	}
	
	/**
	 * Same inversion rule as getAllow3gCallAcc, applied to DisableVoipCallsAcc.
	 */
	public boolean getAllowVoipCallAcc(@NonNull Context context) {
		if(Settings.get(context).getBool(ESetting.FeatureGenband)) {
			return getBool(EAccountSetting.DisableVoipCallsAcc);
		}
		else {
			return ! getBool(EAccountSetting.DisableVoipCallsAcc);
		}
	}

	public String getSourceAddress() {
		return mSourceAddress;
	}
	
	@Override
	public void set(@NonNull EAccountSetting setting, Object value) {
		AbstractSettingValue sValue = mChanges.get(setting);
		boolean newChange = (sValue == null);
		if (sValue == null) {
			sValue = setting.getType().getInstance();
			mChanges.put(setting, sValue);
		}
		
		try {
			sValue.assign(value);
		}
		catch(NumberFormatException e) {
			Log.e(TAG, "NumberFormatException set: " + e);
			if (newChange) {
				mChanges.remove(setting);
			}
		}
		
		// This check also runs after a parse failure, so an existing pending value that already
		// equals the committed value is removed here.
		if (sValue.equals(mAccSettings.get(setting))) {
			mChanges.remove(setting);
		}
	}

	/**
	 * Sets the provided value for the indicated setting.
	 * Make sure that an appropriate SimpleSettingValue type is being used.
	 */
	@Override
	public void set(@NonNull EAccountSetting setting, AbstractSettingValue value) {
		if (value == null) {
			String msg = "set(EAccountSetting setting, SimpleSettingValue value) - value is null.";
			Log.e(TAG, msg);
			throw new RuntimeException(msg); 
		}
		
		// The value's type must be exactly the setting's type. The object is stored without a
		// clone call and without the equality check the Object overload makes.
		if (!setting.getType().equals(value.getType())) {
			String msg = "set(EAccountSetting setting, SimpleSettingValue value) - incompatible setting types.";
			Log.e(TAG, msg);
			throw new RuntimeException(msg); 
		}
		
		mChanges.put(setting, value);
	}
	
	/**
	 * Each entry goes through the typed set overload, so a null value in the map throws and stops
	 * the loop partway through.
	 */
	public void setValuesFromMap(Map<EAccountSetting, AbstractSettingValue> accountSettingsMap) {
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : accountSettingsMap.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Enabled is recorded as a pending change, so it is committed only when applyChanges runs. The
	 * status field itself changes at once.
	 */
	void setAccountStatus(EAccountStatus accountStatus) {
		set(EAccountSetting.Enabled, accountStatus.isEnabled());
		this.mAccountStatus = accountStatus;
	}

	void setRegistrationErrorCode(int errorCode) {
		this.mRegistrationErrorCode = errorCode;
	}

	public void setRegistrationErrorMessage(String errorMessage) {
		this.mRegistrationErrorMessage = errorMessage;
	}

	public void enable() {
		setAccountStatus(EAccountStatus.TryingToRegister);
	}
	
	void disable() {
		setAccountStatus(EAccountStatus.Disabled);
	}

	/**
	 * Writes straight into the committed map and skips the pending changes. A pending Id change,
	 * if one exists, still shadows this value on read.
	 */
	public void setId(int id) {
		AbstractSettingValue val = mAccSettings.get(EAccountSetting.Id);
		if (val == null) {
			val = EAccountSetting.Id.getType().getInstance();
			mAccSettings.put(EAccountSetting.Id, val);
		}
		val.assign(id);
	}
	
	/**
	 * Like setId, this writes the committed Nickname directly and creates the value instance if it
	 * is missing.
	 */
	void setNickname(String nickname) {
		AbstractSettingValue val = mAccSettings.get(EAccountSetting.Nickname);
		if (val == null) {
			val = EAccountSetting.Nickname.getType().getInstance();
			mAccSettings.put(EAccountSetting.Nickname, val);
		}
		val.assign(nickname);
	}
	
	public void setSourceAddress(String sourceAddress) {
		mSourceAddress = sourceAddress;
	}

	public boolean hasChanges() {
		return !mChanges.isEmpty();
	}
	
	/**
	 * Moves every pending value into the committed map as the same object and builds a
	 * comma-separated list of the key names for one debug log line. Example: pending Password and
	 * Domain logs "Password, Domain" (or the names those keys return), in enum order.
	 */
	public void applyChanges() {
		StringBuilder s = new StringBuilder();
		for (EAccountSetting key : mChanges.keySet()) {
			AbstractSettingValue value = mChanges.get(key);
			mAccSettings.put(key, value);
			
			if (s.length() != 0) {
				s.append(", ");
			}
			s.append(key.getName());
			
			// Log a stack trace whenever a blank password is assigned, to help debugging
			if (key == EAccountSetting.Password && TextUtils.isEmpty(((SettingEncryptedString)value).getValue())) {
				StringBuilder trace = new StringBuilder();
				StackTraceElement[] elements = (new Throwable()).getStackTrace();
				for (StackTraceElement e : elements) {
					trace.append(e.toString());
					trace.append("\n");
				}
				Log.d(TAG, "applyChanges - Empty password set for account " + getStr(EAccountSetting.AccountName) + ":\n" + trace.toString());
			}
		}
		
		// Cleared after the loop, so that mChanges is not changed while its key set is being
		// iterated.
		mChanges.clear();
		Log.d(TAG, "applyChanges - updated account settings: " + s.toString());
	}
	
	/**
	 * Each pending value object is handed to the other account's typed set, so both accounts share
	 * the same instances. This account's pending changes stay in place.
	 */
	public void copyChangesTo(Account otherAccount) {
		for (EAccountSetting key : mChanges.keySet()) {
			otherAccount.set(key, mChanges.get(key));
		}
	}
	
	public void clearChanges() {
		mChanges.clear();
	}
	
	private void initialize() {
		for (EAccountSetting accSetting : EAccountSetting.values()) {
			AbstractSettingValue sValue = accSetting.getType().getInstance();
			mAccSettings.put(accSetting, sValue);
		}
		
		if (getBool(EAccountSetting.Enabled)) {
			mAccountStatus = EAccountStatus.TryingToRegister;
		} else {
			mAccountStatus = EAccountStatus.Disabled;
		}
	}
	
	/**
	 * Status comes from the filled-in Enabled value: true gives TryingToRegister and false gives
	 * Disabled.
	 */
	private void initializeFromTemplate(AccountTemplate template) {

		for (EAccountSetting accSetting : EAccountSetting.values()) {
			
			AbstractSettingValue settingVal;
			
			if (template.containsSetting(accSetting)) {
				settingVal = template.getSettingValue(accSetting).clone();
				
			} else {
				settingVal = accSetting.getType().getInstance();
			}
			
			mAccSettings.put(accSetting, settingVal);
		}
		
		if (getBool(EAccountSetting.Enabled)) {
			mAccountStatus = EAccountStatus.TryingToRegister;
		} else {
			mAccountStatus = EAccountStatus.Disabled;
		}
	}
	
	private void initializeFormSettings(Map<EAccountSetting, AbstractSettingValue> accountSettings) {
		for (EAccountSetting accSetting : EAccountSetting.values()) {
			
			AbstractSettingValue settingVal = accountSettings.get(accSetting);
			if (settingVal != null) {
				settingVal = settingVal.clone();
				
			} else {
				settingVal = accSetting.getType().getInstance();
			}
			
			mAccSettings.put(accSetting, settingVal);
		}
		
		if (getBool(EAccountSetting.Enabled)) {
			mAccountStatus = EAccountStatus.TryingToRegister;
		} else {
			mAccountStatus = EAccountStatus.Disabled;
		}
	}
	
	
	
	public void ensureNatTraversalStrategyIsConsistent(ISettings<ESetting> appSettings) {
	}
	

	/**
	 * Stored as a pending change through the Object overload, so it needs applyChanges to become
	 * committed.
	 */
	public void setNatTraversalStrategy(ENatTravStrategy strategy, ISettings<ESetting> appSettings) {
		set(EAccountSetting.NatTraversalStrategy, strategy);
	}

	public int getLastSdkAccountStatus() {
		return lastSdkAccountStatus;
	}
	public void setLastSdkAccountStatus(int lastSdkAccountStatus) {
		this.lastSdkAccountStatus = lastSdkAccountStatus;
	}
	public int getActualTransportType() {
		return actualTransportType;
	}
	public void setActualTransportType(int actualTransportType) {
		this.actualTransportType = actualTransportType;
	}
	
	/**
	 * Returns true as soon as any pending key is in the reregistration set. Example: pending
	 * Nickname and Password gives true because Password is listed, while pending Nickname alone
	 * gives false.
	 */
	public boolean isReregisterRequired() {
		EAccountSetting[] changedKeys = mChanges.keySet().toArray(new EAccountSetting[0]);
		for (EAccountSetting setting : changedKeys) {
			if (sAccSettingsThatRequireAccountReregistration.contains(setting)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tunnel-enabled just means at least one session is registered in the map, whatever its
	 * handle.
	 */
	public boolean isStrettoTunnelAccountEnabled() {
	    return !mTunnelMap.isEmpty();
	}
	
	public int numberOfTunnels() {
	    return mTunnelMap.size();
	}
	
	/**
	 * A handle of -1 marks a session that is not yet associated with an SDK handle. Adding an
	 * existing session ID replaces its handle.
	 */
	public void addStrettoSession(String sessionId, int handle){
	    mTunnelMap.put(sessionId, handle);
	}
	
	public void removeStrettoSession(String sessionId){
	    mTunnelMap.remove(sessionId);
	}
	
	/**
	 * Returns -1 both for an unknown session and for one with no handle yet, so
	 * hasStrettoSessionId is needed to tell these cases apart.
	 */
	public int getSdkHandleForSessionId(String sessionId) {
	    Integer sdkHandle = mTunnelMap.get(sessionId);
	    return (sdkHandle == null) ? -1 : sdkHandle;
	}
	
	public boolean hasStrettoSessionId(String sessionId) {
	    return (mTunnelMap.get(sessionId) != null);
	}
	
    /**
     * Returns the ID of a session whose handle is still -1, or null if there is none. HashMap
     * order is not specified, so when several sessions lack a handle, which one is returned is not
     * determined.
     */
    public String getStrettoSessionId() {
        if (!mTunnelMap.isEmpty()) {
            for (Map.Entry<String, Integer> entry : mTunnelMap.entrySet()) {
                if (entry.getValue() == -1) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

	public String getStrettoTunnelUrl() {
        return mStrettoTunnelUrl;
    }

	public void setStrettoTunnelUrl(String strettoTunnelUrl) {
        mStrettoTunnelUrl = strettoTunnelUrl;
    }

	/**
	 * Verifies that the account can be enabled for a Bria Push Service.
	 * Only Sip accounts are checked; other account types always pass.
	 * Unless useTcpTls is set, only UDP and AUTO transports are supported.
	 * @return Success if the account can be enabled for push service, otherwise the reason it cannot.
	 */
	public EAccountResult validatePushSettings(boolean useTcpTls) {
		// Checks run in this order and the first failure is returned. Example: an IPv6 account
		// that also uses TCP reports the IPv6 result, not the transport result.
		if (getEnum(EAccountSetting.Type, EAccountType.class) != EAccountType.Sip) {
			return EAccountResult.Success;
		}

		// a private IPv4 domain cannot be used with the push service
		String domain = getStr(EAccountSetting.Domain);
		if (Validator.isPrivateIpv4(domain)) {
			return EAccountResult.BriaPushServicePrivateIPv4;
		}
	
		// IPv6 is not supported for push notifications
		EIpVersionType ipVersionTypeWifi = (EIpVersionType) getEnum(EAccountSetting.IpVersionTypeWifi, EIpVersionType.class);
		EIpVersionType ipVersionTypeCarrier = (EIpVersionType) getEnum(EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
		if (ipVersionTypeWifi == EIpVersionType.IPv6 || ipVersionTypeCarrier == EIpVersionType.IPv6) {
			return EAccountResult.BriaPushServiceFailedIPv6;
		}
	
		// Must be UDP or AUTO unless TCP/TLS is allowed
		ESipTransportType transport = (ESipTransportType) getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
		if (!useTcpTls && transport != ESipTransportType.UDP && transport != ESipTransportType.AUTO) {
			return EAccountResult.BriaPushServiceFailedUDP;
		}
	
		// must allow incoming calls
		if (!getBool(EAccountSetting.AllowIncomingCalls)) {
			return EAccountResult.BriaPushServiceIncomingCallsDisabled;
		}
		
		return EAccountResult.Success;
	}

	public boolean isServerPushLogout() {
		return serverPushLogout;
	}

	public void setServerPushLogout(boolean serverPushLogout) {
		this.serverPushLogout = serverPushLogout;
	}
}
