/*
 * Holds one Variant setting value and moves it between plain Java objects, a quoted text form and
 * a JSON stream. assign and convert copy data in and out through Variant.set and the Variant copy
 * constructor. The text and JSON paths share serializeInternal and deserializeInternal, which
 * encode the value as a parenthesised type tag followed by its text; for example, a true boolean
 * becomes "(B)true". A null value is written as the bare word "null" or as a JSON null and is read
 * back as null, and getValue(Variant) then swaps in the caller's default.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class SettingVariant extends AbstractSettingValue {
    private static final String TAG = "SettingVariant";

    /**
     * Starts as an empty Variant rather than null. It becomes null only through setValue(null) or
     * through deserializing a null, and assign writes into this object in place, so it relies on
     * mValue being non-null.
     */
    private Variant mValue = new Variant();

    public SettingVariant(SettingType type) {
        super(type);
    }

    public Variant getValue() {
        return mValue;
    }

    public Variant getValue(Variant defaultValue) {
        return mValue != null ? mValue : defaultValue;
    }


    public void setValue(Variant value) {
        mValue = value;
    }


    @Override
    public void assign(final Object src) throws IllegalArgumentException {
    	// Copies into the existing Variant instead of replacing it, so a reference obtained
    	// earlier from getValue() sees the new value.
    	if (src instanceof Variant) {
            mValue.set((Variant)src);
        } else if (src instanceof Integer) {
        	mValue.set(((Integer)src).intValue());
        } else if (src instanceof Boolean) {
            mValue.set(((Boolean)src).booleanValue());
        } else if (src instanceof String) {
        	mValue.set((String)src);
        } else {
            String msg = "Can not assign " + src.getClass().getName() + " to the " + getClass().getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(final Object dest, final Type... destType) {
        // With neither a target object nor a target type, the caller gets a fresh copy. A Variant
        // target is filled in place and returned.
        if (dest == null  && (destType == null || destType.length == 0))  {
            return new Variant(mValue);

        } else if (dest instanceof Variant) {
            ((Variant)dest).set(mValue);
            return dest;

        } else {
        	// Only the first destType entry is used, and it must be a Class. Integer, Boolean and
        	// String are read through the matching Variant getter, and any other class is logged
        	// and rejected.
        	final Class<?> cls = (Class<?>) destType[0];
            
            if (cls.equals(Variant.class))
            	return new Variant(mValue);
            else if (cls.equals(Integer.class))
            	return mValue.getInt();
            else if (cls.equals(Boolean.class))
            	return mValue.getBoolean();
            else if (cls.equals(String.class))
            	return mValue.getString();
            else {
	            String msg = "Can not convert " + getClass().getName() + " to " + cls.getName() + ".";
	            SettingsLog.e(TAG, msg);
	            throw new RuntimeException(msg);
            }
        }
    }

    @Override
    public String serialize() {
        // The unquoted word "null" stands for a null value, so deserialize(String) can tell it
        // apart from a quoted tag form such as "\"(I)42\"".
        if (mValue == null)
            return "null";
        return SettingsJsonEncoder.quote(serializeInternal());
    }

    // Produces "(T)value", where T is the type tag B, I, S or X.
    private String serializeInternal() {
        StringBuilder builder = new StringBuilder();
        // val stays empty for eInvalid, so that type serializes as just "(X)". An int 42 gives
        // "(I)42".
        String val = "";

        builder.append("(");
        switch(mValue.getType()) {
            case eBoolean: builder.append("B"); val = String.valueOf(mValue.getBoolean()); break;
            case eInt: builder.append("I"); val = String.valueOf(mValue.getInt()); break;
            case eString: builder.append("S"); val = String.valueOf(mValue.getString()); break;
            case eInvalid: builder.append("X"); break;
        }
        builder.append(")");

        builder.append(val);

        return builder.toString();
    }

    @Override
    public void serialize(final JsonWriter writer) {
        try {
            if (mValue == null) {
                writer.nullValue();
            } else {
                // The tag form is handed over unquoted because JsonWriter.value does its own
                // string quoting and escaping.
                writer.value(serializeInternal());
            }
        } catch (final IOException ex) {
            SettingsLog.e(TAG, "serialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }





    @Override
    public void deserialize(final String valueStr) {
        // A null argument is rejected, the literal "null" clears the value, and anything else is
        // unquoted before it is parsed.
        if (valueStr == null) {
            SettingsLog.e(TAG, "deserialize(String value) - Value can not be null.");
            throw new IllegalArgumentException("Value can not be null");
            
        } else if (valueStr.equals("null")) {
            mValue = null;
            
        } else {
            mValue = deserializeInternal(SettingsJsonEncoder.unquote(valueStr));
        }
    }

    private Variant deserializeInternal(String value) {
        String str = value;
        String valueType = "";
        String valueStr = "";

        // The tag runs from the leading '(' to the first ')'. So "(S)a)b" gives tag "S" and value
        // text "a)b": the value text may contain ')' but the tag cannot.
        if (str.startsWith("(") == false) {
            SettingsLog.e(TAG, "deserialize(String value) - variant type tag not found.");
            throw new RuntimeException("deserialize(String value) - variant type tag not found.");
        }

        int idx = str.indexOf(")");
        if (idx == -1) {
            SettingsLog.e(TAG, "deserialize(String value) - variant type tag not found.");
            throw new RuntimeException("deserialize(String value) - variant type tag not found.");
        }

        valueType = str.substring(1, idx);
        valueStr = str.substring(idx + 1);

        Variant.EVariantType type;
        switch(valueType) {
            case "B": type = Variant.EVariantType.eBoolean; break;
            case "I": type = Variant.EVariantType.eInt; break;
            case "S": type = Variant.EVariantType.eString; break;
            case "X": type = Variant.EVariantType.eInvalid; break;
            default:
                String msg = "deserialize(String value) - unknown variant type tag: " + valueType;
                SettingsLog.e(TAG, msg);
                throw new RuntimeException(msg);
        }

        // The raw value text is passed for every type, including the empty text left after "(X)".
        return new Variant(type, valueStr);
    }

    @Override
    public void deserialize(final JsonReader reader) {
        try {
            // Both branches consume the current token, nextNull or nextString, so the reader is
            // left positioned after this value.
            if (reader.peek() == JsonToken.NULL) {
                mValue = null;
                reader.nextNull();
            } else {
                final String valueStr = reader.nextString();
                mValue = deserializeInternal(valueStr);
            }
        } catch (final IOException ex) {
            SettingsLog.e(TAG, "deserialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AbstractSettingValue clone() {
        // Builds a new Variant from mValue rather than sharing the reference, so later set calls
        // on either object do not reach the other.
        final SettingVariant value = new SettingVariant(mType);
        value.setValue(mValue != null ? new Variant(mValue) : null);
        return value;
    }

    @Override
    public boolean equals(final AbstractSettingValue other) {
        // Compares only the held values, not mType. A null value equals only another null value.
        if (other instanceof SettingVariant == false) {
            return false;
        }

        final SettingVariant otherStr = (SettingVariant)other;
        if (mValue == null) {
            return otherStr.mValue == null;
        } else {
            return mValue.equals(otherStr.mValue);
        }
    }
}
