/*
 * Reads every stored setting record once, deserializes it and groups it in memory by owner, then
 * by setting name. OwnerSettingsData views work directly on those inner maps, so a change made
 * through any view also shows through getAll and getOwners. The setters only change memory and
 * flag each changed record with a pending Write action. Nothing reaches storage until
 * executePendingStorageActions collects the records flagged Delete or Write across all owners and
 * passes them to the storage. Views are cached per owner, so every call for one owner returns the
 * same view and its pending origin.
 */
package com.lanvino.common.controller.settings.core.upgrade;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.SettingData;
import com.lanvino.common.controller.settings.core.SettingData.ESettingDataPendingStorageAction;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.AbstractSettings;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds application settings and provides methods to write them to SettingsStorage
 */
public class SettingsUpgradeData {
    private static final String TAG = "SettingsUpgradeData";

    /**
     * Origin stamped on records changed through a view, unless useOrigin was called just before
     * the change.
     */
    private static final ESettingDataOrigin DEFAULT_ORIGIN = ESettingDataOrigin.Upgrade;

    /**
     * The inner maps are the same instances the owner views read and write, so this map is the one
     * copy of the data and not a snapshot.
     */
    private Map<String, Map<String, SettingData>> mSettingsMap; // <owner,<setting,data>>
    /**
     * Keeps one view per owner, which keeps a useOrigin call on a view from being lost to a second
     * view of the same owner.
     */
    private Map<String, OwnerSettingsData> mOwnerSettingsMap;

    public SettingsUpgradeData(ISettingsStorage storage) {
        SettingsLog.d(TAG, "constructor");

        mSettingsMap = new HashMap<String, Map<String, SettingData>>();
        mOwnerSettingsMap = new HashMap<String, SettingsUpgradeData.OwnerSettingsData>();

        List<SettingData> settingsData = storage.readAll();

        for (SettingData settingData : settingsData) {
            // Records are deserialized here so their values are ready; getSettingData also
            // deserializes any record still found without a value.
            settingData.deserialize(false);

            Map<String, SettingData> map = mSettingsMap.get(settingData.getOwner());
            if (map == null) {
                map = new HashMap<String, SettingData>();
                mSettingsMap.put(settingData.getOwner(), map);
            }
            // If storage returns two records with the same owner and setting name, the later one
            // replaces the earlier one.
            map.put(settingData.getSettingStr(), settingData);
        }

        SettingsLog.dv(TAG, "constructor - " + settingsData.size() + " records read from storage for " + getOwners().length + " owners");
    }

    public void executePendingStorageActions(ISettingsStorage storage) {
        SettingsLog.d(TAG, "executePendingStorageActions");

        List<SettingData> debugWriteList = new ArrayList<SettingData>();
        List<SettingData> debugDeleteList = new ArrayList<SettingData>();
        for (String owner : getOwners()) {
            // Every owner key maps to a non-null inner map, because this constructor and the
            // OwnerSettingsData constructor both put a map in before adding the owner.
            for (SettingData settingData : mSettingsMap.get(owner).values()) {
                // Records with any other pending action are left out of both lists and are not
                // touched in storage.
                if (settingData.getPendingStorageAction() == ESettingDataPendingStorageAction.Delete)
                    debugDeleteList.add(settingData);
                else if (settingData.getPendingStorageAction() == ESettingDataPendingStorageAction.Write)
                    debugWriteList.add(settingData);
            }
        }
        // Both lists are always passed, even when empty, and deletes are issued before writes.
        storage.delete(debugDeleteList);
        storage.write(debugWriteList);

        SettingsLog.dv(TAG, "executePendingStorageActions - " + debugWriteList.size() + " records added/updated, " + debugDeleteList.size() + " records deleted");
    }

    /**
     * @return All settings data objects
     */
    public Map<String, Map<String, SettingData>> getAll() {
        // The live map is returned, so a caller's changes to it change this object directly.
        return mSettingsMap;
    }

