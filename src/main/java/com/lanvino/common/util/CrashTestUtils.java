/*
 * Handles special dial strings used as developer test codes. A number wrapped in "*****" and
 * "#####" is stripped and matched against ECrashCode, and the matching action runs in place of a
 * call. The actions force Java or native crashes, hang or block the calling thread, trigger
 * assertion and failure logging, dump heap and debug state, control method tracing and logging, or
 * run timing benchmarks built on Stopwatch and Benchmark. onCall returns true when it handled the
 * number and false when the caller should treat it as an ordinary number.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.lanvino.common.controller.settings.core.utils.Benchmark;
import com.lanvino.common.suainterface.jni.NativeCrashHandler;

public class CrashTestUtils {

    private static final String TAG = "CrashTestUtils";

    private static Benchmark mSettingsBenchmark;

    /**
     * Digit strings compared exactly with the dialled number once the prefix and suffix are
     * removed. If two entries shared a value, onCall would run only the one declared first.
     */
    private enum ECrashCode {
        CRASH("27274"),
        CRASH1("272741"),

        NCRASH("627274"),
        NCRASH1("6272741"),
        NCRASH2("6272742"),
        NCRASH3("6272743"),

        ANR("267"),

        SLEEP5("753375"),
        SLEEP10("7533710"),
        SLEEP30("7533730"),

        ASSERT("277378"),

        FAIL("3245"),
        FAIL1("32451"),
        FAIL2("32452"),

        DUMP("3867"),

        TRSTART("8778278"), //tr(c)(start)
        TRSTOP("877867"), //tr(c)(stop)

        ALOG("2564"), //a(logs)

        LOG("564"), //log
        SYSLOG("797564"), //sys(log)
        NOLOG("66564"), //no(log)

        SWATCH("792824"), //swatch

        BENCH("23624"), //bench
        BENCH2("236242"); //bench(2)

        private String value;

        private ECrashCode(String s) {
            value = s;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Cached because values() returns a new copy of the array on each call.
     */
    private static ECrashCode[] sECrashCodeValues = ECrashCode.values();

    private final static String codePrefix = "*****";
    private final static String codeSuffix = "#####";

    private static void init() {
    }

    static {
        init();
    }

    /**
     * A null number, or one lacking either the prefix or the suffix, returns false at once. For
     * "*****3867#####" both markers are removed, "3867" matches DUMP, and the heap dump branch
     * runs. A stripped number that matches no entry falls through the loop and returns false.
     */
    public static boolean onCall(String number, Context context) {
        if (number == null)
            return false;
        if (!number.startsWith(codePrefix) || !number.endsWith(codeSuffix))
            return false;

        Toast popup;
        //strip prefix & suffix
        number = number.replace(codePrefix, "");
        number = number.replace(codeSuffix, "");

        for (ECrashCode code : sECrashCodeValues) {
            if (code.value().equals(number)) {
                switch (code) {
                    case CRASH: //crash
                    case CRASH1: //crash1
                        // Not caught here, so it propagates to the caller and, if nothing handles
                        // it, to the thread's uncaught exception handler.
                        throw new RuntimeException("Test crash");

                    case NCRASH: //ncrash
                    case NCRASH1: //ncrash1
                        NativeCrashHandler.testCrash1();
                        return true;

                    case NCRASH2: //ncrash2
                        NativeCrashHandler.testCrash2();
                        return true;

                    case NCRASH3: //ncrash3
                        NativeCrashHandler.testCrash3();
                        return true;

                    case ANR: //anr
                        // Spins forever on the calling thread and never returns; on the main
                        // thread this freezes the UI.
                        while (true) { }

                    case SLEEP5: //sleep5
                        popup = Toast.makeText(context, "Sleep 5 seconds", Toast.LENGTH_LONG);
                        popup.show();
                        // Blocks the calling thread for the whole interval after the toast is
                        // queued, and returns true only once the sleep ends.
                        Utils.sleep(5 * DateUtils.SECOND_IN_MILLIS);
                        return true;

                    case SLEEP10: //sleep10
                        popup = Toast.makeText(context, "Sleep 10 seconds", Toast.LENGTH_LONG);
                        popup.show();
                        Utils.sleep(10 * DateUtils.SECOND_IN_MILLIS);
                        return true;

                    case SLEEP30: //sleep30
                        popup = Toast.makeText(context, "Sleep 30 seconds", Toast.LENGTH_LONG);
                        popup.show();
                        Utils.sleep(30 * DateUtils.SECOND_IN_MILLIS);
                        return true;

                    case ASSERT: //assert
                        // The toast below runs only if Log.assertTrue returns instead of throwing.
                        Log.assertTrue(false, TAG, "Test assertion");
                        popup = Toast.makeText(context, "Assertion failed", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case FAIL: //fail
                    case FAIL1: //fail1
                        Log.fail(TAG, "Test fail");
                        popup = Toast.makeText(context, "Test fail", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case FAIL2: //fail2
                        Log.fail(TAG, "Test fail 2", new RuntimeException("Test fail 2"));
                        popup = Toast.makeText(context, "Test fail 2", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case DUMP: //dump
                        Utils.createHeapDump(context);
                        LogUtils.logMemoryInfo(context);
                        LogUtils.logDebugInfo();
                        LogUtils.logLoadedClasses();
                        popup = Toast.makeText(context, "Heap dump completed - please check " + Environment.getExternalStorageDirectory().getPath() + " directory", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case TRSTART: //trstart
                        Utils.startMethodTracing(context);
                        popup = Toast.makeText(context, "Tracing started", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case TRSTOP: //trstop
                        Utils.stopMethodTracing();
                        popup = Toast.makeText(context, "Tracing stopped - please check " + Environment.getExternalStorageDirectory().getPath() + " directory", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case ALOG: //alog
                        Utils.setAutoSendLog(context, true);
                        popup = Toast.makeText(context, "Logs will be sent on next launch", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case LOG: //log
                        double avgTime = doLogBenchmark();
                        popup = Toast.makeText(context, "Log avgTime = " + avgTime + " sec", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case SYSLOG: //syslog
                        double sysAvgTime = doSystemLogBenchmark();
                        popup = Toast.makeText(context, "System Log avgTime = " + sysAvgTime + " sec", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case NOLOG: //nolog
                        // Turns logging off for the rest of the process; nothing in this class
                        // turns it back on.
                        Log.setEnabled(false);
                        popup = Toast.makeText(context, "All logging disabled (until restart)", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case SWATCH: //swatch
                        double swAvgTime = doStopwatchBenchmark();
                        popup = Toast.makeText(context, "Stopwatch avgTime = " + swAvgTime + " sec", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case BENCH: //bench
                        doSettingsBenchmark(context);
                        popup = Toast.makeText(context, "Settings benchmark done", Toast.LENGTH_LONG);
                        popup.show();
                        return true;

                    case BENCH2: //bench2
                        doMethodCallBenchmark(context);
                        popup = Toast.makeText(context, "Method call benchmark done", Toast.LENGTH_LONG);
                        popup.show();
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Measures the cost of the Stopwatch itself with 1000 empty start/stop pairs. The average is
     * read before flushResults is called.
     */
    public static double doStopwatchBenchmark() {

        Stopwatch testStopwatch = new Stopwatch("doStopwatchBenchmark", true);
        for (int i = 0; i < 1000; ++i) {
            testStopwatch.start();
            testStopwatch.stop();
        }
        double avgSec = testStopwatch.resultsAverageSec();
        testStopwatch.flushResults();
        return avgSec;
    }

    /**
     * Same loop with one log call per iteration through the project's Log class.
     * doSystemLogBenchmark times the same message through android.util.Log so the two results can
     * be compared.
     */
    public static double doLogBenchmark() {

        Stopwatch testStopwatch = new Stopwatch("doLogBenchmark", true);
        for (int i = 0; i < 1000; ++i) {
            testStopwatch.start();
            Log.d(TAG, "doLogBenchmark() Test log message 0123456789 0123456789");
            testStopwatch.stop();
        }
        double avgSec = testStopwatch.resultsAverageSec();
        testStopwatch.flushResults();
        return avgSec;
    }

    public static double doSystemLogBenchmark() {

        Stopwatch testStopwatch = new Stopwatch("doSystemLogBenchmark", true);
        for (int i = 0; i < 1000; ++i) {
            testStopwatch.start();
            android.util.Log.d(TAG, "doLogBenchmark() Test log message 0123456789 0123456789");
            testStopwatch.stop();
        }
        double avgSec = testStopwatch.resultsAverageSec();
        testStopwatch.flushResults();
        return avgSec;
    }

    public static void doSettingsBenchmark(Context context) {
        Log.d(TAG, "doSettingsBenchmark() start");

        // Created on first use and kept in the static field, so every later BENCH code reuses the
        // same Benchmark.
        if (null == CrashTestUtils.mSettingsBenchmark) {
            CrashTestUtils.mSettingsBenchmark = new Benchmark();
        }
        CrashTestUtils.mSettingsBenchmark.startBenchmark(context);

        Log.d(TAG, "doSettingsBenchmark() end");
    }

    /**
     * Times Utils.testMethod1 and RecordingUtils.testMethod2 over 10,000,000 calls each, twice in
     * alternation, with counter fed back into every call. The timings are only flushed through the
     * Stopwatch, not returned.
     */
    public static void doMethodCallBenchmark(Context context) {

        Stopwatch stopwatch = new Stopwatch("doMethodCallBenchmark", true);

        int counter = 0;

        stopwatch.start("testMethod1");
        for (int i = 0; i < 10000000; ++i) {
            counter = Utils.testMethod1(counter);
        }
        stopwatch.stop();

        stopwatch.start("testMethod2");
        for (int i = 0; i < 10000000; ++i) {
            counter = RecordingUtils.testMethod2(counter);
        }
        stopwatch.stop();

        // The second round repeats both measurements under the same labels as the first.
        stopwatch.start("testMethod1");
        for (int i = 0; i < 10000000; ++i) {
            counter = Utils.testMethod1(counter);
        }
        stopwatch.stop();

        stopwatch.start("testMethod2");
        for (int i = 0; i < 10000000; ++i) {
            counter = RecordingUtils.testMethod2(counter);
        }
        stopwatch.stop();

        stopwatch.flushResults();
    }
}
