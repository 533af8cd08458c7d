/*
 * Sets the check interval to 60, shows SsmDialog, and clicks OK twice. With an empty interval the
 * dialog stays open and the setting stays 60. With 30 the dialog closes and the setting becomes
 * 30.
 */
package com.lanvino.common.util;

import android.app.Application;
import android.widget.EditText;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The developer dialog of the simplified service message settings: OK writes a numeric interval and keeps the dialog on an empty one. */
@RunWith(RobolectricTestRunner.class)
public class SsmDialogTest {

    @Test
    public void okTakesANumericIntervalOnly() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // A known starting value: an unchanged 60 after the first click shows the empty input
        // wrote nothing.
        Controllers.get().settings.set(ESetting.SsmCheckInterval, 60);

        SsmDialog dialog = new SsmDialog(app);
        dialog.show();
        EditText interval = dialog.findViewById(R.id.ssm_dev_dialog_interval);
        interval.setText("");
        dialog.findViewById(R.id.ssm_dev_dialog_ok_button).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(60, Controllers.get().settings.getInt(ESetting.SsmCheckInterval));

        // The same EditText is reused, so the second click reads 30 from the still-open dialog.
        interval.setText("30");
        dialog.findViewById(R.id.ssm_dev_dialog_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, Controllers.get().settings.getInt(ESetting.SsmCheckInterval));
    }
}
