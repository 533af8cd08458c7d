/*
 * Implements ISettingsStorage without keeping any data. Every write, delete and cache toggle does
 * nothing, reads return null rather than empty lists, and getOwners returns a fresh empty set.
 */
package com.lanvino.common.controller.settings.core.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Placeholder storage: stores nothing and returns no records.
 */
public class SettingsStorageObjectBox implements ISettingsStorage
{
    private Context mContext;

    public SettingsStorageObjectBox(Context context) {
        mContext = context;
    }

    @Override
    public <T extends SettingDataRecord> T read(@NonNull ESetting setting, @NonNull String owner) {
        // Callers get null here, not an empty record or list, so they must check the result before
        // using or iterating it.
        return null;
    }

    @Override
    public <T extends SettingDataRecord> List<T> read(@NonNull String owner, boolean v2Accounts) {
        return null;
    }

    @Override
    public <T extends SettingDataRecord> List<T> readAll() {
        return null;
    }

    @Override
    public <T extends SettingDataRecord> void write(@NonNull T record) {

    }

    @Override
    public <T extends SettingDataRecord> void write(@NonNull List<T> records) {

    }

    @Override
    public <T extends SettingDataRecord> void delete(@NonNull T record) {
    }

    @Override
    public <T extends SettingDataRecord> void delete(@NonNull List<T> records) {
    }

    @Override
    public void deleteAll() {
    }

    @NonNull
    @Override
    public Set<String> getOwners() {
        return new HashSet<>();
    }

    @Override
    public boolean ownerExists(String owner) {
        // Goes through getOwners, which is always empty, so this returns false for every owner,
        // null included.
        return getOwners().contains(owner);
    }

    @Override
    public void enableWriteCache() {

    }

    @Override
    public void disableWriteCache() {

    }

    @Override
    public void destroy() {

    }
}
