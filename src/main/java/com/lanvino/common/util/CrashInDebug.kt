package com.lanvino.common.util

import com.lanvino.common.crashlytics.CrashlyticsStub
import com.lanvino.common.crashlytics.ICrashlytics

/**
 * Logs an issue at error level and also reports it to crashlytics as a non-fatal issue
 */
object CrashInDebug {
    /**
     * Until init is called, reports go to a stub, so calls made before init are logged locally but
     * not reported.
     */
    private var crashlytics: ICrashlytics = CrashlyticsStub()

    fun init(crashlytics: ICrashlytics) {
        this.crashlytics = crashlytics
    }

    @JvmStatic
    fun with(tag: String, withMessage: String) {
        Log.e(tag, withMessage)
        crashlytics.logNonFatalIssue(tag, withMessage)
    }

    @JvmStatic
    fun with(tag: String, throwable: Throwable?) {
        Log.e(tag, throwable?.message, throwable)
        // A null throwable is still logged with a null message but nothing is reported.
        throwable?.let {
            crashlytics.logNonFatalException(it)
        }
    }
}
