/*
 * Holds one account's settings as a map from EAccountSetting keys to setting values, with a null
 * map standing for an absent value. assign fills the map from an Account, an AccountData or a Map,
 * and convert goes the other way: it returns a fresh copy, fills a destination object, or builds a
 * new object chosen by the first type. serialize and deserialize write and read the map as a JSON
 * object keyed by enum constant names. clone and equals walk the map entry by entry, so the held
 * values are copied and compared one by one rather than by reference.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;
import java.util.Map.Entry;

public class SettingAccount extends AbstractSettingValue {
    private static final String TAG = "SettingAccount";

    /**
     * Starts as an empty EnumMap. It becomes null after assign(null) or after reading a JSON null,
     * and setAccSettings can replace it with any map; isNull reports the null case.
     */
    private Map<EAccountSetting, AbstractSettingValue> mAccSettings;

    public SettingAccount(SettingType type) {
        super(type);

        mAccSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
    }
    
    public boolean isNull() {
    	return mAccSettings == null;
    }

    /**
     * @return the mAccSettings
     */
    public Map<EAccountSetting, AbstractSettingValue> getSettings() {
        return mAccSettings;
    }

    /**
     * Stores the caller's map reference as is, so later changes the caller makes to that map show
     * up here.
     */
    public void setAccSettings(Map<EAccountSetting, AbstractSettingValue> map) {
        mAccSettings = map;
    }

    /**
     * Requires a non-null map holding a Type entry, otherwise the lookup fails with a
     * NullPointerException; convert(null) asks the value for its default conversion, which must be
     * an EAccountType for the cast to succeed.
     */
    public EAccountType getAccountType() {
        return (EAccountType) mAccSettings.get(EAccountSetting.Type).convert(null);
    }

    public EAccTemplateType getTemplateType() {
        return (EAccTemplateType) mAccSettings.get(EAccountSetting.TemplateType).convert(null);
    }

    public String getTemplateName() {
        return (String) mAccSettings.get(EAccountSetting.TemplateName).convert(null);
    }
    
    @Override
    public void assign(Object object) throws IllegalArgumentException {
        if(object == null) {
            mAccSettings = null;
        } else if(object instanceof Account) {
            // Replaces the map reference with the settings of a clone of the account rather than
            // of the account passed in; the old map is not cleared.
            mAccSettings = ((Account) object).clone().getAccountSettings();
        } else if(object instanceof AccountData) {
            mAccSettings = ((AccountData) object).clone().getAccountSettings();
        } else if(object instanceof Map) {
            // Unchecked cast: keys must be EAccountSetting and values AbstractSettingValue, or a
            // ClassCastException follows at the put below. A source entry with a null value fails
            // at clone().
            Map<EAccountSetting, AbstractSettingValue> settings = (Map<EAccountSetting, AbstractSettingValue>) object;
            Object[] keys = ((Map<EAccountSetting, AbstractSettingValue>) object).keySet().toArray();

            // Clears and refills the current map, creating a new one after a prior null assign.
            if(mAccSettings == null) {
                mAccSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
            } else {
                mAccSettings.clear();
            }
            
            for(Object key : keys) {
                // Stores a clone of each source value, so this setting never holds the caller's
                // value instances.
                mAccSettings.put((EAccountSetting) key, settings.get((EAccountSetting) key).clone());
            }
        } else {
            // Any other type is logged and rejected, and the map is left as it was.
            String msg = "Can not assign " + object.getClass().getName() + " to the "
                    + this.getClass().getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(Object object, Type...types) {
        // The mode depends on the arguments. With no destination and no types it returns a new
        // EnumMap of cloned values. With a destination it fills that Account, AccountData or Map.
        // Otherwise types[0] picks the class to build, for example convert(null, Account.class)
        // returns new Account(mAccSettings).
        Object result = null;
        
        // A null map converts to null in every mode, before any destination or type is looked at.
        if(mAccSettings == null) {
            return null;
        } else if(object == null && (types == null || types.length == 0)) {
            Map<EAccountSetting, AbstractSettingValue> map = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);

            for(Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
                map.put(entry.getKey(), entry.getValue().clone());
            }
            
            result = map;
        } else if(object != null) {
            // An Account destination takes the values from this map and then has applyChanges
            // called, so the new values take effect before it is returned.
            if(object instanceof Account) {
                ((Account) object).setValuesFromMap(mAccSettings);
                ((Account) object).applyChanges();

                result = (Account) object;
            } else if(object instanceof AccountData) {
                ((AccountData) object).setValuesFromMap(mAccSettings);

                result = (AccountData) object;
            } else if(object instanceof Map<?, ?>) {
                // The destination map is cleared first, so entries it held before are lost. Its
                // keys end up as EAccountSetting constants even though it is typed with Object
                // keys.
                Map<EAccountSetting, AbstractSettingValue> fromMap = mAccSettings;
                Map<Object, AbstractSettingValue> toMap = (Map<Object, AbstractSettingValue>) object;

                toMap.clear();
                
                for(Entry<EAccountSetting, AbstractSettingValue> entry : fromMap.entrySet()) {
                    toMap.put(entry.getKey(), entry.getValue().clone());
                }

                result = toMap;
            }
        }
        
        // Reached when only types were given, or when the destination was of an unhandled kind.
        // types[0] must then be a Class naming Account, AccountData, a Map type or a subtype of
        // one of them.
        if(result == null) {
            if(Account.class.isAssignableFrom((Class<?>) types[0])) {
                result = new Account(mAccSettings);
            } else if(AccountData.class.isAssignableFrom((Class<?>) types[0])) {
                result = new AccountData(mAccSettings);
            } else if(Map.class.isAssignableFrom((Class<?>) types[0])) {
                Map<EAccountSetting, AbstractSettingValue> map = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);

                for(Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
                    map.put(entry.getKey(), entry.getValue().clone());
                }
                
                result = map;
            } else {
                String msg = "Can not convert " + this.getClass().getName() + " to "
                        + ((Class<?>)types[0]).getName() + ".";
                SettingsLog.e(TAG, msg);
                throw new RuntimeException(msg);
            }
        }

        return result;
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            if(mAccSettings == null) {
                writer.nullValue();
            } else {
                writer.beginObject();
                
                for(Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
                    writer.name(entry.getKey().name());
                    (entry.getValue()).serialize(writer);
                }

                writer.endObject();
            }
        } catch(IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            if(reader.peek() == JsonToken.NULL) {
                mAccSettings = null;
                
                reader.nextNull();
            } else {
                // Existing entries are dropped before reading; a map left null by an earlier
                // JSON null or null assign is created anew.
                if(mAccSettings == null) {
                    mAccSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
                } else {
                    mAccSettings.clear();
                }
                
                reader.beginObject();

                while(reader.hasNext()) {
                    String accSetName = reader.nextName();
                    
                    EAccountSetting accSet = EAccountSetting.getValue(accSetName);
                    
                    // An unrecognised name has its value skipped, so the reader stays in step and
                    // the remaining properties are still read; a warning with the JSON path is
                    // logged.
                    if(accSet == null) {
                        reader.skipValue();
                        
                        SettingsLog.w(TAG, "deserialize - Account setting not found: " + accSetName
                                + ". Location: " + reader.getPath());

                        continue;
                    }

                    AbstractSettingValue value = accSet.getType().getInstance();
                    value.deserialize(reader);
                    
                    mAccSettings.put(accSet, value);
                }

                reader.endObject();
            }
        } catch(IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone() {
        // The new instance shares the type. The EnumMap its constructor made is replaced with
        // clones of each value, or with null to match a null map.
        SettingAccount sa = new SettingAccount(mType);

        if(mAccSettings == null) {
            sa.mAccSettings = null;
        } else {
            sa.mAccSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
            
            for(Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
                sa.mAccSettings.put(entry.getKey(), (entry.getValue()).clone());
            }
        }
        
        return sa;
    }

    @Override
    public boolean equals(AbstractSettingValue value) {
        boolean result;

        if(!(value instanceof SettingAccount)) {
            result = false;
        } else {
            AbstractSettingValue settingValue = value;

            SettingAccount accSetting = (SettingAccount) settingValue;

            if(mAccSettings != null && accSetting.mAccSettings != null) {
                result = true;

                if(mAccSettings.size() != accSetting.mAccSettings.size()) {
                    result = false;
                } else {
                    for(Entry<EAccountSetting, AbstractSettingValue> entry : mAccSettings.entrySet()) {
                        AbstractSettingValue value2 = accSetting.mAccSettings.get(entry.getKey());
                        
                        if(value2 == null) {
                            result = false;
                            break;
                        }

                        if(!(entry.getValue() != null && (entry.getValue().equals(value2)))) {
                            result = false;
                            break;
                        }
                    }
                }
            } else {
                // When at least one map is null, the result is true only if both are null.
                result = mAccSettings == accSetting.mAccSettings;
            }
        }

        return result;
    }
}