    /**
     * @return String array of all owners of settings data
     */
    public String[] getOwners() {
        // The order follows HashMap iteration and is not defined; owners whose view was created
        // but never set still appear, with an empty map.
        return mSettingsMap.keySet().toArray(new String[mSettingsMap.keySet().size()]);
    }

    /**
     * Requesting an unknown owner registers it with an empty settings map, so it shows up in
     * getOwners afterwards.
     */
    public OwnerSettingsData getOwnerSettings(String owner) {
        OwnerSettingsData ownerSettings = mOwnerSettingsMap.get(owner);
        if (ownerSettings == null) {
            ownerSettings = new OwnerSettingsData(owner);
            mOwnerSettingsMap.put(owner, ownerSettings);
        }
        return ownerSettings;
    }

    public class OwnerSettingsData extends AbstractSettings<ESetting> {
        private String mOwner;
        private Map<String, SettingData> mSettings;
        private ESettingDataOrigin mOrigin = DEFAULT_ORIGIN;

        public OwnerSettingsData(String owner) {
            mOwner = owner;
            mSettings = mSettingsMap.get(mOwner);
            if (mSettings == null) {
                mSettings = new HashMap<String, SettingData>();
                mSettingsMap.put(owner, mSettings);
            }
        }

        public String getOwner() {
            return mOwner;
        }

        public SettingsUpgradeData getSettingsUpgradeData() {
            return SettingsUpgradeData.this;
        }

        public Map<String, SettingData> getAll() {
            return mSettings;
        }

        /**
         * The origin applies only to the next set call, which resets it to Upgrade:
         * useOrigin(o).set(a, x) stamps a with o, and a following set(b, y) stamps b with Upgrade.
         */
        public OwnerSettingsData useOrigin(ESettingDataOrigin origin) {
            mOrigin = origin;
            return this;
        }


        public boolean contains(String configName) {
            return mSettings.containsKey(configName);
        }

        public boolean contains(ESetting setting) {
            return contains(setting.getName());
        }

        @Override
        public void set(@NonNull ESetting setting, Object value) {
            SettingData settingData = mSettings.get(setting.getName());
            if (settingData == null) {
                // The Code origin given here is replaced a few lines below by mOrigin.
                settingData = new SettingData(setting, mOwner, setting.getType().getInstance(), ESettingDataOrigin.Code);
                mSettings.put(setting.getName(), settingData);
            }

            AbstractSettingValue v = settingData.getValue();
            // A record whose value is still null gets a fresh default instance, so the stored
            // value is replaced rather than merged.
            if( v == null )
                v = setting.getType().getInstance();

            // assign converts the plain object into the typed setting value.
            v.assign(value);

            settingData.setValue(v);
            settingData.setOrigin(mOrigin);
            mOrigin = DEFAULT_ORIGIN;

            // The record is serialized before it is flagged, so the stored form matches the new
            // value when executePendingStorageActions writes it.
            settingData.serialize(false);
            settingData.resolveAllConflicts(ESettingDataPendingStorageAction.Write);
        }

        @Override
        public void set(@NonNull ESetting setting, AbstractSettingValue value) {
            if (value == null) {
                SettingsLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - value is null");
                return;
            }

            // A null value or a value whose type differs from the setting's type is logged and
            // dropped, and the record is left unchanged.
            if (!setting.getType().equals(value.getType())) {
                SettingsLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - incompatible setting type"
                        + " - setting: " + setting.name() + " type: " + setting.getType().getTypeId()
                        + " value type: " + value.getType().getTypeId());
                return;
            }

            SettingData settingData = mSettings.get(setting.getName());
            if (settingData == null) {
                settingData = new SettingData(setting, mOwner, value, mOrigin);
                mSettings.put(setting.getName(), settingData);
            }

            settingData.setValue(value);
            settingData.setOrigin(mOrigin);
            mOrigin = DEFAULT_ORIGIN;

