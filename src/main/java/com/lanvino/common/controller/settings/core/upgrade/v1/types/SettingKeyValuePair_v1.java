/*
 * Stores a key-value pair setting in the v1 format, whose key and value are simple v1 setting
 * values created from the pair type's two type parameters. assign splits an incoming pair, list,
 * collection or array into its first two elements and hands each to the matching part. convert
 * builds a KeyValuePair, an array or a list from the converted parts, chosen by the destination
 * object or the first type parameter. The text form is one line holding the key text, the
 * separator and the value text, each encoded around the separator. deserialize splits and decodes
 * that line back into the parts.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.KeyValuePair;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingKeyValuePair;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SettingKeyValuePair_v1 extends SimpleSettingValue_v1 {
    /** Tag used for logging **/
    private static final String TAG = "SettingKeyValuePair_v1";
    
    /**
     * Joins key and value text. deserialize escapes it with a backslash because String.split
     * treats its argument as a regular expression.
     */
    public static final String sSeparator = ":";
    
    /** Escape prefix used when encoding separators inside the key and the value. */
    private static final String sReplacementPrefix = "##";
    
    /**
     * Built by the constructor from type parameter 0; clone replaces it with a copy.
     */
    private SimpleSettingValue_v1 mKey;
    
    private SimpleSettingValue_v1 mValue;
    
    public SettingKeyValuePair_v1(SettingType_v1 aKVPType) {
        super(aKVPType);
        // The pair type must have at least two type parameters whose instances are
        // SimpleSettingValue_v1; otherwise the index or the cast fails here.
        mKey = (SimpleSettingValue_v1)mType.getTypeParameters()[0].getInstance();
        mValue = (SimpleSettingValue_v1)mType.getTypeParameters()[1].getInstance();
    }
    
    /**
     * @return key from the kvp.
     */
    public SimpleSettingValue_v1 getKey() {
        return mKey;
    }
    
    /**
     * @return value from the kvp.
     */
    public SimpleSettingValue_v1 getValue() {
        return mValue;
    }
    
    @Override
    public void assign(Object aValue) throws IllegalArgumentException {
        Object[] array = null;
        // A KeyValuePair is tested first. List and Collection both end in toArray, so testing List
        // before Collection gives the same result.
        if (aValue instanceof KeyValuePair<?, ?>) {
            KeyValuePair<?,?> kvp = (KeyValuePair<?, ?>)aValue;
            array = new Object[] { kvp.getKey(), kvp.getValue() };
        } else if (aValue instanceof List<?>) {
            List<?> list = (List<?>) aValue;
            array = list.toArray();
        } else if (aValue instanceof Collection<?>) {
            Collection<?> list = (Collection<?>) aValue;
            array = list.toArray();
        } else if (aValue.getClass().isArray()) {
            // The cast to Object[] accepts only reference arrays; a primitive array such as int[]
            // throws ClassCastException.
            array = (Object[]) aValue;
        } else {
            String wMsg = "Can not assign " + aValue.getClass().getName() + " to the "
                    + getClass().getName() + ".";
            SettingsLog.e(TAG, wMsg);
            throw new IllegalArgumentException(wMsg);
        }

        // Fewer than two elements throw before either part changes. With more than two, the first
        // two are used and a warning is logged afterwards.
        if (array.length < 2) {
            SettingsLog.e(TAG, "Not enough elements to assing to setting key value pair.");
            throw new RuntimeException("Not enough elements to assing to setting key value pair.");
        }
        // The key is assigned before the value, so if the value's assign throws, the key has
        // already changed.
        mKey.assign(array[0]);
        mValue.assign(array[1]);
        if ( array.length > 2 ) {
            SettingsLog.w(TAG, "More than expected elements to assing to setting key value pair.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object convert(Object destination, Type... aTypeParams) {
        if (destination == null && (aTypeParams == null || aTypeParams.length == 0)) {
            KeyValuePair<Object, Object> kvpObj = new KeyValuePair<Object, Object>(
                mKey.convert(null),
                mValue.convert(null) );
            return kvpObj;
        } else if (destination != null && destination.getClass().isArray()) {
            Type arrayElementType = destination.getClass().getComponentType();
            Object[] array = (Object[])destination;
            if ( array.length < 2 ) {
                array = (Object[])Array.newInstance((Class<?>)arrayElementType, 2);
            }
            Type[] elementTypes;
            if ( aTypeParams != null && aTypeParams.length != 0 ) {
                elementTypes = new Type[ aTypeParams.length + 1 ];
                elementTypes[0] = arrayElementType;
                for (int i = 1; i < elementTypes.length; i++ ) {
                    elementTypes[i] = aTypeParams[i-1];
                }
            } else {
                elementTypes = new Type[] { arrayElementType };
            }
            array[0] = mKey.convert(null, elementTypes);
            array[1] = mValue.convert(null, elementTypes);
            // Slots after the pair are set to null so no stale entries remain in a reused array.
            for (int i=2; i < array.length; i++) {
                array[i] = null;
            }
            return array;
        } else if (destination != null && (destination instanceof List<?>) ) {
            List<Object> list = (List<Object>)destination;
            list.clear();
            list.add(mKey.convert(null, aTypeParams));
            list.add(mValue.convert(null, aTypeParams));
            return list;
        } else if (aTypeParams[0] instanceof Class<?> && KeyValuePair.class.isAssignableFrom((Class<?>) aTypeParams[0])) {
            if ( aTypeParams.length >= 3 ) {
                KeyValuePair<Object,Object> kvpObj = new KeyValuePair<Object, Object>(
                    mKey.convert(null, aTypeParams[1]),
                    mValue.convert(null, aTypeParams[2])
                    );
                return kvpObj;
            } else {
                KeyValuePair<Object,Object> kvpObj = new KeyValuePair<Object, Object>(
                        mKey.convert(null),
                        mValue.convert(null) );
                    return kvpObj;
            }
        } else if (aTypeParams[0] instanceof GenericArrayType ) {
            // The component type replaces the first parameter, and the cast to Class requires that
            // component to be a plain class.
            Type elementType = ((GenericArrayType)aTypeParams[0]).getGenericComponentType();
            Type[] elementParam = aTypeParams.clone();
            elementParam[0] = elementType;
            Object[] array = (Object[])Array.newInstance((Class<?>)elementType, 2);
            array[0] = mKey.convert(null, elementParam);
            array[1] = mValue.convert(null, elementParam);
            return array;
        } else if (  aTypeParams[0] instanceof Class<?> && ((Class<?>)aTypeParams[0]).isArray() ) {
            // For example, String[].class yields a two-element String array, with each part
            // converted to String.
            Class<?> arrayElementType = ((Class<?>)aTypeParams[0]).getComponentType();
            Type[] elementsParam = aTypeParams.clone();
            elementsParam[0] = arrayElementType;
            Object[] array = (Object[])Array.newInstance((Class<?>)arrayElementType, 2);
            array[0] = mKey.convert(null, elementsParam);
            array[1] = mValue.convert(null, elementsParam);
            return array;
        } else if ( List.class.isAssignableFrom((Class<?>)(aTypeParams[0] instanceof ParameterizedType
                ? ((ParameterizedType)aTypeParams[0]).getRawType() : aTypeParams[0])) ) {
            // A parameterized List uses its first type argument for both parts: List<String>
            // converts key and value to String.
            if ( aTypeParams[0] instanceof ParameterizedType ) {
                Type firstParam = ((ParameterizedType)aTypeParams[0]).getActualTypeArguments()[0];
                Type[] elementParams = aTypeParams.clone();
                elementParams[0] = firstParam;
                List<Object> list = new ArrayList<Object>();
                list.add(mKey.convert(null, elementParams));
                list.add(mValue.convert(null, elementParams));
                return list;
            } else if (aTypeParams.length > 1) {
                Type firstParam = aTypeParams[1];
                Type[] elementParams = new Type[aTypeParams.length - 1];
                for (int i = 1; i < aTypeParams.length; i++)
                    elementParams[i-1] = aTypeParams[i];
                List<Object> list = new ArrayList<Object>();
                list.add(mKey.convert(null, elementParams));
                list.add(mValue.convert(null, elementParams));
                return list;
            }
        }
        // Reached for unsupported targets and for a raw List with no further parameters. The
        // message casts the first parameter to Class.
        String wMsg = "Can not convert " + this.getClass().getName() + " to "
                + ((Class<?>) aTypeParams[0]).getName() + ".";
        SettingsLog.e(TAG, wMsg);
        throw new RuntimeException(wMsg);
        
    }

    @Override
    public String[] serialize() {
        // Each part's one-line text is passed to encodeSeparator with the separator and the "##"
        // prefix before the parts are joined. deserialize decodes each part only after splitting.
        String resultVal = SettingsStringEncoder_v1.encodeSeparator( mKey.serializeSimple(), sSeparator, sReplacementPrefix );
        resultVal = resultVal + sSeparator;
        resultVal = resultVal + SettingsStringEncoder_v1.encodeSeparator( mValue.serializeSimple(), sSeparator, sReplacementPrefix );
        return new String[] { resultVal };
    }

    @Override
    public void deserialize(String[] aValue) {
        if (aValue == null || aValue.length == 0) {
            String errorMsg = "deserialize(String[] value) - Value can not be null or empty.";
            SettingsLog.e(TAG, errorMsg);
            throw new IllegalArgumentException("Value can not be null or empty");
        }
        String str = aValue[0];
        // String.split drops trailing empty pieces, so "5:" and "5" both give one piece, and the
        // value is padded with "".
        String[] array = str.split("\\"+sSeparator);
        if ( array.length < 2 ) {
            array = new String[] { array[0], "" };
        }
        if ( array.length > 2 ) {
            // Everything after the first separator becomes the value text: "a:b:c" gives key "a"
            // and value "b:c", plus a warning.
            array[1] = str.substring( str.indexOf(sSeparator)+1 );
            SettingsLog.w(TAG, "More than 2 elements to deserialize setting key-value-pair.");
        }
        mKey.deserializeSimple( SettingsStringEncoder_v1.decodeSeparator(array[0], sSeparator, sReplacementPrefix) );
        mValue.deserializeSimple( SettingsStringEncoder_v1.decodeSeparator(array[1], sSeparator, sReplacementPrefix) );
        
        if (aValue.length > 1) {
            SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");
        }
    }

    @Override
    public String serializeSimple() {
        String[] serializedStr = serialize();
        return serializedStr[0];
    }

    @Override
    public void deserializeSimple(String aValue) {
        deserialize(new String[] { aValue });
    }

    @Override
    public SettingValue_v1 clone() {
        // The constructor makes fresh parts, which are replaced by clones of this pair's parts so
        // the copy shares neither part.
        SettingKeyValuePair_v1 obj = new SettingKeyValuePair_v1(mType);
        obj.mKey = (SimpleSettingValue_v1)mKey.clone();
        obj.mValue = (SimpleSettingValue_v1)mValue.clone();
        return obj;
    }

    @Override
    public boolean equals(SettingValue_v1 aOther) {
        if (!(aOther instanceof SettingKeyValuePair_v1)) {
            return false;
        }
        SettingKeyValuePair_v1 settingKvp = (SettingKeyValuePair_v1)aOther;
        // Unlike the integer setting, the pair types must match as well as the parts.
        if ( !mType.equals( settingKvp.getType() ) )
            return false;
        return (   (mKey   == null ? settingKvp.mKey   == null : mKey.equals(settingKvp.mKey))
                && (mValue == null ? settingKvp.mValue == null : mValue.equals(settingKvp.mValue)) );
    }
    
    @Override
    public AbstractSettingValue newSettingValue() {
        // Builds the current-format pair type by converting both v1 type parameters, then converts
        // each part against its own expected type.
        SettingKeyValuePair kvpSettingValueObj = 
                (SettingKeyValuePair)SettingType.KeyValuePair(
                        SettingType_v1.newType(mType.getTypeParameters()[0]),
                        SettingType_v1.newType(mType.getTypeParameters()[1])).getInstance();
        kvpSettingValueObj.setKey(
                mKey == null ? null : mKey.newSettingValue(SettingType_v1.newType(mType.getTypeParameters()[0])));
        kvpSettingValueObj.setValue(
                mValue == null ? null :  mValue.newSettingValue(SettingType_v1.newType(mType.getTypeParameters()[1])));
        return kvpSettingValueObj;
    }
    
    @Override
    public AbstractSettingValue newSettingValue(SettingType aExpectedType) {
        // A non-KVP expected type is only logged; a key-value pair is still built.
        if (aExpectedType.getBaseType() != SettingType.EBaseType.KVP) {
            SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: "+aExpectedType.getTypeId());
        }
        return newSettingValue();
    }
    
    @Override
    public String toString() {
        if ( mKey != null && mValue != null ) {
            // Uses '=' rather than the serialized separator: key 5 and value 7 print as "5=7".
            return mKey.toString() + "=" + mValue.toString();
        } else {
            return super.toString();
        }
    }

}
