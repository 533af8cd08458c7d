/*
 * Wraps one nullable Long as a setting value that starts at 0. It accepts Long, Integer, Variant
 * and decimal-string input, converts out to Long, Integer, Variant or String, and stores to JSON
 * as a number or null. The plain-string form is read by a private decimal parser that checks for
 * overflow while it reads.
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
 * This class represents the base value of a long.
 */
public class SettingLong extends AbstractSettingValue
{
    private static final String TAG = "SettingLong";
    
    private Long mValue = 0L;
    
    public SettingLong(SettingType type)
    {
        super(type);
    }

    public Long getValue()
    {
        return mValue;
    }
    
    public long getValue(long defaultValue)
    {
        // Unboxes the stored value, or returns the caller's default when it is null.
        return mValue != null ? (long) mValue : defaultValue;
    }

    public void setValue(Long value)
    {
        mValue = value;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException
    {
        if(source instanceof Long) {
            mValue = (Long) source;
        }
        else if (source instanceof Integer) {
        	mValue = (long) (Integer) source;
        }
        else if (source instanceof Variant) {
            // Variant input goes through getInt, so only values in int range can arrive this way.
            mValue = (long) ((Variant) source).getInt();
        }
        else if (source instanceof String) {
        	// A malformed string throws NumberFormatException, which is itself an
        	// IllegalArgumentException.
        	mValue =  Long.parseLong((String) source);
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
    	// With no destination and no target types the boxed value comes back as-is, possibly null.
    	if (destination == null && (targetTypes == null || targetTypes.length == 0)) {
        	return mValue;
        }
        if (mValue == null) {
            return null;
        }

        if (destination instanceof Variant)
        {
            ((Variant) destination).set(mValue.intValue());
            return destination;
        }
        else
        {
            Class<?> targetClass = (Class<?>) targetTypes[0];
            if (targetClass.equals(Long.class)) {
                return mValue;
            }
            else if (targetClass.equals(Integer.class)) {
                return mValue.intValue();
            }
            else if(targetClass.equals(Variant.class)) {
            	return new Variant(mValue.intValue());
            }
            else if (targetClass.equals(String.class)) {
                return mValue.toString();
            }
            String error = "Can not convert " + getClass().getName() + " to " + targetClass.getName() + ".";
        	SettingsLog.e(TAG, error);
            throw new RuntimeException(error);
        }
    }

    @Override
    public String serialize()
    {
        // A null value is written as "null", which deserialize(String) accepts.
        return mValue != null ? mValue.toString() : "null";
    }

    @Override
	public void serialize(JsonWriter writer)
	{
		try {
			writer.value(mValue);
		} catch (IOException e) {
			SettingsLog.e(TAG, "serialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}
    
    @Override
    public void deserialize(String value)
    {
        if (value == null)  {
        	String error = "deserialize(String value) - Value can not be null";
        	SettingsLog.e(TAG, error);
            throw new IllegalArgumentException("Value can not be null or empty");
        }
        else if (value.equals("null")) {
        	// The bare text "null" clears the value, matching what serialize() writes for a null
        	// value.
        	mValue = null;
        }
        else {
	        try {
	            mValue = parseLong(value);
	        } catch (NumberFormatException e) {
	        	String error = "deserialize(String value) - Invalid long format: " + value;
	        	SettingsLog.e(TAG, error);
	            throw new IllegalArgumentException("Invalid long format: " + value);
	        }
        }
    }
    
    @Override
	public void deserialize(JsonReader reader)
	{
		try {
			if (reader.peek() == JsonToken.NULL) {
				mValue =  null;
				reader.nextNull();
            }
            else {
            	// A JSON null token is consumed with nextNull so the reader moves past it;
            	// anything else must read as a long.
            	mValue = reader.nextLong();
            }
		} catch (IOException e) {
			SettingsLog.e(TAG, "deserialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}
    
    /**
     * Parses a signed decimal long. Digits are accumulated as a negative
     * number so that the full range down to Long.MIN_VALUE can be represented.
     */
    private long parseLong(final String s)
    {
        // Only a leading '-' is taken as a sign; "+5" fails as Malformed. For "42": the first
        // digit gives -4, then -4*10-2 = -42, and the sign flip returns 42.
        int radix = 10;
        boolean negative;
        long result;
        long limit;
        long multmin;
        int digit;
        int i = 0;

        int max = s.length();
        digit = s.charAt(i++);
        if (digit == '-') {
            negative = true;
            // Negative input may reach Long.MIN_VALUE, while positive input is capped at
            // -Long.MAX_VALUE before the final negation.
            limit = Long.MIN_VALUE;
            if (max == 1) {
                throw new NumberFormatException("Missing digits: " + s);
            }
            result = 0L;
        } else {
            digit -= '0';
            if (digit < 0 || digit > 9) {
                throw new NumberFormatException("Malformed:  " + s);
            }
            result = -digit;
            limit = -Long.MAX_VALUE;
            negative = false;
        }
        multmin = limit / radix;

        while (i < max) {
            digit = s.charAt(i++) - '0';
            if (digit < 0 || digit > 9) {
                throw new NumberFormatException("Malformed:  " + s);
            }
            // Checked before multiplying, since any result below limit/10 would pass the limit
            // once multiplied by 10.
            if (result < multmin) {
                throw new NumberFormatException("Over/underflow:  " + s);
            }
            result *= radix;
            // Checked before subtracting the digit, so "9223372036854775808" throws here instead
            // of wrapping around.
            if (result < limit + digit) {
                throw new NumberFormatException("Over/underflow:  " + s);
            }
            result -= digit;
        }

        if (negative) {
            return result;
        } else {
            return -result;
        }
    }

    @Override
    public AbstractSettingValue clone()
    {
        SettingLong copy = new SettingLong(mType);
        // Long is immutable, so sharing the boxed value between the copy and the original is
        // harmless.
        copy.setValue(mValue);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other)
    {
        if(other instanceof SettingLong) {
            SettingLong obj = (SettingLong) other;
            // Only the stored numbers are compared; the setting type is not checked.
            return mValue == null ? obj.mValue == null : mValue.equals(obj.mValue);
        }
        return false;
    }
    
    @Override
    public String toString()
    {
    	// A null value prints as an empty string, unlike serialize(), which writes "null".
    	return mValue != null ? mValue.toString() : "";
    }
}
