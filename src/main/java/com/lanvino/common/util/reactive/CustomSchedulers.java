/*
 * Provides RxJava schedulers that run work on three named HandlerThreads, each started once when
 * the class loads and shared by the whole process. Each accessor builds its scheduler on first use
 * from its thread's Looper, with double-checked locking on the class, so later calls get the same
 * instance. destroy quits all three loopers; the threads are final and never restarted, so work
 * posted afterwards through any scheduler is not run.
 */
package com.lanvino.common.util.reactive;

import android.os.HandlerThread;
import android.support.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Schedulers backed by dedicated HandlerThreads
 */

public class CustomSchedulers {
    private static final HandlerThread messagingIoThread;
    private static final HandlerThread componentLifecycleThread;
    private static final HandlerThread genericThreadWithLooper;

    private static Scheduler messagingIoScheduler;
    private static Scheduler componentLifecycleScheduler;
    private static Scheduler genericThreadWithLooperScheduler;

    static {
        // Starting the threads during static initialization ensures that each later getLooper call
        // has a running thread, and getLooper blocks until that thread's Looper is ready.
        messagingIoThread = new HandlerThread("Messaging_IO_HandlerThread");
        messagingIoThread.start();

        componentLifecycleThread = new HandlerThread("ComponentLifecycle_HandlerThread");
        componentLifecycleThread.start();

        genericThreadWithLooper = new HandlerThread("generic_thread_with_looper");
        genericThreadWithLooper.start();
    }

    @NonNull public static Scheduler messagingIO() {
        if (messagingIoScheduler == null) {
            synchronized(CustomSchedulers.class) {
                if (messagingIoScheduler == null) {
                    // Binds the scheduler to this one thread's Looper, so everything scheduled on
                    // it runs serially on that thread.
                    messagingIoScheduler = AndroidSchedulers.from(messagingIoThread.getLooper());
                }
            }
        }

        return messagingIoScheduler;
    }

    @NonNull public static Scheduler lifecycles() {
        if (componentLifecycleScheduler == null) {
            synchronized(CustomSchedulers.class) {
                if (componentLifecycleScheduler == null) {
                    componentLifecycleScheduler = AndroidSchedulers.from(componentLifecycleThread.getLooper());
                }
            }
        }

        return componentLifecycleScheduler;
    }

    /**
     * A scheduler that will run the actions on a generic (custom) thread that will create an own Looper.
     *
     * Also, make sure to call {@link #destroy()} to kill the used threads.
     */
    @NonNull public static Scheduler genericThreadWithLooper() {
        if (genericThreadWithLooperScheduler == null) {
            synchronized(CustomSchedulers.class) {
                if (genericThreadWithLooperScheduler == null) {
                    genericThreadWithLooperScheduler = AndroidSchedulers.from(genericThreadWithLooper.getLooper());
                }
            }
        }

        return genericThreadWithLooperScheduler;
    }

    public static void destroy() {
        // HandlerThread.quit discards messages still queued, so pending work on all three threads
        // is dropped rather than finished.
        messagingIoThread.quit();
        componentLifecycleThread.quit();
        genericThreadWithLooper.quit();
    }

}
