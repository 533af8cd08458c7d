/*
 * Holds a setting made of two child setting values, a key and a value, whose kinds come from the
 * first two type parameters of the pair's setting type. assign splits a KeyValuePair, collection
 * or array into two elements and hands each child its own element. convert builds a KeyValuePair,
 * array or list from the children, picking the shape from a destination object or from a list of
 * target types. The JSON form is a two-element array holding the key and then the value. Cloning
 * and equality go into both children.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.KeyValuePair;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SettingKeyValuePair extends AbstractSettingValue
{
	private static final String TAG = "SettingKeyValuePair";
	
    /**
     * These initializers run after super(type) returns, so mType is already set; each pair starts
     * with fresh child instances of the key and value setting types.
     */
    private AbstractSettingValue mKey   = mType.getSettingTypeParameters()[0].getInstance();
    private AbstractSettingValue mValue = mType.getSettingTypeParameters()[1].getInstance();

    public SettingKeyValuePair(SettingType type)
    {
        super(type);
    }

    public AbstractSettingValue getKey()
    {
        return mKey;
    }
    
    public AbstractSettingValue getValue()
    {
        return mValue;
    }
    
    public void setKey(AbstractSettingValue key)
    {
        mKey = key;
    }
    
    public void setValue(AbstractSettingValue value)
    {
        mValue = value;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException
    {
        // Every accepted source is first turned into a flat element array; index 0 always feeds
        // the key and index 1 feeds the value.
        Object[] data;
        if (source instanceof KeyValuePair) {
        	KeyValuePair keyValue = (KeyValuePair) source;
        	data = new Object[] {keyValue.getKey(), keyValue.getValue() };
        }
        else if (source instanceof List) {
        	data = ((List<?>)source).toArray();
        }
        else if (source instanceof Collection) {
        	data = ((Collection<?>)source).toArray();
        }
        else if (source.getClass().isArray()) {
            data = (Object[]) source;
        }
        else {
            String error = "Can not assign " + source.getClass().getName() + " to the " + getClass().getName() + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
        
        // A single-element source such as List.of("a") is rejected here, before either child is
        // touched, so a partial assignment never happens.
        if (data.length < 2) {
        	String error = "Not enough elements to assign to setting key value pair.";
        	SettingsLog.e(TAG, error);
        	throw new RuntimeException(error);
        }
        
        // The key is assigned before the value, so if the value's assign throws, the key has
        // already taken its new content.
        mKey.assign(data[0]);
        mValue.assign(data[1]);

        // Extra elements are ignored with a warning, so ["a", 1, "x"] assigns "a" and 1 and drops
        // "x".
        if (data.length > 2) {
        	SettingsLog.w(TAG, "More than expected elements to assign to setting key value pair.");
        }
    }

    @Override
    public Object convert(Object destination, Type... targetTypes)
    {  
    	// With nothing to steer the shape, each child converts to its own default form, e.g. a
    	// string key and long value yield KeyValuePair("a", 5L).
    	if (destination == null && (targetTypes == null || targetTypes.length == 0)) {
        	return new KeyValuePair<Object, Object>(mKey.convert(null), mValue.convert(null));
        }
        
        if (destination != null)
        {
            Class<?> destinationClass = destination.getClass();
            // The array's component type is passed to both children as their first target type,
            // followed by any types the caller gave.
            if (destinationClass.isArray()) {
                Class<?> elementType = destinationClass.getComponentType();
                Object[] array = (Object[]) destination;
                // A too-short array is not filled; a new two-slot array of the same component type
                // is filled and returned in its place, so callers must use the return value.
                if (array.length < 2) {
                	array = (Object[]) Array.newInstance(elementType, 2);
                }
                Type[] typeParameters;
                if (targetTypes != null && targetTypes.length != 0) {
                	typeParameters = new Type[targetTypes.length + 1];
                	typeParameters[0] = elementType;
                	System.arraycopy(targetTypes, 0, typeParameters, 1, typeParameters.length - 1);
                }
                else {
                	typeParameters = new Type[] { elementType };
                }
                array[0] = mKey.convert(null, typeParameters);
                array[1] = mValue.convert(null, typeParameters);
                // Slots past the first two are cleared, so a String[4] comes back as {key, value,
                // null, null}.
                for (int i = 2; i < array.length; i++) {
                	array[i] = null;
                }
                return array;
            }
            else if (destination instanceof List)
            {
                // The caller's list is emptied and refilled in place; both children get the
                // caller's target types unchanged.
                List<Object> list = (List<Object>) destination;
                list.clear();
                list.add(mKey.convert(null, targetTypes));
                list.add(mValue.convert(null, targetTypes));
                return list;
            }
        }

        Class<KeyValuePair> keyValuePair = KeyValuePair.class;
        // Reached with a null destination and non-empty types, or with a destination that is
        // neither an array nor a list; the raw class is taken from targetTypes[0].
        Class<?> targetClass = rawClass(targetTypes[0]);
        // Target types here read as (pair type, key type, value type): convert(null,
        // KeyValuePair.class, String.class, Long.class) gives KeyValuePair(key as String, value as
        // Long). With fewer than three types, both children use their defaults.
        if (keyValuePair.isAssignableFrom(targetClass)) {
            if (targetTypes.length >= 3)
            {
                return new KeyValuePair<Object, Object>(mKey.convert(null, targetTypes[1]), mValue.convert(null, targetTypes[2]));
            }
            else
            {
                return new KeyValuePair<Object, Object>(mKey.convert(null), mValue.convert(null));
            }
        }
        else if (targetTypes[0] instanceof GenericArrayType){
	        Type targetComponentType = ((GenericArrayType) targetTypes[0]).getGenericComponentType();
	        Type[] typeParameters = targetTypes.clone();
	        typeParameters[0] = targetComponentType;
	        Object[] elements = (Object[]) Array.newInstance(rawClass(targetComponentType), 2);
	        elements[0] = mKey.convert(null, typeParameters);
	        elements[1] = mValue.convert(null, typeParameters);
	        return elements;
	    }
	    else if (targetClass.isArray()) {
            Class<?> targetComponentType = targetClass.getComponentType();
            Type[] typeParameters = targetTypes.clone();
            typeParameters[0] = targetComponentType;
            Object[] elements = (Object[]) Array.newInstance((Class<?>) targetComponentType, 2);
            elements[0] = mKey.convert(null, typeParameters);
            elements[1] = mValue.convert(null, typeParameters);
            return elements;
        }
        else if (List.class.isAssignableFrom(targetClass)) {
        	// A parameterized list such as List<Long> passes Long as both children's first target
        	// type; a raw List instead drops its first target type and passes the rest.
        	if (targetTypes[0] instanceof ParameterizedType) {
                Type targetComponentType = ((ParameterizedType) targetTypes[0]).getActualTypeArguments()[0];
            	Type[] typeParameters = targetTypes.clone();
                typeParameters[0] = targetComponentType;
            	List<Object> list = new ArrayList<Object>();
                list.add(mKey.convert(null, typeParameters));
                list.add(mValue.convert(null, typeParameters));
                return list;
            }
            else if (targetTypes.length > 1) {
            	Type[] typeParameters = new Type[targetTypes.length - 1];
            	System.arraycopy(targetTypes, 1, typeParameters, 0, targetTypes.length - 1);
				List<Object> list = new ArrayList<Object>();
				list.add(mKey.convert(null, typeParameters));
				list.add(mValue.convert(null, typeParameters));
				return list;
            }
        }
        
        String error = "Can not convert " + getClass().getName() + " to " + targetClass.getName() + ".";
        SettingsLog.e(TAG, error);
        throw new RuntimeException(error);
    }

    /**
     * Reduces a reflective type to a class: a parameterized type gives its raw class, a generic
     * array gives the array class of its raw component (built from a zero-length instance), and
     * any other kind, such as a type variable or wildcard, gives Object.class.
     */
    private static Class<?> rawClass(Type type)
    {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try {
            // Written as a JSON array [key, value]; deserialize reads the same two-element array
            // back in the same order.
            writer.beginArray();
            mKey.serialize(writer);
            mValue.serialize(writer);
            writer.endArray();
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void deserialize(JsonReader reader)
    {
    	try {
            // Reads exactly one key and one value; endArray expects the array to close right after
            // those two.
            reader.beginArray();
            mKey.deserialize(reader);
            mValue.deserialize(reader);
            reader.endArray();
        } catch (IOException e) {
        	SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone()
    {
        // The constructor builds fresh children that are then replaced by clones of this pair's
        // children, so the copy shares no child with the original.
        SettingKeyValuePair copy = new SettingKeyValuePair(mType);
        copy.mKey   = mKey.clone();
        copy.mValue = mValue.clone();
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other)
    {
        if(other instanceof SettingKeyValuePair) {
        	SettingKeyValuePair obj = (SettingKeyValuePair)other;
            // Pairs of different setting types are never equal, even if their children match.
            if(!mType.equals(obj.getType())) {
                return false;
            }

            boolean equals = true;
            equals &= (mKey   == null ? obj.mKey   == null : mKey.equals(obj.mKey));
            equals &= (mValue == null ? obj.mValue == null : mValue.equals(obj.mValue));
            return equals;
    	}

        return false;
    }
    
    @Override
    public String toString()
    {
    	// Prints as key=value, e.g. "a=5"; if either child is null it falls back to the base class
    	// form.
    	if (mKey != null && mValue != null) {
    		return mKey.toString() + "=" + mValue.toString();
    	}
    	else {
    		return super.toString();
    	}
    }
}
