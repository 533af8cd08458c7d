/*
 * Android binding of SipPhone. Each public constructor loads the native library on first use,
 * passes the context to Utils and to native media setup, and licenses the phone with the app's
 * files directory as the license document location. It then starts a poll on Async that calls
 * process() every PROCESS_EVERY_MS until end() sets ended. Loading the class also tries to load
 * the audio and video classes so that their static initializers run. Permission results from the
 * app are turned into SDK permission ids and sent to the native side as one PhoneApi message.
 */
package com.rendator.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.RequiresPermission;

import com.rendator.sdk.Log;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.SipPhoneDispatcher;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.handler.SipPhoneHandler;
import com.rendator.sdk.pb.Phone;

public class SipPhoneAndroid extends SipPhone {

    /**
     * Option bag for the options constructor. Defaults are no video, no network change manager, no
     * initial handler and no license AOR; licenseAor is not read by that constructor.
     */
    public static class SipPhoneAndroidCtorOptions {
        public boolean videoEnabled = false;
        public boolean useNetworkChangeManager = false;
        public SipPhoneHandler initialHandler = null;
        public String licenseAor = null;
    }

    private static final String LOG_TAG = "SipPhoneAndroid";
    /**
     * Delay between poll runs, so process() runs at most about four times a second (1000 / 250),
     * plus whatever time process() itself takes.
     */
    private static final long PROCESS_EVERY_MS = 250;
    /**
     * Static, so System.loadLibrary runs only for the first phone built in the process; later
     * phones see true and skip it.
     */
    private static boolean libsLoaded = false;
    /**
     * Shared by every phone, and handed to SipPhoneDispatcher by the static initializer before any
     * phone exists.
     */
    public static AndroidPermissions mPermissionsCallback = new AndroidPermissions();
    private boolean ended = false;
    private Runnable poll;
    private final Context context;

    static {
        // Class.forName initializes the named class and runs its static block; for SipVideoAndroid
        // that calls SipVideo.setImplClass. A missing class is only logged, so the phone still
        // works without that media type.
        try {
            Class.forName(SipPhoneAndroid.class.getPackage().getName() + ".SipAudioAndroid");
        } catch (ClassNotFoundException e) {
            Log.i(LOG_TAG, "Audio not available");
        }

        try {
            Class.forName(SipPhoneAndroid.class.getPackage().getName() + ".SipVideoAndroid");
        } catch (ClassNotFoundException e) {
            Log.i(LOG_TAG, "Video not available");
        }
        SipPhoneDispatcher.mAndroidPermissionCallback = mPermissionsCallback;
    }

    /**
     * Casts whatever SipPhone.find returns; if the handle maps to a phone that is not a
     * SipPhoneAndroid, the cast throws ClassCastException.
     */
    protected static SipPhoneAndroid find(int handle) {
        return (SipPhoneAndroid) SipPhone.find(handle);
    }

