/*
 * Creates a new SingleTouchToCallHelper on every call, from the graph's settings viewed as a
 * settings reader and from the accounts controller.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.phone.SingleTouchToCallHelper

internal object BriaGraphSingleTouchToCallHelperFactory : () -> SingleTouchToCallHelper {
    override fun invoke(): SingleTouchToCallHelper {
        return SingleTouchToCallHelper(BriaGraph.settings as ISettingsReader<ESetting>, BriaGraph.accountsController)
    }
}
