/*
 * Wraps a nullable Double, defaulting to 0, and translates it to and from numbers, strings, JSON
 * numbers and JSON null. Float, Double and String are the only conversion targets.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * This class represents the base value of a floating point number, held as a double.
 */
public class SettingFloat extends AbstractSettingValue
{
    private static final String TAG = "SettingFloat";

    private Double mValue = 0d;

    public SettingFloat(SettingType type)
    {
        super(type);
    }

    public Double getValue()
    {
        return mValue;
    }

    public void setValue(Double value)
    {
        mValue = value;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException
    {
        if (source == null) {
            mValue = null;
        }
        else if (source instanceof Number) {
            // Any Number is widened or narrowed to double, so Integer 3 becomes 3.0 and Long
            // values above 2^53 may lose precision.
            mValue = ((Number) source).doubleValue();
        }
        else if (source instanceof String) {
            // Text must parse as a double, such as "1.5" or "1e3"; other text throws
            // NumberFormatException.
            mValue = Double.parseDouble((String) source);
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
        if (destination == null && (targetTypes == null || targetTypes.length == 0)) {
            return mValue;
        }
        // Only the first target type is read, and it must be a Class.
        Class<?> targetClass = (Class<?>) targetTypes[0];
        if (targetClass.equals(Float.class)) {
            // Narrowing to float rounds, and values beyond float range become infinite: 1e40
            // converts to Infinity.
            return mValue == null ? null : mValue.floatValue();
        }
        else if (targetClass.equals(Double.class)) {
            return mValue;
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
            // Gson writes JSON null for a null value; NaN or infinite values are rejected unless
            // the writer is lenient.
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
            if (reader.peek() == JsonToken.NULL) {
                mValue = null;
                reader.nextNull();
            }
            else {
                // Gson also accepts a quoted number such as "2.5" here.
                mValue = reader.nextDouble();
            }
        } catch (IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone()
    {
        SettingFloat copy = new SettingFloat(mType);
        copy.setValue(mValue);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other)
    {
        if (other instanceof SettingFloat) {
            SettingFloat obj = (SettingFloat) other;
            // Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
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
