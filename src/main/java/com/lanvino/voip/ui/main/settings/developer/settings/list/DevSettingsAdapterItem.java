package com.lanvino.voip.ui.main.settings.developer.settings.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem;

/**
 * Item that is needed for {@link DevSettingsAdapter}'s data provider.
 */
public final class DevSettingsAdapterItem implements IdentifiableDataItem {
    // PRIVATE DATA
    @NonNull
    final private String mSettingName;

    /**
     * Not final, unlike the other fields, because setCurrentValue replaces it in place.
     */
    @NonNull
    private String mCurrentValue;

    @Nullable
    final private String mDefaultValue;

    @NonNull
    final private ESetting mSettingType;
    // /PRIVATE DATA


    // PUBLIC INTERFACE

    /**
     * Creates item with given data.
     * @param name is name of the developer's setting
     * @param value is current setting's value in human-readable format
     * @param defaultValue is default value in human-readable format (if not-null)
     * @param type is type of the wrapped setting
     */
    public DevSettingsAdapterItem(@NonNull String name, @NonNull String value, @Nullable String defaultValue, @NonNull ESetting type) {
        mSettingName = name;
        mCurrentValue = value;
        mDefaultValue = defaultValue;
        mSettingType = type;
    }

    /**
     * Returns name of the wrapped setting.
     * @return name of the setting
     */
    @NonNull
    public String getSettingName() {
        return mSettingName;
    }

    /**
     * Returns current value of the wrapped setting.
     * @return current setting's value
     */
    @NonNull
    public String getCurrentValue() {
        return mCurrentValue;
    }

    /**
     * Returns default value of the wrapped setting.
     * @return default setting's value or null if is not known
     */
    @Nullable
    public String getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Returns value of the wrapped type's type.
     * @return currently set wrapped type
     */
    @NonNull
    public ESetting getSettingType() {
        return mSettingType;
    }

    /**
     * Allows to change current value of the wrapped setting.
     * @param value is new current value to set
     */
    public void setCurrentValue(@NonNull String value) {
        mCurrentValue = value;
    }

    /**
     * Return true if wrapped setting is in "ON" state. Should be used only for boolean settings.
     * @return "ON"-state of the wrapped setting or false if it is not a boolean setting
     */
    public boolean isTurnedOn() {
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
        // including empty, gives false, so non-boolean settings read as off.
        return Boolean.parseBoolean(mCurrentValue);
    }
    // /PUBLIC INTERFACE


    // Object and IdentifiableDataItem INTERFACE
    @Override
    public String toString() {
        return "DevSettingsAdapterItem{" +
                "mSettingName='" + mSettingName + '\'' +
                ", mCurrentValue='" + mCurrentValue + '\'' +
                ", mDefaultValue='" + mDefaultValue + '\'' +
                ", mSettingType=" + mSettingType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DevSettingsAdapterItem)) return false;

        DevSettingsAdapterItem that = (DevSettingsAdapterItem) o;

        // Equality covers the mutable current value, so an item's equals and hashCode change after
        // setCurrentValue; a changed item should not stay as a key in hashed collections.
        return mSettingName.equals(that.mSettingName) &&
                mCurrentValue.equals(that.mCurrentValue) &&
                (mDefaultValue != null ? mDefaultValue.equals(that.mDefaultValue) : that.mDefaultValue == null) &&
                mSettingType == that.mSettingType;
    }

    @Override
    public int hashCode() {
        int result = mSettingName.hashCode();
        result = 31 * result + mCurrentValue.hashCode();
        // A null default contributes 0, which keeps hashCode consistent with the null-aware
        // comparison in equals.
        result = 31 * result + (mDefaultValue != null ? mDefaultValue.hashCode() : 0);
        result = 31 * result + mSettingType.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String getUniqueIdentifier() {
        // The setting name alone is the identity, so two items with the same name but different
        // values count as the same entry, while equals compares all four fields.
        return mSettingName;
    }
    // /Object and IdentifiableDataItem INTERFACE
}
