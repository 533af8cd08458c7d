package com.lanvino.common.crashlytics

import android.app.Application

/**
 * The application's crash reporting. The reporting library behind it is the one CrashlyticsImpl
 * drives, so reports go through that.
 */
class FirebaseCrashlyticsWrapper(application: Application) : ICrashlytics by CrashlyticsImpl(application)
