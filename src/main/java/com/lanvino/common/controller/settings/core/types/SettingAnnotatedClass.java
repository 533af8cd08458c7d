/*
 * Wraps any data object as a setting value by mirroring its annotated public fields. The
 * constructor scans the class once, building an ordered map from field name to field and setting
 * type, plus a parallel map of per-field setting values. assign reads the fields out of an object
 * by reflection, convert writes them back into a new or given object, and serialize/deserialize
 * store them as a JSON object. The per-field value map also marks null: when it is null, the whole
 * value is null and is written as JSON null.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setting value holding an object of the class given as the type's Java type parameter, or null.
 * Every public field of the class annotated with SettingTypeId is kept as a setting value of that
 * type; the object is stored as a JSON object keyed by field name.
 */
public class SettingAnnotatedClass extends AbstractSettingValue {
    private static final String TAG = "SettingAnnotatedClass";

    /**
     * An annotated field with its setting type.
     */
    public static class TypedField {
        /**
         * mType is the setting type named by the field's annotation and decides how the field's
         * value is held and stored.
         */
        public final Field mField;
        public final SettingType mType;

        TypedField(Field field, SettingType type) {
            mField = field;
            mType = type;
        }
    }

    /**
     * Taken from the setting type's first Java type parameter, so that type must declare at least
     * one.
     */
    private final Class<?> mClass;
    /**
     * A LinkedHashMap keeps the fields in the order getFields returned them, which is also the
     * order they are serialized in.
     */
    private final Map<String, TypedField> mFields = new LinkedHashMap<String, TypedField>();
    /**
     * Null while the value is null.
     */
    private Map<String, AbstractSettingValue> mFieldValues = new LinkedHashMap<String, AbstractSettingValue>();

    public SettingAnnotatedClass(SettingType type) {
        super(type);
        mClass = type.getJavaTypeParameters()[0];
        // getFields covers public fields only, inherited ones included. Fields whose type id is
        // unknown are logged and left out entirely, so they are neither stored nor restored.
        for (Field field : mClass.getFields()) {
            SettingTypeId ann = field.getAnnotation(SettingTypeId.class);
            if (ann == null) {
                continue;
            }
            SettingType fieldType = SettingType.getType(ann.value());
            if (fieldType == null) {
                SettingsLog.e(TAG, "unknown setting type id: " + ann.value() + " (class: " + mClass.getSimpleName() + " field: " + field.getName() + ")");
                continue;
            }
            mFields.put(field.getName(), new TypedField(field, fieldType));
            // Each field starts with a fresh default instance of its type, so a newly built value
            // is not null.
            mFieldValues.put(field.getName(), fieldType.getInstance());
        }
    }

    public Map<String, TypedField> getFields() {
        return mFields;
    }

    public Map<String, AbstractSettingValue> getFieldValues() {
        return mFieldValues;
    }

