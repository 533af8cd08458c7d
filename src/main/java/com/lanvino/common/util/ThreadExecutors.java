/*
 * Static helpers that hand work either to one of two background thread pools or to the main thread
 * through a Handler on the main looper. Both pools share one factory, which makes daemon threads
 * that lower themselves to background priority when they start. Each schedule method returns
 * whether the work was accepted, and @CheckResult asks callers to check that value.
 */
package com.lanvino.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadExecutors {
    private static final String TAG = "ThreadExecutors";

    /**
     * Pool sizes are fixed at class load from the core count. For example, 4 cores gives the light
     * pool 4 core and 16 maximum threads, and the heavy pool 4 core and 8 maximum threads.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static final int MAJOR_MULTIPLIER = 4;
    private static final int MINOR_MULTIPLIER = 2;
    private static final int AUTO_KILL_SECONDS = 15;

    private static final PriorityThreadFactory mPriorityThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);

    private static final Handler foregroundTasks = new Handler(Looper.getMainLooper());

    /**
     * Queued tasks wait in an unbounded queue. Idle threads above the core size end after 30
     * seconds here and after 60 seconds in the heavy pool.
     */
    private static final Executor lightBackgroundTasks = new ThreadPoolExecutor(NUMBER_OF_CORES,
            NUMBER_OF_CORES * MAJOR_MULTIPLIER,
            AUTO_KILL_SECONDS * 2,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            mPriorityThreadFactory);

    private static final Executor heavyBackgroundTasks = new ThreadPoolExecutor(NUMBER_OF_CORES,
            NUMBER_OF_CORES * MINOR_MULTIPLIER,
            AUTO_KILL_SECONDS * 4,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            mPriorityThreadFactory);

    @CheckResult
    public static boolean scheduleLightWork(@NonNull final Runnable runnable) {
        try {
            // A rejection is caught and logged, and reported as false instead of being thrown to
            // the caller.
            lightBackgroundTasks.execute(runnable);
            return true;
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "Failed to execute task on light-weight background scheduler", e);
            return false;
        }
    }

    @CheckResult
    public static boolean scheduleHeavyWork(@NonNull final Runnable runnable) {
        try {
            heavyBackgroundTasks.execute(runnable);
            return true;
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "Failed to execute task on heavy-weight background scheduler", e);
            return false;
        }
    }

    @CheckResult
    public static boolean scheduleForegroundWork(@NonNull final Runnable runnable) {
        // Handler.post returns false when the main looper is exiting; an accepted runnable runs on
        // the main thread.
        return foregroundTasks.post(runnable);
    }

    @CheckResult
    public static boolean scheduleForegroundWork(@NonNull final Runnable runnable,
                                                 final int delayMillis) {
        // The delay is counted in uptime, so time the device spends in deep sleep does not count
        // toward it.
        return foregroundTasks.postDelayed(runnable, delayMillis);
    }

    private ThreadExecutors() {
        // shouldn't be instantiated
    }

    private static final class PriorityThreadFactory implements ThreadFactory {
        private static final String TAG = "PriorityThreadFactory";

        private final int mThreadPriority;
        /**
         * Static and shared by the one factory both pools use, so thread names are numbered across
         * both pools in creation order, starting at ExecutorPriorityThread_1.
         */
        private static int threadCounter = 1;

        private PriorityThreadFactory(int threadPriority) {
            mThreadPriority = threadPriority;
        }

        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            // The priority is set from inside the new thread, because
            // Process.setThreadPriority(int) applies to the calling thread. If setting it fails,
            // the failure is logged and the task still runs.
            Runnable wrapperRunnable = () -> {
                try {
                    Process.setThreadPriority(mThreadPriority);
                } catch (Throwable t) {
                    Log.w(TAG, "Failed to set thread priority [" + mThreadPriority + "] to " + Thread.currentThread().getName(), t);
                }

                runnable.run();
            };

            String threadName = "ExecutorPriorityThread_" + threadCounter++;
            final Thread thread = new Thread(wrapperRunnable, threadName);
            // Daemon threads do not keep the process's VM alive when only they remain.
            thread.setDaemon(true);
            return thread;
        }
    }
}