    /**
     * Private constructor that wraps an existing native handle. It skips licensing, but still
     * loads libraries, runs native media init and starts its own poll. getPhoneFromHandle is its
     * caller.
     */
    @RequiresPermission(allOf = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
    })
    private SipPhoneAndroid(Context context, int handle, boolean videoEnabled) {
        super(videoEnabled, handle);
        if (!libsLoaded) {
            System.loadLibrary("cpcapi2");
            libsLoaded = true;
        }
        this.context = context;

        // Init Android utils with the application context
        Utils.init(context);

        // init0 reports failure only through its return value; the failure is logged and
        // construction goes on either way.
        if (init0(context, videoEnabled)) {
            Log.i(LOG_TAG, "Android native media initialized with application context");
        } else {
            Log.e(LOG_TAG, "Android native media initialization FAILED");
        }

        SipSdk.setCrashAppOnDispatchError(true);

        // The first run is posted at once. Each run calls process() and then posts itself again
        // after PROCESS_EVERY_MS. The Runnable is kept in poll so end() can remove the pending
        // post.
        Async.post(poll = new Runnable() {
            public void run() {
                if (!ended) {
                    process();
                    Async.postDelayed(this, PROCESS_EVERY_MS);
                }
            }
        });
    }


    /**
     * Constructor
     *
     * @param context    An Android Context
     * @param licenseKey A CounterPath license string
     * @param options an object containing the options
     */
    @RequiresPermission(allOf = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
    })
    public SipPhoneAndroid(
            Context context,
            String licenseKey,
            SipPhoneAndroidCtorOptions options) {
        // The handler in options is passed to the superclass before native setup, so it is in
        // place before the first poll.
        super(options.videoEnabled, options.initialHandler);
        if (!libsLoaded) {
            System.loadLibrary("cpcapi2");
            libsLoaded = true;
        }
        this.context = context;

        // Init Android utils with the application context
        Utils.init(context);

        if (init0(context, options.videoEnabled)) {
            Log.i(LOG_TAG, "Android native media initialized with application context");
        } else {
            Log.e(LOG_TAG, "Android native media initialization FAILED");
        }

        // Licensing goes through a LicenseInfo message here rather than the string overloads,
        // because only this path passes useNetworkChangeManager. The license document is kept in
        // the app's private files directory.
        String licenseDirectory = context.getFilesDir().getAbsolutePath();
        Phone.LicenseInfo licenseInfo = new Phone.LicenseInfo();
        licenseInfo.setLicenseKey(licenseKey);
        licenseInfo.setLicenseDocumentLocation(licenseDirectory);
        super.init(licenseInfo, options.useNetworkChangeManager);

        SipSdk.setCrashAppOnDispatchError(true);

        Async.post(poll = new Runnable() {
            public void run() {
                if (!ended) {
                    process();
                    Async.postDelayed(this, PROCESS_EVERY_MS);
                }
            }
        });
    }

    /**
     * Constructor
     *
     * @param context      An Android Context
     * @param licenseKey   A CounterPath license string
     * @param videoEnabled Whether video is enabled
     */
    @RequiresPermission(allOf = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
    })
    public SipPhoneAndroid(
            Context context,
            String licenseKey,
            boolean videoEnabled) {
        super(videoEnabled);
        if (!libsLoaded) {
            System.loadLibrary("cpcapi2");
            libsLoaded = true;
        }
        this.context = context;

        // Init Android utils with the application context
        Utils.init(context);

        if (init0(context, videoEnabled)) {
            Log.i(LOG_TAG, "Android native media initialized with application context");
        } else {
            Log.e(LOG_TAG, "Android native media initialization FAILED");
        }

        // String overload: license key plus the files directory, with no network change manager
        // flag.
        super.init(licenseKey, context.getFilesDir().getAbsolutePath());

        SipSdk.setCrashAppOnDispatchError(true);

        Async.post(poll = new Runnable() {
            public void run() {
                if (!ended) {
                    process();
                    Async.postDelayed(this, PROCESS_EVERY_MS);
                }
            }
        });
    }

    /**
     * @param context      An Android Context
     * @param licenseKey   A CounterPath license string
     * @param videoEnabled Whether video is enabled
     * @param licenseAor   optional AOR used for licensing
     */
    @RequiresPermission(allOf = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
    })
    public SipPhoneAndroid(
            Context context,
            String licenseKey,
            boolean videoEnabled,
            String licenseAor) {
        super(videoEnabled);
        if (!libsLoaded) {
            System.loadLibrary("cpcapi2");
            libsLoaded = true;
        }
        this.context = context;

        // Init Android utils with the application context
        Utils.init(context);

        if (init0(context, videoEnabled)) {
            Log.i(LOG_TAG, "Android native media initialized with application context");
        } else {
            Log.i(LOG_TAG, "Android native media initialization FAILED");
        }

        // Same as the two-argument license call, plus the AOR passed by the caller.
        super.init(licenseKey, context.getFilesDir().getAbsolutePath(), licenseAor);

        SipSdk.setCrashAppOnDispatchError(true);

        Async.post(poll = new Runnable() {
            public void run() {
                if (!ended) {
                    process();
                    Async.postDelayed(this, PROCESS_EVERY_MS);
                }
            }
        });
    }

    /**
     * Constructor
     *
     * @param context                The Android Context
     * @param licenseKey             A CounterPath License string
     * @param videoEnabled           Whether Video is enabled
     * @param useNetworkChangeManager Whether the network change manager is used
     */
    @RequiresPermission(allOf = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
    })
    public SipPhoneAndroid(
            Context context,
            String licenseKey,
            boolean videoEnabled,
            boolean useNetworkChangeManager) {
        super(videoEnabled);
        if (!libsLoaded) {
            System.loadLibrary("cpcapi2");
            libsLoaded = true;
        }
        this.context = context;

        // Init Android utils with the application context
        Utils.init(context);

        if (init0(context, videoEnabled)) {
            Log.i(LOG_TAG, "Android native media initialized with application context");
        } else {
            Log.e(LOG_TAG, "Android native media initialization FAILED");
        }

        // Same licensing path as the options constructor, with the flag passed in directly.
        String licenseDirectory = context.getFilesDir().getAbsolutePath();
        Phone.LicenseInfo licenseInfo = new Phone.LicenseInfo();
        licenseInfo.setLicenseKey(licenseKey);
        licenseInfo.setLicenseDocumentLocation(licenseDirectory);
        super.init(licenseInfo, useNetworkChangeManager);

        SipSdk.setCrashAppOnDispatchError(true);

        Async.post(poll = new Runnable() {
            public void run() {
                if (!ended) {
                    process();
                    Async.postDelayed(this, PROCESS_EVERY_MS);
                }
            }
        });
    }

    /**
     * Returns the Context given at construction. getPhoneFromHandle and the network change and
     * backgrounding calls all rely on it.
     */
    public Context getContext() {
        return context;
    }

    public String getCertificateDetails() {
        // Delegates to the native getCertificateInfo.
        return getCertificateInfo();
    }

    /**
     * Order matters here. This phone's pending poll is removed after the native end, then ended is
     * set. A poll that is already running sees ended and does not post itself again. Callbacks
     * posted for other phones stay.
     */
    public void end() {
        super.end();
        Async.removeCallbacks(poll); // flush out this phone's pending poll
        ended = true;
    }

    /**
     * Return a Java proxy object for the given handle
     */
    @Override
    protected SipPhone getPhoneFromHandle(int handle) {
        // Builds a new proxy on every call, with this phone's context and video flag, through the
        // private constructor. Each such proxy runs its own poll until end() is called on it.
        return new SipPhoneAndroid(getContext(), handle, isVideoEnabled());
    }

    @RequiresPermission(android.Manifest.permission.WAKE_LOCK)
    public void enableBackgroundingSupport(int phoneId) {
        // The stored context is handed to native code along with the phone id.
        enableBackgroundingSupportImpl(context, phoneId);
    }

    public void enableNetworkChangeManager(int phoneId) {
        // The Java NetworkChangeManager singleton is enabled with the context before the native
        // side. disableNetworkChangeManager keeps the same order: Java first, then native.
        NetworkChangeManager.Instance().enableNetworkChangeManager(phoneId, context);
        enableNetworkChangeManagerImpl(phoneId);
    }

    public void disableNetworkChangeManager(int phoneId) {
        NetworkChangeManager.Instance().disableNetworkChangeManager(phoneId);
        disableNetworkChangeManagerImpl(phoneId);
    }

    public void addPermissionsHandler(PermissionsHandler handler) {
        // Null handlers are ignored. Registration is static in AndroidPermissions, so a handler
        // added through any phone is shared by all of them.
        if (handler != null) {
            AndroidPermissions.addPermissionsHandler(handler);
        }
    }

    public void removePermissionsHandler(PermissionsHandler handler) {
        if (handler != null) {
            AndroidPermissions.removePermissionsHandler(handler);
        }
    }

    /**
     * Returns false without sending anything when the array lengths differ. Otherwise it sends a
     * message and returns true, which means the result was forwarded, not that a permission was
     * granted.
     */
    public boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (permissions.length != grantResults.length)
        {
            return false;
        }

        // Entries the chain below does not match keep the int default 0, which is
        // Utils.PermissionUnknown. For example, {CAMERA, INTERNET} becomes {2, 0}.
        int selectedPermissions[] = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(android.Manifest.permission.RECORD_AUDIO)) {
                selectedPermissions[i] = Utils.PermissionMicrophone;
            } else if (permissions[i].equals(android.Manifest.permission.CAMERA)) {
                selectedPermissions[i] = Utils.PermissionCamera;
            } else if (permissions[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                selectedPermissions[i] = Utils.PermissionReadFiles;
            } else if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                selectedPermissions[i] = Utils.PermissionWriteFiles;
            } else if (permissions[i].equals(android.Manifest.permission.READ_PHONE_STATE)) {
                selectedPermissions[i] = Utils.PermissionAndroidReadPhoneState;
                // A granted READ_PHONE_STATE is also reported to AudioDeviceState, before the
                // message below is sent.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    AudioDeviceState.Instance(context).onPermissionGranted(requestCode, permissions[i]);
                }
            }
        }
        boolean results[] = new boolean[grantResults.length]; 
        for (int i = 0; i < permissions.length; i++) {
            // Granted means PERMISSION_GRANTED (0). For example, grantResults {0, -1} becomes
            // {true, false}, index-aligned with selectedPermissions.
            results[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }

        com.rendator.sdk.pb.nano.Phone.PhoneApi phoneApi = new com.rendator.sdk.pb.nano.Phone.PhoneApi();
        phoneApi.onRequestPermissionsResult = new com.rendator.sdk.pb.nano.Phone.PhoneApi.OnRequestPermissionsResult();
        phoneApi.onRequestPermissionsResult.requestCode = requestCode;
        phoneApi.onRequestPermissionsResult.permissions = selectedPermissions;
        phoneApi.onRequestPermissionsResult.result = results;

        // The request code, permission ids and results travel together in one PhoneApi message
        // through the superclass send.
        send(phoneApi);

        return true;
    }

    public native void enableLogging(int phoneId, Object functionObject);

    public native void disableLogging(int phoneId);

    public native void disableBackgroundingSupport(int phoneId);

    private native void enableNetworkChangeManagerImpl(int phoneId);

    public native void disableNetworkChangeManagerImpl(int phoneId);

    private native void enableBackgroundingSupportImpl(Context context, int phoneId);

    /**
     * Native media setup with the phone's context and video flag. It returns false on failure, and
     * the constructors only log that result.
     */
    private native boolean init0(Context context, boolean videoEnabled);

    private native String getCertificateInfo();

    /**
     * Invoke the static initializer for this class
     */
    public static void init() {
    }

}
