/*
 * Exposes the single-touch-to-call helper, read from BriaGraph on every access rather than stored.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.phone.SingleTouchToCallHelper

class BuddyDisplayScreenPresenterCompanion {
    val singleTouchToCallHelper: SingleTouchToCallHelper
        get() = BriaGraph.singleTouchToCallHelper
}
