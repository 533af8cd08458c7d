/*
 * Keeps one account's settings in an EnumMap from EAccountSetting to AbstractSettingValue, read
 * through inherited getters such as getInt, getBool and getStr. Both public constructors fill
 * every enum key, either by cloning a given value or by creating the setting type's default
 * instance. The inner Transaction stages writes in its own map and reads through to this account
 * for keys it has not staged. applyUpdates then copies only the values that really differ into the
 * account and reports which keys they were. equals compares every setting, while compare skips the
 * identity-like ones listed in sCompareIgnoredSettings.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.AbstractSettings;
import com.lanvino.common.util.Log;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import static com.lanvino.common.controller.settings.EAccountSetting.Disable3gCallAcc;
import static com.lanvino.common.controller.settings.EAccountSetting.DisableVoipCallsAcc;
import static com.lanvino.common.controller.settings.ESetting.FeatureGenband;

public class AccountData extends AbstractSettings<EAccountSetting> {
    private static final String TAG = "AccountData";

    /**
     * Settings that compare never reports, so two accounts that differ only in id, nickname or
     * registration state give an empty difference set.
     */
    private static final EnumSet<EAccountSetting> sCompareIgnoredSettings = EnumSet
            .of(EAccountSetting.Id, EAccountSetting.Nickname, EAccountSetting.RegistrationState);

    /**
     * After either public constructor this holds a value for every EAccountSetting, which
     * getSettingValue and Transaction.applyUpdates rely on; setAccountSettings replaces the whole
     * map by reference.
     */
    private Map<EAccountSetting, AbstractSettingValue> mAccountSettings = new EnumMap<>(EAccountSetting.class);

    /**
     * Only clone calls this, and clone fills the map itself.
     */
    private AccountData() {
    }

    public AccountData(AccountTemplate template) {
        initializeFromTemplate(template);
    }

    public AccountData(Map<EAccountSetting, AbstractSettingValue> template) {
        initializeFormSettings(template);
    }

    public int getId() {
        return getInt(EAccountSetting.Id);
    }

    public EAccountType getType() {
        return getEnum(EAccountSetting.Type, EAccountType.class);
    }

    /**
     * EAccountType derives the identifier from the full settings map; both isMatching overloads
     * compare identifiers with equals, so accounts match even when their other settings differ.
     */
    public String getIdentifier(){
        return EAccountType.getIdentifier(mAccountSettings);
    }

    public boolean isMatching(Map<EAccountSetting, AbstractSettingValue> accSet) {
        String accIdentifier = EAccountType.getIdentifier(accSet);
        return getIdentifier().equals(accIdentifier);
    }

    public boolean isMatching(AccountData acc) {
        String accIdentifier = EAccountType.getIdentifier(acc.getAccountSettings());
        return getIdentifier().equals(accIdentifier);
    }

    /**
     * Values are copied with clone rather than shared with the template; settings the template
     * lacks get a fresh default instance of the setting's type.
     */
    private void initializeFromTemplate(AccountTemplate template) {
        for (EAccountSetting setting : EAccountSetting.values()) {
            AbstractSettingValue settingValue = template.containsSetting(setting) ? template.getSettingValue(setting).clone() : setting.getType()
                    .getInstance();
            mAccountSettings.put(setting, settingValue);
        }
    }

    /**
     * A null or absent map entry is treated like a setting missing from the template and gets a
     * default instance.
     */
    private void initializeFormSettings(Map<EAccountSetting, AbstractSettingValue> map) {
        for (EAccountSetting setting : EAccountSetting.values()) {
            AbstractSettingValue value = map.get(setting);
            AbstractSettingValue settingValue = value != null ? value.clone() : setting.getType()
                    .getInstance();
            mAccountSettings.put(setting, settingValue);
        }
    }

    /**
     * Returns the live map, not a copy, so writes through it change this account directly.
     */
    public Map<EAccountSetting, AbstractSettingValue> getAccountSettings() {
        return mAccountSettings;
    }

    void setAccountSettings(Map<EAccountSetting, AbstractSettingValue> accountSettings) {
        mAccountSettings = accountSettings;
    }

    /**
     * The entries are AbstractSettingValue, so the replacing overload of set runs: each value
     * object is stored by reference, and a null or wrongly typed entry throws part way through the
     * loop.
     */
    public void setValuesFromMap(Map<EAccountSetting, AbstractSettingValue> values) {
        for (java.util.Map.Entry<EAccountSetting, AbstractSettingValue> e : values.entrySet()) {
            set(e.getKey(), e.getValue());
        }
    }

    /**
     * The setting stores a channel-to-state-name map; each name is resolved to a constant of that
     * channel's state enum. Empty or unknown names are dropped, so a channel whose name matches no
     * constant is absent from the result. Returns null when no map is stored.
     */
    public Map<ERegistrationChannel, IRegistrationChannelState> getRegistrationState() {
        Map<ERegistrationChannel, String> regState = getMap(EAccountSetting.RegistrationState,
                ERegistrationChannel.class, String.class);
        if (regState == null) {
            return null;
        }
        EnumMap<ERegistrationChannel, IRegistrationChannelState> channelRegStates = new EnumMap<>(
                ERegistrationChannel.class);
        for (Entry<ERegistrationChannel, String> e : regState.entrySet()) {
            IRegistrationChannelState channelRegState = getChannelState(e.getKey(), e.getValue());
            if (channelRegState != null) {
                channelRegStates.put(e.getKey(), channelRegState);
            }
        }
        return channelRegStates;
    }

    /**
     * Linear scan comparing stored text with Enum.name(); the cast assumes the channel's state
     * class constants implement IRegistrationChannelState.
     */
    private IRegistrationChannelState getChannelState(ERegistrationChannel ch, String stateName) {
        if (TextUtils.isEmpty(stateName)) {
            return null;
        }
        for (Enum<?> s : ch.getStateClass()
                .getEnumConstants()) {
            if (stateName.equals(s.name())) {
                return (IRegistrationChannelState) s;
            }
        }
        return null;
    }

    /**
     * Goes through the Object overload, so the existing value converts the map in place via
     * assign.
     */
    public void setRegistrationState(Map<ERegistrationChannel, IRegistrationChannelState> states){
        set(EAccountSetting.RegistrationState, states);
    }


    /**
     * Returns the first mandatory field, in the order getMandatoryFields yields them, whose string
     * value is null or "", or null when all are filled.
     */
    public EAccountSetting getMissingMandatoryField() {
        for (EAccountSetting setting : getType().getMandatoryFields()) {
            String s = getStr(setting);
            if (s == null || s.equals("")) {
                return setting;
            }
        }
        return null;
    }

    /**
     * Mutates the stored value object in place via assign, creating a default instance first if
     * the key is missing; anyone holding that object, for example through getAccountSettings, sees
     * the change.
     */
    @Override
    public void set(@NonNull EAccountSetting setting, Object value) {
        AbstractSettingValue settingValue = mAccountSettings.get(setting);
        if (settingValue == null) {
            settingValue = setting.getType()
                    .getInstance();
            mAccountSettings.put(setting, settingValue);
        }
        settingValue.assign(value);
    }

    /**
     * Replaces the stored object by reference, so later changes to value also show here; logs and
     * throws on null or when the value's type differs from the setting's type.
     */
    @Override
    public void set(@NonNull EAccountSetting setting, AbstractSettingValue value) {
        if (value==null) {
            Log.e(TAG, "set(EAccountSetting setting, AbstractSettingValue value) - value is null");
            throw new RuntimeException("set(EAccountSetting setting, AbstractSettingValue value) - value is null");
        }
        if (!setting.getType().equals(value.getType())) {
            Log.e(TAG, "set(EAccountSetting setting, AbstractSettingValue value) - incompatible setting types");
            throw new RuntimeException("set(EAccountSetting setting, AbstractSettingValue value) - incompatible setting types");
        }
        mAccountSettings.put(setting, value);
    }

    @Override
    public AbstractSettingValue getSettingValue(@NonNull EAccountSetting setting) {
        AbstractSettingValue value = mAccountSettings.get(setting);
        if (value==null) {
            String errorMessage = "Account setting value not defined for: " + setting.getName();
            Log.e(TAG, errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return value;
    }

    /**
     * Each value is cloned so the copy and the original share no value objects; the copy has
     * exactly this map's keys.
     */
    @Override
    public AccountData clone(){
        AccountData clone = new AccountData();

        for (Entry<EAccountSetting, AbstractSettingValue> e: mAccountSettings.entrySet()) {
            clone.mAccountSettings.put(e.getKey(), e.getValue().clone());
        }

        return clone;
    }

    /**
     * Unlike compare, includes Id, Nickname and RegistrationState.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountData)) {
            return false;
        }
        if (obj==this) {
            return true;
        }
        AccountData accountData = (AccountData) obj;

        // With equal sizes, finding every one of this map's keys in the other map proves both key
        // sets are the same.
        if (mAccountSettings.size()!=accountData.mAccountSettings.size()) {
            return false;
        }

        for (Entry<EAccountSetting, AbstractSettingValue> e: mAccountSettings.entrySet()) {
            AbstractSettingValue value = accountData.mAccountSettings.get(e.getKey());
            if (value == null || !value.equals(e.getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the non-ignored settings whose values differ; a setting present in only one map
     * counts as different, and the result is never null.
     */
    @NonNull
        public Set<EAccountSetting> compare(AccountData other) {
        EnumSet<EAccountSetting> differentSettings = EnumSet.noneOf(EAccountSetting.class);
        for (EAccountSetting setting : EAccountSetting.values()) {
            if (!sCompareIgnoredSettings.contains(setting)) {
                AbstractSettingValue currentSettingValue = mAccountSettings.get(setting);
                AbstractSettingValue otherSettingValue = other.mAccountSettings.get(setting);
                if (currentSettingValue != null && otherSettingValue != null) {
                    if (!currentSettingValue.equals(otherSettingValue)) {
                        differentSettings.add(setting);
                    }
                } else if (currentSettingValue != null || otherSettingValue != null) {
                    differentSettings.add(setting);
                }
            }
        }
        return differentSettings;
    }

    /**
     * Inner class bound to the enclosing account; each instance has its own staged map, so two
     * transactions never see each other's pending values.
     */
    public class Transaction extends AbstractSettings<EAccountSetting> {

        private final String TAG = "AccountData:Transaction";

        /**
         * Pending values per setting; emptied by applyUpdates and discardUpdates.
         */
        private Map<EAccountSetting, AbstractSettingValue> mUpdates = new EnumMap<>(EAccountSetting.class);

        public Transaction() {
        }

        /**
         * Creates a fresh default instance in mUpdates rather than assigning into the account's
         * value, so the account is untouched until applyUpdates; the assigned value starts from
         * the default, not from the account's current value.
         */
        @Override
        public void set(@NonNull EAccountSetting setting, Object value) {
            AbstractSettingValue settingValue = mUpdates.get(setting);
            if (settingValue == null) {
                settingValue = setting.getType().getInstance();
                mUpdates.put(setting, settingValue);
            }
            settingValue.assign(value);
        }

        /**
         * Unlike the outer class, a null or wrongly typed value is logged and ignored instead of
         * throwing.
         */
        @Override
        public void set(@NonNull EAccountSetting setting, AbstractSettingValue value) {
            if (value==null) {
                Log.e(TAG, "set(EAccountSetting setting, AbstractSettingValue value) - value is null");
                return;
            }
            if (!setting.getType().equals(value.getType())) {
                Log.e(TAG, "set(EAccountSetting setting, AbstractSettingValue value) - incompatible setting types");
                return;
            }
            mUpdates.put(setting, value);
        }

        /**
         * Staged values win over committed ones, so inherited getters used inside the transaction,
         * as in applyNatTraversalRules, already see pending changes.
         */
        @Override
        public AbstractSettingValue getSettingValue(@NonNull EAccountSetting setting) {
            AbstractSettingValue value = mUpdates.get(setting);
            if (value==null) {
                value = AccountData.this.getSettingValue(setting);
            }
            return value;
        }

        /**
         * Commits changes made in transaction to corresponding account settings.
         * @return list of changed settings
         */
        public Set<EAccountSetting> applyUpdates() {

            EnumSet<EAccountSetting> changedSettings = EnumSet.noneOf(EAccountSetting.class);

            if (mUpdates.isEmpty()) {
                return changedSettings; // no updates - empty list of changed settings
            }

            // Each staged value object itself becomes the account's value, not a clone of it.
            EAccountSetting[] updateKeys = mUpdates.keySet().toArray(new EAccountSetting[0]);
            for (EAccountSetting key : updateKeys) {
                AbstractSettingValue newValue = mUpdates.get(key);
                AbstractSettingValue oldValue = AccountData.this.mAccountSettings.get(key);
                // Assumes the account has a value for every staged key. Unchanged values are
                // neither written nor reported: staging Nickname with its current text leaves it
                // out of the result.
                if (!oldValue.equals(newValue)) { // check that this is really changed value
                    AccountData.this.mAccountSettings.put(key, newValue);
                    changedSettings.add(key);
                }
            }

            // Values equal to the committed ones are dropped too, and the transaction can be
            // reused afterwards.
            mUpdates.clear();

            return changedSettings;
        }

        public boolean hasUpdates() {
            return !mUpdates.isEmpty();
        }

        public void discardUpdates() {
            mUpdates.clear();
        }

        /**
         * Has effect only for SIP accounts: stores the strategy, then lets it write its related
         * settings into this same transaction.
         */
        public void setNatTraversalStrategy(ENatTravStrategy strategy,
                                            ISettings<ESetting> appSettings){
            if(getType() == EAccountType.Sip){
                set(EAccountSetting.NatTraversalStrategy, strategy);
                strategy.applyStrategy(this, appSettings);
            }
        }

        /**
         * After the rules run, checks the stored strategy against the ones determineStrategy
         * derives. If it is not among them, it becomes Custom when none are derived or it is
         * already Custom; otherwise it becomes the first element the set's iterator yields.
         * Example: stored A, derived {B} gives B.
         */
        public void ensureNatTraversalStrategyIsConsistent(ISettings<ESetting> appSettings){
            if(getType() == EAccountType.Sip){
                applyNatTraversalRules();
                ENatTravStrategy strategy = getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
                Set<ENatTravStrategy> strategies = ENatTravStrategy.determineStrategy(this, appSettings);
                if(!strategies.contains(strategy)){
                    if(strategies.isEmpty() || strategy == ENatTravStrategy.Custom){
                        set(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.Custom);
                    }else{
                        set(EAccountSetting.NatTraversalStrategy, strategies.iterator().next());
                    }
                }
            }
        }

        /**
         * Staged rules: SIP-over-STUN on a network turns off rport and connection reuse for that
         * network, and UseStunWifi or UseStunMobile turns off TURN for the same network.
         */
        private void applyNatTraversalRules(){
            if(getBool(EAccountSetting.UseStunSipWifi)){
                set(EAccountSetting.RPortWifi, false);
                set(EAccountSetting.ConnectionReuseWifi, false);
            }
            if(getBool(EAccountSetting.UseStunSipMobile)){
                set(EAccountSetting.RPortMobile, false);
                set(EAccountSetting.ConnectionReuseMobile, false);
            }
            if(getBool(EAccountSetting.UseStunWifi)){
                set(EAccountSetting.UseTurnWifi, false);
            }
            if(getBool(EAccountSetting.UseStunMobile)){
                set(EAccountSetting.UseTurnMobile, false);
            }
        }

        /**
         * FeatureGenband flips the meaning: when on, the stored Disable3gCallAcc is returned as
         * is, otherwise negated. Example: Disable3gCallAcc true with FeatureGenband off gives
         * false. Staged values are read first.
         */
        public boolean getAllow3gCallAcc(@NonNull Context context) {
            ISettings<ESetting> s = Settings.get(context);
            if(s.getBool(FeatureGenband)){
                return getBool(Disable3gCallAcc);
            }else{
                return !getBool(Disable3gCallAcc);
            }
        }

        /**
         * Same inversion rule as getAllow3gCallAcc, applied to DisableVoipCallsAcc.
         */
        public boolean getAllowVoipCallAcc(@NonNull Context context) {
            ISettings<ESetting> s = Settings.get(context);
            if(s.getBool(FeatureGenband)){
                return getBool(DisableVoipCallsAcc);
            }else{
                return !getBool(DisableVoipCallsAcc);
            }
        }
    }

    /**
     * Each call returns a new, independent, empty transaction.
     */
    public Transaction getTransaction() {
        return new Transaction();
    }
    
    /**
     * Same rule as the Transaction version but reads only committed values.
     */
    public boolean getAllow3gCallAcc(@NonNull Context context) {
        ISettings<ESetting> s = Settings.get(context);
        if(s.getBool(FeatureGenband)){
            return getBool(Disable3gCallAcc);
        }else{
            return !getBool(Disable3gCallAcc);
        }
    }

    public boolean getAllowVoipCallAcc(@NonNull Context context) {
        ISettings<ESetting> s = Settings.get(context);
        if(s.getBool(FeatureGenband)){
            return getBool(DisableVoipCallsAcc);
        }else{
            return !getBool(DisableVoipCallsAcc);
        }
    }

}
