/*
 * Holds an ordered array of simple setting values whose element type is the setting type's first
 * type parameter, where null means no array and differs from an empty one. assign accepts lists,
 * collections, reference arrays or, when the elements are key-value pairs (base id "KVP"), a map
 * turned into pairs, and each item becomes a fresh element instance. convert builds an Object[], a
 * typed array, a List or a Map from the destination or from formats[0], handing the remaining
 * formats down to the elements. serialize joins element strings with an escaped "|" and uses
 * "_null_" for a null array, which deserialize reverses. newSettingValue rebuilds the data as a
 * current-format SettingArray, or as a SettingEnumMap for enum-keyed pairs.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.branding.KeyValuePair;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingArray;
import com.lanvino.common.controller.settings.core.types.SettingEnumMap;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingArray_v1 extends SimpleSettingValue_v1 {
    private final static String TAG = "SettingArray_v1";

    private static final String sSeparator = "|"; //must encode if in element values
    /**
     * Escape prefix handed to SettingsStringEncoder_v1 when encoding and decoding "|" in element
     * text.
     */
    private static final String sReplacementPrefix = "%%";

    /**
     * Null stands for a null value, and a zero-length array for an empty one; serialize and equals
     * keep the two apart.
     */
    private SimpleSettingValue_v1[] mElements;

    public SettingArray_v1(SettingType_v1 type) {
        super(type);
        this.mElements = null;
    }

    @Override
    public void assign(Object object) throws IllegalArgumentException{
        if (object == null) {
            // Null clears to a null array, not to an empty one.
            this.mElements = null;
            return;
        }

        Object[] array = null;
        if (object instanceof List) {
            array = ((List<?>)object).toArray();
        } else if (object instanceof Collection) {
            array = ((Collection<?>)object).toArray();
        } else if (object.getClass().isArray()) {
            // Only arrays of a reference type pass this cast; a primitive array such as int[]
            // throws ClassCastException.
            array = (Object[])object;
        } else if (object instanceof Map && this.mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
            Map<?,?> m = (Map<?,?>)object;

            Object[] keys = m.keySet().toArray();
            array = new Object[keys.length];
            for (int i = 0; i < keys.length; i++) {
                array[i] = new KeyValuePair<Object, Object>(keys[i], m.get(keys[i]));
            }
        } else {
            // Any other kind of object is logged and rejected with IllegalArgumentException.
            String msg = "Can not assign " + object.getClass().getName() + " to the " + this.getClass().getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }

        //Common code to create and assign related array of values.
        this.mElements = new SimpleSettingValue_v1[array.length];
        for (int i = 0; i < array.length; i++) {
            // Every item gets its own new element instance, and that element's assign does the
            // per-type conversion of the raw item.
            this.mElements[i] = (SimpleSettingValue_v1) this.mType.getTypeParameters()[0].getInstance();
            this.mElements[i].assign(array[i]);
        }
    }

    @Override
    public Object convert(Object destination, Type... formats) {
        // A null array converts to null, whatever the destination or formats.
        if (this.mElements == null)
            return null;
        // With neither destination nor formats the result is a plain Object[], each element
        // converted without format hints.
        if (destination == null && (formats == null || formats.length == 0)) {
            Object[] newArray = new Object[this.mElements.length];
            for (int i = 0; i < this.mElements.length; i++) {
                newArray[i] = this.mElements[i].convert(null);
            }
            return newArray;
        } else {
            Class<?> c = null;
            if (destination != null) {
                c = destination.getClass();
                if (c.isArray()) {
                    Class<?> aC = c.getComponentType();
                    Object[] array = (Object[])destination;
                    // A destination array that is too short is replaced by a new array of the same
                    // component type. Example: with 3 elements a length-2 array gives a new
                    // length-3 array, while a length-5 array is reused and slots 3 and 4 are set
                    // to null.
                    if (array.length < this.mElements.length) {
                        array = (Object[])Array.newInstance(aC, this.mElements.length);
                    }
                    // The component type is put in front of the caller's formats for each element.
                    // Example: formats [X] become [componentType, X].
                    Type[] newFormats = new Type[1];
                    if (formats != null && formats.length != 0) {
                        newFormats = new Type[formats.length + 1];
                        newFormats[0] = aC;
                        System.arraycopy(formats, 0, newFormats, 1, newFormats.length - 1);
                    } else {
                        newFormats[0] = aC;
                    }
                    for (int i = 0; i < this.mElements.length; i++) {
                        array[i] = this.mElements[i].convert(null, newFormats);
                    }
                    for (int i = this.mElements.length; i < array.length; i++) {
                        array[i] = null; //Erase elements if array argument is greater then mElements.
                    }
                    return array;
                } else if (destination instanceof List) {
                    // A List destination is cleared and refilled in element order, with the
                    // caller's formats passed on unchanged.
                    List<Object> list = (List<Object>)destination;
                    list.clear();

                    for(SimpleSettingValue_v1 setting : this.mElements) {
                        list.add(setting.convert(null, formats));
                    }
                    return list;
                } else if (destination instanceof Map && this.mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
                    Map<Object, Object> map = (Map<Object, Object>)destination;
                    map.clear();

                    // Elements are converted as KeyValuePair; without caller formats the key and
                    // value types default to Object. When a key repeats, the later element
                    // overwrites the earlier one in the map.
                    Type[] keyFormats = new Type[] {
                            KeyValuePair.class,
                            Object.class,
                            Object.class
                    };
                    if (formats != null && formats.length != 0) {
                        keyFormats = new Type[formats.length + 1];
                        keyFormats[0] = KeyValuePair.class;
                        System.arraycopy(formats, 0, keyFormats, 1, keyFormats.length - 1);
                    }

                    for(SimpleSettingValue_v1 setting : this.mElements) {
                        KeyValuePair<?, ?> pair = (KeyValuePair<?, ?>)setting.convert(null, keyFormats);
                        map.put(pair.getKey(), pair.getValue());
                    }
                    return map;
                }
            }

            // From here the container type is read from formats[0], and the remaining formats
            // describe the elements.
            Class<?> aC = null;
            Type t = formats[0];
            if (t instanceof GenericArrayType) {
                // For a generic array such as E[], the component type is assumed to be a Class and
                // becomes the element format.
                aC = (Class<?>)((GenericArrayType)t).getGenericComponentType();

                Type[] arrayFormats = formats.clone();
                arrayFormats[0] = aC;

                Object[] newArray = (Object[])Array.newInstance(aC, this.mElements.length);
                for (int i = 0; i < this.mElements.length; i++) {
                    newArray[i] = this.mElements[i].convert(null, arrayFormats);
                }
                return newArray;
            }

            // A parameterized type such as List<String> is reduced to its raw class for the checks
            // below.
            c = (Class<?>)(t instanceof ParameterizedType ? ((ParameterizedType)t).getRawType() : t);
            if (c.isArray()) {
                aC = c.getComponentType();

                Type[] arrayFormats = formats.clone();
                arrayFormats[0] = aC;

                Object[] newArray = (Object[])Array.newInstance(aC, this.mElements.length);
                for (int i = 0; i < this.mElements.length; i++) {
                    newArray[i] = this.mElements[i].convert(null, arrayFormats);
                }
                return newArray;
            } else if (List.class.isAssignableFrom(c)) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType)t;
                    // For List<E>, E replaces formats[0], so each element is converted to E.
                    Type dt = pt.getActualTypeArguments()[0];
                    Type[] newFormats = formats.clone();
                    newFormats[0] = dt;

                    List<Object> list = new ArrayList<Object>();
                    for(int i=0; i<this.mElements.length; i++) {
                        list.add(this.mElements[i].convert(null, newFormats));
                    }

                    return list;
                }
                else if (formats.length > 1) {
                    //If is previous List and type argument of the current
                    //List is defined in next format then try to use it.
                    Type[] newFormats = new Type[formats.length - 1];
                    // For a raw List the next format describes the elements. Example: [List.class,
                    // String.class] converts elements with [String.class]; a raw List with no
                    // further format falls through to the error below.
                    System.arraycopy(formats, 1, newFormats, 0, formats.length - 1);

                    List<Object> list = new ArrayList<Object>();
                    for(SimpleSettingValue_v1 setting : this.mElements) {
                        list.add(setting.convert(null, newFormats));
                    }
                    return list;
                }
            } else if (Map.class.isAssignableFrom(c) && this.mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
                Type[] keyFormats = formats.clone();
                keyFormats[0] = KeyValuePair.class;

                Map<Object, Object> map = new HashMap<Object, Object>();

                // Null elements are skipped; key-value pairs fill a new HashMap, where later
                // duplicate keys win.
                for(SimpleSettingValue_v1 setting : this.mElements) {
                    if (setting != null) {
                        KeyValuePair<?, ?> pair = (KeyValuePair<?, ?>)setting.convert(null, keyFormats);
                        map.put(pair.getKey(), pair.getValue());
                    }
                }

                return map;
            }

            // Any target not handled above is logged and rejected with RuntimeException.
            String msg = "Can not convert " + this.getClass().getName() + " to " + c.getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    @Override
    public String[] serialize() {
        if (this.mElements == null)
            return new String[] {"_null_"}; //Special key word for a null value.

        StringBuilder sb = new StringBuilder();
        for(SimpleSettingValue_v1 setting : this.mElements) {
            if (sb.length() > 0)
                sb.append(sSeparator);

            // Each element's text is escaped for "|" before joining. Example: elements "a" and "b"
            // give "a|b", and an empty array gives "".
            String value = SettingsStringEncoder_v1.encodeSeparator(setting.serializeSimple(), sSeparator, sReplacementPrefix);
            sb.append(value);
        }

        return new String[] { sb.toString() };
    }

    @Override
    public void deserialize(String[] serializedValue) {
        // A null or empty array is rejected with IllegalArgumentException.
        if (serializedValue == null || serializedValue.length == 0) {
            SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
            throw new java.lang.IllegalArgumentException("Value can not be null or empty");
        }

        String string = serializedValue[0];
        // The keyword is checked before the empty case, so "_null_" restores a null array while ""
        // restores an empty one.
        if (string.equals("_null_")) { //Special key word for a null value.
            this.mElements = null;
            return;
        }
        if (TextUtils.isEmpty(string)) {
            // An empty string means zero elements, not one empty element.
            this.mElements = new SimpleSettingValue_v1[0];
            return;
        }

        String[] elements = this.splitOnSeparator(string, sSeparator);
        this.mElements = new SimpleSettingValue_v1[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // Each part is unescaped and then parsed by a fresh element instance of the element
            // type.
            String decoded = SettingsStringEncoder_v1.decodeSeparator(elements[i], sSeparator, sReplacementPrefix);

            SimpleSettingValue_v1 element = (SimpleSettingValue_v1)this.mType.getTypeParameters()[0].getInstance();
            element.deserializeSimple(decoded);

            this.mElements[i] = element;
        }

        // Only the first line is read; any extra lines only produce a warning.
        if (serializedValue.length > 1)
            SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");
    }

    /**
     * Returns n+1 parts for n separators, keeping empty parts so empty elements survive the round
     * trip.
     */
    private String[] splitOnSeparator(String source, String separator) {
        List<String> splitted = new ArrayList<String>();

        int last = 0, index = 0;
        for (index = source.indexOf(separator, 0); index != -1; index = source.indexOf(separator, last)) {
            splitted.add(source.substring(last, index));
            last = index + separator.length();
        }
        splitted.add(source.substring(last, source.length()));

        return splitted.toArray(new String[splitted.size()]);
    }

    @Override
    public String serializeSimple() {
        // Nested values use only the first serialized line, so the whole array must fit on one
        // line.
        return serialize()[0];
    }

    @Override
    public void deserializeSimple(String inString) {
        deserialize(new String[] {inString});
    }

    @Override
    public SettingValue_v1 clone() {
        // Deep copy: every element is cloned, and a null array stays null.
        SettingArray_v1 clone = new SettingArray_v1(mType);
        if (mElements == null) {
            clone.mElements = null;
            return clone;
        }

        clone.mElements = new SimpleSettingValue_v1[mElements.length];
        for (int i = 0; i < this.mElements.length; ++i) {
            clone.mElements[i] = (SimpleSettingValue_v1) mElements[i].clone();
        }
        return clone;

    }

    @Override
    public boolean equals(SettingValue_v1 o) {
        if (!(o instanceof SettingArray_v1)) {
            return false;
        }

        SettingArray_v1 other = (SettingArray_v1) o;
        if (!mType.equals(other.getType()))
            return false;

        // Two null arrays are equal; a null array and a non-null one are not.
        if ((mElements == null) || (other.mElements == null))
            return mElements == other.mElements;

        //Count condition is valid for both KeyValuePair and Simple Type cases.
        if(mElements.length != other.mElements.length)
            return false;

        if (this.mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
            //Elements order is not important for diff calculations.
            Map<Object, SimpleSettingValue_v1> myMap = new HashMap<Object, SimpleSettingValue_v1>();
            for (SimpleSettingValue_v1 myElement : mElements) {
                SettingKeyValuePair_v1 key = (SettingKeyValuePair_v1)myElement;
                myMap.put(key.getKey().convert(null), key.getValue());
            }
            for (SimpleSettingValue_v1 otherElement : other.mElements) {
                SettingKeyValuePair_v1 key = (SettingKeyValuePair_v1)otherElement;
                SimpleSettingValue_v1 myValue = myMap.get(key.getKey().convert(null));
                if (myValue == null || !myValue.equals(key.getValue()))
                    return false;
            }
        } else {
            // Other element types are compared position by position, with null elements equal only
            // to null.
            for (int i = 0; i < mElements.length; i++) {
                if (mElements[i] == null ? other.mElements[i] != null : !mElements[i].equals(other.mElements[i]))
                    return false;
            }
        }
        return true;
    }

    @Override
    public AbstractSettingValue newSettingValue() {
        return newSettingValueEx(null);
    }

    /**
     * Converts each element to the given element type, or, when none is given, to the
     * current-format type built from this array's own element type; a null array stays null.
     */
    private AbstractSettingValue newSettingValueEx(SettingType expectedType) {
        SettingType elementType = expectedType;
        if (elementType == null) {
            elementType = SettingType_v1.newType(this.mType.getTypeParameters()[0]);
        }

        SettingArray settingArray = (SettingArray)SettingType.Array(elementType).getInstance();

        if (this.mElements == null) {
            settingArray.setElements(null);
        } else {
            AbstractSettingValue[] elements = new AbstractSettingValue[this.mElements.length];
            for (int i = 0; i < this.mElements.length; i++) {
                elements[i] = this.mElements[i].newSettingValue(elementType);
            }
            settingArray.setElements(elements);
        }

        return (AbstractSettingValue)settingArray;
    }

    /**
     * Each element must be a key-value pair whose key is an enum. Keys are matched by constant
     * name against the target enum, and unknown names or values that do not convert are logged and
     * skipped. The map itself is only created when the first entry is accepted.
     */
    private AbstractSettingValue newEnumMapValue(SettingType expectedType) {
        SettingEnumMap settingMap = (SettingEnumMap)expectedType.getInstance();

        if (this.mElements == null) {
            settingMap.assign(null);
        } else {
            for (SimpleSettingValue_v1 element : this.mElements) {
                SettingKeyValuePair_v1 pair = (SettingKeyValuePair_v1)element;
                SettingEnum_v1 key = (SettingEnum_v1)pair.getKey();

                Enum instance = (Enum) settingMap.getEnumConstants().get(key.getValue().name());
                if (instance != null) {
                    AbstractSettingValue value = pair.getValue().newSettingValue(settingMap.getValueType());
                    if (value != null) {
                        if (settingMap.getMap() == null)
                            settingMap.assign(new EnumMap<>(settingMap.getKeyType()));
                        settingMap.getMap().put(instance, value);
                    } else
                        SettingsLog.w(TAG, "newEnumMapValue - element value not defined for key: " + key.getValue().name());
                } else {
                    SettingsLog.w(TAG, "newEnumMapValue - no enum value defined for '" + key.getValue().name() +
                            "' in '" + settingMap.getKeyType().getSimpleName() + "'");
                }
            }
        }

        return (AbstractSettingValue)settingMap;
    }

    @Override
    public AbstractSettingValue newSettingValue(SettingType expectedType) {
        // The same array type gives the default conversion, and another array type converts the
        // elements to its element type. A pair array whose key base id starts with "ENUM" can
        // become an enum map; any other target is logged and falls back to the default.
        SettingType type = SettingType.Array(SettingType_v1.newType(this.mType.getTypeParameters()[0]));
        if (type.equals(expectedType)) {
            return this.newSettingValue();
        } else if (expectedType.getBaseType() == SettingType.EBaseType.ARRAY) {
            return this.newSettingValueEx(expectedType.getSettingTypeParameters()[0]);
        } else if (expectedType.getBaseType() == SettingType.EBaseType.EMAP &&
            this.mType.getTypeParameters()[0].getBaseId().equals("KVP") &&
            this.mType.getTypeParameters()[0].getTypeParameters()[0].getBaseId().startsWith("ENUM")) {
            return this.newEnumMapValue(expectedType);
        }

        SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
        return this.newSettingValue();
    }

    @Override
    public String toString() {
        // Joins element strings with ", " and trims the trailing separator; null or empty gives
        // "".
        String s = "";
        if (this.mElements != null && this.mElements.length != 0) {
            for(SimpleSettingValue_v1 v : this.mElements) {
                s += v.toString() + ", ";
            }
            s = s.substring(0, s.length() - 2);
        }

        return s;
    }

    /**
     * Returns the backing array itself, so changes made through it change this value.
     */
    public SimpleSettingValue_v1[] getElements() {
        return this.mElements;
    }
}
