/*
 * Writes settings with the old (v1) persister into shared preferences, then lets the first
 * Settings.get find and import them. Every value goes through the write and value helpers, which
 * fill a fresh v1 value instance of the setting's own type. The asserts read each value back
 * through the new API with its new type. The order matters: the v1 data must be flushed before
 * Settings is first obtained, since the import runs only then.
 */
package com.lanvino.common.controller.settings.core.upgrade;

import android.app.Application;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.upgrade.v1.EAccSetting_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.ESetting_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.SharedPreferencesSettingsPersister_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingValue_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SimpleSettingValue_v1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The settings upgrade from an older install: the first start finds the old (v1) settings in shared
 * preferences and imports them, each converted to its new type (integer, enum, encrypted string, list,
 * codec map, account with its encrypted password); what the old install never stored keeps the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsV1ImportTest {

    @Test
    public void oldInstallSettingsAreImportedOnFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesSettingsPersister_v1 old = new SharedPreferencesSettingsPersister_v1(app, "settings", "");
        write(old, ESetting_v1.BuildRevision, "1000");
        // An integer setting; it is read back with getInt.
        write(old, ESetting_v1.SipT1Timeout, 500);
        write(old, ESetting_v1.RingbackTone, ERingbackToneType.EU);
        // The old password is written as plain text; after the import getStr returns the same
        // plain text.
        write(old, ESetting_v1.LdapPassword, "ldap-pw");
        write(old, ESetting_v1.EmergencyNumbers, Arrays.asList("999", "112"));
        // The codec priorities are a map keyed by codec enum; only G722 is given, with priority 7.
        Map<ECodecType, Integer> priorities = new EnumMap<>(ECodecType.class);
        priorities.put(ECodecType.G722, 7);
        write(old, ESetting_v1.CodecPrioritiesCell, priorities);
        // An account is a map of v1 account settings, each one its own v1 value built from that
        // setting's type.
        Map<EAccSetting_v1, SimpleSettingValue_v1> account = new EnumMap<>(EAccSetting_v1.class);
        account.put(EAccSetting_v1.Type, value(EAccSetting_v1.Type.getType().getInstance(), EAccountType.Sip));
        account.put(EAccSetting_v1.UserName, value(EAccSetting_v1.UserName.getType().getInstance(), "carol"));
        account.put(EAccSetting_v1.Password, value(EAccSetting_v1.Password.getType().getInstance(), "old-pw"));
        write(old, ESetting_v1.Account0, account);
        // Without flush, the values might not yet be in shared preferences when Settings.get looks
        // for them.
        old.flush();

        // The first Settings.get in this process finds the v1 data and imports it.
        Settings settings = Settings.get(app);
        assertEquals(500, settings.getInt(ESetting.SipT1Timeout));
        assertEquals(ERingbackToneType.EU, settings.getEnum(ESetting.RingbackTone, ERingbackToneType.class));
        assertEquals("ldap-pw", settings.getStr(ESetting.LdapPassword));
        assertEquals(Arrays.asList("999", "112"), settings.getList(ESetting.EmergencyNumbers, String.class));
        assertEquals(Integer.valueOf(7), settings.getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class).get(ECodecType.G722));
        // The imported account is read by turning the Account0 value into an Account, and its
        // password comes back as "old-pw".
        Account imported = (Account) settings.getSettingValue(ESetting.Account0).convert(null, Account.class);
        assertEquals("carol", imported.getStr(EAccountSetting.UserName));
        assertEquals("old-pw", imported.getStr(EAccountSetting.Password));
        // Region was not written to the v1 settings above; the assert pins the value it has after
        // the import.
        assertEquals("eu", settings.getStr(ESetting.Region));
    }

    /**
     * Wraps a raw value in a new v1 instance of the setting's own type and writes it through the
     * persister.
     */
    private static void write(SharedPreferencesSettingsPersister_v1 old, ESetting_v1 setting, Object value) {
        old.writeSettingValue(setting, value(setting.getType().getInstance(), value));
    }

    /**
     * assign fills the instance, and the unchecked cast hands it back as whatever subtype the
     * caller asks for. A wrong target type fails with a ClassCastException at the caller, not
     * here.
     */
    private static <T extends SettingValue_v1> T value(SettingValue_v1 instance, Object value) {
        instance.assign(value);
        @SuppressWarnings("unchecked") T typed = (T) instance;
        return typed;
    }
}
