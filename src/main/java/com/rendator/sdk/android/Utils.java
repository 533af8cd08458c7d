package com.rendator.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

import com.rendator.sdk.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static helpers shared with native code. init() must run before hasPermission, because
 * hasPermission reads mContext without a null check.
 */
final class Utils {
    private static final String LOG_TAG = "Utils";
    static Context mContext = null;
    private static String deviceId = null;

    // Identifiers for the Android permissions handled by this SDK.
    // getAndroidPermissionString converts them to the Android permission string,
    // e.g. PermissionCamera becomes android.permission.CAMERA.
    public static final int PermissionUnknown = 0;
    public static final int PermissionMicrophone = 1;
    public static final int PermissionCamera = 2;
    public static final int PermissionReadFiles = 3;
    public static final int PermissionWriteFiles = 4;
    public static final int PermissionAndroidReadPhoneState = 5;

    /**
     * Constructor
     */
    private Utils() {
    }

    
    /**
     * Initialize the Utils class with the Context used for permission checks.
     */
    public static void init(Context context) {
        Utils.mContext = context;
    }

    /**
     * Returns a string identifying the Android device: the TelephonyManager device ID,
     * the ro.serialno system property or, before Android M, the Wi-Fi MAC address.
     *
     * @return The device ID, or an empty string if none could be determined
     */
    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    public static String getDeviceId(Context context) {
        // Check if we already have this string cached
        if (deviceId == null) {
            deviceId = getTelephonyManagerDeviceId(context);
            if (deviceId == null) {
                deviceId = getSystemPropertySerialNo();
            }
            if (deviceId == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deviceId = getMacAddress(context);
            }
            if (deviceId == null) {
                Log.e(LOG_TAG, "Failed to determine a unique device ID");
                deviceId = "";
            }
        }
        return deviceId;
    }

    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    private static String getTelephonyManagerDeviceId(Context context) {
        String deviceId = null;
        try {
            // A missing permission or an unsupported device surfaces as a RuntimeException. It is
            // caught here, and the result stays null so the next source is tried.
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tMgr != null) {
                Log.i(LOG_TAG, "Using instanceId from TelephonyManager.getDeviceId(): " + tMgr.getDeviceId());
                deviceId = tMgr.getDeviceId();
            }
        } catch (RuntimeException e) {
        }
        return deviceId;
    }

    private static String getSystemPropertySerialNo() {
        String deviceId = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver argument is ignored.
            deviceId = (String) get.invoke(c, "ro.serialno");
            Log.i(LOG_TAG, "Using instanceId from SystemProperties ro.serialno: " + deviceId);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            // SystemProperties is a hidden API and may not be accessible
        } catch (RuntimeException e) {
        }
        return deviceId;
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
    private static String getMacAddress(Context context) {
        String deviceId = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                if (wInfo != null) {
                    deviceId = wInfo.getMacAddress();
                    Log.i(LOG_TAG, "Using instanceId from WifiManager mac address: " + deviceId);
                }
            }
        } catch (RuntimeException e) {
        }
        return deviceId;
    }

    /**
     * This only checks the current grant and never asks the user.
     */
    private static boolean hasPermission(String permission) {
        if (mContext.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            // We already have this permission
            return true;
        }

        // Report failure; the permission has to be requested from a context with a UI Activity.
        return false;
    }

    /**
     * Below API 19 the file permission check is skipped and access is always reported as allowed.
     */
    private static boolean canReadFile(String file) {
        // Always allow on < KitKat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        File f = new File(file);
        return f.canRead();
    }

    private static boolean canWriteFile(String file) {
        // Always allow on < KitKat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        File f = new File(file);
        return f.canWrite();
    }

    /**
     * Returns an empty string for unknown identifiers, including PermissionUnknown.
     */
    private static String getAndroidPermissionString(int permission) {
        String androidPermission = "";
        switch (permission) {
            case PermissionCamera:
                androidPermission = android.Manifest.permission.CAMERA;
                break;
            case PermissionMicrophone:
                androidPermission = android.Manifest.permission.RECORD_AUDIO;
                break;
            case PermissionReadFiles:
                androidPermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case PermissionWriteFiles:
                androidPermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PermissionAndroidReadPhoneState:
                androidPermission = android.Manifest.permission.READ_PHONE_STATE;
                break;
            default:
                break;
        }
        return androidPermission;
    }

}
