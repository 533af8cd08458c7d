/*
 * Wraps a nullable Boolean that starts as false. It is set from a Boolean, a Variant, or a string
 * parsed by a boolean Variant, and can be read back as a Boolean, a Variant or the text "true",
 * "false" or "null". The string form is written by serialize() and read back by
 * deserialize(String) from its first character; the JSON form uses a boolean or null token.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class SettingBoolean extends AbstractSettingValue {
    private static final String TAG = "SettingBoolean";
    
    public static final String TRUE_STR = "true";
    public static final String FALSE_STR = "false";
    
    /**
     * Null is reached only through assign(null), setValue(null), or deserializing "n…" or a JSON
     * null.
     */
    private Boolean mValue = false;
    
    public SettingBoolean(SettingType type) {
        super(type);
    }
    
    public Boolean getValue() {
        return mValue;
    }
    
    public boolean getValue(boolean def) {
        // Returns def when the value is null, for example getValue(true) on a null value gives
        // true.
        return (mValue != null) ? mValue : def;
    }

    public void setValue(Boolean value) {
        mValue = value;
    }
    
    @Override
    public void assign(Object object) throws IllegalArgumentException {
        if(object == null) {
            mValue = null;
        } else if(object instanceof Boolean) {
            mValue = (Boolean) object;
        } else if(object instanceof String) {
            // The text is parsed by a boolean Variant; text it cannot read is logged and rejected,
            // leaving the current value unchanged.
            Variant varVal = new Variant(Variant.EVariantType.eBoolean, (String) object);
            
            if(!varVal.isValid()) {
                String msg = "Can not assign string '" + object + "' to the " + this.getClass().getName() + ".";
                SettingsLog.e(TAG, msg);
                throw new IllegalArgumentException(msg);
            } else {
                mValue = varVal.getBoolean();
            }
        } else if(object instanceof Variant) {
            mValue = ((Variant) object).getBoolean();
        } else {
            String msg = "Can not assign " + object.getClass().getName() + " to the " + this.getClass().getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(Object object, Type...types) {
        Object result = null;

        if(object == null && (types == null || types.length == 0)) {
            // With no destination and no types, the raw value is returned and may be null.
            return mValue;
        } else if(mValue == null && (object instanceof Variant || types[0].equals(Variant.class))) {
            // A null value converts to null for a Variant destination or target.
            return null;
        } else if(object instanceof Variant) {
            ((Variant) object).set(mValue);
            result = object;
        }
        
        if(result == null) {
            // types[0] must equal one of Boolean, Variant or String exactly; a wider type such as
            // Object is rejected.
            if(types[0].equals(Boolean.class)) {
                result = mValue;
            } else if(types[0].equals(Variant.class)) {
                result = new Variant(mValue);
            } else if(types[0].equals(String.class)) {
                // A String target yields the serialize() text, so a null value converts to the
                // string "null".
                result = serialize();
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
    public String serialize() {
        // Produces "true" or "false", and "null" for a null value; deserialize(String) reads these
        // back.
        String value = null;

        if(mValue == null) {
            value = "null";
        } else {
            value = (mValue) ? TRUE_STR : FALSE_STR;
        }
        
        return value;
    }
    
    @Override
    public void serialize(JsonWriter writer) {
        try {
            // JsonWriter writes JSON null for a null Boolean.
            writer.value(mValue);
        } catch(IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(String value) {
        // Only the first character is checked and case matters, so "tru" gives true and "no" gives
        // null, while "True" or "yes" throws.
        switch(value.charAt(0)) {
        case 't':    // TRUE_STR.charAt(0)
            mValue = true;
            break;
        
        case 'f':    // FALSE_STR.charAt(0)
            mValue = false;
            break;
            
        case 'n':    // null
            mValue = null;
            break;
            
        default:
            String msg = "deserialize(String value) - Invalid value: " + value + "Value can be only " + "\"" + TRUE_STR + "\", "
                    + "\"" + FALSE_STR + "\" or \"null\".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            if(reader.peek() == JsonToken.NULL) {
                mValue = null;
                reader.nextNull();
            } else {
                // nextBoolean requires a JSON boolean token; a quoted string such as "true" makes
                // the reader throw.
                mValue = reader.nextBoolean();
            }
        } catch(IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public AbstractSettingValue clone() {
        SettingBoolean ss = new SettingBoolean(mType);
        ss.setValue(mValue);
        
        return ss;    
    }
        
    @Override
    public boolean equals(AbstractSettingValue value) {
        boolean result;
        
        if(!(value instanceof SettingBoolean)) {
            result = false;
        } else {
            AbstractSettingValue settingValue = value;
            
            SettingBoolean val = (SettingBoolean) settingValue;

            if(mValue == null) {
                result = val.mValue == null;
            } else {
                result = mValue.equals(val.mValue);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // A null value gives an empty string here, unlike serialize(), which gives "null".
        return mValue != null ? mValue.toString() : "";
    }
}
