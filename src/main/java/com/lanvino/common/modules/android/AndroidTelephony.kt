package com.lanvino.common.modules.android

import android.content.Context

/**
 * The platform telephony of the device, as the phone controller sees it.
 */
class AndroidTelephony(val context: Context)
