/*
 * Collects static helpers for an Android app: device and CPU probing, build facts read from string
 * resources, file and text I/O, hashing, timestamps, stack-trace logging and debug tools. Most
 * probes run once and keep the result in a static field, so later calls skip the system query;
 * getDeviceId keeps its result only when the phone-state permission is granted and the device-ID
 * file check does not throw. getDeviceId links several parts: it reads the telephony ID, falls
 * back to the serial number, compares the result with a copy saved in the app files directory and,
 * on a mismatch, writes the auto-send-log marker file. The nested System, Build, Brands and Text
 * classes group the helpers and share the outer file helpers and BUFFER_SIZE.
 */
package com.lanvino.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.device.Device;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collection of useful functions.
 * 
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * Name of the marker file in the app files directory; setAutoSendLog creates or deletes it and
     * checkAutoSendLog tests whether it exists.
     */
    private static final String AUTOSENDLOG_FILENAME = "autoSendLog";
    /**
     * File in the app files directory holding the last device ID, so getDeviceId can tell when the
     * ID it computes changes between runs.
     */
    private static final String DEVICEID_FILENAME = "deviceid.txt";

    /**
     * Cache for getTimestamp: the formatted "YYYY-MM-DD HH:" prefix is rebuilt only when one of
     * these four parts changes. They start at zero, which Calendar never returns for the year, so
     * the first call always builds the prefix.
     */
    private static int prevYear = 0, prevMonth = 0, prevDay = 0, prevHour = 0;
    private static String prevDateHourStr;

    /**
     * Sixty-four one bits; rotateLeft64 ANDs with it to drop the bit pushed past position 63.
     */
    private static BigInteger mask64 = new BigInteger("ffffffffffffffff", 16);

    /**
     * Device and hardware probes; several cache their first answer in the static fields below for
     * the life of the process.
     */
    public static final class System {
        /**
         * Zero means "not yet counted"; a failed count also stores zero, so getCPUCount tries
         * again on every call until it finds a core.
         */
        private static int cpuCount = 0;
        /**
         * -1 means "not yet read"; a failed read stores 0, which is kept and never read again.
         */
        private static int cpuFreqKHz = -1;
        /**
         * Null means the check has not run yet; the Boolean fields below use the same rule.
         */
        private static Boolean cpuIsArmv7 = null;
        private static Boolean cpuIsNeon = null;
        private static Boolean isRooted = null;
        /**
         * Cached device ID; getDeviceId clears it again when the permission is missing or its file
         * check throws.
         */
        private static String deviceId = null;
        /**
         * Cached serial number; "_unknown_" after a failed lookup, and that value is kept.
         */
        private static String systemSerialNumber = null;
        private static Boolean hasTelephony = null;

        /**
         * Asks PackageManager for a single system-feature flag; any exception counts as the
         * feature being absent.
         */
        public static boolean isChromebook(@NonNull Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                return pm.hasSystemFeature("org.chromium.arc.device_management");
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Picks the platform string from the build's project resource, not from screen size or
         * device traits.
         */
        public static String getPlatform(Context context) {
            return (Utils.Build.isTabletBuild(context) ? "androidtablet" : "android");
        }

        public static String getDeviceManufacturerAndModel() {
            return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }

        /**
         * Returns the telephony device ID, with the serial number as fallback, caching the result
         * only when READ_PHONE_STATE is granted. After the ID is chosen it is compared with the
         * copy in DEVICEID_FILENAME; a changed ID is logged, written into the auto-send-log marker
         * and saved as the new baseline.
         */
        @SuppressLint("HardwareIds")
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public static String getDeviceId(@Nullable Context context) {
            // cache the first successfully obtained deviceId
            if (deviceId == null) {

                // Logs the two frames above this method so each first query can be traced to the
                // code that asked for the ID.
                AndroidLog.d(TAG, "getDeviceId() query" + getCallerStackStr(2) + getCallerStackStr(3));

                // A null context is only logged here; the permission check and later steps still
                // run with it.
                if (context == null) {
                    AndroidLog.w(TAG, "getDeviceId() context is null");
                    trace(TAG, 4);
                }
                boolean hasPermission = PermissionHandler.checkPermission(context, Manifest.permission.READ_PHONE_STATE);

                if (!hasPermission) {
                    AndroidLog.w(TAG, "getDeviceId() missing READ_PHONE_STATE permission, device ID not available");
                    trace(TAG, 4);
                }

                // Telephony is queried only with both a context and the permission; otherwise
                // deviceId stays null and the serial fallback below takes over.
                if ((context != null) && hasPermission) {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                }
                
                // Null and empty IDs are replaced by the serial number; an ID the Device object
                // flags is kept but suffixed, for example "358240051111110" becomes
                // "358240051111110-R58M123".
                if (deviceId == null) {
                    AndroidLog.w(TAG, "getDeviceId() device ID is null, will use serial number");
                    trace(TAG, 4);
                    deviceId = getSystemSerialNumber();
                }
                else if (deviceId.equals("")) {
                    AndroidLog.w(TAG, "getDeviceId() device ID is empty, will use serial number");
                    trace(TAG, 4);
                    deviceId = getSystemSerialNumber();
                }
                else if (getDevice(context).isDeviceIdBuggy()) {
                    AndroidLog.w(TAG, "getDeviceId() device ID is buggy, will combine with serial number");
                    trace(TAG, 4);
                    deviceId += ("-" + getSystemSerialNumber());
                }
                // These checks only log; the value chosen above is still saved and returned, even
                // "_unknown_".
                if (deviceId == null) {
                    AndroidLog.e(TAG, "getDeviceId() failed, serial number is null!");
                    trace(TAG, 4);
                }
                else if (deviceId.equals("")) {
                    AndroidLog.e(TAG, "getDeviceId() failed, serial number is empty!");
                    trace(TAG, 4);
                }
                else if (deviceId.equals("_unknown_")) {
                    AndroidLog.e(TAG, "getDeviceId() failed, unable to get serial number!");
                    trace(TAG, 4);
                }
                
                // detect mismatch between two different device IDs
                try {
                    // getFilesDirectory dereferences the context, so a null context throws here
                    // and is handled by the catch at the end.
                    String devIdFilePath = getFilesDirectory(context) + File.separatorChar + DEVICEID_FILENAME;
                    String fileDevId = null;
                    if (fileExists(devIdFilePath)) {
                        // Only the first line is read, matching the single-line value that
                        // saveTextFile writes.
                        fileDevId = loadTextFile(devIdFilePath, true);
                    }
                    // Without permission only a fallback ID is available, so the file is left
                    // alone. With no readable file, the current ID is written as the new baseline
                    // without any report.
                    if (!hasPermission) {
                        AndroidLog.w(TAG, "getDeviceId() device ID file not checked without permission");
                    }
                    else if (fileDevId == null) {
                        saveTextFile(devIdFilePath, deviceId);
                    }
                    else if (!deviceId.equals(fileDevId)) {
                        String message = "getDeviceId() mismatch detected (" + fileDevId + " != " + deviceId + ")";
                        AndroidLog.e(TAG, message);
                        setAutoSendLog(context, true, message);
                        saveTextFile(devIdFilePath, deviceId);
                    }

                    // clear cached device id if no permission
                    if (hasPermission)
                        return deviceId;
                    else {
                        String tmp = deviceId;
                        deviceId = null;
                        return tmp;
                    }

                } catch (Exception e) {
                    String tmp = deviceId;
                    deviceId = null;
                    return tmp;
                }
            }
            else 
                return deviceId;
        }
        
        /**
         * Hashes the result of getDeviceId with sha1hash, giving 40 uppercase hex characters when
         * hashing succeeds.
         */
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public static String getHashedDeviceId(@NonNull Context context) {
            return Text.sha1hash(getDeviceId(context));
        }
        
        /**
         * On API 26 and up uses Build.getSerial; below that it reads the "ro.serialno" system
         * property through reflection on the hidden SystemProperties class. A null result is not
         * cached, so the lookup repeats on the next call, while an exception stores "_unknown_"
         * for good.
         */
        @SuppressLint("HardwareIds")
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public static String getSystemSerialNumber() {
            if (systemSerialNumber == null) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        systemSerialNumber = android.os.Build.getSerial();
                    } else {
                        Class<?> props = Class.forName("android.os.SystemProperties");
                        Method get = props.getMethod("get", String.class);
                        systemSerialNumber = (String) get.invoke(props, "ro.serialno");
                        if (systemSerialNumber == null) {
                            AndroidLog.e(TAG, "getSystemSerialNumber() serial number is null!");
                        } else if (systemSerialNumber.equals("")) {
                            AndroidLog.e(TAG, "getSystemSerialNumber() serial number is empty!");
                        }
                    }
                }
                catch (Exception ex) {
                    AndroidLog.e(TAG, "getSystemSerialNumber() failed, unable to get serial number!");
                    systemSerialNumber = "_unknown_";
                }
            }
            return systemSerialNumber;
         }
        
        /**
         * Treats a device as an emulator only when its model string is exactly "sdk".
         */
        public static boolean isEmulator() {
            return  android.os.Build.MODEL.equals("sdk");

        }
        
        /**
         * Uppercases the model string and looks for the vendor name or one of three model-number
         * prefixes anywhere in it, then also compares the manufacturer field ignoring case.
         */
        public static boolean isSamsung() {
            String manufacturer = android.os.Build.MODEL.toUpperCase(); 
            return  (manufacturer.contains("SAMSUNG"))
                    || (manufacturer.contains("GT-"))
                    || (manufacturer.contains("SGH-"))
                    || (manufacturer.contains("SPH-"))
                    || (android.os.Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG"));
        }

        /**
         * Size in bytes is block count times block size; for example 1,000,000 blocks of 4,096
         * bytes gives 4,096,000,000.
         */
        public static long getDataStorageTotal() {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        }

        public static long getDataStorageFree() {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Counts only blocks available to apps, so space the filesystem reserves is not
            // included in the free figure.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }

        public static long getDataStorageUsed() {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Used is total minus available blocks, so reserved blocks are counted as used.
            return (stat.getBlockCountLong() - stat.getAvailableBlocksLong()) * stat.getBlockSizeLong();
        }

        /**
         * Same calculation as the data-partition methods, applied to the primary external storage
         * path.
         */
        public static long getExternalStorageTotal() {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        }

        public static long getExternalStorageFree() {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }

        public static long getExternalStorageUsed() {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return (stat.getBlockCountLong() - stat.getAvailableBlocksLong()) * stat.getBlockSizeLong();
        }

        /**
         * Synchronized so concurrent first calls cannot both read the file. The sysfs value is in
         * kHz; for example "1800000" means 1.8 GHz. An unreadable file gives null, parseInt
         * throws, and 0 is cached.
         */
        public synchronized static int getCPUMaxFrequencyKHz() {
            if (cpuFreqKHz == -1) {
                if (isEmulator()) {
                    // return 500 MHz for emulators
                    cpuFreqKHz = 500000;
                } else {
                    String content = loadTextFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", true);
                    try {
                        cpuFreqKHz = Integer.parseInt(content);
                    } catch (Exception e) {
                        AndroidLog.e(TAG, "getCPUMaxFrequencyKHz() Exception", e);
                        cpuFreqKHz = 0;
                    }
                }
            }
            return cpuFreqKHz;
        }

        @SuppressLint("DefaultLocale")
        public static synchronized int getCPUCount() {
            if (cpuCount == 0) {
                if (isEmulator()) {
                    // emulator is always 1 core
                    cpuCount = 1;
                } else {
                    int cores = 0;
                    while (cores < 12) {
                        boolean exists = false;
                        try {
                            File cpu = new File(String.format("/sys/devices/system/cpu/cpu%d", cores));
                            exists = cpu.exists();
                        } catch (Exception e) {
                            AndroidLog.e(TAG, "fileExists() Exception", e);
                        }
                        if (exists) {
                            cores++;
                        } else {
                            break;
                        }
                    }
                    if (cores == 0) {
                        AndroidLog.e(TAG, "getCPUCount() failed");
                    }
                    cpuCount = cores;
                }
            }
            return cpuCount;
        }

        /**
         * Turns the cached count into text; zero, meaning detection failed, reads as "unknown".
         */
        public static String getCPUCountDesc() {
            int count = getCPUCount();
            if (count == 0) {
                return "unknown";
            } else if (count == 1) {
                return "1 core";
            } else {
                return Integer.toString(count) + " cores";
            }
        }

        /**
         * True for two or more detected cores.
         */
        public static boolean isDualCoreCPU() {
            return (getCPUCount() >= 2);
        }

        /**
         * Counts a CPU as slow only when its frequency is known (above 0) and below 950,000 kHz;
         * an unknown frequency of 0 is never slow.
         */
        public static boolean isSlowCPU() {
            int khz = getCPUMaxFrequencyKHz();
            return ((khz > 0) && (khz < 950000));
        }

        /**
         * Requires at least 1,150,000 kHz and at least two cores.
         */
        public static boolean isVeryFastCPU() {
            return ((getCPUMaxFrequencyKHz() >= 1150000) && isDualCoreCPU());
        }

        /**
         * Reads /proc/cpuinfo once and looks only at the first line starting with "CPU
         * architecture"; a 7 or 8 anywhere on that line gives true. An unreadable file leaves
         * false cached.
         */
        public static boolean isARMv7CPU() {
            if (cpuIsArmv7 == null) {
                AndroidLog.d(TAG, "isARMv7CPU() parsing /proc/cpuinfo for CPU architecture");
                cpuIsArmv7 = false;
                ArrayList<String> result = loadTextFileToArray("/proc/cpuinfo");
                if (result != null) {
                    for (String line : result) {
                        if (line.startsWith("CPU architecture")) {
                            if (line.contains("7") || line.contains("8")) {
                                cpuIsArmv7 = true;
                            }
                            break;
                        }
                    }
                }
            }
            return cpuIsArmv7;
        }

        /**
         * Reads /proc/cpuinfo once and checks only the first "Features" line for the "neon"
         * substring; an unreadable file leaves false cached.
         */
        public static boolean isNeonSupportedCPU() {
            if (cpuIsNeon == null) {
                AndroidLog.d(TAG, "isNeonSupportedCPU() parsing /proc/cpuinfo for CPU features");
                cpuIsNeon = false;
                ArrayList<String> result = loadTextFileToArray("/proc/cpuinfo");
                if (result != null) {
                    for (String line : result) {
                        if (line.startsWith("Features")) {
                            if (line.contains("neon")) {
                                cpuIsNeon = true;
                            }
                            break;
                        }
                    }
                }
            }
            return cpuIsNeon;
        }

        /**
         * Reports telephony when either the GSM or the CDMA feature is present, cached after the
         * first call. Below API 5 hasSystemFeature is reached through reflection, and a lookup
         * that fails counts as no feature.
         */
        @SuppressLint("ObsoleteSdkInt")
        public static boolean hasTelephony(@NonNull Context context) {
            if (hasTelephony == null) {
                PackageManager packageManager = context.getPackageManager();
                boolean hasGsm = false;
                boolean hasCdma = false;

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) {
                    Class<?>[] parameters = {String.class};
                    Method method;
                    Object returnObject;

                    try {
                        method = packageManager.getClass().getMethod("hasSystemFeature", parameters);
                    } catch (Exception e) {
                        // we did our best
                        method = null;
                    }

                    if (method != null) {
                        try {
                            Object[] args;

                            args = new Object[1];
                            args[0] = PackageManager.FEATURE_TELEPHONY_GSM;
                            returnObject = method.invoke(packageManager, args);
                            if (returnObject instanceof Boolean) {
                                hasGsm = (Boolean)returnObject;
                            }

                            args[0] = PackageManager.FEATURE_TELEPHONY_CDMA;
                            returnObject = method.invoke(packageManager, args);
                            if (returnObject instanceof Boolean) {
                                hasCdma = (Boolean)returnObject;
                            }

                        } catch (Exception e) {
                            hasGsm = false;
                        }
                    }
                } else {
                    hasGsm = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM);
                    hasCdma = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA);
                }

                hasTelephony = hasGsm || hasCdma;
            }
            return hasTelephony;
        }

        /**
         * Any SIM state other than absent counts, including unknown or locked states.
         */
        public static boolean isSIMCardAvailable(@NonNull Context context) {
            return (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_ABSENT);
        }

        /**
         * Returns true if device is a smartphone device,
         * i.e. is not a pure tablet devices.
         * 
         * @param context
         * @return boolean
         */
        public static boolean isSmartPhoneDevice(@NonNull Context context) {
            // Needs a phone radio and a SIM whose state is neither unknown nor absent, so a phone
            // without a SIM card is not counted.
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
            return ((telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
                    && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)
                    && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT));
        }

        /**
         * Registering a null receiver for the sticky battery broadcast returns the last battery
         * intent without keeping a registration. The level is scaled to percent with integer
         * division: level 37 on scale 50 gives "74%". Missing extras default to 0 and 100.
         */
        public static String getBatteryLevel(@NonNull Context context) {
            Intent intent = context.registerReceiver(null, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                level = level * 100 / scale;

                return String.valueOf(level) + '%';
            }
            return "unknown";
        }

        /**
         * Returns true if specified context is in battery power save mode.
         * Supported only on Android 5.0 and above (always returns false on previous Android versions).
         * 
         * @param  context
         * @return boolean
         */
        public static boolean isPowerSaveMode(@NonNull Context context) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return powerManager.isPowerSaveMode();
            }
            return false;
        }

        /**
         * Returns true if the device is in idle power save mode ("doze").
         * Supported only on Android 6.0 and above (always returns false on previous Android versions).
         * 
         * @param  context
         * @return boolean
         */
        public static boolean isDeviceIdleMode(@NonNull Context context) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return powerManager.isDeviceIdleMode();
            }
            return false;
        }

        /**
         * Checks nine fixed paths for su binaries or superuser apps; any hit gives true, and the
         * answer is cached for the process.
         */
        public static boolean isRooted() {
            if (isRooted == null) {
                isRooted = fileExists("/system/xbin/su") ||
                           fileExists("/system/bin/su") ||
                           fileExists("/sbin/su") ||
                           fileExists("/data/local/xbin/su") ||
                           fileExists("/data/local/bin/su") ||
                           fileExists("/system/app/Superuser.apk") ||
                           fileExists("/system/app/Superuser/Superuser.apk") ||
                           fileExists("/system/app/SuperSU.apk") ||
                           fileExists("/system/app/SuperSU/SuperSU.apk");
            }
            return isRooted;
        }

        /**
         * Uses elapsed realtime, which keeps counting during deep sleep; 12,345 ms gives 12.345.
         */
        public static double getUptimeSec() {
            return SystemClock.elapsedRealtime() / 1000.0;
        }

        /**
         * Lists package names in PackageManager order; with onlySystemApps set, apps without
         * FLAG_SYSTEM are skipped.
         */
        public static List<String> getInstalledPackages(@NonNull Context context, boolean onlySystemApps) {
            final PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            List<String> names = new ArrayList<>(100);

            for (ApplicationInfo packageInfo : packages) {
                if (onlySystemApps && ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                    continue;
                }
                names.add(packageInfo.packageName);
            }
            return names;
        }
        
        /**
         * True as soon as any system package name starts with the prefix in the code; this needs a
         * full scan of installed packages, unlike the property check below.
         */
        public static boolean isMIUI(@NonNull Context context) {
            List<String> packages = getInstalledPackages(context, true);
            for (String packageName : packages) {
                if (packageName.startsWith("com.miui.")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Reads one system property through reflection on SystemProperties; any non-empty value
         * means true. A failure to reach the method prints the stack trace and returns false.
         */
        public static boolean isMIUI2(@NonNull Context context) {
            try {
                @SuppressLint("PrivateApi") final Class<?> c = Class.forName("android.os.SystemProperties");
                final Method get = c.getMethod("get", String.class);
                final String miui = (String) get
                        .invoke(c, "ro.miui.ui.version.code");
                return !TextUtils.isEmpty(miui);
            } catch (final ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Same reflection pattern as above, reading a different system property; a non-empty value
         * means true.
         */
        public static boolean isEMUI(@NonNull Context context) {
            try {
                @SuppressLint("PrivateApi") final Class<?> c = Class.forName("android.os.SystemProperties");
                final Method get = c.getMethod("get", String.class);
                final String emui = (String) get
                        .invoke(c, "ro.build.version.emui");
                return !TextUtils.isEmpty(emui);
            } catch (final ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Get telephony (network carrier) device ID.
     * Should not be used for identification purposes. For that purpose use getSystemSerialNumber instead.
     * 
     * @param context
     * @return device ID string
     */
    public static String getTelephonyId(Context context) {
        String imei = null;
        // Returns null without the permission; unlike getDeviceId there is no serial fallback and
        // no caching.
        if (PermissionHandler.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    /**
     * Rotates a 64-bit value left by one: the shifted value is masked to 64 bits and the old bit
     * 63 moves to bit 0. For example 0x8000000000000001 becomes 0x3. Expects a non-negative value
     * that fits in 64 bits.
     */
    private static BigInteger rotateLeft64(BigInteger value) {
        return value.shiftLeft(1).and(mask64).or(value.shiftRight(63));
    }

    /**
     * Rotates right by one: bit 0 moves to bit 63. For example 0x3 becomes 0x8000000000000001.
     */
    private static BigInteger rotateRight64(BigInteger value) {
        return value.shiftRight(1).or(value.and(BigInteger.ONE).shiftLeft(63));
    }

    /**
     * Returns binary representation of the value, left-padded with zeros to 64 digits.
     */
    private static String pad64(BigInteger value) {
        String result;
        // Prepends zeros until 64 digits; for example 5 becomes 61 zeros followed by "101". Longer
        // strings are returned unchanged.
        for (result = value.toString(2); result.length() < 64; result = "0" + result) {}
        return result;
    }

    /**
     * Calculates password from two hex strings.
     * 
     * @param value hex string
     * @param key hex string
     * @return password as hex string
     */
    public static String calculateIpcoPassword(String value, String key) {
        // ORs a fixed constant into the hex value, so the input's own bits in those positions
        // cannot change the result. Non-hex input throws NumberFormatException.
        BigInteger base = new BigInteger(value, 16).or(new BigInteger("A000000000000000", 16));
        // Mixes the base rotated left with the key rotated right, using XOR.
        BigInteger mixed = rotateLeft64(base).xor(rotateRight64(new BigInteger(key, 16)));
        // Takes bits 40 to 47 of base as divisor and bits 24 to 31 as multiplier. Dividing first
        // truncates, and a zero divisor byte makes divide throw ArithmeticException.
        BigInteger divisor = base.shiftRight(40).and(BigInteger.valueOf(255L));
        BigInteger multiplier = base.shiftRight(24).and(BigInteger.valueOf(255L));
        // Result is lowercase hex with no leading zeros.
        return mixed.divide(divisor).multiply(multiplier).toString(16);
    }

    /**
     * Returns branded help URL with language code filled in, or null if web help is disabled or no URL is set.
     */
    public static String getHelpUrl(@NonNull Context context, ISettingsCtrlActions settings) {
        // Returns a URL only when the web-help feature is on and a URL is set; "${langCode}" is
        // replaced by the current locale language, for example "en", before the branded-string
        // substitution runs.
        String helpUrl = settings.getStr(ESetting.HelpServerUrl);
        if (settings.getBool(ESetting.FeatureWebHelp) && !TextUtils.isEmpty(helpUrl)) {
            return LocalString.getBrandedString(context,
                    helpUrl.replace("${langCode}", AndroidUtils.getCurrentLocale(context).getLanguage()));
        }
        return null;
    }

    /**
     * Call equals method on non-null object, or check if second object is null.
     * 
     * @param a first object, can be null
     * @param b second object, can be null
     * @return true if both objects are equal or null
     */
    public static boolean equals(@Nullable Object a, @Nullable Object b) {
        // A null first argument is equal only to a null second argument; otherwise a's own equals
        // decides.
        return (a == null) ? (b == null) : a.equals(b);
    }
    
    public static boolean canDisableLogs(@NonNull Context context){
        String shouldDisableLogs = context.getString(R.string.app_disable_logs);
        // Only the exact resource text "1" enables this; any other value means false.
        return shouldDisableLogs.equals("1");   // true
    }

    /**
     * Returns timestamp string in format YYYY-MM-DD HH:MM:SS.mmm.
     */
    @SuppressLint("DefaultLocale")
    public static String getTimestamp() {
        // Calendar months start at 0, hence the +1.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // The date-hour prefix is rebuilt only when the hour or date changes, so most calls only
        // append minutes, seconds and milliseconds.
        if ((year != prevYear) || (month != prevMonth) || (day != prevDay) || (hour != prevHour)) {
            prevDateHourStr = String.format("%04d-%02d-%02d %02d:", year, month, day, hour);
            prevYear = year;
            prevMonth = month;
            prevDay = day;
            prevHour = hour;
        }

        // Pads by hand instead of String.format for speed: minute 5, second 9 and millisecond 7
        // give "05:09.007" after the cached prefix.
        StringBuilder sb = new StringBuilder(prevDateHourStr);
        if (minute < 10)
            sb.append('0');
        sb.append(minute).append(':');
        if (second < 10)
            sb.append('0');
        sb.append(second).append('.');
        if (millisecond < 100)
            sb.append('0');
        if (millisecond < 10)
            sb.append('0');
        sb.append(millisecond);
        return sb.toString();
    }

	/**
	 * Returns a timer value in sec, based on System.nanoTime.
	 * 
	 * @return timer double value in secs
	 */
    public static double getTimer()
    {
        // nanoTime has an arbitrary origin, so the value is meaningful only as a difference
        // between two calls.
        return (double)java.lang.System.nanoTime() / 1000000000.0;
    }
    
    /**
     * Determines the smallest observable measurement of time elapsed between consecutive calls to getTimer().
     * 
     * @return double, time in seconds
     */
    public static synchronized double getTimerPrecision() {
        // Takes 50 readings and keeps the smallest non-zero step between consecutive different
        // values, capped at 1 second. The baseline is re-read after each change so the next step
        // is measured from a fresh reading. If the clock never changes during the loop, 1.0 is
        // returned.
        double similar = getTimer();
        double smallest = 1.0; // second
        double t1;
        for (int i = 0; i < 50; i++) {
            t1 = getTimer();
            if (t1 != similar) {
                if ((t1 - similar) < smallest)
                    smallest = t1 - similar;
                similar = getTimer();
            }
        }
        return smallest;
    }
    
    /**
     * Returns false when the sleep is interrupted; the exception is swallowed, so the thread's
     * interrupt status is not restored.
     */
    public static boolean sleep(long ms) {
        boolean result = false;
        try {
            Thread.sleep(ms);
            result = true;
        } catch (Exception ex) {
            // ignore
        }
        return result;
    }

    /**
     * Returns first non-null value in given list of values.
     * 
     * @param values
     * @return <T> value or null
     */
    @SafeVarargs
    @Nullable
    public static <T> T chooseSolid(@Nullable T... values) {
        // A null or empty array gives null; otherwise values are scanned from left to right, so
        // chooseSolid(null, "a", "b") returns "a".
        if ((values == null) || (values.length == 0))
            return null;

        T result;
        for (int i = 0; i < values.length; i++) {
            result = values[i];
            if (result != null)
                return result;
        }
        return null;
    }
    
    /**
     * Returns device's app storage directory.
     * What is the difference between getExternalFilesDir and getFilesDir?
     * - getFilesDir: for stuff only for the inner part of your application and not for user.
     * - getExternalFilesDir: user have full access to that stuff and can change it whenever he wants.
     * So it really depends on the application. If the user can access your files/control them it should be external.
     * 
     * @param context
     * @return String Files Directory path
     */
    public synchronized static String getFilesDirectory(@NonNull Context context) {
        // Logs every call together with its caller. A null context throws NullPointerException at
        // the getFilesDir call, which getDeviceId relies on its catch block to handle.
        AndroidLog.d(TAG, "Utils.getFilesDirectory() called, context = " + context + getCallerStackStr(1));

        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns caller stack string.
     * 
     * @param parentLevel Method call level, zero for the calling method, one for its caller etc.
     * @return String
     */
    public static String getCallerStackStr(int parentLevel) {
        // Adds 3 to skip the frames of the stack walk and this method, so level 0 is the method
        // calling getCallerStackStr. The label "called from:" is added only when the caller asked
        // for a level above 0.
        parentLevel += 3;
        int level = 3;

        StackTraceElement stack[] = Thread.currentThread().getStackTrace();
        if (stack.length > parentLevel) {
            int line;
            StackTraceElement element = stack[parentLevel];
            String className = element.getClassName();

            final StringBuilder sb = new StringBuilder(80).append("\t[");
            if (parentLevel > level)
                sb.append("called from: ");

            // Class names under com.lanvino. are shortened by removing that prefix.
            if (className.startsWith(OPT_TRACE_TRIM_STR))
                sb.append(className.substring(OPT_TRACE_TRIM_STR.length()));
            else
                sb.append(className);

            sb.append('.').append(element.getMethodName());

            line = element.getLineNumber();
            // Line number -1 means unknown, so the ":line" part is left out.
            if (line != -1)
                sb.append(':').append(line);

            sb.append(']');
            return sb.toString();
        }
        // Returned when the requested level is deeper than the current stack.
        return "\t[Unknown]";
    }

    /**
     * Method stacktrace, with prepended tag, call depth parameters.
     * 
     * @param tag String
     * @param callDepth int
     */
    private static final String OPT_TRACE_TRIM_STR = "com.lanvino.";
    /**
     * Logs up to callDepth frames starting with the caller of trace, one per line with the prefix
     * trimmed. The frame count is capped at the stack length, so callDepth 4 on a short stack logs
     * only the frames that exist.
     */
    public static void trace(@SuppressWarnings("SameParameterValue") String tag, int callDepth) {
        int level = 3;

        StackTraceElement stack[] = Thread.currentThread().getStackTrace();

        StringBuilder sb = new StringBuilder(128);
        sb.append("Method stacktrace:");

        callDepth += level;
        if (callDepth > stack.length)
            callDepth = stack.length;

        String frame;
        for (int i = level; i < callDepth; i++) {
            frame = stack[i].toString(); // stack level i+1
            if (frame.startsWith(OPT_TRACE_TRIM_STR))
                frame = frame.substring(OPT_TRACE_TRIM_STR.length());
            sb.append("\n").append(frame);
        }

        AndroidLog.d(tag, sb.toString());
    }
    
    /*
     * Find the name of the main class running on a VM of a process in which this code is currently running
     */
    private static String mainClass;

    /**
     * Caches the first result for the process. It searches all threads for one named "main" and
     * walks its stack from the outermost frame inward, skipping framework packages. The first
     * other class found is reduced to its simple name, for example "com.example.app.MainActivity"
     * gives "MainActivity". If no class is found, "<Unknown>" is cached.
     */
    public static synchronized String getMainClassName() {
        if (mainClass == null) {
            Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
            Set<Thread> threads = stackTraces.keySet();
            Iterator<Thread> it = threads.iterator();
            while (it.hasNext()) {
                Thread thread = it.next();
                if (thread.getName().equals("main")) {
                    /*
                     * We find the main thread But its stack trace is no longer correct because we call the current method, and
                     * must be pruned
                     */
                    StackTraceElement[] ste = stackTraces.get(thread);
                    for (int ii = ste.length - 1; ii >= 0; ii--) {
                        String className = ste[ii].getClassName();
                        if (className.startsWith("dalvik.system.")
                                || className.startsWith("android.os.") 
                                || className.startsWith("android.app.")
                                || className.startsWith("android.internal.")
                                || className.startsWith("com.android.internal.")
                                || className.startsWith("java.lang."))
                            continue;
                        else {
                            if (className.contains("."))
                                mainClass = className.substring(className.lastIndexOf('.') + 1);
                            else
                                mainClass = className;

                            return mainClass;
                        }
                    }
                }
            }
            if (mainClass == null)
                mainClass = "<Unknown>";
        }
        return mainClass;
    }

    /**
     * Save text string into a file.
     * Will overwrite existing file content, if any.
     * 
     * @param fullPath Full file path string
     * @param value Value string
     * @return boolean True if file saved successfully, false otherwise
     */
    public static boolean saveTextFile(String fullPath, String value) {
        // Writes UTF-8 and replaces any previous content; closing the writer also closes the
        // underlying stream. Any exception is logged and reported as false.
        try {
            FileOutputStream fos = new FileOutputStream(fullPath);
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF8");
            out.write(value);
            out.close();
            return true;
        } catch (Exception e) {
            AndroidLog.e(TAG, "saveTextFile() Exception", e);
            return false;
        }
    }

    /**
     * Load text string from a file.
     * 
     * @param fullPath Full file path string
     * @return Text String loaded, or null if error occurred
     */
    public static String loadTextFile(String fullPath, boolean firstLineOnly) {
        // With firstLineOnly the first line is returned without a newline. Otherwise every line
        // gets "\n" appended, so "a\r\nb" becomes "a\nb\n". An empty file gives "" and any read
        // error gives null.
        StringBuilder textString = new StringBuilder(); 
        try {
            File file = new File(fullPath);
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF8");
            BufferedReader bufferedReader	= new BufferedReader(inputReader, BUFFER_SIZE);
            String receiveString = null;
            while ((receiveString = bufferedReader.readLine()) != null) {
                textString.append(receiveString);
                if (firstLineOnly)
                    break;
                else
                    textString.append("\n");
            }
            bufferedReader.close();
            inputReader.close();
        }
        catch (Exception e) {
            AndroidLog.e(TAG, "loadTextFile() Exception", e);
            textString = null;
        } 
        return (textString != null) ? textString.toString() : null;
    }

    /**
     * Load text string from a file.
     * 
     * @param fullPath Full file path string
     * @return Text String loaded, or null if error occurred
     */
    public static String loadTextFile(String fullPath) {
        // Reads the whole file, with a trailing newline after every line.
        return loadTextFile(fullPath, false);
    }

    /**
     * Load text string from a file.
     * 
     * @param fullPath Full file path string
     * @return ArrayList of String loaded, or null if error occurred
     */
    public static ArrayList<String> loadTextFileToArray(String fullPath) {
        // Returns each line without its terminator, an empty list for an empty file, and null on
        // any read error.
        ArrayList<String> textList = new ArrayList<String>(); 
        try {
            File file = new File(fullPath);
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF8");
            BufferedReader bufferedReader	= new BufferedReader(inputReader, BUFFER_SIZE);
            String receiveString = null;
            while ((receiveString = bufferedReader.readLine()) != null) {
                textList.add(receiveString);
            }
            bufferedReader.close();
            inputReader.close();
        }
        catch (Exception e) {
            AndroidLog.e(TAG, "loadTextFileToArray() Exception", e);
            textList=null;
        } 
        return textList;
    }
    
    /**
     * Returns true if file exists, false otherwise.
     * 
     * @param fullPath
     * @return boolean True if file exists, false otherwise
     */
    public static boolean fileExists(String fullPath) {
        boolean result = false;
        try {
            // Builds the File through the IO factory instead of new File, unlike the other helpers
            // here; any exception is logged and counts as missing.
            File file = Factories.getIOFactory().newFile(fullPath);
            result = file.exists();
        }
        catch (Exception e) {
            AndroidLog.e(TAG, "fileExists() Exception", e);
        } 
        return result;
    }
    
    /**
     * Delete the file, if it exists.
     * @param path The path of the file to delete.
     * @return true if the file was successfully deleted.
     */
    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be deleted, as well as on exceptions.
        try {
            return new File(path).delete();
        } catch (Exception ex) {
            AndroidLog.e(TAG, "deleteFile() Exception", ex);
            return false;
        }
    }

    /**
     * Deletes a file or directory (recursive)
     * @param fileOrDirectory The file or directory to delete.
     */
    private static void deleteFileOrDir(@Nullable File fileOrDirectory) {
        // Files are deleted, but directories are only emptied recursively; the method returns
        // before calling delete on a directory, so the directory tree itself remains.
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                deleteFileOrDir(new File(fileOrDirectory, child));
            }
            return;
        }
        boolean success = fileOrDirectory.delete();
        Log.i(TAG, "Delete success: " + success);
    }

    /**
     * Clears application cache
     * @param context Application Context
     */
    public static void clearCache(@NonNull Context context) {
        // Empties the app cache directory; the directory and its subdirectories stay in place, and
        // any exception is logged.
        try {
            File dir = context.getCacheDir();
            if ((dir != null) && dir.isDirectory()) {
                deleteFileOrDir(dir);
            }
        } catch (Exception ex) {
            Log.e(TAG, "clearCache - could not clear cache", ex);
        }
    }

    /**
     * Load C/C++ native libraries (.so files) from apk/libs folder.
     * Should only be called once at application startup.
     */
    private static boolean nativeLibsLoaded = false;
    /**
     * Synchronized together with the flag so the native libraries are loaded at most once. The CPU
     * probes are logged only and do not change which libraries load. A load failure is rethrown as
     * RuntimeException and leaves the flag false, so a later call tries again.
     */
    public static synchronized void loadCPLibraries() {
        AndroidLog.d(TAG, "Utils.loadCPLibraries() called");
        if (nativeLibsLoaded == false) {

            final boolean isNeonSupported = Utils.System.isNeonSupportedCPU();
            final boolean isArm7Device = Utils.System.isARMv7CPU();
            final boolean isArm7wNeon = (isNeonSupported && isArm7Device);

            AndroidLog.d(TAG, "isNeonSupported = " + isNeonSupported);
            AndroidLog.d(TAG, "isArm7Device = " + isArm7Device);
            AndroidLog.d(TAG, "isArm7wNeon = " + isArm7wNeon);

            AndroidLog.d(TAG, "Loading native libraries...");
            try {
                // we now always load v7 libs
                java.lang.System.loadLibrary("cpccrashreportv7");
                java.lang.System.loadLibrary("cpcmarisav7");
                java.lang.System.loadLibrary("cpcphonenumberv7");
            } catch (Throwable e2) {
                AndroidLog.e(TAG, "Error loading native libraries");
                throw new RuntimeException(e2);
            }

            nativeLibsLoaded = true;
            AndroidLog.d(TAG, "Native libraries loaded successfully");
        }
    }
    
    private static Device device;
    /**
     * Created from the first context passed in; later calls return the same instance whatever
     * context they pass.
     */
    public static Device getDevice(@NonNull Context context) {
        if (device == null) {
            device = new Device(context);
        }
        return device;
    }

    /**
     * Converts byte array to String representation of IPv4 (123.456.789.012) or IPv6 (12:34:56:78:90) address.
     * 
     * @param src
     * @return String representation of IPv4/IPv6 address
     */
    public static String getIpAddressAsText(byte[] src) {
        // Null input gives null and a length other than 4 or 16 gives "", both with a log entry.
        // IPv4 is written as dotted decimal; IPv6 as eight colon-separated hex groups with no
        // leading zeros and no "::" shortening.
        if (src == null) {
            AndroidLog.e(TAG, "Parameter src is null.");
            return null;
        }

        int sizeLog = 0;
        if(src.length == 4){
            sizeLog=0;
        } else if (src.length == 16){
            sizeLog=1;
        } else {
            AndroidLog.e(TAG, "Incorrect size of array src " + src.length);
            return "";
        }

        StringBuilder s = new StringBuilder();
        if (sizeLog != 0) {
            // ipv6
            for (int i = 0; i < 8; ++i) {
                int x = src[2 * i];
                int y = src[2 * i + 1];
                // Joins two signed bytes into one 16-bit group; the masks undo sign extension, so
                // bytes 0x20 and 0x01 give "2001" and 0x0d, 0xb8 give "db8".
                s.append(Integer.toHexString((x << 8 & 0xFF00) | (y & 0xFF)));
                if (i < 7) {
                    s.append(":");
                }
            }
        } else {
            // ipv4
            for (int i = 0; i < src.length; i++) {
                short x = src[i];
                // Masks the signed byte back to 0 to 255, so byte -64 prints as 192.
                s.append((short)(x & 0xFF));
                if (i != src.length - 1) {
                    s.append(".");
                }
            }
        }
        return s.toString();
    }

    /**
     * Returns true if screen is on, false otherwise (the screen is locked).
     * Unfortunately there is no good way to determine if the Home screen or
     * User Unlock screen is currently displayed, since any other application
     * can hold screen_dim WakeLock and the call
     * pm.isScreenOn() returns true also in that case.
     * 
     * @param context
     * @return  boolean
     */
    @Deprecated
    public static boolean isScreenOn(@NonNull Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        return pm.isScreenOn();
    }

    /**
     * Get MoH file path.
     * @param context application context
     * @param isInterrupt true = interrupt file, false = hold file
     * @return file path
     */
    public static String getMoHFilePath(Context context, boolean isInterrupt) {
        // Builds a path in the internal files directory ending in "interrupt.wav" or "hold.wav",
        // and logs it on every call.
        String ret = context.getFilesDir().getAbsolutePath() + File.separator;
        if(isInterrupt){
            ret += "interrupt.wav";
        } else {
            ret += "hold.wav";
        }

        Log.w(TAG, "Get MoH File Path: " + ret);
        return ret;
    }

    /**
     * Buffer of 65,536 bytes used by the text readers and by compressStringWithZip.
     */
    private static final int BUFFER_SIZE = 64*1024; // 64 kBytes
    /**
     * Create heap dump using name and locations as per configuration.
     * @param context Application Context
     */
    public synchronized static void createHeapDump(@NonNull Context context) {
        // Writes the dump to the root of external storage as "<app name>.hprof", replacing a
        // previous dump of the same name. Failures are only logged.
        try {
            String filePath = Environment.getExternalStorageDirectory().getPath();
            String fileName = Build.getApplicationName(context);

            filePath += ("/" + fileName + ".hprof");
            AndroidLog.d(TAG, "Dump hprof data to file: " + filePath);
            Debug.dumpHprofData(filePath);
        } catch (Exception ex) {
            AndroidLog.e(TAG, "Unable to dump hprof data", ex);
        }
    }

    /**
     * Starts profiling calls and saves them into trace file.
     * @param context Application Context
     */
    public synchronized static void startMethodTracing(@NonNull Context context) {
        // Uses the application name as the trace file name; the trace is complete only after
        // stopMethodTracing runs.
        String fileName = Build.getApplicationName(context);

        AndroidLog.d(TAG, "Start method tracing to file: " + fileName);
        Debug.startMethodTracing(fileName);
    }

    /**
     * Stops ongoing calls profiling. Must be called after startMethodTracing to create trace file.
     */
    public synchronized static void stopMethodTracing() {
        AndroidLog.d(TAG, "Stop method tracing");
        Debug.stopMethodTracing();
    }

    /**
     * Builds the exception message, the cause's text ("null" when there is none) and one "at" line
     * per frame of this exception; frames of the cause are not included.
     */
    public static String getFormattedStackTraceString (Exception e) {
        StringBuilder stackTrace = new StringBuilder();
        stackTrace.append("Exception message: ").append(e.getMessage()).append("\n");
        stackTrace.append("Cause: ").append(e.getCause());
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stackTrace.append("\n").append("at ").append(stackTraceElement);
        }
        return stackTrace.toString();
    }

    /**
     * If set, auto send log and don't prompt for dialog. 
     * Clear value if disabled.
     * @param context
     * @param set
     * @param message
     * @return True if value stored successfully
     */
    public static boolean setAutoSendLog(@Nullable Context context, boolean set, String message) {
        // The file's presence is the flag and its content is the message; clearing deletes it, so
        // false is returned when the file was already missing. getDeviceId sets it with its
        // mismatch message.
        String fullPath = getFilesDirectory(context) + File.separatorChar + AUTOSENDLOG_FILENAME;
        if (set) {
            return saveTextFile(fullPath, message);
        }
        else {
            return deleteFile(fullPath);
        }
    }
    
    /**
     * If set, auto send log and don't prompt for dialog. 
     * Clear value if disabled.
     * @param context
     * @param set
     * @return True if value stored successfully
     */
    public static boolean setAutoSendLog(@Nullable Context context, boolean set) {
        // Sets or clears the marker with empty content.
        return setAutoSendLog(context, set, "");
    }

    /**
     * Read auto send log preference.
     * @param context
     * @return boolean
     */
    public static boolean checkAutoSendLog(@Nullable Context context) {
        String fullPath = getFilesDirectory(context) + File.separatorChar + AUTOSENDLOG_FILENAME;
        // Only the presence of the file matters; its message content is not read.
        return fileExists(fullPath);
    }

    public static final class Brands {
        public static boolean isGeneric(@NonNull Context context) {
            // Exact, case-sensitive match against three generic brand names.
            return Build.getBrandName(context).equals("Generic") || Build.getBrandName(context).equals("GenericCCS") || Build.getBrandName(context).equals("BroadWorks");
        }

        public static boolean isBrand(@NonNull Context context, @NonNull String brand) {
            // Compares the brand resource ignoring case.
            return Build.getBrandName(context).equalsIgnoreCase(brand);
        }

        public static boolean isLuckyMobileBrand(Context context) {
            // True for either of two spellings of the brand, compared through isBrand and so
            // ignoring case.
            return isBrand(context, "LuckyMobile") || isBrand(context,"LuckyMobileTest");
        }
        
        public static boolean isMetaswitchBrand(Context context) {
        	return isBrand(context, "Metaswitch");
        }
        
        public static boolean isPhytterBrand(Context context) {
        	return isBrand(context, "Phytter");
        }
    }

    /**
     * Build facts read from string resources and package info; the values are resource strings,
     * and flags count as true only when the resource is exactly "1".
     */
    public static final class Build {
        private static String cachedAppVersionShort;

        public static boolean isTabletBuild(@NonNull Context context) {
            // The tablet flag comes from the project-name resource, not from the device.
            return context.getString(R.string.app_project).equals("BriaTablet");
        }

        public static String getBrandName(@NonNull Context context) {
            return context.getString(R.string.app_brand);
        }

        public static String getBaseBrandName(@NonNull Context context) {
            return context.getString(R.string.app_base_brand);
        }

        public static boolean isSubBrand(@NonNull Context context) {
            // A sub-brand needs a base-brand resource that is non-empty and not "Generic".
            return !getBaseBrandName(context).isEmpty() && !getBaseBrandName(context).equals("Generic");
        }

        public static String getVendorName(@NonNull Context context) {
            return context.getString(R.string.app_vendor);
        }

        public static String getLongVendorName(@NonNull Context context) {
            return context.getString(R.string.app_vendor_long);
        }

        public static String getApplicationName(@NonNull Context context) {
            return context.getString(R.string.app_name);
        }

        public static String getLongApplicationName(@NonNull Context context) {
            return context.getString(R.string.app_name_long);
        }

        public static String getAltApplicationName(@NonNull Context context) {
            return context.getString(R.string.app_name_alt);
        }

        public static String getProjectName(@NonNull Context context) {
            return context.getString(R.string.app_project);
        }

        /**
         * Returns the package versionName, or "" when the package lookup fails.
         */
        public static String getVersion(@NonNull Context context) {
            PackageManager manager = context.getPackageManager();
            String version = "";
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Throwable ignored) {
            }
            return version;
        }

        /**
         * Retrieves version name without the extension.
         *
         * @param context -
         *                application Context.
         * @return String version including only first three starting numbers.
         */
        private static final int MAX_HOCKEY_LOG_LINES = 10000;

        public static String getThreeDigitVersion(@NonNull Context context) {
            if (cachedAppVersionShort == null) {
                String version = getVersion(context);

                int length = version.length();
                int dots = 0;
                for (int i = 0; i < length; i++) {
                    if (version.charAt(i) == '.') {
                        dots++;
                        if (dots >= 3) {
                            length = i;
                            break;
                        }
                    }
                }
                cachedAppVersionShort = version.substring(0, length);
            }

            return cachedAppVersionShort;
        }

        @SuppressLint("NewApi")
        public static String getVersionCode(@NonNull Context context) {
            PackageManager manager = context.getPackageManager();
            String versionCode = "";
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                // getLongVersionCode only available on API28+, and preferred. getVersionCode is deprecated in API28+
                versionCode = "" + ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) ? info.getLongVersionCode() : info.versionCode);
            } catch (Exception ignored) {
            }
            return versionCode;
        }

        public static String getRevision(@NonNull Context context) {
            return context.getString(R.string.app_revision);
        }

        /**
         * Constructs and returns full version of the application:
         * the version name followed by the revision.
         * 
         * @param context -
         *                application Context.
         * 
         * @return String complete version.
         */
        public static String getFullVersion(@NonNull Context context) {
            // Joins version name and revision with a dot, for example "1.2.3" and "4567" give
            // "1.2.3.4567".
            return getVersion(context) + "." + getRevision(context);
        }

        public static String getSdkBuildStamp(@NonNull Context context) {
            return context.getString(R.string.app_sdk_build);
        }

        public static String getBuildJobName(@NonNull Context context) {
            return context.getString(R.string.app_build_job);
        }

        public static String getBuildDate(@NonNull Context context) {
            return context.getString(R.string.app_build_date);
        }

        public static String getBuildPlatform(@NonNull Context context) {
            return context.getString(R.string.app_platform);
        }

        public static String getBuildType(@NonNull Context context) {
            return context.getString(R.string.app_build_type);
        }

        public static String getBillingType(@NonNull Context context) {
            return context.getString(R.string.app_billing_type);
        }

        public static boolean isProGuardBuild(@NonNull Context context) {
            // Like the flag checks below, the resource must be exactly "1" to count as true.
            return context.getString(R.string.app_proguard).equals("1");
        }

        public static boolean isCpcCrashHandlerEnabled(@NonNull Context context) {
            return context.getString(R.string.app_cpccrashhandler).equals("1");
        }

        public static boolean isNdkCrashHandlerEnabled(@NonNull Context context) {
            return context.getString(R.string.app_ndkcrashhandler).equals("1");
        }

        public static boolean isHockeyAppBuild(@NonNull Context context) {
            return context.getString(R.string.app_hockeyapp).equals("1");
        }

        public static boolean isHockeyAppEnabled(@NonNull Context context) {
            // Enabled exactly when the build flag says so; there is no separate runtime switch.
            return isHockeyAppBuild(context);
        }

        /**
         * Detect if the application source for this instance was built with MonkeyTalk.
         * @param context Application context
         * @return true if it was built with MonkeyTalk
         */
        public static boolean isMonkeyTalkBuild(@NonNull Context context) {
            return context.getString(R.string.app_monkeytalk).equals("1");
        }

        /**
         * Detect if the application source for this instance was built with the AirWatch MDM integration.
         * @param context Application context
         * @return true if it was built for AirWatch
         */
        public static boolean isAirWatchBuild(@NonNull Context context) {
            return context.getString(R.string.app_airwatch).equals("1");
        }

        /**
         * Detect if the application source for this instance was built with the Good Dynamics MDM integration.
         * @param context Application context
         * @return true if it was built for Good Dynamics
         */
        public static boolean isGoodDynamicsBuild(@NonNull Context context) {
            return context.getString(R.string.app_gooddynamics).equals("1");
        }

        /**
         * Detects if application was built by Eclipse (local build).
         * 
         * @param context
         * @return boolean
         */
        public static boolean isEclipseBuild(@NonNull Context context) {
            // A job name of "Unknown" or "Eclipse" counts as this kind of local build.
            return getBuildJobName(context).equals("Unknown") || getBuildJobName(context).equals("Eclipse");
        }

        /**
         * Detects if application was built by Ant (local build).
         * 
         * @param context
         * @return boolean
         */
        public static boolean isAntBuild(@NonNull Context context) {
            return getBuildJobName(context).equals("Ant");
        }

        /**
         * Detects if application was built locally (either by Eclipse or Ant).
         * 
         * @param context	       Context
         * @return boolean
         */
        public static boolean isLocalBuild(@NonNull Context context) {
            return isEclipseBuild(context) || isAntBuild(context);
        }

        /**
         * Detects if application was built by Jenkins (auto build).
         * 
         * @param context
         * @return boolean
         */
        public static boolean isJenkinsBuild(@NonNull Context context) {
            // Defined as neither of the two local build kinds, so it is always the opposite of
            // isLocalBuild.
            return !isEclipseBuild(context) && !isAntBuild(context);
        }

        /**
         * Returns true if this application build is a debug build.
         * 
         * @param context	       Context
         * @return boolean
         */
        public static boolean isDebug(@NonNull Context context) {
            return context.getString(R.string.app_debug).equals("1");
        }

        /**
         * Returns true if this application build is a release build.
         * 
         * @param context	       Context
         * @return boolean
         */
        public static boolean isRelease(@NonNull Context context) {
            return !isDebug(context);
        }

        /**
         * Returns true if the revision of this build is unknown or marked as Eclipse.
         * 
         * @param context	       Context
         * @return boolean
         */
        public static boolean isEclipse(@NonNull Context context) {
            // Checks the revision resource for the two bracketed markers.
            return getRevision(context).equals("[Unknown]") || getRevision(context).equals("[Eclipse]");
        }

        /**
         * Check for common problems with product installation.
         * Returns false in case of detection of bad installation which can lead to problems with application startup.
         * @param context Application Context
         */
        public static boolean isValidInstallation(@NonNull Context context) {

            // checks are skipped on API 24 and above
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // On API 24 and up no checks run and the installation is always reported valid.
                return true;
            }

            try {
                File privateDir = context.getFilesDir();
                if (!privateDir.exists()) {
                    AndroidLog.e(TAG, "isValidInstallation() failed: cannot access files directory!");
                    return false;
                }
                String privateDirPath = privateDir.getAbsolutePath();
                AndroidLog.e(TAG, "filesDir - " + privateDirPath);

                // test files directory and also directory above it
                if (privateDirPath.endsWith("/files")) {
                    // For example "/data/data/pkg/files" leads to
                    // "/data/data/pkg/lib/libcpcapi2.so", which must exist. A files path with
                    // another ending only logs a warning and passes.
                    String libPathName = privateDirPath.substring(0, privateDirPath.length() - "/files".length()) + "/lib";
                    AndroidLog.e(TAG, "libDir - " + libPathName);

                    File libFile = new File(libPathName + "/" + "libcpcapi2.so");
                    if (!libFile.exists()) {
                        AndroidLog.e(TAG, "isValidInstallation() failed: required libraries not found!");
                        return false;
                    }
                } else {
                    AndroidLog.w(TAG, "isValidInstallation() warning, files directory: " + privateDirPath);
                }
            } catch (Exception ex) {
                AndroidLog.e(TAG, "isValidInstallation() exception", ex);
                // Any exception during the checks counts as an invalid installation.
                return false;
            }

            return true;
        }

        /**
         * Comment attached to crash reports; starts empty and is replaced only through the setter.
         */
        private static String hockeyAppCrashComment = "";
        public static void setHockeyAppCrashComment(String comment) {
            hockeyAppCrashComment = comment;
        }
        public static String getHockeyAppCrashComment() {
            return hockeyAppCrashComment;
        }

        /**
         * Log identifier for crash reports; null until the setter is called.
         */
        private static String hockeyAppCrashLogId = null;
        public static void setHockeyAppCrashLogId(String logId) {
            hockeyAppCrashLogId = logId;
        }
        public static String getHockeyAppCrashLogId() {
            return hockeyAppCrashLogId;
        }

        /**
         * Create a description text for HockeyApp crash report
         * @param context Application Context
         * @return anonymized system log
         */
        public static String getHockeyAppCrashDescription(@NonNull Context context) {
            // Reads up to 10,000 lines of the system log, passes them through LogAnonymizer and
            // returns the result as one string; sizes are logged for diagnosis.
            AndroidLog.d(TAG, "getHockeyAppCrashDescription [start]");
            ArrayList<String> logLines = Log.getSystemLogAsArray(context, MAX_HOCKEY_LOG_LINES);
            int lines = logLines.size();
            StringBuilder anonymizedLines = new StringBuilder();
            AndroidLog.d(TAG, "Starting LogAnonymizer");
            anonymizedLines.append(LogAnonymizer.anonymizeLinesToString(logLines));
            AndroidLog.d(TAG, "Crash description size: " + anonymizedLines.length() + " bytes (" + lines + " lines)");
            AndroidLog.d(TAG, "getHockeyAppCrashDescription [end]");
            return  anonymizedLines.toString();
        }
    }
    
    public static final class Text {
        /**
        * Get a string resource based on SIP error code
        * @param code SIP error code
        * @return A string representation of the error code
        */
        @NonNull
        public static String getSIPErrorString(@Nullable Context context, int code, String reasonCode) {
            // Without a context returns "". A null reason gives the text "null" and a blank reason
            // is returned as given.
            if (context == null) {
                return "";
            }
            if((reasonCode == null)||(reasonCode.trim().isEmpty())){
                return String.valueOf(reasonCode);
            }
            reasonCode = reasonCode.trim();
            String result = null;

            // look up a string resource named after the reason
            int resID = context.getResources().getIdentifier(reasonCode, "string", context.getPackageName());
            // First tries a string resource whose name is the trimmed reason text itself.
            if (resID != 0) {//has result
                result = context.getString(resID);
            }

            String codeStr = reasonCode;
            // Then, for a non-zero code, strips a leading "<code> -" and removes spaces after
            // uppercasing. For example code 486 with reason "486 -Busy Here" looks up the resource
            // "BUSYHERE".
            if((result == null) && (code != 0)) {
                String pre = code + " -";
                String stripped = reasonCode;
                if (stripped.startsWith(pre)) {
                    stripped = stripped.substring(pre.length());
                }
                codeStr = stripped.toUpperCase(Locale.getDefault()).replaceAll(" ", "");

                // get resource ID from resources
                resID = context.getResources().getIdentifier(codeStr, "string", context.getPackageName());
                if (resID != 0) {
                    result = context.getString(resID);
                }
            }

            /** Get error code message with own way */
            if (result == null) {
                // Finally maps the numeric code to a fixed resource. Unlisted codes fall back to
                // the reason text, or to the unknown string when stripping left nothing, for
                // example reason "486 -" with code 486.
                switch (code) {
                    case 400:
                        result = context.getString( R.string.tSipErr_400_BAD_REQUEST );
                        break;
                    case 401:
                        result = context.getString( R.string.tSipErr_401_UNAUTHORIZED );
                        break;
                    case 403:
                        result = context.getString( R.string.tSipErr_403_FORBIDDEN );
                        break;
                    case 404:
                        result = context.getString( R.string.tSipErr_404_NOT_FOUND );
                        break;
                    case 408:
                        result = context.getString( R.string.tSipErr_408_REQUEST_TIMEOUT );
                        break;
                    case 407:
                        result = context.getString( R.string.tSipErr_407_PROXY_AUTHENTICATION_REQUIRED );
                        break;
                    case 405:
                        result = context.getString( R.string.tSipErr_405_METHOD_NOT_ALLOWED );
                        break;
                    case 406:
                        result = context.getString( R.string.tSipErr_406_NOT_ACCEPTABLE );
                        break;
                    case 413:
                        result = context.getString( R.string.tSipErr_413_REQUEST_ENTITY_TOO_LARGE );
                        break;
                    case 414:
                        result = context.getString( R.string.tSipErr_414_REQUEST_URI_TOO_LONG );
                        break;
                    case 415:
                        result = context.getString( R.string.tSipErr_415_UNSUPPORTED_MEDIA_TYPE );
                        break;
                    case 416:
                        result = context.getString( R.string.tSipErr_416_UNSUPPORTED_URI_SCHEME );
                        break;
                    case 420:
                        result = context.getString( R.string.tSipErr_420_BAD_EXTENTION );
                        break;
                    case 421:
                        result = context.getString( R.string.tSipErr_421_EXTENTION_REQUIRED );
                        break;
                    case 422:
                        result = context.getString( R.string.tSipErr_422_SESSION_INTERVAL_TOO_SMALL );
                        break;
                    case 423:
                        result = context.getString( R.string.tSipErr_423_INTERVAL_TOO_BRIEF );
                        break;
                    case 480:
                        result = context.getString( R.string.tSipErr_480_TEMPORARILY_UNAVAILABLE );
                        break;
                    case 481:
                        result = context.getString( R.string.tSipErr_481_CALL_TRANSACTION_DOES_NOT_EXIST );
                        break;
                    case 484:
                        result = context.getString( R.string.tSipErr_484_ADDRESS_INCOMPLETE );
                        break;
                    case 483:
                        result = context.getString( R.string.tSipErr_483_TOO_MANY_HOPS );
                        break;
                    case 486:
                        result = context.getString( R.string.tSipErr_486_BUSY_HERE );
                        break;
                    case 487:
                        result = context.getString( R.string.tSipErr_487_REQUEST_TERMINATED );
                        break;
                    case 488:
                        result = context.getString( R.string.tSipErr_488_NOT_ACCEPTED_HERE );
                        break;
                    case 489:
                        result = context.getString( R.string.tSipErr_489_BAD_EVENT );
                        break;
                    case 500:
                        result = context.getString( R.string.tSipErr_500_SERVER_INTERNAL_ERROR );
                        break;
                    case 501:
                        result = context.getString( R.string.tSipErr_501_NOT_IMPLEMENTED );
                        break;
                    case 502:
                        result = context.getString( R.string.tSipErr_502_BAD_GATEWAY );
                        break;
                    case 503:
                        result = context.getString( R.string.tSipErr_503_SERVICE_UNAVAILABLE );
                        break;
                    case 504:
                        result = context.getString( R.string.tSipErr_504_SERVER_TIME_OUT );
                        break;
                    case 505:
                        result = context.getString( R.string.tSipErr_505_VERSION_NOT_SUPPORTED );
                        break;
                    case 603:
                        result = context.getString( R.string.tSipErr_603_DECLINE );
                        break;
                    case 604:
                        result = context.getString( R.string.tSipErr_604_DOES_NOT_EXIST_ANYWHERE );
                        break;
                    case 433:
                        result = context.getString( R.string.tSipErr_433_ANONYMITY_DISALLOWED );
                        break;
                    case 491:
                        result = context.getString( R.string.tSipErr_491_REQUEST_PENDING );
                        break;
                    case 493:
                        result = context.getString( R.string.tSipErr_493_UNDECIPHERABLE );
                        break;
                    case 513:
                        result = context.getString( R.string.tSipErr_513_MESSAGE_TOO_LARGE );
                        break;
                    case 600:
                        result = context.getString( R.string.tSipErr_600_BUSY_EVERYWHERE );
                        break;
                    case 606:
                        result = context.getString( R.string.tSipErr_606_NOT_ACCEPTABLE );
                        break;
                    default:
                        if (codeStr.isEmpty()) {
                            result = context.getString( R.string.tUnknown );
                        }else{
                            result = reasonCode;
                        }

                }
            }
            // An empty resource string also falls back to the trimmed reason.
            if (TextUtils.isEmpty(result)) {
                result = reasonCode;
            }
            return result;
        }
        
        /**
         * Returns the source string repeated the given number of times.
         * @param src
         * @param count
         * @return repeated string
         */
        public static String repeatString(String src, int count) {
            // "ab" with count 3 gives "ababab"; count 0 gives "" and an empty source is returned
            // at once.
            if (src.isEmpty())
                return src;

            StringBuilder sb = new StringBuilder(src.length() * count);
            for (int i = 0; i < count; i++)
                sb.append(src);
            return sb.toString();
        }

        /**
         * 
         * @param delimiters
         * @return null-safe operation.
         */
        private static boolean isDelimiter(char ch, char[] delimiters) {
            // A null delimiter array means whitespace delimits words.
            if (delimiters == null)
                return Character.isWhitespace(ch);
            for (char delimiter : delimiters) {
                if (ch == delimiter)
                    return true;
            }
            return false;
        }
        
        /**
         * 
         * @param dest
         * @param delimiters
         * @return null-safe operation.
         */
        public static String capitalize(String dest, char... delimiters) {
            // Title-cases the first character of the text and the first character after each
            // delimiter, leaving the rest as is: "hello world" gives "Hello World". Calling it
            // with no delimiter arguments passes an empty array, so the text comes back unchanged;
            // pass null to split on whitespace.
            int delimLen = (delimiters == null ? -1 : delimiters.length);
            if (TextUtils.isEmpty(dest) || (delimLen == 0))
                return dest;
            char buffer[] = dest.toCharArray();
            boolean capitalizeNext = true;
            for (int i = 0; i < buffer.length; i++) {
                char ch = buffer[i];
                if (isDelimiter(ch, delimiters))
                    capitalizeNext = true;
                else if (capitalizeNext) {
                    buffer[i] = Character.toTitleCase(ch);
                    capitalizeNext = false;
                }
            }
            return new String(buffer);
        }

        public static String capitalizeFully(String dest, char... delimiters) {
            // Lowercases with the default locale before capitalizing, so "hELLO wORLD" with null
            // delimiters gives "Hello World"; the same empty-array rule applies.
            int delimLen = (delimiters == null ? -1 : delimiters.length);
            if (TextUtils.isEmpty(dest) || (delimLen == 0))
                return dest;
            return capitalize(dest.toLowerCase(Locale.getDefault()), delimiters);
        }
        
        @NonNull
        public static String splitCamelCase(@NonNull String s) {
            // Inserts a space at three kinds of zero-width boundary: before an uppercase that
            // starts a word after an uppercase run, before an uppercase after a non-uppercase, and
            // between a letter and a non-letter. "getHTTPResponse200" becomes "get HTTP Response
            // 200".
            return s.replaceAll(
                    String.format("%s|%s|%s",
                            "(?<=[A-Z])(?=[A-Z][a-z])",
                            "(?<=[^A-Z])(?=[A-Z])",
                            "(?<=[A-Za-z])(?=[^A-Za-z])"
                    ), " ");
        }
        
        /**
         * Get md5 hash of a string.
         * @param str - String to be hashed 
         * @return - Hashed String
         */
        public static String md5hash(String str) {
            // Returns "" when MD5 is not available.
            return md5hash(str, "");
        }

        /**
         * Get md5 hash of a string.
         * @param str - String to be hashed
         * @param nullResult - returned if MD5 is not available
         * @return - Hashed String
         */
        public static String md5hash(String str, String nullResult) {
            // Hashes the string's bytes in the platform default charset and returns nullResult
            // only if MD5 is missing; a null str throws NullPointerException.
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                byte[] digest = md.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte abyte : digest) {
                    hexString.append(Integer.toHexString(abyte & 0xFF));
                }
                return hexString.toString();
            } catch (NoSuchAlgorithmException ex) {
                AndroidLog.w(TAG, "md5hash failed", ex);
            }
            return nullResult;
        }
        
        /**
         * Get SHA-1 hash of a string.
         * @param str - String to be hashed
         * @return - Hashed String, or empty string if fails
         */
        public static String sha1hash(String str) {
            // Uppercase hex with every byte padded to two digits, so the result is always 40
            // characters; byte 0x0A gives "0A". Returns "" if SHA-1 is missing.
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(str.getBytes());
                byte[] digest = md.digest();
                StringBuilder hexString = new StringBuilder();

                for (byte abyte : digest) {
                    String s = Integer.toHexString(abyte & 0xFF).toUpperCase();
                    if (s.length() == 1)
                        s = "0" + s;
                    hexString.append(s);
                }

                return hexString.toString();
            } catch (NoSuchAlgorithmException ex) {
                AndroidLog.w(TAG, "sha1hash failed", ex);
            }
            return "";
        }
        
        /**
         * Generate random hex string with given length.
         * @param len - String length
         * @return Random string, or empty string if error occurs
         */
        public static String makeRandomHex(int len) {
            // Each character is one lowercase hex digit drawn from SecureRandom, so len 8 gives
            // something like "3f09a1c7"; a zero or negative length gives "".
            if (len <= 0)
                return "";

            SecureRandom random = new SecureRandom();
            StringBuilder hashKey = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                hashKey.append(Character.forDigit(random.nextInt(16), 16));
            }

            return hashKey.toString();
        }
        
        public static String makeFormattedTimeString(@NonNull Context context, @NonNull Date date) {
            // Successive divisors turn seconds into minutes, hours, days, weeks and then about
            // 12-week spans; the last entry stops the loop.
            int[] fuzzyTimer= new int[] {60, 60, 24, 7, 12, Integer.MAX_VALUE};   				//fuzzy time constant
            long longDate = date.getTime();
            long curLongDate = java.lang.System.currentTimeMillis();
            long longDiff = (curLongDate - longDate);
            // Default text: the time when the date is today, otherwise the date, both in short
            // format.
            String ret = (String) DateUtils.formatSameDayTime
                    (longDate, curLongDate, DateFormat.SHORT, DateFormat.SHORT);

            // Dates now or in the future keep the default text.
            if (longDiff <= 0)
                return ret;

            longDiff /= 1000;

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int day = c.get(Calendar.DAY_OF_WEEK);    //get a day of week, (sun = 1,mon = 2,...)

            // When the date's weekday is exactly one before today's and less than three days have
            // passed, the single-day text is returned.
            if (((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - day) == 1) && (longDiff < ((long)3 * 24 * 3600))) { //3 Days in seconds
                return context.getString(R.string.fuzzyTime_single_day);
            }

            int index = 0;
            // Divides while the value exceeds the current unit; 3 days (259,200 s) goes to 4,320,
            // 72, then 3, stopping at index 3, while 2 hours (7,200 s) stops at index 2 with the
            // value 2.
            while(fuzzyTimer[index] < longDiff) {
                longDiff /= (long)fuzzyTimer[index];
                index++;
            }

            switch(index) {
                case 0:
                case 1:
                case 2:
                    return ret;
                // Index 3 means under a week in days, so the weekday name is shown; every other
                // index keeps the default time or date text.
                case 3: //same week
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
                    ret = sdf.format(date);
                    break;
                case 4:
                    return ret;
                case 5:
                    return ret;

            }
            return ret;
        }

        /**
         * The function take a original string, and a entry name, return a compressed byte array 
         * @param original: original string waiting for compress
         * @param entryName: if a zip file contains many independent files, entryName is the name of file needs zip
         * @return: compressed byte array
         * @throws IOException
         */
        public static byte[] compressStringWithZip(String original, String entryName) throws IOException {
            // Packs the UTF-8 bytes as one zip entry named entryName, copying them in 64 KiB
            // chunks.
            byte[] buffer = new byte[BUFFER_SIZE];

            byte[] bytes = original.getBytes("utf-8");
            // Use buffer to read bytes from inputStream 
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(bytes), BUFFER_SIZE);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Create a ZipOutputStream to archive bytes
            ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
            ZipEntry entry = new ZipEntry(entryName); 
            zipOutputStream.putNextEntry(entry);
            int len;
            while ((len = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                zipOutputStream.write(buffer, 0, len);
            }

            // Closing finishes the entry and writes the zip directory; the byte array is complete
            // only after this, so it must come before toByteArray.
            zipOutputStream.close();

            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Returns the argument incremented by one.
     * 
     * @param arg
     * @return int
     */
    public static int testMethod1(int arg) {
        // Returns the argument plus one; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        return arg + 1;
    }

    /**
     * Method to eat up memory. Allowed characters range is from 32 to 127.
     * 
     * @param startAfter Start delay in sec, or -1 to immediately stop it.
     * @param loopDelay Delay between subsequent allocations, in sec.
     * @param skip Don't clear any previous allocations if false.
     */
    private static boolean stopEatMemory = false;
    /**
     * The running allocation thread, or null when none runs; the thread resets it to null when it
     * ends so another can start.
     */
    private static Thread eatMemoryThread = null;
    public static synchronized void eatMemory(final int startAfter, final int loopDelay, final boolean skip) {
        AndroidLog.d(TAG, "eatMemory() startAfter=" + startAfter + ", loopDelay=" + loopDelay + ", autoClear=" + skip);
        // A negative startAfter only raises the stop flag; a running thread notices it after
        // finishing its current pass and sleep.
        if (startAfter < 0) {
            stopEatMemory = true;
            return;
        }
        // Only one allocation thread runs at a time; further start requests are ignored.
        if (eatMemoryThread != null)
            return;

        stopEatMemory = false;
        eatMemoryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AndroidLog.d(TAG, "eatMemory() thread started");
                Utils.sleep(startAfter * 1000);

                Random rndChar = new Random();
                // Each pass adds 1,000,000 strings of 500 copies of one printable character (codes
                // 32 to 127), about 500 million characters. With skip true the previous pass is
                // cleared first, so roughly one pass stays in use; with false the passes
                // accumulate.
                int allocations = 1000000;
                ArrayList<String> memStrings = new ArrayList<String>();
                StringBuilder tmpStr;
                int maxChar = 128 - 32;
                int len = 500;

                while (!stopEatMemory) {
                    AndroidLog.d(TAG, "eatMemory() loop");
                    if (skip)   // clear any previous allocations
                        memStrings.clear();

                    for (int i = 0; i < allocations; i++) {
                        tmpStr = new StringBuilder("");
                        tmpStr.append((char) (rndChar.nextInt(maxChar) + 32));
                        memStrings.add(Text.repeatString(tmpStr.toString(), len));
                    }
                    Utils.sleep(loopDelay * 1000);
                }
                AndroidLog.d(TAG, "eatMemory() thread stopped");
                eatMemoryThread = null;
            }
        }, "EatMemoryThread");
        eatMemoryThread.start();

    }

    /**
     * Starts the allocation thread with each pass clearing the previous one.
     */
    public static synchronized void eatMemory(int startAfter, int loopDelay) {
        eatMemory(startAfter, loopDelay, true);
    }

    public static synchronized void eatMemory(int startAfter) {
        // Starts the allocation thread with 1 second between passes, each pass clearing the
        // previous one.
        eatMemory(startAfter, 1, true);
    }

}
