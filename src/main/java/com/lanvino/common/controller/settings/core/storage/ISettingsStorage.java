/*
 * Defines how setting records, keyed by setting and owner string, are read, written and deleted
 * singly or in bulk, how registered owners are listed, and how a write cache is switched on and
 * off.
 */
package com.lanvino.common.controller.settings.core.storage;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;

import java.util.List;
import java.util.Set;

public interface ISettingsStorage {

    <T extends SettingDataRecord> T read(@NonNull ESetting setting, @NonNull String owner);

    <T extends SettingDataRecord> List<T> read(@NonNull String owner, boolean v2Accounts);

    <T extends SettingDataRecord> List<T> readAll();

    <T extends SettingDataRecord> void write(@NonNull T record);

    <T extends SettingDataRecord> void write(@NonNull List<T> records);

    <T extends SettingDataRecord> void delete(@NonNull T record);

    <T extends SettingDataRecord> void delete(@NonNull List<T> records);

    void deleteAll();

    /**
     * Returns all registered owners
     */
    @NonNull
    Set<String> getOwners();

    /**
     * Returns true if specified owner is already registered
     */
    boolean ownerExists(String owner);

    /**
     * In SettingsStorageSQLite this makes write and delete queue records for a background thread
     * instead of writing at once.
     */
    void enableWriteCache();

    void disableWriteCache();

    void destroy();
}
