/*
 * Builds a new AndroidSoundInfo on every call from the graph's application object.
 */
package com.lanvino.common.modules

import com.lanvino.common.modules.android.AndroidSoundInfo

internal object AndroidSoundInfoProvider : () -> AndroidSoundInfo {
    override fun invoke(): AndroidSoundInfo {
        return AndroidSoundInfo(BriaGraph.application)
    }
}
