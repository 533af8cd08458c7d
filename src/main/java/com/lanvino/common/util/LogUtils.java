package com.lanvino.common.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECodecType;

import java.util.List;

/**
 * Writes device, application and configuration details to the log, mainly before logs are sent.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /**
     * Debug line tagged with the simple class name of the source.
     */
    public static void debug(@NonNull Object source, String message) {
        Log.d(source.getClass().getSimpleName(), message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logGeneralInfo(@NonNull Context context) {
        Log.i(TAG, "Application: " + context.getPackageName() + " " + Utils.Build.getFullVersion(context));
        Log.i(TAG, "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")");
        Log.i(TAG, "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), build " + Build.DISPLAY);
    }

    public static void logMemoryInfo(@NonNull Context context) {
        Runtime runtime = Runtime.getRuntime();
        Log.i(TAG, "Java heap: used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KiB of "
                + runtime.totalMemory() / 1024 + " KiB, max " + runtime.maxMemory() / 1024 + " KiB");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            Log.i(TAG, "System memory: available " + memoryInfo.availMem / 1024 + " KiB, threshold "
                    + memoryInfo.threshold / 1024 + " KiB, low " + memoryInfo.lowMemory
                    + ", memory class " + activityManager.getMemoryClass() + " MiB");
        }
    }

    public static void logDebugInfo() {
        Log.i(TAG, "Native heap: allocated " + Debug.getNativeHeapAllocatedSize() / 1024 + " KiB, free "
                + Debug.getNativeHeapFreeSize() / 1024 + " KiB, size " + Debug.getNativeHeapSize() / 1024 + " KiB");
    }

    public static void logLoadedClasses() {
        Log.i(TAG, "Loaded classes: " + Debug.getLoadedClassCount());
    }

    public static void logNetworkInfo(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (info == null) {
            Log.i(TAG, "Network: none");
        } else {
            Log.i(TAG, "Network: " + info.getTypeName() + " " + info.getSubtypeName() + ", " + info.getDetailedState()
                    + (info.isRoaming() ? ", roaming" : ""));
        }
    }

    /**
     * Logs every global setting and every setting of the accounts; passwords and secrets are
     * masked.
     */
    public static void logSettingsToLog(@NonNull Context context, ISettingsCtrlActions settings, List<Account> accounts) {
        Log.i(TAG, "Settings of " + context.getPackageName() + ":");
        for (ESetting setting : ESetting.values()) {
            Log.i(TAG, "  " + setting.name() + " = " + masked(setting.name(), String.valueOf(settings.getSettingValue(setting))));
        }
        if (accounts == null) {
            return;
        }
        for (Account account : accounts) {
            Log.i(TAG, "Account " + account.getId() + ":");
            for (EAccountSetting setting : EAccountSetting.values()) {
                Log.i(TAG, "  " + setting.name() + " = " + masked(setting.name(), String.valueOf(account.getSettingValue(setting))));
            }
        }
    }

    public static void logProvisioningInfo(ISettingsCtrlActions settings) {
        for (ESetting setting : ESetting.values()) {
            if (setting.name().startsWith("Provisioning")) {
                Log.i(TAG, setting.name() + " = " + masked(setting.name(), String.valueOf(settings.getSettingValue(setting))));
            }
        }
    }

    /**
     * The codecs configured for the engine, on cellular data and on Wi-Fi.
     */
    public static void logSdkCodecsInfo() {
        if (Controllers.isDestroyed()) {
            return;
        }
        ISettingsCtrlActions settings = Controllers.get().settings;
        for (ECodecType codec : ECodecType.values()) {
            Log.i(TAG, "Codec " + codec.name() + " (" + codec.getMediaType() + "): cell "
                    + settings.getBool(codec.getCellSetting()) + ", wifi " + settings.getBool(codec.getWifiSetting()));
        }
    }

    public static void logCamera2Info(@NonNull Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Log.i(TAG, "Camera " + id + ": facing " + characteristics.get(CameraCharacteristics.LENS_FACING)
                        + ", hardware level " + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "Camera info not available", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void logNotificationChannelSettings(@NonNull Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            Log.i(TAG, "Notification channel " + channel.getId() + ": importance " + channel.getImportance()
                    + ", sound " + channel.getSound() + ", vibration " + channel.shouldVibrate()
                    + ", bypass DND " + channel.canBypassDnd());
        }
    }

    private static String masked(String name, String value) {
        String lower = name.toLowerCase();
        return lower.contains("password") || lower.contains("secret") ? "***" : value;
    }
}
