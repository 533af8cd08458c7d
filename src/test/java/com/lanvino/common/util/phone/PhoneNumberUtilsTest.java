/*
 * Checks that PhoneNumberUtils formats numbers through the settings-backed instance: a national
 * number in the home region's layout, a '+'-prefixed foreign number in international layout, and
 * non-numeric text returned unchanged.
 */
package com.lanvino.common.util.phone;

import com.lanvino.common.controller.settings.core.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * Number formatting through the native parser the Application loads (Utils.loadCPLibraries): a
 * number of the device's region in national form, another country's in international form, and
 * text that holds no number left as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

    @Test
    public void formatsLocalAndInternationalNumbersAndLeavesMalformedInput() {
        // The default locale is set before the instance is fetched, which makes the US the home
        // region, so "6135550123" counts as a local number and gets the national layout.
        Locale.setDefault(Locale.US);
        PhoneNumberUtils utils = PhoneNumberUtils.getInstance(Settings.get(RuntimeEnvironment.getApplication()));

        assertEquals("(613) 555-0123", utils.getFormattedNumber("6135550123", true));
        // The leading '+' and country code 44 mark this number as foreign, so it keeps its prefix
        // and is grouped the international way.
        assertEquals("+44 20 7946 0958", utils.getFormattedNumber("+442079460958", true));
        // Text with letters is not a number, so the method returns its input unchanged rather than
        // failing.
        assertEquals("12ab", utils.getFormattedNumber("12ab", true));
    }
}
