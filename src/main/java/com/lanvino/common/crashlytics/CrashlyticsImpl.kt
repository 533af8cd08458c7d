/*
 * Reports non-fatal problems and log lines to Crashlytics, which the constructor starts through
 * Fabric. Each method catches any Throwable, so reporting never throws back to the caller.
 */
package com.lanvino.common.crashlytics

import android.app.Application
import android.util.Log
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

class CrashlyticsImpl(application: Application) : ICrashlytics {
    init {
        Fabric.with(application, Crashlytics())
    }

    override fun logNonFatalIssue(tag: String, message: String) {

        try {
            val throwable = RuntimeException("$tag $message")

            var stackTrace = throwable.stackTrace
            val listOfWords = listOf("logNonFatalIssue", "CrashInDebug", "fail")

            // Runs three passes, one per word. Each pass drops the top frame if its method name
            // contains any of the words, ignoring case, so up to three leading reporting frames
            // are removed and the trace starts nearer the caller.
            for (i in 1..listOfWords.size) {
                val elem = stackTrace[0]

                if (listOfWords.map {
                    elem.methodName.contains(it, true)
                }.any { it }) {
                    // found any logNonFatalIssue or CrashInDebug methods in stack trace
                    // we need to remove it
                    stackTrace = stackTrace.drop(1).toTypedArray()
                }
            }

            throwable.stackTrace = stackTrace

            logNonFatalException(throwable)
        } catch (e: Throwable) {
        }

    }

    override fun logNonFatalException(throwable: Throwable) {

        try {
            Crashlytics.logException(throwable)
        } catch (e: Throwable) {
        }

    }

    override fun logContextInfo(tag: String, message: String) {

        try {
            Crashlytics.log(Log.DEBUG, tag, message)
        } catch (e: Throwable) {
        }

    }

    override fun sendPendingReports() {
        //Do nothing
    }

}
