/*
 * Lists reserved mentions, each with the '@' text that names it.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

enum class WellKnowMention constructor(val atText:String) {
    Everyone("@everyone")
}
