/*
 * Builds a new mentions helper from the graph's buddy controller and buddy observable on each
 * call.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.refactoring.adapter.ImListAdapterMentionsHelper

internal object ImListAdapterMentionsHelperProvider : () -> ImListAdapterMentionsHelper {
    override operator fun invoke(): ImListAdapterMentionsHelper {
        return ImListAdapterMentionsHelper(BriaGraph.buddyCtrl, BriaGraph.buddyObservable)
    }
}
