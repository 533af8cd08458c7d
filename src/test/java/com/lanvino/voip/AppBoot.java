package com.lanvino.voip;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.permission.PhoneStatePermissionObservable;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app up for a test as a first run does once the user has granted the phone permission:
 * Robolectric has created the Application of the manifest (its onCreate starts the controllers and,
 * once READ_PHONE_STATE is granted, the engine); the grant is given as the wizard's phone-state page
 * gives it. Each test class runs in its own JVM (see pom.xml), since the app keeps process-wide state.
 */
public final class AppBoot {

    private static final long LIMIT_MILLIS = 300_000;

    private AppBoot() {
    }

    /** Grants the phone permission and waits until the controllers and the SIP stack are up. */
    public static Controller boot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        PhoneStatePermissionObservable.setNewValue(true);
        waitFor("the SIP stack", () -> SipStackManagerInstanceObservable.getObservable().blockingMostRecent(null).iterator().next() != null);
        return ControllerObservable.getObservable().blockingFirst();
    }

    public static SipStackManager stack() {
        return SipStackManagerInstanceObservable.getObservable().blockingFirst();
    }

    /**
     * Runs the main looper, with the clock moving on, until the condition holds. It fails only when the app is
     * stuck: after 5 minutes, which holds on a machine loaded many times over (a job takes seconds alone).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + LIMIT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
