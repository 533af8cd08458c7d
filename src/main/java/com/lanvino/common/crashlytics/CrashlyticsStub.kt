/*
 * Every ICrashlytics call returns at once and records nothing, so callers can use this class in
 * place of a real reporter without null checks.
 */
package com.lanvino.common.crashlytics

/**
 * Reports nothing: used while crash reporting is off or not set up yet.
 */
class CrashlyticsStub : ICrashlytics {
    override fun logNonFatalIssue(tag: String, message: String) {}

    override fun logNonFatalException(throwable: Throwable) {}

    override fun logContextInfo(tag: String, message: String) {}

    override fun sendPendingReports() {}
}
