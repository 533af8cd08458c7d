/*
 * Declares the crash reporting operations that CrashlyticsImpl implements with Crashlytics.
 */
package com.lanvino.common.crashlytics

interface ICrashlytics {
    fun logNonFatalIssue(tag: String, message: String)
    fun logNonFatalException(throwable: Throwable)
    fun logContextInfo(tag: String, message: String)
    fun sendPendingReports()
}
