/*
 * Call log helpers that compare numbers through SipAddressUtils and cache brand checks, each
 * evaluated once lazily on first use.
 */
package com.lanvino.common.controller.calllog

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Utils

object CallLogUtils {
    fun compareNumbers(number1: String, number2: String) : Boolean {
        return SipAddressUtils.compare(number1, number2, isLuckyMobileBrand)
    }

    private val isLuckyMobileBrand by lazy { Utils.Brands.isLuckyMobileBrand(BriaGraph.application) }
    internal val isMetaswitchBrand by lazy { Utils.Brands.isMetaswitchBrand(BriaGraph.application) }
}
