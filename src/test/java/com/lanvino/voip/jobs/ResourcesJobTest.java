/*
 * Boots the app and creates BriaVoipService. It then tries every layout constant of the generated
 * R.layout class and every activity listed in the package's manifest. Each failure is collected as
 * a line of text rather than stopping the test. The single final assertion reports them all
 * together, so one run lists every broken layout and activity.
 */
package com.lanvino.voip.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Issue 12: each layout of R.layout inflates with the app's theme, and each activity of the manifest is created with its theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesJobTest {

    @Test
    public void everyLayoutInflatesAndEveryActivityIsCreated() throws Exception {
        AppBoot.boot();
        // the service the splash starts, which the activities need running
        Robolectric.buildService(BriaVoipService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();

        // The theme id comes from the application info; layouts that use theme attributes fail to
        // inflate without it.
        Context themed = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        // Reflection over R.layout's public static int fields; getInt(null) works because the
        // fields are static.
        for (Field layout : R.layout.class.getFields()) {
            try {
                // into a parent, as <merge> layouts need one
                LayoutInflater.from(themed).inflate(layout.getInt(null), new FrameLayout(themed), true);
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught, which includes inflation errors because
                // InflateException is one.
                failed.add("layout " + layout.getName() + ": " + e);
            }
        }

        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            try {
                // asSubclass throws ClassCastException if the manifest names a class that is not
                // an Activity, and that failure is collected too.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                // the wizard's pages are still due on a first run: ask for the activity itself
                Intent intent = new Intent(app, type).putExtra("AVOID_WIZARD", true);
                // created with the theme the manifest gives it (AppCompat activities fail without theirs)
                Activity activity = Robolectric.buildActivity(type, intent).create().get();
                // Only AbstractActivity subclasses expose getLayout; a null layout counts as a
                // failure.
                if (activity instanceof AbstractActivity) {
                    assertNotNull("sent elsewhere", ((AbstractActivity) activity).getLayout());
                }
            } catch (RuntimeException | ClassNotFoundException | AssertionError e) {
                // AssertionError is caught as well, so a failed assertNotNull is collected instead
                // of ending the loop.
                failed.add("activity " + info.name + ": " + e);
            }
        }
        // The failure list, joined with newlines, is the assertion message, so all failures show
        // at once.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
