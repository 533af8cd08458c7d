/*
 * Starts the app the way a device would and reports what ends up on screen. The test launches the
 * launcher activity, then loops: it runs the main looper, grants the last permission request,
 * starts queued services and moves on to the next started activity. It stops after three rounds in
 * a row in which nothing changed. Services live in one shared map keyed by class name, and both
 * `startService` and the `HostContext` shadow's `bindService` read and fill it, so a service is
 * created only once. `print` writes the view tree and a PNG of each activity before the test moves
 * past it.
 */
package com.lanvino.voip.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of starting the app, as Android would. Robolectric creates the
 * Application of the manifest (its full onCreate runs); this launches the launcher activity, then
 * each activity and service the app starts in turn, running the main looper until the app settles and
 * granting the permissions the app asks for, as a user would on first run. It prints the activity
 * shown with its view tree, saves a PNG of its window in target/, and prints the app's error log lines.
 * Run with {@code mvn -B -Pstart test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.HostContext.class)
public class AppStart {

    /** The app's services that run, by class name: created once, on the first start or bind. */
    private static final Map<String, Service> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = start(launch);
        // This index numbers the PNG files in the order the screens were shown.
        int screen = 0;
        // `quiet` counts rounds in a row in which nothing happened and resets to 0 on any change,
        // so the loop ends after three idle rounds in a row.
        for (int quiet = 0; quiet < 3; ) {
            settle();
            boolean moved = grantRequestedPermissions(shown);
            Intent service;
            // Every service started since the last round is drained before activities are looked
            // at.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                moved = true;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent with no component is taken off the queue and dropped without being
            // started.
            if (next != null && next.getComponent() != null) {
                // The current activity is printed before it is replaced, so every screen shown
                // gets its own dump and PNG.
                print(shown, screen++);
                shown = start(next);
                moved = true;
            }
            quiet = moved ? 0 : quiet + 1;
        }
        // The last activity is printed here, because the loop prints a screen only when moving on
        // from it.
        print(shown, screen);
        System.out.println("== error log lines");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // `Log.ERROR` and everything above it, such as `Log.ASSERT`, is printed, along with
            // any throwable attached to the log line.
            if (item.type >= Log.ERROR) {
                System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
    }

    /**
     * The class is loaded from the intent's component. `asSubclass` throws `ClassCastException` if
     * the class is not an `Activity`, and an intent with no component fails with a
     * `NullPointerException`.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== starting " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The first start or bind for a class name creates the service with the intent of that call;
     * later calls return the same instance, whatever intent they carry.
     */
    private static Service service(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            System.out.println("== creating service " + name);
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            services.put(name, Robolectric.buildService(type, intent).create().get());
        }
        return services.get(name);
    }

    private static void startService(Intent intent) throws ClassNotFoundException {
        System.out.println("== starting service " + intent.getComponent().getClassName());
        // Every start passes flags 0 and start id 1, so a service started twice sees the same
        // start id both times.
        service(intent).onStartCommand(intent, 0, 1);
    }

    /** Binding as the system does it: the service is created if need be, and its binder handed over. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class HostContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // The connection callback is posted to the main looper instead of run inline, so it
            // reaches the caller after `bindService` returns, during the next `settle`.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    connection.onServiceConnected(intent.getComponent(), service(intent).onBind(intent));
                } catch (ClassNotFoundException e) {
                    // The `Runnable` cannot throw a checked exception, so a class that fails to
                    // load is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            // Binding always reports success, even before the service class has been loaded.
            return true;
        }
    }

    /** Runs the main looper, with the clock moving on, until nothing is left to do for now. */
    private static void settle() {
        // Each call advances the clock by 20 × 500 ms, 10 s in all, and runs every task that falls
        // due in that time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * This holds the last request already granted. `getLastRequestedPermission` keeps returning
     * the same request, and without this field every round would grant it again and never count as
     * quiet.
     */
    private ShadowActivity.PermissionsRequest answered;

    /**
     * The shadow application grants every requested permission, and the activity then receives a
     * result of `PERMISSION_GRANTED` for each one. The method returns true only when the request
     * is new.
     */
    private boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        System.out.println("== granting " + Arrays.toString(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private static void print(Activity activity, int screen) throws Exception {
        System.out.println("== shown: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTree(root, "");
        // A root that was never laid out has width 0, and a zero-sized bitmap cannot be created,
        // so the root is measured and laid out at exactly 480×800 first.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the first screen of an activity class `MainActivity` is saved as
        // `target/start-0-MainActivity.png`.
        File png = new File("target/start-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }

    private static void printTree(View view, String indent) {
        // A view that is not `VISIBLE` is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each line holds the indent, the class's simple name, the id's entry name after `#` when
        // the id resolves, and the text in quotes when it is not empty. Each level of depth adds
        // two spaces of indent.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