            settingData.serialize(false);
            settingData.resolveAllConflicts(ESettingDataPendingStorageAction.Write);
        }

        public SettingData getSettingData(ESetting setting) {
            return getSettingData(setting.getName());
        }

        /**
         * An unknown name throws a RuntimeException; a known setting with no record gets a default
         * record flagged Write, which is stored on the next executePendingStorageActions.
         */
        public SettingData getSettingData(String s) {
            SettingData settingData = mSettings.get(s);
            if (settingData == null) {
                SettingsLog.e(TAG, "getSettingData - setting data does not exist for setting: " + s);

                ESetting setting = ESetting.getValue(s);
                if (setting == null)
                    throw new RuntimeException("Setting data and setting does not exist for setting name: " + s);

                SettingsLog.w(TAG, "getSettingData - creating dummy setting for setting: " + s);

                // Unlike set, this uses mOrigin without resetting it, so a pending useOrigin still
                // applies to the next set.
                settingData = new SettingData(setting, mOwner, setting.getType().getInstance(), mOrigin);
                settingData.serialize(false);
                settingData.resolveAllConflicts(ESettingDataPendingStorageAction.Write);

                mSettings.put(setting.getName(), settingData);
            }

            if (settingData.getValue() == null)
                settingData.deserialize(false);

            return settingData;
        }

        @Override
        public AbstractSettingValue getSettingValue(@NonNull ESetting setting) {
            return getSettingData(setting.getName()).getValue();
        }

        /**
         * The cast is unchecked, so a type mismatch shows up as a ClassCastException in the
         * caller; if convert yields null, getInt, getLong, getFloat and getBool throw
         * NullPointerException on unboxing.
         */
        private <T> T get(String s, Type[] params) {
            return (T) getSettingData(s).getValue().convert(null, params);
        }

        public String getStr(String s) {
            return get(s, new Type[]{String.class});
        }

        public int getInt(String s) {
            return get(s, new Type[]{Integer.class});
        }

        public long getLong(String s) {
            return get(s, new Type[]{Long.class});
        }

        public float getFloat(String s) {
            return get(s, new Type[]{Float.class});
        }

        public boolean getBool(String s) {
            return get(s, new Type[]{Boolean.class});
        }

        public Variant getVar(String s) {
            return get(s, new Type[]{Variant.class});
        }

        public Variant getVar(String s, Variant defaultVal) {
            // This overload passes no target type, only the default value.
            return (Variant) getSettingData(s).getValue().convert(defaultVal);
        }

        public <T extends Enum<?>> T getEnum(String s, Type type) {
            return get(s, new Type[]{type});
        }

        public <T> T[] getArray(String s, Type type) {
            // Here the element type is passed as a single type.
            return (T[]) getSettingData(s).getValue().convert(null, type);
        }

        public <T> T[] getArray(String s, T[] defaultVal) {
            return (T[]) getSettingData(s).getValue().convert(defaultVal);
        }

        public <T> List<T> getList(String s, Type type) {
            // List.class is passed ahead of the element type, so the conversion builds a List
            // whose elements are converted to that type.
            return (List<T>) getSettingData(s).getValue().convert(null, List.class, type);
        }

        public <T> List<T> getList(String s, List<T> defaultList) {
            return (List<T>) getSettingData(s).getValue().convert(defaultList);
        }

        public <K, V> Map<K, V> getMap(String s, Type kType, Type vType) {
            // Map.class is passed ahead of the key and value types so that both parts of each
            // entry are converted.
            return (Map<K, V>) getSettingData(s).getValue().convert(null, Map.class, kType, vType);
        }

        public <K, V> Map<K, V> getMap(String s, Map<K, V> defaultMap) {
            return (Map<K, V>) getSettingData(s).getValue().convert(defaultMap);
        }

        public AbstractSettingValue getSettingValue(String s) {
            return getSettingData(s).getValue();
        }
    }
}
