/*
 * Checks placeholder expansion. getExtStr expands a string resource and getBrandedString expands a
 * given text, filling in build values, the package name and settings, while unknown placeholders
 * are kept verbatim.
 */
package com.lanvino.common.util;

import android.app.Application;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The ${...} placeholders of the app's strings: build values, the package, settings; unknown ones stay. */
@RunWith(RobolectricTestRunner.class)
public class LocalStringTest {

    @Test
    public void placeholdersExpand() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();

        assertEquals("Lanvino Phone needs to know the phone state to hold calls when a mobile call comes in.",
                LocalString.getExtStr(app, R.string.tPhoneStateDescription));
        // names that start like another one each get their own value
        assertEquals("LANVINO PHONE / Lanvino Phone / Lanvino Phone for Android / 5.5.3 / 5.5.3.1 / com.lanvino.voip",
                LocalString.getBrandedString(app, "${appNameUpper} / ${appName} / ${appNameLong} / ${appVersion3} / ${appVersion} / ${appPackage}"));
        // Setting the provisioning user name fills both ${username} and ${loginUsername}, as the
        // next assertion shows.
        Controllers.get().settings.set(ESetting.ProvisioningUsername, "alice");
        assertEquals("user alice, login alice, ${unknown} kept",
                LocalString.getBrandedString(app, "user ${username}, login ${loginUsername}, ${unknown} kept"));
        String plain = "no placeholder";
        // A text with no placeholder comes back as the very same object, not as an equal copy.
        assertSame(plain, LocalString.getBrandedString(app, plain));
    }
}
