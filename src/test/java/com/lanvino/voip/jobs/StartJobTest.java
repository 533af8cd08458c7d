/*
 * Follows the app from the launcher intent to the first-run wizard, clicks through every wizard
 * page until the activity finishes, then follows the next started activity to the main screen and
 * checks its tabs. The follow helper builds each activity in a chain of handed-on intents. The
 * grantAsked helper answers each new permission request with a grant. The settle helper advances
 * the main looper, so that delayed work runs between steps. The HostContext shadow applies to the
 * whole run.
 */
package com.lanvino.voip.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.voip.R;
import com.lanvino.voip.start.AppStart;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher → first-run wizard; going through the wizard as a user does → main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.HostContext.class)
public class StartJobTest {

    @Test
    public void launcherLeadsThroughTheWizardToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher's entry activity may hand on to others, and follow keeps going until a
        // wizard stays open.
        Activity shown = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), WizardActivity.class);

        AbstractActivity wizard = (AbstractActivity) shown;
        ViewPager pager = wizard.findViewById(R.id.wizard_pager_container);
        ScreenPagerAdapter pages = (ScreenPagerAdapter) pager.getAdapter();
        // Checks that the licence page is part of this wizard, so the run goes through accepting
        // it.
        assertTrue(Arrays.asList(pages.getScreens()).contains(EWizardScreenList.EULA));
        // Every pass must move to another page or finish the wizard, otherwise the assertion at
        // the end of the loop fails, so the loop cannot spin on one page.
        while (!wizard.isFinishing()) {
            int page = pager.getCurrentItem();
            IScreenEnum screen = pages.getScreenDescriptor(page);
            // the user allows what is asked and accepts the licence; battery and overlay pages are skipped
            boolean skip = screen == EWizardScreenList.DOZE_MODE || screen == EWizardScreenList.CALL_HEAD;
            // Skipped pages are left by their left button and all others by the right one.
            wizard.getNewScreenManager().getScreen(screen).getLayout()
                    .findViewById(skip ? R.id.wizard_button_left : R.id.wizard_button_right).performClick();
            // A permission prompt raised by the click is answered before the looper is advanced.
            grantAsked(wizard);
            settle();
            assertTrue("the wizard stays on " + screen, wizard.isFinishing() || pager.getCurrentItem() != page);
        }

        // The activity the wizard starts as it finishes is followed in the same way until the main
        // activity stays open.
        Activity main = follow(shadowOf(app).getNextStartedActivity(), MainActivity.class);
        TabsLayout tabs = main.findViewById(R.id.main_navigation_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertNotEquals(0, tabs.getTabCount());
    }

    /** Starts the intent and each activity it hands on to, until one of the wanted type stays. */
    private static Activity follow(Intent intent, Class<? extends Activity> wanted) throws Exception {
        // At most five hops are followed before giving up.
        for (int i = 0; i < 5; i++) {
            // The class is loaded from the intent's component name; asSubclass throws if it is not
            // an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            // An activity of the wanted type that is already finishing is treated as a hop and not
            // as the result.
            if (type == wanted && !activity.isFinishing()) {
                return activity;
            }
            // If nothing was started, the intent becomes null and the next pass throws on
            // getComponent.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        throw new AssertionError("never reached " + wanted.getSimpleName());
    }

    /**
     * Remembers the last request answered, because getLastRequestedPermission keeps returning it
     * on later pages and it must not be answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    private void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // The permissions are granted at the application level first, so that a later
            // permission check agrees with the results passed to the activity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private static void settle() {
        // 20 steps of 500 ms each advance the main looper by 10 seconds of clock time per call.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
