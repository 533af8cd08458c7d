/*
 * Shared helpers that the job tests use to boot the app, wait on it and drive its views. boot
 * grants the runtime permissions and publishes the phone-state grant, then blocks until both the
 * SIP stack and the Controller have been emitted. waitFor is the polling loop behind every other
 * wait here: it advances Robolectric's main looper and clock so posted work and timers run, and it
 * lets engine threads progress between checks. The view helpers find a view depth-first and work
 * the call screen's popup menu the way a tap would.
 */
package com.lanvino.voip;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.permission.PhoneStatePermissionObservable;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app up for a test as a first run does once the user has granted the phone permission:
 * Robolectric has created the Application of the manifest (its onCreate starts the controllers and,
 * once READ_PHONE_STATE is granted, the engine); the grant is given as the wizard's phone-state page
 * gives it. Each test class runs in its own JVM (see pom.xml), since the app keeps process-wide state.
 */
public final class AppBoot {

    /**
     * This is the 5-minute limit for waitFor, in milliseconds (300,000).
     */
    private static final long LIMIT_MILLIS = 300_000;

    private AppBoot() {
    }

    /** Grants the phone permission and waits until the controllers and the SIP stack are up. */
    public static Controller boot() {
        Application app = RuntimeEnvironment.getApplication();
        // The grants go through the shadow application, so permission checks made later by the app
        // succeed without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Publishing the grant is what lets the Application go on to start the engine. Without it
        // the SIP stack wait below would time out.
        PhoneStatePermissionObservable.setNewValue(true);
        // blockingMostRecent(null) first yields null until the observable emits, so the condition
        // stays false until a stack instance exists.
        waitFor("the SIP stack", () -> SipStackManagerInstanceObservable.getObservable().blockingMostRecent(null).iterator().next() != null);
        // The Controller observable is read only after the stack exists, and blockingFirst returns
        // its first emitted value.
        return ControllerObservable.getObservable().blockingFirst();
    }

    public static SipStackManager stack() {
        // This blocks until a stack instance has been emitted, so call it after boot.
        return SipStackManagerInstanceObservable.getObservable().blockingFirst();
    }

    /**
     * Runs the main looper, with the clock moving on, until the condition holds. It fails only when the app is
     * stuck: after 5 minutes, which holds on a machine loaded many times over (a job takes seconds alone).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + LIMIT_MILLIS;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition has failed, so a condition already
            // true returns at once even after the limit.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass moves the paused main looper 100 ms ahead, which runs due messages and
            // delayed tasks that would otherwise never fire in the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads time to deliver results, since
                // those do not move with the looper's clock.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the calls API (what the call screen's buttons use) has the call connected; returns it. */
    public static CallInfo connectedCall(String what) {
        ICallsApi calls = Controllers.get().phone.getCallsApi();
        // The active call is read twice because it can be replaced between reads, and either read
        // may be null before the call exists.
        waitFor(what, () -> calls.getActiveCall() != null && calls.getActiveCall().getState() == CallInfo.ECallState.ACTIVE);
        return calls.getActiveCall();
    }

    /** The first view under this one that matches. */
    public static View find(View view, Predicate<View> match) {
        // This is a depth-first pre-order search: the view itself is tested first, then each child
        // subtree in index order, so the first match in layout order wins.
        if (match.test(view)) return view;
        // The instanceof check in the loop condition stops the loop at once for leaf views, which
        // have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the call page's menu, as its button does, and picks the item of that id. */
    public static void pickFromCallMenu(Activity call, int itemId) {
        // the call page's button (the coordinator's layout has one of the same id that takes no clicks)
        View menuButton = find(call.getWindow().getDecorView(), v -> v.getId() == R.id.menu_button && v.isShown() && v.hasOnClickListeners());
        // The button exists before the call is ready, and a click on a disabled view does nothing.
        waitFor("the menu button", menuButton::isEnabled);
        menuButton.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The menu shows as a popup window, so the wait polls the application's latest popup until
        // one appears.
        waitFor("the call menu", () -> shadowOf(app).getLatestPopupWindow() != null);
        ListView menu = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        // This scans the adapter for the position whose MenuItem carries the requested id, and
        // yields -1 when none does.
        int item = IntStream.range(0, menu.getAdapter().getCount())
                .filter(i -> ((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId).findFirst().orElse(-1);
        assertNotEquals("the item in the call menu", -1, item);
        // The click goes through performItemClick with a view from the adapter, the item's
        // position and its id. This drives the list's item-click listener the way a tap would.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, itemId);
    }
}
