/*
 * Represents one account: its settings live in an AccountData stored under an ESetting key, and
 * its registration is run by a manager created later. The constructors fill the data from existing
 * data, from a settings store or from a template, and loadFrom and saveTo move it between the
 * store and memory. initRegistration sets the observer and builds the registration manager, whose
 * callbacks the inner observer forwards with this account as the source. Until then, state, error
 * and channel queries fall back to defaults or null, while setting reads delegate to AccountData.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.IRegistrationManagerObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.RegistrationManagerFactory;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account implements ISettingsReader<EAccountSetting> {

    private static final String TAG = "Account";

    /**
     * Held weakly, so get() yields null if the Context has been collected; the Context is read
     * only when registration is set up.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Key under which this account's settings are loaded from and saved to an ISettings store.
     */
    private ESetting mSetting;

    private AccountData mAccountData;

    private AbstractRegistrationManager mRegistrationManager;

    private IAccountObserver mObserver;

    /**
     * Error set from outside through setError. It takes precedence over the manager's errors in
     * getError and is cleared by any registration state or channel change.
     */
    private IAccountError mError;

    private IRegistrationManagerObserver mRegistrationManagerObserver = new IRegistrationManagerObserver() {

        // A state change drops the local error, so getError falls back to the registration
        // manager's view.
        @Override
        public void onStateChanged(ERegistrationState state) {
            mError = null;
            mObserver.onStateChanged(Account.this, state);
        }

        @Override
        public void onChannelStateChanged(ERegistrationChannel channel, String channelId, IRegistrationChannelState state) {
            // Channel states are copied into AccountData before observers are told, so an observer
            // that reads the data sees the new state.
            mError = null;
            mAccountData.setRegistrationState(mRegistrationManager.getChannelStates());
            mObserver.onChannelStateChanged(Account.this, channel, channelId, state);
        }

        @Override
        public void onUpdateRequested(Set<EAccountSetting> updatedSettings) {
            mObserver.onUpdateRequested(Account.this, updatedSettings);
        }
    };

    /**
     * Shared base constructor. Each other constructor also sets mAccountData from given data, from
     * settings or from a template, and the getters dereference that field.
     */
    private Account(@NonNull Context context, @NonNull ESetting accountSetting) {
        mContextRef = new WeakReference<Context>(context);
        mSetting = accountSetting;
    }

    Account(@NonNull Context context, @NonNull ESetting accountSetting, @NonNull AccountData accountData) {
        this(context, accountSetting);
        mAccountData = accountData;
    }

    Account(@NonNull Context context, @NonNull ESetting accountSetting,  @NonNull ISettings<ESetting> settings) {
        this(context, accountSetting);
        loadFrom(settings);
    }

    Account(@NonNull Context context, @NonNull ESetting accountSetting, @NonNull AccountTemplate accountTemplate) {
        this(context, accountSetting);
        mAccountData = new AccountData(accountTemplate);
    }

    void loadFrom(@NonNull ISettings<ESetting> settings) {
        // Reads the stored setting value under this account's key and converts it into an
        // AccountData, replacing the current one.
        mAccountData = settings.getSettingValue(mSetting).convert(null, AccountData.class);
    }

    void saveTo(@NonNull ISettings<ESetting> settings) {
        // Writes only the settings part of AccountData back, under the same key that loadFrom
        // reads.
        settings.set(mSetting, mAccountData.getAccountSettings());
    }

    void initRegistration(@NonNull SipPhoneAndroid sipPhone, @NonNull IAccountObserver accountObserver, boolean isBackground) {
        // The observer is assigned before the manager is created, so a callback raised while the
        // factory builds the manager already finds a target. mObserver is set nowhere else.
        mObserver = accountObserver;
        mRegistrationManager = RegistrationManagerFactory.createInstance(mContextRef.get(), sipPhone, mRegistrationManagerObserver, mAccountData, isBackground);
    }

    AbstractRegistrationManager getRegistrationManager() {
        return mRegistrationManager;
    }

    public ERegistrationState getState() {
        // Without a manager the account reports Unregistered and logs a warning instead of
        // failing.
        if (mRegistrationManager != null) {
            return  mRegistrationManager.getState();
        }
        Log.w(TAG,"getState - registration not initialized");
        return ERegistrationState.Unregistered;
    }

    /**
     * Before registration is initialised, the channel's own default state is returned; the keyed
     * variant below ignores the key in that case.
     */
    public IRegistrationChannelState getChannelState(ERegistrationChannel channel) {
        if (mRegistrationManager != null) {
            return mRegistrationManager.getChannelState(channel);
        }
        Log.w(TAG,"getChannelState - registration not initialized");
        return channel.getDefaultState();
    }

    public IRegistrationChannelState getChannelState(ERegistrationChannel channel, String key) {
        if (mRegistrationManager != null) {
            return mRegistrationManager.getChannelState(channel, key);
        }
        Log.w(TAG,"getChannelState - registration not initialized");
        return channel.getDefaultState();
    }

    /**
     * Precedence is a locally set error, then the manager's error, else null. For example, after
     * setError(e) this returns e; after the next state change clears mError, it returns whatever
     * the manager reports.
     */
    public IAccountError getError() {
        if (mError != null) {
            return mError;
        } else if (mRegistrationManager != null) {
            return mRegistrationManager.getError();
        } else {
            return null;
        }
    }

    public boolean hasError() {
        return getError() != null;
    }

    /**
     * These internal accessors see only the local error, never the manager's.
     */
    IAccountError getErrorInternal() {
        return mError;
    }

    boolean hasErrorInternal() {
        return getErrorInternal() != null;
    }

    void setError(IAccountError error) {
        mError = error;
    }

    public IRegistrationChannelError getError(ERegistrationChannel channel) {
        if (mRegistrationManager != null) {
            return mRegistrationManager.getError(channel);
        }
        Log.w(TAG,"getError - registration not initialized");
        return null;
    }

    public IRegistrationChannelError getError(ERegistrationChannel channel, String key) {
        if (mRegistrationManager != null) {
            return mRegistrationManager.getError(channel, key);
        }
        Log.w(TAG,"getError - registration not initialized");
        return null;
    }

    /**
     * Channel data is null until registration is initialised.
     */
    public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel channel) {
        if (mRegistrationManager == null) {
            return null;
        }
        return mRegistrationManager.getChannelData(channel);
    }

    public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel channel, String key) {
        if (mRegistrationManager == null) {
            return null;
        }
        return mRegistrationManager.getChannelData(channel, key);
    }

    /**
     * Takes the SdkAccount entry from the channel data map and casts it. A missing entry gives
     * null, and the cast fails if the stored object has another type.
     */
    public SipAccount getSdkSipAccount() {
        if (mRegistrationManager == null) {
            return null;
        }
        return (SipAccount)mRegistrationManager.getChannelData(ERegistrationChannel.Sip).get(ERegistrationChannelData.SdkAccount);
    }

    public SipAccount getSdkStrettoTunnelAccount(String key) {
        if (mRegistrationManager == null) {
            return null;
        }
        return (SipAccount)mRegistrationManager.getChannelData(ERegistrationChannel.StrettoTunnel, key).get(ERegistrationChannelData.SdkAccount);
    }

    public XmppAccount getSdkXmppAccount() {
        if (mRegistrationManager == null) {
            return null;
        }
        return (XmppAccount)mRegistrationManager.getChannelData(ERegistrationChannel.Xmpp).get(ERegistrationChannelData.SdkAccount);
    }

    public EAccountType getType() {
        return mAccountData.getType();
    }

    public int getId() {
        return  mAccountData.getId();
    }

    public String getIdentifier() {
        return mAccountData.getIdentifier();
    }

    /**
     * use getIdentifier() instead
     */
    @Deprecated
    public String getNickname() {
        // Derived from the id, not stored: an id of 7 gives acc_7.
        return "acc_"+getId();
    }

    public AccountData getData() {
        return mAccountData;
    }

    void setData(AccountData accountData) {
        // Copies the other object's settings into the existing AccountData rather than replacing
        // the reference, so an object obtained earlier from getData sees the change.
        mAccountData.setAccountSettings(accountData.getAccountSettings());
    }

    public boolean haveCall() {
        // False when registration has not been initialised.
        return mRegistrationManager!=null && mRegistrationManager.haveCall();
    }

    /**
     * Each ISettingsReader method here reads from mAccountData, so they need that field set and
     * reflect any later setData.
     */
    @Override
    public String getStr(@NonNull EAccountSetting setting) {
        return mAccountData.getStr(setting);
    }

    @Override
    public int getInt(@NonNull EAccountSetting setting) {
        return mAccountData.getInt(setting);
    }

    @Override
    public long getLong(@NonNull EAccountSetting setting) {
        return mAccountData.getLong(setting);
    }

    @Override
    public float getFloat(@NonNull EAccountSetting setting) {
        return mAccountData.getFloat(setting);
    }

    @Override
    public boolean getBool(@NonNull EAccountSetting setting) {
        return mAccountData.getBool(setting);
    }

    @Override
    public Variant getVar(@NonNull EAccountSetting setting) {
        return mAccountData.getVar(setting);
    }

    @Override
    public Variant getVar(@NonNull EAccountSetting setting, Variant defaultVal) {
        return mAccountData.getVar(setting, defaultVal);
    }

    @Override
    public <T extends Enum<?>> T getEnum(@NonNull EAccountSetting setting, Type enumType) {
        return mAccountData.getEnum(setting, enumType);
    }

    @Override
    public <T> T[] getArray(@NonNull EAccountSetting setting, Type type) {
        return mAccountData.getArray(setting, type);
    }

    @Override
    public <T> T[] getArray(@NonNull EAccountSetting setting, T[] defaultVal) {
        return mAccountData.getArray(setting, defaultVal);
    }

    @Override
    public <T> List<T> getList(@NonNull EAccountSetting setting, Type type) {
        return mAccountData.getList(setting, type);
    }

    @Override
    public <T> List<T> getList(@NonNull EAccountSetting setting, List<T> defaultVal) {
        return mAccountData.getList(setting, defaultVal);
    }

    @Override
    public <K, V> Map<K, V> getMap(@NonNull EAccountSetting setting, Type keyType, Type valueType) {
        return mAccountData.getMap(setting, keyType, valueType);
    }

    @Override
    public <K, V> Map<K, V> getMap(@NonNull EAccountSetting setting, Map<K, V> defaultVal) {
        return mAccountData.getMap(setting, defaultVal);
    }

    @Override
    public AbstractSettingValue getSettingValue(@NonNull EAccountSetting setting) {
        return mAccountData.getSettingValue(setting);
    }

    @Override
    public <T> T getObject(@NonNull EAccountSetting setting, Class<T> clazz) {
        return mAccountData.getObject(setting, clazz);
    }
}
