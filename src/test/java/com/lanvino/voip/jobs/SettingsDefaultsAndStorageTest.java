/*
 * Reads one setting of each value kind (int, string, float, enum, list, map) and checks its
 * default. It then writes new values, destroys the instance and constructs a second Settings over
 * the same application. The second instance must return the changed values. Running under a plain
 * Application keeps the app's own application class out of the test.
 */
package com.lanvino.voip.jobs;

import android.app.Application;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.core.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Settings (issue 7): the defaults come from the raw resources (values of each type as generic.json gives
 * them), and a changed setting is stored and is there again when the settings are loaded anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsDefaultsAndStorageTest {

    @Test
    public void defaultsFromResourcesAndChangesSurviveAReload() {
        Application app = RuntimeEnvironment.getApplication();
        Settings settings = Settings.get(app);

        assertEquals(2000, settings.getInt(ESetting.SipT1Timeout));
        assertEquals("eu", settings.getStr(ESetting.Region));
        // A delta of 0 requires exact equality, which holds here because 1.0 and 0.5 are exact in
        // binary floating point.
        assertEquals(1.0f, settings.getFloat(ESetting.MicrophoneGain), 0f);
        assertEquals(ERingbackToneType.US, settings.getEnum(ESetting.RingbackTone, ERingbackToneType.class));
        assertEquals(Arrays.asList("911", "112"), settings.getList(ESetting.EmergencyNumbers, String.class));
        assertEquals(Integer.valueOf(250), settings.getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class).get(ECodecType.G729));

        // changed values of each type are stored and read back
        Map<ECodecType, Integer> priorities = settings.getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class);
        // The changed map, with G729 now 1, is written back through set, and the last assertion
        // compares the reloaded map with this same object.
        priorities.put(ECodecType.G729, 1);
        settings.set(ESetting.CodecPrioritiesCell, priorities);
        settings.set(ESetting.Region, "na");
        settings.set(ESetting.SipT1Timeout, 500);
        settings.set(ESetting.MicrophoneGain, 0.5f);
        settings.set(ESetting.RingbackTone, ERingbackToneType.UK);
        settings.set(ESetting.EmergencyNumbers, Arrays.asList("999"));
        // The first instance is destroyed before a second one is made with new rather than
        // obtained through get, so the reads below do not come from the instance that was written
        // to.
        settings.destroy();

        Settings reloaded = new Settings(app);
        assertEquals("na", reloaded.getStr(ESetting.Region));
        assertEquals(500, reloaded.getInt(ESetting.SipT1Timeout));
        assertEquals(0.5f, reloaded.getFloat(ESetting.MicrophoneGain), 0f);
        assertEquals(ERingbackToneType.UK, reloaded.getEnum(ESetting.RingbackTone, ERingbackToneType.class));
        assertEquals(Arrays.asList("999"), reloaded.getList(ESetting.EmergencyNumbers, String.class));
        // The whole map is compared, so every other codec's priority must also come back
        // unchanged.
        assertEquals(priorities, reloaded.getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class));
    }
}
