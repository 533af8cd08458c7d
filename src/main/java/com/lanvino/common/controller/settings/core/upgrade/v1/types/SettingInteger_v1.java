/*
 * Stores one integer setting value in the v1 settings format and converts it to and from other
 * forms. assign and deserialize write mValue from an Integer, a Variant, an enum ordinal, a String
 * or a single text line. convert, serialize and newSettingValue read mValue to produce those
 * forms, a one-line text form or a current-format SettingInteger. clone copies the value and
 * equals compares it.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingInteger;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

/**
 * Represents Integer type of Setting
 * 
 */
public class SettingInteger_v1 extends SimpleSettingValue_v1 {

    /** Tag used for logging **/
    private static final String TAG = "SettingInteger_v1";

    /** Value of the setting **/
    private Integer mValue;

    /** Simple Constructor. Will initialize mValue to 0. **/
    public SettingInteger_v1(SettingType_v1 aType) {
        super(aType);
        // Starts at 0 rather than null, so getValue, convert and serialize can unbox it or call
        // toString on it straight after construction.
        mValue = 0;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int aValue) {
        mValue = aValue;
    }

    @Override
    public void assign(Object aValue) throws IllegalArgumentException {
        // Checks run in this order: Integer, Variant, enum, String. A null argument fails every
        // instanceof test and reaches getClass in the enum check, so it throws
        // NullPointerException rather than IllegalArgumentException.
        if (aValue instanceof Integer) {
            mValue = (Integer) aValue;
        } else if (aValue instanceof Variant) {
            Variant var = (Variant) aValue;
            mValue = var.getInt();
        } else if (aValue.getClass().isEnum()) { // We support conversion from enum to Integer
            Enum<?> en = (Enum<?>) aValue;
            mValue = en.ordinal();
        } else if (aValue instanceof String) { // We support conversion from String to Integer
            String str = (String) aValue;
            // "12" gives 12. Non-numeric text throws NumberFormatException before the assignment,
            // so mValue keeps its old value.
            mValue = Integer.parseInt(str);
        } else {
            String wMsg = "Can not assign " + aValue.getClass().getName() + " to the "
                    + getClass().getName() + ".";
            SettingsLog.e(TAG, wMsg);
            throw new IllegalArgumentException(wMsg);
        }
    }

    @Override
    public Object convert(Object destination, Type... aTypeParams) {
        // With no destination and no type parameters, the boxed Integer itself is returned.
        if (destination == null && (aTypeParams == null || aTypeParams.length == 0)) {
            return mValue;
        } else if (destination instanceof Variant) {
            ((Variant) destination).set(mValue.intValue());
            return destination;
        } else {
            // Any other destination object is ignored and the target is taken from the first type
            // parameter alone. That parameter must be a Class.
            Class<?> cls = (Class<?>) aTypeParams[0];
            if (cls.equals(Integer.class)) {
                return mValue;
            } else if (cls.equals(Variant.class)) {
                return new Variant(mValue.intValue());
            } else if (cls.isEnum()) {
                Object[] enumArrayObj = cls.getEnumConstants();
                // Uses the value as an index into the enum constants: 2 returns the third
                // constant. A negative value or one at or past the constant count throws
                // ArrayIndexOutOfBoundsException.
                return enumArrayObj[mValue];
            } else if (cls.equals(String.class)) {
                return mValue.toString();
            } else {
                String wMsg = "Can not convert " + this.getClass().getName() + " to "
                        + cls.getName() + ".";
                SettingsLog.e(TAG, wMsg);
                throw new RuntimeException(wMsg);
            }
        }
    }

    @Override
    public String[] serialize() {
        String line = mValue.toString();
        return new String[] { line };
    }

    @Override
    public void deserialize(String[] aValue) {
        if (aValue == null || aValue.length == 0) {
            String errorMsg = "deserialize(String[] value) - Value can not be null or empty.";
            SettingsLog.e(TAG, errorMsg);
            throw new IllegalArgumentException("Value can not be null or empty");
        }

        // Only the first line is parsed. A parse failure throws before mValue changes, and extra
        // lines are only logged.
        mValue = Integer.parseInt(aValue[0]);
        if (aValue.length > 1) {
            SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");
        }
    }

    @Override
    public String serializeSimple() {
        return serialize()[0];
    }

    @Override
    public void deserializeSimple(String aValue) {
        // Wraps the text in a one-element array so the null and empty checks in deserialize apply
        // here too.
        deserialize(new String[] { aValue });

    }

    @Override
    public SettingValue_v1 clone() {
        SettingInteger_v1 intValue = new SettingInteger_v1(mType);
        intValue.setValue(mValue);
        return intValue;
    }

    @Override
    public boolean equals(SettingValue_v1 aOther) {
        if (!(aOther instanceof SettingInteger_v1)) {
            return false;
        }
        SettingInteger_v1 castedValue = (SettingInteger_v1) aOther;
        // Compares only the stored numbers; the setting types of the two values are not compared.
        return (mValue == null ? castedValue.mValue == null : mValue.equals(castedValue.mValue));
    }
    
    @Override
    public AbstractSettingValue newSettingValue() {
        // Takes a fresh instance from the current Integer setting type and copies the number into
        // it.
        SettingInteger intSettingValue = (SettingInteger)SettingType.Integer().getInstance();
        intSettingValue.setValue(mValue);
        return intSettingValue;
    }
    
    @Override
    public AbstractSettingValue newSettingValue(SettingType aExpectedType) {
        // A non-INT expected type is only logged; an integer setting value is still returned.
        if (aExpectedType.getBaseType() != SettingType.EBaseType.INT) {
            SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: "+aExpectedType.getTypeId());
        }
        return newSettingValue();
    }
    
    @Override
    public String toString() {
        return mValue != null ? mValue.toString() : "";
    }
}
