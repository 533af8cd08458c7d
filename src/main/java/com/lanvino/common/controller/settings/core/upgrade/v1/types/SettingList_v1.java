/*
 * Holds a list of simple setting values in the v1 settings model and moves it between Java
 * collections, text lines and the current setting types. assign turns a List, Collection, array
 * or, for key/value element types, a Map into elements, each created from the list type's first
 * type parameter and filled by its own assign. convert goes the other way: it either refills a
 * caller's destination or builds an array, List or Map from the requested Type. serialize and
 * deserialize map one element to one line, with "_null_" standing for a null list, and
 * newSettingValue builds a SettingArray or SettingEnumMap.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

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

public class SettingList_v1 extends SettingValue_v1 {

	private static final String TAG = "SettingList_v1";
	/**
	 * Null means the list itself is null, which serialize, convert and equals keep apart from an
	 * empty array.
	 */
	private SimpleSettingValue_v1[] mElements;
	
	public SettingList_v1(SettingType_v1 type) {
		super(type);
	}
	
	@Override
	public void assign(Object value) throws IllegalArgumentException {
		Object arr[];
		if (value == null) {
			mElements = null;
			return;
		} else if (value instanceof List) {
			List<?> lst = (List<?>)value;
			arr = lst.toArray();
		} else if (value instanceof Collection) {
				Collection<?> lst = (Collection<?>)value;
			arr = lst.toArray();
		} else if (value.getClass().isArray()) {
			// The caller's array is read as it is and not copied; only its items are assigned into
			// new elements.
			arr = (Object[]) value;
		} else if (value instanceof Map && mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
			// Maps are accepted only for "KVP" elements; each entry becomes one KeyValuePair, in
			// the key set's iteration order.
			Map<?,?> map = (Map<?,?>)value;
			Object[] keys = map.keySet().toArray();
			arr = new Object[keys.length];
			for (int i = 0; i < keys.length; i++) {
				arr[i] = new KeyValuePair<Object, Object>(keys[i], map.get(keys[i]));
			}
		} else {
			String msg = "Can not assign " + value.getClass().getName() + " to the " + getClass().getName() + ".";
			SettingsLog.e(TAG, msg);
			throw new IllegalArgumentException(msg);
		}
		
		// mElements is replaced before the loop, so if an element's assign throws, the list keeps
		// a partly filled array with nulls after the failing index.
		mElements = new SimpleSettingValue_v1[arr.length];
		for (int i = 0; i < arr.length; i ++) {
			mElements[i] = (SimpleSettingValue_v1)mType.getTypeParameters()[0].getInstance();
			mElements[i].assign(arr[i]);
		}
	}

	@Override
	public Object convert(Object destination, Type... types) {
		if (mElements == null) return null;
		
		if (destination == null && (types == null || types.length == 0)) {
			// Default conversion - convert to native Java object array.
			Object[] arr = new Object[mElements.length];
			for (int i = 0; i < mElements.length; i++) {
				arr[i] = mElements[i].convert(null);
			}
			return arr;
		} else if(destination != null){
			Class<?> cExpType = destination.getClass();
			
			// The caller's array is reused when it is long enough: with 3 elements and a
			// destination of length 5, slots 0 to 2 get converted values and 3 to 4 are set to
			// null.
			if (cExpType.isArray()) {
				Class<?> cElementType = cExpType.getComponentType();
				Object[] resArr = (Object[])destination;
				
				// Allocate a bigger array if the given one can not hold all elements.
				if (resArr.length < mElements.length) {
					// The new array is returned in place of the caller's, which stays unchanged.
					resArr = (Object[])Array.newInstance(cElementType, mElements.length);
				}
				
				// Each element converts with the array's component class as types[0], followed by
				// the caller's extra types, e.g. {Long.class, X}.
				Type[] tp;
				if (types == null || types.length == 0) {
					tp = new Type[] {cElementType};
				} else {
					tp = new Type[types.length + 1];
					tp[0] = cElementType;
					System.arraycopy(types, 0, tp, 1, tp.length - 1);
				}
				
				// Convert elements.
				for (int i = 0; i < mElements.length; i++) {
					resArr[i] = mElements[i].convert(null, tp);
				}

				for (int i = mElements.length; i < resArr.length; i++) {
					resArr[i] = null;
				}
				
				return resArr;
			} else if (destination instanceof List) {
				// A List destination is cleared and refilled in element order; here the caller's
				// types go to each element unchanged.
				List<Object> res = (List<Object>)destination;
				res.clear();
				for (SimpleSettingValue_v1 value : mElements) {
					res.add(value.convert(null, types));
				}
				return res;
			} else if (destination instanceof Map && mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
				// Each element must convert to a KeyValuePair; a later pair with an equal key
				// overwrites the earlier one.
				Map<Object, Object> res = (Map<Object, Object>)destination;
				res.clear();
				
				Type[] tp;
				if (types == null || types.length == 0) {
					tp = new Type[] {KeyValuePair.class};
				} else {
					tp = new Type[types.length + 1];
					tp[0] = KeyValuePair.class;
					System.arraycopy(types, 0, tp, 1, tp.length - 1);
				}
				
				
				for (SimpleSettingValue_v1 value : mElements) {
					KeyValuePair kvp = (KeyValuePair)value.convert(null, tp);
					res.put(kvp.getKey(), kvp.getValue());
				}
				return res;
			}
		}
		
		// Reached when no destination is given but types are, or when the destination matched no
		// branch above; types[0] is the requested result type.
		Type expType = types[0];
		// A parameterized type uses its raw class; a generic array type has no class here and is
		// handled by its own branch below.
		Class<?> cExpType = (expType instanceof ParameterizedType)
				? (Class<?>)((ParameterizedType)expType).getRawType()
				: (expType instanceof Class) ? (Class<?>)expType : null;
		
		// The generic component type is cast to Class, so it must be a plain class for
		// Array.newInstance.
		if (expType instanceof GenericArrayType) {
			// native Java object array.
			Type compType = ((GenericArrayType)expType).getGenericComponentType();

			Type[] genParams = types.clone();
			genParams[0] = compType;
			Object[] arr = (Object[])Array.newInstance((Class<?>)compType, mElements.length);
			for (int i = 0; i < mElements.length; i++) {
				arr[i] = mElements[i].convert(null, genParams);
			}
			return arr;
		} else if (cExpType.isArray()) {
			// For types {String[].class, X} each element converts with {String.class, X} into a
			// new String[] of the list's length.
			Class<?> cComponentType = cExpType.getComponentType();
			Type[] genParams = types.clone();
			genParams[0] = cComponentType;
			Object[] arr = (Object[])Array.newInstance(cComponentType, mElements.length);
			for (int i = 0; i < mElements.length; i++) {
				arr[i] = mElements[i].convert(null, genParams);
			}
			return arr;
		} else if (List.class.isAssignableFrom(cExpType)) {
			
			// For List<Long> the type argument Long replaces types[0] for every element.
			if (expType instanceof ParameterizedType) {
				ParameterizedType parExp = (ParameterizedType)expType;
				Type compType = parExp.getActualTypeArguments()[0];
				Type[] genParams = types.clone();
				genParams[0] = compType;
				List<Object> lst = new ArrayList<Object>();
				for (SimpleSettingValue_v1 enumVal : mElements) {
					Object val = enumVal.convert(null, genParams);
					lst.add(val);
				}
				return lst;
			} else if (types.length > 1) {
				// A raw List takes its element type from types[1]: {List.class, Long.class}
				// becomes {Long.class}. A raw List with no further type falls through to the
				// exception below.
				Type[] newtypes = new Type[types.length - 1];
				System.arraycopy(types, 1, newtypes, 0, types.length - 1);
				List<Object> lst = new ArrayList<Object>();
				for (SimpleSettingValue_v1 enumVal : mElements) {
					Object val = enumVal.convert(null, newtypes);
					lst.add(val);
				}
				return lst;
			}
		} else if (Map.class.isAssignableFrom(cExpType) && mType.getTypeParameters()[0].getBaseId().equals("KVP")) {
			// The map type is chosen from the pair's key type: an "ENUM" key gives an EnumMap
			// built on the key type's tag class, anything else a HashMap.
			Map<Object, Object> map;

			
			Type[] genParams = types.clone();
			genParams[0] = KeyValuePair.class;
			if (mType.getTypeParameters()[0].getTypeParameters()[0].getTypeId().startsWith("ENUM")) {
				map = new EnumMap(
						(Class<? extends Object>)mType.getTypeParameters()[0].getTypeParameters()[0].getTag()); 
			} else {
				map = new HashMap<Object, Object>();
			}
			
			for (SimpleSettingValue_v1 value : mElements) {
				KeyValuePair kvp = (KeyValuePair)value.convert(null, genParams);
				map.put(kvp.getKey(), kvp.getValue());
			}
			return map;
		}
		
		// Also reached by every shape not handled above, including a raw List with a single type.
		String msg = "Can not convert " + getClass().getName() + " to " + cExpType.getName() + ".";
		SettingsLog.e(TAG, msg);
		throw new RuntimeException(msg);
	}

	/**
	 * Each element becomes one line through serializeSimple; a null list gives the single line
	 * "_null_" and an empty list gives no lines.
	 */
	@Override
	public String[] serialize() {
		
		if (mElements == null) {
			return new String[]{"_null_"};
		}
		
		String[] res = new String[mElements.length];
		for (int i = 0; i < mElements.length; i++) {
			res[i] = mElements[i].serializeSimple();
		}
		return res;
	}

	@Override
	public void deserialize(String[] values) {
		
		if (values == null || values.length == 0) {
			SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
			throw new IllegalArgumentException("Value can not be null or empty");
		}

		// Null and empty lines are skipped, so they are counted first to size the element array
		// exactly.
		int len = 0;
		for (String str : values) {
			if (str != null && !str.equals("")) {
				len++;
			}
		}
		mElements = new SimpleSettingValue_v1[len];
		
		// Input made only of blank lines gives an empty list, not a null one.
		if (len == 0) {
			// The whole array consists of empty lines - empty array.
			return;
		} else if (len == 1 && values[0].equals("_null_")) {
			// Only values[0] is compared with "_null_", and only when it is the single non-blank
			// line.
			mElements = null;
			return;
		}
		
		int i = 0;
		for (String line : values) {
			if (line != null && !line.equals("")) {
				SimpleSettingValue_v1 value = (SimpleSettingValue_v1)mType.getTypeParameters()[0].getInstance();
				value.deserializeSimple(line);
				mElements[i] = value;
				i++;
			}
		}
	}

	/**
	 * Deep copy: every element is cloned, and a null list stays null.
	 */
	@Override
	public SettingValue_v1 clone() {
		SettingList_v1 res = new SettingList_v1(mType);
		
		if (mElements != null) {
			res.mElements = new SimpleSettingValue_v1[mElements.length];
			for (int i = 0; i < mElements.length; i++) {
				res.mElements[i] = (SimpleSettingValue_v1)mElements[i].clone();
			}			
		}
		
		return res;
	}

	@Override
	public boolean equals(SettingValue_v1 value) {
		if (!(value instanceof SettingList_v1))
			return false;
		
		SettingList_v1 other = (SettingList_v1)value;

		if (!mType.equals(other.getType()))
			return false;
		
		// Two null lists are equal; a null list never equals a non-null one, even an empty one.
		if (mElements == null || other.mElements == null) {
			return mElements == other.mElements;
		} else {
			if (mElements.length != other.mElements.length) {
				return false;
			}
			for (int i = 0; i < mElements.length; i++) {
				if (mElements[i] == null) {
					if (other.mElements[i] != null) {
						return false;
					}
				} else {
					if (!mElements[i].equals(other.mElements[i])) {
						return false;
					}
				}
			}
			return true;
		}
	}

	@Override
	public AbstractSettingValue newSettingValue() {
		return newSettingValueEx(null);
	}
	
	/**
	 * Without an element type, the v1 element type is turned into a current SettingType; each
	 * element is then converted to that type and placed in a new SettingArray.
	 */
	private AbstractSettingValue newSettingValueEx(SettingType expectedTypeSubtype) {
		if (expectedTypeSubtype == null) {
			expectedTypeSubtype = SettingType_v1.newType(mType.getTypeParameters()[0]);
		}
		SettingArray value = (SettingArray)SettingType.Array(expectedTypeSubtype).getInstance();
		if (mElements == null) {
			value.setElements(null);
		} else {
			AbstractSettingValue[] newElems = new AbstractSettingValue[mElements.length];
			for (int i = 0; i < mElements.length; i++) {
				newElems[i] = mElements[i].newSettingValue(expectedTypeSubtype);
			}
			value.setElements(newElems);
		}
		return value;
	}
	
	/**
	 * Each element must be a key/value pair with an enum key; the key is matched to the target
	 * enum by constant name.
	 */
	private AbstractSettingValue newEnumMapValue(SettingType expectedType) {
		SettingEnumMap value = (SettingEnumMap)expectedType.getInstance();
		
		if (mElements == null) {
			value.assign(null);
		} else {
			// convert elements
			for (SimpleSettingValue_v1 el : mElements) {
				SettingKeyValuePair_v1 kvp = (SettingKeyValuePair_v1)el;
				// Get key
				SettingEnum_v1 eKey = (SettingEnum_v1)kvp.getKey();
				Map<String, Enum<?>> mapEnums = value.getEnumConstants();
				// A name the target enum lacks, or a value that converts to null, is logged as a
				// warning and its pair left out of the map.
				Enum<?> key = (Enum<?>)mapEnums.get(eKey.getValue().name());
				if (key != null) {
					// Get value
					AbstractSettingValue eValue = kvp.getValue().newSettingValue(value.getValueType());
					if (eValue != null) {
						value.getMap().put(key, eValue);
					} else {
						SettingsLog.w(TAG, "newEnumMapValue - element value not defined for key: " + eKey.getValue().name());
					}
				} else {
					SettingsLog.w(TAG, "newEnumMapValue - no enum value defined for '" + eKey.getValue().name() + "' in '" + value.getKeyType().getSimpleName() + "'");
				}
			}
		}
		return value;
	}

	@Override
	public AbstractSettingValue newSettingValue(SettingType expectedType) {
		// Checks go from an exact match of an array of the same element type, through any other
		// array type converted element by element, to an enum map for enum-keyed pairs; anything
		// else only logs a warning and falls back to the default array.
		if (SettingType.Array(SettingType_v1.newType(mType.getTypeParameters()[0])).equals(expectedType)) {
			return newSettingValue();
		} else if (expectedType.getBaseType() == SettingType.EBaseType.ARRAY) {
			return newSettingValueEx(expectedType.getSettingTypeParameters()[0]);
		} else if (expectedType.getBaseType() == SettingType.EBaseType.EMAP 
				&& mType.getTypeParameters()[0].getBaseId().equals("KVP") 
				&& mType.getTypeParameters()[0].getTypeParameters()[0].getBaseId().startsWith("ENUM")) {
			return newEnumMapValue(expectedType);
		} else {
			SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
			return newSettingValue();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// Items are joined with ", " and the trailing separator is cut off; a null or empty list
		// gives "".
		if (mElements != null && mElements.length != 0) {
			for (SimpleSettingValue_v1 value : mElements) {
				String valStr = value.toString();
				sb.append(valStr);
				sb.append(", ");
			}
			sb = new StringBuilder(sb.substring(0, sb.length() - 2));
		}
		return sb.toString();
	}

}
