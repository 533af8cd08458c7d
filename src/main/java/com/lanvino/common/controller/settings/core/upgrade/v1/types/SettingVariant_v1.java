/*
 * Legacy setting value holding a branding Variant that is boolean, int, string or invalid. Values
 * come in through assign or deserialize and leave through convert, serialize or newSettingValue,
 * which hands the held Variant to a current-model SettingVariant. The text form is one line: a
 * bracketed one-letter type tag followed by the value, which serialize writes and deserialize
 * parses back.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.branding.Variant.EVariantType;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.types.SettingType.EBaseType;
import com.lanvino.common.controller.settings.core.types.SettingVariant;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

public class SettingVariant_v1 extends SimpleSettingValue_v1 {
    private static final String TAG          = "SettingVariant_v1";
    /**
     * Starts as a default Variant; setValue can replace it with any reference, including null,
     * which equals handles.
     */
    private Variant             mValue       = new Variant();

    public SettingVariant_v1(SettingType_v1 type) {
        super(type);
    }

    public Variant getValue() {
        return mValue;
    }

    public void setValue(Variant value) {
        mValue = value;
    }

    @Override
    public void assign(Object value) throws IllegalArgumentException {
        // Variant, Integer, Boolean and String are written into the existing Variant through set
        // rather than replacing the reference. Other types throw IllegalArgumentException, and
        // null reaches the else branch, where value.getClass() throws NullPointerException.
        if (value instanceof Variant) {
            mValue.set((Variant) value);
        } else if (value instanceof Integer) {
            mValue.set((int) value);
        } else if (value instanceof Boolean) {
            mValue.set((boolean) value);
        } else if (value instanceof String) {
            mValue.set((String) value);
        } else {
            String errMsg = "Can not assign " + value.getClass().getName() + " to the " + getClass().getName() + ".";
            SettingsLog.e(TAG, errMsg);
            throw new IllegalArgumentException(errMsg);
        }
    }

    @Override
    public Object convert(Object destination, Type... types) {
        // Three cases: no destination and no types gives a new Variant built from the held one; a
        // Variant destination is filled in place and returned; otherwise types[0] must be the
        // Class Variant, Integer, Boolean or String, so int.class fails, and so does an empty
        // types array with a non-Variant destination.
        if (destination == null && (types == null || types.length == 0)) {
            return new Variant(mValue);
        } else if (destination instanceof Variant) {
            ((Variant) destination).set(mValue);
            return destination;
        } else {
            Class<?> type = (Class<?>) types[0];
            if (type.equals(Variant.class)) {
                return new Variant(mValue);
            } else if (type.equals(Integer.class)) {
                return mValue.getInt();
            } else if (type.equals(Boolean.class)) {
                return mValue.getBoolean();
            } else if (type.equals(String.class)) {
                return mValue.getString();
            } else {
                String errMsg = "Can not convert " + getClass().getName() + " to " + type.getName() + ".";
                SettingsLog.e(TAG, errMsg);
                throw new RuntimeException(errMsg);
            }
        }
    }

    @Override
    public String[] serialize() {
        StringBuilder bld = new StringBuilder();
        String value = "";
        bld.append("[");
        // Worked forms: int 5 gives "[I]5", true gives "[B]true", text "ab" gives "[S]ab", and
        // invalid gives "[X]" with nothing after the tag.
        switch (mValue.getType()) {
        case eBoolean:
            bld.append("B");
            value = String.valueOf(mValue.getBoolean());
            break;
        case eInt:
            bld.append("I");
            value = String.valueOf(mValue.getInt());
            break;
        case eString:
            bld.append("S");
            value = String.valueOf(mValue.getString());
            break;
        case eInvalid:
            bld.append("X");
            break;
        }
        bld.append("]");
        bld.append(value);
        return new String[] { bld.toString() };
    }

    @Override
    public void deserialize(String[] value) {
        if (value == null || value.length == 0) {
            SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
            throw new IllegalArgumentException("Value can not be null or empty");
        }
        String line = value[0];
        if (line.startsWith("[") == false) {
            SettingsLog.e(TAG, "deserialize(String[] value) - variant type tag not found.");
            throw new RuntimeException("deserialize(String[] value) - variant type tag not found.");
        }
        // The first "]" ends the tag, so a string value may itself contain brackets: "[S]a]b"
        // yields tag "S" and value "a]b".
        int idx = line.indexOf("]");
        if (idx == -1) {
            SettingsLog.e(TAG, "deserialize(String[] value) - variant type tag not found.");
            throw new RuntimeException("deserialize(String[] value) - variant type tag not found.");
        }
        EVariantType varType;
        String tag = line.substring(1, idx);
        String valStr = line.substring(idx + 1);
        switch (tag) {
        case "B":
            varType = EVariantType.eBoolean;
            break;
        case "I":
            varType = EVariantType.eInt;
            break;
        case "S":
            varType = EVariantType.eString;
            break;
        case "X":
            varType = EVariantType.eInvalid;
            break;
        default:
            SettingsLog.e(TAG, "deserialize(String[] value) - variant type tag not found.");
            throw new RuntimeException("deserialize(String[] value) - variant type tag not found.");
        }
        // Parsing the text after the tag into the chosen kind is left to Variant.set. Only the
        // first line is used, and extra lines just log a warning.
        mValue.set(varType, valStr);
        if (value.length > 1) {
            SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");
        }
    }

    @Override
    public String serializeSimple() {
        return serialize()[0];
    }

    @Override
    public void deserializeSimple(String value) {
        deserialize(new String[] { value });
    }

    @Override
    public SettingValue_v1 clone() {
        // The copy shares the type descriptor but gets its own Variant built from this one.
        SettingVariant_v1 newInstance = new SettingVariant_v1(mType);
        newInstance.setValue(new Variant(mValue));
        return newInstance;
    }

    @Override
    public boolean equals(SettingValue_v1 settingValue_v1) {
        // Only another SettingVariant_v1 can match; the held Variants are compared with
        // Variant.equals, and two null values count as equal.
        if((settingValue_v1 instanceof SettingVariant_v1) == false) {
            return false;
        }
        boolean result = false;
        SettingVariant_v1 settingVariant = (SettingVariant_v1) settingValue_v1;
        
        if(mValue==null){
            result = settingVariant.mValue==null;
        }else{
            result = mValue.equals(settingVariant.mValue);
        }
        
        return result;
    }

    @Override
    public AbstractSettingValue newSettingValue() {
        // Creates the value through the current Variant setting type and passes it the held
        // Variant reference.
        SettingVariant variant = ((SettingVariant)SettingType.Variant().getInstance());
        variant.setValue(mValue);
        return variant;
    }

    @Override
    public AbstractSettingValue newSettingValue(SettingType expectedType) {
        // A non-VAR expected type only logs a warning, and a variant is still returned; a null
        // expectedType throws NullPointerException.
        if(expectedType.getBaseType() != EBaseType.VAR) {
            SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
        }
        return newSettingValue();
    }
    
}
