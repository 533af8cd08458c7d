/*
 * Holds the chat API, fetched from BriaGraph's IM controller on first access only.
 */
package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.controller.im.refactoring.IChatApi
import com.lanvino.common.modules.BriaGraph

class BuddyPickerPresenterDependencies {

    val chatApi: IChatApi by lazy { BriaGraph.imCtrl.chatApi }
}