    /**
     * Builds fresh defaults for every known field. assign and deserialize fill such a map and swap
     * it in only at the end, so a failure partway through leaves the old values in place.
     */
    private Map<String, AbstractSettingValue> newFieldValues() {
        Map<String, AbstractSettingValue> values = new LinkedHashMap<String, AbstractSettingValue>();
        for (Map.Entry<String, TypedField> entry : mFields.entrySet()) {
            values.put(entry.getKey(), entry.getValue().mType.getInstance());
        }
        return values;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException {
        // Assigning null makes the whole value null; it does not reset the fields to defaults.
        if (source == null) {
            mFieldValues = null;
            return;
        }
        if (!mClass.isInstance(source)) {
            String error = "Can not assign " + source.getClass().getName() + " to the " + mType + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
        Map<String, AbstractSettingValue> values = newFieldValues();
        try {
            for (Map.Entry<String, TypedField> entry : mFields.entrySet()) {
                // Field.get boxes primitive values, and each field's own setting value decides in
                // its assign what it accepts.
                values.get(entry.getKey()).assign(entry.getValue().mField.get(source));
            }
        } catch (IllegalAccessException e) {
            SettingsLog.e(TAG, "assign - IllegalAccessException: " + e);
            throw new RuntimeException(e);
        }
        mFieldValues = values;
    }

    @Override
    public Object convert(Object destination, Type... targetTypes) {
        if (mFieldValues == null) {
            return null;
        }
        try {
            // If the destination is missing or of the wrong class, a fresh instance is made with
            // the no-argument constructor; a matching destination is filled in place and returned.
            Object result = mClass.isInstance(destination) ? destination : mClass.newInstance();
            for (Map.Entry<String, TypedField> entry : mFields.entrySet()) {
                Field field = entry.getValue().mField;
                // Requests the boxed form of the field's Java type, so primitive fields receive
                // wrapper objects that Field.set unboxes.
                Object value = mFieldValues.get(entry.getKey()).convert(null, boxed(field.getType()));
                // A null converted value is written only to reference fields. A primitive field
                // keeps whatever value it already had, because Field.set cannot store null into
                // it.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(result, value);
                }
            }
            return result;
        } catch (InstantiationException | IllegalAccessException e) {
            SettingsLog.e(TAG, "convert - can not create " + mClass.getName() + ": " + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Only int, long, boolean, float and double are mapped; any other type, including other
     * primitives, comes back unchanged.
     */
    private static Class<?> boxed(Class<?> cls) {
        if (cls == int.class) return Integer.class;
        if (cls == long.class) return Long.class;
        if (cls == boolean.class) return Boolean.class;
        if (cls == float.class) return Float.class;
        if (cls == double.class) return Double.class;
        return cls;
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            if (mFieldValues == null) {
                // A null value is stored as JSON null, which deserialize turns back into a null
                // value.
                writer.nullValue();
                return;
            }
            writer.beginObject();
            for (Map.Entry<String, AbstractSettingValue> entry : mFieldValues.entrySet()) {
                writer.name(entry.getKey());
                entry.getValue().serialize(writer);
            }
            writer.endObject();
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            if (reader.peek() == JsonToken.NULL) {
                mFieldValues = null;
                reader.nextNull();
                return;
            }
            // Fields missing from the JSON get fresh defaults, not their previous values. For
            // example, reading {"username": "a"} for a class such as ProfileInfo leaves serverUrl
            // at its type's default.
            Map<String, AbstractSettingValue> values = newFieldValues();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                AbstractSettingValue value = values.get(name);
                if (value == null) {
                    // JSON members with no matching field are logged and their values skipped.
                    SettingsLog.w(TAG, "deserialize - unknown field " + name + " of " + mClass.getSimpleName());
                    reader.skipValue();
                } else {
                    value.deserialize(reader);
                }
            }
            reader.endObject();
            mFieldValues = values;
        } catch (IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone() {
        // The copy's constructor builds its own default field map. The copy is then either set to
        // null or has each entry replaced by a clone of this value's entry.
        SettingAnnotatedClass copy = new SettingAnnotatedClass(mType);
        if (mFieldValues == null) {
            copy.mFieldValues = null;
        } else {
            for (Map.Entry<String, AbstractSettingValue> entry : mFieldValues.entrySet()) {
                copy.mFieldValues.put(entry.getKey(), entry.getValue().clone());
            }
        }
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other) {
        // Values whose setting types differ are never equal.
        if (!(other instanceof SettingAnnotatedClass) || !mType.equals(other.getType())) {
            return false;
        }
        Map<String, AbstractSettingValue> otherValues = ((SettingAnnotatedClass) other).mFieldValues;
        if (mFieldValues == null || otherValues == null) {
            // Two null values are equal; a null value and a non-null one are not.
            return mFieldValues == otherValues;
        }
        // Both sides have equal setting types, so each field name here is expected in the other
        // map too. Each pair is compared with the field type's own equals.
        for (Map.Entry<String, AbstractSettingValue> entry : mFieldValues.entrySet()) {
            if (!entry.getValue().equals(otherValues.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
