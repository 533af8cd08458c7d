/*
 * Builds an Account from a settings map whose KeepAliveWifi value is 30, sets that setting to
 * non-numeric text and expects getInt still to return 30.
 */
package com.lanvino.common.controller.accounts;

import android.app.Application;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A numeric account setting given a value that is no number keeps the value it had. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {

    @Test
    public void unparsableNumberKeepsTheStoredValue() {
        Map<EAccountSetting, AbstractSettingValue> settings = new EnumMap<>(EAccountSetting.class);
        // The value comes from the setting's own type and is given 30 before the account sees it,
        // so 30 is the stored value the set must keep.
        AbstractSettingValue keepAlive = EAccountSetting.KeepAliveWifi.getType().getInstance();
        keepAlive.assign(30);
        settings.put(EAccountSetting.KeepAliveWifi, keepAlive);
        Account account = new Account(settings);

        // "thirty" cannot be parsed as an integer, and the test expects the account to leave the
        // stored 30 as it is.
        account.set(EAccountSetting.KeepAliveWifi, "thirty");

        assertEquals(30, account.getInt(EAccountSetting.KeepAliveWifi));
    }
}
