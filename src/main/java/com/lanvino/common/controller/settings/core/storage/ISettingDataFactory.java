package com.lanvino.common.controller.settings.core.storage;

/**
 * Creates the record objects a storage fills from its rows.
 */
public interface ISettingDataFactory {
    <T extends SettingDataRecord> T createInstance();
}
