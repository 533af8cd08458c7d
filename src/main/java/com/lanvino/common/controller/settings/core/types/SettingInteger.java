/*
 * Holds one nullable Integer setting value and moves it between forms. assign takes an Integer,
 * Long, Variant, String or null in, and convert hands the value out as an Integer, Long, Variant
 * or String. serialize and deserialize write and read it as a JSON number or JSON null through
 * Gson's stream API. A type that is not supported, in either direction, is logged under TAG and
 * thrown. clone and equals work on the stored value, and toString shows null as an empty string.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * This class represents the base value of an integer.
 */
public class SettingInteger extends AbstractSettingValue
{
    private static final String TAG = "SettingInteger";

    /**
     * Starts at 0, but assign, setValue and deserialize can each set it to null, so convert,
     * equals and toString each handle null.
     */
    private Integer mValue = 0;

    public SettingInteger(SettingType type)
    {
        super(type);
    }

    public Integer getValue()
    {
        return mValue;
    }

    public void setValue(Integer value)
    {
        mValue = value;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException
    {
        if (source == null) {
            mValue = null;
        }
        else if (source instanceof Integer) {
            mValue = (Integer) source;
        }
        else if (source instanceof Long) {
            // intValue keeps the low 32 bits, so a Long outside the int range wraps: 4294967297L
            // becomes 1.
            mValue = ((Long) source).intValue();
        }
        else if (source instanceof Variant) {
            mValue = ((Variant) source).getInt();
        }
        else if (source instanceof String) {
            // Integer.parseInt throws NumberFormatException, itself an IllegalArgumentException,
            // on text such as "thirty", and mValue then keeps its earlier value.
            mValue = Integer.parseInt((String) source);
        }
        else {
            String error = "Can not assign " + source.getClass().getName() + " to the " + getClass().getName() + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
    }

    @Override
    public Object convert(Object destination, Type... targetTypes)
    {
        // With neither a destination nor a target type there is nothing to convert to, so the raw
        // value is returned.
        if (destination == null && (targetTypes == null || targetTypes.length == 0)) {
            return mValue;
        }
        // A null value converts to null for a Variant destination or target.
        if (mValue == null && (destination instanceof Variant || Variant.class.equals(targetTypes[0]))) {
            return null;
        }
        // A Variant destination is filled in place and returned, so the caller's own object
        // carries the value.
        if (destination instanceof Variant)
        {
            ((Variant) destination).set(mValue);
            return destination;
        }
        // Only the first target type is read; any further ones are ignored.
        Class<?> targetClass = (Class<?>) targetTypes[0];
        if (targetClass.equals(Integer.class)) {
            return mValue;
        }
        else if (targetClass.equals(Long.class)) {
            return mValue == null ? null : mValue.longValue();
        }
        else if (targetClass.equals(Variant.class)) {
            return new Variant(mValue);
        }
        else if (targetClass.equals(String.class)) {
            return mValue == null ? null : mValue.toString();
        }
        String error = "Can not convert " + getClass().getName() + " to " + targetClass.getName() + ".";
        SettingsLog.e(TAG, error);
        throw new RuntimeException(error);
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try {
            // JsonWriter.value(Number) writes JSON null for a null mValue, which deserialize reads
            // back as null.
            writer.value(mValue);
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader)
    {
        try {
            // The null token must be consumed with nextNull, otherwise the reader stays on it and
            // the next read fails.
            if (reader.peek() == JsonToken.NULL) {
                mValue = null;
                reader.nextNull();
            }
            else {
                // nextInt also accepts a numeric JSON string, and it throws NumberFormatException
                // on a number that is not whole, such as 1.5.
                mValue = reader.nextInt();
            }
        } catch (IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone()
    {
        // The copy shares the type and the Integer object, which is immutable, so a later setValue
        // on either copy leaves the other unchanged.
        SettingInteger copy = new SettingInteger(mType);
        copy.setValue(mValue);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other)
    {
        if (other instanceof SettingInteger) {
            SettingInteger obj = (SettingInteger) other;
            // Compares by value, not by reference, so two separate Integer objects holding 128 are
            // equal; the setting type is not compared.
            return mValue == null ? obj.mValue == null : mValue.equals(obj.mValue);
        }
        return false;
    }

    @Override
    public String toString()
    {
        return mValue != null ? mValue.toString() : "";
    }
}
