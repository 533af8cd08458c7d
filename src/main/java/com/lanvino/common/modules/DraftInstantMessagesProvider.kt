/*
 * Creates a separate DraftInstantMessages on every call, so this provider never hands out shared
 * draft state.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.refactoring.DraftInstantMessages

internal object DraftInstantMessagesProvider : () -> DraftInstantMessages {
    override fun invoke(): DraftInstantMessages {
        return DraftInstantMessages()
    }
}
