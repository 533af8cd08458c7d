/*
 * Simulates a build upgrade on the settings storage. Settings are written through one instance,
 * which is then destroyed; its storage is altered so it looks like an older build left it: the
 * meta data carries another revision, one record has a type that no longer fits, and one record
 * has a name no setting has. A new Settings instance then has to run the upgrade. The asserts
 * check each case and that the stored revision now matches the app.
 */
package com.lanvino.common.controller.settings.core;

import android.app.Application;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage;
import com.lanvino.common.controller.settings.core.storage.SettingDataRecord;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The settings upgrade when the build revision changes: stored values are kept, a setting stored with a type
 * it no longer has goes back to its default, a setting the older build did not store gets its default, and the
 * record of a setting that is gone is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsRevisionUpgradeTest {

    @Test
    public void newBuildKeepsValuesAndMendsWhatNoLongerFits() {
        Application app = RuntimeEnvironment.getApplication();
        Settings older = Settings.get(app);
        older.set(ESetting.Region, "na");
        older.set(ESetting.Vibrate, false);
        // The storage stays usable after destroy, and the rest of the test writes to it directly.
        older.destroy();

        // the storage as an older build left it
        ISettingsStorage storage = older.getStorage();
        SettingData meta = storage.read(ESetting.SettingsMetaData, "");
        meta.deserialize(true);
        // The fields of the destroyed instance's meta data are changed and reassigned, then
        // serialized back; a revision that differs from app_revision is what starts the upgrade.
        older.mMetaData.buildRevision = "older";
        AbstractSettingValue metaValue = ESetting.SettingsMetaData.getType().getInstance();
        metaValue.assign(older.mMetaData);
        meta.setValue(metaValue);
        meta.serialize(true);
        storage.write(meta);
        // SipT1Timeout is stored as the string "500", so its type no longer fits and the upgrade
        // falls back to the default, 2000.
        AbstractSettingValue text = SettingType.String().getInstance();
        text.assign("500");
        retype(storage, ESetting.SipT1Timeout, ESetting.SipT1Timeout.getName(), text);
        // The Vibrate record is renamed, so Vibrate looks unstored (its default true comes back)
        // and "GoneSetting" names no setting (its record must be deleted).
        retype(storage, ESetting.Vibrate, "GoneSetting", null);

        // new Settings is used rather than Settings.get, so that a fresh instance reads the
        // altered storage and runs the upgrade.
        Settings upgraded = new Settings(app);
        assertEquals("na", upgraded.getStr(ESetting.Region));
        assertEquals(2000, upgraded.getInt(ESetting.SipT1Timeout));
        assertTrue(upgraded.getBool(ESetting.Vibrate));
        // Every record left in storage is checked, proving the unknown record was deleted and not
        // just ignored.
        for (SettingDataRecord record : upgraded.getStorage().readAll()) {
            assertTrue(!"GoneSetting".equals(record.getSettingStr()));
        }
        // After the upgrade, the stored revision is the one from app_revision.
        assertEquals(app.getString(com.lanvino.common.R.string.app_revision), upgraded.mMetaData.buildRevision);
    }

    /** Rewrites a stored record under another setting name and/or with a value of another type. */
    private static void retype(ISettingsStorage storage, ESetting setting, String name, AbstractSettingValue value) {
        // With a null value, the data and its type id are kept and only the name changes;
        // otherwise the serialized value and its type id replace them.
        SettingDataRecord r = storage.read(setting, "");
        r.setValues(r.getId(), name, r.getOwner(), r.getOwnerTypeStr(), value == null ? r.getData() : value.serialize(),
                value == null ? r.getDataTypeId() : value.getType().getTypeId(), r.getOriginStr());
        storage.write(r);
    }
}
