/*
 * Holds an XML document as a plain string setting and bridges it to objects implementing
 * ISettingXmlData. Those objects produce their XML with composeXml when assigned and are filled
 * from it with parseXml when converted. The string is stored as is and never parsed here. The text
 * form quotes it through SettingsJsonEncoder and uses the bare word "null" for a null string,
 * while the JSON form writes it as a JSON string or JSON null.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class SettingXml extends AbstractSettingValue {
	
	/**
	 * composeXml is called by assign to obtain the text to store, and parseXml is called by
	 * convert to fill an object from the stored text.
	 */
	public interface ISettingXmlData {		
		String composeXml();
		void parseXml(final String xml);		
	}
	
    private static final String TAG = "SettingXml";

    /**
     * Starts as an empty string, not null; it becomes null through assign(null), setValue(null) or
     * deserializing a null.
     */
    private String mXmlStr = "";

    public SettingXml(final SettingType mType) {
        super(mType);
    }

    public String getValue() {
        return mXmlStr;
    }

    public String getValue(final String defaultValue) {
        return mXmlStr != null ? mXmlStr : defaultValue;
    }

    public void setValue(final String value) {
        mXmlStr = value;
    }

    @Override
    public void assign(final Object src) throws IllegalArgumentException {
        // A null source clears the value, and an ISettingXmlData source contributes its composed
        // XML. A String is stored directly, and anything else is rejected.
        if (src == null) {
            mXmlStr = null;
            return;
        }
        
        if (src instanceof ISettingXmlData) {
        	mXmlStr = ((ISettingXmlData)src).composeXml();
        	return;
        }
        
        if (src instanceof String)
        	mXmlStr = (String)src;
        else {
            String msg = "Can not assign " + src.getClass().getName() + " to the " + this.getClass().getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(final Object dest, final Type... destType) {
        // A null string converts to null whatever target is given. With no target and no type, the
        // stored string itself is returned. An ISettingXmlData target is filled in place.
        if (mXmlStr == null) {
            return null;
        } else if (dest == null && (destType == null || destType.length == 0))  {
            return mXmlStr;
        } else if (dest instanceof ISettingXmlData) {
        	((ISettingXmlData)dest).parseXml(mXmlStr);
        	return dest;
        } else {
        	final Class<?> cls = (Class<?>) destType[0];
            if (ISettingXmlData.class.isAssignableFrom(cls)) {
            	ISettingXmlData obj;            	
            	try {
            		// A new instance is created through the class's no-argument constructor. Any
            		// failure is reported as a RuntimeException naming the class.
            		obj = (ISettingXmlData)cls.newInstance();
            	} catch (Exception ex) {                        
                    String msg = "Can not instantiate class " + cls.getName() + ".";
                    SettingsLog.e(TAG, msg);
                    throw new RuntimeException(msg);            		
                }
            	obj.parseXml(mXmlStr);
            	return obj;
            } else if (cls.equals(String.class)) {
            	return mXmlStr;
            } else {
	            String msg = "Can not convert " + this.getClass().getName() + " to " + cls.getName() + ".";
	            SettingsLog.e(TAG, msg);
	            throw new RuntimeException(msg);
            }
        }
    }

    @Override
    public String serialize() {
        if (mXmlStr == null) {
            return "null";
        }
        return SettingsJsonEncoder.quote(mXmlStr);
    }
    
    @Override
    public void serialize(final JsonWriter writer) {
        try {
            // Gson's JsonWriter.value writes a JSON null for a null string, so no separate null
            // branch is needed here.
            writer.value(mXmlStr);
        } catch (final IOException ex) {
            SettingsLog.e(TAG, "serialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void deserialize(final String valueStr) {
        if (valueStr == null) {
            SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null.");
            throw new IllegalArgumentException("Value can not be null");

        } else if (valueStr.equals("null")) {
            mXmlStr = null;

        } else {
            mXmlStr = SettingsJsonEncoder.unquote(valueStr);
        }

    }
    
    @Override
    public void deserialize(final JsonReader reader) {
        try {
            if (reader.peek() == JsonToken.NULL) {
                mXmlStr = null;
                reader.nextNull();
            } else {
            	mXmlStr = reader.nextString();
            	
            }
        } catch (final IOException ex) {
            SettingsLog.e(TAG, "deserialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AbstractSettingValue clone() {
    	final SettingXml value = new SettingXml(mType);
    	// Strings are immutable, so sharing the reference gives an independent copy.
    	value.setValue(mXmlStr);
    	return value;
    }

    @Override
    public boolean equals(final AbstractSettingValue other) {
        // Compares only the XML text, not mType; a null string equals only another null string.
        if (other instanceof SettingXml == false) {
            return false;
        }
        
        final SettingXml otherStr = (SettingXml)other;
        if (mXmlStr == null) {
            return otherStr.mXmlStr == null;
        } else {
            return mXmlStr.equals(otherStr.mXmlStr);
        }
    }

}
