/*
 * Holds the drawable, colour and label resource ids used to show a call-quality level, with a
 * fixed table mapping four CallQuality values to their assets. findAssets looks the value up in
 * that table. For a value outside it, findAssets reports through CrashInDebug and falls back to
 * the Unknown assets.
 */
package com.lanvino.voip.ui.call.presenters

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.lanvino.common.controller.phone.CallQuality
import com.lanvino.common.util.CrashInDebug
import com.lanvino.voip.R

class CallQualityUiAssets(
        @DrawableRes val drawable: Int,
        @ColorRes val color: Int,
        @StringRes val label: Int) {

    companion object {
        private var LOG_TAG = "CallQualityUiAssets"

        private val map = mapOf(
                CallQuality.Unknown to CallQualityUiAssets(R.drawable.ic_connectionhealth_unknown, R.color.call_quality_unknown, R.string.tCallQualityUnknown),
                CallQuality.Good to CallQualityUiAssets(R.drawable.ic_connectionhealth_good, R.color.call_quality_good, R.string.tCallQualityGood),
                CallQuality.Fair to CallQualityUiAssets(R.drawable.ic_connectionhealth_fair, R.color.call_quality_fair, R.string.tCallQualityFair),
                CallQuality.Poor to CallQualityUiAssets(R.drawable.ic_connectionhealth_poor, R.color.call_quality_poor, R.string.tCallQualityPoor))

        @JvmStatic
        fun findAssets(callQuality: CallQuality): CallQualityUiAssets =
                map[callQuality] ?: let {
                    CrashInDebug.with(LOG_TAG, "Unknown callQuality value: $callQuality")
                    // getValue cannot throw here because Unknown is one of the table's keys, and
                    // this return exits findAssets with the fallback.
                    return map.getValue(CallQuality.Unknown)
                }
    }

}
