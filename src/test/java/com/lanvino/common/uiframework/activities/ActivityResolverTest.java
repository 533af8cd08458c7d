/*
 * Drives the activity resolver's convertIntent through the app's start-up states and checks where
 * each launch intent is redirected. A single test boots the app and resolves a main-screen launch
 * three times: before the background service exists, after it is created, and with provisioning on
 * and the user logged out. Each stage relies on the state the one before left, so the order of
 * steps cannot change. Redirected intents are checked by their component class and by the
 * activity-name extra the resolver adds, and they must keep the first launch's action and intent
 * as extras.
 */
package com.lanvino.common.uiframework.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.shared.SplashActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Where a launch is sent: splash until the app is up, then the wizard, the login or the activity asked for. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResolverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchesGoWhereTheAppIsReadyFor() {
        // Booting first makes the controllers available. The service is not created yet, which is
        // the state the first check needs.
        AppBoot.boot();
        Intent main = new Intent(app, MainActivity.class).setAction("LAUNCH");
        // the controllers' service is not up yet: the splash, which keeps the launch to hand on
        Intent resolved = resolve(main, null);
        assertTarget(SplashActivity.class, resolved);
        assertEquals(ActivityResolver.ACTION_PREVIOUS_NOT_READY, resolved.getAction());
        assertEquals("LAUNCH", resolved.getStringExtra(ActivityResolver.ID_ORIGINAL_ACTION));

        // Once the service is created, the same launch is no longer sent to the splash.
        Robolectric.buildService(BriaVoipService.class).create();
        // first-run pages are due: the wizard, unless the launch or the saved state opts out
        resolved = resolve(main, null);
        assertTarget(WizardActivity.class, resolved);
        assertSame(main, resolved.getParcelableExtra(ActivityResolver.ID_ORIGINAL_INTENT));
        // A copy of main carries the opt-out extra, so main itself stays without it for the
        // resolutions below.
        assertTarget(MainActivity.class, resolve(new Intent(main).putExtra(ActivityResolver.ID_AVOID_WIZARD, true), null));
        Bundle saved = new Bundle();
        saved.putBoolean(ActivityResolver.ID_AVOID_WIZARD, true);
        assertTarget(MainActivity.class, resolve(main, saved));
        // a redirect of a redirect still carries the first launch
        Intent again = resolve(resolved, null);
        assertEquals("LAUNCH", again.getStringExtra(ActivityResolver.ID_ORIGINAL_ACTION));
        assertEquals("LAUNCH", ((Intent) again.getParcelableExtra(ActivityResolver.ID_ORIGINAL_INTENT)).getAction());

        // with provisioning, a user who logged out gets the login, also for the call screen when no call is up
        Controllers.get().settings.set(ESetting.FeatureProvisioning, true);
        Controllers.get().provisioning.logOut();
        // Waiting until the login state is no longer LoggedIn keeps the next resolutions from
        // seeing the user still logged in.
        AppBoot.waitFor("the log-out", () -> Controllers.get().provisioning.getLoginState() != EProvisioningState.LoggedIn);
        assertTarget(LoginActivity.class, resolve(new Intent(main).putExtra(ActivityResolver.ID_AVOID_WIZARD, true), null));
        // No call is set up in this test, so the call screen also falls back to the login.
        assertTarget(LoginActivity.class, resolve(new Intent(app, CallActivity.class).putExtra(ActivityResolver.ID_AVOID_WIZARD, true), null));
    }

    private Intent resolve(Intent intent, Bundle saved) {
        return ActivityResolver.get().convertIntent(intent, saved, app);
    }

    /**
     * A target counts only if both values match. For SplashActivity, that means the component
     * holds its full class name and the ID_ACTIVITY_NAME extra holds its simple name.
     */
    private static void assertTarget(Class<?> expected, Intent resolved) {
        assertEquals(expected.getName(), resolved.getComponent().getClassName());
        assertEquals(expected.getSimpleName(), resolved.getStringExtra(ActivityResolver.ID_ACTIVITY_NAME));
    }
}
