/*
 * Defines the contract every setting value type fills in, and adds string-based JSON storage on
 * top of the streaming methods. serialize() runs the subclass writer into an in-memory string, and
 * deserialize(String) wraps the text in a reader for the subclass to consume. Both switch to
 * lenient mode, so slightly non-standard JSON is written and accepted.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;

/**
 * Base of all setting values. A value is bound to its SettingType, is assigned from and converted
 * to plain Java objects, and is stored as JSON: serialize() gives the JSON text of the value and
 * deserialize(String) reads it back.
 */
public abstract class AbstractSettingValue {
    private static final String TAG = "AbstractSettingValue";

    /**
     * Subclasses pass this to the new instance when cloning, and SettingAnnotatedClass compares it
     * in equals.
     */
    protected SettingType mType;

    public AbstractSettingValue(SettingType type) {
        mType = type;
    }

    public SettingType getType() {
        return mType;
    }

    /**
     * Takes the value from a plain Java object (or null).
     */
    public abstract void assign(Object source) throws IllegalArgumentException;

    /**
     * Returns the value as a plain Java object: filled into the destination when one is given,
     * otherwise built as the first target type (later target types describe elements, keys and
     * values), otherwise in the value's natural form.
     */
    public abstract <T> T convert(Object destination, Type... targetTypes);

    public abstract void serialize(JsonWriter writer);

    public abstract void deserialize(JsonReader reader);

    @Override
    public abstract AbstractSettingValue clone();

    public abstract boolean equals(AbstractSettingValue other);

    public String serialize() {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setLenient(true);
        serialize(writer);
        try {
            // Closing flushes the buffered output before the string is taken. An IOException here
            // is logged and rethrown unchecked.
            writer.close();
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
        return out.toString();
    }

    public void deserialize(String value) {
        JsonReader reader = new JsonReader(new StringReader(value));
        // Only the first JSON value is consumed; any text after it is left unread.
        reader.setLenient(true);
        deserialize(reader);
    }
}
