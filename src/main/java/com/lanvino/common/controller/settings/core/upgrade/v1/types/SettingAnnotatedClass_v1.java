/*
 * Holds a value of a reflected class as one simple setting value per public field that carries a
 * SettingTypeId_v1 annotation whose type id resolves to a simple setting type. The class comes
 * from the setting type's tag, and initialize builds two maps keyed by field name. It is also
 * rerun to reset the value when it is given null or empty input. assign copies field values out of
 * an object into these per-field values, and convert writes them back into a given or newly
 * created instance. serialize and deserialize move them to and from one "name=value|name=value"
 * line, with separators escaped through SettingsStringEncoder_v1, while newSettingValue rebuilds
 * the value as a current-format SettingAnnotatedClass.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingAnnotatedClass;
import com.lanvino.common.controller.settings.core.types.SettingAnnotatedClass.TypedField;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SettingAnnotatedClass_v1 extends SimpleSettingValue_v1 {

    private final static String TAG = "SettingAnnotatedClass_v1";

    private static final String sSeparator = "|"; //must ecnode if in element values
    private static final String sFieldSeparator = "="; //must ecnode if in element keys
    /**
     * Escape prefix handed to SettingsStringEncoder_v1 when encoding and decoding both separators.
     */
    private static final String sReplacementPrefix = "%%";

    /**
     * Class read from the type tag; assign and convert reject objects that are not this class or a
     * subclass of it.
     */
    private Class<?> mClass;
    /**
     * Holds the same keys as mFieldValues, the field names; only annotated fields whose type is
     * known and simple get an entry.
     */
    private Map<String, Field> mFields;
    private Map<String, SimpleSettingValue_v1> mFieldValues;

    public SettingAnnotatedClass_v1(SettingType_v1 type) {
        super(type);
        this.initialize();
    }

    private void initialize() {
        // The type's tag must be a Class, or this cast throws ClassCastException.
        this.mClass = (Class<?>) this.mType.getTag();

        this.mFields = new HashMap<String, Field>();
        this.mFieldValues = new HashMap<String, SimpleSettingValue_v1>();

        // getFields returns only public fields, inherited ones included, so a non-public annotated
        // field is never picked up.
        Field fields[] = this.mClass.getFields();
        for (Field field : fields) {
            SettingTypeId_v1 ann = field.getAnnotation(SettingTypeId_v1.class);

            // Fields without the annotation are not part of the setting and are neither stored nor
            // serialized.
            if (ann == null)
                continue;

            SettingType_v1 type = SettingType_v1.getType(ann.value());
            if (type != null) {
                if (type.isSimpleSetting()) {
                    field.setAccessible(true);
                    this.mFields.put(field.getName(), field);
                    // Each field gets its own fresh value instance of its annotated type, so field
                    // values never share state.
                    this.mFieldValues.put(field.getName(), (SimpleSettingValue_v1) SettingType_v1.getType(ann.value()).getInstance());
                } else {
                    SettingsLog.e(TAG, "initialize - setting type must be simple type: " + ann.value() + " ( class:" + this.mClass.getSimpleName() + " field:" + field.getName() + " )");
                }
            } else {
                SettingsLog.e(TAG, "initialize - unknown setting type id: " + ann.value() + " ( class:" + this.mClass.getSimpleName() + " field:" + field.getName() + " )");
            }
        }
    }

    @Override
    public String serializeSimple() {
        return serialize()[0];
    }

    @Override
    public void deserializeSimple(String inString) {
        deserialize(new String[] {inString});
    }

    @Override
    public void assign(Object value) {
        // A null value resets every field to a fresh default by rebuilding both maps.
        if (value == null) {
            this.initialize();
            return;
        }

        // A subclass instance is accepted; an unrelated class is only logged and leaves the
        // current values unchanged.
        if (this.mClass.isAssignableFrom(value.getClass())) {
            Entry<String, Field> e = null;
            for (Iterator<Entry<String, Field>> it = this.mFields.entrySet().iterator(); it.hasNext(); ) {
                e = it.next();

                try {
                    // A field that cannot be read is logged and skipped, and the loop goes on with
                    // the remaining fields.
                    Object fieldValue = e.getValue().get(value);
                    SimpleSettingValue_v1 localValue = this.mFieldValues.get(e.getKey());
                    localValue.assign(fieldValue);
                } catch (IllegalAccessException ex) {
                    SettingsLog.e(TAG, "assign - IllegalAccessException: " + ex);
                }
            }
        } else {
            SettingsLog.e(TAG, "assign - instance of class " + value.getClass().getSimpleName() + " can not be assigned to " + this.mClass.getName());
        }
    }

    @Override
    public Object convert(Object destination, Type... formats) {
        Object instance = null;

        // A compatible destination is filled in place; an incompatible one is logged and the
        // method returns null. The formats argument is not used here.
        if (destination != null) {
            if (this.mClass.isAssignableFrom(destination.getClass())) {
                instance = destination;
            } else {
                SettingsLog.e(TAG, "convert - instance of class " + this.mClass.getName() + " can not be assigned to " + destination.getClass().getSimpleName());
            }
        } else {
            try {
                // With no destination a new instance comes from the no-argument constructor; if
                // that fails the result is null.
                instance = this.mClass.newInstance();
            } catch (InstantiationException ex) {
                SettingsLog.e(TAG, "convert - InstantiationException: " + ex);
            } catch (IllegalAccessException ex) {
                SettingsLog.e(TAG, "convert - IllegalAccessException: " + ex);
            }
        }

        if (instance != null) {
            Entry<String, Field> e = null;
            for (Iterator<Entry<String, Field>> it = this.mFields.entrySet().iterator(); it.hasNext(); ) {
                e = it.next();

                try {
                    // The field's current value is passed to the field converter as its
                    // destination, and whatever it returns is written back into the field.
                    Object fieldValue = e.getValue().get(instance);
                    SimpleSettingValue_v1 localValue = this.mFieldValues.get(e.getKey());
                    fieldValue = localValue.convert(fieldValue);
                    e.getValue().set(instance, fieldValue);
                } catch (IllegalAccessException ex) {
                    SettingsLog.e(TAG, "assign - IllegalAccessException: " + ex);
                }
            }
        }

        // Null when no usable instance could be found or created.
        return instance;
    }

    @Override
    public String[] serialize() {
        StringBuilder sb = new StringBuilder();

        // Entries come in HashMap order, so field order in the text is not fixed; deserialize
        // matches fields by name, so order does not matter there.
        for (Iterator<Entry<String, SimpleSettingValue_v1>> it = this.mFieldValues.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, SimpleSettingValue_v1> e = it.next();

            if (sb.length() > 0)
                sb.append(sSeparator);

            sb.append(e.getKey()).append(sFieldSeparator);

            // The value is escaped for "=" first and for "|" second, and deserialize undoes them
            // in reverse. Example: fields a holding "1" and b holding "2" give "a=1|b=2", possibly
            // with the two fields swapped.
            String value = SettingsStringEncoder_v1.encodeSeparator(e.getValue().serializeSimple(), sFieldSeparator, sReplacementPrefix);
            value = SettingsStringEncoder_v1.encodeSeparator(value, sSeparator, sReplacementPrefix);

            sb.append(value);
        }

        return new String[]{sb.toString()};
    }

    @Override
    public void deserialize(String[] serializedValue) {
        // A null or empty array is rejected with IllegalArgumentException.
        if (serializedValue == null || serializedValue.length == 0) {
            SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
            throw new java.lang.IllegalArgumentException("Value can not be null or empty");
        }

        String string = serializedValue[0];
        // An empty string means no stored fields and resets every field to its default.
        if (TextUtils.isEmpty(string)) {
            this.initialize();
            return;
        }

        // Splits on the literal "|" and keeps empty parts, unlike String.split, which takes a
        // regex and drops trailing empty strings.
        String[] elements = this.splitOnSeparator(string, sSeparator);
        if (elements.length > 1) {
            for (int i = 0; i < elements.length; i++) {
                String combined = SettingsStringEncoder_v1.decodeSeparator(elements[i], sSeparator, sReplacementPrefix);
                // The "=" is escaped because split takes a regex. Example: "a=1" gives ["a","1"],
                // while "a" or "a=" gives a single part, and the next step fills in "" as the
                // value.
                String[] fieldValue = combined.split("\\" + sFieldSeparator);

                if (fieldValue.length < 2)
                    fieldValue = new String[]{fieldValue[0], ""};
                if (fieldValue.length > 2) {
                    fieldValue[1] = combined.substring(combined.indexOf(":") + 1);
                    SettingsLog.w(TAG, "More than 2 elements to deserialize annotated class field.");
                }

                // Names with no matching field are logged and ignored; fields missing from the
                // text keep their previous values.
                SimpleSettingValue_v1 value = this.mFieldValues.get(fieldValue[0]);
                if (value != null) {
                    value.deserializeSimple(SettingsStringEncoder_v1.decodeSeparator(fieldValue[1], sFieldSeparator, sReplacementPrefix));
                } else {
                    SettingsLog.e(TAG, "deserialize(String[] value) - can not find annotated field " + fieldValue[0] + " in class " + this.mClass.getSimpleName());
                }
            }
        } else {
            for (int i = 0; i < elements.length; i++) {
                String combined = SettingsStringEncoder_v1.decodeSeparator(elements[i], sSeparator, sReplacementPrefix);
                String[] fieldValue = combined.split("\\" + sFieldSeparator);
                if (fieldValue.length < 2)
                    fieldValue = new String[]{fieldValue[0], ""};
                if (fieldValue.length > 2) {
                    fieldValue[1] = combined.substring(combined.indexOf(":") + 1);
                    SettingsLog.w(TAG, "More than 2 elements to deserialize annotated class field.");
                }

                SimpleSettingValue_v1 value = this.mFieldValues.get(fieldValue[0]);
                if (value != null) {
                    value.deserializeSimple(SettingsStringEncoder_v1.decodeSeparator(fieldValue[1], sFieldSeparator, sReplacementPrefix));
                } else {
                    SettingsLog.e(TAG, "deserialize(String[] value) - can not find annotated field " + fieldValue[0]  + " in class " + this.mClass.getSimpleName());
                }
            }
        }

        // Only the first line is read; any extra lines only produce a warning.
        if (serializedValue.length > 1)
            SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");
    }

    /**
     * Returns n+1 parts for n separators, empty parts included. Example: "a||b" gives
     * ["a","","b"].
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
    public SettingValue_v1 clone() {
        // The constructor builds fresh field maps for the same class, and then each field value is
        // replaced by a deep clone of this object's value.
        SettingAnnotatedClass_v1 copy = new SettingAnnotatedClass_v1(this.mType);
        for (Iterator<Entry<String, SimpleSettingValue_v1>> it = this.mFieldValues.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, SimpleSettingValue_v1> e = it.next();
            copy.mFieldValues.put(e.getKey(), (SimpleSettingValue_v1) e.getValue().clone());
        }

        return copy;
    }

    @Override
    public boolean equals(SettingValue_v1 obj) {
        if (!(obj instanceof SettingAnnotatedClass_v1))
            return false;

        SettingAnnotatedClass_v1 other = (SettingAnnotatedClass_v1)obj;
        if (!this.mType.equals(other.getType()))
            return false;

        // Walks this object's keys only; a key absent from the other object passes null to this
        // value's equals.
        for (Iterator<Entry<String, SimpleSettingValue_v1>> it = this.mFieldValues.entrySet().iterator(); it.hasNext();) {
            Entry<String, SimpleSettingValue_v1> f = it.next();
            SimpleSettingValue_v1 otherValue = other.mFieldValues.get(f.getKey());
            if (!f.getValue().equals(otherValue))
                return false;
        }

        return true;
    }

    @Override
    public AbstractSettingValue newSettingValue() {
        // Builds a current-format instance for the same class. Each of its fields takes the v1
        // value of the same name converted to that field's type, and fields with no v1 value are
        // logged and left as the new instance created them.
        SettingType type = SettingType.AnnotatedClass(this.mClass);
        SettingAnnotatedClass settingInstance = (SettingAnnotatedClass)type.getInstance();

        Iterator<Entry<String, TypedField>> it = settingInstance.getFields().entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, TypedField> entry = it.next();
            SimpleSettingValue_v1 tempField = this.mFieldValues.get(entry.getKey());
            if (tempField != null) {
                AbstractSettingValue settingValue = tempField.newSettingValue(entry.getValue().mType);
                settingInstance.getFieldValues().put(entry.getKey(), settingValue);
            } else {
                SettingsLog.w(TAG, "newSettingValue() - value not found for field: " + entry.getKey());
            }
        }

        return (AbstractSettingValue)settingInstance;
    }

    @Override
    public AbstractSettingValue newSettingValue(SettingType expectedType) {
        SettingType type = SettingType.AnnotatedClass(this.mClass);
        // A mismatched expected type is only logged; the result is always the same as
        // newSettingValue().
        if (!type.equals(expectedType)) {
            SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
        }

        return this.newSettingValue();
    }
}
