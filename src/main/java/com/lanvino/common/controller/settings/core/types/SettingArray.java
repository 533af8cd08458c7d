/*
 * Holds an ordered array of setting values, each made by the element type given as the first type
 * parameter of mType. assign turns a List, a Collection, an object array or, for key-value-pair
 * element types, a Map into elements by assigning each item to a fresh element. convert exports
 * the elements to an Object[], fills a given array, List or Map, or builds a target chosen by
 * types[0], passing the rest of the types down to each element's convert. The array round-trips
 * through JSON arrays, and for key-value-pair elements equals compares as maps so that order
 * doesn't matter.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.KeyValuePair;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingArray extends AbstractSettingValue {
    private static final String TAG = "SettingArray";

    /**
     * Null means absent. Elements come from mType.getSettingTypeParameters()[0].getInstance(), so
     * every element shares that one setting type.
     */
    private AbstractSettingValue[] mElements;

    public SettingArray(SettingType type) {
        super(type);
    }

    /**
     * Returns the live array, not a copy.
     */
    public AbstractSettingValue[] getElements() {
        return mElements;
    }

    /**
     * Stores the caller's array as is; it is not checked against the element type.
     */
    public void setElements(AbstractSettingValue[] values) {
        mElements = values;
    }
    
    @Override
    public void assign(Object object) throws IllegalArgumentException {
        if(object == null) {
            mElements = null;
        } else {
            Object[] newARray = null;

            if(object instanceof List<?>) {
                newARray = ((List<?>) object).toArray();
            } else if(object instanceof Collection<?>) {
                newARray = ((Collection<?>) object).toArray();
            } else if(object.getClass().isArray()) {
                // Only arrays of a reference type pass this cast; a primitive array such as int[]
                // fails with a ClassCastException.
                newARray = (Object[]) object;
            } else if (object instanceof Map && 
                    this.mType.getSettingTypeParameters()[0].getBaseType() == SettingType.EBaseType.KVP) {
                // Accepted only when the element type is KVP. Each entry becomes a KeyValuePair in
                // key-set order, for example {a=1, b=2} becomes two pairs (a,1) and (b,2).
                Map<?,?> newMap = (Map<?,?>) object;
                
            	Object[] newKeys = newMap.keySet().toArray();
            	newARray = new Object[newKeys.length];
            	for (int i = 0; i < newKeys.length; i++) {
            		newARray[i] = new KeyValuePair<Object, Object>(newKeys[i], newMap.get(newKeys[i]));
                }
            	
            } else {
                String msg = "Can not assign " + object.getClass().getName() + " to the " + this.getClass().getName() + ".";
                SettingsLog.e(TAG, msg);
                throw new IllegalArgumentException(msg);
            }

            // mElements is replaced before the loop, so if an element's assign throws, the array
            // keeps the elements done so far and nulls after them.
            mElements = new AbstractSettingValue[newARray.length];
            
            for(int i = 0; i < newARray.length; i++) {
                mElements[i] = mType.getSettingTypeParameters()[0].getInstance();
                mElements[i].assign(newARray[i]);
            }
        }
    }

    @Override
    public Object convert(Object object, Type...types) {
        Object result = null;
        
        // Null elements convert to null in every mode.
        if(mElements == null) {
            return null;
        } else if(object == null && (types == null || types.length == 0)) {
            // With no destination and no types, each element uses its default conversion.
            Object[] arr = new Object[mElements.length];

            for(int i = 0; i < mElements.length; i++) {
                arr[i] = mElements[i].convert(null);
            }

            result = arr;
        } else if(object != null) {
            Class<?> oClsa = object.getClass();
            
            // Array destination: when it is too short, a new array of the same component type and
            // exactly the element count is made. For example a String[2] with 3 elements gives a
            // new String[3], while a String[5] is filled in place with slots 3 and 4 set to null.
            if(oClsa.isArray()) {
                Class<?> compClas = oClsa.getComponentType();
                
                Object[] newARray = (Object[]) object;

                Type[] newTypes = null;
                
                if(newARray.length < mElements.length) {
                    newARray = (Object[]) Array.newInstance(compClas, mElements.length);
                }
                
                if(types == null || types.length == 0) {
                    newTypes = new Type[]{ compClas };
                } else {
                    // The component class goes first and the caller's types follow, for example
                    // types {X} becomes {String.class, X}, so each element sees its target and
                    // then the further types.
                    newTypes = new Type[types.length+1];
                    newTypes[0] = compClas;
                    System.arraycopy(types, 0, newTypes, 1, newTypes.length-1);
                }
                
                for(int i = 0; i < mElements.length; i++) {
                    newARray[i] = mElements[i].convert(null, newTypes);
                }
                
                for(int i = mElements.length; i < newARray.length; i++) {
                    newARray[i] = null;
                }
                
                result = newARray;
            } else if(object instanceof List<?>) {
                List<?> newList = (List<?>) object;
                
                // The destination list is emptied first, then each element is converted with the
                // caller's types unchanged.
                newList.clear();
                
                for(AbstractSettingValue elemValue : mElements) {
                    ((List) newList).add(elemValue.convert(null, types));
                }

                result = newList;
            } else if(object instanceof Map<?,?> && 
            		this.mType.getSettingTypeParameters()[0].getBaseType() == SettingType.EBaseType.KVP) {

            	// Map destination for KVP elements: each element converts to a KeyValuePair whose
            	// key and value are put into the cleared map. A later duplicate key overwrites an
            	// earlier one.
            	Map<?, ?> newMap = (Map<?, ?>) object;
                
                newMap.clear();
                
                Type[] newTypes = null;
                if(types == null || types.length == 0) {
                	// With no types given, the pair gets Object as the target for both its key and
                	// its value.
                	newTypes = new Type[]{ KeyValuePair.class, Object.class, Object.class };

                } else {
                	newTypes = new Type[types.length+1];
                	newTypes[0] = KeyValuePair.class;
                    System.arraycopy(types, 0, newTypes, 1, newTypes.length-1);
                }
                
                for(AbstractSettingValue elem : mElements) {
                	KeyValuePair<?,?> pair = (KeyValuePair<?, ?>) elem.convert(null, newTypes);
                	((Map) newMap).put(pair.getKey(), pair.getValue());
                }
                
                result = newMap;
            }
        }

        // Here types must be non-empty, since it was either the only input or came with a
        // destination of an unhandled kind.
        if(result == null) {
            if(types[0] instanceof GenericArrayType) {
                // For a generic array such as List<String>[], the element target becomes
                // List<String> and the array is built from the raw class List. A component that is
                // not parameterized, such as a type variable, gives an Object[].
                Type newType = ((GenericArrayType) types[0]).getGenericComponentType();
                
                Type[] newTypes = types.clone();
                newTypes[0] = newType;

                Class<?> compCls = newType instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) newType).getRawType() : Object.class;
                Object[] arr = (Object[]) Array.newInstance(compCls, mElements.length);
                
                for(int i = 0; i < mElements.length; i++) {
                    arr[i] = mElements[i].convert(null, newTypes);
                }

                result = arr;
            } else if(types[0] instanceof Class<?> && ((Class<?>) types[0]).isArray()) {
            	// For an array class such as String[].class, a String[] of the element count is
            	// built and each element converts to String, followed by the remaining types.
            	Class<?> newType = ((Class<?>) types[0]).getComponentType();
            	
            	Type[] newTypes = types.clone();
                newTypes[0] = newType;

                Object[] arr = (Object[]) Array.newInstance(newType, mElements.length);
                
                for(int i = 0; i < mElements.length; i++) {
                    arr[i] = mElements[i].convert(null, newTypes);
                }

                result = arr;
            } else if(List.class.isAssignableFrom((Class<?>) (types[0] instanceof ParameterizedType
                    ? ((ParameterizedType) types[0]).getRawType() : types[0]))) {        // converting to List
            	// A parameterized List gives the element type through its type argument.
            	if (types[0] instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) types[0];
                    
                    Type newType = pt.getActualTypeArguments()[0];
                    Type[] newTypes = types.clone();
                    newTypes[0] = newType;
                    
                    List newList = new ArrayList<Object>();
                    
                    for(AbstractSettingValue elemValue : mElements) {
                        newList.add(elemValue.convert(null, newTypes));
                    }

                    result = newList;
                } else {
                	// A raw List takes its element targets from the types after it, for example
                	// (List.class, String.class) yields a list of strings. With List.class alone,
                	// result stays null and the error below is thrown.
                	if (types.length > 1) {
                		Type[] newTypes = new Type[types.length-1];
                        
                        System.arraycopy(types, 1, newTypes, 0, types.length -1);
                        
                        List newList = new ArrayList<Object>();
                        for(AbstractSettingValue elemValue : mElements) {
                            newList.add(elemValue.convert(null, newTypes));
                        }

                        result = newList;
                	}
                }
                 

            } else if(Map.class.isAssignableFrom((Class<?>) types[0]) && 
            		this.mType.getSettingTypeParameters()[0].getBaseType() == SettingType.EBaseType.KVP) {
                
                // Only types[0] is swapped for KeyValuePair, so any further types still reach each
                // pair's conversion. The result is a HashMap, and null elements are skipped.
                Type[] newTypes = types.clone();
                newTypes[0] = KeyValuePair.class;
                
                Map newMap = new HashMap<Object, Object>();
                KeyValuePair<?, ?> pair;

                for (AbstractSettingValue elemValue : mElements) {
                	if (elemValue != null) {
                		pair = (KeyValuePair<?, ?>) elemValue.convert(null, newTypes);
                        newMap.put(pair.getKey(), pair.getValue());
                	}
                }

                result = newMap;
            }

            if(result == null) {
                String msg = "Can not convert " + this.getClass().getName() + " to "
                        + ((Class<?>)types[0]).getName() + ".";
                SettingsLog.e(TAG, msg);
                throw new RuntimeException(msg);
            }
        }
        
        return result;
    }
    @Override
    public void serialize(JsonWriter writer) {
        try {
            if(mElements == null) {
                writer.nullValue();
            } else {
                writer.beginArray();
                
                for(AbstractSettingValue elemValue : mElements) {
                    (elemValue).serialize(writer);
                }

                writer.endArray();
            }
        } catch(IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            if(reader.peek() == JsonToken.NULL) {
                mElements = null;

                reader.nextNull();
            } else {
                // Elements are collected in a list because their count is known only at the end of
                // the JSON array; each one is a fresh instance of the element type reading its own
                // JSON value.
                List<AbstractSettingValue> arr = new ArrayList<AbstractSettingValue>();

                reader.beginArray();

                while(reader.hasNext()) {
                    AbstractSettingValue value = mType.getSettingTypeParameters()[0].getInstance();
                    value.deserialize(reader);
                    
                    arr.add(value);
                }
                
                reader.endArray();

                mElements = arr.toArray(new AbstractSettingValue[arr.size()]);                
            }
        } catch(IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public AbstractSettingValue clone() {
        // Copies the type and clones each element in order; a null array stays null.
        SettingArray sa = new SettingArray(mType);

        if(mElements == null) {
            sa.mElements = null;
        } else {
            sa.mElements = new AbstractSettingValue[mElements.length];
            
            for(int i = 0; i < mElements.length; i++) {
                sa.mElements[i] = mElements[i].clone();
            }
        }
        
        return sa;
    }

    @Override
    public boolean equals(AbstractSettingValue value) {
        boolean result;
        
        if(!(value instanceof SettingArray)) {
            result = false;
        } else {
            AbstractSettingValue settingValue = value;
            
            SettingArray saVal = (SettingArray) settingValue;

            if(!mType.equals(saVal.getType())) {
                result = false;
            } else if(mElements != null && saVal.mElements != null) {
                result = true;

                if(mElements.length != saVal.mElements.length) {
                    result = false;
                }
                else {
                	
                	if (mType.getSettingTypeParameters()[0].getBaseType() == SettingType.EBaseType.KVP) {
                		
                		// This array's pairs are indexed by their key's default conversion. Each
                		// pair in the other array must find an equal value under the same key, so
                		// [a→1, b→2] equals [b→2, a→1].
                		Map<Object,Object> map = new HashMap<Object,Object>();
                		for (AbstractSettingValue mElem : mElements) {
                			SettingKeyValuePair e = (SettingKeyValuePair) mElem;
                			map.put(e.getKey().convert(null), e.getValue());
                		}
                		for (AbstractSettingValue eElem : saVal.mElements) {
                			SettingKeyValuePair a = (SettingKeyValuePair) eElem;
                			AbstractSettingValue value2 = (AbstractSettingValue) map.get(a.getKey().convert(null));
                			if (value2 != null) {
                				if(!(value2.equals(a.getValue()))) {
                        			result = false;
                        			break;
                        		}
                			}
                			else {
                				result = false;
                    			break;
                			}
                		}
                	} else {
                        for(int i = 0; i < mElements.length; i++) {        // check all elements are identical
                            // A null element matches only a null element at the same index.
                            if(!(mElements[i] == null ? saVal.mElements[i] == null
                                                : mElements[i].equals(saVal.mElements[i]))) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                // When at least one array is null, the result is true only if both are null.
                result = mElements == saVal.mElements;
            }
        }

        return result;
    }
    
    public String toString() {
    	
    	String str = "";
    	if (mElements != null && mElements.length != 0) {
    	
	    	for(AbstractSettingValue elemValue : mElements) {
	    		str += elemValue.toString() + ", ";
	        }
	    	str = str.substring(0, str.length()-2);
		}
    	return str;
    }

}
