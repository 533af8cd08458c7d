/*
 * Stores a map from GUI elements to visibility values as a setting, copies it to and from ordinary
 * Maps, and reads and writes it as a JSON object keyed by enum constant names. serialize writes
 * each element and visibility with name(). deserialize looks both back up through
 * EGuiElement.getValue and EGuiVisibility.getValue and logs and skips entries it cannot resolve.
 * It can either replace the stored map or merge into it. The map itself may be null, and convert,
 * clone, equals and the JSON writer each carry that null through.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;

public class SettingVisibilitiesMap extends AbstractSettingValue {
	private static final String TAG = "SettingVisibilitiesMap";
	
    /**
     * EnumMap keeps its keys in EGuiElement declaration order, so serialize emits entries in that
     * order. The field is null only after assign(null), or after reading a JSON null without
     * merging.
     */
    private EnumMap<EGuiElement, EGuiVisibility> mVisibilitiesMap = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);

    public SettingVisibilitiesMap(final SettingType type) {
        super(type);
    }

    /**
     * Returns the live map, not a copy, so edits change the setting directly; the result may be
     * null.
     */
    public Map<EGuiElement, EGuiVisibility> getVisibilitiesMap() {
        return mVisibilitiesMap;
    }
    

    @Override
    public void assign(final Object src) {
        if (src == null) {
            mVisibilitiesMap = null;
            return;
        }
        
        if (src instanceof Map) {
        	// The stored map is reset before any check. An empty source Map therefore leaves an
        	// empty map, and a Map whose entries have other types still leaves the stored map
        	// emptied before the exception below.
        	mVisibilitiesMap = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
            final Map<?, ?> map = (Map<?, ?>)src;
            if (map.isEmpty() == true) {
            	return;
            }
            final Map.Entry<?, ?> entry = map.entrySet().iterator().next();
            // Only the first entry's key and value types are checked before every entry is cast
            // and copied.
            if (entry.getKey() instanceof EGuiElement && entry.getValue() instanceof EGuiVisibility) {
            	for (Map.Entry<?, ?> item : map.entrySet()) {
            		mVisibilitiesMap.put((EGuiElement)item.getKey(), (EGuiVisibility)item.getValue());
            	}
            	return;
            }
        }
        
        // Reached for non-Map sources and for Maps whose first entry does not hold an EGuiElement
        // key and an EGuiVisibility value.
        final String msg = "Can not assign " + src.getClass().getName() + " to the " + this.getClass().getName() + ".";
        SettingsLog.e(TAG, msg);
        throw new IllegalArgumentException(msg);
    }

    @SuppressWarnings("unchecked")
	@Override
    public Object convert(final Object dest, final Type... destType) {
        // A null map converts to null whatever target is given. With no target and no type, the
        // result is a fresh EnumMap copy.
        if (mVisibilitiesMap == null) {
            return null;
        } else if (dest == null && (destType == null || destType.length == 0))  { 
            return new EnumMap<EGuiElement, EGuiVisibility>(mVisibilitiesMap);
        } else if (dest != null && dest instanceof Map) {
        	// A Map target is cleared and refilled, and the same instance is returned.
        	final Map<Object, Object> map = (Map<Object, Object>) dest;
        	map.clear();
        	for (Map.Entry<?, ?> item : mVisibilitiesMap.entrySet()) {
        		map.put(item.getKey(), item.getValue());
        	}
        	return map;
        } else {
        	final Class<?> cls = (Class<?>) destType[0];
            // Any Map-assignable class gets a new EnumMap rather than an instance of that class;
            // asking for HashMap.class, for example, still yields an EnumMap.
            if (Map.class.isAssignableFrom(cls)) {
            	return new EnumMap<EGuiElement, EGuiVisibility>(mVisibilitiesMap);
            } else {
            	final String msg = "Can not convert " + this.getClass().getName() + " to " + cls.getName() + ".";
                SettingsLog.e(TAG, msg);
                throw new RuntimeException(msg);
            }
        }
    }

    @Override
    public void serialize(final JsonWriter writer) {
        try {
            if (mVisibilitiesMap == null) {
                writer.nullValue();
            } else {
                writer.beginObject();
                for (Map.Entry<EGuiElement, EGuiVisibility> item : mVisibilitiesMap.entrySet()) {
                	writer.name(item.getKey().name());
                	writer.value(item.getValue().name());
                }
                writer.endObject();
            }
        } catch (final IOException ex) {
            SettingsLog.e(TAG, "serialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void deserialize(final JsonReader reader) {
    	// The standard entry point always replaces the stored data rather than merging.
    	deserialize(reader, false);
    }
    
    /**
     * When aDontClearData is true, a JSON null keeps the current map. A JSON object overwrites
     * matching elements and leaves the other entries in place.
     */
    public void deserialize(final JsonReader reader, boolean aDontClearData) {
        try {
            if (reader.peek() == JsonToken.NULL) {
            	if (aDontClearData == false)
            		mVisibilitiesMap = null;
                reader.nextNull();
            } else {
            	// If aDontClearData is set while the map is null, a new map is created to merge
            	// into.
            	if (aDontClearData == false || mVisibilitiesMap == null)
            		mVisibilitiesMap = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
                reader.beginObject();
                while(reader.hasNext()) {
                	final String name = reader.nextName();
                	// An unknown name gives null here. skipValue then consumes its value so that
                	// the next nextName call stays aligned with the object.
                	final EGuiElement element = EGuiElement.getValue(name);
                	if (element == null) {
                		SettingsLog.w(TAG, "deserialize - invalid gui element at: " + reader.toString());
                		reader.skipValue();
                		continue;
                	}
                	EGuiVisibility visibility;
                	try {
                		// nextString has already consumed the value before getValue can throw, so
                		// the catch can continue without skipping.
                		visibility = EGuiVisibility.getValue(reader.nextString());
                	} catch (IllegalArgumentException ex) {
                		SettingsLog.e(TAG, "deserialize - invalid visibility at: " + reader.toString());
                		continue;
                	}
                	mVisibilitiesMap.put(element, visibility);
                }
                reader.endObject();
            }
        } catch (final IOException ex) {
            SettingsLog.e(TAG, "deserialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AbstractSettingValue clone() {
        final SettingVisibilitiesMap value = new SettingVisibilitiesMap(mType);
        if (mVisibilitiesMap == null) {
            value.mVisibilitiesMap = null;
        } else {
            // The copy is a separate EnumMap, so later puts on either map do not affect the other.
            value.mVisibilitiesMap = new EnumMap<EGuiElement, EGuiVisibility>(this.mVisibilitiesMap);
        }
        return value;
    }

    @Override
    public boolean equals(final AbstractSettingValue other) {
        if (other instanceof SettingVisibilitiesMap == false) {
            return false;
        }
        final SettingVisibilitiesMap otherMap = (SettingVisibilitiesMap)other;
        // Unlike the value checks below, this also requires the two settings to have equal mType.
        if (mType.equals(otherMap.getType()) == false) {
        	return false;
        }
        if (mVisibilitiesMap == null || otherMap.mVisibilitiesMap == null) {
        	// If either map is null, the two are equal only when both are null.
        	return mVisibilitiesMap == otherMap.mVisibilitiesMap;
        }
        if (mVisibilitiesMap.size() != otherMap.mVisibilitiesMap.size()) {
        	return false;
        }
        // Sizes already match, so checking every entry of this map against the other is enough.
        // Visibilities are compared by reference with !=.
        for (Map.Entry<EGuiElement, EGuiVisibility> item : mVisibilitiesMap.entrySet()) {
        	EGuiVisibility otherVal = otherMap.mVisibilitiesMap.get(item.getKey());
        	if (otherVal == null && item.getValue() != null || 
        			otherVal != null && otherVal != item.getValue())
        	{
        		
        		return false;
        	}
        } 
   
        return true;
    }

}
