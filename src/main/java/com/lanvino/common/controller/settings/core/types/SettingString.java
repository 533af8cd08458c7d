/*
 * Wraps one nullable String as a setting value that starts empty. It accepts strings, Variants and
 * enum constants by name, converts back out to String, Variant or a matching enum constant, and
 * keeps a null value apart from text in both its plain-string and JSON forms.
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

/**
 * This class represents the base value of a string.
 */
public class SettingString extends AbstractSettingValue
{
	private static final String TAG = "SettingString";
	
    private String mValue = "";

    public SettingString(SettingType type)
    {
        super(type);
    }

    public String getValue()
    {
        return mValue;
    }
    
    public String getValue(String defaultValue)
    {
        return mValue != null ? mValue : defaultValue;
    }

    public void setValue(String value)
    {
        mValue = value;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException
    {
    	// Unlike the numeric settings, a null source is accepted and clears the value.
    	if(source == null) {
    		mValue = null;
    	}
    	else if(source instanceof String) {
    	    mValue = (String) source;
    	}
    	else if (source instanceof Variant) {
    	    mValue = ((Variant) source).getString();
    	}
    	else if (source.getClass().isEnum()) {
    		// Enum constants are stored by name(), so a constant RED is stored as "RED".
    		mValue = ((Enum<?>) source).name();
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
        // A null value returns null before any destination or target type is looked at.
        if (mValue == null) {
            return null;
        }

        if (destination instanceof Variant)
        {
            ((Variant) destination).set(mValue);
            return destination;
        }
        else
        {
            if (targetTypes == null || targetTypes.length == 0) {
            	return mValue;
            }
            else {
                Class<?> targetClass = (Class<?>) targetTypes[0];
                if (targetClass.equals(String.class)) {
                    return mValue;
                }
                else if(targetClass.equals(Variant.class)) {
                	return new Variant(mValue);
                }
                else if (targetClass.isEnum())
                {
                    // Matching is exact and case-sensitive on name(): "RED" finds the constant
                    // RED, while "red" ends in the exception below.
                    for (Object value : targetClass.getEnumConstants())
                    {
                        Enum<?> enumConst = (Enum<?>) value;
                        if (enumConst.name().equals(mValue)) {
                            return enumConst;
                        }
                    }
                    
                    String error = "Could not find enum constant in \"" + targetClass.getName() + "\" that represent string \"" + mValue + "\"";
                    SettingsLog.e(TAG, error);
                    throw new RuntimeException(error);
                }
                else {
                    String error = "Can not convert " + getClass().getName() + " to " + targetClass.getName() + ".";
                	SettingsLog.e(TAG, error);
                    throw new RuntimeException(error);
                }
            }
        }
    }

    @Override
    public String serialize()
    {
        // A null value becomes the bare text "null"; any real string goes through
        // SettingsJsonEncoder.quote, and deserialize(String) tells the two apart the same way.
        if (mValue == null) {
            return "null";
        }
        return SettingsJsonEncoder.quote(mValue);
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
    		String error = "deserialize(String[] value) - Value can not be null.";
        	SettingsLog.e(TAG, error);
    		throw new IllegalArgumentException("Value can not be null");
        }
        else if (value.equals("null")) {
        	mValue = null;
        }
        else {
        	mValue = SettingsJsonEncoder.unquote(value);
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
            	mValue = reader.nextString();
            }
		} catch (IOException e) {
			SettingsLog.e(TAG, "deserialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

    @Override
    public AbstractSettingValue clone()
    {
        SettingString copy = new SettingString(mType);
        // Strings are immutable, so the copy can share the same reference.
        copy.setValue(mValue);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other)
    {
        if(other instanceof SettingString) {
            SettingString obj = (SettingString) other;
            // Equality looks only at the text and null state, not at the setting type.
            return mValue == null ? obj.mValue == null : mValue.equals(obj.mValue);
        }
        return false;
    }
    
    @Override
    public String toString()
    {
    	return mValue != null ? mValue : "";
    }
}
