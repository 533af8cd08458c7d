/*
 * Holds a string, an int or a boolean, or marks itself invalid, and the type tag decides which
 * slot of its VariantValue counts. The set methods change the tag and one slot. set(type, text)
 * parses text into the requested type and falls back to invalid when that fails. The typed getters
 * throw when the tag does not match, so callers check isInt and the like first.
 */
package com.lanvino.common.controller.settings.branding;

public class Variant {
    public enum EVariantType {
        eInvalid, eString, eInt, eBoolean
    }

    /**
     * All three slots exist at once. Only the one matching the tag is meaningful; the others keep
     * whatever was last stored in them.
     */
    public static class VariantValue {
        String asString;
        int asInt;
        boolean asBoolean;
    }

    private EVariantType mType;
    private VariantValue mValue = new VariantValue();

    public Variant() {
        setInvalid();
    }

    public Variant(String value) {
        set(value);
    }

    public Variant(int value) {
        set(value);
    }

    public Variant(boolean value) {
        set(value);
    }

    public Variant(EVariantType type, String value) {
        set(type, value);
    }

    public Variant(Variant v) {
        set(v);
    }

    public void setInvalid() {
        // Only the tag changes, and the slot values stay as they were.
        mType = EVariantType.eInvalid;
    }

    public void set(String v) {
        mType = EVariantType.eString;
        mValue.asString = v;
    }

    public void set(int v) {
        mType = EVariantType.eInt;
        mValue.asInt = v;
    }

    public void set(boolean v) {
        mType = EVariantType.eBoolean;
        mValue.asBoolean = v;
    }

    /**
     * eString stores the text as given, even null. eInt and eBoolean trim the text first. eInvalid
     * only sets the tag.
     */
    public void set(EVariantType type, String value) {
        mType = type;
        switch (mType) {
            case eString:
                mValue.asString = value;
                break;
            case eInt:
                try {
                    // Any failure, including a null value, makes the variant invalid. For example,
                    // " 42 " gives 42, while "4.2" gives invalid.
                    mValue.asInt = Integer.parseInt(value.trim());
                } catch (Exception e) {
                    setInvalid();
                }
                break;
            case eBoolean: {
                String v = value.trim();
                // Accepts true/yes/1 and false/no/0, ignoring case for the words. Any other text,
                // such as "on", makes the variant invalid, and a null value throws from trim
                // above.
                if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1"))
                    mValue.asBoolean = true;
                else if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equals("0"))
                    mValue.asBoolean = false;
                else
                    setInvalid();
            }
            break;
        }
    }

    public void set(Variant v) {
        // Copies every slot, including ones that do not match the tag, so the copy matches the
        // source field for field.
        mType = v.mType;
        mValue.asString = v.mValue.asString;
        mValue.asInt = v.mValue.asInt;
        mValue.asBoolean = v.mValue.asBoolean;
    }

    public EVariantType getType() {
        return mType;
    }

    public boolean isInvalid() {
        return mType == EVariantType.eInvalid;
    }

    public boolean isValid() {
        return mType != EVariantType.eInvalid;
    }

    public boolean isString() {
        return mType == EVariantType.eString;
    }

    public boolean isInt() {
        return mType == EVariantType.eInt;
    }

    public boolean isBoolean() {
        return mType == EVariantType.eBoolean;
    }

    public String getString() {
        // Each typed getter throws a RuntimeException unless the tag matches exactly. An invalid
        // variant makes all three throw.
        if (!isString()) throw new RuntimeException("Variant.getString() Invalid type");
        return mValue.asString;
    }

    public int getInt() {
        if (!isInt()) throw new RuntimeException("Variant.getInt() Invalid type");
        return mValue.asInt;
    }

    public boolean getBoolean() {
        if (!isBoolean()) throw new RuntimeException("Variant.getBoolean() Invalid type");
        return mValue.asBoolean;
    }

    /**
     * Gives the text form of the active slot, so a string variant holding null returns null.
     */
    public String toString() {
        switch (mType) {
            case eString:
                return mValue.asString;
            case eInt:
                return Integer.toString(mValue.asInt);
            case eBoolean:
                return mValue.asBoolean ? "true" : "false";
            case eInvalid:
                return "Invalid";
        }
        return "Unknown";
    }

    /**
     * Overloads equals rather than overriding equals(Object), so collections and equals(Object)
     * calls still compare identity. Only the slot matching the tag is compared, and any two
     * invalid variants are equal.
     */
    public boolean equals(Variant v) {
        if (v == null || (mType != v.mType)) return false;
        switch (mType) {
            case eString:
                return (mValue.asString == null) ? v.mValue.asString == null : mValue.asString.equals(v.mValue.asString);
            case eInt:
                return mValue.asInt == v.mValue.asInt;
            case eBoolean:
                return mValue.asBoolean == v.mValue.asBoolean;
            case eInvalid:
                return true;
            default:
                break;
        }
        return false;
    }
}
