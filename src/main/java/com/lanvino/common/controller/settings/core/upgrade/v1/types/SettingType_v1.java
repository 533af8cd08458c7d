/*
 * Builds and caches the legacy setting type descriptors. Each descriptor knows its type id,
 * whether it may be nested inside other types, and how to create a matching SettingValue_v1. Every
 * factory method first looks the id up in the shared static registry. Only on a miss does it
 * create an anonymous subclass, whose getInstance calls the matching value constructor, and store
 * it under that id, so repeated calls return the same object. Composite factories accept only
 * simple-setting parameters and derive their id from the parameter ids, while newType maps a
 * legacy descriptor to the current SettingType with the same id.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class SettingType_v1 {
    private static final String TAG              = "SettingType";
    private String              mName;
    private String              mBaseId;
    private Object              mTag;
    private boolean             mIsSimpleSetting;
    private boolean             mIsPrimitiveType;
    private SettingType_v1[]    mTypeParameters;
    private Class<? extends SettingValue_v1> mBaseSettingType;

    /**
     * Registry shared by all factories, keyed by the full type id such as "INT" or "ARRAY<INT>";
     * entries are added on the first factory call for an id, and this class never removes them.
     */
    private static Map<String, SettingType_v1> sTypes = new HashMap<String, SettingType_v1>();

    /**
     * Returns only types a factory has already created in this run; for an id that no factory has
     * produced yet, such as "LIST<INT>" before List(Integer()) is called, the result is null.
     */
    public static SettingType_v1 getType(final String typeId) {
        return sTypes.get(typeId);
    }

    // Factory methods
    /* Primitive types */
    public static SettingType_v1 Boolean() {
        SettingType_v1 type = sTypes.get("BOOL");
        if (type == null) {
            // Lookup-then-create: the anonymous subclass is built once per id, and its getInstance
            // calls the value constructor directly rather than the reflective base version; the
            // other fixed-id factories below follow the same pattern.
            type = new SettingType_v1("Boolean", "BOOL", SettingBoolean_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingBoolean_v1((SettingType_v1) this);
                }
            };
            sTypes.put("BOOL", type);
        }
        return type;
    }

    public static SettingType_v1 Integer() {
        SettingType_v1 type = sTypes.get("INT");
        if (type == null) {
            type = new SettingType_v1("Integer", "INT", SettingInteger_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingInteger_v1((SettingType_v1) this);
                }
            };
            sTypes.put("INT", type);
        }
        return type;
    }
    
    public static SettingType_v1 Long() {
        SettingType_v1 type = sTypes.get("LONG");
        if (type == null) {
            type = new SettingType_v1("Long", "LONG", SettingLong_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingLong_v1((SettingType_v1) this);
                }
            };
            sTypes.put("LONG", type);
        }
        return type;
    }

    public static SettingType_v1 Float() {
        SettingType_v1 type = sTypes.get("FLOAT");
        if (type == null) {
            type = new SettingType_v1("Float", "FLOAT", SettingFloat_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingFloat_v1((SettingType_v1) this);
                }
            };
            sTypes.put("FLOAT", type);
        }
        return type;
    }

    public static SettingType_v1 String() {
        SettingType_v1 type = sTypes.get("STR");
        if (type == null) {
            type = new SettingType_v1("String", "STR", SettingString_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingString_v1((SettingType_v1) this);
                }
            };
            sTypes.put("STR", type);
        }
        return type;
    }
    
    public static SettingType_v1 EncryptedString() {
        SettingType_v1 type = sTypes.get("ESTR");
        if (type == null) {
            type = new SettingType_v1("EncryptedString", "ESTR", SettingEncryptedString_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingEncryptedString_v1((SettingType_v1) this);
                }
            };
            sTypes.put("ESTR", type);
        }
        return type;
    }

    public static SettingType_v1 Xml() {
        SettingType_v1 type = sTypes.get("XML");
        if (type == null) {
            type = new SettingType_v1("Xml", "XML", SettingXml_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingXml_v1((SettingType_v1) this);
                }
            };
            sTypes.put("XML", type);
        }
        return type;
    }

    public static SettingType_v1 Variant() {
        SettingType_v1 type = sTypes.get("VAR");
        if (type == null) {
            type = new SettingType_v1("Variant", "VAR", SettingVariant_v1.class, null, true, true) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingVariant_v1((SettingType_v1) this);
                }
            };
            sTypes.put("VAR", type);
        }
        return type;
    }

    public static SettingType_v1 Enum(final Class<? extends Enum<?>> enumClass) {
        // The id carries the enum's fully qualified class name, so each enum class gets its own
        // registry entry, for example "ENUM<a.b.Mode>".
        String typeId = "ENUM<" + enumClass.getName() + ">";
        SettingType_v1 type = sTypes.get(typeId);
        if (type == null) {
            // The whole id is passed as the base id with no type parameters, so getTypeId returns
            // it unchanged and it matches the registry key.
            type = new SettingType_v1("Enum", typeId, SettingEnum_v1.class, null, true, true) {
                @SuppressWarnings("unchecked")
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingEnum_v1((SettingType_v1) this);
                }
            };
            // The Class object itself is kept only as the tag; the id holds just its name.
            type.setTag(enumClass);
            sTypes.put(typeId, type);
        }
        return type;
    }

    /* Non-primitive types */
    public static SettingType_v1 Array(SettingType_v1 elementType) {
        // Only simple settings may be elements, so List, Account and Visibilities, created with
        // simpleSetting false, are rejected here, while an Array of Array is allowed.
        if (elementType.isSimpleSetting() == false) {
            SettingsLog.e(TAG, "Array elements must be simple settings.");
            throw new RuntimeException("Array elements must be simple settings.");
        }
        String typeId = "ARRAY<" + elementType.getTypeId() + ">";
        SettingType_v1 type = sTypes.get(typeId);
        if (type == null) {
            // The base id is the bare "ARRAY" with the element as the single type parameter, so
            // getTypeId rebuilds "ARRAY<elementId>", the same string used as the key.
            type = new SettingType_v1("Array", "ARRAY", SettingArray_v1.class, new SettingType_v1[] { elementType }, true, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingArray_v1((SettingType_v1) this);
                }
            };
            sTypes.put(typeId, type);
        }
        return type;
    }

    public static SettingType_v1 Record(SettingType_v1... fieldTypes) {
        // The prefix "REC<" is 4 characters, which the length check below uses to tell whether a
        // field id was already appended; Record(Integer(), String(), Boolean()) gives
        // "REC<INT,STR,BOOL>".
        StringBuilder bld = new StringBuilder("REC<");
        for (SettingType_v1 fieldType : fieldTypes) {
            // A non-simple field aborts the whole call, even after earlier fields were appended,
            // and nothing is registered in that case.
            if (fieldType.isSimpleSetting() == false) {
                SettingsLog.e(TAG, "Record elements must be simple settings.");
                throw new RuntimeException("Record elements must be simple settings.");
            } else {
                // Separator only after the first field id
                if (bld.length() > 4) {
                    bld.append(",");
                }
                bld.append(fieldType.getTypeId());
            }
        }
        bld.append(">");
        String typeId = bld.toString();
        SettingType_v1 type = sTypes.get(typeId);
        if (type == null) {
            // The varargs array becomes the type parameters, so getTypeId rebuilds the same
            // comma-separated id as the key built above.
            type = new SettingType_v1("Record", "REC", SettingRecord_v1.class, fieldTypes, true, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingRecord_v1((SettingType_v1) this);
                }
            };
            sTypes.put(typeId, type);
        }
        return type;
    }

    public static SettingType_v1 KeyValuePair(SettingType_v1 keyType, SettingType_v1 valueType) {
        if (keyType.isSimpleSetting() == false || valueType.isSimpleSetting() == false) {
            SettingsLog.e(TAG, "Key and value types must be simple settings.");
            throw new RuntimeException("Key and value types must be simple settings.");
        }
        // Key comes before value, so KeyValuePair(String(), Integer()) is "KVP<STR,INT>" and
        // differs from the swapped pair.
        String typeId = "KVP<" + keyType.getTypeId() + "," + valueType.getTypeId() + ">";
        SettingType_v1 type = sTypes.get(typeId);
        if (type == null) {
            type = new SettingType_v1("KeyValuePair", "KVP", SettingKeyValuePair_v1.class, new SettingType_v1[] { keyType, valueType }, true, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingKeyValuePair_v1((SettingType_v1) this);
                }
            };
            sTypes.put(typeId, type);
        }
        return type;
    }

    public static SettingType_v1 List(SettingType_v1 valueType) {
        if (valueType.isSimpleSetting() == false) {
            SettingsLog.e(TAG, "List elements must be simple settings.");
            throw new RuntimeException("List elements must be simple settings.");
        }
        String typeId = "LIST<" + valueType.getTypeId() + ">";
        SettingType_v1 type = sTypes.get(typeId);
        if (type == null) {
            // Marked not simple, so a List can hold simple values but cannot itself be an element
            // of an Array, Record, KeyValuePair or another List.
            type = new SettingType_v1("List", "LIST", SettingList_v1.class, new SettingType_v1[] { valueType }, false, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingList_v1((SettingType_v1) this);
                }
            };
            sTypes.put(typeId, type);
        }
        return type;
    }

    /* Non primitive types without type parameters */
    public static SettingType_v1 Container() {
        SettingType_v1 type = sTypes.get("CONT");
        if (type == null) {
            // Container has no type parameters yet is simple, so it may be nested; Account and
            // Visibilities below are created not simple and may not.
            type = new SettingType_v1("Container", "CONT", SettingContainer_v1.class, null, true, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingContainer_v1((SettingType_v1) this);
                }
            };
            sTypes.put("CONT", type);
        }
        return type;
    }

    public static SettingType_v1 Account() {
        SettingType_v1 type = sTypes.get("ACC");
        if (type == null) {
            type = new SettingType_v1("Account", "ACC", SettingAccount_v1.class, null, false, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingAccount_v1((SettingType_v1) this);
                }
            };
            sTypes.put("ACC", type);
        }
        return type;
    }
    
    public static SettingType_v1 Visibilities() {
        SettingType_v1 type = sTypes.get("VIS");
        if (type == null) {
            type = new SettingType_v1("Visibilities", "VIS", SettingVisibilities_v1.class, null, false, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingVisibilities_v1((SettingType_v1) this);
                }
            };
            sTypes.put("VIS", type);
        }
        return type;
    }

    public static SettingType_v1 AccTemplate() {
        SettingType_v1 type = sTypes.get("AT");
        if (type == null) {
            type = new SettingType_v1("AccountTemplate", "AT", SettingAccTemplate_v1.class, null,
                    true, false) {
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingAccTemplate_v1((SettingType_v1) this);
                }
            };
            sTypes.put("AT", type);
        }
        return type;
    }

    /* Special types */
    public static SettingType_v1 AnnotatedClass(final Class<?> givenClass) {
        String typeId = "ACLASS<" + givenClass.getName() + ">";
        SettingType_v1 type = sTypes.get(typeId);
        if (type == null) {
            // Like Enum, the id embeds the class name and the class is kept in the tag, giving one
            // registry entry per class.
            type = new SettingType_v1("AnnotatedClass", typeId, SettingAnnotatedClass_v1.class, null, true, true) {
                @SuppressWarnings("unchecked")
                @Override
                public SettingValue_v1 getInstance() {
                    return new SettingAnnotatedClass_v1((SettingType_v1) this);
                }
            };
            type.setTag(givenClass);
            sTypes.put(typeId, type);
        }
        return type;
    }
    
    /** Converts a legacy type to the new settings type with the same type id. */
    public static SettingType newType(SettingType_v1 oldType){
        // Matches purely on the id string, so the result is whatever the new type registry holds
        // for that id.
        return SettingType.getType(oldType.getTypeId());
    }
    

    //- Class implementation

    private SettingType_v1(String name, String baseId, Class<? extends SettingValue_v1> baseSettingType, SettingType_v1[] parameters, boolean simpleSetting, boolean primitiveType) {
        // Private, so descriptors come only from the factories above; the tag starts null, and
        // within this class only Enum and AnnotatedClass set it.
        mName = name;
        mBaseId = baseId;
        mBaseSettingType = baseSettingType;
        mTypeParameters = parameters;
        mIsSimpleSetting = simpleSetting;
        mIsPrimitiveType = primitiveType;
        mTag = null;
    }

    public String getName() {
        return mName;
    }

    public String getBaseId() {
        return mBaseId;
    }

    public String getTypeId() {
        // Rebuilt on every call by recursing into the parameter ids: a KVP with parameters STR and
        // ARRAY<INT> gives "KVP<STR,ARRAY<INT>>". A null or empty parameter array leaves the base
        // id alone.
        String typeId = mBaseId;
        if (mTypeParameters != null && mTypeParameters.length != 0) {
            String typeParameterIds = "";
            for (int i = 0; i < mTypeParameters.length; i++) {
                if (typeParameterIds.equals("") == false) {
                    typeParameterIds += ",";
                }
                typeParameterIds += mTypeParameters[i].getTypeId();

            }
            typeId += "<" + typeParameterIds + ">";
        }
        return typeId;
    }

    public Class<? extends SettingValue_v1> getBaseSettingType() {
        return mBaseSettingType;
    }

    /**
     * Returns the stored array itself, which is null for types created without parameters.
     */
    public SettingType_v1[] getTypeParameters() {
        return mTypeParameters;
    }

    public boolean isSimpleSetting() {
        return mIsSimpleSetting;
    }

    public boolean isPrimitiveType() {
        return mIsPrimitiveType;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public SettingValue_v1 getInstance() {
        try {
            // Base version, used when a subclass does not override it: it needs a public
            // constructor on the value class taking exactly one SettingType_v1, and passes this
            // descriptor to it.
            Class<SettingType_v1> settingTypeClass = SettingType_v1.class;
            Class<?>[] types = new Class<?>[] { settingTypeClass };
            Constructor<?> constructor = mBaseSettingType.getConstructor(types);
            return (SettingValue_v1) constructor.newInstance(new Object[] { this });
        } catch (SecurityException | InvocationTargetException | IllegalAccessException | NoSuchMethodException
                | IllegalArgumentException | InstantiationException e) {
            // Every reflective failure, including an exception thrown by the constructor itself,
            // is logged and replaced by a RuntimeException that names only the type.
            SettingsLog.e(TAG, "Exception happened while  creating instance of setting type " + mName + ": " + e);
            throw new RuntimeException("Error creating instance of setting type: " + mName);
        }
    }

    public boolean isInstance(SettingValue_v1 settingValue) {
        // Compares by type id through equals, so a value made from any descriptor with the same id
        // counts; a null settingValue throws NullPointerException.
        return equals(settingValue.getType());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on getTypeId alone, not on identity, name or tag.
        if (obj instanceof SettingType_v1) {
            SettingType_v1 type = (SettingType_v1) obj;
            return getTypeId().equals(type.getTypeId());
        }
        return false;
    }
}
