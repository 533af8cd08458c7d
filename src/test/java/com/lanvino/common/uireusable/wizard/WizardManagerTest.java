/*
 * Checks the contents and order of the wizard page list that the coordinator presenter builds as
 * permissions and settings change. One test moves through four states in turn: nothing granted,
 * everything granted and answered, two feature settings switched on, then what's-new completed and
 * location granted. Each assertion depends on every permission and setting changed before it.
 * Permissions are toggled through Robolectric's application shadow and settings through the
 * settings controller.
 */
package com.lanvino.common.uireusable.wizard;

import android.Manifest;
import android.app.Application;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.WizardCoordinatorPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.CALL_HEAD;
import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.DOZE_MODE;
import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.EULA;
import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.LOCATION_SERVICES;
import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.MICROPHONE_PERMISSION;
import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.PHONE_STATE;
import static com.lanvino.voip.ui.wizard.misc.EWizardScreenList.WHATS_NEW;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Which wizard pages are due, in which order, as the wizard's coordinator presenter turns them into screens. */
@RunWith(RobolectricTestRunner.class)
public class WizardManagerTest {

    @Test
    public void pagesFollowPermissionsAndSettings() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        ISettingsCtrlActions settings = Controllers.get().settings;
        // Fetched once, so every list query below goes through this same presenter.
        WizardCoordinatorPresenter wizard = PresenterManager.get().getPresenter(WizardCoordinatorPresenter.class, EWizardScreenList.WIZARD_COORDINATOR);

        // first run: nothing granted or answered yet
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // The order is part of the rule: the phone-state page comes first and the microphone page
        // last, although both permissions are denied alike.
        assertEquals(Arrays.asList(PHONE_STATE, EULA, DOZE_MODE, CALL_HEAD, MICROPHONE_PERMISSION), Arrays.asList(wizard.getWizardList(false)));

        // granted permissions, the accepted licence and pages the user asked not to see again drop out
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        settings.set(ESetting.EulaAccepted, true);
        settings.set(ESetting.DozeModeNeverShow, true);
        settings.set(ESetting.CallHeadNeverShow, true);
        // Once no page is due, the list must be empty, not missing.
        assertEquals(Collections.emptyList(), Arrays.asList(wizard.getWizardList(false)));

        // the GPS header needs the location; "what's new" shows once per version
        settings.set(ESetting.FeatureAddGpsSipHeader, true);
        settings.set(ESetting.WhatsNewFeature, true);
        // The location page is listed ahead of what's new when both are due.
        assertEquals(Arrays.asList(LOCATION_SERVICES, WHATS_NEW), Arrays.asList(wizard.getWizardList(false)));
        // Marking what's new complete removes that page, and granting fine location removes the
        // location page, so nothing is left.
        wizard.storeWhatsNewComplete();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(Collections.emptyList(), Arrays.asList(wizard.getWizardList(false)));
    }
}
