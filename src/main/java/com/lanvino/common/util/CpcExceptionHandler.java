/*
 * Installs a process-wide uncaught exception handler. On a crash it records a flag in a small
 * file, logs the exception with general and memory details, then passes the exception on to the
 * default handler that was set before it. The flag file holds "yes" or "no": checkIfCrashed reads
 * it at a later start, and checkIfCrashedAndResetStatus clears it so each crash is reported once.
 * Reads and writes use the service's files directory when ControllersService is alive and the
 * application's otherwise.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.modules.BriaGraph;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CpcExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Tiny buffer, since this class only writes "yes" or "no" to the file.
     */
    private static final int BUFFER_SIZE = 8;
    private static final String TAG = "CpcExceptionHandler";
    private static final String FILE_NAME = "sendLogs";
    private static final String VALUE_YES = "yes";
    private static final String VALUE_NO = "no";

    private Thread.UncaughtExceptionHandler defaultUEH;
    /**
     * Weak so the handler, which stays installed for the life of the process, does not keep the
     * context alive; the reference may already be cleared when a crash happens.
     */
    private WeakReference<Context> mContextRef;

    public CpcExceptionHandler(@NonNull Context context) {
        mContextRef = new WeakReference<Context>(context);
        // Captured before register replaces the default, so the previous handler can still run
        // after this one.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Log.d(TAG, "Default exception handler: " + defaultUEH);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The flag is written before logging, so it is already on disk even if logging throws.
        setCrashed(true);
        logException(mContextRef.get(), throwable);

        // When no handler existed before, defaultUEH is null and this call throws; the catch logs
        // that instead of letting the handler itself fail.
        try {
            defaultUEH.uncaughtException(thread, throwable);
        } catch (Throwable ignored) {
            Log.e(TAG, "Default exception handler not invoked", ignored);
        }
    }

    public static void logException(@NonNull Context context, Throwable throwable) {

        Log.e(TAG, "########## Cpc unexpected exception ##########");
        Log.e(TAG, throwable.toString(), throwable);

        LogUtils.logGeneralInfo(context);
        LogUtils.logMemoryInfo(context);
    }

    /**
     * The instanceof check keeps repeated calls from wrapping a second instance of this handler
     * around the first.
     */
    public static void register(@NonNull Context context) {
        if (!isRegistered()) {
            Thread.setDefaultUncaughtExceptionHandler(new CpcExceptionHandler(context));
            Log.d(TAG, "Registered new exception handler: " + Thread.getDefaultUncaughtExceptionHandler());
        }
    }

    public static boolean isRegistered() {
        return Thread.getDefaultUncaughtExceptionHandler() instanceof CpcExceptionHandler;
    }

    private static void setCrashed(boolean bValue) {
        ControllersService service = ControllersService.get();
        String filePath = "";
        // Without a live service the flag goes to the application's files directory, the same one
        // the service has, so a check at the next start finds it before the service is created.
        if (service == null) {
            filePath = Utils.getFilesDirectory(BriaGraph.INSTANCE.getApplication());
        } else {
            filePath = Utils.getFilesDirectory(service);
        }
        filePath += "/" + FILE_NAME;

        try {
            BufferedWriter bwriter = new BufferedWriter(new FileWriter(filePath), BUFFER_SIZE);
            bwriter.write(bValue ? VALUE_YES : VALUE_NO);
            bwriter.flush();
            bwriter.close();
            if (bValue) {
                Log.d(TAG, "User will be asked to send logs on next application start");
            }
        } catch (IOException ex1) {
            Log.e(TAG, "Unable to write settings to file: " + FILE_NAME, ex1);
        }
    }

    public static boolean checkIfCrashed() {
        ControllersService service = ControllersService.get();
        String filePath = "";
        if (service == null) {
            filePath = Utils.getFilesDirectory(BriaGraph.INSTANCE.getApplication());
        } else {
            filePath = Utils.getFilesDirectory(service);
        }
        filePath += "/" + FILE_NAME;

        String value;
        boolean bValue = false;
        File settingsFile = new File(filePath);
        // A missing file, an empty file or a read error all count as not crashed; only a first
        // line exactly equal to "yes" counts as crashed.
        if (settingsFile.exists() == true) {
            try {
                BufferedReader breader = new BufferedReader(new FileReader(filePath), BUFFER_SIZE);
                value = breader.readLine();
                if (value != null) {
                    bValue = value.contentEquals(VALUE_YES);
                }
                breader.close();
            } catch (IOException ex1) {
                Log.w(TAG, "Unable to read settings file: " + FILE_NAME);
            }
        }
        Log.d(TAG, "checkIfCrashed: " + bValue);

        return bValue;
    }

    public static boolean checkIfCrashedAndResetStatus() {
        Log.d(TAG, "Checking for crashes and resetting status");

        // Writes "no" only when the flag was set, so a normal start does not rewrite the file.
        boolean bValue = checkIfCrashed();
        if (bValue) {
            setCrashed(false);
        }

        return bValue;
    }

}
