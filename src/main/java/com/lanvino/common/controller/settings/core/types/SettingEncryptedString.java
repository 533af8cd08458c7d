/*
 * Keeps a secret string plain in memory while both stored forms, the quoted text from serialize()
 * and the JSON stream value, carry the prefixed encrypted form. Each serialize path encrypts on
 * the way out and each deserialize path decrypts on the way in, so callers of getValue and
 * setValue only ever see plain text.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.core.utils.SettingsStringEncoder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String setting for secrets: the value is plain in memory and encrypted by SettingsStringEncoder
 * in every stored (serialized) form, marked with the prefix "enc:". Text without the prefix is
 * read as a plain value, which is how the branding defaults give them. The empty string is stored
 * as is.
 */
public class SettingEncryptedString extends SettingString
{
    private static final String TAG = "SettingEncryptedString";

    public SettingEncryptedString(SettingType type)
    {
        super(type);
    }

    private static final String ENCRYPTED_PREFIX = "enc:";

    /**
     * The empty string gets no prefix, so it is stored as "" and read back unchanged because
     * decrypt passes through any text without the prefix.
     */
    private static String encrypt(String plain)
    {
        return plain.isEmpty() ? plain : ENCRYPTED_PREFIX + SettingsStringEncoder.encrypt(plain);
    }

    private static String decrypt(String stored)
    {
        // Text without the prefix is returned untouched, so plain defaults such as "secret" load
        // as "secret", while "enc:XYZ" has its first four characters cut off before decoding.
        if (!stored.startsWith(ENCRYPTED_PREFIX)) {
            return stored;
        }
        String plain = SettingsStringEncoder.decrypt(stored.substring(ENCRYPTED_PREFIX.length()));
        // A null result means the prefixed text could not be decoded; failing here keeps the
        // prefixed string from ever becoming the value.
        if (plain == null) {
            throw new IllegalArgumentException("Value is not encrypted data");
        }
        return plain;
    }

    @Override
    public String serialize()
    {
        if (getValue() == null) {
            // The bare JSON literal null, not a quoted string, so a reader sees a missing value
            // rather than the text "null".
            return "null";
        }
        return SettingsJsonEncoder.quote(encrypt(getValue()));
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try {
            writer.value(getValue() != null ? encrypt(getValue()) : null);
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(String value)
    {
        // The parent leaves the stored, possibly prefixed text in the value, which is then
        // decrypted in place; a null stays null.
        super.deserialize(value);
        if (getValue() != null) {
            setValue(decrypt(getValue()));
        }
    }

    @Override
    public void deserialize(JsonReader reader)
    {
        try {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                setValue(null);
            } else {
                setValue(decrypt(reader.nextString()));
            }
        } catch (IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone()
    {
        // The copy gets the plain value through setValue, so it is not encrypted twice and stays
        // equal to the source.
        SettingEncryptedString copy = new SettingEncryptedString(mType);
        copy.setValue(getValue());
        return copy;
    }
}
